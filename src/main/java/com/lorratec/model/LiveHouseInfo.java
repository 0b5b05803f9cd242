/*
 * Carries one live house entry as forty string fields. They cover profile-like values such as
 * Name, sex, nick and signature, counters and coupon values, location text, image and video URLs,
 * state flags, and a group of settings prefixed xmpp. Every field is read and written only through
 * a matching getter and setter that store or return the reference unchanged, so no value is
 * parsed, checked or defaulted. Number-like and flag-like data stays textual, and a field is null
 * until set. The class implements neither Serializable nor toString.
 */
package com.lorratec.model;

public class LiveHouseInfo {

	/**
	 * Name, Longitude, Address and Latitude start with a capital, while their setter parameters
	 * are lowercase. That is why those setters can assign without this. Renaming a parameter to
	 * match its field would make the assignment hit the parameter and leave the field unset.
	 */
	private String Name;
	private String sex;
	private String signature;//个性签名
	private String up_count;
	private String uid;
	private String h_coupon;
	/**
	 * Coordinates are strings with no parsing or range check, so a malformed value only shows up
	 * where a caller converts it.
	 */
	private String Longitude;
	private String live_h_coupon;
	private String nick;
	private String h_count;
	private String type_id;
	private String type_name;
	private String Address;
	private String image_url;
	private String shop_id; 
	private String verified_anchor;
	private String history_count;
	private String realtime_image_url;
	private String head_image_url;
	/**
	 * Flag fields in this class stay as untyped strings. Nothing here decides which values count
	 * as true.
	 */
	private String is_invite;
	private String description;
	private String is_shop;
	private String Latitude;
	private String video_url;
	private String camera;
	private String orientation;
	private String title;
	private String is_live;
	private String is_push;
	private String share_url;
	private String coupon;
	private String focus_state;
	private String xmpp_domain;
	private String xmpp_server;
	/**
	 * Kept as a string, so a caller needing a number must convert it and handle null or
	 * non-numeric text.
	 */
	private String xmpp_port;
	private String xmpp_room_domain;
	private String xmpp_live_chat_id;
	private String xmpp_nick;
	private String xmpp_username;
	/**
	 * The getter returns exactly the stored string, with no transformation.
	 */
	private String xmpp_password;
	

	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		// The field and the parameter differ only in case, so this plain assignment reaches the
		// field.
		Name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getUp_count() {
		return up_count;
	}
	public void setUp_count(String up_count) {
		this.up_count = up_count;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getH_coupon() {
		return h_coupon;
	}
	public void setH_coupon(String h_coupon) {
		this.h_coupon = h_coupon;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		// The same case difference as in setName lets this assignment reach the Longitude field
		// without this.
		Longitude = longitude;
	}
	public String getLive_h_coupon() {
		return live_h_coupon;
	}
	public void setLive_h_coupon(String live_h_coupon) {
		this.live_h_coupon = live_h_coupon;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getH_count() {
		return h_count;
	}
	public void setH_count(String h_count) {
		this.h_count = h_count;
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
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		// Assigns the capitalised Address field; the lowercase parameter does not shadow it.
		Address = address;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getVerified_anchor() {
		return verified_anchor;
	}
	public void setVerified_anchor(String verified_anchor) {
		this.verified_anchor = verified_anchor;
	}
	public String getHistory_count() {
		return history_count;
	}
	public void setHistory_count(String history_count) {
		this.history_count = history_count;
	}
	public String getRealtime_image_url() {
		return realtime_image_url;
	}
	public void setRealtime_image_url(String realtime_image_url) {
		this.realtime_image_url = realtime_image_url;
	}
	public String getHead_image_url() {
		return head_image_url;
	}
	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}
	public String getIs_invite() {
		return is_invite;
	}
	public void setIs_invite(String is_invite) {
		this.is_invite = is_invite;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getIs_shop() {
		return is_shop;
	}
	public void setIs_shop(String is_shop) {
		this.is_shop = is_shop;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		// Assigns the capitalised Latitude field, matching the pattern of setLongitude.
		Latitude = latitude;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getCamera() {
		return camera;
	}
	public void setCamera(String camera) {
		this.camera = camera;
	}
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIs_live() {
		return is_live;
	}
	public void setIs_live(String is_live) {
		this.is_live = is_live;
	}
	public String getIs_push() {
		return is_push;
	}
	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getCoupon() {
		return coupon;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
	public String getFocus_state() {
		return focus_state;
	}
	public void setFocus_state(String focus_state) {
		this.focus_state = focus_state;
	}
	public String getXmpp_domain() {
		return xmpp_domain;
	}
	public void setXmpp_domain(String xmpp_domain) {
		this.xmpp_domain = xmpp_domain;
	}
	public String getXmpp_server() {
		return xmpp_server;
	}
	public void setXmpp_server(String xmpp_server) {
		this.xmpp_server = xmpp_server;
	}
	public String getXmpp_port() {
		return xmpp_port;
	}
	public void setXmpp_port(String xmpp_port) {
		this.xmpp_port = xmpp_port;
	}
	public String getXmpp_room_domain() {
		return xmpp_room_domain;
	}
	public void setXmpp_room_domain(String xmpp_room_domain) {
		this.xmpp_room_domain = xmpp_room_domain;
	}
	public String getXmpp_live_chat_id() {
		return xmpp_live_chat_id;
	}
	public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
		this.xmpp_live_chat_id = xmpp_live_chat_id;
	}
	public String getXmpp_nick() {
		return xmpp_nick;
	}
	public void setXmpp_nick(String xmpp_nick) {
		this.xmpp_nick = xmpp_nick;
	}
	public String getXmpp_username() {
		return xmpp_username;
	}
	public void setXmpp_username(String xmpp_username) {
		this.xmpp_username = xmpp_username;
	}
	public String getXmpp_password() {
		return xmpp_password;
	}
	public void setXmpp_password(String xmpp_password) {
		this.xmpp_password = xmpp_password;
	}

}
