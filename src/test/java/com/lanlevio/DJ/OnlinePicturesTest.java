/*
 * Robolectric tests for the online picture browser. FirstPicActivity lists the site's pictures,
 * and a row starts BigPicActivity with the page address and title as extras. BigPicActivity
 * downloads the picture with a percentage label, keeps a copy, can save it under its title, and
 * hands it to CropWallpaperActivity for the wallpaper. Tests start from the home screen as a user
 * would, and follow() picks up each activity a screen starts. Further cases cover being offline, a
 * saved file removed between visits, and a short download token.
 */
package com.lanlevio.DJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavia.yeexm.crop.CropWallpaperActivity;
import com.lanlevio.DJ.morepics.BigPicActivity;
import com.lanlevio.DJ.morepics.FirstPicActivity;
import com.lanlevio.DJ.util.MyDefinition;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

public class OnlinePicturesTest extends AppTestBase {

	/** A fresh process: BigPicActivity keeps the saved names of its last scan in a static list. */
	@Before
	public void freshProcess() throws Exception {
		// getDeclaredField with setAccessible reaches the static field whatever its access, and
		// clearing in place keeps the list object the class already holds.
		Field seen = BigPicActivity.class.getDeclaredField("totalname");
		seen.setAccessible(true);
		((List<?>) seen.get(null)).clear();
	}

	/**
	 * Starts the site, opens home, taps the more-pictures button and waits until the list's
	 * adapter is set, so callers can read rows at once.
	 */
	private static FirstPicActivity openList() throws Exception {
		startSite();
		MainActivity home = startHome();
		home.findViewById(R.id.btn_morepic).performClick();
		FirstPicActivity list = follow(home);
		ListView ring = list.findViewById(R.id.ring);
		waitFor(() -> ring.getAdapter() != null);
		return list;
	}

	private static BigPicActivity open(FirstPicActivity list, int row) {
		ListView ring = list.findViewById(R.id.ring);
		// performItemClick needs a row view, so one is built from the adapter; position and id are
		// both the row index.
		ring.performItemClick(ring.getAdapter().getView(row, null, ring), row, row);
		return follow(list);
	}

	/**
	 * Returns null until the image view has a drawable, so it also serves as the wait condition
	 * for a finished load.
	 */
	private static Bitmap shown(Activity pic) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) pic.findViewById(R.id.imgWallpaperSrc)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheSitePicturesAndARowOpensItsPage() throws Exception {
		FirstPicActivity list = openList();
		ListView ring = list.findViewById(R.id.ring);
		String[] names = { "Blue Sky", "Red Dune", "Green Hill" };
		// Exactly the three titles in site order, with no extra or header rows.
		assertEquals(names.length, ring.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) ring.getAdapter().getView(i, null, ring).findViewById(R.id.title)).getText());
		}
		// Row 1 is used so the extras can be checked against a row other than the first.
		ring.performItemClick(ring.getAdapter().getView(1, null, ring), 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(BigPicActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://abstract.desktopnexus.com/wallpaper/2/", intent.getStringExtra("bigpicurl"));
		assertEquals("Red Dune", intent.getStringExtra("picname"));
	}

	@Test
	public void pictureDownloadsWithProgressSavesOpensLocallyAndGoesBack() throws Exception {
		FirstPicActivity list = openList();
		BigPicActivity pic = open(list, 0);
		waitFor(() -> shown(pic) != null);
		// The label reaches 100% only once the whole picture has arrived, and the full 1280 × 720
		// image is shown.
		assertEquals("100%", text(pic, R.id.txt_progress));
		assertEquals(1280, shown(pic).getWidth());
		assertEquals(720, shown(pic).getHeight());
		// Besides showing it, loading leaves a copy under the SD path's RingandWall folder.
		assertTrue(new File(Definition.getSDPath() + "/RingandWall/12.jpg").isFile());

		// Tapping reback saves into downloadpic under the picture's title, shows a success toast,
		// relabels the button and stops it taking further clicks.
		pic.findViewById(R.id.reback).performClick();
		assertTrue(appDir("downloadpic/Blue Sky.jpg").isFile());
		assertEquals(pic.getString(R.string.downsuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(pic.getString(R.string.yixiazai), text(pic, R.id.downpic));
		assertFalse(pic.findViewById(R.id.reback).isClickable());

		// Reopening row 0 finds the saved file, so the page decodes it at half size, 1280 / 2 =
		// 640, and never starts a download, leaving the progress label empty.
		BigPicActivity again = open(list, 0);
		idle();
		assertEquals("saved file decoded at half size", 640, shown(again).getWidth());
		assertEquals("no download started", "", text(again, R.id.txt_progress));
		assertEquals(pic.getString(R.string.yixiazai), text(again, R.id.downpic));
		assertFalse(again.findViewById(R.id.reback).isClickable());

		// The back key finishes the page rather than leaving it to the default handling.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void setWallpaperCropsThePictureAndACancelledCropSetsNothing() throws Exception {
		// Row 2 keeps this test's pictures apart from the rows the other tests save.
		BigPicActivity pic = open(openList(), 2);
		waitFor(() -> shown(pic) != null);
		WallpaperManager wallpaper = WallpaperManager.getInstance(pic);
		// Deleting the crop's output first makes the later isFile check prove that this save wrote
		// it.
		File output = new File("/sdcard/jjj.jpg");
		output.delete();

		pic.findViewById(R.id.imgsetwallpaper).performClick();
		// The crop screen is started for a result with request code 2, which the page matches when
		// the result returns.
		IntentForResult started = shadowOf(pic).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		CropWallpaperActivity crop = Robolectric.buildActivity(CropWallpaperActivity.class, started.intent).setup().get();
		// Back on the crop screen cancels, and passing that result back must leave the system
		// wallpaper unset.
		crop.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		shadowOf(pic).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));

		pic.findViewById(R.id.imgsetwallpaper).performClick();
		started = shadowOf(pic).getNextStartedActivityForResult();
		crop = Robolectric.buildActivity(CropWallpaperActivity.class, started.intent).setup().get();
		// Save writes the output file and returns RESULT_OK; only then does the page set the
		// wallpaper and show its success toast.
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertTrue(output.isFile());
		shadowOf(pic).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Bitmap set = shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM);
		int screenWidth = pic.getResources().getDisplayMetrics().widthPixels;
		// The wallpaper is twice the screen width and one screen high; a 320 × 480 screen, for
		// example, gives 640 × 480.
		assertEquals("the crop, two screens wide", 2 * screenWidth, set.getWidth());
		assertEquals(pic.getResources().getDisplayMetrics().heightPixels, set.getHeight());
		assertEquals(pic.getString(R.string.tip_set_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineBothScreensSayNoNetwork() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the shadow report no connection for both screens.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		FirstPicActivity list = openList();
		assertEquals(list.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// Clearing the toasts lets the wait below see only the toast that the picture page itself
		// raises.
		ShadowToast.reset();

		BigPicActivity pic = open(list, 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(list.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// The page also records the offline state in this static flag.
		assertTrue(MyDefinition.StateJudge.no_network);
		// Even offline, the page still ends up showing a picture.
		waitFor(() -> shown(pic) != null);
	}

	@Test
	public void aSavedPictureDeletedSinceTheLastVisitIsDownloadedAgain() throws Exception {
		FirstPicActivity list = openList();
		File saved = appDir("downloadpic/Red Dune.jpg");
		// Copying a picture under the row's title makes the page treat it as already saved.
		Files.copy(new File("stubs/site/data/p1.jpg").toPath(), saved.toPath());
		BigPicActivity first = open(list, 1);
		assertEquals(first.getString(R.string.yixiazai), text(first, R.id.downpic));
		// The page must check the folder again on each open, so after this delete it downloads
		// again and re-enables saving.
		saved.delete();
		BigPicActivity again = open(list, 1);
		waitFor(() -> shown(again) != null);
		assertEquals(1280, shown(again).getWidth());
		assertTrue(again.findViewById(R.id.reback).isClickable());
	}

	/** A picture page whose download token is 20 characters, shorter than the 26 the cookie takes. */
	@Test
	public void aShortDownloadTokenStillFetchesThePicture() throws Exception {
		startSite();
		byte[] jpg = Files.readAllBytes(new File("stubs/site/data/p1.jpg").toPath());
		// Port 0 lets the system pick a free port, read back below through getAddress().
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Any /dl/ path gets the JPEG, and every other path gets a page whose only link carries
		// the short token.
		site.createContext("/", ex -> {
			byte[] body = ex.getRequestURI().getPath().startsWith("/dl/") ? jpg
					: "<a href=\"/get/7/?t=r2n2524545zy6m622wl2\" rel=\"nofollow\">".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		site.start();
		// The old value is kept so the finally block can restore it.
		String port = System.getProperty("http.proxyPort");
		// Plain-HTTP requests the app sends through the configured proxy now reach this server
		// instead of the usual site.
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
		try {
			Intent intent = new Intent().putExtra("bigpicurl", "http://abstract.desktopnexus.com/wallpaper/7/")
					.putExtra("picname", "Short");
			BigPicActivity pic = Robolectric.buildActivity(BigPicActivity.class, intent).setup().get();
			waitFor(() -> shown(pic) != null);
		} finally {
			// Restored even when the wait fails, so later tests reach the usual site again.
			System.setProperty("http.proxyPort", port);
			site.stop(0);
		}
	}
}
