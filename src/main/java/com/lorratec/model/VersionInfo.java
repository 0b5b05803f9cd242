/*
 * Holds update details as strings and turns the two flag strings into booleans through
 * StringUtils.toInt. isUpload and isMandatory each compare that result with 1.
 */
package com.lorratec.model;

import com.lorratec.tools.StringUtils;

public class VersionInfo {

	private String mandatory_upgrade;
	private String update_info;
	private String update_url;
	private String upgrade;

	public String getUpdate_info() {
		return update_info;
	}

	public void setUpdate_info(String update_info) {
		this.update_info = update_info;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}
	
	
	public String getMandatory_upgrade() {
		return mandatory_upgrade;
	}

	public void setMandatory_upgrade(String mandatory_upgrade) {
		this.mandatory_upgrade = mandatory_upgrade;
	}

	public String getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}
	
	/**
	 * Returns true only when StringUtils.toInt(upgrade) yields 1, so any other result, such as 2,
	 * gives false.
	 */
	public boolean isUpload(){
		return StringUtils.toInt(upgrade)==1;
	}
	/**
	 * Reads mandatory_upgrade, not upgrade, so the two checks are independent and both can be
	 * true.
	 */
	public boolean isMandatory(){
		return StringUtils.toInt(mandatory_upgrade)==1;
	}

	@Override
	public String toString() {
		return "VersionInfo [mandatory_upgrade=" + mandatory_upgrade
				+ ", update_info=" + update_info + ", update_url="
				+ update_url + ", upgrade=" + upgrade + "]";
	}

	
}
