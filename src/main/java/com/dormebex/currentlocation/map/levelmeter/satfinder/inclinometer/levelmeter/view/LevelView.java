package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.sensor.TiltReading;

import java.util.Locale;

/**
 * The level's vial: a bubble that moves to the high side as the device tilts, with the angles
 * written below it.
 */
@SuppressLint("AppCompatCustomView")
public class LevelView extends TextView {
    /** Tilt in degrees at which the bubble reaches the rim. */
    private static final float FULL_SCALE = 10f;

    private final Paint vialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only X and Y steer the bubble, while Z appears only in the text.
     */
    private float axisX, axisY;

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vialPaint.setColor(0xFF9CCC65);
        bubblePaint.setColor(0xFFF1F8E9);
    }

    public void onTilt(TiltReading reading, float axisX, float axisY, float axisZ) {
        this.axisX = axisX;
        this.axisY = axisY;
        // Locale.US keeps a dot as the decimal sign whatever the device language.
        setText(String.format(Locale.US, "X %.1f°   Y %.1f°   Z %.1f°", axisX, axisY, axisZ));
        // setText alone would not move the bubble, which is drawn in onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // For a 400×300 view: centre (200, 150), radius 120, bubble 24, travel 96. An axisX of 5°
        // moves the bubble 48 px right, and 10° or more puts it at the rim.
        float radius = Math.min(centerX, centerY) * 0.8f;
        float bubbleRadius = radius / 5f;
        float travel = radius - bubbleRadius;
        canvas.drawCircle(centerX, centerY, radius, vialPaint);
        // The bubble rises to the high side: left when the right edge dips (axisX below zero),
        // down the screen when the top edge dips.
        canvas.drawCircle(centerX + clamp(axisX / FULL_SCALE) * travel,
                centerY - clamp(axisY / FULL_SCALE) * travel, bubbleRadius, bubblePaint);
        // The text is drawn last, so it lies over the vial.
        super.onDraw(canvas);
    }

    private static float clamp(float value) {
        return Math.max(-1f, Math.min(1f, value));
    }
}
