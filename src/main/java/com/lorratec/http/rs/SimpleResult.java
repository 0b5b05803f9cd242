package com.lorratec.http.rs;

/**
 * Result whose data nobody reads; any JSON value is accepted.
 */
public class SimpleResult extends Result<Object> {
}
