package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.sensor;

/**
 * How the device lies: flat on its back or face, standing on its short edge (portrait) or on its
 * long edge (landscape).
 */
public enum TiltReading {
    FLAT, PORTRAIT, LANDSCAPE;

    /**
     * The posture is the device axis that gravity pulls along most.
     */
    public static TiltReading of(float gravityX, float gravityY, float gravityZ) {
        float x = Math.abs(gravityX), y = Math.abs(gravityY), z = Math.abs(gravityZ);
        // Ties go to FLAT first, then to PORTRAIT. For example, equal x and y with a small z
        // counts as PORTRAIT.
        if (z >= x && z >= y) {
            return FLAT;
        }
        return y >= x ? PORTRAIT : LANDSCAPE;
    }

    /**
     * Flat, both edges must be horizontal; standing, only the edge the device stands on.
     */
    public boolean isLevel(float axisX, float axisY, float axisZ, float tolerance) {
        switch (this) {
            case FLAT:
                // Lying flat, Z sits near ±90°, so only X and Y are checked.
                return Math.abs(axisX) <= tolerance && Math.abs(axisY) <= tolerance;
            case PORTRAIT:
                // Standing on the short edge, only X has to be near zero, and the lean of Y is
                // ignored.
                return Math.abs(axisX) <= tolerance;
            default:
                return Math.abs(axisY) <= tolerance;
        }
    }
}
