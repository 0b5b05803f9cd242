/*
 * Holds one video entry as read-only strings. It has no setters or constructor, so its fields are
 * filled by reflection, as a JSON mapper does, or stay null. It has the same fields as the live
 * entry, with vid added and click_num in place of h_count.
 */
package com.lorratec.Data.Main.FocusPage;

/**
 * A video of a followed anchor, as /video/follow_user_vlist lists it.
 */
public class FocusAnchorVideo {
    private String vid;
    private String uid;
    private String nick;
    private String head_image_url;
    private String image_url;
    private String video_url;
    private String shop_id;
    private String name;
    private String title;
    private String click_num;

    public String getVid() {
        return vid;
    }

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getClick_num() {
        return click_num;
    }
}
