package com.lorratec.http.rs;

/**
 * One image of the invitation page: type "title" is the banner, any other type a body image.
 */
public class AdInvitationImagesResult {
    private String type;
    private String image_url;

    public String getType() {
        return type;
    }

    public String getImage_url() {
        return image_url;
    }
}
