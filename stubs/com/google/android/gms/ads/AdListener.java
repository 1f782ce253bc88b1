// Stand-in for the Google Mobile Ads listener, which no open registry serves: no ad is ever
// served here, so neither callback is called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
