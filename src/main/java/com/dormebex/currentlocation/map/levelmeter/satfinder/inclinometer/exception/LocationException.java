/*
 * A checked exception type with no message and no extra state.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.exception;

public class LocationException extends Exception {

}
