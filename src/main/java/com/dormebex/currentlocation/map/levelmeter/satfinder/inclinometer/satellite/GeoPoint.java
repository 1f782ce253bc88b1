/*
 * Holds a longitude and latitude pair in degrees. It is filled either from an Android Location or
 * from explicit values. copy returns a new point with the same boxed values, and toString renders
 * the pair as "Long:x,Lat:y".
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite;

import android.location.Location;

/**
 * This class holds a GeoPoint (long,lat).
 * 
 *
 */
public class GeoPoint {

    private Double longitude = 0.0;
    private Double latitude = 0.0;

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }


    public GeoPoint(Location l) {
        longitude = l.getLongitude();
        latitude = l.getLatitude();
    }

    /**
     * Longitude comes first, in the same order toString prints. A null argument is stored as given
     * and makes toString throw NullPointerException.
     */
    public GeoPoint(Double longitude, Double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public GeoPoint copy() {
        return new GeoPoint(longitude, latitude);
    }

    @Override
    public String toString() {
        return "Long:" + longitude.toString() + ",Lat:" + latitude.toString();
    }

}
