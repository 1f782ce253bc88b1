/*
 * Settings screen that fills itself from R.xml.preferences through the deprecated
 * PreferenceActivity API and hides the platform action bar on Honeycomb and later.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;

@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity {
	/**
	 * NewApi is suppressed for getActionBar, which the SDK check below guards at runtime.
	 */
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		// Hides the action bar for SDK versions 11 and up 
       if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
          ActionBar ab = getActionBar(); 
           if (ab.isShowing()) {
              ab.hide(); 
           } 
       }
	}

	

}
