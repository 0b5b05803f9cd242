package com.lorratec.model;

import java.io.Serializable;

public class BankInfo implements Serializable {
	public String bank_name;
	public String card_number;
	public String card_type;
}
