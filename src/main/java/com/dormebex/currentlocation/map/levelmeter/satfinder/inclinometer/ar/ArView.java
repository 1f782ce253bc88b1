/*
 * Custom view that turns rotation-vector and gravity readings into a view azimuth and elevation in
 * degrees and lays out ArMarkers in a 29° by 19° window around that direction. The constructor
 * registers the sensors through start. Each event updates the shared static angles, shows them in
 * MainActivity_Ar.directionText, and checks a stored target (azim_prefs, elev_prefs) against the
 * screen bounds. When the target is off screen, MainActivity_Ar.cursorView is rotated to point
 * toward it. Each event ends with postInvalidate, so onDraw repaints visible markers. stopSensors
 * removes all listeners.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.ar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.R;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.main.MainActivity_Ar;

import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

@SuppressLint({"InlinedApi", "DrawAllocation"})
public class ArView extends View implements SensorEventListener, LocationListener {

    // These are static, so every ArView instance and any other reader share one set of angles and
    // window edges.
    public static float verticalScale, horizontalScale, elevationMax, elevationMin;
    public static float azimuth = 22.4F;
    public static float pitch, roll, tilt;
    public static float azimuthMin, azimuthMax;
    public static Location lastLocation;
    public static LocationManager locationManager;
    public static String azimuthText;
    private MainActivity_Ar activity;
    private NumberFormat numberFormat;
    String elevationText;
    double arrowAngle;
    public double elevation;
    float smoothingFactor = 0.8f;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    // A Vector, so add, removeAllElements and enumeration are synchronized against each other.
    volatile Vector<ArMarker> markers = new Vector<>();
    private float previousAzimuth = 0.0f;
    private float previousPitch = 0.0f;
    public boolean active = false;
    // Holds the low-passed gravity vector across events; lowPass updates it in place.
    float[] gravity = new float[3];
    // Weight of each new gravity sample in filteredX and filteredZ; 0.05 makes the elevation
    // respond slowly.
    public float lowPassAlpha = 0.05f;
    private boolean trackingEnabled = false;
    float smoothedAzimuth = 0.0f;
    public float smoothedElevation = 0.0f;
    float[] orientationAngles = new float[3];
    float[] rotationMatrix = new float[9];
    public SensorManager sensorManager;
    public double filteredX = 0, filteredZ = 0;
    WindowManager windowManager;
    int screenWidth, screenHeight;
    public float offsetX = 0, offsetY = 0;

    // Screen size is captured once here and used later to decide whether the stored target is on
    // screen.
    public ArView(MainActivity_Ar context) {
        super(context);
        this.activity = context;
        this.sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);

        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        this.start();
    }

    // Small changes move 90% of the way toward the new reading; changes over 30° jump straight to
    // it. Example: smoothed 100, new 110 gives 100 + 0.9 * 10 = 109.
    private float smoothAzimuth(float newAzimuth) {
        float weight = 0.9f, azimuthUpdate = 0f;

        if (Math.abs(newAzimuth - smoothedAzimuth) < 180) {
            if (Math.abs(newAzimuth - smoothedAzimuth) > 30) {
                azimuthUpdate = newAzimuth;
            } else {
                azimuthUpdate = smoothedAzimuth + weight * (newAzimuth - smoothedAzimuth);
            }
        } else {
            // A difference of 180° or more means the short way crosses north. Example: smoothed
            // 355, new 5 gives delta 350 and a short gap of 10. Since 355 > 5, the result is 355 +
            // 0.9 * ((5 + 360 - 355) % 360) = 364, wrapped to 4.
            double delta = Math.abs(newAzimuth - smoothedAzimuth);
            if (360 - delta > 30) {
                azimuthUpdate = newAzimuth;
            } else {
                if (smoothedAzimuth > newAzimuth) {
                    azimuthUpdate = smoothedAzimuth + weight * (((newAzimuth + 360) - smoothedAzimuth) % 360);
                } else {
                    azimuthUpdate = smoothedAzimuth - weight * ((360 - newAzimuth + smoothedAzimuth) % 360);
                }
                azimuthUpdate = (azimuthUpdate + 360f) % 360;
            }
        }
        smoothedAzimuth = azimuthUpdate;

        return smoothedAzimuth;
    }

    /**
     * Maps an azimuth to x-coordinate in a view, section of which is given by
     * parameters
     *
     * @param leftAzimuth  leftmost azimuth
     * @param rightAzimuth rightmost azimuth
     * @param currentAzith an azimuth between leftAzimuth and rightAzimuth
     * @return an x-coordinate representing the transformed azimuth,
     * scaled by horizontalScale
     */
    public static float azimuthToX(float leftAzimuth, float rightAzimuth,
                                   float currentAzith) {
        float x = 0, deltaAzithLeft;

        // In between 0 and 360 degrees, there is a jump
        // that has to be handled
        if (leftAzimuth > rightAzimuth) {
            // Example: left 350, right 19, current 5. Since 5 <= 19, the result is 360 - 350 + 5 =
            // 15° from the left edge.
            if (currentAzith <= rightAzimuth) {
                deltaAzithLeft = 360 - leftAzimuth + currentAzith;
            } else {
                deltaAzithLeft = currentAzith - leftAzimuth;
            }
        } else {
            deltaAzithLeft = currentAzith - leftAzimuth;
        }
        // The 29 matches the ±14.5° window built in layoutMarkers and onSensorChanged. Example:
        // 15° gives 15 / 29 of horizontalScale.
        x = deltaAzithLeft / 29F * horizontalScale;

        return x;
    }

    /**
     * Maps an elevation (up-down) to a y-cordinate in a view, section of which is given by
     * parameters
     *
     * @param bottomElevation lowest elevation
     * @param topElevation    highest elevation
     * @param currentElevTop  an elevation between bottomElevation and topElevation
     * @return a y-coordinate representing the transformed elevation,
     * scaled by verticalScale
     */
    public static float elevationToY(float bottomElevation, float topElevation, float currentElevTop) {
        float y = 0, deltaElevationTop;

        deltaElevationTop = topElevation - 19F - currentElevTop;
        // Simplifies to verticalScale * (topElevation - current) / 19, so y grows downward.
        // Example: top 9.5, current 0 gives verticalScale / 2.
        y = verticalScale - ((deltaElevationTop * -1) / 19F) * verticalScale;

        return y;
    }

    // The dialog cannot be cancelled, so its Close App button, which kills the process, is the
    // only way out.
    private void showSensorError() {
        new AlertDialog.Builder(getContext()).setMessage("This application requires Accelerometer sensor in order to work properly. It seems that your device sensors are unavailable or missing. Please check your device's captors and restart the app, or try with an other mobile").setTitle("Accelerometer Captor unavailable").setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false).setPositiveButton("Close App", new ExitListener()).create().show();
    }

    public void clearMarkers() {
        this.markers.removeAllElements();
    }

    /**
     * Updates all ArMarkers according to their azimuth and elevation
     *
     * @param pAzimuth   Current view azimuth in the middle of the screen
     * @param pElevation Current view elevation in the middle of the screen
     */
    public void layoutMarkers(float pAzimuth, float pElevation) {
        float left, right, markerTop, markerBottom;
        // -1 acts as a "no azimuth" value and skips layout entirely.
        if (pAzimuth != -1) {
            // Range of azimuth
            left = pAzimuth - 14.5f;
            right = pAzimuth + 14.5f;
            // Edges are wrapped into [0, 360] so azimuthToX can detect a window crossing north.
            if (left < 0) {
                left += 360;
            }
            if (right > 360) {
                right -= 360;
            }

            // Range of elevation
            markerTop = pElevation + 9.5f;
            markerBottom = pElevation - 9.5f;

            Enumeration<ArMarker> list = this.markers.elements();

            Log.i("left", "" + left + " - " + right);

            if (markers.size() != 0) {
                while (list.hasMoreElements()) {
                    // A failure on one marker is logged and the loop continues with the next.
                    try {
                        ArMarker marker = list.nextElement();
                        marker.visible = true;
                        marker.layout((int) azimuthToX(left, right, marker.markerAzimuth),
                                (int) elevationToY(markerBottom, markerTop,
                                        marker.markerElevation), marker.getBottom(),
                                marker.getRight());
                    } catch (Exception ex) {
                        Log.e("ArLayout", ex.getMessage());
                    }
                }
            }
        }
    }

    public void addMarker(ArMarker marker) {
        this.markers.add(marker);
    }

    // Exponential smoothing written into output in place. With null output the input is returned
    // unchanged, so the magnetic branch gets no smoothing.
    protected float[] lowPass(float[] input, float[] output, float alpha) {
        if (output == null)
            return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + alpha * (input[i] - output[i]);
        }
        return output;
    }

    public void stopSensors() {
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // Draws only markers that layoutMarkers has marked visible.
    @Override
    public void onDraw(Canvas canvas) {
        Enumeration<ArMarker> enumMarker = this.markers.elements();

        while (enumMarker.hasMoreElements()) {
            ArMarker marker = enumMarker.nextElement();

            if (marker.visible) {
                marker.draw(canvas);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A location fix only triggers a redraw; marker positions change only on sensor events.
        this.postInvalidate();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // English locale with exactly two decimals keeps the text format fixed, for example 12.50,
        // whatever the device locale.
        this.numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        this.numberFormat.setMinimumFractionDigits(2);
        this.numberFormat.setMaximumFractionDigits(2);

        final float alpha = 0.3f;

        //azimuth
        // Reads the value from the previous event, before this event changes it.
        previousAzimuth = this.azimuth;

        // Only rotation-vector events change the azimuth; gravity and magnetic events reuse the
        // current value.
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {

            // calculate the rotation matrix
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

            // remap
            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, rotationMatrix);
            // get the orientation (azimuth, pitch, roll)
            SensorManager.getOrientation(rotationMatrix, orientationAngles);

            // Convert Radians to Degree
            azimuth = (float) (Math.toDegrees(orientationAngles[0]) + 360) % 360;
            // getOrientation yields [-180, 180]°, which the line above maps to [0, 360). Adding 90
            // and wrapping turns 300 into 30. Exactly 360 is kept as 360.
            azimuth = azimuth + 90;
            if (azimuth > 360) {
                azimuth = azimuth - 360;
            }
            azimuth = smoothAzimuth(azimuth);

            pitch = (float) Math.toDegrees(orientationAngles[1]);

            // The re-layout here happens only when the azimuth grew by more than 5° since the
            // previous event.
            if (trackingEnabled) {
                if ((this.azimuth - previousAzimuth) > 5) {
                    layoutMarkers(this.azimuth, (float) elevation);
                }
            }
        }

        float[] mGeomagnetic = null;
        // The filter call has null output, so it returns the cloned values as they are.
        // getRotationMatrix combines them with the last filtered gravity.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values.clone();
            mGeomagnetic = this.lowPass(mGeomagnetic, null, 1 - alpha);
        }
        if (mGeomagnetic != null) {
            float[] R = new float[9];
            float[] I = new float[9];
            SensorManager.getRotationMatrix(R, I, gravity, mGeomagnetic);
        }

        azimuthText = this.numberFormat.format(azimuth);
        // A NaN azimuth means the sensors give no usable data, so the error dialog is shown and
        // all listeners are removed.
        if (azimuthText.equals("NaN")) {
            this.showSensorError();
            this.sensorManager.unregisterListener(this);
        }

        // Both edges are kept in [0, 360], so azimuthToX can spot a window that crosses north.
        azimuthMin = this.azimuth - 14.5F;
        azimuthMax = this.azimuth + 14.5F;
        if (azimuthMin < 0) {
            azimuthMin = azimuthMin + 360;
        }
        if (azimuthMax > 360) {
            azimuthMax = azimuthMax - 360;
        }

        //elevation

        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            // Gravity passes through two filters: lowPass with weight 0.7, then filteredX and
            // filteredZ with weight lowPassAlpha.
            gravity = lowPass(event.values.clone(), gravity, 1 - alpha);
            // Use lowpass to calculate the tilt
            filteredZ = lowPassAlpha * (gravity[2]) + (1.0 - lowPassAlpha) * filteredZ;
            filteredX = lowPassAlpha * (gravity[0]) + (1.0 - lowPassAlpha) * filteredX;
            // atan(x/z) gives radians in (-π/2, π/2). When z is zero, x < 0 maps to π/2 and x >= 0
            // maps to 1.5π.
            if (filteredZ != 0) {
                elevation = Math.atan(filteredX / filteredZ);
                elevationText = this.numberFormat.format(elevation);
            } else if (filteredX < 0) {
                elevation = Math.PI / 2;
                elevationText = this.numberFormat.format(elevation);
            } else if (filteredX >= 0) {
                elevation = Math.PI * 1.5;
                elevationText = this.numberFormat.format(elevation);
            }

            // Radian to Degree
            elevation = (elevation * 57.29577951308232);
            elevationText = this.numberFormat.format(elevation);

            // Shifts the angle toward zero by 90°. Example: x = z gives 45°, which becomes -45. x
            // = -z gives -45°, which becomes 45.
            if (elevation < 0) {
                elevation = elevation + 90;
            } else {
                elevation = elevation - 90;
            }
            elevationText = this.numberFormat.format(elevation);

            // A 19° vertical window, matching the 19 used in elevationToY.
            elevationMax = (float) (elevation + 9.5);
            elevationMin = (float) (elevation - 9.5);

            // Unlike the rotation-vector branch, every gravity event re-lays out the markers.
            layoutMarkers(this.azimuth, (float) elevation);

        }

        // Keeps the shared azimuth non-negative for readers of the static field.
        this.azimuth = (this.azimuth < 0 ? (this.azimuth + 360) : this.azimuth);

        // The target direction is read from shared preferences on each event. A missing key
        // defaults to 0.
        prefs = this.activity.getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The target counts as off screen when its mapped x or y lies at or beyond either screen
        // edge.
        if (azimuthToX(azimuthMin, azimuthMax, prefs.getFloat("azim_prefs", 0)) >= this.screenWidth ||
                azimuthToX(azimuthMin, azimuthMax, prefs.getFloat("azim_prefs", 0)) <= 0 ||
                elevationToY(this.elevationMin, this.elevationMax, prefs.getFloat("elev_prefs", 0)) <= 0 ||
                elevationToY(this.elevationMin, this.elevationMax, prefs.getFloat("elev_prefs", 0)) >= this.screenHeight
        ) {

            //clock arrow rotate rule
            MainActivity_Ar.cursorView.setBackgroundResource(R.drawable.cursor);

            // Angle from a point near the screen centre to the target, minus atan2(-1, 0) = -π/2,
            // so 0 means straight up. Example: a target to the right (dy 0, dx > 0) gives π/2,
            // which rotates the cursor 90°.
            arrowAngle = Math.atan2(
                    elevationToY(this.elevationMin, this.elevationMax, prefs.getFloat("elev_prefs", 0))
                            - (this.screenHeight / 2 + MainActivity_Ar.cursorView.getHeight() * 0.5),
                    azimuthToX(this.azimuthMin, this.azimuthMax, prefs.getFloat("azim_prefs", 0))
                            - (this.screenWidth / 2 + MainActivity_Ar.cursorView.getHeight() * 0.5))
                    - Math.atan2(-1.0, 0.0);

            MainActivity_Ar.cursorView.setRotation((float) (arrowAngle * 57.29577951308232));
        } else {

            //clock arrow rotate rule
            MainActivity_Ar.cursorView.setBackgroundResource(R.drawable.cursor);
            // An on-screen target resets the cursor to its unrotated orientation.
            MainActivity_Ar.cursorView.setRotation(0f);
        }

        MainActivity_Ar.directionText.setText("Azimuth : " + azimuthText + "\u00B0" + " | " + "Elevation : " + elevationText + "\u00B0");

        // postInvalidate is used because it can be called from any thread; it schedules onDraw.
        this.postInvalidate();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    // All three sensors use the fastest rate, so onSensorChanged runs very often. Unregister
    // through stopSensors.
    public void start() {

        sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_FASTEST);
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_FASTEST);
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);

    }

    // Only the dialog callback acts; the View callback does nothing.
    class ExitListener implements View.OnClickListener, DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Ends the whole app process immediately, with no further activity lifecycle
            // callbacks.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Override
        public void onClick(View v) {
        }
    }
}
