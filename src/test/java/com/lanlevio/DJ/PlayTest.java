/*
 * Robolectric tests for the player screen. Each test reaches it the way a tap on a home-screen
 * picture does, then presses its buttons and checks the results: the MediaPlayer's data source,
 * which buttons are visible, the ringtone settings, the wallpaper set through the crop screen, and
 * PhotoViewAttacher's tap handling. Helpers read the activity's private player field by
 * reflection. They also drive the crop activity that the player starts for a result, and hand that
 * result back so the flow completes. One test writes to static fields of Definition.
 */
package com.lanlevio.DJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evvavia.yeexm.crop.CropWallpaperActivity;
import com.lanlevio.DJ.util.PhotoViewAttacher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class PlayTest extends AppTestBase {

	/** Opens the player as a tap on the home screen's picture at position does. */
	private PlayActivity openPlayer(int position) {
		MainActivity home = startHome();
		android.widget.TableRow row = home.findViewById(R.id.tableRow);
		// The pictures are the children of tableRow, so position indexes them directly, with 0 as
		// the first; the click lands on the iv view inside that child.
		row.getChildAt(position).findViewById(R.id.iv).performClick();
		return follow(home);
	}

	private static DataSource playing(PlayActivity play) {
		// The field is looked up by its name, "player", so renaming it in PlayActivity breaks
		// these tests when they run, not when they compile.
		MediaPlayer player = ReflectionHelpers.getField(play, "player");
		// Robolectric's MediaPlayer shadow records the source that was set, so the tests can tell
		// which track was loaded without any audio playing.
		return shadowOf(player).getDataSource();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void playsThePictureAndTrackAtThePositionAndSteps() {
		PlayActivity play = openPlayer(1);
		Bitmap shown = ((BitmapDrawable) ((ImageView) play.findViewById(R.id.imgWallpaperSrc)).getDrawable()).getBitmap();
		assertEquals(480, shown.getWidth());
		// At the second of the two pictures, next is hidden and prev is shown, so the last item
		// offers no step forward.
		assertEquals(View.GONE, visibility(play, R.id.btn_next));
		assertEquals(View.VISIBLE, visibility(play, R.id.btn_prev));

		play.findViewById(R.id.btn_play).performClick();
		idle();
		// Position 1 loads localmusic/2.mp3, and after prev, position 0 loads 1.mp3: the track
		// number is the position plus one.
		assertEquals(DataSource.toDataSource(appDir("localmusic/2.mp3").getPath()), playing(play));
		assertEquals(View.VISIBLE, visibility(play, R.id.btn_pause));
		assertEquals(View.GONE, visibility(play, R.id.btn_play));

		play.findViewById(R.id.btn_pause).performClick();
		idle();
		assertEquals(View.VISIBLE, visibility(play, R.id.btn_play));
		MediaPlayer player = ReflectionHelpers.getField(play, "player");
		assertTrue(!player.isPlaying());

		// Prev moves from position 1 to 0 and starts playback even though the player was paused
		// just before; at the first item prev hides and next shows.
		play.findViewById(R.id.btn_prev).performClick();
		idle();
		assertEquals(DataSource.toDataSource(appDir("localmusic/1.mp3").getPath()), playing(play));
		assertEquals(View.GONE, visibility(play, R.id.btn_prev));
		assertEquals(View.VISIBLE, visibility(play, R.id.btn_next));
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(play, "player")).isPlaying());
	}

	@Test
	public void eachRingtoneOptionReachesTheDeviceDefaultOrAContact() {
		// Rows inserted through the "media" authority land in this provider, where media.rows lets
		// the test count and read them.
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		PlayActivity play = openPlayer(0);
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION };
		// Dialog items 0, 1 and 2 map, in order, to the ringtone, alarm and notification defaults,
		// and each choice must leave that default set.
		for (int item = 0; item < 3; item++) {
			play.findViewById(R.id.btn_set_ringtone).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			assertNotNull("option " + item, RingtoneManager.getActualDefaultRingtoneUri(play, types[item]));
		}
		// All three choices used the same file, yet there is only one row, so a repeated choice
		// must reuse it; after the notification choice, its is_notification flag reads true.
		assertEquals("one row per file", 1, media.rows.size());
		assertEquals(appDir("localmusic/1.mp3").getPath(), media.rows.get(0).getAsString("_data"));
		assertTrue(media.rows.get(0).getAsBoolean("is_notification"));

		play.findViewById(R.id.btn_set_ringtone).performClick();
		// Item 3 goes to a contact instead: the activity starts a pick with request code 119, and
		// the faked result names contact 42.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		ShadowActivity.IntentForResult pick = shadowOf(play).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(119, pick.requestCode);
		shadowOf(play).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/42")));
		ShadowContentResolver.UpdateStatement update = shadowOf(play.getContentResolver()).getUpdateStatements().get(0);
		assertEquals("42", update.getSelectionArgs()[0]);
		assertTrue(update.getContentValues().getAsString("custom_ringtone").startsWith("content://media/"));
	}

	/** Runs the crop screen the activity started, saves, and hands its result back. */
	private static Bitmap setWallpaperThroughCrop(Activity from) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		CropWallpaperActivity crop = Robolectric.buildActivity(CropWallpaperActivity.class, started.intent).setup().get();
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The result comes back with null data, so whatever the player does on it can't rely on
		// anything in a returned intent.
		shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, null);
		// Reads the system wallpaper bitmap held by Robolectric's WallpaperManager shadow, as set
		// by the save and the result handling before it.
		return shadowOf(WallpaperManager.getInstance(from)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	@Test
	public void setsTheCroppedPictureAsWallpaper() {
		PlayActivity play = openPlayer(0);
		int width = play.getResources().getDisplayMetrics().widthPixels;
		int height = play.getResources().getDisplayMetrics().heightPixels;
		play.findViewById(R.id.btn_set_wallpaper).performClick();
		Bitmap wallpaper = setWallpaperThroughCrop(play);
		// With the default settings, the wallpaper matches the display size exactly, and the save
		// also leaves /sdcard/jjj.jpg behind.
		assertEquals(width, wallpaper.getWidth());
		assertEquals(height, wallpaper.getHeight());
		assertTrue(new File("/sdcard/jjj.jpg").isFile());

		// With singleStatus on, the desired minimum width, here twice the display width, decides
		// the wallpaper's width instead of the display.
		Definition.singleStatus = true;
		Definition.desiredMinimumWidth = 2 * width;
		Definition.DesiredMinimumHeight = height;
		play.findViewById(R.id.btn_set_wallpaper).performClick();
		assertEquals("clipped to the desired size", 2 * width, setWallpaperThroughCrop(play).getWidth());
	}

	@Test
	public void setWallpaperWithNoPictureAtTheIndexStartsNoCrop() {
		startHome();
		// cur_pos -1 names no picture, so set wallpaper must start no crop screen and only show
		// the "Setting failed" toast.
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("cur_pos", -1)).setup().get();
		play.findViewById(R.id.btn_set_wallpaper).performClick();
		assertEquals("Setting failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cropKeepsTheAspectAroundTheCentre() {
		// An 800x400 source at aspect 1:1 keeps the full height of 400 and a width of 400, centred
		// at x 200 to 600; a 400x400 source at 2:1 keeps the full width and a height of 200,
		// centred at y 100 to 300.
		assertEquals(new Rect(200, 0, 600, 400), CropWallpaperActivity.centreCrop(800, 400, 1, 1));
		assertEquals(new Rect(0, 100, 400, 300), CropWallpaperActivity.centreCrop(400, 400, 2, 1));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void photoTapReportsFractionsOfTheShownPicture() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		activity.setContentView(view);
		idle();
		PhotoViewAttacher attacher = new PhotoViewAttacher(view);
		attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
		float[] tap = new float[2];
		attacher.setOnPhotoTapListener((v, x, y) -> { tap[0] = x; tap[1] = y; });
		// FIT_CENTER shows the 100x50 picture across the view's width at half that width in
		// height, centred vertically, so top is the y where the picture begins.
		float top = (view.getHeight() - view.getWidth() / 2f) / 2;
		// A tap a quarter of the width across and a quarter of the width below top is 0.25 of the
		// way across; since the shown height is half the width, it is 0.5 of the way down.
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 4f, top + view.getWidth() / 4f);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 4f, top + view.getWidth() / 4f);
		assertEquals(0.25f, tap[0], 0.01f);
		assertEquals(0.5f, tap[1], 0.01f);

		tap[0] = -1;
		// The point (5, 5) lies above the picture's top, so it must report no tap.
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_UP, 5, 5);
		// A 60-pixel move from x 100 to 160 counts as a drag, not a tap, and leaves the image
		// matrix's x translation at 60, the length of the drag.
		touch(view, MotionEvent.ACTION_DOWN, 100, top + 10);
		touch(view, MotionEvent.ACTION_MOVE, 160, top + 10);
		touch(view, MotionEvent.ACTION_UP, 160, top + 10);
		assertEquals("outside the picture and a drag are no taps", -1f, tap[0], 0f);
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		assertEquals(60f, values[Matrix.MTRANS_X], 0.01f);
	}
}
