/*
 * Mutable, non-serializable bean describing one shop. It holds the shop's name, address, images,
 * uid, coordinates and distance, its camera and live lists, two single live cameras, a follow
 * state, a contact phone, and eight XMPP chat settings. Every value is stored and returned as is,
 * with no parsing or checks. Callers fill it through the setters and read it back through the
 * getters.
 */
package com.lorratec.model.business;

import java.util.List;

public class BusinessDetail {
    // --商家名字，地址
    private String Name;
    private String Address;
    private String image_url;
    private String head_image_url;
    private String uid;
    /**
     * Coordinates and distance are kept as text; whatever number format or unit they carry must be
     * parsed by the reader.
     */
    private String Longitude;
    private String Latitude;
    private String distance;


    // --摄像头初始化
    private List<BusinessCamera> camera_list;
    /**
     * The wildcard element type means readers get plain Object elements and must cast them, and
     * the setter accepts a list of any element type.
     */
    private List<?> live_list;
    /**
     * These single cameras are held apart from camera_list, and nothing in this class ties them to
     * entries of that list.
     */
    private BusinessCamera invite_live;
    private BusinessCamera mobile_live;
    // --关注状态 0 取消  1 关注
    private int focus_state;
    // 联系电话
    private String contact_phone;
    // XMPP
    private String xmpp_domain;
    private String xmpp_server;
    private String xmpp_port;
    private String xmpp_room_domain;
    private String xmpp_live_chat_id;
    private String xmpp_nick;
    private String xmpp_username;
    private String xmpp_password;


    public String getName() {
        return Name;
    }

    /**
     * The field is spelled Name with a capital letter, so it differs from the parameter and needs
     * no this. prefix.
     */
    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * An unset state reads as the int default 0, the unfollowed value; values other than 0 and 1
     * pass through unchanged.
     */
    public int getFocus_state() {
        return focus_state;
    }

    public void setFocus_state(int focus_state) {
        this.focus_state = focus_state;
    }

    public String getContactPhone() {
        return contact_phone;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public List<BusinessCamera> getCamera_list() {
        return camera_list;
    }

    public void setCamera_list(List<BusinessCamera> camera_list) {
        this.camera_list = camera_list;
    }

    public List<?> getLive_list() {
        return live_list;
    }

    public void setLive_list(List<?> live_list) {
        this.live_list = live_list;
    }

    public BusinessCamera getInvite_live() {
        return invite_live;
    }

    public void setInvite_live(BusinessCamera invite_live) {
        this.invite_live = invite_live;
    }

    public BusinessCamera getMobile_live() {
        return mobile_live;
    }

    public void setMobile_live(BusinessCamera mobile_live) {
        this.mobile_live = mobile_live;
    }

    /**
     * These eight XMPP fields match XmppInfo's minus the client and server keys, and nothing here
     * copies them between the two classes.
     */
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
