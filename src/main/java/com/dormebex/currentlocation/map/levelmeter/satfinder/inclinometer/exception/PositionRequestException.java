package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.exception;

/**
 * This exception gets raised if the current position could not be requested.
 *
 */
public class PositionRequestException extends Exception {

    /**
     * The message is a fixed key, not text for display, so it never varies with the cause.
     */
    public PositionRequestException() {
        super("PositionRequestNotPossible");
    }

}
