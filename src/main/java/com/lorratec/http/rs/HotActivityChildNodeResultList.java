/*
 * A plain holder that splits HotActivity items into three lists named notice, started and end. It
 * has no logic, and each list stays null until set. HotActivityResult uses it as its Result type
 * argument.
 */
package com.lorratec.http.rs;

import com.lorratec.model.HotActivity;

import java.util.ArrayList;

public class HotActivityChildNodeResultList {
	private ArrayList<HotActivity> notice;
	private ArrayList<HotActivity> started;
	private ArrayList<HotActivity> end;
	
	
	public ArrayList<HotActivity> getNotice() {
		return notice;
	}
	public void setNotice(ArrayList<HotActivity> notice) {
		this.notice = notice;
	}
	public ArrayList<HotActivity> getStarted() {
		return started;
	}
	public void setStarted(ArrayList<HotActivity> started) {
		this.started = started;
	}
	public ArrayList<HotActivity> getEnd() {
		return end;
	}
	public void setEnd(ArrayList<HotActivity> end) {
		this.end = end;
	}
	
}
