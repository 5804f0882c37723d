/*
 * Stand-in for the Google ads SDK, which is not served here. No ad is ever served: the banner
 * stays an empty view and an interstitial request always fails.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private AdListener listener;

	/**
	 * Both arguments are ignored, while the SDK's interstitial uses the unit id to request an ad
	 * and the activity to show it.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/** Reports the failure later on the main looper, so a listener set after this call hears it. */
	public void loadAd(AdRequest adRequest) {
		// No request is made, unlike the SDK: every load ends in NO_FILL, and that only reaches a
		// listener set by the time the post runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	/**
	 * Does nothing, unlike the SDK, which shows a loaded ad full screen; isReady is also absent
	 * here.
	 */
	public void show() {
	}
}
