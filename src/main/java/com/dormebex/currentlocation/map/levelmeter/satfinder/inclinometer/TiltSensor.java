package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Reads the accelerometer, low-pass filters it into gravity, and turns that into roll and pitch in
 * degrees for the listener; azimuth is passed along but never updated here, so it stays 0.
 */
public class TiltSensor implements SensorEventListener {
	private clinometer listener = null;
	private float smoothing = 0.95f;
	/**
	 * Static, so every instance shares one filtered gravity vector and a new instance starts from
	 * the last filtered value, not zero.
	 */
	private static final float[] gravity = new float[3];
	private Context context = null;
	private Handler handler;
	
	private float azimuth = 0;
	private float pitch = 0;
	private float roll = 0;
	
	public TiltSensor(Context context){
		super();
		this.context = context; 
	}
	
	private SensorManager getSensorManager(){
		return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	private void updateOrientation(){
			float ax = gravity[0];
			float ay = gravity[1];
			float az = gravity[2];
			
			// If all three filtered components are zero, as before any accelerometer event, norma
			// is 0 and there is no reading to pass on yet.
			float norma = (float)Math.sqrt(ax * ax + ay * ay + az * az);
			if (norma == 0) {
				return;
			}
			//roll from -90 (left) to 90 (right)
			double rollrad = Math.asin(ax / norma); //acceleration projection on x axis
			float rolldeg = (float) Math.toDegrees(rollrad);
			
			//pitch
			//acceleration projection on y or z axis
			double pitchrad = (az < ay) ?
					Math.asin(az / norma) : (Math.PI / 2 - Math.asin(ay / norma));
			
			float pitchdeg = (float) Math.toDegrees(pitchrad);
			
			roll = rolldeg;
			pitch = pitchdeg;
			if(listener != null){
				listener.setSensorReadings(roll, pitch, azimuth);	
			}	
	}
	
	public void registerSensors(){
		final SensorManager sm = getSensorManager();
		
		List<Sensor> accelList = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);

		// check if there is an accelerometer
		if(accelList.size() > 0){
			// The handler field is never assigned, so it is null here and events arrive on the
			// main thread.
			sm.registerListener(this, accelList.get(0), SensorManager.SENSOR_DELAY_FASTEST,
					handler);
		} else {
			Log.e("Inclinometer", "No accelerometer sensor found");
		}
		
		// Magnetic events only trigger a recompute from the unchanged gravity; no magnetic value
		// is stored.
		List<Sensor> magList = sm.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);

		// check if there is a magnetic field sensor
		if(magList.size() > 0){
			sm.registerListener(this, magList.get(0), SensorManager.SENSOR_DELAY_FASTEST,
					handler);
		}else{
			Log.e("Inclinometer", "No magnetic field sensor found");
		}
	}
	
	/**
	 * Sets the low-pass filter factor, clamped to [0.95;0.99].
	 * Higher values weight older readings more and respond more slowly.
	 * @param smoothing filter factor, expected in [0.95;1.0)
	 */
	public void setSmoothing(float smoothing){
		// Assertions are usually off on Android, so the clamping below is what enforces the range.
		// Values at or above 1 become 0.99, not 1, so the filter never freezes.
		assert smoothing >= 0.95f && smoothing < 1;
		if(smoothing < 0.95f){
			this.smoothing = 0.95f;
		} else  if(smoothing >= 1f){
			this.smoothing = 0.99f;
		} else {
			this.smoothing = smoothing;
		}
	}
	
	public void setListener(clinometer listener){
		this.listener = listener;
	}
	
	public void getAngles(float[] values){
		values[0] = roll;
		values[1] = pitch;
		values[2] = azimuth;
	}
	
	public void unregisterSensors(){
		getSensorManager().unregisterListener(this);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// do nothing
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The display rotation is read on every event so gravity always matches the current screen
		// axes.
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ||
				event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
			
			//adjust to screen orientation
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			int rotation = d.getRotation();
			
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
				switch(rotation){
				case Surface.ROTATION_0: //portrait mode
					// Exponential smoothing: with smoothing 0.95, each reading adds 5% and the old
					// value keeps 95%, so a step change reaches about 64% after 20 events.
					gravity[0] = smoothing * gravity[0] + (1 - smoothing) * event.values[0]; 
					gravity[1] = smoothing * gravity[1] + (1 - smoothing) * event.values[1];
					gravity[2] = smoothing * gravity[2] + (1 - smoothing) * event.values[2];
					break;
				case Surface.ROTATION_90: //landscape mode (left side up)
					// Sensor axes stay fixed to the device, so x and y are swapped and negated
					// here to follow the rotated screen.
					gravity[0]  = smoothing * gravity[0] + (1 - smoothing) * (-event.values[1]); 
					gravity[1]  = smoothing * gravity[1] + (1 - smoothing) * event.values[0]; 
					gravity[2]  = smoothing * gravity[2] + (1 - smoothing) * event.values[2]; 	
					break;
				case Surface.ROTATION_180: //reverse portrait
					gravity[0]  = smoothing * gravity[0] + (1 - smoothing) * (-event.values[0]); 
					gravity[1]  = smoothing * gravity[1] + (1 - smoothing) * (-event.values[1]); 
					gravity[2]  = smoothing * gravity[2] + (1 - smoothing) * (event.values[2]); 
					break;
				case Surface.ROTATION_270: //landscape mode : right side up
					gravity[0]  = smoothing * gravity[0] + (1 - smoothing) * (event.values[1]); 
					gravity[1]  = smoothing * gravity[1] + (1 - smoothing) * (-event.values[0]); 
					gravity[2]  = smoothing * gravity[2] + (1 - smoothing) * event.values[2]; 			
					break;
				}
			}
		
			// Runs for magnetic events too, so the listener gets a callback even when gravity has
			// not changed.
			updateOrientation();
		}
	}
}
