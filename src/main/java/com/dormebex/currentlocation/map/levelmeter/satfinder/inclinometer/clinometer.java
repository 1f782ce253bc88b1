/*
 * Draws a square two-axis tilt gauge in which roll turns the whole face and pitch slides a ladder
 * of ticks up and down. Raw angles come in through setSensorReadings, have the calibration zeros
 * subtracted, and become targets. Each onDraw calls stepAngles, which eases the shown angles
 * toward those targets and invalidates again, so redraws repeat until the motion settles.
 * buildGeometry sizes every rect, path and paint from viewSize and must run before drawing.
 * rebuildBackground caches the static roll scale and ring in a bitmap that onDraw blits first. An
 * optional TiltSensor is registered on attach and unregistered on detach.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Drawing happens in the ordinary onDraw pass, not on a SurfaceHolder thread, so invalidate() is
 * what schedules each animation frame.
 */
public final class clinometer extends SurfaceView {



    // — Layout
    private int defaultSize = 1080;
    /**
     * Fraction of viewSize taken by the outer bezel; for example 0.07 × 1080 gives 75.6 px. It
     * insets scaleArcRect by half of this on each side.
     */
    private float bezelRatio = 0.07f;
    /**
     * Extra fraction of viewSize between the bezel and the inner ring, added into the ring,
     * circle, vignette, horizon and pointer offsets.
     */
    private float ringGapRatio = 0.05f;

    // — Precalculated/cached values
    private Bitmap backgroundBitmap = null;
    /**
     * Interleaved x,y glyph positions for drawPosText, one pair per character: three pairs for
     * whole-degree text such as "-12". They are filled only on API levels above JELLY_BEAN.
     */
    private float[] rollReadoutPosA = new float[6];
    private float[] pitchReadoutPosA = new float[6];
    /**
     * Four x,y pairs for one-decimal text such as "-3.5". The slot for the decimal point sits
     * slightly right of the matching A slot, and the glyphs before it are pushed left by a
     * padding.
     */
    private float[] rollReadoutPosB = new float[8];
    private float[] pitchReadoutPosB = new float[8];
    /**
     * One x,y pair per letter of the fixed labels: four for "ROLL" and, in pitchLabelPos, five for
     * "PITCH".
     */
    private float[] rollLabelPos = new float[8];
    private float[] pitchLabelPos = new float[10];

    // — Colors
    private int scaleArcColor = 0xFF4060FF;
    /**
     * setColors always copies scaleArcColor into this field, so the ring and the scale arcs share
     * one color.
     */
    private int ringColor = 0xFF4060FF;
    private int pitchTickColor = 0xFFF0F0F0;
    private int rollTickColor = 0xFFF0F0F0;
    private int horizonColor = 0xFFF0F0F0;
    private int textColor = 0xFFF0F0F0;
    /**
     * Pointer fill below the caution threshold. Its alpha of 0x1F leaves it mostly see-through,
     * while the opaque outline color marks the shape.
     */
    private int pointerDefaultColor = 0x1FF0F0F0;
    private int pointerOutlineColor = 0xFFFF0000;
    /**
     * Pointer fills for level 1 (caution) and level 2 (alert), chosen per axis in drawReadouts.
     */
    private int cautionPointerColor = 0xBDBE7F00;
    private int alertPointerColor = 0xBDFF0000;
    /**
     * Tick colors for ticks at or beyond the caution and alert thresholds. Roll ticks are baked
     * into the background bitmap, so changes to them show only after rebuildBackground.
     */
    private int rollWarnTickColor = 0xFFBE7F00;
    private int rollAlertTickColor = 0xFFFF0000;
    private int pitchWarnTickColor = 0xFFBE7F00;
    private int pitchAlertTickColor = 0xFFFF0000;

    // — UI
    // — Painter objects
    private Paint backgroundPaint;
    /**
     * Every paint is created or reset in buildGeometry, and its stroke width, text size and shadow
     * scale with viewSize. Any setting changed elsewhere is lost on the next buildGeometry call.
     */
    private Paint labelPaint;
    private Paint pitchTickPaint;
    private Paint rollTickPaint;
    private Paint horizonPaint;
    private Paint readoutPaint;
    private Paint scaleArcPaint;
    private Paint pointerFillPaint;
    private Paint pointerOutlinePaint;
    /**
     * Unlike the other paints, this one is replaced with a new object on each buildGeometry call.
     * Its radial shader darkens the pitch ladder toward the edge of vignetteRect.
     */
    private Paint vignettePaint;
    private Paint ringPaint;
    // — Paths
    private Path rollPointerPath;
    private Path pitchPointerPath;
    /**
     * Outline of the fixed horizon band, drawn on the rotated canvas so it tilts with roll.
     */
    private Path horizonPath;
    private Path leftScaleArc;
    private Path rightScaleArc;
    // — Objects
    private float viewSize;
    /**
     * Used to reach the app assets when the label typeface is loaded.
     */
    private Context appContext = null;
    /**
     * Loaded from assets only once and kept across later buildGeometry calls. The readout paint
     * and the label paint share it.
     */
    private Typeface labelTypeface = null;
    // — Layout and drawing
    private RectF innerCircleRect;
    /**
     * Bounds of the two 90° roll scale arcs, inset 3% of viewSize on each side.
     */
    private RectF outerArcRect;
    /**
     * Bounds of the darkening oval drawn over the pitch ticks. It is 1% of viewSize larger on each
     * side than innerCircleRect.
     */
    private RectF vignetteRect;
    /**
     * Circle on which the roll ticks start. Each tick is drawn inward from its left edge.
     */
    private RectF scaleArcRect;
    /**
     * Bounds of the stroked ring. The pitch ticks must also fall inside it, less a 1% margin.
     */
    private RectF innerRingRect;

    /**
     * Limits in degrees on the shown angles; stepAngles clamps rollAngle and pitchAngle to ±these
     * values after each step.
     */
    private float maxRoll = 90;
    private float maxPitch = 90;

    /**
     * Thresholds in degrees, compared against the absolute angle with >=. With these defaults a
     * pitch of 20 counts as caution and 35 as alert. The same values color both the ticks and the
     * pointers.
     */
    private float pitchCautionThreshold = 20;
    private float rollCautionThreshold = 20;

    private float pitchAlertThreshold = 35;
    private float rollAlertThreshold = 30;


    /**
     * Optional source of sensor data, which may stay null. It is told to register and unregister
     * with the window lifecycle and is passed sensorValues on every frame.
     */
    private TiltSensor orientationListener = null;

    // — Animation
    private int rollLevel = 0;
    /**
     * Alert level per axis: 0 for normal, 1 for caution, 2 for alert. Only stepAngles sets these
     * levels, and drawReadouts reads them to pick the pointer fill.
     */
    private int pitchLevel = 0;
    /**
     * Latest raw readings in the order roll, pitch, azimuth. calibrate takes indexes 0 and 1 as
     * the new zeros.
     */
    private float[] sensorValues = new float[3];
    /**
     * Angles currently drawn. Each frame moves them toward targetPitch and targetRoll, which hold
     * the raw readings minus the zero offsets.
     */
    private float pitchAngle = 0f;
    private float rollAngle = 0f;
    private float targetPitch = 0f;
    private float targetRoll = 0f;
    /**
     * Raw readings that count as level. They are subtracted in setSensorReadings and also rotate
     * the baked roll scale.
     */
    private float zeroPitch = 0f;
    private float zeroRoll = 0f;


    /**
     * Value 0 draws the ring and the inner disk into the background bitmap; any other value leaves
     * them out.
     */
    private int renderMode = 0;

    /**
     * Becomes true once onSizeChanged has sized the view and false on detach. setColors rebuilds
     * the bitmap only while it is true.
     */
    private boolean attached = false;


    /*************************
     * class initialization
     *************************/
    /**
     * Instantiate a new clinometer.
     *
     * @param context The current View context.
     */
    public clinometer(Context context) {
        super(context);
        // Before layout getWidth() is 0, so this first buildGeometry pass sizes everything for
        // defaultSize. onSizeChanged later redoes it at the real size.
        initView(context, null);
    }

    /**
     * Create a new clinometer.
     *
     * @param context The current View context.
     * @param attrs   The attributes to apply.
     */
    public clinometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same setup as the one-argument constructor; attrs are passed on but not read here.
        initView(context, attrs);
    }

    /**
     * Instantiate a new clinometer.
     *
     * @param context  The current View context.
     * @param attrs    The attributes to apply.
     * @param defStyle The style to apply.
     */
    public clinometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Same setup; defStyle goes only to the superclass.
        initView(context, attrs);
    }


    /**
     * Maps a pitch in degrees to a y coordinate inside innerCircleRect using sin(2·degrees), so
     * ±45° reach its bottom and top edges. For example, at viewSize 1080 the rect spans 270 to 810
     * with its centre at 540, and 15° gives sin 30° = 0.5, so y = 540 + 0.5 × 270 = 675. Positive
     * angles map downward.
     */
    private float angleToScreenY(float degrees) {
        float scaleRatio = (float) Math.sin(Math.toRadians(degrees) * 2f);
        return innerCircleRect.top + innerCircleRect.height() / 2 + scaleRatio * innerCircleRect.height() / 2;
    }

    /**
     * Determine the desired size of this clinometer.
     *
     * @param mode The MeasureSpec mode to work with.
     * @param size The MeasureSpec size to work with.
     * @return The size of the Clinometer.
     */
    private int measureDimension(int mode, int size) {
        // AT_MOST and EXACTLY both take the offered size, while UNSPECIFIED falls back to
        // defaultSize (1080). onMeasure then keeps the smaller of the two sides.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            return defaultSize;
        }
    }

    /**
     * Sets up the layer type and drawing flag, then builds the first geometry. A null context
     * leaves appContext unset.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (context != null) {
            appContext = context;
        }

        // Switch to a software layer, looked up reflectively
        try {
            // getMethod finds public methods inherited through the runtime class, so it reaches
            // View.setLayerType. If the lookup or the call fails, the exception is either ignored
            // or printed, and the view carries on with its default layer.
            Method mSetLayerType = this.getClass().getMethod("setLayerType", int.class, Paint.class);
            // The software layer makes this view render on the CPU, where the shadow layers set on
            // the path and line paints are drawn. The null Paint argument means no layer paint is
            // applied.
            mSetLayerType.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
        } catch (NoSuchMethodException e) {
            // setLayerType not available
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // SurfaceView marks itself as not drawing, so without this onDraw would never run.
        setWillNotDraw(false);

        // Needed before the first draw, because the paints and rects read in onDraw and setColors
        // are created here.
        buildGeometry();

    }


    /**
     * Draw the static parts of this clinometer.
     *
     * @param canvas The Canvas to work with.
     */
    private void drawBackground(Canvas canvas) {
        // When the bitmap is missing, this frame only rebuilds it and draws no background. Later
        // frames blit it at the origin.
        if (backgroundBitmap == null) {

            Log.w("Inclinometer", "Background not created");

            rebuildBackground();
        } else {
            canvas.drawBitmap(backgroundBitmap, 0, 0, backgroundPaint);
        }
    }

    /**
     * Draws the roll scale into the background bitmap. Two 90° arcs centred on 180° (left) and 0°
     * (right) are shifted by zeroRoll, then 31 ticks are laid along each arc. A tick is a short
     * horizontal line inward from the left edge of scaleArcRect at mid-height, so its place on the
     * dial depends only on how far the canvas has been rotated.
     */
    private void drawRollScale(Canvas canvas) {



        // Left arc
        canvas.drawArc(outerArcRect, 135 + zeroRoll, 90, false, scaleArcPaint);
        // Right arc
        canvas.drawArc(outerArcRect, 315 + zeroRoll, 90, false, scaleArcPaint);

        // The rotate that follows turns the 9 o'clock tick spot by -225 + zeroRoll to 315° +
        // zeroRoll. Each loop then steps 3° per tick, so i = -15..15 covers 90° with i = 0 at 0°.
        // The restore at the end leaves the bitmap canvas unrotated.
        canvas.save();
        // Rotate to top
        canvas.rotate(-225 + zeroRoll, viewSize * .5f, viewSize * .5f);

        // Base width, kept so the thicker centre tick (2.2×) can be undone for the ticks after it.
        float subTickStrokeWidth = rollTickPaint.getStrokeWidth();


        // Left arc sub ticks
        for (int i = -15; i <= 15; i += 1) {

            if (i == 0) {
                rollTickPaint.setStrokeWidth(subTickStrokeWidth * 2.2f);
            } else {
                rollTickPaint.setStrokeWidth(subTickStrokeWidth);
            }

            // Each step is 3°, so tick values run from -45 to 45. With the default thresholds of
            // 20 and 30, |21|, |24| and |27| get the caution color, and |30| to |45| get the alert
            // color.
            int tickAngle = i * 3;

            if (Math.abs(tickAngle) >= rollAlertThreshold) {
                rollTickPaint.setColor(rollAlertTickColor);
            } else if (Math.abs(tickAngle) >= rollCautionThreshold) {
                rollTickPaint.setColor(rollWarnTickColor);
            } else {
                rollTickPaint.setColor(rollTickColor);
            }
            canvas.drawLine(scaleArcRect.left, viewSize * .5f, scaleArcRect.left + viewSize * 0.05f, viewSize * .5f, rollTickPaint);
            // After the 31st tick the total rotation is 93°; the extra 87° that follows brings it
            // to 180°, so the second loop starts at 135° + zeroRoll and its i = 0 tick lands on
            // 180°.
            canvas.rotate(3f, viewSize * .5f, viewSize * .5f);

        }

        // Rotate to the right arc
        canvas.rotate(87, viewSize * .5f, viewSize * .5f);

        // Right arc sub ticks
        for (int i = -15; i <= 15; i += 1) {
            // Mirror of the first loop on the opposite side, with the same width and threshold
            // rules.
            if (i == 0) {
                rollTickPaint.setStrokeWidth(subTickStrokeWidth * 2.2f);
            } else {
                rollTickPaint.setStrokeWidth(subTickStrokeWidth);
            }

            int tickAngle = i * 3;


            if (Math.abs(tickAngle) >= rollAlertThreshold) {
                rollTickPaint.setColor(rollAlertTickColor);
            } else if (Math.abs(tickAngle) >= rollCautionThreshold) {
                rollTickPaint.setColor(rollWarnTickColor);
            } else {
                rollTickPaint.setColor(rollTickColor);
            }


            canvas.drawLine(scaleArcRect.left, viewSize * .5f, scaleArcRect.left + viewSize * 0.05f, viewSize * .5f, rollTickPaint);
            canvas.rotate(3f, viewSize * .5f, viewSize * .5f);
        }
        canvas.restore();
    }

    /**
     * Frees the old bitmap, then allocates a new ARGB_8888 bitmap at the current view size, which
     * starts transparent. It paints the roll scale, plus the ring when renderMode is 0. It does
     * not re-run buildGeometry, so the rects must already match getWidth().
     */
    private void rebuildBackground() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(backgroundBitmap);
        // Only the width is used because onMeasure keeps the view square.
        viewSize = getWidth();
        drawRollScale(backgroundCanvas);
        if (renderMode == 0) {
            drawRing(backgroundCanvas);
        }
    }


    /**
     * Strokes the ring on innerRingRect, then fills innerCircleRect with the same color. The style
     * change is needed because the shared paint is built as STROKE.
     */
    private void drawRing(Canvas canvas) {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(viewSize * .01f);
        canvas.drawOval(innerRingRect, ringPaint);

        ringPaint.setStyle(Paint.Style.FILL);
        canvas.drawOval(innerCircleRect, ringPaint);
    }

    /**
     * Creates each geometry object once and resets it on later calls, so repeated calls from the
     * constructor and onSizeChanged reuse it. Every coordinate is a fraction of viewSize. At 1080
     * the insets give outerArcRect 32.4–1047.6, scaleArcRect 48.6–1031.4, innerRingRect
     * 151.2–928.8, vignetteRect 259.2–820.8 and innerCircleRect 270–810.
     */
    private void buildGeometry() {
        // A width of 0 before layout falls back to defaultSize, so the objects are never built
        // with zero size.
        viewSize = getWidth();
        if (viewSize == 0) {
            viewSize = defaultSize;
        }

        if (outerArcRect == null) {
            outerArcRect = new RectF(.03f * viewSize, .03f * viewSize, viewSize * .97f, viewSize * .97f);
        } else {
            outerArcRect.set(.03f * viewSize, .03f * viewSize, viewSize * .97f, viewSize * .97f);
        }

        if (scaleArcPaint == null) {
            scaleArcPaint = new Paint();
        } else {
            scaleArcPaint.reset();
        }
        scaleArcPaint.setAntiAlias(true);
        scaleArcPaint.setColor(scaleArcColor);
        scaleArcPaint.setStrokeWidth(viewSize * .01f);
        scaleArcPaint.setStyle(Paint.Style.STROKE);

        if (scaleArcRect == null) {
            scaleArcRect = new RectF((.01f + (bezelRatio / 2)) * viewSize,
                    (.01f + (bezelRatio / 2)) * viewSize,
                    (.99f - (bezelRatio / 2)) * viewSize,
                    (.99f - (bezelRatio / 2)) * viewSize);
        } else {
            scaleArcRect.set((.01f + (bezelRatio / 2)) * viewSize,
                    (.01f + (bezelRatio / 2)) * viewSize,
                    (.99f - (bezelRatio / 2)) * viewSize,
                    (.99f - (bezelRatio / 2)) * viewSize);
        }


        if (leftScaleArc == null) {
            leftScaleArc = new Path();
        } else {
            leftScaleArc.reset();
        }
        leftScaleArc.addArc(scaleArcRect, 131.25f, 97.5f);

        if (rightScaleArc == null) {
            rightScaleArc = new Path();
        } else {
            rightScaleArc.reset();
        }
        rightScaleArc.addArc(scaleArcRect, -48.75f, 97.5f);

        if (innerRingRect == null) {
            innerRingRect = new RectF((.01f + bezelRatio + ringGapRatio + .01f) * viewSize,
                    (.01f + bezelRatio + ringGapRatio + .01f) * viewSize,
                    (.99f - bezelRatio - ringGapRatio - .01f) * viewSize,
                    (.99f - bezelRatio - ringGapRatio - .01f) * viewSize);
        } else {
            innerRingRect.set((.01f + bezelRatio + ringGapRatio + .01f) * viewSize,
                    (.01f + bezelRatio + ringGapRatio + .01f) * viewSize,
                    (.99f - bezelRatio - ringGapRatio - .01f) * viewSize,
                    (.99f - bezelRatio - ringGapRatio - .01f) * viewSize);
        }

        if (innerCircleRect == null) {
            innerCircleRect = new RectF((.01f + bezelRatio + ringGapRatio + .12f) * viewSize,
                    (.01f + bezelRatio + ringGapRatio + .12f) * viewSize,
                    (.99f - bezelRatio - ringGapRatio - .12f) * viewSize,
                    (.99f - bezelRatio - ringGapRatio - .12f) * viewSize);
        } else {
            innerCircleRect.set((.01f + bezelRatio + ringGapRatio + .12f) * viewSize,
                    (.01f + bezelRatio + ringGapRatio + .12f) * viewSize,
                    (.99f - bezelRatio - ringGapRatio - .12f) * viewSize,
                    (.99f - bezelRatio - ringGapRatio - .12f) * viewSize);
        }

        if (vignetteRect == null) {
            vignetteRect = new RectF((.01f + bezelRatio + ringGapRatio + .11f) * viewSize,
                    (.01f + bezelRatio + ringGapRatio + .11f) * viewSize,
                    (.99f - bezelRatio - ringGapRatio - .11f) * viewSize,
                    (.99f - bezelRatio - ringGapRatio - .11f) * viewSize);
        } else {
            vignetteRect.set((.01f + bezelRatio + ringGapRatio + .11f) * viewSize,
                    (.01f + bezelRatio + ringGapRatio + .11f) * viewSize,
                    (.99f - bezelRatio - ringGapRatio - .11f) * viewSize,
                    (.99f - bezelRatio - ringGapRatio - .11f) * viewSize);
        }

        if (ringPaint == null) {
            ringPaint = new Paint();
        } else {
            ringPaint.reset();
        }
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(viewSize * .01f);

        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
        } else {
            backgroundPaint.reset();
        }
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xFF000000);
        backgroundPaint.setStyle(Paint.Style.FILL);


        if (horizonPaint == null) {
            horizonPaint = new Paint();
        } else {
            horizonPaint.reset();
        }
        horizonPaint.setAntiAlias(true);
        horizonPaint.setColor(horizonColor);
        horizonPaint.setShadowLayer(viewSize * .015f, viewSize * .005f, viewSize * .008f, 0x7F000000);
        horizonPaint.setStrokeWidth(viewSize * .01f);
        horizonPaint.setStyle(Paint.Style.STROKE);


        if (horizonPath == null) {
            horizonPath = new Path();
        } else {
            horizonPath.reset();
        }
        // The left x is 0.1265·viewSize, and the left tip is at 0.065·viewSize, against the bezel.
        // This traces a triangle pointing outward, then the band's top edge at y 0.445 across to x
        // 0.8735, then a matching right-hand triangle with its tip at 0.935. The two sides mirror
        // about the centre.
        horizonPath.moveTo((.02f + bezelRatio + ringGapRatio - .01f - .0035f) * viewSize, .445f * viewSize);
        horizonPath.lineTo((.02f + bezelRatio + ringGapRatio - .01f - .0035f) * viewSize, .555f * viewSize);
        horizonPath.lineTo((.02f + (bezelRatio / 2) + .01f) * viewSize, .5f * viewSize);
        horizonPath.lineTo((.02f + bezelRatio + ringGapRatio - .01f - .0035f) * viewSize, .445f * viewSize);
        horizonPath.lineTo((.98f - bezelRatio - ringGapRatio + .01f + .0035f) * viewSize, .445f * viewSize);
        horizonPath.lineTo((.98f - (bezelRatio / 2) - .01f) * viewSize, .5f * viewSize);
        horizonPath.lineTo((.98f - bezelRatio - ringGapRatio + .01f + .0035f) * viewSize, .555f * viewSize);
        horizonPath.lineTo((.98f - bezelRatio - ringGapRatio + .01f + .0035f) * viewSize, .445f * viewSize);

        // A separate bottom stroke at y 0.5587 closes the horizon band below the triangles.
        horizonPath.moveTo((.98f - bezelRatio - ringGapRatio + .01f + .0035f) * viewSize, .5587f * viewSize);
        horizonPath.lineTo((.02f + bezelRatio + ringGapRatio - .01f - .0035f) * viewSize, .5587f * viewSize);


        if (pointerFillPaint == null) {
            pointerFillPaint = new Paint();
        } else {
            pointerFillPaint.reset();
        }
        pointerFillPaint.setAntiAlias(true);
        pointerFillPaint.setColor(pointerDefaultColor);
        pointerFillPaint.setStrokeWidth(viewSize * .005f);
        pointerFillPaint.setStyle(Paint.Style.FILL);
        // The same soft shadow is used on several paints: radius 1.5% of viewSize, offset (0.5%,
        // 0.8%), in half-transparent black.
        pointerFillPaint.setShadowLayer(viewSize * .015f, viewSize * .005f, viewSize * .008f, 0x7F000000);

        if (pointerOutlinePaint == null) {
            pointerOutlinePaint = new Paint();
        } else {
            pointerOutlinePaint.reset();
        }
        pointerOutlinePaint.setAntiAlias(true);
        pointerOutlinePaint.setColor(pointerOutlineColor);
        pointerOutlinePaint.setStrokeWidth(viewSize * .005f);
        pointerOutlinePaint.setStyle(Paint.Style.STROKE);
        pointerOutlinePaint.setShadowLayer(viewSize * .015f, viewSize * .005f, viewSize * .008f, 0x7F000000);


        if (rollPointerPath == null) {
            rollPointerPath = new Path();
        } else {
            rollPointerPath.reset();
        }
        // The roll pointer is a stem from the bezel (x 0.065) to 0.14, then a box from x 0.14 to
        // 0.32 and y 0.452 to 0.525. The box centre, 0.23, is where the ROLL label is centred, and
        // the readout's right edge is at 0.30, inside the box.
        rollPointerPath.moveTo((0.02f + (bezelRatio / 2) + .01f) * viewSize, .5f * viewSize);
        rollPointerPath.lineTo((0.02f + bezelRatio + ringGapRatio) * viewSize, .5f * viewSize);

        rollPointerPath.lineTo((0.02f + bezelRatio + ringGapRatio) * viewSize, .452f * viewSize);
        rollPointerPath.lineTo((0.02f + bezelRatio + ringGapRatio + .18f) * viewSize, .452f * viewSize);
        rollPointerPath.lineTo((0.02f + bezelRatio + ringGapRatio + .18f) * viewSize, .525f * viewSize);
        rollPointerPath.lineTo((0.02f + bezelRatio + ringGapRatio) * viewSize, .525f * viewSize);
        rollPointerPath.lineTo((0.02f + bezelRatio + ringGapRatio) * viewSize, .5f * viewSize);


        if (pitchPointerPath == null) {
            pitchPointerPath = new Path();
        } else {
            pitchPointerPath.reset();
        }
        // The pitch pointer is a stem from the centre to x 0.5635, then a box to 0.7435 at the
        // same heights as the roll box. Its midpoint, 0.6535, is where the PITCH label is centred.
        pitchPointerPath.moveTo(.5f * viewSize, .5f * viewSize);
        pitchPointerPath.lineTo(.5635f * viewSize, .5f * viewSize);
        pitchPointerPath.lineTo(.5635f * viewSize, .452f * viewSize);
        pitchPointerPath.lineTo(.7435f * viewSize, .452f * viewSize);
        pitchPointerPath.lineTo(.7435f * viewSize, .525f * viewSize);
        pitchPointerPath.lineTo(.5635f * viewSize, .525f * viewSize);
        pitchPointerPath.lineTo(.5635f * viewSize, .5f * viewSize);


        if (pitchTickPaint == null) {
            pitchTickPaint = new Paint();
        } else {
            pitchTickPaint.reset();
        }
        pitchTickPaint.setAntiAlias(true);
        pitchTickPaint.setColor(pitchTickColor);
        pitchTickPaint.setStrokeWidth(viewSize * .005f);
        pitchTickPaint.setStyle(Paint.Style.STROKE);

        if (rollTickPaint == null) {
            rollTickPaint = new Paint();
        } else {
            rollTickPaint.reset();
        }
        rollTickPaint.setAntiAlias(true);
        rollTickPaint.setColor(rollTickColor);
        rollTickPaint.setStrokeWidth(viewSize * .005f);
        rollTickPaint.setStyle(Paint.Style.STROKE);


        if (labelTypeface == null) {
            labelTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/hemihead.ttf");
        }

        if (readoutPaint == null) {
            readoutPaint = new Paint();
        } else {
            readoutPaint.reset();
        }
        readoutPaint.setAntiAlias(true);
        readoutPaint.setColor(textColor);
        readoutPaint.setStrokeWidth(viewSize * .005f);
        readoutPaint.setStyle(Paint.Style.FILL);
        // Readout text is 8% of viewSize, for example 86.4 px at 1080.
        readoutPaint.setTextSize(viewSize * .08f);
        readoutPaint.setTypeface(labelTypeface);
        readoutPaint.setTextAlign(Paint.Align.RIGHT);
        // Applies from API 17 upward; older versions skip linear text, and later code falls back
        // to plain drawText there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            readoutPaint.setLinearText(true);
        }
        readoutPaint.setTextScaleX(1.2f);
        readoutPaint.setShadowLayer(viewSize * .015f, viewSize * .005f, viewSize * .008f, 0x7F000000);
        readoutPaint.setSubpixelText(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // ascent is negative and descent positive, so the absolute value of their sum, scaled
            // by 1.7, gives a per-glyph spacing. Glyph slots are placed this far apart, counting
            // left from the box edge at 0.30·viewSize for roll and 0.7235·viewSize for pitch.
            float textHeight = Math.abs(readoutPaint.ascent() + readoutPaint.descent()) * 1.7f;

            // A fifth of the glyph spacing. It moves the digits before a decimal point further
            // left, so the narrow "." gets its own room.
            float textCharPadding = textHeight / 5f;

            rollReadoutPosA[0] = ((bezelRatio + ringGapRatio + .18f) * viewSize) - textHeight * 2f;
            rollReadoutPosA[1] = viewSize * .515f;

            rollReadoutPosA[2] = ((bezelRatio + ringGapRatio + .18f) * viewSize) - textHeight * 1f;
            rollReadoutPosA[3] = viewSize * .515f;

            rollReadoutPosA[4] = ((bezelRatio + ringGapRatio + .18f) * viewSize);
            rollReadoutPosA[5] = viewSize * .515f;


            rollReadoutPosB[0] = ((bezelRatio + ringGapRatio + .18f) * viewSize) - textHeight * 2f - textCharPadding;
            rollReadoutPosB[1] = viewSize * .515f;

            rollReadoutPosB[2] = ((bezelRatio + ringGapRatio + .18f) * viewSize) - textHeight * 1f - textCharPadding;
            rollReadoutPosB[3] = viewSize * .515f;

            // Decimal-point slot: 0.005·viewSize right of the matching A slot, between the digit
            // before it and the last digit at B[6].
            rollReadoutPosB[4] = ((bezelRatio + ringGapRatio + .185f) * viewSize) - textHeight * 1f;
            rollReadoutPosB[5] = viewSize * .515f;

            rollReadoutPosB[6] = ((bezelRatio + ringGapRatio + .18f) * viewSize);
            rollReadoutPosB[7] = viewSize * .515f;


            pitchReadoutPosA[0] = (viewSize * .7235f) - textHeight * 2f;
            pitchReadoutPosA[1] = viewSize * .515f;

            pitchReadoutPosA[2] = (viewSize * .7235f) - textHeight * 1f;
            pitchReadoutPosA[3] = viewSize * .515f;

            pitchReadoutPosA[4] = (viewSize * .7235f);
            pitchReadoutPosA[5] = viewSize * .515f;


            pitchReadoutPosB[0] = (viewSize * .7235f) - textHeight * 2f - textCharPadding;
            pitchReadoutPosB[1] = viewSize * .515f;

            pitchReadoutPosB[2] = (viewSize * .7235f) - textHeight * 1f - textCharPadding;
            pitchReadoutPosB[3] = viewSize * .515f;

            pitchReadoutPosB[4] = (viewSize * .7285f) - textHeight * 1f;
            pitchReadoutPosB[5] = viewSize * .515f;

            pitchReadoutPosB[6] = (viewSize * .7235f);
            pitchReadoutPosB[7] = viewSize * .515f;

        }

        if (labelPaint == null) {
            labelPaint = new Paint();
        } else {
            labelPaint.reset();
        }
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(textColor);
        labelPaint.setStrokeWidth(viewSize * .0005f);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(viewSize * .025f);
        labelPaint.setTypeface(labelTypeface);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            labelPaint.setLinearText(true);
        }
        labelPaint.setTextScaleX(1.2f);
        labelPaint.setShadowLayer(viewSize * .015f, viewSize * .005f, viewSize * .008f, 0x7F000000);
        labelPaint.setSubpixelText(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

            float textHeight = Math.abs(labelPaint.ascent() + labelPaint.descent()) * 1.7f;


            // The four ROLL letters sit at -1.5, -0.5, +0.5 and +1.5 spacings around x
            // 0.23·viewSize, so the centre-aligned word is centred under the roll box.
            rollLabelPos[0] = ((bezelRatio + .02f + ringGapRatio + .09f) * viewSize) - textHeight * 1.5f;
            rollLabelPos[1] = viewSize * .55f;

            rollLabelPos[2] = ((bezelRatio + .02f + ringGapRatio + .09f) * viewSize) - textHeight * .5f;
            rollLabelPos[3] = viewSize * .55f;

            rollLabelPos[4] = ((bezelRatio + .02f + ringGapRatio + .09f) * viewSize) + textHeight * .5f;
            rollLabelPos[5] = viewSize * .55f;

            rollLabelPos[6] = ((bezelRatio + .02f + ringGapRatio + .09f) * viewSize) + textHeight * 1.5f;
            rollLabelPos[7] = viewSize * .55f;


            // The five PITCH letters sit at -2 to +2 spacings around 0.6535·viewSize, which is the
            // middle of the pitch box.
            pitchLabelPos[0] = (viewSize * .6535f) - textHeight * 2f;
            pitchLabelPos[1] = viewSize * .55f;

            pitchLabelPos[2] = (viewSize * .6535f) - textHeight * 1f;
            pitchLabelPos[3] = viewSize * .55f;

            pitchLabelPos[4] = viewSize * .6535f;
            pitchLabelPos[5] = viewSize * .55f;

            pitchLabelPos[6] = (viewSize * .6535f) + textHeight * 1f;
            pitchLabelPos[7] = viewSize * .55f;

            pitchLabelPos[8] = (viewSize * .6535f) + textHeight * 2f;
            pitchLabelPos[9] = viewSize * .55f;


            float temp = readoutPaint.getTextSize();
            readoutPaint.setTextSize(viewSize * .04f);
            float textWidth = Math.abs(readoutPaint.ascent() + readoutPaint.descent());
            readoutPaint.setTextSize(temp);

        }


        vignettePaint = new Paint();
        vignettePaint.setAntiAlias(true);
        // The gradient is centred on the view with a radius of half the vignetteRect width, 280.8
        // px at 1080, which matches the oval drawPitchScale fills with it.
        vignettePaint.setShader(new RadialGradient(.5f * viewSize, .5f * viewSize, vignetteRect.width() / 2f, new int[]{0x00000000, 0xCF000000, 0xFF000000, 0xFF000000}, new float[]{viewSize * 0.0f, viewSize * 0.98f, viewSize * 0.99f, viewSize * 1.0f}, Shader.TileMode.CLAMP));
        vignettePaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Draw the pitch scale, move up or down when the device is pitched
     *
     * @param canvas
     */
    private void drawPitchScale(Canvas canvas) {

        // Pitch ticks are drawn live every frame, unlike the baked roll scale, so threshold and
        // color changes show on the next draw.
        float subTickStrokeWidth = pitchTickPaint.getStrokeWidth();

        // 29 ticks 5° apart, from -70° to 70°, each moved by pitchAngle. The centre tick is drawn
        // 2.2 times thicker.
        for (int i = -14; i <= 14; i += 1) {

            if (i == 0) {
                pitchTickPaint.setStrokeWidth(subTickStrokeWidth * 2.2f);
            } else {
                pitchTickPaint.setStrokeWidth(subTickStrokeWidth);
            }

            int tickAngle = i * 5;

            if (Math.abs(tickAngle) >= pitchAlertThreshold) {
                pitchTickPaint.setColor(pitchAlertTickColor);
            } else if (Math.abs(tickAngle) >= pitchCautionThreshold) {
                pitchTickPaint.setColor(pitchWarnTickColor);
            } else {
                pitchTickPaint.setColor(pitchTickColor);
            }

            float tickPitch = (i * 5f);
            // The open range (-45, 45) keeps 2·degrees inside (-90, 90), where the sine in
            // angleToScreenY rises steadily, so ticks never fold back. For example, at pitchAngle
            // 10 the 40° tick (now 50) is skipped, and the -50° tick (now -40) lands at 540 -
            // 0.985 × 270 ≈ 274 px at 1080.
            if ((tickPitch + pitchAngle < 45 && tickPitch + pitchAngle > -45)) {


                float y = angleToScreenY(tickPitch + pitchAngle);


                // Ticks are drawn only inside innerRingRect less a 1% margin on top and bottom.
                if (y > innerRingRect.top + viewSize * .01f && y < innerRingRect.bottom - viewSize * .01f) {
                    // Each tick spans 10% of viewSize around the centre; onDraw has already
                    // rotated the canvas for roll.
                    canvas.drawLine(viewSize * .45f, y, viewSize * .55f, y, pitchTickPaint);
                }


            }

        }
        // The vignette is drawn after the ticks so that it darkens them toward the oval's edge.
        canvas.drawOval(vignetteRect, vignettePaint);
    }

    /**
     * Moves each shown angle one step toward its target, clamps it, updates the alert levels and
     * asks for another frame if anything moved. Far from the target it covers a fifth of the gap,
     * so going from 0 toward 10 gives 2, then 3.6, then 4.88 and so on. Within 0.5° it steps a
     * fixed 0.1° (for example 9.7 to 9.8) and stops once the gap is under 0.1°.
     */
    private void stepAngles() {


        boolean dirty = false;

        float rollDistance = rollAngle - targetRoll;
        rollDistance = Math.abs(rollDistance);

        if (rollDistance >= .1f) {
            dirty = true;

            // Dividing the signed gap by its absolute size gives ±1, so the step is exactly 0.1°
            // toward the target and cannot overshoot by more than that.
            if (rollDistance < .5f) {
                // Close to the target: step a tenth of a degree
                rollAngle -= (rollAngle - targetRoll) / rollDistance / 10f;
            } else {
                // Otherwise move a fifth of the remaining distance
                rollAngle -= (rollAngle - targetRoll) / 5f;
            }
        }


        float pitchDistance = pitchAngle - targetPitch;
        pitchDistance = Math.abs(pitchDistance);
        if (pitchDistance >= .1f) {

            dirty = true;

            if (pitchDistance < .5f) {
                // Close to the target: step a tenth of a degree
                pitchAngle -= (pitchAngle - targetPitch) / pitchDistance / 10f;
            } else {
                // Otherwise move a fifth of the remaining distance
                pitchAngle -= (pitchAngle - targetPitch) / 5f;
            }
        }


        // Clamping comes after the step, so a target beyond ±90 leaves the shown value pinned at
        // the limit.
        if (rollAngle > maxRoll) {
            rollAngle = maxRoll;
        } else if (rollAngle < -maxRoll) {
            rollAngle = -maxRoll;
        }

        if (pitchAngle > maxPitch) {
            pitchAngle = maxPitch;
        } else if (pitchAngle < -maxPitch) {
            pitchAngle = -maxPitch;
        }

        // Set alert level for roll axis
        if (Math.abs(rollAngle) >= rollAlertThreshold) {
            rollLevel = 2;
        } else if (Math.abs(rollAngle) >= rollCautionThreshold) {
            rollLevel = 1;
        } else {
            rollLevel = 0;
        }

        if (Math.abs(pitchAngle) >= pitchAlertThreshold) {
            pitchLevel = 2;
        } else if (Math.abs(pitchAngle) >= pitchCautionThreshold) {
            pitchLevel = 1;
        } else {
            pitchLevel = 0;
        }

        // This is what keeps the animation going: the new frame's onDraw calls stepAngles again
        // until both gaps are under 0.1°.
        if (dirty) {
            invalidate();
        }


    }


    /**
     * Draw the horizon and the pitch and roll readouts
     *
     * @param canvas
     */
    private void drawReadouts(Canvas canvas) {


        // Draw horizon lines
        canvas.drawPath(horizonPath, horizonPaint);


        // Determine what text to display, remove decimals for anything
        // above 10 to save space and keep font size large
        // Default to showing one decimal place
        boolean disableSpecialRoll = true;
        // The text shows the negated angle. Below 10° in size it keeps one decimal, so 3.46
        // becomes "-3.5". From 10° up, 0.5 is added away from zero before truncating, so 12.4
        // gives "-12", 12.6 gives "-13" and -12.6 gives "13".
        String rollText;
        if (rollAngle > 0f) {
            if (rollAngle < 10f) {
                rollText = String.format("%.1f", -rollAngle);
            } else {
                rollText = String.valueOf((int) -(rollAngle + .5f));
                // A false value here selects the A slots, which have no decimal-point spacing.
                disableSpecialRoll = false;
            }

        } else {
            if (rollAngle > -10f) {
                rollText = String.format("%.1f", -rollAngle);
            } else {
                rollText = String.valueOf((int) -(rollAngle - .5f));
                disableSpecialRoll = false;
            }
        }


        // Determine fill color for roll axis
        switch (rollLevel) {
            // pointerFillPaint is shared by both pointers, so its color is set again from the
            // level just before each pointer is drawn.
            case 1:
                pointerFillPaint.setColor(cautionPointerColor);
                break;
            case 2:
                pointerFillPaint.setColor(alertPointerColor);
                break;
            default:
                pointerFillPaint.setColor(pointerDefaultColor);
                break;
        }

        // Draw the pointer outline and fill
        canvas.drawPath(rollPointerPath, pointerFillPaint);
        // The outline is stroked after the fill so it stays on top.
        canvas.drawPath(rollPointerPath, pointerOutlinePaint);

        // Draw the roll axis labels
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and below the whole string is drawn right-aligned at the box edge and the
            // label is centred under it, because the per-glyph position arrays were never filled.
            canvas.drawText(rollText, (bezelRatio + ringGapRatio + .18f) * viewSize, viewSize * .515f, readoutPaint);
            canvas.drawText("ROLL", (bezelRatio + .02f + ringGapRatio + .09f) * viewSize, viewSize * .55f, labelPaint);

        } else {
            // Whole-degree text uses the positions without decimal point spacing
            float[] rollTextPos = null;
            // drawPosText needs one x,y pair per character, so the number of pairs taken from the
            // slot array must equal the text length. Two-character text such as "12" uses the last
            // two slots, and three characters such as "-12" use all three.
            if (!disableSpecialRoll) {
                switch (rollText.length()) {
                    case 1:
                        rollTextPos = new float[]{
                                rollReadoutPosA[4],
                                rollReadoutPosA[5]
                        };
                        canvas.drawPosText(rollText, rollTextPos, readoutPaint);
                        break;
                    case 2:
                        rollTextPos = new float[]{
                                rollReadoutPosA[2],
                                rollReadoutPosA[3],
                                rollReadoutPosA[4],
                                rollReadoutPosA[5]
                        };
                        canvas.drawPosText(rollText, rollTextPos, readoutPaint);
                        break;
                    case 3:
                        rollTextPos = new float[]{
                                rollReadoutPosA[0],
                                rollReadoutPosA[1],
                                rollReadoutPosA[2],
                                rollReadoutPosA[3],
                                rollReadoutPosA[4],
                                rollReadoutPosA[5]
                        };
                        canvas.drawPosText(rollText, rollTextPos, readoutPaint);
                        break;
                }
            } else {
                // Only decimal text such as "-3.5" takes the B positions.
                switch (rollText.length()) {
                    // Three-character decimal text such as "3.5" takes B slots 2 to 7. The
                    // four-character case, such as "-3.5", adds the leading minus slot.
                    case 3:
                        rollTextPos = new float[]{
                                rollReadoutPosB[2],
                                rollReadoutPosB[3],
                                rollReadoutPosB[4],
                                rollReadoutPosB[5],
                                rollReadoutPosB[6],
                                rollReadoutPosB[7]
                        };
                        canvas.drawPosText(rollText, rollTextPos, readoutPaint);
                        break;
                    case 4:
                        rollTextPos = new float[]{
                                rollReadoutPosB[0],
                                rollReadoutPosB[1],
                                rollReadoutPosB[2],
                                rollReadoutPosB[3],
                                rollReadoutPosB[4],
                                rollReadoutPosB[5],
                                rollReadoutPosB[6],
                                rollReadoutPosB[7]
                        };
                        canvas.drawPosText(rollText, rollTextPos, readoutPaint);
                        break;
                }
            }
            // The label is drawn on the rotated canvas, so it turns with the roll pointer.
            canvas.drawPosText("ROLL", rollLabelPos, labelPaint);
        }

        // Determine what text to display, remove decimals for anything
        // above 10 to save space and keep font size large
        // Default to showing one decimal place
        boolean disableSpecialPitch = true;
        String pitchText;
        // Same formatting rule as roll: 7.25 gives "-7.2" or "-7.3" depending on float rounding,
        // and 15.5 gives "-16".
        if (pitchAngle > 0f) {
            if (pitchAngle < 10f) {
                pitchText = String.format("%.1f", -pitchAngle);
            } else {
                pitchText = String.valueOf((int) -(pitchAngle + .5f));
                disableSpecialPitch = false;
            }

        } else {
            if (pitchAngle > -10f) {
                pitchText = String.format("%.1f", -pitchAngle);
            } else {
                pitchText = String.valueOf((int) -(pitchAngle - .5f));
                disableSpecialPitch = false;
            }
        }


        // Determine fill color for pitch axis
        switch (pitchLevel) {
            // Each pointer is filled from its own axis level; roll may be in alert while pitch
            // stays at the default fill.
            case 1:
                pointerFillPaint.setColor(cautionPointerColor);
                break;
            case 2:
                pointerFillPaint.setColor(alertPointerColor);
                break;
            default:
                pointerFillPaint.setColor(pointerDefaultColor);
                break;
        }

        // Draw pointer shape
        canvas.drawPath(pitchPointerPath, pointerFillPaint);
        canvas.drawPath(pitchPointerPath, pointerOutlinePaint);


        // Draw pitch axis labels
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // Fallback for API 16 and below, the same as for roll: one right-aligned string at x
            // 0.7235 and the label centred at the box midpoint.
            canvas.drawText(pitchText, viewSize * .7235f, viewSize * .515f, readoutPaint);
            canvas.drawText("PITCH", viewSize * .6535f, viewSize * .55f, labelPaint);
        } else {

            // Whole-degree text uses the positions without decimal point spacing
            float[] pitchTextPos = null;
            // Whole-degree pitch text takes as many A slots as it has characters, counting back
            // from the right edge.
            if (!disableSpecialPitch) {
                switch (pitchText.length()) {
                    case 1:
                        pitchTextPos = new float[]{
                                pitchReadoutPosA[4],
                                pitchReadoutPosA[5]
                        };
                        canvas.drawPosText(pitchText, pitchTextPos, readoutPaint);
                        break;
                    case 2:
                        pitchTextPos = new float[]{
                                pitchReadoutPosA[2],
                                pitchReadoutPosA[3],
                                pitchReadoutPosA[4],
                                pitchReadoutPosA[5]
                        };
                        canvas.drawPosText(pitchText, pitchTextPos, readoutPaint);
                        break;
                    case 3:
                        pitchTextPos = new float[]{
                                pitchReadoutPosA[0],
                                pitchReadoutPosA[1],
                                pitchReadoutPosA[2],
                                pitchReadoutPosA[3],
                                pitchReadoutPosA[4],
                                pitchReadoutPosA[5]
                        };
                        canvas.drawPosText(pitchText, pitchTextPos, readoutPaint);
                        break;
                }
            } else {
                switch (pitchText.length()) {
                    // Decimal pitch text takes B slots, with the minus sign getting the extra
                    // leading slot when there is one.
                    case 3:
                        pitchTextPos = new float[]{
                                pitchReadoutPosB[2],
                                pitchReadoutPosB[3],
                                pitchReadoutPosB[4],
                                pitchReadoutPosB[5],
                                pitchReadoutPosB[6],
                                pitchReadoutPosB[7]
                        };
                        canvas.drawPosText(pitchText, pitchTextPos, readoutPaint);
                        break;
                    case 4:
                        pitchTextPos = new float[]{
                                pitchReadoutPosB[0],
                                pitchReadoutPosB[1],
                                pitchReadoutPosB[2],
                                pitchReadoutPosB[3],
                                pitchReadoutPosB[4],
                                pitchReadoutPosB[5],
                                pitchReadoutPosB[6],
                                pitchReadoutPosB[7]
                        };
                        canvas.drawPosText(pitchText, pitchTextPos, readoutPaint);
                        break;
                }
            }
            // Five x,y pairs in pitchLabelPos, one per letter of "PITCH".
            canvas.drawPosText("PITCH", pitchLabelPos, labelPaint);
        }
    }

    /**
     * The test is strictly greater than 0.1°, while stepAngles steps at 0.1° or more, so a gap of
     * exactly 0.1° is treated as settled here.
     */
    private boolean isRollAnimating() {

        float rollDistance = rollAngle - targetRoll;
        rollDistance = Math.abs(rollDistance);
        if (rollDistance > .1f) {
            return true;
        }
        return false;
    }

    private boolean isPitchAnimating() {

        float pitchDistance = pitchAngle - targetPitch;
        pitchDistance = Math.abs(pitchDistance);

        if (pitchDistance > .1f) {
            return true;
        }
        return false;
    }

    /**
     * Takes the latest raw roll and pitch as level. The targets are not recomputed until the next
     * setSensorReadings. For example, a raw roll of 4 sets zeroRoll to 4, and a later reading of 4
     * gives a target of 0. The bitmap is rebuilt because the roll scale is drawn shifted by
     * zeroRoll.
     */
    public void calibrate() {
        zeroRoll = sensorValues[0];
        zeroPitch = sensorValues[1];
        Log.d("Inclinometer", "Calibrated: ZeroRoll:" + zeroRoll + " ZeroPitch:" + zeroPitch);
        rebuildBackground();
        invalidate();


    }

    /**
     * Stores the raw angles and turns them into targets relative to the calibration zeros; for
     * example, a raw roll of 12 with zeroRoll 2 gives a target of 10. A redraw is requested only
     * when a shown angle is more than 0.1° from its target.
     */
    public void setSensorReadings(float _roll, float _pitch, float _azimuth) {

        sensorValues[0] = _roll;
        sensorValues[1] = _pitch;
        sensorValues[2] = _azimuth;

        // Update our target values to these new values, so
        // the UI will animate to them.
        targetRoll = sensorValues[0] - zeroRoll;
        targetPitch = sensorValues[1] - zeroPitch;

        if (isRollAnimating() || isPitchAnimating()) {
            invalidate();
        }

    }

    /**
     * Only stored here; the ring is added or removed the next time rebuildBackground runs.
     */
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    /**
     * The integer degrees are stored as floats. Pitch ticks use them on the next frame, the alert
     * levels on the next stepAngles, and the baked roll ticks only after the background is
     * rebuilt.
     */
    public void setThresholds(int _cRoll, int _cPitch, int _aRoll, int _aPitch) {

        rollCautionThreshold = _cRoll;
        pitchCautionThreshold = _cPitch;

        rollAlertThreshold = _aRoll;
        pitchAlertThreshold = _aPitch;
    }


    /**
     * One color covers both the scale arcs and the ring, and one covers the ticks on both axes.
     * The paints are updated directly, which needs buildGeometry to have created them, as the
     * constructor ensures.
     */
    public void setColors(final int scaleArcColor,
                          final int tickColor,
                          final int horizonColor,
                          final int textColor,
                          final int cautionColor,
                          final int alertColor,
                          final int cautionTickColor,
                          final int alertTickColor) {
        this.scaleArcColor = scaleArcColor;
        this.ringColor = scaleArcColor;

        this.pitchTickColor = tickColor;
        this.rollTickColor = tickColor;

        this.horizonColor = horizonColor;

        this.textColor = textColor;

        this.cautionPointerColor = cautionColor;
        this.alertPointerColor = alertColor;
        this.rollWarnTickColor = cautionTickColor;
        this.pitchWarnTickColor = cautionTickColor;

        this.rollAlertTickColor = alertTickColor;
        this.pitchAlertTickColor = alertTickColor;

        this.scaleArcPaint.setColor(this.scaleArcColor);
        this.ringPaint.setColor(this.ringColor);

        this.pitchTickPaint.setColor(this.pitchTickColor);
        this.rollTickPaint.setColor(this.rollTickColor);

        this.horizonPaint.setColor(this.horizonColor);

        this.readoutPaint.setColor(this.textColor);
        this.labelPaint.setColor(this.textColor);


        // The shader is recreated with the current viewSize and vignetteRect, which matches the
        // one built in buildGeometry.
        this.vignettePaint.setShader(
                new RadialGradient(.5f * viewSize,
                        .5f * viewSize,
                        vignetteRect.width() / 2f,
                        new int[]{
                                0x00000000, 0xCF000000,
                                0xFF000000, 0xFF000000
                        },
                        new float[]{
                                viewSize * 0.0f,
                                viewSize * 0.98f,
                                viewSize * 0.99f,
                                viewSize * 1.0f
                        },
                        Shader.TileMode.CLAMP
                )
        );

        // Once sized, the bitmap is rebuilt so the roll ticks take the new colors, and stepAngles
        // refreshes the levels and keeps the animation moving.
        if (attached) {
            rebuildBackground();
            invalidate();
            stepAngles();
        }
    }

    /**
     * Registration happens only in onAttachedToWindow, so a listener set after attach is not
     * registered here.
     */
    public void setOrientationListener(TiltSensor listener) {
        this.orientationListener = listener;
    }

    /**
     * Clears both zeros and redraws the unshifted roll scale. The targets keep their old offset
     * until the next setSensorReadings.
     */
    public void resetCalibration() {
        zeroPitch = 0f;
        zeroRoll = 0f;
        Log.d("Inclinometer", "Calibration Reset");
        rebuildBackground();
        invalidate();
    }


    /*************************
     * onDraw
     *************************/
    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the cached static layer first, then the rotated pitch ladder, then
        // the horizon, pointers and text on top.
        drawBackground(canvas);

        // Rotate the canvas by the current roll
        canvas.save();

        // The face turns by rollAngle + zeroRoll. Since rollAngle approaches raw roll minus
        // zeroRoll, the turn approaches the raw roll. The baked scale is shifted by zeroRoll too,
        // so at the calibrated position the face lines up with the scale's zero tick.
        canvas.rotate(rollAngle + zeroRoll, .5f * viewSize, .5f * viewSize);

        drawPitchScale(canvas);

        // Draw the readouts on top of the background
        drawReadouts(canvas);

        // Revert the canvas back to normal rotation
        canvas.restore();

        // Each frame passes the shared sensorValues array to the listener.
        if (orientationListener != null) {
            orientationListener.getAngles(sensorValues);
        }

        // Continues the easing loop begun by setSensorReadings; once both gaps are within 0.1°,
        // redraws stop until new readings arrive.
        if (isPitchAnimating() || isRollAnimating()) {
            stepAngles();
        }

    }

    /*************************
     * onMeasure
     *************************/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth = measureDimension(widthMode, widthSize);
        int chosenHeight = measureDimension(heightMode, heightSize);

        // Forces a square. For example, EXACTLY 1080 wide with AT_MOST 1500 high gives 1080 ×
        // 1080, and UNSPECIFIED on both sides gives defaultSize on each side.
        int chosenDimension = Math.min(chosenWidth, chosenHeight);

        setMeasuredDimension(chosenDimension, chosenDimension);
    }

    /*************************
     * onRestoreInstanceState
     *************************/
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built in onSaveInstanceState; only the superclass state round-trips,
        // and angles and calibration are not saved.
        Bundle savedState = (Bundle) state;
        Parcelable superState = savedState.getParcelable("superState");
        super.onRestoreInstanceState(superState);
    }

    /**************************
     * onSizeChanged
     *************************/
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("Inclinometer", "Size changed to " + w + "x" + h);

        // The geometry must be rebuilt before the bitmap, because rebuildBackground draws with
        // rects and stroke widths sized for the new width.
        buildGeometry();
        rebuildBackground();
        // From here on setColors rebuilds the bitmap immediately.
        attached = true;
    }

    /*************************
     * onSaveInstanceState
     *************************/
    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state under the "superState" key that onRestoreInstanceState reads
        // back.
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("superState", superState);
        return (state);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Sensor delivery starts only while the view is in a window and a listener has been set
        // beforehand.
        if (orientationListener != null) {
            orientationListener.registerSensors();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (orientationListener != null) {
            // Sensors are released before the superclass detach, and attached is cleared so later
            // setColors calls skip the bitmap rebuild.
            orientationListener.unregisterSensors();
        }

        super.onDetachedFromWindow();
        attached = false;
    }


}
