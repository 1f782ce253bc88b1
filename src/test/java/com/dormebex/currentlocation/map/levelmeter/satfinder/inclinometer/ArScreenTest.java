/*
 * Robolectric tests of the AR screen. Each one opens it with camera and fine location granted, a
 * last GPS position of 48° N 19.2° E, and rotation-vector and gravity sensors added through
 * TestSensors. They check that the satellite list opens with that position, and that the camera
 * previews and is released on pause. They also check the target saved from a chosen satellite, and
 * the direction text and cursor that follow sensor readings. The last test checks how ArView maps
 * angles to screen pixels, including across north.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.TestSensors.cos;
import static com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.TestSensors.sin;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.ar.ArView;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.main.MainActivity_Ar;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.Satellite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class ArScreenTest {
    /**
     * Kept so that tests can drive later lifecycle steps such as pause, stop and destroy.
     */
    private ActivityController<MainActivity_Ar> controller;
    private MainActivity_Ar screen;
    /**
     * Handles returned by TestSensors.add, which tests pass back to TestSensors.send to inject
     * readings.
     */
    private Sensor rotation;
    private Sensor gravity;

    @Before
    public void openTheArScreenAt48North19East() {
        Context app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the camera and location can be used during
        // creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(48.0);
        last.setLongitude(19.2);
        // This position is what the list intent must carry, as the first test checks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        rotation = TestSensors.add(Sensor.TYPE_ROTATION_VECTOR);
        gravity = TestSensors.add(Sensor.TYPE_GRAVITY);
        // Everything is prepared before setup runs onCreate, which at once starts the satellite
        // list for a result.
        controller = Robolectric.buildActivity(MainActivity_Ar.class).setup();
        screen = controller.get();
    }

    /**
     * The same preference file that MainActivity_Ar writes the target into.
     */
    private SharedPreferences target() {
        return screen.getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);
    }

    @Test
    public void previewsTheCameraAndOpensTheListForTheCurrentPosition() throws Exception {
        // The request recorded by onCreate; its intent carries the shadowed latitude and
        // longitude.
        ShadowActivity.IntentForResult list = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SatSelectActivity.class.getName(), list.intent.getComponent().getClassName());
        assertEquals(48.0, list.intent.getDoubleExtra("MESSAGE_LATITUDE", 0), 1e-9);
        assertEquals(19.2, list.intent.getDoubleExtra("MESSAGE_LONGITUDE", 0), 1e-9);

        SurfaceView preview = screen.findViewById(R.id.cameraPreview);
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) preview.getHolder();
        // The callbacks are called by hand to play the surface appearing, which makes
        // MainActivity_Ar open the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // camera is private, so it is read through reflection.
        java.lang.reflect.Field field = MainActivity_Ar.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(screen);
        assertTrue(shadowOf(camera).isPreviewing());
        controller.pause();
        // onPause must have released the same camera object.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void theChosenSatelliteBecomesTheTarget() {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent chosen = new Intent().putExtra("MESSAGE_SELECTED_SATELLITE", Satellite.findByName("Astra 19.2E"));
        // receiveResult delivers RESULT_OK and the chosen satellite to onActivityResult under the
        // request's code.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, chosen);
        // The satellite lies on the observer's own longitude, so from the northern hemisphere it
        // is due south at 180°.
        assertEquals(180f, target().getFloat("azim_prefs", -1), 0.001f);
        assertEquals(34.87f, target().getFloat("elev_prefs", -1), 0.001f);
    }

    @Test
    public void readingsShowTheDirectionAndTheCursorPointsAtAnOffScreenTarget() {
        // commit stores the target before any reading arrives.
        target().edit().putFloat("azim_prefs", 90f).putFloat("elev_prefs", 30f).commit();
        // landscape, camera towards north (shown as 90, a quarter turn on) and 30° up
        TestSensors.send(rotation, 0f, 0f, 0f);
        TestSensors.send(gravity, cos(30), 0f, -sin(30));
        // Two decimals for each angle; here the camera points straight at the target.
        assertEquals("Azimuth : 90.00° | Elevation : 30.00°", ((TextView) screen.findViewById(R.id.directionText)).getText().toString());
        // A target in view leaves the cursor unrotated.
        assertEquals(0f, MainActivity_Ar.cursorView.getRotation(), 0f);

        // a target far to the right turns the cursor a quarter turn clockwise
        target().edit().putFloat("azim_prefs", 200f).commit();
        // Resending only the gravity reading is enough for the new target to take effect.
        TestSensors.send(gravity, cos(30), 0f, -sin(30));
        // Allows 3° of slack around the quarter turn.
        assertEquals(90f, MainActivity_Ar.cursorView.getRotation(), 3f);

        // The full teardown must leave no ArView registered with the sensor manager.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(TestSensors.sensorManager()).getListeners().stream().anyMatch(l -> l instanceof ArView));
    }

    @Test
    public void aTargetJustAcrossNorthIsOnScreenWhenTheCameraTurns() {
        target().edit().putFloat("azim_prefs", 355f).putFloat("elev_prefs", 30f).commit();
        // The gravity reading sets the 30° elevation before the rotation arrives.
        TestSensors.send(gravity, cos(30), 0f, -sin(30));
        // turned 85° about the screen's normal: the camera reads 4.5°, with 355° in the left half
        TestSensors.send(rotation, 0f, 0f, (float) Math.sin(Math.toRadians(85 / 2.0)));
        // A rotation vector's z part is sin(θ/2), here sin(42.5°) ≈ 0.676 for 85°; the camera then
        // reads 4.5°, and 355° lies 9.5° to its left, still in view.
        assertEquals("Azimuth : 4.50° | Elevation : 30.00°", ((TextView) screen.findViewById(R.id.directionText)).getText().toString());
        assertEquals(0f, MainActivity_Ar.cursorView.getRotation(), 0f);
    }

    @Test
    public void azimuthAndElevationMapOntoTheScreenAcrossNorth() {
        // Static scales shared by every ArView: 290 by 190 pixels over the 29° by 19° views below
        // gives 10 pixels per degree.
        ArView.horizontalScale = 290f;
        ArView.verticalScale = 190f;
        // a 29° wide view from 350° to 19°: 5° lies 15° from the left edge, 355° 5° from it
        assertEquals(150f, ArView.azimuthToX(350f, 19f, 5f), 0.001f);
        assertEquals(50f, ArView.azimuthToX(350f, 19f, 355f), 0.001f);
        // No wrap here: 110 is 10° past 100, so 100 pixels.
        assertEquals(100f, ArView.azimuthToX(100f, 129f, 110f), 0.001f);
        // a 19° high view from 20.5° to 39.5°: its middle and its top edge
        assertEquals(95f, ArView.elevationToY(20.5f, 39.5f, 30f), 0.001f);
        // The top edge of the view maps to 0.
        assertEquals(0f, ArView.elevationToY(20.5f, 39.5f, 39.5f), 0.001f);
    }
}
