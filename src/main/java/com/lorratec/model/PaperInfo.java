/*
 * Holds six public string fields, including balance and money, accessed directly without methods.
 */
package com.lorratec.model;

import java.io.Serializable;

public class PaperInfo implements Serializable {

	public String name; 
	public String account;
	public String balance;
	public String money;
	public String mobile;
	public String chaopiao;
}
