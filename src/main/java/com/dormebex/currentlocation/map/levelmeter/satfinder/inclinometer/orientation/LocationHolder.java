/*
 * Tracks the device position and the compass heading, and derives where a selected satellite sits
 * relative to them. Location fixes come in through the LocationListener callbacks or
 * startLocationUpdates and are stored as a GeoPoint. Accelerometer and magnetometer events are
 * low-pass filtered and combined into an integer heading from 0 to 359. Each time the satellite or
 * the position changes, the look angles (azimuth and elevation) are recomputed. Every change is
 * announced to the registered listeners with an EventType saying what changed.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.exception.PositionRequestException;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.exception.SatelliteException;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.GeoPoint;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.LookAngles;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.Satellite;

import java.util.LinkedList;
import java.util.Queue;

public class LocationHolder extends OrientationEvent implements SensorEventListener, LocationListener {
    /**
     * Position (0,0) stands in until a real fix arrives.
     */
    private GeoPoint position = new GeoPoint(0.0, 0.0);
    private Satellite satellite;

    private LookAngles lookAngles;
    /**
     * Stays null until both sensors have reported. getHeading throws while it is null.
     */
    private Integer lastHeading = null;
    /**
     * Both filter states start at zero, so the filtered vectors ramp up from zero over the first
     * several events.
     */
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    /**
     * A heading can only be computed once each sensor has delivered at least one event.
     */
    private boolean hasGravity = false;
    private boolean hasGeomagnetic = false;
    private float[] rotationMatrix = new float[9];
    private float[] orientationAngles = new float[3];
    private int accuracy = 0;
    Queue<Integer> headingQueue = new LinkedList<Integer>();

    public LocationHolder() {
        this(null, null);
    }

    public LocationHolder(Location location) {
        this(location, null);
    }

    /**
     * The satellite is set before the location, so the look angles are first computed against the
     * (0,0) field default. They are recomputed once a location is applied. Listeners registered
     * later do not see these construction-time notifications.
     */
    public LocationHolder(Location location, Satellite satellite) {
        if (satellite != null)
            setSatellite(satellite);
        if (location == null) {
            this.position = new GeoPoint(0.0, 0.0);
        } else {
            onLocationChanged(location);
        }
    }

    private void updateSatellitePosition() {
        if (this.satellite != null && this.position != null) {
            this.lookAngles = new LookAngles(this.satellite, this.position);
        }
    }

    /**
     * Returns the heading minus the rounded satellite azimuth. For example, heading 200 and
     * azimuth 170.4 give 30. Without a satellite, look angles or heading, it returns 0.
     */
    public Integer getRelativeHeading() {
        if (getSatellite() == null || this.lookAngles == null)
            return 0;
        try {
            Integer h = getHeading();
            if (h != null)
                return h - (int) Math.round(this.lookAngles.getAzimuth());
            else
                return 0;
        } catch (SatelliteException e) {
            return 0;
        }
    }

    /**
     * Rebuilds the look angles for the new point, then notifies a Position event.
     */
    public void setLocation(Location location) {
        this.position = new GeoPoint(location);
        updateSatellitePosition();
        notifyListeners(EventType.Position);
    }

    /**
     * Recomputes the look angles for the current position before notifying listeners.
     */
    public void setSatellite(Satellite s) {
        this.satellite = s;
        updateSatellitePosition();
        notifyListeners(EventType.Satellite);
    }

    // simple low-pass filter with a smoothing factor of 0.2
    public float[] lowPass(float[] input, float[] output) {
        // With no previous state, the raw input is returned unfiltered.
        if (output == null)
            return input;
        for (int i = 0; i < input.length; i++) {
            // Moves a fifth of the way toward the new sample. For example, starting at 0 with
            // input 10, the output goes to 2, then 3.6, then 4.88.
            output[i] = output[i] + ((1 / 5f) * (input[i] - output[i]));
        }
        return output;
    }

    public Integer getSatelliteAzimuth() {
        // Rounds to whole degrees, or returns 0 when no satellite or look angles exist yet.
        return (getSatellite() == null || this.lookAngles == null) ? 0 : (int) Math.round(this.lookAngles.getAzimuth());
    }

    public Integer getSatelliteElevation() {
        return (getSatellite() == null || this.lookAngles == null) ? 0 : (int) Math.round(this.lookAngles.getElevation());
    }

    public Satellite getSatellite() {
        return this.satellite;
    }

    public GeoPoint getLocation() {
        return this.position.copy();
    }

    public Integer getHeading() throws SatelliteException {
        if (this.lastHeading == null) {
            throw new SatelliteException("_lastHeading");
        }
        return this.lastHeading;
    }

    public int getAccuracy() {
        return this.accuracy;
    }

    /**
     * Throws PositionRequestException when neither the GPS nor the network provider is enabled, or
     * when the location calls raise a SecurityException. Updates are requested at 50 ms and 1 m
     * minimums from each enabled provider.
     */
    public void startLocationUpdates(LocationManager mLocationManager) throws PositionRequestException {
        try {
            boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean netEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!gpsEnabled && !netEnabled) {
                throw new PositionRequestException();
            }

            Location loc = null;
            if (netEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 50, 1f, LocationHolder.this);
                if (mLocationManager != null) {
                    loc = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
            if (gpsEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 50, 1f, LocationHolder.this);
                if (mLocationManager != null) {
                    // GPS is queried last, so its last-known fix, when there is one, replaces
                    // whatever the network lookup returned.
                    Location gpsLoc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (gpsLoc != null) {
                        loc = gpsLoc;
                    }
                }
            }
            // Applies the last-known fix at once, if there is one, so listeners do not have to
            // wait for the first update.
            if (loc != null) {
                setLocation(loc);
            }
        } catch (SecurityException e) {
            throw new PositionRequestException();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Stores the accuracy value reported by the sensor framework and notifies listeners. It
        // starts at 0.
        this.accuracy = accuracy;
        notifyListeners(EventType.Accuracy);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("Pos ", location.toString());
        // setLocation already notifies a Position event. With a satellite selected, a
        // PositionRelativToSatellite event follows.
        setLocation(location);
        if (getSatellite() != null) {
            this.lookAngles = new LookAngles(getSatellite(), getLocation());
            notifyListeners(EventType.PositionRelativToSatellite);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Each event's values are cloned before filtering, so the event's own array is
                // never written to.
                gravity = lowPass(event.values.clone(), gravity);
                hasGravity = true;
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = lowPass(event.values.clone(), geomagnetic);
                hasGeomagnetic = true;
            }

            if (hasGravity && hasGeomagnetic) {
                // The rotation matrix comes from the filtered gravity and magnetic vectors.
                // getOrientation puts the azimuth in radians, from -π to π, into
                // orientationAngles[0].
                SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
                SensorManager.getOrientation(rotationMatrix, orientationAngles);
                // azimuth in degrees, normalised to 0..360
                float hdg = (float) (Math.toDegrees(orientationAngles[0]) + 360) % 360;

                // Truncates rather than rounds. For example, -90.4° becomes 269.6 and then 269.
                Integer newHeading = (int) hdg;
                // Listeners hear only about changes in the whole degree, so jitter within one
                // degree raises no event.
                if (this.lastHeading == null || newHeading - this.lastHeading != 0) {
                    this.lastHeading = newHeading;
                    notifyListeners(EventType.MageticPosition);
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
