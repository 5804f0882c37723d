/*
 * Links a Visualizer to a MediaPlayer's audio session, keeps the latest FFT capture and draws it
 * with every added renderer. The capture callback stores the bytes and calls postInvalidate, so
 * onDraw runs later on the UI thread. Nothing is drawn until a first capture arrives.
 */
package com.lanlevio.DJ.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the playing audio's spectrum with its renderers.
 */
public class VisualizerView extends View {
	/**
	 * Static, so every VisualizerView shares it; link releases the one held before it creates
	 * another.
	 */
	public static Visualizer mVisualizer;

	private byte[] mFFTBytes;
	private final Rect mRect = new Rect();
	private final List<BarGraphRenderer> mRenderers = new ArrayList<BarGraphRenderer>();

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Captures the player's audio session and redraws from each FFT capture.
	 */
	public void link(MediaPlayer player) {
		release();
		mVisualizer = new Visualizer(player.getAudioSessionId());
		mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			@Override
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
			}

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				mFFTBytes = bytes;
				postInvalidate();
			}
		}, Visualizer.getMaxCaptureRate() / 2, false, true);
		mVisualizer.setEnabled(true);
	}

	public void addRenderer(BarGraphRenderer renderer) {
		mRenderers.add(renderer);
	}

	public void release() {
		if (mVisualizer != null) {
			mVisualizer.release();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFFTBytes != null) {
			// Each renderer gets the whole view as its rect.
			mRect.set(0, 0, getWidth(), getHeight());
			for (BarGraphRenderer renderer : mRenderers) {
				renderer.render(canvas, mFFTBytes, mRect);
			}
		}
	}
}
