package com.lorratec.model;

import java.io.Serializable;

/**
 * A city the service covers (city list).
 */
public class CityClassify implements Serializable {
    private String id;
    private String city;

    public String getId() {
        return id;
    }

    public String getCity() {
        return city;
    }
}
