package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.model;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.SerializableModel;

/**
 * Base of the items kept in the app's tables, such as the satellites; being serializable, an item
 * can travel in an Intent.
 */
public abstract class BaseItem<T> extends SerializableModel<T> {
}
