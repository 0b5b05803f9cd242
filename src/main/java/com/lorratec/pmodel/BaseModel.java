package com.lorratec.pmodel;

import com.lorratec.http.RequstInfo;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.Result;

/**
 * Base of the models that load through a RequstInfo.
 */
public class BaseModel {

    /**
     * A callback bound to the RequstInfo it answers, named after the method that asked.
     */
    public abstract static class RCallback<D extends Result> implements ResultCallback<D> {
        private final String mMethodName;
        protected RequstInfo<D> mRequestInfo;

        public RCallback(String methodName) {
            mMethodName = methodName;
        }

        public void setRequestInfo(RequstInfo<D> requestInfo) {
            mRequestInfo = requestInfo;
        }

        public String getmMethodName() {
            return mMethodName;
        }
    }
}
