/*
 * A plain holder for three ResultList groups of User and one flat User list, with no supertype and
 * no logic. Each getter returns its field as last set, and every field stays null until its setter
 * runs.
 */
package com.lorratec.http.rs;

import com.lorratec.model.User;

import java.util.ArrayList;

public class FocutsLiveChildNodeResult {
	private ResultList<User> focuts_list;
	private ResultList<User> not_focuts_list;
	private ResultList<User> live_list;
	private ArrayList<User> result;
	
	public ResultList<User> getNot_focuts_list() {
		return not_focuts_list;
	}
	public void setNot_focuts_list(ResultList<User> not_focuts_list) {
		this.not_focuts_list = not_focuts_list;
	}
	public ResultList<User> getLive_list() {
		return live_list;
	}
	public void setLive_list(ResultList<User> live_list) {
		this.live_list = live_list;
	}
	public ArrayList<User> getResult() {
		return result;
	}
	public void setResult(ArrayList<User> result) {
		this.result = result;
	}
	public ResultList<User> getFocuts_list() {
		return focuts_list;
	}
	public void setFocuts_list(ResultList<User> focuts_list) {
		this.focuts_list = focuts_list;
	}
	
}
