package com.lorratec.tools;

import com.google.gson.Gson;

/**
 * Parses a reply body with Gson.
 */
public class HttpUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromResponse(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
