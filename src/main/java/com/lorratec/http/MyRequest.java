package com.lorratec.http;

import android.content.Context;

import com.lorratec.DamiTVAPP;
import com.lorratec.config.Constants;

/**
 * Posts a RequstInfo to the main API on the app's queue, as Request posts its own calls: the info's
 * type is the path, its map the form, its class and callback parse and receive the answer.
 */
public class MyRequest {
    private final Context mContext;

    public MyRequest(Context context) {
        mContext = context;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void postRequest(RequstInfo info) {
        DamitvRequest request = new DamitvRequest(mContext, Constants.API_HOST + info.type, info.mMap,
                new ResponseListener(info.clazz, info.mCallback));
        DamiTVAPP.getInstance().mRequestQueue.add(request);
    }
}
