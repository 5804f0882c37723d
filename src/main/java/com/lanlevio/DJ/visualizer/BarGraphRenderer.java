/*
 * Turns one FFT capture into at most 32 bars across the given rect, each bar as tall as the
 * magnitude of one frequency bin.
 */
package com.lanlevio.DJ.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws FFT magnitudes as bars standing on the bottom of the view.
 */
public class BarGraphRenderer {
	private static final int BARS = 32;
	private final Paint mPaint = new Paint();

	public BarGraphRenderer(Context context) {
		mPaint.setColor(Color.argb(200, 56, 138, 252));
	}

	/**
	 * fft holds the real and imaginary parts of bin k at 2k and 2k+1; bar i shows bin i+1.
	 */
	public void render(Canvas canvas, byte[] fft, Rect rect) {
		// Bin 0 is skipped, hence the minus 1. Example: a 64-byte capture gives min(32, 31) = 31
		// bars.
		int bars = Math.min(BARS, fft.length / 2 - 1);
		float width = rect.width() / (float) bars;
		for (int i = 0; i < bars; i++) {
			float magnitude = (float) Math.hypot(fft[2 * i + 2], fft[2 * i + 3]);
			// The bytes are signed, so a magnitude can reach about 181; anything from 128 up fills
			// the full height.
			float height = rect.height() * Math.min(1f, magnitude / 128f);
			// Taking 2 pixels off the right edge leaves a gap between neighbouring bars.
			canvas.drawRect(rect.left + i * width, rect.bottom - height, rect.left + (i + 1) * width - 2,
					rect.bottom, mPaint);
		}
	}
}
