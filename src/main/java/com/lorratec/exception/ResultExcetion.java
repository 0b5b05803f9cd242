/*
 * Checked exception that only records an integer code handed to its constructor.
 */
package com.lorratec.exception;

public class ResultExcetion extends Exception{
	private static final long serialVersionUID = 7312443881092182276L;
	private int code;
	public ResultExcetion(int code){
		this.code = code;
	}
}
