/*
 * Holds a verification record as twelve string fields covering identifiers, a type id and name,
 * personal and contact details, two card photo references and several URLs. Each field has a
 * getter and setter that store and return the value unchanged, so no format checks happen here.
 * The class is serializable under a fixed version id, so keep that id stable for stored data to
 * load.
 */
package com.lorratec.model;

import java.io.Serializable;

public class VerifiedAnchor implements Serializable {

	/**
	 * 认证主播信息Inof
	 */
	private static final long serialVersionUID = 2541243616963193238L;
	/**
	 * type_id and type_name are stored separately, and the class does not keep them consistent. A
	 * caller changing one must update the other.
	 */
	private String type_id;
	private String uid;
	private String verified_anchor;
	private String id_card;
	private String full_name;
	/**
	 * The two card photo fields are independent. Nothing requires both to be set or ties one to
	 * the other.
	 */
	private String card_photo1;
	private String card_photo2;
	private String mobile;
	private String type_name;
	private String zp_url;
	private String bk_url;
	
	private String agreement_url;
	public String getBk_url() {
		return bk_url;
	}
	public void setBk_url(String bk_url) {
		this.bk_url = bk_url;
	}
	public String getZp_url() {
		return zp_url;
	}
	public void setZp_url(String zp_url) {
		this.zp_url = zp_url;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getVerified_anchor() {
		return verified_anchor;
	}
	public void setVerified_anchor(String verified_anchor) {
		this.verified_anchor = verified_anchor;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getId_card() {
		return id_card;
	}
	public void setId_card(String id_card) {
		this.id_card = id_card;
	}
	public String getFull_name() {
		return full_name;
	}
	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}
	public String getCard_photo1() {
		return card_photo1;
	}
	public void setCard_photo1(String card_photo1) {
		this.card_photo1 = card_photo1;
	}
	public String getCard_photo2() {
		return card_photo2;
	}
	public void setCard_photo2(String card_photo2) {
		this.card_photo2 = card_photo2;
	}
	public String getAgreement_url() {
		return agreement_url;
	}
	public void setAgreement_url(String agreement_url) {
		this.agreement_url = agreement_url;
	}
	
	

}
