package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads listener; ads are off in this app, so none is called. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
