/*
 * Stand-in for the Google ads SDK, which is not served here. No ad is ever served: the banner
 * stays an empty view that takes no room and an interstitial request always fails.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		// adSize and adUnitId are ignored here, while the SDK's banner uses them to size itself
		// and request an ad.
		super(activity);
	}

	/**
	 * Does nothing, unlike the SDK, which requests an ad and reports the outcome to a listener.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
