/*
 * Base class for the Robolectric tests. device() runs before each test: it mounts external
 * storage, gives every media file a length of 3000 ms and resets Definition.singleStatus. The
 * static helpers drive the app as a user would: startHome launches the splash and follows it,
 * follow builds the activity that was started last, waitFor pumps the main looper while background
 * threads finish, and names reads the row titles. The HTTP site is started once per JVM and
 * reached through the http proxy properties. MediaProvider records the inserted rows, so tests can
 * check what the app put into the media store.
 */
package com.lanlevio.DJ;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sitestub.SiteServer;

/** The device the tests run the app on, and the steps a user takes through it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so the server outlives each test and is shared by every test class in the JVM.
	 */
	private static HttpServer site;

	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every data source reports a length of 3000 ms and no preparation delay, so playback ends
		// after a few seconds of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Static state carries over from one test to the next, so it is reset here.
		Definition.singleStatus = false;
	}

	/** The app's own folder on external storage, as the splash makes it. */
	protected static File appDir(String sub) {
		return new File(Definition.getSDPath() + "/com.lanlevio.DJ/" + sub);
	}

	/** Launches the app as the launcher does and follows the splash to the home screen. */
	protected static MainActivity startHome() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lanlevio.DJ");
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Moves the main looper clock on by 3 seconds, so posted work due in that time runs;
		// follow relies on the splash having started its next screen by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return follow(splash);
	}

	/** Opens the activity that the given one started, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) {
		// Takes the next started intent off the queue, so a second call on the same activity gets
		// the activity started after that one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The class is resolved through the package manager, so an intent without an explicit
			// component still maps to the activity the manifest declares.
			String name = RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(intent, 0).activityInfo.name;
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Tries up to 500 times with a 20 ms sleep each time, about 10 seconds, and idles the
		// looper on every pass so results posted by background threads get delivered.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		// One last idle and check, so a condition that became true during the final sleep still
		// passes.
		idle();
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** The titles that a list's rows show. */
	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView inflates each row fresh, so the titles can be read even when the list has
			// never been laid out.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
		}
		return names;
	}

	/** Starts the site stand-in once and points the app's http requests at it. */
	protected static void startSite() throws Exception {
		if (site == null) {
			// Port 0 lets the system pick a free port; the port actually used is read from the
			// server's address.
			site = SiteServer.start(0, new File("stubs/site/data"));
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
	}

	/** The device's media store: keeps the rows it is given and says they are audio. */
	public static class MediaProvider extends ContentProvider {
		public final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The id is the list size after adding, so the first insert into an empty list returns
			// a URI ending in /1.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Matches the _data column against the first selection argument, the form that
			// insertDatabase's delete uses, and returns 1 whether one row or several were removed.
			return rows.removeIf(row -> row.getAsString("_data").equals(args[0])) ? 1 : 0;
		}

		@Override
		public String getType(Uri uri) {
			return "audio/mpeg";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
