/*
 * Reads the display's size in pixels from the context's resources once, at construction, and the
 * getters return those captured values.
 */
package com.evvavia.yeexm.crop;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenSizeUtil {
	private DisplayMetrics dm;

	public ScreenSizeUtil(Context context) {
		dm = context.getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return dm.widthPixels;
	}

	public int getScreenHeight() {
		return dm.heightPixels;
	}
}
