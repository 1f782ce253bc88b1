/*
 * A checked exception whose no-argument form sets an empty message rather than null.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.exception;

public class SatelliteException extends Exception {

    public SatelliteException() {
        super("");
    }

    public SatelliteException(String msg) {
        super(msg);
    }

}
