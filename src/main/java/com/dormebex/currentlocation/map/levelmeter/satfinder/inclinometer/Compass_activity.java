/*
 * Shows a compass whose heading comes from the inherited locationHolder. While the screen is in
 * front, the holder receives accelerometer and magnetic readings. On each MageticPosition event
 * the activity turns the dial and writes the heading in degrees. Sensor registration follows
 * onResume and onPause, so readings arrive only between them.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.exception.SatelliteException;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.OrientationEvent;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.SelectionListener;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.views.ScaleView;

/**
 * Compass screen: the heading that locationHolder works out from the accelerometer and the
 * magnetic sensor turns the dial and shows in degrees.
 */
public class Compass_activity extends BaseActivity implements SelectionListener {
	private ScaleView dial;
	private TextView txtHeading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);
		dial = (ScaleView) findViewById(R.id.compassDial);
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		// Registering here, before onResume attaches the sensors, means this screen already
		// listens when the first readings reach the holder.
		locationHolder.addListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both sensors feed the same locationHolder, which needs both kinds of reading to work out
		// a heading.
		sensorManager.registerListener(locationHolder, accelerometer, SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(locationHolder, magneticSensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		// One call removes the holder from both sensors, so no readings arrive while the screen is
		// hidden.
		sensorManager.unregisterListener(locationHolder);
		super.onPause();
	}

	@Override
	public void onChanged(OrientationEvent event, OrientationEvent.EventType type) {
		// Other event types leave the dial and text as they are.
		if (type == OrientationEvent.EventType.MageticPosition) {
			try {
				// If getHeading throws SatelliteException, the dial and text keep their last
				// values; for 270 the dial turns to -270 and the text reads "270°".
				Integer heading = locationHolder.getHeading();
				// The dial turns against the heading so that its north points north.
				dial.setRotation(-heading);
				txtHeading.setText(heading + "°");
			} catch (SatelliteException e) {
			}
		}
	}
}
