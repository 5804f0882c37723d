/*
 * Builds wallpaper bitmaps by drawing a source bitmap onto new ARGB_8888 canvases sized from
 * Definition's desired minimum size or from given screen dimensions. AutoClipBitmap hands the
 * cropping and stretching to ScaleClipBitmap, and the static singleStatus flag decides whether its
 * result is one or two screens wide. encodeStream reads a whole stream and swaps the two nibbles
 * of each byte.
 */
package com.evvavia.yeexm.crop;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.lanlevio.DJ.Definition;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class WallpaperUtil {

	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	/**
	 * Shared static state read by AutoClipBitmap: while false, its default, the output and the
	 * source strip are doubled in width.
	 */
	public static boolean singleStatus=false;

	/**
	 * Keeps the source width and stretches only the height to the desired height, centring it
	 * horizontally. For example, a desired width of 640 and an image 480 wide give px 80, so the
	 * image covers 80 to 560. A wider image gives a negative px and loses its sides. Null input is
	 * returned unchanged.
	 */
	public static Bitmap AutoClipSingleBitmapForCut(Bitmap bmBackground) {
		Bitmap bmOverlay = bmBackground;
		if (bmBackground != null) {
			bmOverlay = Bitmap.createBitmap(Definition.desiredMinimumWidth,
					Definition.DesiredMinimumHeight, Config.ARGB_8888);
			int iImgWidth = bmBackground.getWidth();
			int ivWidth = Definition.desiredMinimumWidth;
			int px = (ivWidth - iImgWidth) / 2;
			Canvas canvas = new Canvas(bmOverlay);
			Rect rtSrc = new Rect();
			Rect rtDst = new Rect();
			rtSrc.left = 0;
			rtSrc.top = 0;
			rtSrc.right = bmBackground.getWidth();
			rtSrc.bottom = bmBackground.getHeight();

			rtDst.left = px;
			rtDst.top = 0;
			rtDst.right = bmBackground.getWidth() + px;
			rtDst.bottom = Definition.DesiredMinimumHeight;
			canvas.drawBitmap(bmBackground, rtSrc, rtDst, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bmOverlay;
	}

	public static Bitmap AutoClipSingleBitmap(Bitmap bmBackground,
			int currentWidth) {
		Bitmap bmOverlay = bmBackground;
		if (bmBackground != null) {
			bmOverlay = Bitmap.createBitmap(Definition.desiredMinimumWidth,
					Definition.DesiredMinimumHeight, Config.ARGB_8888);
			int iImgWidth = bmBackground.getWidth();
			int iImgHeight = bmBackground.getHeight();
			// Source pixels matching currentWidth at the source-to-target height ratio. For
			// example, currentWidth 480, image height 1600 and desired height 800 give 960, and an
			// image 1200 wide then gives px 120 and the strip 120 to 1080.
			int scaleWidth = currentWidth * iImgHeight / Definition.DesiredMinimumHeight;
			int px = (iImgWidth - scaleWidth) / 2;
			Canvas canvas = new Canvas(bmOverlay);

			Rect rtSrc = new Rect();
			Rect rtDst = new Rect();
			rtSrc.left = px;
			rtSrc.top = 0;
			rtSrc.right = px + scaleWidth;
			rtSrc.bottom = bmBackground.getHeight();

			// Centres the drawn strip in the desired width, leaving the sides of the new bitmap
			// untouched.
			int x = (Definition.desiredMinimumWidth - currentWidth) / 2;
			rtDst.left = x;
			rtDst.top = 0;
			rtDst.right = x + currentWidth;
			rtDst.bottom = Definition.DesiredMinimumHeight;
			canvas.drawBitmap(bmBackground, rtSrc, rtDst, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}

		return bmOverlay;

	}

	public static Bitmap AutoClipBitmap(Bitmap bmBackground, int iScreenWidth,
			int iScreenHeight) {
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		// For example, a 480x800 screen and a 1000x1000 image give 600, which becomes 1200 with
		// ivWidth 960 when singleStatus is false.
		int scaleWidth = (iScreenWidth * iImgHeight / iScreenHeight);
		int ivWidth = iScreenWidth;
		if (!singleStatus) {
			scaleWidth = scaleWidth * 2;
			ivWidth = iScreenWidth * 2;
		}

		Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		// The scaled bitmap is exactly bm's size, so this black only shows through its transparent
		// pixels.
		canvas.drawColor(Color.BLACK);
		Bitmap bmScale = ScaleClipBitmap(bmBackground, scaleWidth, ivWidth,
				iScreenHeight);
		canvas.drawBitmap(bmScale, 0, 0, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bm;
	}

	public static Bitmap ScaleClipBitmap(Bitmap bmSrc, int scaleWidth,
			int iWidth, int iHeight) {
		Bitmap bmScale = Bitmap.createBitmap(iWidth, iHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(bmScale);
		// Centres the source strip of scaleWidth, clamped to 0 so it never starts left of the bitmap
		// when the bitmap is narrower than the strip.
		int dw = (bmSrc.getWidth() - scaleWidth) / 2;
		if (dw < 0) {
			dw = 0;
		}
		
		Rect rtSrc = new Rect(dw, 0, dw + scaleWidth, bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);

		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bmScale;
	}

	/**
	 * Stretches the whole source to the given size without keeping its aspect ratio, and needs an
	 * instance, unlike the other helpers.
	 */
	public Bitmap ScaleBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		Bitmap bmScale = Bitmap.createBitmap(iWidth, iHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(bmScale);
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bmScale;
	}

	/**
	 * Returns null if reading fails before the buffer is built, and leaves closing the input
	 * stream to the caller.
	 */
	public static byte[] encodeStream(InputStream is) {
		byte[] btBuffer = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = is.read(b)) != -1) {
				out.write(b, 0, n);
			}			
			btBuffer = out.toByteArray();
			out.close();
			// 数据编码
			for (int iIndex = 0; iIndex < btBuffer.length; iIndex++) {
				byte tmpByte = btBuffer[iIndex];
				// For example, 0x3A becomes 0xA3, and applying the swap twice restores the
				// original bytes.
				btBuffer[iIndex] = (byte) (((tmpByte & 0x0f) << 4) | (((tmpByte & 0xf0) >> 4) & 0x0f));
			}				

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return btBuffer;

	}

	
}
