/*
 * Sets up location and sensor access for the activities that extend it. On creation it looks up
 * the last GPS fix, which is null when there is no fix or the location permission is missing,
 * wraps it in a LocationHolder and hides the action bar. The sensor fields stay null until a
 * subclass calls initSensors.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.LocationHolder;

public class BaseSensorActivity extends AppCompatActivity {

    // Navigation
    protected Sensor accelerometer = null; // Beschleunigungssensor
    protected LocationManager locationManager = null; // Ortungsdienst
    protected Sensor magnetometer = null; // Magnetfeldsensor
    protected SensorManager sensorManager = null; // Sensoren

    // Ausgabe
    protected LocationHolder tracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ortungsdienst verbinden
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Neueste Ortsinformation
        Location location = null;
        // Without location permission the SecurityException is swallowed and location stays null,
        // so LocationHolder is built with null.
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {

        }

        // getSupportActionBar can return null when the theme has no action bar, hence the check.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Ausgabe aktualisieren
        tracker = new LocationHolder(location);
    }

    /**
     * Must be called before the sensor fields are used. Either sensor field is null when the
     * device has no default sensor of that type.
     */
    protected void initSensors() {
        // Sensoren verbinden
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }
}
