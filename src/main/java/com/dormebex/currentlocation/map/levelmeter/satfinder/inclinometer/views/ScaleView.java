package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.R;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.compat.DeviceCompat;

@SuppressLint("AppCompatCustomView")
public class ScaleView extends ImageView {

	boolean enabled = false;

	/*
	 * Compass dimensions
	 * 
	 * They are multiplied by the scale factor, which starts at 1.0 and is 
	 * updated by updateScale() when onSizeChanged() is called
	 */
	public int getC_45_DegreeLen() { return (new Float(20.0f * this.scale)).intValue(); }		// Length of the long ticks (every 10°)
	public int getC_DegreeLen() { return (new Float(13.0f * this.scale)).intValue(); }			// Length of the short ticks
	public int getC_FontSize() { return (new Float(24.0f * this.scale)).intValue(); }				// Cardinal direction labels
	public int getC_FontSizeMedium() { return (new Float(18.0f * this.scale/1.3f)).intValue(); }	// Tick labels
	public int getC_FontSizeSmall() { return (new Float(15.0f * this.scale/1.3f)).intValue(); }	// Sub-Cardinal direction labels
	
	private RectF bounds = new RectF(0, 0, 1, 1);	// Eventually get the right window size from onSizeChanged()

	private Point center = new Point();				// The center of the compass

	public Float getRadius() {
		return radius;
	}

	private Float radius = 0.0f;

	public Float getInnerRadius() {
		return innerRadius;
	}

	private Float innerRadius = 0.0f;
	private Float scale = 1.0f;
	
	Double tickAngle;
	
	/**
	 * Constructor invoked when View is created in java
	 */
	public ScaleView(Context context) {
		super(context);
	}

	/**
	 * Constructor invoked when View is inflated
	 */
	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor invoked when View is inflated and a theme is applied
	 */
	public ScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Constructor invoked when View is inflated and API >= 21
	 */
	@SuppressLint("NewApi")
	public ScaleView(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
	}
	
	/**
	 * Selects the length of the ticks for a given angle
	 * 
	 * @param angle of the tick in degrees
	 * @return the tick length
	 */
	private int tickLength(Integer angle) {
		int C_TickRest = 10;
		
		// Multiples of 10° get the long tick and all other angles get the short one.
		if ((angle % C_TickRest) == 0) {
			return getC_45_DegreeLen();
		} else {
			return getC_DegreeLen();
		}
	}
	
	/**
	 * Determines the location of a point in polar notation
	 */
	private Point polarPoint(Double radius, Double angle) {
		Point newPoint = new Point();
		newPoint.x = (int) (center.x + (radius * Math.sin(angle)));
		newPoint.y = (int) (center.y - (radius * Math.cos(angle)));
		
		return newPoint;
	}
	
	/**
	 * Determines the location of a point in polar notation
	 */
	protected Point polarPoint(Float radius, Double angle) {
		return polarPoint(new Double(radius), angle);
	}
	
	/**
	 * Draws a label at a given angle
	 */
	private void drawLabel(Canvas canvas, String label, Float radius, Double angle, Integer fontSize, boolean bOffsetY) {
		Paint paint = getPaint();
		
		paint.setTypeface(Typeface.create("Helvetica", Typeface.NORMAL));
		paint.setTextSize(fontSize);
		paint.setStyle(Style.FILL);

		Rect bounds = new Rect();
		paint.getTextBounds(label, 0, label.length(), bounds);
		
		Integer width = Integer.valueOf(bounds.width());
		Integer height = Integer.valueOf(bounds.height());
		Float x = Float.valueOf(0.0f);
		Float y = Float.valueOf(0.0f);

		x = center.x - (width.floatValue()/2.0f);
		// With bOffsetY the text baseline moves inward by the text height, so labels inside a
		// circle stay inside it.
		y = (bOffsetY) ? (center.y - radius.floatValue()+height.floatValue()) : (center.y - radius.floatValue());
		
		canvas.save();
		// Rotating the canvas around the center lets every label be drawn straight above the
		// center and then turned to its bearing in degrees.
		canvas.rotate(new Float(angle.doubleValue()), center.x, center.y);
		canvas.drawText(label, x, y, paint);
		canvas.restore();
	}
	
	protected void updateScale() {
        android.graphics.Point screenSize = getScreenSize();
        
        // Scale is chosen from the full display width, not the view width, and is never reset when
        // the width drops below 720 px.
        if (screenSize.x >= 1440) {
        	// Very high resolution
        	this.scale = 2.5f;
        } else if (screenSize.x >= 1020) {
        	// Normal high resolution
        	this.scale = 2.0f;
        } else if (screenSize.x >= 720) {
        	// Median resolution
        	this.scale = 1.5f;
        } else {
            // Small resolution: no need to change anything
        }
	}

	void drawTicks(Canvas canvas) {
		Paint compassPaint = getPaint();
		int delta = 1;
		
		// Loop runs to 360 inclusive, and only even degrees are drawn, giving one tick every 2°;
		// 0° and 360° fall on the same spot.
		for (int i = 0; i < 360+delta; i++) {

			if (i % 2 == 0)
			{
				// Degrees are turned into radians for polarPoint.
				tickAngle = new Double((i * Math.PI/180.0f)); 

				Integer cTicklen = tickLength(i);			

				Point p1 = polarPoint(radius, tickAngle);
				Point p2 = polarPoint(radius - cTicklen, tickAngle);
	
				canvas.drawLine(p2.x, p2.y, p1.x, p1.y, compassPaint);
			}	
		}
		canvas.drawCircle(center.x, center.y, radius, compassPaint);		
	}

	void drawCrosshair(Canvas canvas) {
		Paint compassPaint = getPaint();
		Point cp1 = new Point();
		Point cp2 = new Point();
	
		int cOffset = 3;
		
		// Vertical line, lower half
		cp1= polarPoint(-radius + cOffset*getC_45_DegreeLen(), 0.0);
		cp2 = polarPoint(-2.5f*getC_45_DegreeLen(), 0.0);
		canvas.drawLine(cp1.x,cp1.y, cp2.x, cp2.y, compassPaint);
		// Vertical line, upper half
		cp1 = polarPoint(radius - cOffset*getC_45_DegreeLen(), 0.0);
		cp2 = polarPoint(2.5f*getC_45_DegreeLen(), 0.0);
		canvas.drawLine(cp1.x,cp1.y, cp2.x, cp2.y, compassPaint);
		
		// Horizontal line, left half
		cp1= polarPoint(-radius + cOffset*getC_45_DegreeLen(), Math.PI/2.0d);
		// Negative radius with angle PI/2 points to the left.
		cp2 = polarPoint(-2.0f*getC_45_DegreeLen(), Math.PI/2.0d);
		canvas.drawLine(cp1.x,cp1.y, cp2.x, cp2.y, compassPaint);
		// Horizontal line, right half
		cp1 = polarPoint(radius - cOffset*getC_45_DegreeLen(), Math.PI/2.0d);
		cp2 = polarPoint(2.0f*getC_45_DegreeLen(), Math.PI/2.0d);
		canvas.drawLine(cp1.x,cp1.y, cp2.x, cp2.y, compassPaint);

	}
	
	void drawCompassLabels(Canvas canvas) {
		// Set up labels for main directions
		Resources resources = getContext().getResources();
		Pair<CharSequence,Integer> labels[] = new Pair[] {
			new Pair<CharSequence,Integer>(resources.getText(R.string.N), getC_FontSize()),	//  0°
			new Pair<CharSequence,Integer>(resources.getText(R.string.NNO), getC_FontSizeSmall()), // 22,5°
			new Pair<CharSequence,Integer>(resources.getText(R.string.NO), getC_FontSizeMedium()), // 45°
			new Pair<CharSequence,Integer>(resources.getText(R.string.ONO), getC_FontSizeSmall()), // 67,5°
			new Pair<CharSequence,Integer>(resources.getText(R.string.O), getC_FontSize()),	// 90°
			new Pair<CharSequence,Integer>(resources.getText(R.string.OSO), getC_FontSizeSmall()), // 112,5°
			new Pair<CharSequence,Integer>(resources.getText(R.string.SO), getC_FontSizeMedium()), // 135°
			new Pair<CharSequence,Integer>(resources.getText(R.string.SSO), getC_FontSizeSmall()), // 157,5°
			new Pair<CharSequence,Integer>(resources.getText(R.string.S), getC_FontSize()),	// 180°
			new Pair<CharSequence,Integer>(resources.getText(R.string.SSW), getC_FontSizeSmall()),	// 202,5°
			new Pair<CharSequence,Integer>(resources.getText(R.string.SW), getC_FontSizeMedium()), // 225°
			new Pair<CharSequence,Integer>(resources.getText(R.string.WSW), getC_FontSizeSmall()),// 247,5°
			new Pair<CharSequence,Integer>(resources.getText(R.string.W), getC_FontSize()), // 270°
			new Pair<CharSequence,Integer>(resources.getText(R.string.WNW), getC_FontSizeSmall()), // 292,5°
			new Pair<CharSequence,Integer>(resources.getText(R.string.NW), getC_FontSizeMedium()), // 315°
			new Pair<CharSequence,Integer>(resources.getText(R.string.NNW), getC_FontSizeSmall()), // 337,5°
		};
		
		// Draw main direction labels
		for (int labelIndex = 0; labelIndex < labels.length; labelIndex++) {
			// Sixteen labels at 22.5° apart, placed just outside the tick circle; the cast to
			// String assumes getText returns a String.
			drawLabel(canvas, (String) labels[labelIndex].first, radius + 4.0f, labelIndex*22.5d, labels[labelIndex].second, false);
		}
		
		// Draw tick labels, one every 20°
		for (int labelIndex = 0; labelIndex < 18; labelIndex++) {
			// Eighteen numeric labels at 0, 20 ... 340, drawn just inside the long ticks with the
			// inward baseline offset.
			drawLabel(canvas, String.format("%.0f", (double) labelIndex*20), innerRadius - 4, labelIndex*20.0d, getC_FontSizeMedium(), true);
		}
	}

	/**
	 * Creates a Paint object with the correct settings
	 * 
	 * @return the useful Paint object
	 */
	
	Paint getPaint() {
		Paint compassPaint = new Paint();
		
		compassPaint.setColor(DeviceCompat.getScaleColor());
		compassPaint.setAntiAlias(true);
		compassPaint.setStyle(Style.STROKE);
		compassPaint.setStrokeWidth(2);
		
		compassPaint.setAlpha(255);
		
		return compassPaint;
	}

	Point getScreenSize(){
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        
        display.getSize(size);
        return size;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		this.drawTicks(canvas);
		this.drawCrosshair(canvas);
		this.drawCompassLabels(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Update scale attributes
		this.updateScale();
		
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = w;
		bounds.bottom = h;
		
		this.center.x = (int) bounds.centerX();
		this.center.y = (int) bounds.centerY();

		// Radius fits the smaller side, less a margin that scales too; e.g. 1080x1500 at scale 2.0
		// gives 540 - 60 = 480.
		this.radius = Math.min(bounds.height(), bounds.width())/2.0f - getRadiusOffset();
		// Inner radius is the inner end of the long ticks, so tick labels sit just inside them.
		this.innerRadius = radius - getC_45_DegreeLen();
	}

	public int getRadiusOffset(){
		return (new Float(45 * scale / 1.5f)).intValue();
	}
}
