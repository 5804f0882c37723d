/*
 * Robolectric tests for the exit screen and the large picture viewer. With no active network,
 * ExitPage asks for no interstitial and shows its dialog at once, and the positive button finishes
 * both the exit screen and every activity registered with ExitService. With a network, the
 * negative button starts a view intent for the app's store page and finishes. ImgViewLarge sizes
 * the picture, pans it under a drag and sets it as wallpaper after a confirming dialog. Both
 * helpers assume the latest AlertDialog is the one the screen under test just showed.
 */
package com.lanlevio.DJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class ExitViewerTest extends AppTestBase {

	/**
	 * Clicks one button of the showing dialog, then runs idle() so the work the click posts has
	 * finished before the caller asserts.
	 */
	private static void click(int button) {
		exitDialog().getButton(button).performClick();
		idle();
	}

	private static AlertDialog exitDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void offlineExitAsksAtOnceAndQuitFinishesEverything() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports being offline, which decides whether the
		// interstitial field is ever filled.
		shadowOf(manager).setActiveNetworkInfo(null);
		Activity registered = Robolectric.buildActivity(Activity.class).setup().get();
		// Registering a second activity lets the test prove that quitting finishes more than the
		// exit screen itself.
		ExitService.addActivity(registered);
		ExitPage exit = Robolectric.buildActivity(ExitPage.class).setup().get();
		assertNull("no ad asked for", ReflectionHelpers.getField(exit, "interstitial"));
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(registered.isFinishing());
		assertTrue(exit.isFinishing());
	}

	@Test
	public void onlineExitFallsBackToTheDialogWhenNoAdComesAndRateOpensTheStore() {
		ExitPage exit = Robolectric.buildActivity(ExitPage.class).setup().get();
		assertNotNull("an ad is asked for", ReflectionHelpers.getField(exit, "interstitial"));
		// Here the dialog is reached with no ad ever shown, so this also covers the fallback path.
		click(DialogInterface.BUTTON_NEGATIVE);
		Intent store = shadowOf(exit).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lanlevio.DJ", store.getDataString());
		assertTrue(exit.isFinishing());
	}

	@Test
	public void largeViewerShowsThePictureAtThePositionPansAndSetsItAsWallpaper() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgViewLarge.class)
				.putExtra("curPos", 1).putExtra("total", 2);
		ImgViewLarge viewer = Robolectric.buildActivity(ImgViewLarge.class, intent).setup().get();
		ImageView picture = viewer.findViewById(R.id.imgv_single_large);
		assertEquals(600, picture.getLayoutParams().width);
		assertEquals(900, picture.getLayoutParams().height);

		long now = SystemClock.uptimeMillis();
		// The first move only records a start point; the second scrolls by the difference, 100 -
		// 80 = 20 across and 100 - 70 = 30 down, and hides the tap hint.
		viewer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
		viewer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80, 70, 0));
		assertEquals(View.GONE, viewer.findViewById(R.id.tv_click_screen).getVisibility());
		assertEquals(20, picture.getScrollX());
		assertEquals(30, picture.getScrollY());

		// Menu item 2101 must exist, since clickMenuItem returns false otherwise; clicking it
		// shows the dialog that is confirmed next.
		assertTrue(shadowOf(viewer).clickMenuItem(2101));
		click(DialogInterface.BUTTON_POSITIVE);
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(viewer);
		// The wallpaper may be set asynchronously, so the test polls until the shadow holds a
		// system bitmap.
		waitFor(() -> shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
		Bitmap wallpaper = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The bitmap handed to the wallpaper manager is exactly one screen wide, and the viewer
		// stays open afterwards.
		assertEquals(viewer.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
		assertFalse(viewer.isFinishing());
	}
}
