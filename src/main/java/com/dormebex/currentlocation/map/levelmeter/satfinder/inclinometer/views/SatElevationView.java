/*
 * Draws a satellite elevation diagram over an antenna picture. onDraw sets the scaled antenna
 * bitmap as the view's image. Once a Satellite event has supplied a LocationHolder with a
 * location, it also draws a dashed 45° line from the center, a rotated satellite icon at that
 * line's end, a wedge between the line and a horizontal reference, and the elevation value as
 * text. onChanged stores the holder and requests a redraw, and onSizeChanged keeps the center that
 * polarPoint measures from. The drawn angle is fixed at 45°; only the text reflects the holder's
 * elevation.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.R;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.LocationHolder;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.SelectionListener;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.OrientationEvent;

@SuppressLint("AppCompatCustomView")
public class SatElevationView extends ImageView implements SelectionListener {

    /**
     * Set only by onChanged for Satellite events, and null until then; onDraw skips every overlay
     * while it is null.
     */
    LocationHolder tracker;

	private RectF bounds = new RectF(0, 0, 1, 1);

	/**
	 * Stays at (0,0) until onSizeChanged runs; polarPoint offsets from it.
	 */
	private Point center = new Point();

	/**
	 * Constructor invoked when View is created in java
	 */
	public SatElevationView(Context context) {
		super(context);
	}

	/**
	 * Constructor invoked when View is inflated
	 */
	public SatElevationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor invoked when View is inflated and a theme is applied
	 */
	public SatElevationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Constructor invoked when View is inflated and API >= 21
	 */
	@SuppressLint("NewApi")
	public SatElevationView(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
	}


	/**
	 * Rotates a bitmap
	 * @return the new bitmap
	 */
	private Bitmap rotateBitmap(Bitmap source, float angle) {
	    Matrix matrix = new Matrix();
	    matrix.postRotate(angle);
	    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Determines the location of a point in polar notation
	 */
	private Point polarPoint(Double radius, Double angle) {
		Point newPoint = new Point();
		// The angle is in radians, clockwise from straight up; y is subtracted because screen y
		// grows downward. Center (100,100), radius 100, angle π/4 gives (170,29).
		newPoint.x = (int) (center.x + (radius * Math.sin(angle)));
		newPoint.y = (int) (center.y - (radius * Math.cos(angle)));
		
		return newPoint;
	}
	
	/**
	 * Determines the location of a point in polar notation
	 */
	private Point polarPoint(Float radius, Double angle) {
		return polarPoint(new Double(radius), angle);
	}
	
	private void loadAntennaImage(Canvas canvas) {
	
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.antenna_256_256);
		
		// Stretched to exactly the view size, ignoring aspect ratio, and decoded again on every
		// draw.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), false);
		
		// super.onDraw has already run in this pass, so the bitmap set here is painted on a later
		// pass.
		this.setImageBitmap(scaledBitmap);		
	}
	
	private void drawCrosshair(Canvas canvas, Paint paint) {
		// Draw the elevation line
		Point start = new Point(); 
		// With width 200 and center (100,100), this end point is (170,29), up and to the right.
		Point end = polarPoint(new Float(getWidth()/2), Math.PI/4.0d);
		Path path = new Path();

		start.x = getWidth()/2;
		start.y = getHeight()/2;
				
		path.moveTo(start.x, start.y);
		path.lineTo(end.x, end.y);
		canvas.drawPath(path, paint);
		
		path = new Path();
		
		start.x = getWidth()/2;
		start.y = getHeight()/2;
		
		// Horizontal reference line runs level from the center to the right edge.
		end.x = getWidth();
		end.y = getHeight()/2;
				
		path.moveTo(start.x, start.y);
		path.lineTo(end.x, end.y);
		canvas.drawPath(path, paint);
	}
	
	private void drawElevationText(Canvas canvas) {
		Point start = new Point();
		RectF arcRect = getArcRect();
		float fontSize = 16;


		// Draw text
		start.x = getWidth()/2 + ((int) arcRect.width())/2;
		// Places the label right of center by half the arc box width and above it by a fifth of
		// its height, plus 3 px downward.
		start.y = getHeight()/2 - ((int) arcRect.height())/5 + 3;

		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		// The 16 is treated as sp: a scaledDensity of 2.0 gives 32 px.
		fontSize *= this.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(fontSize);

		// Called only when tracker and its position are non-null; a null elevation would still
		// fail here.
		canvas.drawText(tracker.getSatelliteElevation().toString()+"°", start.x, start.y, paint);

	}

	private void drawSatelliteIcon(Canvas canvas, Paint paint) {
		Point satCenter = new Point();

		// Same end point as the crosshair's diagonal, so the icon sits at the tip of that line.
		Point end = polarPoint(new Float(getWidth()/2), Math.PI/4.0d);
		satCenter.x = end.x;
		satCenter.y = end.y;

		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.satellite_elevation);

		bitmap = rotateBitmap(bitmap, 45);

		// Subtracting half the rotated bitmap's size centers the icon on the line's end.
		satCenter.x = satCenter.x- bitmap.getWidth()/2;
		satCenter.y = satCenter.y- bitmap.getHeight()/2;

		canvas.drawBitmap(bitmap, satCenter.x, satCenter.y, null);
	}

	private void drawElevationArc(Canvas canvas, Paint paint) {
		// Draw the Elevation angle arc segment
		RectF arcRect = getArcRect();
		// Canvas arcs run clockwise from 3 o'clock, so starting at 315 and sweeping 45 spans from
		// the diagonal down to the horizontal line; useCenter closes the arc into a wedge.
		canvas.drawArc(arcRect, 315, 45, true, paint);
	}

	private RectF getArcRect(){
		Point start = new Point();
		Point end = new Point();
		RectF arcRect = new RectF();

		start.x = getWidth()/2;
		start.y = getHeight()/2;

		// Integer division happens before the float conversion: width 200 gives 40, so radius*4 is
		// 160.
		float radius = getWidth()/5;

		end = polarPoint(radius*4, Math.PI/4);

		arcRect.top = end.y;
		arcRect.left = start.x;
		arcRect.right = end.x;
		arcRect.bottom = getHeight()/2;

		// For a 200×200 view the box starts at left 100, top -13, right 213, bottom 100; shifting
		// it by (-56.5, +56.5) centers it on (100,100) with sides of 113.
		arcRect.offset(-1*arcRect.width()/2, arcRect.height()/2);

		return arcRect;
	}

	@Override
	public void onChanged(OrientationEvent event, OrientationEvent.EventType eventType) {
		// Other event types leave the tracker unchanged and cause no redraw.
		if (eventType == OrientationEvent.EventType.Satellite) {
			this.tracker = (LocationHolder)event;
			invalidate();
		}
	}


	/**
	 * Creates a Paint object with the correct settings
	 *
	 * @return the useful Paint object
	 */
	Paint getPaint() {
		Paint compassPaint = new Paint();

		compassPaint.setColor(Color.BLACK);
		compassPaint.setAntiAlias(true);
		compassPaint.setTextSize(16);
		compassPaint.setTypeface(Typeface.DEFAULT);
		compassPaint.setStyle(Style.STROKE);
		compassPaint.setStrokeWidth(2);

		compassPaint.setAlpha(255);

		return compassPaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		if (getWidth() > 0 && getHeight() > 0) {
			Paint paint = getPaint();

			// 10 px dashes with 5 px gaps, used by the crosshair and arc; the satellite icon is
			// drawn without this paint.
			PathEffect effects = new DashPathEffect(new float[]{10,5},0);
			paint.setPathEffect(effects);

			loadAntennaImage(canvas);
			// The elevation text relies on this check having passed before it reads the tracker.
			if (tracker != null && tracker.getLocation() != null) {


				drawCrosshair(canvas, paint);
				drawSatelliteIcon(canvas, paint);
				drawElevationArc(canvas, paint);
				drawElevationText(canvas);

			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		bounds.left = 0;
		bounds.top = 0;
		bounds.right = w;
		bounds.bottom = h;

		this.center.x = (int) bounds.centerX();
		this.center.y = (int) bounds.centerY();
	}

}
