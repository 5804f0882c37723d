/*
 * Asks ConnectivityManager for the active network. No active network gives false; otherwise that
 * network's isAvailable decides.
 */
package com.lanlevio.DJ.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiUtil {

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = manager.getActiveNetworkInfo();
		return netinfo != null && netinfo.isAvailable();
	}
}
