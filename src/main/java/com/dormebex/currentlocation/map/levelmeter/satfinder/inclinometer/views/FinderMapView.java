/*
 * MapView subclass that passes only the XML constructor's context and attributes to MapView, so
 * that layouts can declare it.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * The map under the satellite finder's compass.
 */
public class FinderMapView extends MapView {

    public FinderMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
