package com.lorratec.Data.CityBusinessDistrict;

/**
 * A category of shops within a business district (/tag/get_classify_list).
 */
public class CityBusinessDistrictCategory {
    private String id;
    private String tid;
    private String name;

    public String getId() {
        return id;
    }

    public String getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }
}
