/*
 * For each accelerometer reading, computes the angle between each device axis and the horizontal
 * plane. It subtracts the saved calibration and passes the results, with a TiltReading posture, to
 * a single LevelListener. One shared instance serves the app: start loads the calibration from
 * private preferences, stores the listener and registers for the accelerometer, and stop
 * unregisters. The raw angles of the latest reading stay in angles, so saveCalibration can make
 * them the new zero and resetCalibration can set the zero back to 0. start must run before stop,
 * saveCalibration or resetCalibration, because those use the sensor manager and listener that
 * start sets.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.sensor;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.Level;

/**
 * Turns accelerometer readings into the angle of each device axis to the horizontal plane, less
 * the calibration that is saved in the preferences, and hands them to the level screen.
 */
public class LevelSensor implements SensorEventListener {
    /**
     * Margin in degrees within which an axis counts as level, handed out by getTolerance.
     */
    private static final float TOLERANCE = 0.5f;
    private static final String PREFERENCES = "level_calibration";
    /**
     * Entry i is the preference key of axis i (0 is x, 1 is y, 2 is z), in the same order as
     * angles and calibration.
     */
    private static final String[] CALIBRATION_KEYS = {"calibration_x", "calibration_y", "calibration_z"};
    /**
     * Created on the first getInstance call and then reused.
     */
    private static LevelSensor instance;

    private SensorManager sensorManager;
    private LevelListener listener;
    /**
     * Takes the result of registerListener in start, so it stays false if that registration fails.
     */
    private boolean started = false;
    /**
     * Raw angles before calibration is subtracted; they stay zeros until the first reading
     * arrives.
     */
    private final float[] angles = new float[3];
    /**
     * Offsets subtracted from each raw angle before it reaches the listener; 0 on an axis means
     * that axis is uncalibrated.
     */
    private final float[] calibration = new float[3];

    public static LevelSensor getInstance() {
        if (instance == null) {
            instance = new LevelSensor();
        }
        return instance;
    }

    private static SharedPreferences getPreferences() {
        return Level.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isSupported() {
        SensorManager manager = (SensorManager) Level.getInstance().getSystemService(Context.SENSOR_SERVICE);
        // Only checks that an accelerometer exists; nothing is registered here.
        return manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public boolean isStarted() {
        return started;
    }

    public float getTolerance() {
        return TOLERANCE;
    }

    public void start(LevelListener listener) {
        this.listener = listener;
        SharedPreferences preferences = getPreferences();
        for (int i = 0; i < 3; i++) {
            // A missing key reads as 0, so a device that was never calibrated reports raw angles.
            calibration[i] = preferences.getFloat(CALIBRATION_KEYS[i], 0f);
        }
        sensorManager = (SensorManager) Level.getInstance().getSystemService(Context.SENSOR_SERVICE);
        // SENSOR_DELAY_UI is the platform rate meant for user interface updates.
        started = sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        // The calibration stays both in memory and in the preferences, so a later start picks it
        // up again.
        sensorManager.unregisterListener(this);
        started = false;
    }

    /**
     * The angles of the last reading become the zero.
     */
    public void saveCalibration() {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (int i = 0; i < 3; i++) {
            // If this runs before any reading, angles still holds zeros, so the new zero is 0 on
            // every axis.
            calibration[i] = angles[i];
            editor.putFloat(CALIBRATION_KEYS[i], angles[i]);
        }
        // commit writes at once and reports whether the write succeeded; the in-memory calibration
        // has changed either way.
        listener.onCalibrationSaved(editor.commit());
    }

    public void resetCalibration() {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (int i = 0; i < 3; i++) {
            calibration[i] = 0f;
            // Removing the keys, rather than storing zeros, lets start fall back to its 0 default.
            editor.remove(CALIBRATION_KEYS[i]);
        }
        listener.onCalibrationRestored(editor.commit());
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] g = event.values;
        // Index i pairs axis i with the other two, (i+1)%3 and (i+2)%3; flat on a table g is about
        // (0, 0, 9.81), so x gives atan2(0, 9.81) = 0° and z gives atan2(9.81, 0) = 90°.
        for (int i = 0; i < 3; i++) {
            // the axis' share of gravity against the share in the plane of the two others
            angles[i] = (float) Math.toDegrees(Math.atan2(g[i], Math.hypot(g[(i + 1) % 3], g[(i + 2) % 3])));
        }
        // The posture comes from the raw gravity values, while the angles are calibrated: with a
        // saved x zero of 2°, a raw x angle of 2° reaches the listener as 0.
        listener.onTilt(TiltReading.of(g[0], g[1], g[2]),
                angles[0] - calibration[0], angles[1] - calibration[1], angles[2] - calibration[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
