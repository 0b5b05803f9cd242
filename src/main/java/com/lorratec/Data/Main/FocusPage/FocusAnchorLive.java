/*
 * Holds one live entry as read-only strings. It has no setters or constructor, so its fields are
 * filled by reflection, as a JSON mapper does, or stay null.
 */
package com.lorratec.Data.Main.FocusPage;

/**
 * A followed anchor who is live, as /anchor/get_focus_list lists it.
 */
public class FocusAnchorLive {
    private String uid;
    private String nick;
    private String head_image_url;
    private String image_url;
    private String video_url;
    private String shop_id;
    private String name;
    private String title;
    /**
     * Kept as text like the other fields, so any numeric use must parse it first.
     */
    private String h_count;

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

    public String getH_count() {
        return h_count;
    }
}
