/*
 * Shared base for the app's screens. On creation it sets up default preferences, a Gson instance,
 * a billing processor wired to purchaseListener, the location and sensor services with the
 * magnetic and accelerometer sensors, hides the action bar, and wraps the last known GPS location
 * in a LocationHolder. Purchase state lives in two static flags set by the billing callbacks, and
 * the ad loaders read removeAdsPurchased to decide whether to request ads or hide the banner. The
 * banner follows the activity lifecycle through pause, resume and destroy, and subclasses must
 * call setContentView before loadBannerAd, which looks up R.id.adView in the current layout.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.gson.Gson;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.LocationHolder;

public abstract class BaseActivity extends AppCompatActivity {


	/**
	 * Static, so one value is shared by every activity in the process; the code here only ever
	 * sets them to true, and they stay false until a billing callback reports the product.
	 */
	public static Boolean removeAdsPurchased=false;
	public static Boolean arPurchased=false;

	public BillingProcessor billing;
	private SharedPreferences preferences;
    private Gson gson;
    protected LocationHolder locationHolder;
    protected Sensor accelerometer = null;
    protected LocationManager locationManager = null;
    protected  Sensor magneticSensor = null;
    protected  SensorManager sensorManager = null;
	private AdView bannerAd;
	private InterstitialAd interstitialAd;
	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Purchase ids are matched against two string resources; buying remove-ads calls loadBannerAd
	 * again, which now takes the ads-free branch and hides the banner.
	 */
	BillingProcessor.IBillingHandler purchaseListener = new BillingProcessor.IBillingHandler() {
		@Override
		public void onPurchaseHistoryRestored() {

		}

		@Override
		public void onProductPurchased(String productId, TransactionDetails details ) {
			if(getResources().getString(R.string.product_id).equals(productId)) {
				removeAdsPurchased=true;
				loadBannerAd();

			}
		if(getResources().getString(R.string.product_id2).equals(productId)) {
			arPurchased=true;
		}
		}

		@Override
		public void onBillingError(int errorCode, Throwable  error) {
			// Only codes 1 and 0 show a toast; any other error code is ignored.
			switch (errorCode) {
				case 1:
					showToast("Transaction cancel!");
					break;
				case 0:
					showToast("Successful purchase this item!");
					break;
			}
		}

		@Override
		public void onBillingInitialized() {

			// Restores both flags from purchases the processor already knows about, so ads
			// requested before initialization finishes were decided with the flags still false.
			if(billing.isPurchased(getString(R.string.product_id)))
			{
				removeAdsPurchased=true;
				Log.d("BillingInitializing","Please Perchase RemoveAds");

			}
			if(billing.isPurchased(getString(R.string.product_id2))) {
				arPurchased=true;
				Log.d("BillingInitializing","Please Perchase ar");
			}


		}
	};

	protected void purchaseRemoveAds() {

		billing.purchase(this,getResources().getString(R.string.product_id));

	}

	protected void purchaseAr() {

		billing.purchase(this,getResources().getString(R.string.product_id2));

	}

	/**
	 * Each call builds a new InterstitialAd and replaces the field; when remove-ads is owned no
	 * request is made, so the returned ad never reports isLoaded and callers skip showing it.
	 */
	protected InterstitialAd loadInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitiel_id));

		if(!removeAdsPurchased)
		{
			AdRequest adRequest1 = new AdRequest.Builder()
					.build();

			interstitialAd.loadAd(adRequest1);
			Log.d("Perchases_fullScreen","with Ads");
		}

		else{
			Log.d("Perchases_fullScreen","Ads Free");

		}


		return interstitialAd;
	}
	// load banner ad
	protected void loadBannerAd() {
		// Precondition: the current layout must contain R.id.adView, otherwise findViewById gives
		// null and the calls below throw. The banner becomes visible only once an ad has loaded.
		bannerAd = (AdView) findViewById(R.id.adView);

		if(!removeAdsPurchased)
		{
			AdRequest adRequest = new AdRequest.Builder().build();
			bannerAd.loadAd(adRequest);
			AdRequest adRequest1 = new AdRequest.Builder()
					.build();
			bannerAd.loadAd(adRequest1);
			bannerAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					bannerAd.setVisibility(View.VISIBLE);
				}});
			Log.d("Perchases_Banner","with Ads");
		}

		else{
			bannerAd.setVisibility(View.GONE);
			Log.d("Perchases_Banner","Ads Free");

		}

	}



	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
       // The billing processor gets the result first; only results it does not handle reach the
       // superclass.
       if (!billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data); 
       } 
    } 


	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		gson = new Gson();

		// Built on the application context with the license key from resources; purchaseListener
		// receives all billing callbacks.
		billing = new BillingProcessor(getApplicationContext(),getString(R.string.in_app_purchase_key) ,purchaseListener);

		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		// Get our sensors
		magneticSensor  = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// Sensors for compass
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		Location currentLocation = null;
		// Get last known location from GPS
		try {
			// Gives null when there is no GPS fix; a SecurityException from missing location
			// permission is swallowed, also leaving null, and that null is what LocationHolder
			// receives.
			currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);	

		} catch (SecurityException e)
		{
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {

			actionBar.hide();
		}
		
		// Store the current location in a holder that can be updated globally
		this.locationHolder = new LocationHolder(currentLocation);
      
		
	}

	
	protected void onDestroy(){
		// bannerAd is null when loadBannerAd was never called, so these lifecycle hooks check
		// before touching it.
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		super.onDestroy();
	}

	protected void onPause() {
		if (bannerAd != null) {
			bannerAd.pause();
		}
		super.onPause();

	}
	protected void onResume() {
		if (bannerAd != null) {
			bannerAd.resume();
		}
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The Up arrow simply closes this screen.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
