/*
 * Holds one advertisement record as plain mutable text fields, each with a getter and a setter,
 * and no logic of its own. Every field is a String, including counts, times, coordinates and
 * identifiers. A number therefore arrives as text such as "12", and any caller that needs 12 must
 * parse it. Nothing is validated or defaulted: a field stays null until its setter runs, and each
 * setter stores the reference it is given. province and provinceID, like city and cityID, are
 * separate fields with separate accessors, so setting one never changes the other.
 */
package com.lorratec.Data.CityBusinessDistrict;

/**
 * 广告
 */

public class AdBannerData {

    /**
     * Identifiers are text, so comparing two of them needs equals rather than ==, and "007" is a
     * different value from "7".
     */
    private String id;
    private String tid;
    private String ad_type;
    private String ad_position_sign;
    private String uid;
    private String title;
    private String description;
    private String sort;
    /**
     * Times are stored as whatever text was set, with no format checked or converted. Sorting them
     * as strings only matches time order when every value uses the same fixed-width format.
     */
    private String add_time;
    private String start_time;
    private String status;
    private String sex;
    private String ad_name;
    private String image_url;
    private String ad_url;
    /**
     * Address, Name, Longitude and Latitude begin with a capital letter, unlike the other fields.
     * Their accessors still use names like getName, and their setters assign without this because
     * the parameter is lower case.
     */
    private String Address;
    private String Name;
    /**
     * Coordinates are text, so a caller must parse them: Double.parseDouble("31.2") gives 31.2,
     * parsing null throws NullPointerException, and non-numeric text throws NumberFormatException.
     */
    private String Longitude;
    private String Latitude;
    private String cityID;
    private String provinceID;
    private String vid;
    private String orinetation;
    /**
     * Counters such as click_num through f_count are strings. Adding one means parsing,
     * incrementing and setting the text back, because nothing here does arithmetic.
     */
    private String click_num;
    private String comment_count;
    private String share_count;
    private String up_count;
    private String f_count;
    /**
     * Values like verified_anchor and focus_state are free text too, so the class does not limit
     * them to any set of allowed values.
     */
    private String verified_anchor;
    private String focus_state;
    private String nick;
    private String type_id;
    private String alliance_id;
    private String province;
    private String city;
    private String alliance_name;
    private String alliance_logo;
    private String shop_id;
    private String v_count;
    private String history_count;
    private String top_id;
    private String video_url;
    private String h_count;
    private String h_count_base;
    /**
     * There are four separate image address fields: image_url, realtime_image_url, head_image_url
     * and ad_image_url. Each has its own accessor pair, and none falls back to another when it is
     * null.
     */
    private String realtime_image_url;
    private String head_image_url;
    private String gift_coupon;

    /**
     * ad_image_url is declared below its accessors. Java lets methods use a field declared later
     * in the class, so this placement does not change behaviour.
     */
    public String getAd_image_url() {
        return ad_image_url;
    }

    public void setAd_image_url(String ad_image_url) {
        this.ad_image_url = ad_image_url;
    }

    private String ad_image_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    /**
     * Returns only provinceID; the independent province field is read through getProvince.
     */
    public String getProvinceID() {
        return provinceID;
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAd_position_sign() {
        return ad_position_sign;
    }

    public void setAd_position_sign(String ad_position_sign) {
        this.ad_position_sign = ad_position_sign;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTop_id() {
        return top_id;
    }

    public void setTop_id(String top_id) {
        this.top_id = top_id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The accessor keeps the field's spelling, so callers must use getOrinetation exactly as
     * written.
     */
    public String getOrinetation() {
        return orinetation;
    }

    public void setOrinetation(String orinetation) {
        this.orinetation = orinetation;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getUp_count() {
        return up_count;
    }

    public void setUp_count(String up_count) {
        this.up_count = up_count;
    }

    public String getShare_count() {
        return share_count;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVerified_anchor() {
        return verified_anchor;
    }

    public void setVerified_anchor(String verified_anchor) {
        this.verified_anchor = verified_anchor;
    }

    public String getAlliance_id() {
        return alliance_id;
    }

    public void setAlliance_id(String alliance_id) {
        this.alliance_id = alliance_id;
    }

    public String getAlliance_name() {
        return alliance_name;
    }

    public void setAlliance_name(String alliance_name) {
        this.alliance_name = alliance_name;
    }

    public String getAlliance_logo() {
        return alliance_logo;
    }

    public void setAlliance_logo(String alliance_logo) {
        this.alliance_logo = alliance_logo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * Returns the capitalized Name field, which is a different value from both ad_name and title.
     */
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getFocus_state() {
        return focus_state;
    }

    public void setFocus_state(String focus_state) {
        this.focus_state = focus_state;
    }

    public String getF_count() {
        return f_count;
    }

    public void setF_count(String f_count) {
        this.f_count = f_count;
    }

    public String getV_count() {
        return v_count;
    }

    public void setV_count(String v_count) {
        this.v_count = v_count;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getRealtime_image_url() {
        return realtime_image_url;
    }

    public void setRealtime_image_url(String realtime_image_url) {
        this.realtime_image_url = realtime_image_url;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getH_count() {
        return h_count;
    }

    public void setH_count(String h_count) {
        this.h_count = h_count;
    }

    public String getH_count_base() {
        return h_count_base;
    }

    public void setH_count_base(String h_count_base) {
        this.h_count_base = h_count_base;
    }

    public String getGift_coupon() {
        return gift_coupon;
    }

    public void setGift_coupon(String gift_coupon) {
        this.gift_coupon = gift_coupon;
    }

    /**
     * Returns the raw text. A null here means the setter was never called; it does not mean a
     * count of zero.
     */
    public String getHistory_count() {
        return history_count;
    }

    public void setHistory_count(String history_count) {
        this.history_count = history_count;
    }

}
