/*
 * Drives MainActivity_Satfinder, SatSelectActivity and CalibrateActivity in Robolectric. Positions
 * are simulated through the shadow LocationManager, headings are set with TestSensors.headTo, and
 * a satellite is picked by building the list activity from the main screen's request and handing
 * its result back. The tests check the compass text, dial rotation and satellite mark, the turn
 * hints and their colours, vibration, position format, missing-provider error, calibration
 * launches and timing, and that the chosen satellite is restored. Sensors are added in setUp,
 * before any screen is built.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.activities.CalibrateActivity;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.LocationHolder;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.LookAngles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SatfinderTest {
    private Sensor accelerometer;
    private Sensor magnetometer;
    private ActivityController<MainActivity_Satfinder> controller;
    private MainActivity_Satfinder activity;

    @Before
    public void setUp() {
        // Fine location is granted before any screen starts, so each screen begins with location
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        magnetometer = TestSensors.add(Sensor.TYPE_MAGNETIC_FIELD);
    }

    private void start() {
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity_Satfinder.class).setup();
        activity = controller.get();
        // the map becomes ready once the main thread is free
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The fix is stamped with the current time and delivered to the location listeners; idling
     * then runs the resulting callbacks on the main thread.
     */
    private void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the list from the satellite button, taps the named row and hands the answer back. */
    private SatSelectActivity choose(String name) {
        activity.findViewById(R.id.btnSatSelect).performClick();
        // The list activity is built from the same intent the main screen sent, so it receives the
        // observer's position extras.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        SatSelectActivity list = Robolectric.buildActivity(SatSelectActivity.class, request).setup().get();
        ListView rows = list.findViewById(R.id.satList);
        for (int i = 0; i < rows.getCount(); i++) {
            if (((LookAngles) rows.getItemAtPosition(i)).getSatellite().toString().equals(name)) {
                rows.performItemClick(null, i, 0);
            }
        }
        // Hands the list's result code and intent to the main screen, as the system would once the
        // list finishes.
        shadowOf(activity).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return list;
    }

    private LocationHolder tracker() {
        // Finds the LocationHolder the screen registered with the sensor manager; failing here
        // means the screen registered none.
        for (SensorEventListener listener : shadowOf(TestSensors.sensorManager()).getListeners()) {
            if (listener instanceof LocationHolder) {
                return (LocationHolder) listener;
            }
        }
        throw new AssertionError("no tracker listens to the sensors");
    }

    @Test
    public void compassShowsTheHeadingTurnsTheDialAndMarksTheSatellite() throws Exception {
        start();
        moveTo(48.0, 19.2);
        choose("Astra 19.2E");
        TestSensors.headTo(accelerometer, magnetometer, 100.5);

        // A heading of 100.5 displays as the whole degree 100.
        assertEquals("100°", text(R.id.txtGrad));
        View dial = activity.findViewById(R.id.comapssView);
        // RotateAnimation keeps its start angle in a private field, read here by reflection.
        java.lang.reflect.Field from = RotateAnimation.class.getDeclaredField("mFromDegrees");
        from.setAccessible(true);
        // the dial turns by minus the heading, a whole turn aside
        assertEquals(0, Math.floorMod(Math.round(from.getFloat(dial.getAnimation())) + 100, 360));

        // Astra 19.2E stands due south: its mark is drawn straight below the dial's centre
        TestSensors.RecordingCanvas canvas = new TestSensors.RecordingCanvas();
        // Drawing the view straight onto the recording canvas keeps its own drawing, and the first
        // bitmap recorded is taken as the satellite mark.
        dial.draw(canvas);
        float[] mark = canvas.bitmapCentres.get(0);
        assertEquals(dial.getWidth() / 2f, mark[0], 1f);
        assertTrue(mark[1] > dial.getHeight() / 2f);
    }

    @Test
    public void choosingASatelliteFromTheListShowsItAndItsAzimuth() {
        start();
        moveTo(48.0, 19.2);
        TestSensors.headTo(accelerometer, magnetometer, 150.5);
        SatSelectActivity list = choose("Astra 19.2E");

        Intent request = list.getIntent();
        // The list request carries the observer's latitude and longitude.
        assertEquals(48.0, request.getDoubleExtra("MESSAGE_LATITUDE", 0), 1e-9);
        assertEquals(19.2, request.getDoubleExtra("MESSAGE_LONGITUDE", 0), 1e-9);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("Astra 19.2E", text(R.id.btnSatSelect));
        // With the observer on the satellite's longitude the azimuth is 180.0°, shown as "180°".
        assertEquals("Azimuth 180°", text(R.id.txtSatPosition));
        assertEquals("Turn the antenna", text(R.id.txtAnweisung));
        // Heading 150 minus azimuth 180 gives -30, which asks for a turn to the right.
        assertEquals("to the right", text(R.id.txtWohin));
    }

    @Test
    public void cancellingTheListChangesNothing() {
        start();
        activity.findViewById(R.id.btnSatSelect).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        SatSelectActivity list = Robolectric.buildActivity(SatSelectActivity.class, request).setup().get();
        java.util.ArrayList<View> cancel = new java.util.ArrayList<>();
        // The Cancel button is found by its visible text.
        list.getWindow().getDecorView().findViewsWithText(cancel, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        cancel.get(0).performClick();

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        // Cancelling finishes the list with RESULT_CANCELED and no data.
        assertNull(shadowOf(list).getResultIntent());
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        // The button keeps its default text, so no satellite was set.
        assertEquals("Select satellite", text(R.id.btnSatSelect));
    }

    @Test
    public void turnHintFollowsTheBandsOfTheRelativeHeading() {
        start();
        moveTo(48.0, 19.2);
        TestSensors.headTo(accelerometer, magnetometer, 200.5);
        choose("Astra 19.2E");
        TextView amount = activity.findViewById(R.id.txtdrehen);

        assertEquals("to the left", text(R.id.txtWohin));
        // 200 - 180 = 20 gives "to the left" and a red amount. 185 gives +5 (slowly left, blue),
        // 175 gives -5 (slowly right, blue), and 160 gives -20 (to the right, red).
        assertEquals("20°", amount.getText().toString());
        assertEquals(0xFFFF0000, amount.getCurrentTextColor());
        TestSensors.headTo(accelerometer, magnetometer, 185.5);
        assertEquals("slowly to the left", text(R.id.txtWohin));
        assertEquals(0xFF0000FF, amount.getCurrentTextColor());
        TestSensors.headTo(accelerometer, magnetometer, 175.5);
        assertEquals("slowly to the right", text(R.id.txtWohin));
        assertEquals(0xFF0000FF, amount.getCurrentTextColor());
        TestSensors.headTo(accelerometer, magnetometer, 160.5);
        assertEquals("to the right", text(R.id.txtWohin));
        assertEquals(0xFFFF0000, amount.getCurrentTextColor());

        TestSensors.headTo(accelerometer, magnetometer, 180.5);
        // A relative heading of 0 shows "Perfect!", clears the amount and vibrates for 100 ms.
        assertEquals("Perfect!", text(R.id.txtWohin));
        assertEquals("", amount.getText().toString());
        assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void positionShowsWithThreeDecimals() {
        start();
        moveTo(48.13743, 11.57549);
        // 48.13743 shows as "48.137" and 11.57549 as "11.575".
        assertEquals("48.137", text(R.id.txtBreitengradVal));
        assertEquals("11.575", text(R.id.txtLaengengradVal));
    }

    @Test
    public void withoutAnyLocationProviderTheNoPositionMessageShows() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched off before start, so the screen finds none when it starts.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start();
        assertEquals(activity.getString(R.string.error_msg_no_pos), text(R.id.idErrorText));
    }

    @Test
    public void lowAccuracyOpensCalibrationOnceAfterAboutASecond() {
        start();
        tracker().onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        // Low accuracy opens nothing at once; after 1000 ms of main-looper time the calibration
        // screen starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(CalibrateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // getNextStartedActivity removes the intent it returns, so the null below shows that a
        // second bad accuracy starts nothing within 2000 ms.
        tracker().onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_UNRELIABLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void touchingTheHelpImageOrTheCalibrateTextOpensCalibrationAtOnce() {
        start();
        for (int id : new int[]{R.id.imgHelpHyperlink, R.id.txtCalibrate}) {
            long now = SystemClock.uptimeMillis();
            // one tap: press, move and release open the screen once
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                // Each event is at (1,1), with the same down time and event time.
                activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(CalibrateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Null here means the three events of one tap started the calibration screen exactly
            // once.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void calibrationScreenRatesEachAccuracyAndClosesTwoSecondsAfterPerfect() {
        // The calibration screen is built on its own, without the main screen.
        CalibrateActivity screen = Robolectric.buildActivity(CalibrateActivity.class).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.gifImageView)).getDrawable());
        TextView quality = screen.findViewById(R.id.txtQuality);
        View done = screen.findViewById(R.id.button3);

        screen.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertEquals(screen.getString(R.string.accuracy_bad), quality.getText().toString());
        // The done button stays hidden for unreliable and low accuracy and appears from medium
        // upwards.
        assertEquals(View.INVISIBLE, done.getVisibility());
        screen.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        assertEquals(screen.getString(R.string.accuracy_sufficient), quality.getText().toString());
        assertEquals(View.INVISIBLE, done.getVisibility());
        screen.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
        assertEquals(screen.getString(R.string.accuracy_ok), quality.getText().toString());
        assertEquals(View.VISIBLE, done.getVisibility());

        screen.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(screen.getString(R.string.accuracy_perfect), quality.getText().toString());
        // After high accuracy the screen is still open at 1900 ms and finishing by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(!screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theChosenSatelliteIsRestoredOnANewStart() {
        start();
        // The satellite is chosen without any position.
        choose("Hot Bird 13A");
        controller.pause().stop().destroy();
        start();
        // After a full teardown, the new screen shows the satellite chosen before.
        assertEquals("Hot Bird 13A", text(R.id.btnSatSelect));
    }

    @Test
    public void elevationViewWritesTheSatelliteElevation() {
        start();
        moveTo(48.0, 19.2);
        choose("Astra 19.2E");
        TestSensors.RecordingCanvas canvas = new TestSensors.RecordingCanvas();
        activity.findViewById(R.id.elevationView).draw(canvas);
        // The elevation 34.87° is drawn as the whole degree "35°".
        assertTrue(canvas.texts.toString(), canvas.texts.contains("35°"));
    }
}
