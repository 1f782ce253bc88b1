/*
 * Hosts the spirit-level screen: it receives each tilt reading from LevelSensor through the
 * LevelListener callbacks and passes it on to the LevelView. When the sound preference is on, it
 * also plays a beep while the device reads as level. The sensor and the sound flag are fetched
 * again in onResume, and the sensor is stopped in onPause, so readings only arrive while the
 * screen is in the foreground. A static field exposes the latest activity and its sensor to other
 * code, and the options menu opens the calibration dialog or the Preferences screen.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.BaseActivity;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.Preferences;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.R;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.sensor.LevelListener;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.sensor.LevelSensor;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.sensor.TiltReading;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.view.LevelView;

public class Level extends BaseActivity implements LevelListener {
    private LevelSensor sensor;
    private boolean soundEnabled;
    private int beepSoundId;
    private int beepInterval;
    private long lastBeepTime;
    private SoundPool soundPool;
    private LevelView levelView;
    /**
     * Set in onCreate to the activity that was created last. It stays null until the first
     * onCreate, so getSensor cannot be used before then.
     */
    private static Level instance;

    public static Level getInstance() {
        return instance;
    }

    /**
     * Returns the sensor that the current instance fetched in its most recent onResume.
     */
    public static LevelSensor getSensor() {
        return getInstance().sensor;
    }

    @Override
    public void onTilt(TiltReading reading, float axisX, float axisY, float axisZ) {
        // The beep needs three things together: sound is enabled, the reading is level within the
        // sensor's tolerance, and the throttle interval has passed.
        if (soundEnabled) {
            if (reading.isLevel(axisX, axisY, axisZ, sensor.getTolerance())) {
                // Throttles the beep. For example, with beepInterval at 300, a level reading 250
                // ms after the last beep stays silent, and one 320 ms after it plays.
                if ((System.currentTimeMillis() - lastBeepTime) > beepInterval) {
                    AudioManager audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                    int streamType = AudioManager.STREAM_RING;
                    float streamVolumeCurrent = audio.getStreamVolume(streamType);
                    float streamVolumeMax = audio.getStreamMaxVolume(streamType);
                    // Scales the beep to the ring volume. For example, ring volume 4 of a maximum
                    // 7 plays at about 0.57 on both channels.
                    float streamVolume = streamVolumeCurrent / streamVolumeMax;
                    // The timestamp is taken before playing, so the next beep waits a full
                    // interval from this one.
                    lastBeepTime = System.currentTimeMillis();
                    soundPool.play(beepSoundId, streamVolume, streamVolume, 1, 0, 1.0f);
                }
            }
        }

        // The view gets every reading, whether or not a beep played.
        levelView.onTilt(reading, axisX, axisY, axisZ);
    }

    @Override
    public void onCalibrationRestored(boolean success) {
        // Success and failure come from the sensor's callback. Either result is shown as a toast.
        int message = success ? R.string.calibrate_restored : R.string.calibrate_failed;
        Toast.makeText(this, message, 10000).show();
    }

    @Override
    public void onCalibrationSaved(boolean success) {
        int message = success ? R.string.calibrate_saved : R.string.calibrate_failed;
        Toast.makeText(this, message, 10000).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivtiy_level);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Published before the view and sound are set up, so getInstance can return an activity
        // whose fields are still being filled in.
        instance = this;
        levelView = (LevelView) findViewById(R.id.level);
        // The pool allows one stream at a time, on the ring stream. load returns the id that
        // onTilt later passes to play.
        soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        beepSoundId = soundPool.load(this, R.raw.bip, 1);
        // An interval in milliseconds, read from resources, compared against differences of
        // currentTimeMillis in onTilt.
        beepInterval = getResources().getInteger(R.integer.bip_rate);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // Id 1 is the one passed to showDialog by the calibrate menu item.
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.calibrate_title)
                        .setIcon(null)
                        .setCancelable(true).setPositiveButton(R.string.calibrate1, new OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The positive button stores the current calibration through the
                                // sensor, and the neutral button resets it. Cancel just closes the
                                // dialog.
                                sensor.saveCalibration();

                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .setNeutralButton(R.string.reset, new OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                sensor.resetCalibration();

                            }
                        });
                builder.setMessage(R.string.calibrate_message);
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Frees the loaded beep sound when the activity is destroyed.
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.calibrate:
                showDialog(1);
                return true;
            case R.id.preferences:
                startActivity(new Intent(this, Preferences.class));
                return true;
            default:
                // Returning false leaves unknown items to other handlers.
                return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only stops a sensor that was started, which matches the conditional start in onResume.
        if (sensor.isStarted()) {
            sensor.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Level", "Level resumed");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both the sensor and the sound preference are fetched again on every resume, so a change
        // made in Preferences takes effect on return.
        sensor = LevelSensor.getInstance();
        soundEnabled = prefs.getBoolean("preference_sound", false);
        // On unsupported hardware only a toast appears. The sensor is not started, so no tilt
        // readings reach this activity.
        if (sensor.isSupported()) {
            sensor.start(this);
        } else {

            Toast.makeText(this, getText(R.string.not_supported), 10000).show();
        }
    }

}
