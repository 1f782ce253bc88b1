/*
 * Runs the AR satellite view: a camera preview on a SurfaceView, with an ArView added over the
 * whole window. At creation it starts SatSelectActivity with the current latitude and longitude.
 * When the list returns a satellite, LookAngles computes its azimuth and elevation from the
 * current location, and the activity writes them to the shared preferences where ArView reads its
 * target. The camera opens only once the surface exists and the activity is resumed. It is
 * released on pause, when the surface is lost and on destroy; surfaceReady and the camera field,
 * null while no camera is open, track these states.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.BaseActivity;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.R;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.SatSelectActivity;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.ar.ArView;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.LookAngles;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.Satellite;

import java.io.IOException;

/**
 * AR screen: the camera preview with ArView over it. The satellite chosen in the list becomes the
 * target whose azimuth and elevation ArView reads from the shared preferences.
 */
public class MainActivity_Ar extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Static and set in onCreate, so they hold the views of the most recently created instance.
     */
    public static ImageView cursorView;
    public static TextView directionText;

    /**
     * Request code that onActivityResult checks to recognise the answer of the satellite list.
     */
    private static final int SELECT_SATELLITE = 10001;
    private ArView arView;
    private Camera camera;
    private SurfaceHolder previewHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume opens the camera only then, when
     * the holder has a surface to draw on.
     */
    private boolean surfaceReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar);
        cursorView = (ImageView) findViewById(R.id.cursor);
        directionText = (TextView) findViewById(R.id.directionText);
        previewHolder = ((SurfaceView) findViewById(R.id.cameraPreview)).getHolder();
        // These callbacks drive startPreview and releaseCamera as the surface appears and goes
        // away.
        previewHolder.addCallback(this);

        // ArView maps its field of view onto the whole screen.
        Point screen = new Point();
        // getSize gives the display size in pixels, for example 1080 by 2340, which become
        // ArView's static horizontal and vertical scales, shared by every ArView.
        getWindowManager().getDefaultDisplay().getSize(screen);
        ArView.horizontalScale = screen.x;
        ArView.verticalScale = screen.y;
        // Built after the scales are set, then added above the inflated layout so that it fills
        // the window.
        arView = new ArView(this);
        addContentView(arView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Intent intent = new Intent(this, SatSelectActivity.class);
        // getLocation must return a location here, since its coordinates are read directly.
        intent.putExtra("MESSAGE_LATITUDE", locationHolder.getLocation().getLatitude());
        intent.putExtra("MESSAGE_LONGITUDE", locationHolder.getLocation().getLongitude());
        // The list opens on every creation; its answer comes back to onActivityResult under
        // SELECT_SATELLITE.
        startActivityForResult(intent, SELECT_SATELLITE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled list or a missing result leaves the previous target in the preferences
        // unchanged.
        if (requestCode == SELECT_SATELLITE && resultCode == RESULT_OK && data != null) {
            Satellite satellite = (Satellite) data.getSerializableExtra("MESSAGE_SELECTED_SATELLITE");
            // For Astra 19.2E seen from 48° N 19.2° E, ArScreenTest expects an azimuth of 180° and
            // an elevation of about 34.87°.
            LookAngles angles = new LookAngles(satellite, locationHolder.getLocation());
            // The file and key names must match the ones ArView reads; apply updates the values in
            // memory at once and writes them to disk in the background.
            getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                    .putFloat("azim_prefs", angles.getAzimuth().floatValue())
                    .putFloat("elev_prefs", angles.getElevation().floatValue())
                    .apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface lived through the pause, the camera reopens here; otherwise
        // surfaceCreated opens it once the surface arrives.
        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Releasing the camera before super.onPause frees it while this screen is hidden.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops ArView's sensor listeners; ArScreenTest checks that none remain after destroy.
        arView.stopSensors();
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    /**
     * The running preview is not restarted when the size or format changes.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera must stop drawing before its surface goes away.
        releaseCamera();
    }

    private void startPreview() {
        // Both onResume and surfaceCreated call this, and the check keeps the camera from being
        // opened twice.
        if (camera != null) {
            return;
        }
        try {
            // Null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera != null) {
                // The display has to be set before startPreview, or there is nowhere to draw.
                camera.setPreviewDisplay(previewHolder);
                camera.startPreview();
            }
        } catch (IOException | RuntimeException e) {
            // Open and display failures are logged, then whatever was opened is released, leaving
            // camera null so that a later resume can try again.
            Log.e("Ar", "Camera preview failed", e);
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Stopping before release, then clearing the field, lets startPreview open a fresh
            // camera next time.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
