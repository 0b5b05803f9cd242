/*
 * Serializable record that one type uses for many shapes of data: fields named for accounts such
 * as username and mobile, location as Latitude and Longitude text, counters, live and shop fields,
 * and banner fields prefixed ad_. Only age and m_count are ints and two fields are booleans; the
 * rest are Strings or lists. Fewer than half the fields have setters for local edits. The others
 * change only through reflection, as a deserializer does.
 */
package com.lorratec.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable {
	private String a_count;
	/**
	 * UserListAdapter shows the ad_ fields for banner rows: it reads getAd_name there and ignores
	 * the rest of the User.
	 */
	private String ad_image_url;
	private String ad_name;
	private String ad_type;
	private String ad_url;
	private String add_time;
	/**
	 * Address, CustomerPrice, Latitude, Longitude, Name, Price and Sales keep capitalised names; a
	 * name-matching mapper such as Gson's default needs the source keys spelled the same way.
	 */
	private String Address;
	/**
	 * One of only two int fields, with m_count; an unset value reads 0, not null, so a missing age
	 * looks like 0.
	 */
	private int age;
	private String album_url;
	private String birthday;
	private String checkin_state;
	private String city;
	private String click_num;
	private String coin;
	private String coupon;
	private String CustomerPrice;
	private String f_count;
	private String first_login;
	private String focus_state;
	private String get_notice;
	private String h_count;
	private String h_coupon;
	private String head_image_url;
	private String image_url;
	private String is_push;
	private String is_shop;
	private String item_type;
	private String job;
	/**
	 * Latitude and Longitude are text; UserListAdapter parses them with Double.parseDouble only
	 * after checking both are non-empty.
	 */
	private String Latitude;
	private String live_url;
	/**
	 * live_list and tag_list are returned as the stored references, so changes made through the
	 * getters change this User; neither has a setter, so they are null until filled reflectively.
	 */
	private List<LiveList> live_list;
	private String Longitude;
	private int m_count;
	private String mobile;
	private String money;
	private String Name;
	private String nick;
	private String openid;
	private String Price;
	private String province;
	private String Sales;
	private String sex;
	private String shop_id;
	private String signature;
	private String src_type;
	private String sso_type;
	private String status;
	private String tag;
	private ArrayList<Tag> tag_list;
	private String title;
	private String today_get_coin;
	private String type;
	private String uid;
	private String up_count;
	private String username;
	private String userpwd;
	private String v_count;
	private String verified_anchor;
	private String vid;
	private String video_url;
	private String w_count;
	private String xmpp_username;
	/**
	 * hasRecommendLive has a getter but no setter, so it stays false unless set reflectively;
	 * isLive has both and defaults to false.
	 */
	private boolean hasRecommendLive;
	private boolean isLive;

	public String getA_count() {
		return a_count;
	}

	public String getAd_image_url() {
		return ad_image_url;
	}

	public String getAd_name() {
		return ad_name;
	}

	public String getAd_type() {
		return ad_type;
	}

	public String getAd_url() {
		return ad_url;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getAddress() {
		return Address;
	}

	public int getAge() {
		return age;
	}

	/**
	 * Stores the value without any range check, so a negative or zero age is kept as given.
	 */
	public void setAge(int age) {
		this.age = age;
	}

	public String getAlbum_url() {
		return album_url;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCheckin_state() {
		return checkin_state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getClick_num() {
		return click_num;
	}

	public String getCoin() {
		return coin;
	}

	public String getCoupon() {
		return coupon;
	}

	public String getCustomerPrice() {
		return CustomerPrice;
	}

	public String getF_count() {
		return f_count;
	}

	public String getFirst_login() {
		return first_login;
	}

	public void setFirst_login(String first_login) {
		this.first_login = first_login;
	}

	public String getFocus_state() {
		return focus_state;
	}

	public void setFocus_state(String focus_state) {
		this.focus_state = focus_state;
	}

	public String getGet_notice() {
		return get_notice;
	}

	public void setGet_notice(String get_notice) {
		this.get_notice = get_notice;
	}

	public String getH_count() {
		return h_count;
	}

	public String getH_coupon() {
		return h_coupon;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getIs_push() {
		return is_push;
	}

	public String getIs_shop() {
		return is_shop;
	}

	public void setIs_shop(String is_shop) {
		this.is_shop = is_shop;
	}

	public String getItem_type() {
		return item_type;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getLatitude() {
		return Latitude;
	}

	public List<LiveList> getLive_list() {
		return live_list;
	}

	public String getLongitude() {
		return Longitude;
	}

	public int getM_count() {
		return m_count;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMoney() {
		return money;
	}

	public String getName() {
		return Name;
	}

	/**
	 * UserListAdapter uses this as the row text; a null nick shows as empty text in the TextView.
	 */
	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getPrice() {
		return Price;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getSales() {
		return Sales;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSrc_type() {
		return src_type;
	}

	public String getSso_type() {
		return sso_type;
	}

	public void setSso_type(String sso_type) {
		this.sso_type = sso_type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public ArrayList<Tag> getTag_list() {
		return tag_list;
	}

	public String getTitle() {
		return title;
	}

	public String getToday_get_coin() {
		return today_get_coin;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public String getUp_count() {
		return up_count;
	}

	/**
	 * live_url is read-only; nothing in this class sets it.
	 */
	public String getLive_url() {
		return live_url;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getV_count() {
		return v_count;
	}

	public String getVerified_anchor() {
		return verified_anchor;
	}

	public void setVerified_anchor(String verified_anchor) {
		this.verified_anchor = verified_anchor;
	}

	public String getVid() {
		return vid;
	}

	public String getVideo_url() {
		return video_url;
	}

	public String getW_count() {
		return w_count;
	}

	public String getXmpp_username() {
		return xmpp_username;
	}

	public boolean isHasRecommendLive() {
		return hasRecommendLive;
	}

	/**
	 * The getter isLive and the setter setLive form a JavaBeans property named live, not isLive.
	 */
	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	/**
	 * Field position in the file has no effect on behaviour; share_url is read-only, like the
	 * three below.
	 */
	private String share_url;

	public String getShare_url() {
		return share_url;
	}

	/**
	 * share_count and comment_count are counts held as text with getters only; album_id likewise.
	 */
	private String share_count;
	private String comment_count;
	private String album_id;

	/**
	 * Sits apart from getUp_count but pairs with it as the up_count property.
	 */
	public void setUp_count(String up_count) {
		this.up_count = up_count;
	}

	public String getShare_count() {
		return share_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getAlbum_id() {
		return album_id;
	}
}
