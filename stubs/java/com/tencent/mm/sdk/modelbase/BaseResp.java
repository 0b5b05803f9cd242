// Stand-in for the WeChat SDK: WeChat's answer to a request of the given type (0 ok, -1 failed,
// -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int mType;

    public BaseResp(int type, int errCode) {
        mType = type;
        this.errCode = errCode;
    }

    public int getType() {
        return mType;
    }
}
