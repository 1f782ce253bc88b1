/*
 * Hosts the clinometer view, links it both ways with a TiltSensor, and applies stored warn and
 * alarm thresholds, the smoothing factor and colours to them through loadPreferences. Calibration
 * runs through two dialogs: confirming calibration locks the screen orientation and sets the
 * calibrating flag, and confirming a reset clears it and may restore automatic orientation. The
 * options menu reads that flag and the orientation mode each time it is prepared, so every change
 * to them is followed by invalidateOptionsMenu. A HideActionBarHandler hides the action bar after
 * hideDelayMs, and touches and menu preparation show the bar and restart or cancel that delayed
 * hide.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class clinometerActivity extends AppCompatActivity {
	
	private Handler handler;
	/**
	 * Milliseconds before the action bar hides; each path that shows the bar or reopens the menu
	 * schedules a new hide with this delay.
	 */
	private int hideDelayMs = 5000;
	
	/**
	 * True means the requested orientation is unspecified; the menu toggles it, and a calibration
	 * reset restores automatic orientation only while it is true.
	 */
	private boolean autoOrientation = true;
	/**
	 * Set when calibration is confirmed and cleared on reset; onPrepareOptionsMenu shows the
	 * calibrate group only when false and the reset group only when true.
	 */
	private boolean calibrating = false; 
	
	clinometer clinometerView = null;
	/**
	 * Only activity results carrying this request code reload the preferences.
	 */
	int resultRequestCode = 1;

	TiltSensor tiltSensor = null;
	
	/**
	 * Starting values; loadPreferences overwrites all four, and its stored defaults for pitch
	 * differ (warn 40, alarm 50).
	 */
	private int pitchAlarmLevel = 35;
	private int pitchWarnLevel = 20;
	private int rollAlarmLevel = 30;
	private int rollWarnLevel = 20;
	
	@SuppressLint("NewApi")
	private boolean handleMenuItem(MenuItem item){
		switch(item.getItemId()){
		case R.id.menu_reset_calib:
			showDialog(1);
			return false;
		case R.id.menu_calib:
			showDialog(0);
			return false;
		case R.id.menu_fix_orient:
			autoOrientation = !autoOrientation;
			if(autoOrientation){
				setAutoOrientation();
			}else{
				lockOrientation();
			}
			// Makes onPrepareOptionsMenu run again so the orientation item's title follows the new
			// mode.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				invalidateOptionsMenu();
			}
			return false;
		default:
			return false;
		}
	}
	//load preferences
	private void loadPreferences(){
		SharedPreferences sharedPref;
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this); 
		
		rollWarnLevel = sharedPref.getInt("pref_roll_warn_level", 20);
		pitchWarnLevel = sharedPref.getInt("pref_pitch_warn_level", 40);
		rollAlarmLevel = sharedPref.getInt("pref_roll_alarm_level", 30);
		pitchAlarmLevel = sharedPref.getInt("pref_pitch_alarm_level", 50);
		
		// The parsed string is a fixed literal that Float.parseFloat reads as 0.95, so sensitivity
		// stays at the lower bound that setSmoothing keeps unchanged.
		float sensitivity = 0.95f;
		try{
		sensitivity = Float.parseFloat("0.95f"); 
		}catch(Exception e){
			Log.e("InclinometerFree", "Pref: bad sensitivity");
		}
		Log.d("InclinometerFree", "Prefs: Sensitivity " + sensitivity);
		
		// Both objects are assigned in onCreate before the first call, so the settings reach the
		// view and sensor on creation and again after each matching activity result.
		if(clinometerView != null && tiltSensor != null){
			tiltSensor.setSmoothing(sensitivity);
			
			clinometerView.setThresholds(rollWarnLevel, pitchWarnLevel, rollAlarmLevel, pitchAlarmLevel);
		
			clinometerView.setColors(
					0xf893bed7,
					0xfff19d20,
					0xfff19d20,
					0xfff19d20,
					0xffeeec70,
					0xffeb3880,
					0xffff5890,
					0xffff012c
					);
		}
	}
	
	private void lockOrientation(){
		int orientation = getResources().getConfiguration().orientation;
		// Display rotation relative to the natural orientation, read alongside the configuration
		// orientation so that both the axis and the direction can be locked.
		int rotation = getWindowManager().getDefaultDisplay().getOrientation();
		
		// On API 15 and below the reverse orientations fall back to the plain ones.
		int REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		int REVERSE_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			REVERSE_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}	

		// Rotations 0 and 90 lock the plain orientation and 180 and 270 the reverse one. Example:
		// a device held landscape at ROTATION_270 requests REVERSE_LANDSCAPE, or plain LANDSCAPE
		// on API 15 and below. If the configuration is neither portrait nor landscape, nothing is
		// requested.
		switch(rotation){
		case Surface.ROTATION_0: 
		case Surface.ROTATION_90:
			//lock portrait or landscape
			if(orientation == Configuration.ORIENTATION_PORTRAIT){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		case Surface.ROTATION_180:
		case Surface.ROTATION_270:	
			if(orientation == Configuration.ORIENTATION_PORTRAIT){
				setRequestedOrientation(REVERSE_PORTRAIT);
			} else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
				setRequestedOrientation(REVERSE_LANDSCAPE);
			}	
			break;
		}
	}
	
	private void setAutoOrientation(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The result code and data are ignored; any result with the matching request code reloads
		// all preferences.
		if(requestCode == resultRequestCode){
	     //set the inclinometer preferences
				loadPreferences();
		}
	}
	
	
	class CalibOkListener implements DialogInterface.OnClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Orientation is locked before calibrate is called, so the screen rotation stays fixed
			// while calibration is active; the menu is then invalidated to swap the calibrate and
			// reset groups.
			if(clinometerView != null){
				lockOrientation();
				calibrating = true;
				
				clinometerView.calibrate();
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					invalidateOptionsMenu();
				}
			}
		}		
	}
	
	class CalibCancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
		
	}
	
	class ResetOkListener implements DialogInterface.OnClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(clinometerView != null){
				
				// Orientation is released only if the user had not fixed it from the menu;
				// otherwise the lock set during calibration stays.
				clinometerView.resetCalibration();
				calibrating = false;
				
				if(autoOrientation){
					setAutoOrientation();
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					invalidateOptionsMenu();
				}
			}
		}	
	}
	
	class ResetCancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
		
	}
	
	class UpgradeOkListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}	
	}
	
	class UpgradeCancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
		
	}
	
	class RateOkListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}	
	}	
	
	class RateCancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}	
	}
	
	/**
	 * Any message, whatever its what value, hides the action bar on API 15 and above; it is
	 * created in onCreate, so it runs on the thread that created the activity.
	 */
	class HideActionBarHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);			
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				getSupportActionBar().hide();
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new HideActionBarHandler();
		// The first hide is scheduled right away, so the bar disappears hideDelayMs after the
		// activity starts unless it is rescheduled.
		handler.sendEmptyMessageDelayed(0, hideDelayMs);
        
        setContentView(R.layout.clinometer);
        
        //keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        clinometerView = (clinometer) findViewById(R.id.Inclinometer);
        
        // The GL view redraws only when it is asked to render, not continuously.
        clinometerView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        
        //clinometer sensor readings
        tiltSensor = new TiltSensor(getBaseContext());
        // Two-way link: the view gets the sensor as its orientation listener, and the sensor
        // pushes roll, pitch and azimuth to the view through setSensorReadings.
        clinometerView.setOrientationListener(tiltSensor);
        tiltSensor.setListener(clinometerView);
        
		//set the inclinometer preferences		
		loadPreferences();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    AlertDialog.Builder builder;
	    
	    // Ids 0 and 1 come from handleMenuItem; any unknown id yields a null dialog.
	    switch(id) {
	    case 0:
	        builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.calib_title) 
	        		.setMessage(R.string.calib_desc)
	                .setPositiveButton("OK", new CalibOkListener())
	                .setNegativeButton("Cancel",  new CalibCancelListener());
	        dialog = builder.create();
	        
	        break;
	    case 1:
	    	builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.reset_calib_title) 
	        		.setMessage(R.string.reset_calib_desc)
	                .setPositiveButton("OK", new ResetOkListener())
	                .setNegativeButton("Cancel",  new ResetCancelListener());
	        dialog = builder.create();
	    	break;
	    case 2:
	    	builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.upgrade_title) 
	        		.setMessage(R.string.upgrade_summary)
	                .setPositiveButton(R.string.upgrade_ok_title, new UpgradeOkListener())
	                .setNegativeButton(R.string.rate_cancel_title,  new UpgradeCancelListener());
	        dialog = builder.create();
	    	break;
	    case 3:
	    	builder = new AlertDialog.Builder(this);
	    	builder.setTitle(R.string.rate_title) 
	    			.setMessage(R.string.rate_summary)
	                .setPositiveButton(R.string.rate_ok_title, new RateOkListener())
	                .setNegativeButton(R.string.rate_cancel_title, new RateCancelListener());
	    			dialog = builder.create();
	    	break;
	    default:
	        dialog = null;
	    }
	    return dialog;
	}
	//Prepares the options menu and shows the action bar
	@SuppressLint("NewApi") 
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// If the bar is showing, pending hides are removed before a new one is sent, which
		// restarts the countdown; if it is hidden it is shown, and in both cases a hide is queued
		// hideDelayMs later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar.isShowing()) { 
				handler.removeCallbacksAndMessages(null);
			} else { 
				actionBar.show();
			}
			handler.sendEmptyMessageDelayed(0, hideDelayMs);
		}
		
		super.onPrepareOptionsMenu(menu);
		
		MenuItem menuItem = menu.findItem(R.id.menu_fix_orient);
		menuItem.setTitle(this.autoOrientation ? R.string.menu_fix_orient : R.string.menu_auto_orient);

		// During calibration the calibrate group is both disabled and hidden, and only the reset
		// group is visible.
		menu.setGroupEnabled(R.id.group_calib, !calibrating);
		menu.setGroupVisible(R.id.group_calib, !calibrating);
		menu.setGroupVisible(R.id.group_reset_calib, calibrating);
		
		return true;
	}	
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch down toggles the bar: hiding it cancels any pending hide, and showing it
		// schedules one. Only ACTION_DOWN on API 16 and above is consumed; all other events return
		// false.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				ActionBar actionBar = getSupportActionBar();
				if (actionBar.isShowing())
				{ 
					actionBar.hide();
					handler.removeCallbacksAndMessages(null);
				} else { 
					actionBar.show();
					handler.sendEmptyMessageDelayed(0, hideDelayMs);
				}
				return true;
			}
		}
		
		return false;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.main_menu, menu);
		
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return handleMenuItem(item);
	}
	
	@SuppressLint("NewApi")
	@Override 
	public void onOptionsMenuClosed (Menu menu){
		super.onOptionsMenuClosed(menu);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			getActionBar();
		}
	}
}
