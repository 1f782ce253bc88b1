/*
 * Callback receiving the changed OrientationEvent and which kind of change.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation;

public interface SelectionListener {
    public void onChanged(OrientationEvent obs, OrientationEvent.EventType type);
}
