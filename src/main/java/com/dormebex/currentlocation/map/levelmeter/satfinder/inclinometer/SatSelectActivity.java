/*
 * Lists satellites for the caller's position and returns the chosen one. onCreate reads longitude
 * and latitude extras, builds a SatelliteAdapter for them and shows it in a list. Tapping an item
 * puts that LookAngles' satellite into MESSAGE_SELECTED_SATELLITE with RESULT_OK and finishes,
 * while cancel returns RESULT_CANCELED, so the caller should start this screen for a result.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.LookAngles;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.SatelliteAdapter;

import java.util.Comparator;

public class SatSelectActivity extends AppCompatActivity {

	
	SatelliteAdapter satAdapter = null;
	ListView satList = null;
	
	public void onSatSelect(View v)
	{
		
	}

	public void onCancleClick (View v)
	{
		setResult(android.app.Activity.RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Orders entries by the satellite's toString text using String.compareTo, which is
	 * case-sensitive and lexicographic.
	 */
	final Comparator<LookAngles> comparator = new Comparator<LookAngles>() {
	       private int compareSatellites(LookAngles la1, LookAngles la2) {
	          return (la1.getSatellite().toString().compareTo(la2.getSatellite().toString()));
	       }

			@Override
			public int compare(LookAngles o1, LookAngles o2) {
				return (compareSatellites(o1, o2));
			}
	    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sat_select);
		
		

		setTitle(R.string.Select_Satellite);
		
		getParent();
		
		Intent inIntent = getIntent();
		
		// Missing extras default to 0.0, placing the position at latitude 0, longitude 0; note the
		// adapter takes longitude before latitude.
		double longitude = inIntent.getDoubleExtra("MESSAGE_LONGITUDE", 0.0);
		double latitude = inIntent.getDoubleExtra("MESSAGE_LATITUDE", 0.0);
		satAdapter = new SatelliteAdapter(this, longitude, latitude );
		satList = (ListView) findViewById(R.id.satList);
		satList.setAdapter(satAdapter);
		satList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter's item at the tapped position is cast to LookAngles.
				LookAngles la = (LookAngles) satAdapter.getItem(position);
				
				
				Intent outData = new Intent();
				outData.putExtra("MESSAGE_SELECTED_SATELLITE", la.getSatellite());
				setResult(android.app.Activity.RESULT_OK, outData);
				finish();
			}});	
		
	}
	
	

}
