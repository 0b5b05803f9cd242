/*
 * Holds one shop entry for a shopping list as a plain bean, with each value reached through a
 * matching getter and setter. Most values are strings. Distance and h_count are numeric, two
 * fields are untyped Objects, and a list of LiveList entries is attached.
 */
package com.lorratec.Data.Shopping;

import com.lorratec.model.LiveList;

import java.util.List;

public class Category {

    private String shop_id;
    private String Name;
    private String Address;
    private String Longitude;
    private String Latitude;
    private String image_url;
    /**
     * Typed as Object, so it can hold any value. Callers must check the runtime type before
     * casting it.
     */
    private Object realtime_image_url;
    private String head_image_url;
    private String uid;
    /**
     * A primitive double with a default of 0.0, so an unset distance cannot be told apart from a
     * real zero.
     */
    private double distance;
    /**
     * Defaults to 0 when never set. FocusBusiness keeps a field of the same name as a String.
     */
    private int h_count;
    private String Price;
    /**
     * Like realtime_image_url, this is an Object whose concrete type is only known at runtime.
     * Check it with instanceof before treating it as a number or text.
     */
    private Object CustomerPrice;
    private String Sales;
    /**
     * The list stays null until setLive_list is called, so readers must null-check it before
     * iterating.
     */
    private List<LiveList> live_list;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public Object getRealtime_image_url() {
        return realtime_image_url;
    }

    public void setRealtime_image_url(Object realtime_image_url) {
        this.realtime_image_url = realtime_image_url;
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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getH_count() {
        return h_count;
    }

    public void setH_count(int h_count) {
        this.h_count = h_count;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public Object getCustomerPrice() {
        return CustomerPrice;
    }

    public void setCustomerPrice(Object customerPrice) {
        CustomerPrice = customerPrice;
    }

    public String getSales() {
        return Sales;
    }

    public void setSales(String sales) {
        Sales = sales;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this object.
     */
    public List<LiveList> getLive_list() {
        return live_list;
    }

    public void setLive_list(List<LiveList> live_list) {
        this.live_list = live_list;
    }
}
