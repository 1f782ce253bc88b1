package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite;

/**
 * This class is based on calculation of AbsoluteMath of type max,
 * min of absolute value.
 * 
 *
 */
public class AbsoluteMath {
    /**
     * Returns the larger of the two absolute values.
     *
     * @param x first value
     * @param y second value
     * @return Absolute Value
     */
    public static Integer maxAbs(int x, int y) {
        // Math.abs(Integer.MIN_VALUE) stays negative, so that input never counts as the larger
        // value. For maxAbs(-5, 3) the result is 5.
        return (Math.abs(x) > Math.abs(y)) ? Math.abs(x) : Math.abs(y);
    }
    /**
     * Returns the smaller of the two absolute values.
     *
     * @param x first value
     * @param y second value
     * @return Absolute Value
     */
    public static Integer minAbs(int x, int y) {
        // Returns the absolute value, not the original signed argument, so minAbs(-2, 7) gives 2.
        return (Math.abs(x) < Math.abs(y)) ? Math.abs(x) : Math.abs(y);
    }
}
