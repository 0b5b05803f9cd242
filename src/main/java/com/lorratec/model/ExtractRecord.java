/*
 * Read-only record of ten string fields, with add_time and update_time kept as unparsed text; no
 * constructor or setter exists, so every field is null until filled reflectively.
 */
package com.lorratec.model;

public class ExtractRecord {
	private String add_time;
	private String bank_name;
	private String card_number;
	private String card_type;
	private String extract_id;
	private String extract_number;
	private String full_name;
	private String remark;
	/**
	 * Held as a String rather than an int, so callers compare it as text.
	 */
	private String status;
	private String update_time;

	public String getAdd_time() {
		return add_time;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getCard_number() {
		return card_number;
	}

	public String getCard_type() {
		return card_type;
	}

	public String getExtract_id() {
		return extract_id;
	}

	public String getExtract_number() {
		return extract_number;
	}

	public String getFull_name() {
		return full_name;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}

	public String getUpdate_time() {
		return update_time;
	}
}
