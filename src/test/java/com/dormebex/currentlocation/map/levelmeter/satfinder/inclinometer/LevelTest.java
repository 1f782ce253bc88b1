/*
 * Robolectric tests that drive the Level screen with accelerometer readings from TestSensors and
 * check the angle text, the beep, calibration, the sound preference, the no-sensor toast and the
 * posture rules of TiltReading. Each test that needs readings adds its accelerometer to the shadow
 * sensor manager before building the activity, because a screen started without one shows the
 * not-supported toast. Readings reach the screen through the sensor manager's listeners, just as
 * the sensor service would deliver them.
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
import android.content.Intent;
import android.hardware.Sensor;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.Level;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.sensor.TiltReading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    /**
     * Reads the R.id.level text, which the tests compare with the "X …°   Y …°   Z …°" format.
     */
    private static String shown(Level level) {
        return ((TextView) level.findViewById(R.id.level)).getText().toString();
    }

    private static ShadowSoundPool sound(Level level) throws Exception {
        // The private soundPool field is read by reflection, so renaming it in Level makes every
        // sound test fail with NoSuchFieldException.
        java.lang.reflect.Field pool = Level.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(level));
    }

    private static void pressInCalibrationDialog(Level level, int button) {
        // Opens the calibration menu, presses the given button on the newest dialog, then runs the
        // posted main-looper work so the toast and the stored zero exist before the checks.
        shadowOf(level).clickMenuItem(R.id.calibrate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accelerometerReadingsMoveTheLevelView() {
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        Level level = Robolectric.buildActivity(Level.class).setup().get();

        // All of gravity on Z means lying flat, face up, which shows as X 0°, Y 0° and Z 90°.
        TestSensors.send(accelerometer, 0f, 0f, G);
        assertEquals("X 0.0°   Y 0.0°   Z 90.0°", shown(level));
        // right edge 5° down, top edge 3° up
        TestSensors.send(accelerometer, -sin(5), sin(3), (float) Math.sqrt(G * G - sin(5) * sin(5) - sin(3) * sin(3)));
        // Only X and Y are compared, because Z is not a round angle for this reading.
        assertTrue(shown(level), shown(level).startsWith("X -5.0°   Y 3.0°"));
    }

    @Test
    public void withSoundOnALevelDeviceBeepsAtMostOncePerBipRate() throws Exception {
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preference_sound", true).commit();
        Level level = Robolectric.buildActivity(Level.class).setup().get();

        // A 3° tilt on X is not level, so no beep is played yet.
        TestSensors.send(accelerometer, sin(3), 0f, cos(3));
        assertEquals(0, sound(level).getResourcePlaybacks(R.raw.bip).size());
        // Two level readings in quick succession give one beep, not two.
        TestSensors.send(accelerometer, 0f, 0f, G);
        TestSensors.send(accelerometer, 0f, 0f, G);
        assertEquals(1, sound(level).getResourcePlaybacks(R.raw.bip).size());
        // the screen times beeps by the wall clock
        Thread.sleep(level.getResources().getInteger(R.integer.bip_rate) + 20);
        TestSensors.send(accelerometer, 0f, 0f, G);
        assertEquals(2, sound(level).getResourcePlaybacks(R.raw.bip).size());
    }

    @Test
    public void withSoundOffALevelDeviceStaysSilent() throws Exception {
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        // No sound preference is written, so the default applies, and with it the level reading
        // must play nothing.
        Level level = Robolectric.buildActivity(Level.class).setup().get();
        TestSensors.send(accelerometer, 0f, 0f, G);
        assertFalse(sound(level).wasResourcePlayed(R.raw.bip));
    }

    @Test
    public void calibrationMakesTheCurrentAnglesTheZeroUntilReset() {
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        // The right edge is 5° down, so before calibration this shows X -5°, Y 0° and Z 85°.
        float[] tilted = {-sin(5), 0f, cos(5)};
        ActivityController<Level> controller = Robolectric.buildActivity(Level.class).setup();
        Level level = controller.get();
        TestSensors.send(accelerometer, tilted);

        // The positive button stores the current angles as the zero, and afterwards all three
        // axes, Z included, read 0°.
        pressInCalibrationDialog(level, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Calibration saved", ShadowToast.getTextOfLatestToast());
        TestSensors.send(accelerometer, tilted);
        assertEquals("X 0.0°   Y 0.0°   Z 0.0°", shown(level));

        // the zero is kept for the next start of the screen
        controller.pause().stop().destroy();
        level = Robolectric.buildActivity(Level.class).setup().get();
        TestSensors.send(accelerometer, tilted);
        assertEquals("X 0.0°   Y 0.0°   Z 0.0°", shown(level));

        // The neutral button drops the stored zero, so the same reading shows its raw angles
        // again.
        pressInCalibrationDialog(level, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Calibration reset", ShadowToast.getTextOfLatestToast());
        TestSensors.send(accelerometer, tilted);
        assertEquals("X -5.0°   Y 0.0°   Z 85.0°", shown(level));
    }

    @Test
    public void preferencesHoldTheSoundCheckboxWhichLevelReadsWhenShownAgain() throws Exception {
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        ActivityController<Level> controller = Robolectric.buildActivity(Level.class).setup();
        Level level = controller.get();
        shadowOf(level).clickMenuItem(R.id.preferences);
        Intent intent = shadowOf(level).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());

        // Pausing before the preferences screen and resuming after the box is ticked is the path
        // in which Level must pick up the new sound setting.
        controller.pause();
        Preferences settings = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        CheckBoxPreference sound = (CheckBoxPreference) settings.findPreference("preference_sound");
        // Preferences start empty in each test, so the sound box begins unticked.
        assertFalse(sound.isChecked());
        sound.setChecked(true);
        controller.resume();

        TestSensors.send(accelerometer, 0f, 0f, G);
        assertTrue(sound(level).wasResourcePlayed(R.raw.bip));
    }

    @Test
    public void withoutAnAccelerometerTheNotSupportedToastShowsAndPausingWorks() {
        // No accelerometer is added here.
        ActivityController<Level> controller = Robolectric.buildActivity(Level.class).setup();
        assertEquals(controller.get().getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
        // Pausing a screen that never got a sensor must not throw.
        controller.pause();
    }

    @Test
    public void levelDependsOnTheAnglesThatMatterInEachPosture() {
        // The posture follows the axis that carries gravity, whatever its sign: Z gives FLAT (here
        // face down), Y gives PORTRAIT and X gives LANDSCAPE.
        assertEquals(TiltReading.FLAT, TiltReading.of(0.5f, -0.5f, -G));
        assertEquals(TiltReading.PORTRAIT, TiltReading.of(0.5f, G, 1f));
        assertEquals(TiltReading.LANDSCAPE, TiltReading.of(-G, 0.5f, 1f));

        // With a tolerance of 0.5, FLAT needs both of the first two angles within it: 0.5 and -0.5
        // pass, 0.6 on either fails, and the third angle is ignored.
        assertTrue(TiltReading.FLAT.isLevel(0.5f, -0.5f, 90f, 0.5f));
        assertFalse(TiltReading.FLAT.isLevel(0f, 0.6f, 90f, 0.5f));
        assertFalse(TiltReading.FLAT.isLevel(-0.6f, 0f, 90f, 0.5f));
        // standing, only the edge it stands on counts
        assertTrue(TiltReading.PORTRAIT.isLevel(-0.4f, 80f, 10f, 0.5f));
        // PORTRAIT judges only the first angle (-0.4 passes, 0.6 fails), and LANDSCAPE judges only
        // the second (0.4 passes, -0.6 fails).
        assertFalse(TiltReading.PORTRAIT.isLevel(0.6f, 90f, 0f, 0.5f));
        assertTrue(TiltReading.LANDSCAPE.isLevel(85f, 0.4f, 5f, 0.5f));
        assertFalse(TiltReading.LANDSCAPE.isLevel(90f, -0.6f, 0f, 0.5f));
    }
}
