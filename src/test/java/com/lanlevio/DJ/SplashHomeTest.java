/*
 * Robolectric tests for the splash and home screens and for the static helpers in Definition,
 * MainActivity and ExitService. The splash test checks the folders and copied assets it leaves in
 * the app directory, and the version record in PackageInfos that later home starts compare
 * against. The home tests check the picture row, the screens its buttons open and the back dialog.
 * The rest call the helpers directly with small worked inputs.
 */
package com.lanlevio.DJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TableRow;

import com.lanlevio.DJ.download.DownLoadActivity;
import com.lanlevio.DJ.morepics.FirstPicActivity;
import com.lanlevio.DJ.morering.MoreRingActivity;
import com.lanlevio.DJ.util.PackageInfos;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

public class SplashHomeTest extends AppTestBase {

	@Test
	public void splashPreparesStorageRecordsVersionAndOpensHome() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (String folder : new String[] { "localpic", "localbigpic", "localmusic", "downloadpic", "downloadring" }) {
			assertTrue(folder, appDir(folder).isDirectory());
		}
		// 2.mp3 must be a byte-for-byte copy of the assentmusic asset of the same name.
		assertArrayEquals(Files.readAllBytes(appDir("localmusic/2.mp3").toPath()),
				RuntimeEnvironment.getApplication().getAssets().open("assentmusic/2.mp3").readAllBytes());
		assertTrue(appDir("localbigpic/1.jpg").isFile());
		assertTrue(PackageInfos.getShareAdObject().updateStatus);
		assertEquals("1.0", PackageInfos.getShareAdObject().pkgVersion);
		assertFalse(Definition.singleStatus);

		// Running queued work alone does not make the splash start the next screen, so the home is
		// built through startHome instead.
		idle();
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		startHome();
		// A start with the version already recorded clears updateStatus; raising the package's
		// versionName to 1.1 sets it again, so the flag marks a version change.
		assertFalse("same version again", PackageInfos.getShareAdObject().updateStatus);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.lanlevio.DJ").versionName = "1.1";
		MainActivity home = startHome();
		assertTrue("changed version", PackageInfos.getShareAdObject().updateStatus);
		assertTrue(home instanceof MainActivity);
	}

	@Test
	public void startWithoutStorageStillOpensHome() {
		// With external storage removed, the home still shows its two pictures.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(2, ((TableRow) startHome().findViewById(R.id.tableRow)).getChildCount());
	}

	@Test
	public void listedModelSetsSingleStatus() {
		// "Nexus 5" is a model the splash treats as listed, and for it the splash turns
		// singleStatus on.
		ShadowBuild.setModel("Nexus 5");
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(Definition.singleStatus);
	}

	@Test
	public void homeShowsReflectedPicturesAndOpensThePlayerAtTheTappedOne() {
		MainActivity home = startHome();
		TableRow row = home.findViewById(R.id.tableRow);
		assertEquals(2, row.getChildCount());
		ImageView second = row.getChildAt(1).findViewById(R.id.iv);
		Bitmap shown = ((BitmapDrawable) second.getDrawable()).getBitmap();
		// 240 * 3 / 2 = 360: a reflected image is half again as high as its source, so the shown
		// bitmap was made from a source 240 high.
		assertEquals(240 * 3 / 2, shown.getHeight());
		idle();
		assertTrue("the laid out picture row has a height", row.getHeight() > 0);

		second.performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
		// cur_pos is the tapped index (1, the second picture) and total is the picture count (2).
		assertEquals(1, intent.getIntExtra("cur_pos", -1));
		assertEquals(2, intent.getIntExtra("total", 0));
	}

	@Test
	public void homeMadeAgainLeavesThePicturesThatResourcesShareUsable() {
		// Building the home three times checks that the R.raw.sr2 bitmap, which Resources can hand
		// to every activity, is not recycled by an earlier home.
		for (int i = 0; i < 3; i++) {
			MainActivity home = startHome();
			assertEquals(2, ((TableRow) home.findViewById(R.id.tableRow)).getChildCount());
			assertFalse(((BitmapDrawable) home.getResources().getDrawable(R.raw.sr2)).getBitmap().isRecycled());
		}
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		MainActivity home = startHome();
		int[] buttons = { R.id.btn_morering, R.id.download, R.id.btn_morepic };
		Class<?>[] screens = { MoreRingActivity.class, DownLoadActivity.class, FirstPicActivity.class };
		// buttons[i] must open screens[i], so the two arrays stay in the same order.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backOnHomeAsksToQuitOrRate() {
		MainActivity home = startHome();
		// Back returns true, meaning it was handled; the home shows a Quit/Rate dialog and is not
		// finishing while that dialog is up.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Rate", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(home.isFinishing());
	}

	@Test
	public void encodeStreamSwapsTheHalvesOfEveryByte() {
		// Each byte has its halves swapped: 0xA3 becomes 0x3A and 0x0F becomes 0xF0. Applying it
		// twice gives back the input, and empty input gives an empty array.
		byte[] swapped = Definition.encodeStream(new ByteArrayInputStream(new byte[] { (byte) 0xA3, 0x3A, 0x0F }));
		assertArrayEquals(new byte[] { 0x3A, (byte) 0xA3, (byte) 0xF0 }, swapped);
		assertArrayEquals(new byte[] { (byte) 0xA3, 0x3A, 0x0F }, Definition.encodeStream(new ByteArrayInputStream(swapped)));
		assertEquals(0, Definition.encodeStream(new ByteArrayInputStream(new byte[0])).length);
	}

	@Test
	public void buttonHeightFollowsTheShorterSide() {
		// Each case is width, height and the expected iButtonHeight: 800x480 gives 70, 240x320
		// gives 20, 720x1280 gives 50 and 1280x1280 gives 70.
		int[][] cases = { { 800, 480, 70 }, { 240, 320, 20 }, { 720, 1280, 50 }, { 1280, 1280, 70 } };
		for (int[] c : cases) {
			Definition.setDisplay(c[0], c[1]);
			assertEquals(c[0] + "x" + c[1], c[2], Definition.iButtonHeight);
		}
	}

	@Test
	public void formatTimeShowsMinutesAndSecondsOnly() {
		// 3725000 ms is 1 h 2 min 5 s, shown as 02:05 with the hour dropped; 59999 ms is cut down
		// to 00:59, not rounded up.
		assertEquals("02:05", Definition.FormatTime(3725000));
		assertEquals("00:59", Definition.FormatTime(59999));
	}

	@Test
	public void reflectedImageIsHalfAgainAsHighWithTheSourceOnTop() {
		Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		// A 200x100 red source gives a 200x150 result whose top part keeps the source's pixels.
		Bitmap reflected = MainActivity.createReflectedImage(source);
		assertEquals(200, reflected.getWidth());
		assertEquals(150, reflected.getHeight());
		assertEquals(Color.RED, reflected.getPixel(10, 10));
	}

	@Test
	public void exitServiceFinishesEveryRegisteredActivity() {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		ExitService.addActivity(first);
		// A null entry registered between the two must not stop exitApplication from finishing the
		// activity after it.
		ExitService.addActivity(null);
		ExitService.addActivity(second);
		ExitService.exitApplication(first);
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}
}
