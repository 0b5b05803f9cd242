/*
 * Gives a mall response a common shape: an integer code, a typed payload and a message, with
 * helpers that test for success, network failure and empty data.
 */
package com.lorratec.http.mall;

import com.lorratec.http.rs.ResultList;

import java.util.ArrayList;
import java.util.List;

public class MallResult<T> {
	private int result_code;
	private T result_data;
	private String message;

	/**
	 * Null data counts as empty, and a List or a ResultList is empty when it has no items. Any
	 * other non-null payload counts as not empty.
	 */
	public final boolean isEmpty() {
		boolean isEmpty = true;
		T data = getResult_data();
		if (data != null) {
			if (data instanceof List) {
				isEmpty = ((List<?>) data).size() == 0;
			} else if (data instanceof ResultList) {
				ArrayList<?> list = ((ResultList<?>) data).getResult();
				isEmpty = list == null || list.size() == 0;
			} else {
				isEmpty = false;
			}
		}
		return isEmpty;
	}

	public boolean isSuccess() {
		// Only code 1 is success; the unset default of 0 is not.
		return result_code == MallResultCode.SUCCESS;
	}

	public boolean isNetworkErr() {
		return result_code == MallResultCode.UNKNOWN;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "MallResult [result_code=" + result_code + ", result_data="
				+ result_data + ", message=" + message + "]";
	}
	
	
}
