package com.lorratec.download;

/**
 * Local copy of one gift's animation, kept by SpUtils under the gift id.
 */
public class GifDown {
    public String gifPath;
    public String zipPath;
    public String id;
    public String url;
    /** Last-Modified of the downloaded file. */
    public String modified;
    public int duration;
}
