/*
 * Holds one shop for the hot-live section together with its list of LiveList entries, as plain
 * fields with accessor pairs and no logic. Most values are text. h_count is an int that defaults
 * to 0, while realtime_image_url and CustomerPrice are typed Object. The activity's click handler
 * opens details for the first entry of live_list.
 */
package com.lorratec.Data.CityBusinessDistrict;

import com.lorratec.model.LiveList;

import java.util.List;

/**
 * 热门直播商店
 */

public class ShopLiveList {

    private String shop_id;
    private String Name;
    private String Address;
    private String Longitude;
    private String Latitude;
    private String image_url;
    /**
     * Typed Object, so a value of any shape can be stored here; reading it as a String needs an
     * instanceof check first to avoid a ClassCastException.
     */
    private Object realtime_image_url;
    private String head_image_url;
    private String uid;
    private String distance;
    /**
     * The only primitive field, so it reads 0 rather than null when never set, and a real 0 cannot
     * be told apart from a missing value.
     */
    private int h_count;
    private String Price;
    private Object CustomerPrice;
    private String Sales;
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

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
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

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public Object getCustomerPrice() {
        return CustomerPrice;
    }

    public void setCustomerPrice(Object CustomerPrice) {
        this.CustomerPrice = CustomerPrice;
    }

    public String getSales() {
        return Sales;
    }

    public void setSales(String Sales) {
        this.Sales = Sales;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen through
     * this object too. It is null if never set.
     */
    public List<LiveList> getLive_list() {
        return live_list;
    }

    /**
     * Stores the given reference as is, null included, with no copy or check.
     */
    public void setLive_list(List<LiveList> liveList) {
        this.live_list = liveList;
    }


}
