/*
 * Static helpers that report whether the platform release's major version is below 7, and supply
 * the scale colour and the satellite drawable resource.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.compat;

import android.graphics.Color;
import android.os.Build;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.R;

public class DeviceCompat {


	public static boolean isBelowAndroid7() {
		try {
			// Major version is the part before the first dot
			String release = Build.VERSION.RELEASE;
			int dot = release.indexOf('.');
			// For a release of "7.1.1" this gives "7", so the method returns false. A release with
			// no dot is parsed whole.
			String major = dot >= 0 ? release.substring(0, dot) : release;
			Double d = Double.valueOf(major);
			return d < 7;
		} catch (NumberFormatException e) {
			// A release whose major part is not numeric counts as below 7.
			return true;
		}
	}
	
	public static int getScaleColor() {
		return Color.WHITE;
	}
	
	public static int getSatelliteDrawableId() {
		return R.drawable.satellite_azimuth;
	}
}
