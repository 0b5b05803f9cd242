/*
 * Holds five public string fields for one order entry, accessed directly.
 */
package com.lorratec.model;

public class PaperRecorder {
	
	public String  order_no;
	public String  status;
	public String  remark;
	public String  add_time;
	public String  change_money;
}
