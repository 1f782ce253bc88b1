/*
 * Turns a satellite's orbital longitude and an observer's latitude and longitude into pointing
 * angles. The constructor does all the trigonometry once, from the longitude difference and the
 * latitude. It stores a component dx, a component dy and a height term. getAzimuth and
 * getElevation only combine those stored values, so each instance is fixed to one satellite and
 * one position. Both results are degrees rounded to two decimals, and the factor 57.29577951308232
 * converts radians back to degrees.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite;

/**
 * This class calculates the look angles (azimuth, elevation) of a satellite
 * from a point on Earth.
 * 
 *
 */
public class LookAngles {
    Double DEG_TO_RAD = 0.0;

    Double satLongitude = 0.0;
    Double satOffsetLongitude = 0.0;
    Double latitude = 0.0;
    Double longitude = 0.0;
    Double lonDifference = 0.0;
    Double dx = 0.0;
    Double height = 0.0;
    Double dy = 0.0;
    Double absDy = 0.0;
    Double absDx = 0.0;
    private Satellite satellite;

    public LookAngles(Satellite s, GeoPoint geo) {
        DEG_TO_RAD = 0.01745329251994329576923690768489;
        satLongitude = s.getOrbitalLongitude();
        satOffsetLongitude = s.offsetLongitude;
        latitude = geo.getLatitude();
        longitude = geo.getLongitude();

        lonDifference = satLongitude - longitude;

        // dx and dy are rounded to two decimals with round(x*100)/100 before the quadrant tests in
        // getAzimuth see them.
        dx = ((double) Math.round(Math.sin(lonDifference * DEG_TO_RAD) * 42164.0 * 100.0)) / 100;
        height = Math.cos(lonDifference * DEG_TO_RAD)
                * Math.cos(latitude * DEG_TO_RAD) * 42164 - 6378;
        dy = ((double) Math.round(Math.cos(lonDifference * DEG_TO_RAD)
                * (Math.sin(latitude * DEG_TO_RAD))
                * (-42164)
                * (100)))
                / 100;

        absDx = Math.abs(dx);
        absDy = Math.abs(dy);

        this.satellite = s;
    }

    public Double getAzimuth() {
        Double azimuth = 0.0;

        // An observer on the satellite's meridian at latitude 45 gets dx of 0 and a negative dy,
        // so the azimuth is 180. At latitude -45, dy is positive, so the azimuth is 0.
        if (dy <= 0) {
            if (dx == 0) {
                azimuth = 180.0;
            } else {
                if (dx > 0) {
                    azimuth = 90 + Math.atan(absDy / absDx) * 57.29577951308232;
                } else {
                    azimuth = 270 - Math.atan(absDy / absDx) * 57.29577951308232;
                }
            }
        } else {
            if (dx == 0) {
                azimuth = 0.0;
            } else {
                if (dx > 0) {
                    azimuth = 90 - Math.atan(absDy / absDx) * 57.29577951308232;
                } else {
                    azimuth = 270 + Math.atan(absDy / absDx) * 57.29577951308232;
                }
            }
        }

        return ((double) Math.round(azimuth * 100)) / 100;
    }

    public Double getElevation() {

        // At latitude 0 on the satellite's meridian, dx and dy are both 0. The height divided by 0
        // is positive infinity, and atan of that yields 90.
        Double result = ((double) Math.round(Math.atan(height
                / Math.sqrt(dx * dx + dy * dy))
                * 57.29577951308232 * (100)))
                / 100;

        return result;
    }

    public Satellite getSatellite() {
        return this.satellite;
    }

    @Override
    public String toString() {
        return satellite.toString() + " (" + getAzimuth().toString() + "°)";
    }
}
