/*
 * Logs each interstitial ad lifecycle callback under the tag "ads interstitial", including the
 * error code when loading fails; it holds the activity passed in, but none of these callbacks
 * touch it.
 */
package vn.branovex.pet.petee;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
	final AmazingMomo activity;

	InterstitialAdListener(AmazingMomo activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		Log.e("ads interstitial", "onAdLoaded");
	}

	@Override
	public void onAdFailedToLoad(int error) {
		Log.e("ads interstitial", "onAdFailedToLoad: " + error);
	}

	@Override
	public void onAdOpened() {
		Log.e("ads interstitial", "onAdOpened");
	}

	@Override
	public void onAdLeftApplication() {
		Log.e("ads interstitial", "onAdLeftApplication");
	}

	@Override
	public void onAdClosed() {
		Log.e("ads interstitial", "onAdClosed");
	}
}
