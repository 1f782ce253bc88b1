/*
 * Robolectric tests that drive the app's screens and its TiltSensor with accelerometer and
 * magnetometer readings fed in through TestSensors, then check the results. In each test that uses
 * sensors, they are added before the screen or TiltSensor is built and registered. Readings go in
 * through send, hold or headTo. Results are read in three ways: from the clinometer's private
 * target angles by reflection, from the text and boxes that a draw call leaves on a
 * RecordingCanvas, or from views, menus and the requested orientation.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.TestSensors.G;
import static com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.TestSensors.cos;
import static com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.TestSensors.sin;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    /** Roll and pitch that the clinometer view is set to show. */
    /** Standing, rolled 20° to the right and leaning 10° back. */
    private static final float[] UPRIGHT = {sin(20), cos(20) * (float) Math.cos(Math.toRadians(10)),
            cos(20) * (float) Math.sin(Math.toRadians(10))};

    /**
     * Reads the targets rather than the drawn angles, which only step towards them on each frame.
     * The field names must match clinometer's fields, or getDeclaredField throws
     * NoSuchFieldException.
     */
    private static float[] shown(clinometer view) throws Exception {
        float[] angles = new float[2];
        String[] names = {"targetRoll", "targetPitch"};
        for (int i = 0; i < 2; i++) {
            java.lang.reflect.Field field = clinometer.class.getDeclaredField(names[i]);
            field.setAccessible(true);
            angles[i] = field.getFloat(view);
        }
        return angles;
    }

    /** Enough readings for the smoothed gravity to settle on this one. */
    private static void hold(Sensor accelerometer, float x, float y, float z) {
        // At a smoothing of 0.95, as the smoothing test sets, 400 readings leave 0.95^400, about
        // 1e-9, of any earlier gap.
        for (int i = 0; i < 400; i++) {
            TestSensors.send(accelerometer, x, y, z);
        }
    }

    private static clinometerActivity startClinometer() {
        return Robolectric.buildActivity(clinometerActivity.class).setup().get();
    }

    /** The options menu as the screen fills it. */
    private static Menu menuOf(clinometerActivity screen) {
        // The PopupMenu only supplies a real Menu for onCreateOptionsMenu to fill. It is anchored
        // to the clinometer view.
        Menu menu = new PopupMenu(screen, screen.findViewById(R.id.Inclinometer)).getMenu();
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    private static void confirm(clinometerActivity screen, int menuItem) {
        shadowOf(screen).clickMenuItem(menuItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clinometerFollowsTheAccelerometerWithItsFont() throws Exception {
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        clinometerActivity screen = startClinometer();
        clinometer view = screen.findViewById(R.id.Inclinometer);
        hold(accelerometer, UPRIGHT[0], UPRIGHT[1], UPRIGHT[2]);
        assertEquals(20f, shown(view)[0], 0.01f);
        assertEquals(Math.toDegrees(Math.asin(Math.cos(Math.toRadians(20)) * Math.sin(Math.toRadians(10)))), shown(view)[1], 0.01f);
        // open throws IOException if the font asset is absent, which fails the test.
        screen.getAssets().open("fonts/hemihead.ttf").close();
    }

    @Test
    public void wholeDegreeReadoutsAreWrittenOnce() {
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        clinometer view = startClinometer().findViewById(R.id.Inclinometer);
        // rolled 20° and leaning 30° back, which reads as a pitch of 28°
        hold(accelerometer, sin(20), cos(20) * (float) Math.cos(Math.toRadians(30)), cos(20) * (float) Math.sin(Math.toRadians(30)));
        TestSensors.RecordingCanvas canvas = null;
        // each frame steps the drawn angles towards the reading
        for (int i = 0; i < 100; i++) {
            // A fresh canvas on each pass leaves only the last frame's calls to count. A count of
            // 1 means each label is drawn once per frame.
            canvas = new TestSensors.RecordingCanvas();
            view.draw(canvas);
        }
        assertEquals(1, java.util.Collections.frequency(canvas.texts, "-20"));
        assertEquals(1, java.util.Collections.frequency(canvas.texts, "-28"));
    }

    @Test
    public void calibrateZeroesRollAndPitchAndLocksTheOrientationUntilReset() throws Exception {
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        clinometerActivity screen = startClinometer();
        clinometer view = screen.findViewById(R.id.Inclinometer);
        hold(accelerometer, UPRIGHT[0], UPRIGHT[1], UPRIGHT[2]);

        // Calibrating takes the held 20° roll and 9.39° pitch as zero. The one later reading of
        // the same vector then shows 0 for both.
        confirm(screen, R.id.menu_calib);
        TestSensors.send(accelerometer, UPRIGHT);
        assertEquals(0f, shown(view)[0], 0.01f);
        assertEquals(0f, shown(view)[1], 0.01f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        Menu menu = menuOf(screen);
        // onPrepareOptionsMenu swaps which of the two calibration items is visible.
        screen.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_calib).isVisible());
        assertTrue(menu.findItem(R.id.menu_reset_calib).isVisible());

        confirm(screen, R.id.menu_reset_calib);
        // After reset, the same vector shows its raw 20° roll again.
        TestSensors.send(accelerometer, UPRIGHT);
        assertEquals(20f, shown(view)[0], 0.01f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
    }

    @Test
    public void fixOrientationLocksAndUnlocksAndRenamesItsItem() {
        clinometerActivity screen = startClinometer();
        Menu menu = menuOf(screen);

        // Unlike calibration, this item opens no dialog. While the screen is locked, the item's
        // title switches to the auto-orient string.
        shadowOf(screen).clickMenuItem(R.id.menu_fix_orient);
        screen.onPrepareOptionsMenu(menu);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(screen.getString(R.string.menu_auto_orient), menu.findItem(R.id.menu_fix_orient).getTitle().toString());

        shadowOf(screen).clickMenuItem(R.id.menu_fix_orient);
        screen.onPrepareOptionsMenu(menu);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
        assertEquals(screen.getString(R.string.menu_fix_orient), menu.findItem(R.id.menu_fix_orient).getTitle().toString());
    }

    @Test
    public void aTapShowsOrHidesTheActionBar() {
        clinometerActivity screen = startClinometer();
        ActionBar bar = screen.getSupportActionBar();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) with no meta state. The same event is sent again to
        // show the bar once more.
        MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(bar.isShowing());
        assertTrue(screen.onTouchEvent(tap));
        // A second of idle time runs any delayed work behind hiding the bar, before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(bar.isShowing());
        screen.onTouchEvent(tap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bar.isShowing());
    }

    @Test
    public void tiltSensorReadsRollAlongTheScreenInEveryRotation() {
        Context context = RuntimeEnvironment.getApplication();
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        TiltSensor tilt = new TiltSensor(context);
        tilt.registerSensors();
        float[] angles = new float[3];
        // the screen's right side 30° down, given in the device's own axes for each rotation
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        // In rotations 90 and 270 the screen's side lies along the device's y axis, with opposite
        // signs. Roll reads 30° in all four, so the sensor maps device axes by display rotation.
        float[][] readings = {{sin(30), 0f, cos(30)}, {0f, -sin(30), cos(30)}, {-sin(30), 0f, cos(30)}, {0f, sin(30), cos(30)}};
        for (int i = 0; i < 4; i++) {
            shadowOf(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(rotations[i]);
            // 400 readings per rotation move the smoothed gravity off the previous rotation's
            // vector.
            hold(accelerometer, readings[i][0], readings[i][1], readings[i][2]);
            tilt.getAngles(angles);
            assertEquals("rotation " + rotations[i], 30f, angles[0], 0.01f);
        }
    }

    @Test
    public void smoothingStaysBetweenNinetyFiveAndNinetyNineHundredths() {
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        TiltSensor tilt = new TiltSensor(RuntimeEnvironment.getApplication());
        tilt.registerSensors();
        float[] wanted = {0.95f, 0.99f, 0.97f};
        // 0.5 is held at the 0.95 floor and 1.5 at the 0.99 ceiling, while 0.97 is kept as asked.
        float[] asked = {0.5f, 1.5f, 0.97f};
        float[] angles = new float[3];
        for (int i = 0; i < 3; i++) {
            // Settling at 0.95 gives each pass the same start. At 0.99, 400 readings would still
            // leave 0.99^400, about 1.8%, of the earlier gap.
            tilt.setSmoothing(0.95f);
            hold(accelerometer, 0f, 0f, G);
            tilt.setSmoothing(asked[i]);
            // one reading along x moves gravity by (1 - smoothing) of the way
            TestSensors.send(accelerometer, G, 0f, 0f);
            tilt.getAngles(angles);
            // Gravity becomes (G(1−s), 0, G·s), so roll is atan((1−s)/s). That is about 3.01° for
            // 0.95, 1.77° for 0.97 and 0.58° for 0.99.
            double expected = Math.toDegrees(Math.atan((1 - wanted[i]) / wanted[i]));
            assertEquals("asked " + asked[i], expected, angles[0], 0.001);
        }
    }

    @Test
    public void compassTurnsTheDialAndShowsTheHeading() {
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = TestSensors.add(Sensor.TYPE_MAGNETIC_FIELD);
        Compass_activity screen = Robolectric.buildActivity(Compass_activity.class).setup().get();
        TestSensors.headTo(accelerometer, magnetometer, 250.5);
        // 250.5 shows as 250°, so the half degree is dropped rather than rounded up.
        assertEquals("250°", ((TextView) screen.findViewById(R.id.txtHeading)).getText().toString());
        // The dial turns opposite to the heading by a whole-degree amount.
        assertEquals(-250f, screen.findViewById(R.id.compassDial).getRotation(), 0f);

        // the dial writes its labels with no box drawn beside them
        TestSensors.RecordingCanvas canvas = new TestSensors.RecordingCanvas();
        screen.findViewById(R.id.compassDial).draw(canvas);
        assertTrue(canvas.texts.contains("N"));
        assertTrue(canvas.rects.isEmpty());
    }

    @Test
    public void guideTypesItselfOneCharacterAStep() {
        Guide_Activty screen = Robolectric.buildActivity(Guide_Activty.class).setup().get();
        TextView guide = screen.findViewById(R.id.guideText);
        String text = screen.getString(R.string.guide_text);
        // The text runs one character behind the 40 ms steps: 240 ms shows 5 characters and 280 ms
        // shows 6. The guide text needs at least 6 characters for these substrings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40 * 6));
        assertEquals(text.substring(0, 5), guide.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals(text.substring(0, 6), guide.getText().toString());
        // Waiting 40 ms per character leaves time for the rest of the text to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * text.length()));
        assertEquals(text, guide.getText().toString());
    }
}
