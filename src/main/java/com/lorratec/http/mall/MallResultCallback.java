/*
 * Receives the final result from MallResponseListener, which can pass null when reflection fails.
 */
package com.lorratec.http.mall;

public interface MallResultCallback<T> {
	public void onCallback(T result);
}
