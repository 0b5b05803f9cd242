/*
 * Serializable bank card record whose three public string fields can be written directly as well
 * as read through getters.
 */
package com.lorratec.model;

import java.io.Serializable;

public class BankInfo implements Serializable {
	public String bank_name;
	public String card_number;
	public String card_type;

	public String getBank_name() {
		return bank_name;
	}

	public String getCard_number() {
		return card_number;
	}

	public String getCard_type() {
		return card_type;
	}
}
