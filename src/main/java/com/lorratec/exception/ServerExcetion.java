/*
 * Checked exception that only records an integer code handed to its constructor.
 */
package com.lorratec.exception;

public class ServerExcetion extends Exception{
	private static final long serialVersionUID = 7312443881092182276L;
	private int code;
	public ServerExcetion(int code){
		this.code = code;
	}
}
