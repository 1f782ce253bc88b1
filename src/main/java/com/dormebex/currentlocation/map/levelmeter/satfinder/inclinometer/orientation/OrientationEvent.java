/*
 * Keeps a list of SelectionListener objects with no duplicates and tells each of them about a
 * change, passing this source and an EventType.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation;

import java.util.ArrayList;

public abstract class OrientationEvent {
    private final ArrayList<SelectionListener> listeners = new ArrayList<SelectionListener>();

    SelectionListener[] listenerSnapshot;

    public enum EventType {
        DontKnow,
        Position,
        Satellite,
        PositionRelativToSatellite,
        MageticPosition,
        Accuracy
    }

    ;

    public void addListener(SelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyListeners(final EventType type) {
        synchronized (this)
        {
            // The array copy is made under the lock. Listeners are then called outside it, so any
            // added during a callback wait until the next notification.
            listenerSnapshot = listeners.toArray(new SelectionListener[listeners.size()]);
        }
        // listeners are notified in reverse registration order
        for (int i = listenerSnapshot.length - 1; i >= 0; --i) {
            listenerSnapshot[i].onChanged(this, type);
        }
    }
}
