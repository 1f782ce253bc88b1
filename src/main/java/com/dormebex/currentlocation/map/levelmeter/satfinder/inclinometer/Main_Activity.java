/*
 * Home screen that routes taps on image buttons to the level meter, compass, clinometer, satellite
 * finder, AR view, guide, privacy page, share, rate and current-location map, and to the
 * remove-ads purchase. onCreate asks for location and camera permissions, inflates the home
 * layout, then loads the interstitial and banner from BaseActivity and makes this activity the
 * click listener of every button. Several destinations show the shared interstitial when it has
 * loaded and then replace it with a fresh one from loadInterstitial. AR is gated by arPurchased
 * and, on Android 6.0 and later, by a camera request whose result opens the AR screen; back press
 * opens a custom exit dialog instead of leaving.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.Level;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.main.MainActivity_Ar;

public class Main_Activity extends BaseActivity implements View.OnClickListener{
	ImageView sattelitefinder, levelmeterbtn, compassmain, helpbtn,privacypolicybtn, shareApp,rateapp,currentloc,ar,clinometer,withoutAds;
	RelativeLayout noLayout, rateLayout, yesLayout;
	InterstitialAd interstitial;

	double latitude, longitude;
	com.b.a.a analytics;

	/**
	 * 25 is the only request code onRequestPermissionsResult acts on.
	 */
	private int cameraRequestCode = 25;
	int permissionsRequestCode = 1;

	/**
	 * Returns true below Android 6.0 or when ctx or perms is null, since the check is skipped;
	 * otherwise false at the first permission not granted. An empty perms array also yields true.
	 */
	public static boolean hasPermissions(Context ctx, String... perms) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ctx != null && perms != null) {

			for (String p : perms) {
				if (ActivityCompat.checkSelfPermission(ctx, p) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}
	private void requestCameraPermission() {

		ActivityCompat.shouldShowRequestPermissionRationale(
						this,
						Manifest.permission.CAMERA);
		// Uses cameraRequestCode so a grant leads onRequestPermissionsResult to open the AR
		// screen.
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.CAMERA},
				cameraRequestCode);
	}
	/**
	 * Ok starts the AR purchase; arPurchased only changes when the billing callback reports that
	 * product, so the AR button keeps showing this dialog until then.
	 */
	public void showArDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Sattelite Ar");

		builder.setMessage(R.string.contentar);
		builder.setIcon(R.drawable.icon);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				purchaseAr();
			}
		});

		builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}
	// exit dialog
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	public void onClick(View v) {
		Intent i;

		switch (v.getId()) {
			case R.id.levelmeterbtn:

				// With a loaded ad, Level opens from onAdClosed below; without one, Level opens at
				// once. Any exception is printed and the tap does nothing more.
				try {
					if(interstitial.isLoaded()){
						interstitial.show();
					}
					else{
						startActivity(new Intent(this, Level.class));
						analytics.a("Levelmeter");
					}

					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							// A fresh interstitial is requested before opening Level; the new
							// object does not carry this listener.
							interstitial =loadInterstitial();
							Intent i = new Intent(Main_Activity.this, Level.class);
							startActivity(i);
						}});

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.compassmain:
				// The compass screen starts first and a loaded ad is shown over it; a new
				// interstitial is requested whether or not one was shown.
				startActivity(new Intent(this, Compass_activity.class));
				try {
					if(interstitial.isLoaded()){
						interstitial.show();
					}


					interstitial=loadInterstitial();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.helpbtn:
				i = new Intent(this, Guide_Activty.class);
				startActivity(i);
				break;
			case R.id.privacypolicy:
				Intent policyIntent = new Intent(Intent.ACTION_VIEW);
				policyIntent.setData(Uri.parse("https://privacy-policy.example/"));
				startActivity(policyIntent);
				break;

			case R.id.shareApp:
				i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");

				// Clears the share chooser from the task when the task is reset, so returning to
				// the app lands here.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				String sAux = getResources().getString(R.string.app_name) + ":\n";

				sAux = sAux
						+ "https://play.google.com/store/apps/details?id="
						+ getPackageName();
				i.putExtra(Intent.EXTRA_TEXT, sAux);
				startActivity(i);
				break;
			case R.id.rateapp:
				// Tries the store's market scheme first; if no app handles it the exception falls
				// through to the web address, and a toast shows if that fails too.
				try {
					i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri
							.parse("market://details?id=" + getPackageName()));
					startActivity(i);
				} catch (Exception e) {

					try {
						String url = "https://market."
								+  "android.com/details?id="
								+ getPackageName();
						Uri uri = Uri.parse(url);
						i = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(i);
					} catch (Exception e1) {
						Toast.makeText(getApplicationContext(),
								"No Application Found to open link",
								Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case R.id.clinometer:
				try {
					// Same order as the compass: open the screen, show a loaded ad over it, then
					// request a new one.
					startActivity(new Intent(this, clinometerActivity.class));
					if(interstitial.isLoaded()){
						interstitial.show();
					}


					interstitial=loadInterstitial();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.sattelitefinder:
				try {
					// Same pattern as the compass and clinometer buttons.
					startActivity(new Intent(this, MainActivity_Satfinder.class));
					if(interstitial.isLoaded()){
						interstitial.show();
					}
					interstitial=loadInterstitial();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Latitude and longitude come from the last known position held in locationHolder.
			case R.id.currentloc:
				latitude = locationHolder.getLocation().getLatitude();
				longitude = locationHolder.getLocation().getLongitude();
				 // Doubles are joined with their default string form, e.g. 48.85 and 2.35 give
				 // q=48.85,2.35(your Current Location).
				 i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://maps.google.com/maps?q=" + latitude + ","
								+ longitude
								+ "(your Current Location)&iwloc=A&hl=es"));
				startActivity(i);
				break;
			case R.id.withoutads:
				// Asks the billing processor directly rather than the static flag; when already
				// owned the button is hidden and a toast confirms it.
				if(!billing.isPurchased(getString(R.string.product_id))){
					purchaseRemoveAds();
				}
				else{
					withoutAds.setVisibility(View.INVISIBLE);
					Toast.makeText(this,"Already Purchased",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ar:
				// Not purchased shows the offer dialog; on Android 6.0 and later only the
				// permission request runs here and the AR screen opens from
				// onRequestPermissionsResult, while older versions open it directly.
				if(!arPurchased){
					showArDialog();
				}
				else {
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

						requestCameraPermission();

					} else {
						Intent i1 = new Intent(Main_Activity.this, MainActivity_Ar.class);

						startActivity(i1);
						break;
					}


				}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};

		// One combined request at startup uses permissionsRequestCode (1), which
		// onRequestPermissionsResult ignores, so answering it never opens AR.
		if (!hasPermissions(this, PERMISSIONS)) {

			ActivityCompat.requestPermissions(this, PERMISSIONS, permissionsRequestCode);

		}

		setContentView(R.layout.home_activity);

		// Ads load after setContentView because loadBannerAd looks up the banner view in this
		// layout.
		interstitial=loadInterstitial();
		loadBannerAd();


		analytics = new com.b.a.a(getApplication());
		sattelitefinder = (ImageView) findViewById(R.id.sattelitefinder);
		levelmeterbtn = (ImageView) findViewById(R.id.levelmeterbtn);
		clinometer = (ImageView) findViewById(R.id.clinometer);

		compassmain = (ImageView) findViewById(R.id.compassmain);
		helpbtn = (ImageView) findViewById(R.id.helpbtn);
		privacypolicybtn = (ImageView) findViewById(R.id.privacypolicy);
		shareApp = (ImageView) findViewById(R.id.shareApp);
		rateapp = (ImageView) findViewById(R.id.rateapp);
		currentloc = (ImageView) findViewById(R.id.currentloc);
		withoutAds = (ImageView) findViewById(R.id.withoutads);

		ar = (ImageView) findViewById(R.id.ar);
		// A rotation animation on the remove-ads button draws attention to it.
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
		withoutAds.startAnimation(animation);

		ar.setOnClickListener(this);
		sattelitefinder.setOnClickListener(this);
		clinometer.setOnClickListener(this);
		levelmeterbtn.setOnClickListener(this);
		compassmain.setOnClickListener(this);
		helpbtn.setOnClickListener(this);
		privacypolicybtn.setOnClickListener(this);
		shareApp.setOnClickListener(this);
		rateapp.setOnClickListener(this);
		currentloc.setOnClickListener(this);
		withoutAds.setOnClickListener(this);

	}


	/**
	 * Only the camera request is handled; index 0 is the camera because that request asks for a
	 * single permission, and an empty result array counts as denied.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == cameraRequestCode) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				Intent in = new Intent(Main_Activity.this, MainActivity_Ar.class);

				startActivity(in);
				analytics.a("Ar show");


			}

			else {
				Toast.makeText(this,"You Denied Permission..", Toast.LENGTH_LONG).show();

			}
		}
	}

	/**
	 * Builds the exit dialog from R.layout.backpress; its top ad section appears only after an ad
	 * loads and is hidden when remove-ads is owned.
	 */
	public void showExitDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.backpress, null);
		final RelativeLayout layoutTop=dialogView.findViewById(R.id.layout_top);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		AdView mAdView = (AdView) dialogView.findViewById(R.id.adView);
		if(!removeAdsPurchased)
		{
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			AdRequest adRequest1 = new AdRequest.Builder()
					.build();
			mAdView.loadAd(adRequest1);
			mAdView.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded() {
					layoutTop.setVisibility(View.VISIBLE);
				}});
			Log.d("Perchases_Banner","with Ads");
		}

		else{

			layoutTop.setVisibility(View.GONE);

		}
		noLayout= (RelativeLayout) dialogView.findViewById(R.id.layoutno);
		rateLayout= (RelativeLayout) dialogView.findViewById(R.id.layoutrateus);
		yesLayout= (RelativeLayout) dialogView.findViewById(R.id.layout_yes);

		// No only closes the dialog, rate tries the store then closes it, and yes closes it and
		// finishes this activity.
		noLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		rateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i;

				try {
					i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri
							.parse("market://details?id=" + getPackageName()));
					startActivity(i);
				} catch (Exception e) {

					try {
						String url = "https://market."
								+ "android.com/details?id="
								+ getPackageName();
						Uri uri = Uri.parse(url);
						i = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(i);
					} catch (Exception e1) {
						Toast.makeText(getApplicationContext(),
								"No Application Found to open link",
								Toast.LENGTH_SHORT).show();
					}
				}
				dialog.dismiss();

			}
		});
		yesLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();

			}
		});
		// Set after create and before show so the dialog stretches to the full screen width.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
	}
