/*
 * Single-method hook through which the response listeners deliver a parsed or fallback result,
 * which may be null.
 */
package com.lorratec.http;

public interface ResultCallback<T> {

    public void onCallback(T t);
}
