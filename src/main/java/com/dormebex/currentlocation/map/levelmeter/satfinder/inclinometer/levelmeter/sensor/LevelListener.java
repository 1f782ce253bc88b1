package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.sensor;

/**
 * Receives the level readings and the outcome of calibrating.
 */
public interface LevelListener {

    /**
     * Each axis angle is in degrees between that device axis and the horizontal plane, less the
     * saved calibration.
     */
    void onTilt(TiltReading reading, float axisX, float axisY, float axisZ);

    /**
     * success is the result of committing the new calibration to the preferences.
     */
    void onCalibrationSaved(boolean success);

    /**
     * success is the result of committing the removal of the stored calibration.
     */
    void onCalibrationRestored(boolean success);
}
