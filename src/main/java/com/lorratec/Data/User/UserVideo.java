/*
 * Holds one video row as read-only strings filled by reflection, since it has no setters or
 * constructor.
 */
package com.lorratec.Data.User;

/**
 * One of the user's recorded videos, as /video/vlist lists it.
 */
public class UserVideo {
    private String vid;
    private String shop_id;
    /**
     * Name and Address are capitalized while their getters are not, so a mapper that keys on field
     * names expects the capitalized keys.
     */
    private String Name;
    private String title;
    private String Address;
    private String click_num;
    private String add_time;
    private String video_url;
    private String image_url;

    public String getVid() {
        return vid;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getName() {
        return Name;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return Address;
    }

    public String getClick_num() {
        return click_num;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getImage_url() {
        return image_url;
    }
}
