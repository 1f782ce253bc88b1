/*
 * Calibration screen that plays a looping GIF and watches the accuracy reports of the magnetometer
 * and accelerometer. The readings themselves are ignored. Each accuracy change updates a quality
 * text, fades one of three smiley faces in and the others out, and shows the exit button once
 * accuracy is medium or better. Reaching high accuracy stops listening and closes the screen two
 * seconds later. Listeners are registered in onResume and removed in onPause.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.R;

import java.io.IOException;
import java.io.InputStream;

public class CalibrateActivity extends AppCompatActivity implements SensorEventListener {

    // Bilder
    protected ImageView smileyGood; // gute Kalibrierung
    protected ImageView smileyMedium; // mittlere Kalibrierung
    protected ImageView smileyBad; // schlechte Kalibrierung
    protected GifImageView gifView; // GIF-Viewer

    // Navigation
    protected Sensor accelerometer = null; // Beschleunigungssensor
    protected Sensor magnetometer = null; // Magnetfeldsensor
    protected SensorManager sensorManager = null; // Sensoren


    // Verlasse Kalibrierung
    public void OnClick(View v)
    {
        // Ends this screen and returns to the previous activity.
        this.finish();
    }


    // Aktualisiere Gesichter
    void updateFaces(int accuracy) {

        // Ermittle Zielwerte
        float smGood, smMedium, smBad;
        // Exactly one face gets alpha 1. NO_CONTACT, UNRELIABLE and LOW all count as bad.
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_NO_CONTACT :
            case SensorManager.SENSOR_STATUS_UNRELIABLE :
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW :
                smGood = 0;
                smMedium = 0;
                smBad = 1;
                break;

            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM :
                smGood = 0;
                smMedium = 1;
                smBad = 0;
                break;

            // Covers SENSOR_STATUS_ACCURACY_HIGH and any other status value, so an unknown status
            // shows the good face.
            default :
                smGood = 1;
                smMedium = 0;
                smBad = 0;
        }

        // Erzeuge Animationen
        ObjectAnimator badAnimation    = ObjectAnimator.ofFloat(smileyBad, View.ALPHA, smBad);
        // A single target value makes each animator fade from the view's current alpha to that
        // target over 500 ms.
        ObjectAnimator mediumAnimation = ObjectAnimator.ofFloat(smileyMedium, View.ALPHA, smMedium);
        ObjectAnimator goodAnimation = ObjectAnimator.ofFloat(smileyGood, View.ALPHA, smGood);

        // Aktualisiere Gesichter
        badAnimation.setDuration(500).start();
        mediumAnimation.setDuration(500).start();
        goodAnimation.setDuration(500).start();
    }

    /**
     * Both registered sensors report here, so the text and faces reflect whichever sensor reported
     * last.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

        // Ausgabe
        TextView txt = (TextView) findViewById(R.id.txtQuality);
        // Text mapping differs from updateFaces: LOW shows "sufficient" text but the bad face.
        switch (accuracy)
        {
            case SensorManager.SENSOR_STATUS_NO_CONTACT :
            case SensorManager.SENSOR_STATUS_UNRELIABLE :
                txt.setText(R.string.accuracy_bad);
                break;

            case SensorManager.SENSOR_STATUS_ACCURACY_LOW :
                txt.setText(R.string.accuracy_sufficient);
                break;

            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM :
                txt.setText(R.string.accuracy_ok);
                break;

            // This case falls out of the switch, so the faces and button below are still updated
            // on high accuracy.
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH :
                txt.setText(R.string.accuracy_perfect);


                // The Handler is created on the UI thread, so finish runs there 2000 ms later.
                // Unregistering right after stops further reports from re-triggering this branch.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000); // 2 seconds delay


                // Beende Überwachung
                sensorManager.unregisterListener(this);
        }

        // Gesichter aktualisieren
        updateFaces(accuracy);

        // Button anzeigen
        Button btn = (Button) findViewById(R.id.button3);
        // Status constants are ordered NO_CONTACT -1, UNRELIABLE 0, LOW 1, MEDIUM 2, HIGH 3, so
        // the button appears only for MEDIUM and HIGH.
        btn.setVisibility((accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) ? Button.INVISIBLE : Button.VISIBLE);
    }

    /**
     * Sensors are looked up here but registered only in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Erzeuge
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);

        // Sensoren verbinden
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Variablen vorbereiten
        smileyGood = (ImageView) findViewById(R.id.smiliyGut);
        smileyMedium = (ImageView) findViewById(R.id.smiliyMittel);
        smileyBad = (ImageView) findViewById(R.id.smiliySchlecht);

        // Veränderungen
        smileyGood.setAlpha(0.0f);
        // Start with the bad face fully visible and the others hidden, matching the state before
        // any accuracy report.
        smileyMedium.setAlpha(0.0f);
        smileyBad.setAlpha(1.0f);

        //animated gif

        gifView = (GifImageView) findViewById(R.id.gifImageView);

        // The asset is read in one call into an array sized by available(). On IOException the
        // trace is printed and the screen stays without animation.
        try {
            InputStream gifStream = getAssets().open("unnamed.gif");

            byte [] gifbytes = new byte [gifStream.available()];
            gifStream.read(gifbytes);
            gifStream.close();
            gifView.setBytes(gifbytes);
            gifView.a();
        } catch (IOException e) {
            // handle exception
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops accuracy callbacks while the screen is not in front, including after a
        // high-accuracy finish has already unregistered.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration happens here so that returning to the screen resumes monitoring after
        // onPause.
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Readings are ignored; calibration progress comes only from onAccuracyChanged.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

    }
}
