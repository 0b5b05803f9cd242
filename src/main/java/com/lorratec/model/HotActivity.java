/*
 * Holds one activity entry as plain string fields: a title, start and end dates, an imgage value,
 * a url, a prize_url and a click count. Each field is read and written through its own getter and
 * setter, which store and return the reference unchanged.
 */
package com.lorratec.model;

import java.io.Serializable;

public class HotActivity implements Serializable {

	/**
	 * Keeping this fixed value lets data serialized earlier still deserialize after the class is
	 * edited. Changing it makes such data fail to load.
	 */
	private static final long serialVersionUID = -1314189607752417865L;

	private String title;
	private String start_date;
	private String end_date;
	private String imgage;
	private String url;
	private String prize_url;
	/**
	 * Stored as text, not a number, so a caller must parse it before counting.
	 */
	private String click_num;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getImgage() {
		return imgage;
	}
	public void setImgage(String imgage) {
		this.imgage = imgage;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPrize_url() {
		return prize_url;
	}
	public void setPrize_url(String prize_url) {
		this.prize_url = prize_url;
	}
	public String getClick_num() {
		return click_num;
	}
	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}
	@Override
	public String toString() {
		return "HotActivity [title=" + title + ", start_date=" + start_date
				+ ", end_date=" + end_date + ", imgage=" + imgage + ", url="
				+ url + ", prize_url=" + prize_url + ", click_num="
				+ click_num + "]";
	}
	
	
	
	
}
