/*
 * Stand-in for the Google ads SDK, which is not served here. No ad is ever served: the banner
 * stays an empty view and an interstitial request always fails.
 */
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
