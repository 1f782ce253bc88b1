/*
 * Drives a satellite-dish pointing screen. Accelerometer and magnetometer readings and location
 * fixes go into the inherited tracker, and the tracker's change events come back through
 * onChanged. Those events rotate the compass dial, show the satellite azimuth with a turn
 * instruction, show the coordinates, or open calibration when accuracy is low. Sensors and
 * location updates are registered in onResume and removed in onPause. onMapReady attaches the map,
 * seeds the tracker with a last known fix and restores the saved satellite. A new satellite
 * arrives from the selection screen under request code 10001 and is saved to private preferences
 * on pause and destroy.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.activities.BaseSensorActivity;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.activities.CalibrateActivity;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.compat.DeviceCompat;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.exception.LocationException;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.exception.PositionRequestException;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.AbsoluteMath;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.Satellite;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.OrientationEvent;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.SelectionListener;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.views.CompassView;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.views.FinderMapView;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Registers itself as a tracker listener in onResume and as the map-ready callback in onCreate, so
 * both the tracker events and the map setup arrive through this class.
 */
public class MainActivity_Satfinder extends BaseSensorActivity implements OnMapReadyCallback, SelectionListener {
    /**
     * Limits the automatic calibration screen to one launch per activity instance; only onDestroy
     * clears it.
     */
    Boolean calibrationStarted = false;
    TextView txtDebug;
    private AdView adView;
    TextView txtAnweisung;
    TextView txtBreitengrad;
    TextView txtCalibrate = null;
    TextView txtdrehen;
    TextView txtGrad;
    TextView txtLaengengrad;
    TextView txtSatPosition;
    TextView txtWohin;
    ImageView imgCompass;
    Bitmap bMap;
    Button btnSatSelect;
    CompassView comapssView;
    boolean debug = false;
    /**
     * Raw heading from the previous compass update, compared with the new heading to detect a jump
     * across north.
     */
    Integer lastAngle = 0;
    /**
     * True while the antenna is within one degree of the satellite azimuth, so the vibration fires
     * only on entering that state and not on every update inside it.
     */
    boolean perfekt = false;
    /**
     * Set only after the map has been attached, so low-accuracy events before that do not open
     * calibration.
     */
    Boolean sensorFound = false;
    Vibrator vibrator = null;
    /**
     * Unwrapped dial angle that may leave the 0 to 359 range; null means the next heading reseeds
     * it.
     */
    Integer calculatedAngle = null;
    final Comparator<Satellite> satelliteComparator = new SatelliteComparator();
    /**
     * Holds at most six recent unwrapped angles (trimmed to five before each add), averaged to
     * smooth the dial.
     */
    Queue<Integer> angleQueue = new LinkedList<>();
    Queue<Integer> averageQueue = new LinkedList<>();
    Integer nextAngle = 0;

    /**
     * Shows the no-position message in the error text view whenever starting location updates
     * throws PositionRequestException.
     */
    private void showError(Integer num) {
        setErrorVisible(true);
        TextView textView = (TextView) findViewById(R.id.idErrorText);
        if (textView != null) {
            textView.setText(R.string.error_msg_no_pos);
        }
    }

    /**
     * Must run after setContentView, since every view is found by id. Both the help image and the
     * calibrate text open calibration on touch release. The elevation and azimuth views subscribe
     * to the tracker only if they implement SelectionListener.
     */
    private void setupViews() {
        this.comapssView = (CompassView) findViewById(R.id.comapssView);
        this.comapssView.setShapeCircle(true);
        this.comapssView.setShowBorder(true);
        this.comapssView.setBorderWidth(2);
        this.txtGrad = (TextView) findViewById(R.id.txtGrad);

        this.txtSatPosition = (TextView) findViewById(R.id.txtSatPosition);
        this.txtdrehen = (TextView) findViewById(R.id.txtdrehen);
        this.txtAnweisung = (TextView) findViewById(R.id.txtAnweisung);
        this.txtWohin = (TextView) findViewById(R.id.txtWohin);
        this.txtLaengengrad = (TextView) findViewById(R.id.txtLaengengradVal);
        this.txtBreitengrad = (TextView) findViewById(R.id.txtBreitengradVal);
        this.imgCompass = (ImageView) findViewById(R.id.imgHelpHyperlink);
        this.txtCalibrate = (TextView) findViewById(R.id.txtCalibrate);
        this.txtDebug = (TextView) findViewById(R.id.debug);
        if (!this.debug) {
            this.txtDebug.setVisibility(View.GONE);
        }
        this.btnSatSelect = (Button) findViewById(R.id.btnSatSelect);
        this.imgCompass.setOnTouchListener(new HelpTouchListener());
        this.txtCalibrate.setOnTouchListener(new CalibrateTouchListener());
        View elevationView = findViewById(R.id.elevationView);
        if (elevationView instanceof SelectionListener) {
            tracker.addListener((SelectionListener) elevationView);
        }
        View azimuthView = findViewById(R.id.azimuthView);
        if (azimuthView instanceof SelectionListener) {
            tracker.addListener((SelectionListener) azimuthView);
        }
    }

    /**
     * Looks up the satellite saved by saveLastSatellite under the same preference key. Any lookup
     * failure is printed and leaves the tracker's satellite as it was.
     */
    private void restoreLastSatellite() {
        try {
            tracker.setSatellite(Satellite.findByName(getPreferences(MODE_PRIVATE).getString(getString(R.string.last_satellite), "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the satellite's toString text, which restoreLastSatellite reads back through
     * Satellite.findByName. commit writes synchronously, and failures are ignored.
     */
    private void saveLastSatellite() {
        try {
            if (tracker.getSatellite() != null) {
                SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
                edit.putString(getString(R.string.last_satellite), tracker.getSatellite().toString());
                edit.commit();
            }
        } catch (Exception e) {

        }
    }

    private void startLocationUpdates() {
        // A denied check returns a negative value. In that case the permission is requested with
        // code 1966 and updates start later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) < 0) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1966);
            return;
        }
        try {
            tracker.startLocationUpdates(this.locationManager);
        } catch (PositionRequestException e) {
            showError(R.string.error_msg_no_pos);
        }
    }

    private void updateCompass() {
        try {
            Integer heading = tracker.getHeading();
            Integer previous = this.lastAngle;
            // Unwraps headings so the dial turns the short way across north. If the gap test
            // passes with previous 355 and heading 5, previous becomes -5 and target 5. With
            // previous 5 and heading 355, target becomes -5. On the very first call, lastAngle 0
            // with heading 200 gives target -160, the same direction.
            Integer target;
            // The heading crossed the 0/360 degree boundary
            if (AbsoluteMath.maxAbs(previous, heading) - AbsoluteMath.minAbs(previous, heading) > 40) {
                Log.d("Nulldurchgang", "wahr");
                if (Math.abs(previous) < Math.abs(heading)) {
                    target = Math.abs(heading) - 360;
                } else {
                    previous = Math.abs(previous) - 360;
                    target = heading;
                }
            } else {
                target = heading;
            }
            // The dial moves by this difference: previous 10 to heading 20 gives -10, so
            // calculatedAngle grows by 10, and across north 355 to 5 also adds 10 rather than
            // subtracting 350.
            Integer diff = previous - target;
            Log.d("von:", previous.toString());
            Log.d("nach:", target.toString());
            Log.d("dif:", diff.toString());
            // After create or pause the accumulator is null and takes the target directly; later
            // updates add the step so the value keeps growing past 360 or below 0.
            if (this.calculatedAngle == null) {
                this.nextAngle = target;
                this.calculatedAngle = target;
            } else {
                this.nextAngle = this.calculatedAngle;
                this.calculatedAngle = this.calculatedAngle - diff;
            }
            // Drops the oldest entry before adding, so the average always covers up to six recent
            // angles.
            if (this.angleQueue.size() > 5) {
                this.angleQueue.remove();
            }
            this.angleQueue.add(this.calculatedAngle);
            int sum = 0;
            for (Integer angle : this.angleQueue) {
                sum += angle;
            }
            if (this.averageQueue.size() > 5) {
                this.averageQueue.remove();
            }
            // The queue holds at least the angle just added, so the division never sees zero;
            // integer division truncates, e.g. 10 and 11 average to 10.
            Integer average = sum / this.angleQueue.size();
            Log.d("calculatedAngle:", this.calculatedAngle.toString());
            // Start and end angles are equal, so the dial is set to the negated average and held
            // there by setFillAfter, turning it opposite to the heading.
            RotateAnimation rotateAnimation = new RotateAnimation(-average, -average, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(250);
            rotateAnimation.setFillAfter(true);
            // The listener refreshes the compass view once the rotation has been applied.
            rotateAnimation.setAnimationListener(new RotationAnimationListener());
            this.comapssView.startAnimation(rotateAnimation);
            // Stores the raw heading, not the unwrapped angle, because the next wrap test compares
            // raw headings.
            this.lastAngle = heading;
            this.txtGrad.setText(heading + "°");
            updateDirection();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the azimuth and re-evaluates the turn instruction only when the tracker reports an
     * azimuth above zero.
     */
    private void updateSatellitePosition() {
        if (tracker.getSatelliteAzimuth() > 0) {
            this.txtSatPosition.setText(getString(R.string.azimuth) + " " + tracker.getSatelliteAzimuth().toString() + "°");
            updateDirection();
        }
    }

    private void updateDirection() {
        // relativeHeading is the signed angle between the antenna and the satellite azimuth. Below
        // -10 gives a red turn-right hint and -10 to -2 a blue slow-right hint. -1 to 1 counts as
        // aligned, 2 to 10 gives a blue slow-left hint, and above 10 a red turn-left hint.
        if (tracker.getSatelliteAzimuth() > 0) {
            int relativeHeading = tracker.getRelativeHeading();
            this.txtAnweisung.setText(R.string.Drehen_Sie_die_Antenne);
            this.txtdrehen.setText(Math.abs(relativeHeading) + "°");
            if (relativeHeading < -10) {
                this.perfekt = false;
                this.txtWohin.setText(R.string.nach_rechts);
                this.txtdrehen.setTextColor(Color.RED);
            } else if (relativeHeading < -1) {
                this.perfekt = false;
                this.txtWohin.setText(R.string.lagnsam_nach_rechts);
                this.txtdrehen.setTextColor(Color.BLUE);
            } else if (relativeHeading <= 10) {
                // Aligned case: vibrates only when entering alignment, then clears the degree
                // count and instruction and returns before the other branches.
                if (relativeHeading <= 1) {
                    if (!this.perfekt) {
                        this.bMap = BitmapFactory.decodeResource(getResources(), R.drawable.sat2);
                        vibrateShort();
                    }
                    this.perfekt = true;
                    this.txtWohin.setText(R.string.perfekt);
                    this.txtdrehen.setTextColor(Color.BLACK);
                    this.txtdrehen.setText("");
                    this.txtAnweisung.setText("");
                    return;
                }
                this.perfekt = false;
                this.txtWohin.setText(R.string.langsam_nach_links);
                this.txtdrehen.setTextColor(Color.BLUE);
            } else if (relativeHeading > 10) {
                this.perfekt = false;
                this.txtWohin.setText(R.string.nach_links);
                this.txtdrehen.setTextColor(Color.RED);
            }
        }
    }

    /**
     * The pattern keeps at least one integer digit and exactly three decimals, so 48.13742 shows
     * as 48.137.
     */
    private void updatePosition() {
        DecimalFormat decimalFormat = new DecimalFormat("##0.000");
        this.txtBreitengrad.setText(decimalFormat.format(tracker.getLocation().getLatitude()));
        this.txtLaengengrad.setText(decimalFormat.format(tracker.getLocation().getLongitude()));
    }

    /**
     * Prefers the last GPS fix and falls back to the network provider. A SecurityException from
     * missing permission leaves the location null. If the block throws LocationException,
     * sensorFound stays false and the saved satellite is not restored.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        CompassView compassView = (CompassView) findViewById(R.id.comapssView);
        if (compassView != null) {
            try {
                compassView.attachMap(googleMap, tracker);
                Location location = null;
                try {
                    location = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location == null) {
                        try {
                            location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        } catch (SecurityException e2) {
                        }
                    }
                } catch (SecurityException e) {
                }
                if (location != null) {
                    tracker.onLocationChanged(location);
                }
                restoreLastSatellite();
                this.sensorFound = true;
            } catch (LocationException e3) {
                e3.printStackTrace();
            }
        }
    }

    @Override
    public void onChanged(OrientationEvent orientationEvent, OrientationEvent.EventType eventType) {
        if (eventType == OrientationEvent.EventType.MageticPosition) {
            updateCompass();
        } else if (eventType == OrientationEvent.EventType.Satellite) {
            updateSatellitePosition();
            if (this.tracker != null) {
                if (this.tracker.getSatellite() != null) {
                    this.btnSatSelect.setText(this.tracker.getSatellite().toString());
                }
            }
        } else if (eventType == OrientationEvent.EventType.Position) {
            updatePosition();
        } else if (eventType == OrientationEvent.EventType.Accuracy) {
            updateCalibrateStatus();
        }
    }

    /**
     * Opens calibration with no delay on touch release; returning true consumes every event of the
     * gesture so the release is delivered here.
     */
    class CalibrateTouchListener implements View.OnTouchListener {

        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                MainActivity_Satfinder.this.startCalibration(true);
            }
            return true;
        }
    }

    /**
     * Posted by startCalibration; opens the calibration screen from the main thread.
     */
    class CalibrateDelayTask implements Runnable {
        public void run() {
            MainActivity_Satfinder.this.startActivity(new Intent(MainActivity_Satfinder.this, CalibrateActivity.class));
        }
    }

    /**
     * Same behaviour as CalibrateTouchListener, attached to the help image.
     */
    class HelpTouchListener implements View.OnTouchListener {

        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                MainActivity_Satfinder.this.startCalibration(true);
            }
            return true;
        }
    }

    /**
     * Orders satellites alphabetically by their toString text.
     */
    class SatelliteComparator implements Comparator<Satellite> {
        public int compare(Satellite satellite, Satellite satellite2) {
            return satellite.toString().compareTo(satellite2.toString());
        }
    }

    void setErrorVisible(Boolean bool) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layoutPosition);
        TextView textView = (TextView) findViewById(R.id.idErrorText);
    }

    /**
     * Appends a CRLF-separated line to the debug view, only when debug is true.
     */
    void debugLog(String str) {
        if (this.debug) {
            this.txtDebug.setText(this.txtDebug.getText().toString() + "\r\n" + str);
        }
    }

    /**
     * Uses a Handler on the calling thread's looper. true posts with 0 ms delay (touch paths),
     * false with 1000 ms (the low-accuracy path).
     */
    void startCalibration(boolean shouldNotDelay) {
        new Handler().postDelayed(new CalibrateDelayTask(), shouldNotDelay ? 0 : 1000);
    }

    /**
     * Only no contact, unreliable and low accuracy can open calibration, and only after the map is
     * ready and once per instance; high and other statuses do nothing.
     */
    protected void updateCalibrateStatus() {
        TextView textCalibrate = findViewById(R.id.txtCalibrate);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.calibrateView);
        ViewGroup turnDisplay = (ViewGroup) findViewById(R.id.turnDisplay);
        // The calibration panel is hidden on every accuracy event.
        viewGroup.setVisibility(View.INVISIBLE);
        try {
            switch (tracker.getAccuracy()) {
                case SensorManager.SENSOR_STATUS_NO_CONTACT:
                case SensorManager.SENSOR_STATUS_UNRELIABLE:
                case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                    // Low sensor accuracy: open the calibration screen once
                    if (this.sensorFound) {
                        if (!this.calibrationStarted) {
                            this.calibrationStarted = true;
                            startCalibration(false);
                            return;
                        }
                        return;
                    }
                    return;
                case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                    return;
                default:
                    return;
            }

        } catch (Exception e) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code 10001 must match the one passed to startActivityForResult in
        // openSatelliteSelection.
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The extra key must match the one the selection screen puts into its result
                    // intent; a missing or null satellite leaves the tracker unchanged.
                    Satellite satellite = (Satellite) data.getSerializableExtra("MESSAGE_SELECTED_SATELLITE");
                    if (satellite != null) {
                        tracker.setSatellite(satellite);
                    }
                } else {
                    debugLog("Do data returned");
                }
            }
        }
    }

    /**
     * Opens satellite selection only if the layout contains the compass view.
     */
    public void onClick(View view) {
        if (findViewById(R.id.comapssView) != null) {
            selectSatellite();
        }
    }

    /**
     * The MapView must receive onCreate before getMapAsync; onMapReady then finishes setup
     * asynchronously.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.satfinder_main);
        setupViews();
        initSensors();
        if (DeviceCompat.isBelowAndroid7()) {
            // Hardware acceleration is set explicitly only on devices that DeviceCompat reports as
            // below Android 7.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        MapView mapView = (MapView) findViewById(R.id.satFinderMapView);
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
        }
        // The service may be null, which vibrateShort checks before vibrating.
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Saves the satellite and clears the once-only calibration flag before the base class tears
     * down.
     */
    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        saveLastSatellite();
        this.calibrationStarted = false;
        super.onDestroy();
    }

    /**
     * Opens calibration immediately, independent of the calibrationStarted flag.
     */
    public void onManualCalibrate(View view) {
        startActivity(new Intent(this, CalibrateActivity.class));
    }

    /**
     * Stops sensor and location delivery to the tracker and saves the satellite while the screen
     * is hidden.
     */
    protected void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        this.sensorManager.unregisterListener(this.tracker);
        this.locationManager.removeUpdates(this.tracker);
        saveLastSatellite();
        // Clearing the accumulator and the averaged angles makes the first heading after resuming
        // reseed the dial. Otherwise it would continue from stale angles.
        this.calculatedAngle = null;
        this.angleQueue.clear();
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        if (requestCode == 1966) {
            int length = permissions.length;
            int i = 0;
            // permissions and grantResult are parallel arrays walked together. Location updates
            // start only for a granted fine-location entry.
            while (i < length) {
                String permission = permissions[i];
                // The name comparison ignores case; a grant for any other permission is skipped.
                if (grantResult[i] == PackageManager.PERMISSION_GRANTED && permission.compareToIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                    try {
                        tracker.startLocationUpdates(this.locationManager);
                    } catch (PositionRequestException e) {
                        showError(R.string.error_msg_no_pos);
                    }
                }
                i++;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
    }

    /**
     * Re-registers the sensors removed in onPause, restarts location (which may request permission
     * first) and re-adds this activity as a tracker listener.
     */
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
        FinderMapView finderMapView = (FinderMapView) findViewById(R.id.satFinderMapView);
        if (finderMapView != null) {
            finderMapView.onResume();
        }
        setErrorVisible(false);
        // The tracker receives both the accelerometer and the magnetometer.
        this.sensorManager.registerListener(this.tracker, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        this.sensorManager.registerListener(this.tracker, this.magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        startLocationUpdates();
        this.tracker.addListener(this);
        Log.d("Resume", "resume");
    }

    /**
     * Passes the tracker's current coordinates to the selection screen; the result returns to
     * onActivityResult under code 10001.
     */
    public void openSatelliteSelection() {
        Intent intent = new Intent(this, SatSelectActivity.class);
        intent.putExtra("MESSAGE_LATITUDE", this.tracker.getLocation().getLatitude());
        intent.putExtra("MESSAGE_LONGITUDE", this.tracker.getLocation().getLongitude());
        startActivityForResult(intent, 10001);
    }

    public void selectSatellite() {
        openSatelliteSelection();
    }

    /**
     * Only the end callback acts, redrawing the compass after each rotation.
     */
    class RotationAnimationListener implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            MainActivity_Satfinder.this.comapssView.refresh();
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Vibrates for 100 ms.
     */
    void vibrateShort() {
        if (this.vibrator != null) {
            this.vibrator.vibrate(100);
        }
    }
}
