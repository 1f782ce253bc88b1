package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.compat.DeviceCompat;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.exception.LocationException;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.LocationHolder;
import com.google.android.gms.maps.GoogleMap;

/**
 * The satellite finder's compass dial. It can be clipped to a circle with a border, and it marks
 * the chosen satellite on the dial at the satellite's azimuth, so the mark turns with the dial.
 */
public class CompassView extends ScaleView {

    /**
     * By default the dial is square, unclipped, and has no border.
     */
    private boolean shapeCircle = false;
    private boolean showBorder = false;
    private int borderWidth = 0;
    private LocationHolder tracker;
    private Bitmap satelliteIcon;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeCircle(boolean shapeCircle) {
        this.shapeCircle = shapeCircle;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    /**
     * Ties the dial to the map under it and to the holder whose satellite it marks.
     */
    public void attachMap(GoogleMap map, LocationHolder tracker) throws LocationException {
        this.tracker = tracker;
        refresh();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float outerRadius = Math.min(centerX, centerY);
        // save and restore keep the clip to the dial and the satellite mark, so the border is
        // drawn outside the clip.
        canvas.save();
        if (shapeCircle) {
            Path circle = new Path();
            circle.addCircle(centerX, centerY, outerRadius, Path.Direction.CW);
            canvas.clipPath(circle);
        }
        super.onDraw(canvas);
        // The mark appears only once attachMap has supplied a holder and a satellite has been
        // chosen.
        if (tracker != null && tracker.getSatellite() != null) {
            drawSatellite(canvas);
        }
        canvas.restore();
        if (showBorder) {
            Paint border = getPaint();
            border.setStrokeWidth(borderWidth);
            // The stroke is centred on the path, so drawing half a border width inside the rim
            // keeps it within the circle. For example, a radius of 100 with width 8 gives a circle
            // at 96, with the stroke spanning 92 to 100.
            canvas.drawCircle(centerX, centerY, outerRadius - borderWidth / 2f, border);
        }
    }

    private void drawSatellite(Canvas canvas) {
        if (satelliteIcon == null) {
            // The icon is decoded on the first draw that needs it, then reused.
            satelliteIcon = BitmapFactory.decodeResource(getResources(), DeviceCompat.getSatelliteDrawableId());
        }
        // Bearing clockwise from north, on the ring just inside the tick labels.
        Point mark = polarPoint(getInnerRadius() - getC_45_DegreeLen(), Math.toRadians(tracker.getSatelliteAzimuth()));
        // Half the icon's size is subtracted so that its centre sits on the mark.
        canvas.drawBitmap(satelliteIcon, mark.x - satelliteIcon.getWidth() / 2f, mark.y - satelliteIcon.getHeight() / 2f, null);
    }
}
