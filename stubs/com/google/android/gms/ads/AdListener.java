package com.google.android.gms.ads;

/** Stand-in for the AdMob listener: onAdLoaded() when an ad has loaded, b() on the other event. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void b() {
    }
}
