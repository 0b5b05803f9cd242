package com.lorratec.model;

/**
 * Base of the results ResponseBBTvListener parses: the outcome is in status.
 */
public class BBTvResult {
	public int status;
}
