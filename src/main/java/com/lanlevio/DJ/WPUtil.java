/*
 * Scales a bitmap to the wallpaper size that WallpaperManager asks for, and falls back to
 * ScreenSizeUtil's display size.
 */
package com.lanlevio.DJ;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.evvavia.yeexm.crop.ScreenSizeUtil;

public class WPUtil {
	private Context context;

	public WPUtil(Context context) {
		this.context = context;
	}

	/**
	 * Scales the bitmap to the wallpaper size the phone asks for, or to the screen when it asks
	 * for none.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bitmap) {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
		int width = wallpaperManager.getDesiredMinimumWidth();
		int height = wallpaperManager.getDesiredMinimumHeight();
		// A desired size of zero or less means the phone gives no preference, so the screen size
		// is used instead.
		if (width <= 0 || height <= 0) {
			ScreenSizeUtil util = new ScreenSizeUtil(context);
			width = util.getScreenWidth();
			height = util.getScreenHeight();
		}
		// Returns a new filtered bitmap stretched to exactly width x height; the aspect ratio is
		// not kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
