/*
 * Holds one shop record as a plain bean. Every field, including coordinates, prices, sales and
 * counts, is a String and has a getter and setter that store or return the value without checking
 * or converting it.
 */
package com.lorratec.Data.Main.FocusPage;

public class FocusBusiness {
    private String shop_id;
    private String Name;
    private String Address;
    /**
     * Coordinates are kept as text. Any caller doing distance math must parse them and must handle
     * a null or non-numeric value.
     */
    private String Longitude;
    private String Latitude;
    private String image_url;
    private String head_image_url;
    private String uid;
    /**
     * Price, CustomerPrice and Sales are unformatted strings that stay null until their setters
     * run. Nothing here checks that they are numeric.
     */
    private String Price;
    private String CustomerPrice;
    private String Sales;
    /**
     * Here h_count is a String, while Category stores a field of the same name as an int.
     * Converting between the two needs explicit parsing.
     */
    private String h_count;
    private String is_live;         // 是否在直播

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
        // The field Name is capitalised and the parameter name is lowercase, so the parameter does
        // not shadow the field and no "this." is needed. Renaming the parameter to Name would turn
        // this line into a self-assignment.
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

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getCustomerPrice() {
        return CustomerPrice;
    }

    public void setCustomerPrice(String customerPrice) {
        CustomerPrice = customerPrice;
    }

    public String getSales() {
        return Sales;
    }

    public void setSales(String sales) {
        Sales = sales;
    }

    public String getH_count() {
        return h_count;
    }

    public void setH_count(String h_count) {
        this.h_count = h_count;
    }

    public String getIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }
}
