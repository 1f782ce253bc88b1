/*
 * Empty serializable base type; SatelliteAdapter filters its entries for Satellite instances.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation;

import java.io.Serializable;

public abstract class SerializableModel<T> implements Serializable {
}
