/*
 * Holds one order record as public string fields, accessed directly with no accessors or
 * validation.
 */
package com.lorratec.model;

public class PaperDetail {

	public String order_no;
	public String mobile;
	public String card_number;
	public String card_holder;
	public String yb;
	public String status; 
	public String remark;
	public String add_time;
	public String update_time;
	public String change_money;
}
