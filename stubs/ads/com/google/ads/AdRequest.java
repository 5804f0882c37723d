/*
 * Stand-in for the Google ads SDK, which is not served here. No ad is ever served: the banner
 * stays an empty view and an interstitial request always fails.
 */
package com.google.ads;

public class AdRequest {
	/**
	 * Only NO_FILL exists here, whereas the SDK's ErrorCode also has INVALID_REQUEST,
	 * NETWORK_ERROR and INTERNAL_ERROR.
	 */
	public enum ErrorCode {
		NO_FILL
	}
}
