/*
 * Marker view that holds a sky position (azimuth and elevation in degrees) and a visibility flag,
 * which ArView sets and reads when laying out and drawing markers. Markers start invisible, with
 * elevation -1.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.ar;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

public class ArMarker extends View {

	protected float markerWidth = 29F;
	protected float markerHeight = 19F;
	/**
	 * Field initializers run after super(context), so getContext() is already available here.
	 */
	protected int displayWidth = this.getContext()
			.getResources().getDisplayMetrics().widthPixels;
	protected int displayHeight = this.getContext()
			.getResources().getDisplayMetrics().heightPixels;

	public volatile float markerAzimuth;
	public volatile float markerElevation = -1;

	protected Paint bgPaint = new Paint();
	protected Paint borderPaint = new Paint();
	protected Paint textPaint = new Paint();

	public volatile boolean visible = false;

	public ArMarker(Context context) {
		super(context);
	}

}
