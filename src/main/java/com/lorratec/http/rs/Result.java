/*
 * Holds one parsed reply of the main API and answers questions about it: whether its code means
 * success or an unknown outcome, whether its data is empty, and which message to show.
 */
package com.lorratec.http.rs;

import android.content.Context;
import android.text.TextUtils;

import com.lorratec.http.ResultCode;

import java.util.List;

/**
 * Reply of the main API: {"result_code":1,"result_data":...,"result_msg":"..."}.
 */
public class Result<T> {
    /**
     * Compared against the ResultCode constants by isSuccess and isNetworkErr.
     */
    private int result_code;
    private T result_data;
    private String result_msg;

    public boolean isSuccess() {
        return result_code == ResultCode.SUCCESS;
    }

    public boolean isNetworkErr() {
        return result_code == ResultCode.UNKNOWN;
    }

    /**
     * Null data is empty, and so is a List or ResultList without items.
     */
    public boolean isEmpty() {
        // Traced: null data gives true, an empty List gives true, and a ResultList whose result is
        // null or empty gives true. Any other object counts as present.
        if (result_data == null) {
            return true;
        }
        if (result_data instanceof List) {
            return ((List<?>) result_data).isEmpty();
        }
        if (result_data instanceof ResultList) {
            List<?> list = ((ResultList<?>) result_data).getResult();
            return list == null || list.isEmpty();
        }
        return false;
    }

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public T getResult_data() {
        return result_data;
    }

    public void setResult_data(T result_data) {
        this.result_data = result_data;
    }

    /**
     * Returns result_msg as given, with no fallback; getMsg adds the fallback.
     */
    public String getResult_mag() {
        return result_msg;
    }

    /**
     * The server's message, else the string resource code_<result_code>.
     */
    public String getMsg(Context context) {
        // Null and empty server text both fall through to the lookup by code.
        if (!TextUtils.isEmpty(result_msg)) {
            return result_msg;
        }
        return ResultCode.getMsg(context, result_code);
    }
}
