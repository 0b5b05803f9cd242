package com.lorratec.model;

import java.io.Serializable;

public class Products implements Serializable, Comparable<Products>{

	public String id;
	public String img;
	public String name;
	public String price;
	public String oldprice;
	public String count;
	public String sales;
	public String linkurl;
	public boolean isChecked;
	/**
	 * Orders by id, returning 0 for an equal id; a match also copies another.isChecked onto this.
	 */
	@Override
	public int compareTo(Products another) {

		int type = this.id.compareTo(another.id);
		if (this.id.equals(another.id)) {
			this.isChecked = another.isChecked;
			type = 0;
		}
		return type;
	}
	
}
