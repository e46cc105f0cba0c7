/*
 * Immutable pair of coordinates kept as strings. They reach whoever builds the request in the text
 * form the caller supplied, with no parsing or range check here.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.location;

/**
 * The place a weather forecast is asked for, as latitude and longitude strings.
 */
public class AppQuery {
    private String latitude;
    private String longitude;

    public AppQuery(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
