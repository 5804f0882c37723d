/*
 * Moves an ImageView's picture with touch by working on three matrices. baseMatrix fits the
 * drawable to the view, suppMatrix gathers the user's pans and zooms, and drawMatrix is their
 * product, which is set on the view. update rebuilds the base and clears suppMatrix; it runs on
 * construction, on setScaleType and whenever the view's size changes. onTouch changes only
 * suppMatrix and then calls apply. The constructor takes over the view's touch listener and sets
 * its scale type to MATRIX.
 */
package com.lanlevio.DJ.util;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Shows an ImageView's picture fitted to the view; a drag pans it, a two-finger pinch zooms it and
 * a tap on the picture reports where, as fractions of the shown picture.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * How far, in pixels, a single finger must move before a drag counts as a pan instead of a
	 * tap.
	 */
	private final int touchSlop;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private OnPhotoTapListener photoTapListener;
	private float lastX, lastY, lastDistance;
	/**
	 * Set once a gesture pans or a second finger lands; while it is set, ACTION_UP reports no tap.
	 */
	private boolean moved;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		touchSlop = ViewConfiguration.get(imageView.getContext()).getScaledTouchSlop();
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		update();
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		// Only a change of size refits the picture; moving the view without resizing it keeps the
		// current pan and zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	/** Fits the picture into the view again, dropping any pan or zoom. */
	private void update() {
		Drawable drawable = imageView.getDrawable();
		baseMatrix.reset();
		// Any scale type other than FIT_CENTER leaves baseMatrix as identity, so the picture is
		// drawn at its own size from the top-left corner. Example: a 1000x500 drawable in a
		// 500x500 view is scaled by 0.5 to 500x250 and moved down by (500-250)/2 = 125.
		if (drawable != null && scaleType == ImageView.ScaleType.FIT_CENTER) {
			baseMatrix.setRectToRect(
					new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()),
					Matrix.ScaleToFit.CENTER);
		}
		suppMatrix.reset();
		apply();
	}

	private void apply() {
		drawMatrix.set(baseMatrix);
		// postConcat applies suppMatrix after baseMatrix, so pans and zooms act in view pixels on
		// the picture as already fitted.
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Starting a pinch stores the finger spacing as the zoom reference and rules out a
			// tap.
			lastDistance = distance(event);
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays goes on panning from where it is
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			// Each move scales by the ratio to the previous spacing and then stores the new one,
			// so the zoom follows the fingers step by step. Example: a spacing of 100 followed by
			// 120 scales by 1.2 about the midpoint of the two fingers.
			if (event.getPointerCount() > 1) {
				float distance = distance(event);
				float scale = distance / lastDistance;
				suppMatrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				lastDistance = distance;
			} else {
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				// While the finger stays within touchSlop of where it went down, small jitters
				// neither pan nor cancel the tap. lastX is not updated during that time, so the
				// first pan step includes the whole distance moved so far.
				if (!moved && Math.hypot(dx, dy) < touchSlop) {
					break;
				}
				suppMatrix.postTranslate(dx, dy);
				lastX = event.getX();
				lastY = event.getY();
				moved = true;
			}
			apply();
			break;
		case MotionEvent.ACTION_UP:
			Drawable drawable = imageView.getDrawable();
			if (!moved && photoTapListener != null && drawable != null) {
				// Maps the drawable's bounds through drawMatrix to find where it is drawn in the
				// view, then turns the tap into fractions from 0 to 1 of that rect. Example: a tap
				// at x=250 on a picture shown from 0 to 500 gives 0.5.
				RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				drawMatrix.mapRect(shown);
				if (shown.contains(event.getX(), event.getY())) {
					photoTapListener.onPhotoTap(imageView, (event.getX() - shown.left) / shown.width(),
							(event.getY() - shown.top) / shown.height());
				}
			}
			break;
		}
		// Returning true keeps the rest of the gesture's events coming to this listener.
		return true;
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
