/*
 * Holds one API request: a type string, the parameter map sent with it, the result class, its
 * callback and page state. The constructor links itself to the callback and reads the method name
 * from it. setParamsValue fills the map by position. refreshData and loadMoreData write the page
 * index into the "limit" entry before passing this object to MyRequest.postRequest.
 */
package com.lorratec.http;

import com.lorratec.http.rs.Result;
import com.lorratec.pmodel.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class RequstInfo<D extends Result> {
    private static final String LIMITNAME = "limit";
    private static final String OFFSETNAME = "offset";
    private final MyRequest mRequest;
    private String mMethodName;
    public String type;
    public final Map<String, String> mMap;
    public Class<D> clazz;
    public ResultCallback<D> mCallback;
    public String[] mParamsNames;
    public boolean hasMoreData;
    public int mPageIndex;
    public int mPageOffset;
    public int mPageMaxIndex = -2;

    //json解析是否同步，0:非同步,1:同步，2:快速同步
    private int mSynchroniz = 2;

    @SuppressWarnings("unchecked")
    public RequstInfo(MyRequest request, String type, String[] paramsNames,
                      Class<D> clazz, BaseModel.RCallback<D> callback) {
        super();
        this.type = type;
        this.mParamsNames = paramsNames;
        this.mCallback = callback;
        this.mRequest = request;
        this.clazz = clazz;
        callback.setRequestInfo(this);
        mMethodName = callback.getmMethodName();
        mMap = new HashMap<String, String>();
    }

    public String getmMethodName() {
        return mMethodName;
    }

    public RequstInfo(MyRequest request, String type, String[] paramsNames,
                      Class<D> clazz, BaseModel.RCallback<D> callback, int pageOffset) {
        this(request, type, paramsNames, clazz, callback);
        this.mPageOffset = pageOffset;
        // mPageIndex is still 0 here, so the map starts with limit "0" and offset set to
        // pageOffset; for example, 20 gives offset "20".
        mMap.put(LIMITNAME, "" + mPageIndex);
        mMap.put(OFFSETNAME, "" + mPageOffset);
    }

    /**
     * Maps params[i] to mParamsNames[i] and stores only String and Integer values, so a null or
     * other type leaves any earlier value in place. A String or Integer at an index past the end
     * of mParamsNames throws ArrayIndexOutOfBoundsException.
     */
    public void setParamsValue(Object... params) {
        for (int i = 0; i < params.length; i++) {
            Object obj = params[i];
            if (obj instanceof String) {
                mMap.put(mParamsNames[i], (String) obj);
            } else if (obj instanceof Integer) {
                mMap.put(mParamsNames[i], obj + "");
            }
        }
    }

    public void refreshData() {
        mPageIndex = 0;
        hasMoreData = true;
        mMap.put(LIMITNAME, "" + mPageIndex);
        mRequest.postRequest(this);
    }

    /**
     * Does nothing once hasMoreData is false, and nothing here clears it; after refreshData sets
     * limit "0", each call raises it by one, to "1", then "2".
     */
    public void loadMoreData() {
        if (hasMoreData) {
            mPageIndex++;
            mMap.put(LIMITNAME, "" + mPageIndex);
            mRequest.postRequest(this);
        }
    }

    /**
     * 设置json解析是否同步，0:非同步,1:同步，2:快速同步
     */
    public void setSynchroniz(int synchroniz) {
        mSynchroniz = synchroniz;
    }

    public int getSynchroniz() {
        return mSynchroniz;
    }

    public void setmPageMaxIndex(int mPageMaxIndex) {
        this.mPageMaxIndex = mPageMaxIndex;
    }

}
