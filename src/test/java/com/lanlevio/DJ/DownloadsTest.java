/*
 * Drives the downloads screen from the home screen through to its ringtone and picture detail
 * screens. Each test copies files from the site's data folder into the app's download folders only
 * after startHome, because the app makes those folders on launch, and then opens the downloads
 * screen. Rows are compared as sets, because the folder listing gives no fixed order. Later steps
 * use the names read back from the list, not fixed file names, so they follow whatever order the
 * rows came in.
 */
package com.lanlevio.DJ;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavia.yeexm.crop.CropWallpaperActivity;
import com.lanlevio.DJ.download.DownLoadActivity;
import com.lanlevio.DJ.download.DownMusicDetail;
import com.lanlevio.DJ.download.DownPicBig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver.UpdateStatement;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class DownloadsTest extends AppTestBase {
	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the app, puts the given downloads in place and opens the downloads screen. */
	private static DownLoadActivity downloads(String... files) throws Exception {
		MainActivity home = startHome();
		for (String name : files) {
			// Files ending in .mp3 go to downloadring; every other file goes to downloadpic.
			String folder = name.endsWith(".mp3") ? "downloadring" : "downloadpic";
			Files.copy(new File("stubs/site/data", name).toPath(), new File(appDir(folder), name).toPath());
		}
		home.findViewById(R.id.download).performClick();
		return follow(home);
	}

	private static List<String> rows(Activity downloads) {
		return names(downloads.findViewById(R.id.ring));
	}

	private static <T extends Activity> T openRow(Activity downloads, int row) {
		ListView list = downloads.findViewById(R.id.ring);
		// performItemClick with a null view runs the list's item listener for that row, and follow
		// then builds the screen that it started.
		list.performItemClick(null, row, row);
		return follow(downloads);
	}

	private static ShadowMediaPlayer player(Activity detail) {
		// Reads the detail screen's private player field, and returns null while that field is
		// still null.
		MediaPlayer player = ReflectionHelpers.getField(detail, "player");
		return player == null ? null : shadowOf(player);
	}

	@Test
	public void listsDownloadedRingtonesAndPicturesWithTheSwitches() throws Exception {
		DownLoadActivity downloads = downloads("r101.mp3", "r102.mp3", "p1.jpg", "p2.jpg");
		TextView none = downloads.findViewById(R.id.havenoresource);
		// Compared as sets, because the folder listing may return the files in any order.
		assertEquals(new HashSet<>(Arrays.asList("r101.mp3", "r102.mp3")), new HashSet<>(rows(downloads)));
		assertEquals(View.GONE, none.getVisibility());
		downloads.findViewById(R.id.dpic).performClick();
		assertEquals(new HashSet<>(Arrays.asList("p1.jpg", "p2.jpg")), new HashSet<>(rows(downloads)));
		assertEquals(View.GONE, none.getVisibility());
		// The expected path is built from the name shown in row 1, so it matches whatever order
		// the rows came in.
		String picture = rows(downloads).get(1);
		Intent intent = openRow(downloads, 1).getIntent();
		assertEquals(appDir("downloadpic/" + picture).getPath(), intent.getStringExtra("bigpicurl"));
		// Switching back rebuilds the ringtone rows from their folder.
		downloads.findViewById(R.id.dmusic).performClick();
		assertEquals(2, rows(downloads).size());
	}

	@Test
	public void emptyFoldersShowTheNoResourceText() throws Exception {
		// Only a picture is copied, so the ringtone view opens empty and shows the ringtone
		// wording.
		DownLoadActivity downloads = downloads("p1.jpg");
		TextView none = downloads.findViewById(R.id.havenoresource);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(ctx().getString(R.string.musichavenoresource), none.getText().toString());
		assertEquals(0, rows(downloads).size());
		downloads.findViewById(R.id.dpic).performClick();
		assertEquals(View.GONE, none.getVisibility());
		// Deleting the file and pressing the switch again shows that the folder is read again on
		// every press.
		new File(appDir("downloadpic"), "p1.jpg").delete();
		downloads.findViewById(R.id.dpic).performClick();
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(ctx().getString(R.string.pichavenoresource), none.getText().toString());
	}

	@Test
	public void missingRingtoneFolderShowsTheNoResourceText() throws Exception {
		MainActivity home = startHome();
		// Deleting a directory only works when it is empty, so this also checks that the app made
		// the folder with nothing in it; with the folder gone, the list must still open and show
		// the text.
		assertTrue(appDir("downloadring").delete());
		home.findViewById(R.id.download).performClick();
		DownLoadActivity downloads = follow(home);
		assertEquals(View.VISIBLE, downloads.findViewById(R.id.havenoresource).getVisibility());
		assertEquals(0, rows(downloads).size());
	}

	@Test
	public void ringtoneDetailPlaysPausesAndSteps() throws Exception {
		DownLoadActivity downloads = downloads("r101.mp3", "r102.mp3");
		List<String> names = rows(downloads);
		DownMusicDetail detail = openRow(downloads, 0);
		Intent intent = detail.getIntent();
		assertEquals(names.get(0), intent.getStringExtra("localmusname"));
		assertEquals(0, intent.getIntExtra("position", -1));
		View play = detail.findViewById(R.id.btn_play), pause = detail.findViewById(R.id.btn_pause);
		View prev = detail.findViewById(R.id.btn_prev), next = detail.findViewById(R.id.btn_next);
		TextView title = detail.findViewById(R.id.titlename);
		// The title is the file name without its .mp3 ending.
		assertEquals(names.get(0).replace(".mp3", ""), title.getText().toString());
		// On the first of two rows only next is shown; after stepping to the second, only prev is.
		assertEquals(View.GONE, prev.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());

		// idle runs the work that the click posted before the player state is read.
		play.performClick();
		idle();
		ShadowMediaPlayer first = player(detail);
		assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());
		assertEquals(DataSource.toDataSource(intent.getStringExtra("localmusurl")), first.getDataSource());
		assertEquals(View.VISIBLE, pause.getVisibility());
		pause.performClick();
		idle();
		assertEquals(ShadowMediaPlayer.State.PAUSED, first.getState());
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		idle();
		// Pressing play after a pause resumes the same player rather than creating a new one.
		assertSame(first, player(detail));
		assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());

		next.performClick();
		idle();
		assertEquals(names.get(1).replace(".mp3", ""), title.getText().toString());
		assertEquals(View.GONE, next.getVisibility());
		assertEquals(View.VISIBLE, prev.getVisibility());
		// Stepping switches the data source to the next file in the list's order and keeps
		// playing.
		assertEquals(DataSource.toDataSource(appDir("downloadring/" + names.get(1)).getPath()), player(detail).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player(detail).getState());
		prev.performClick();
		idle();
		assertEquals(names.get(0).replace(".mp3", ""), title.getText().toString());
		assertEquals(View.GONE, prev.getVisibility());
		assertEquals(DataSource.toDataSource(appDir("downloadring/" + names.get(0)).getPath()), player(detail).getDataSource());

		next.performClick();
		// Moving on 4 seconds passes the 3000 ms length that device() gives every file, so
		// playback completes and the play button shows again.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		idle();
		// Playing after completion replays the current row, not the next one.
		assertEquals(names.get(1).replace(".mp3", ""), title.getText().toString());
		assertEquals(DataSource.toDataSource(appDir("downloadring/" + names.get(1)).getPath()), player(detail).getDataSource());
	}

	@Test
	public void singleRingtoneHidesBothArrows() throws Exception {
		DownMusicDetail detail = openRow(downloads("r101.mp3"), 0);
		assertEquals(View.GONE, detail.findViewById(R.id.btn_prev).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_next).getVisibility());
	}

	@Test
	public void ringtoneDetailSetsEachKindOfRingtone() throws Exception {
		// Registers MediaProvider under the media authority, so the app's media store inserts and
		// deletes land in its rows list.
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		DownLoadActivity downloads = downloads("r101.mp3", "r102.mp3");
		String path = appDir("downloadring/" + rows(downloads).get(1)).getPath();
		DownMusicDetail detail = openRow(downloads, 1);
		// Dialog items 0, 1 and 2 are expected to map to ringtone, alarm and notification, in that
		// order.
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION };
		for (int item = 0; item < types.length; item++) {
			// Each default starts unset, so the check after the click shows that this item set it.
			assertNull(RingtoneManager.getActualDefaultRingtoneUri(ctx(), types[item]));
			detail.findViewById(R.id.setringtong).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			Uri set = RingtoneManager.getActualDefaultRingtoneUri(ctx(), types[item]);
			// The URI ends in the row count, because MediaProvider numbers inserts by list size;
			// each call deletes the earlier row before inserting, so this is always /1.
			assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(path), media.rows.size()), set);
			assertEquals(path, media.rows.get(media.rows.size() - 1).getAsString("_data"));
			assertEquals(ctx().getString(R.string.tip_set_success), ShadowToast.getTextOfLatestToast());
		}
		// Each delete removed the earlier row, so three settings leave only one row.
		assertEquals("one row per file", 1, media.rows.size());

		detail.findViewById(R.id.setringtong).performClick();
		// Item 3 starts the contact picker with request code 119 instead of setting a default.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(119, pick.requestCode);
		// Returns contact 42 to the detail screen, whose result handling must then write that
		// contact's custom ringtone.
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/42")));
		// The first recorded update is the contact write; its selection argument is the id taken
		// from the returned contact URI.
		UpdateStatement update = shadowOf(ctx().getContentResolver()).getUpdateStatements().get(0);
		assertEquals("content://com.android.contacts/contacts", update.getUri().toString());
		assertEquals("42", update.getSelectionArgs()[0]);
		// The contact gets the URI of a fresh media row for the same file, again /1 because the
		// earlier row was deleted.
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(path), media.rows.size()).toString(),
				update.getContentValues().getAsString("custom_ringtone"));
		assertEquals(path, media.rows.get(media.rows.size() - 1).getAsString("_data"));
	}

	@Test
	public void pictureViewerShowsThePictureAndSetsTheCropAsWallpaper() throws Exception {
		DownLoadActivity downloads = downloads("p1.jpg");
		downloads.findViewById(R.id.dpic).performClick();
		DownPicBig big = openRow(downloads, 0);
		idle();
		// The viewer must show the file decoded at its full size.
		Bitmap shown = ((BitmapDrawable) ((ImageView) big.findViewById(R.id.imgWallpaperSrc)).getDrawable()).getBitmap();
		Bitmap file = BitmapFactory.decodeFile(appDir("downloadpic/p1.jpg").getPath());
		assertEquals(file.getWidth(), shown.getWidth());
		assertEquals(file.getHeight(), shown.getHeight());

		WallpaperManager wallpaper = WallpaperManager.getInstance(ctx());
		big.findViewById(R.id.imgsetwallpaper).performClick();
		IntentForResult crop = shadowOf(big).getNextStartedActivityForResult();
		assertEquals(CropWallpaperActivity.class.getName(), crop.intent.getComponent().getClassName());
		// Request code 2 is the crop request whose result the viewer handles.
		assertEquals(2, crop.requestCode);
		shadowOf(big).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		// A cancelled result must leave the system wallpaper unset.
		assertNull("a cancelled crop sets nothing", shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// Runs the crop screen on the same intent; saving writes the output file and sets
		// RESULT_OK.
		CropWallpaperActivity cropper = Robolectric.buildActivity(CropWallpaperActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		Bitmap saved = BitmapFactory.decodeFile(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		// The saved file has exactly the outputX x outputY size that the viewer asked for.
		assertEquals(crop.intent.getIntExtra("outputX", 0), saved.getWidth());
		assertEquals(crop.intent.getIntExtra("outputY", 0), saved.getHeight());
		// Passing the crop screen's own result back lets the viewer set the wallpaper from the
		// saved file.
		shadowOf(big).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Bitmap set = shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The wallpaper keeps the cropped size and is not resized again.
		assertEquals(saved.getWidth(), set.getWidth());
		assertEquals(saved.getHeight(), set.getHeight());
		assertEquals(ctx().getString(R.string.tip_set_success), ShadowToast.getTextOfLatestToast());

		// Back finishes the viewer, and the picture it still shows must not be a recycled bitmap.
		big.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(big.isFinishing());
		Drawable still = ((ImageView) big.findViewById(R.id.imgWallpaperSrc)).getDrawable();
		assertTrue("the closing screen draws no recycled picture",
				still == null || !((BitmapDrawable) still).getBitmap().isRecycled());
	}
}
