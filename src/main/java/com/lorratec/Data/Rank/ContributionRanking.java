package com.lorratec.Data.Rank;

/**
 * One viewer on an anchor's contribution ranking (/anchor/get_house_contribution_list); coupon is what the viewer gave.
 */
public class ContributionRanking {
    private String uid;
    private String nick;
    private String head_image_url;
    private String coupon;

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public String getCoupon() {
        return coupon;
    }
}
