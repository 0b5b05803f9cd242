package com.lorratec.config;

/**
 * Hosts and shared settings. The hosts are not final so a test or the start can point them at
 * another local port.
 */
public class Constants {
    public static String API_HOST = "http://127.0.0.1:8090/api";
    public static String MALL_API_HOST = "http://127.0.0.1:8090/mall";
    public static String WAP_HOST = "http://127.0.0.1:8090/wap";
    /** Where images are uploaded (Qiniu form upload). */
    public static String UPLOAD_HOST = "http://127.0.0.1:8090/upload";
    /** AES key of the mall API and of the web pages' userId cookie. */
    public static final String ENCRYPT_KEY = "L0rr4tecD4m1TV16";
    public static final int COMMON_PAGE_SIZE = 10;
}
