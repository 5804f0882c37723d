/*
 * Robolectric tests for the online ringtone flow. MoreRingActivity lists categories and searches,
 * DetailMusic lists a category's tones with a more button that appends the next page, and
 * Broadcast plays, downloads and sets a single tone. The shadow player's media info provider
 * records every data source a player is given in played, which tells a site address from a local
 * file, and reports a three-second clip. Other tests check UrlGetDate.getReg's regex scraping and
 * a download name that leaves its folder. They also cover a response without a length, a download
 * that waits off the main thread, and leaving while the player prepares.
 */
package com.lanlevio.DJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Debug;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.DJ.date.UrlGetDate;
import com.lanlevio.DJ.morering.Broadcast;
import com.lanlevio.DJ.morering.DetailMusic;
import com.lanlevio.DJ.morering.MoreRingActivity;
import com.lanlevio.DJ.visualizer.VisualizerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class OnlineRingtoneTest extends AppTestBase {
	/**
	 * A copy-on-write list, since the provider can be called on a player thread while the test
	 * thread reads it.
	 */
	private final List<DataSource> played = new CopyOnWriteArrayList<DataSource>();

	private MoreRingActivity openMoreRing() throws Exception {
		startSite();
		MainActivity home = startHome();
		// Set before any screen with a player opens, so every data source from here on is
		// recorded; the info is a 3000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
		home.findViewById(R.id.btn_morering).performClick();
		MoreRingActivity more = follow(home);
		ListView ring = more.findViewById(R.id.ring);
		waitFor(() -> ring.getAdapter() != null);
		return more;
	}

	/** Opens the Movie category and its second ringtone, Hero March. */
	private Broadcast openHeroMarch() throws Exception {
		MoreRingActivity more = openMoreRing();
		// As on a device, a call in the wrong state (Broadcast prepares twice) throws and changes nothing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		((ListView) more.findViewById(R.id.ring)).performItemClick(null, 1, 1);
		DetailMusic detail = follow(more);
		ListView tones = detail.findViewById(R.id.ring);
		waitFor(() -> tones.getAdapter() != null);
		tones.performItemClick(null, 1, 1);
		return follow(detail);
	}

	@Test
	public void categoriesOpenADetailListWhoseMoreAppendsTheNextPage() throws Exception {
		MoreRingActivity more = openMoreRing();
		ListView ring = more.findViewById(R.id.ring);
		// The category names come, in order, from the site's option list.
		assertEquals(List.of("Dance", "Movie"), names(ring));

		ring.performItemClick(null, 0, 0);
		DetailMusic detail = follow(more);
		// The category's id from the option list, 11 for Dance, goes into the detail page's
		// address.
		assertEquals("http://t.zedge.net/ringtones/11-5-1-movie/?show=options", detail.getIntent().getStringExtra("url"));
		ListView tones = detail.findViewById(R.id.ring);
		waitFor(() -> tones.getAdapter() != null);
		assertEquals(List.of("Beat One", "Beat Two", "Club Beat"), names(tones));

		// More fetches the next page and appends to the same adapter, so the count grows from 3 to
		// 4 rather than being replaced.
		detail.findViewById(R.id.morering).performClick();
		waitFor(() -> tones.getAdapter().getCount() == 4);
		assertEquals("Night Drive", names(tones).get(3));
		// Row 3 exists only after the append, and its intent carries that row's page address and
		// name.
		tones.performItemClick(null, 3, 3);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://t.zedge.net/ringtone/104/", intent.getStringExtra("url"));
		assertEquals("Night Drive", intent.getStringExtra("musname"));
	}

	@Test
	public void searchListsMatchesAppendsMoreAndClearingRestoresCategories() throws Exception {
		MoreRingActivity more = openMoreRing();
		ListView ring = more.findViewById(R.id.ring);
		ListView results = more.findViewById(R.id.searchlist);
		EditText text = more.findViewById(R.id.search_txt);
		View moreButton = more.findViewById(R.id.morering);
		View search = more.findViewById(R.id.forsearch);

		// An empty search only toasts that nothing was found and keeps the more button hidden.
		search.performClick();
		assertEquals(more.getString(R.string.noresource), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, moreButton.getVisibility());

		text.setText("beat");
		search.performClick();
		waitFor(() -> results.getAdapter() != null);
		// A search hides the category list and shows the more button for further result pages.
		assertEquals(List.of("Beat One", "Beat Two", "Club Beat"), names(results));
		assertEquals(View.GONE, ring.getVisibility());
		assertEquals(View.VISIBLE, moreButton.getVisibility());

		// More adds a fourth result, and tapping the added row opens its own page, 107.
		moreButton.performClick();
		waitFor(() -> results.getAdapter().getCount() == 4);
		assertEquals("Movie Beat", names(results).get(3));
		results.performItemClick(null, 3, 3);
		assertEquals("escaped more row", "http://t.zedge.net/ringtone/107/",
				shadowOf(more).getNextStartedActivity().getStringExtra("url"));

		// Clearing the text alone, with no search tap, brings the categories back and hides
		// results and the more button.
		text.setText("");
		assertEquals(View.VISIBLE, ring.getVisibility());
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.GONE, moreButton.getVisibility());

		text.setText("hero");
		search.performClick();
		// A new search replaces the earlier results instead of adding to them, so the count drops
		// to 1.
		waitFor(() -> results.getAdapter().getCount() == 1);
		assertEquals(List.of("Hero March"), names(results));
	}

	@Test
	public void ringtonePlaysDownloadsAndIsSetForEachUse() throws Exception {
		// Registers the test provider under the media authority, so inserts the tone screen makes
		// into MediaStore land in its rows.
		AppTestBase.MediaProvider media = Robolectric.setupContentProvider(AppTestBase.MediaProvider.class, "media");
		// Resetting the static visualizer means the wait below can only pass once this play has
		// created one.
		VisualizerView.mVisualizer = null;
		Broadcast tone = openHeroMarch();
		View play = tone.findViewById(R.id.btn_play);
		View pause = tone.findViewById(R.id.btn_pause);
		// Play becomes clickable only after the tone's page has been read.
		waitFor(play::isClickable);

		play.performClick();
		waitFor(() -> pause.isClickable() && VisualizerView.mVisualizer != null);
		// A tone not yet downloaded plays from the site's mp3 address, and exactly one data source
		// is used.
		assertEquals(List.of(DataSource.toDataSource("http://t.zedge.net/dl/106.mp3")), played);
		assertTrue(VisualizerView.mVisualizer.getEnabled());
		// Pause shows play again and turns the visualizer off.
		pause.performClick();
		idle();
		assertEquals(View.VISIBLE, play.getVisibility());
		assertFalse(VisualizerView.mVisualizer.getEnabled());
		// A second play must reach the playing state and hide the spinner, even though the player
		// is prepared twice under EMULATE.
		play.performClick();
		waitFor(() -> pause.isClickable() && tone.findViewById(R.id.img_progressbar).getVisibility() == View.GONE);

		AudioManager audio = tone.getSystemService(AudioManager.class);
		// Each volume tap moves the music stream by one step: 5 - 1 = 4, then 4 + 2 = 6.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		tone.findViewById(R.id.voicesmall).performClick();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		tone.findViewById(R.id.voiceload).performClick();
		tone.findViewById(R.id.voiceload).performClick();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		tone.findViewById(R.id.btn_download).performClick();
		waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		byte[] mp3 = Files.readAllBytes(new File("stubs/site/data/r106.mp3").toPath());
		// The progress dialog's maximum is the file length the response reports, so it matches the
		// mp3's byte count.
		assertEquals(mp3.length, progress.getMax());
		TextView mark = tone.findViewById(R.id.shifouxiaz);
		// The label changes only when the download is complete; the saved bytes must then equal
		// the site's file exactly.
		waitFor(() -> mark.getText().toString().equals(tone.getString(R.string.yixiazai)));
		File file = appDir("downloadring/Hero March.mp3");
		assertArrayEquals(mp3, Files.readAllBytes(file.toPath()));
		assertFalse(progress.isShowing());
		assertFalse(tone.findViewById(R.id.btn_download).isClickable());

		// After the download, a chooser dialog offers ringtone, notification and alarm as items 0
		// to 2, and a contact as item 3.
		AlertDialog set = ShadowAlertDialog.getLatestAlertDialog();
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		String[] flags = { "is_ringtone", "is_notification", "is_alarm" };
		// The first row the provider stores is expected to get id 1, appended to the audio content
		// address for the file's path.
		Uri stored = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(file.getPath()), 1);
		for (int i = 0; i < types.length; i++) {
			// Each choice makes the stored address the default for its type, and row 0 keeps the
			// file path while gaining that use's flag.
			shadowOf(set).clickOnItem(i);
			assertEquals(stored, RingtoneManager.getActualDefaultRingtoneUri(tone, types[i]));
			assertEquals(file.getPath(), media.rows.get(0).getAsString("_data"));
			assertTrue(flags[i], media.rows.get(0).getAsBoolean(flags[i]));
		}

		shadowOf(set).clickOnItem(3);
		// Choosing a contact starts a pick activity for a result with request code 119.
		ShadowActivity.IntentForResult pick = shadowOf(tone).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(119, pick.requestCode);
		// Contact 42 is returned; the screen must then write the tone address into that contact's
		// custom_ringtone, selected by the id alone.
		shadowOf(tone).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/42")));
		List<ShadowContentResolver.UpdateStatement> updates = shadowOf(tone.getContentResolver()).getUpdateStatements();
		ShadowContentResolver.UpdateStatement update = updates.get(updates.size() - 1);
		assertEquals(ContactsContract.Contacts.CONTENT_URI, update.getUri());
		assertEquals(stored.toString(), update.getContentValues().getAsString("custom_ringtone"));
		assertArrayEquals(new String[] { "42" }, update.getSelectionArgs());
	}

	@Test
	public void downloadedRingtonePlaysTheLocalFileWithDownloadOff() throws Exception {
		// Three arbitrary bytes under the tone's name are enough for the screen to count it as
		// downloaded, because the shadow player never decodes them.
		File file = appDir("downloadring/Hero March.mp3");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		Broadcast tone = openHeroMarch();
		assertEquals(tone.getString(R.string.yixiazai), ((TextView) tone.findViewById(R.id.shifouxiaz)).getText().toString());
		assertFalse(tone.findViewById(R.id.btn_download).isClickable());

		tone.findViewById(R.id.btn_play).performClick();
		waitFor(tone.findViewById(R.id.btn_pause)::isClickable);
		// A downloaded tone plays from its local path, not from the site.
		assertEquals(List.of(DataSource.toDataSource(file.getPath())), played);
		// Returning false lets the system handle the volume key.
		assertFalse("volume keys go on to the system",
				tone.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		tone.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tone.isFinishing());
	}

	@Test
	public void backFromMoreRingtonesReturnsHome() throws Exception {
		MoreRingActivity more = openMoreRing();
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(more.isFinishing());
		// Back starts home with FLAG_ACTIVITY_CLEAR_TOP and only that flag, then finishes this
		// screen.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(more).peekNextStartedActivity().getFlags());
		assertTrue(follow(more) instanceof MainActivity);
	}

	@Test
	public void getRegMapsGroupsToKeysInOrderAndFailedFetchesGiveEmptyLists() throws Exception {
		startSite();
		// Group 1 of each match goes to the first key and group 2 to the second, giving one map
		// per match in page order.
		String rex = "<OPTION value=\"(.+?)\" >(.+?)</option>";
		String[] keys = { "id", "name" };
		assertEquals(List.of(Map.of("id", "11", "name", "Dance"), Map.of("id", "12", "name", "Movie")),
				UrlGetDate.getReg("http://t.zedge.net/ringtones/0-2-1/", rex, keys));
		// A page the site does not serve and a port that refuses connections both give an empty
		// list, not an exception.
		assertEquals(List.of(), UrlGetDate.getReg("http://t.zedge.net/missing/", rex, keys));
		assertEquals(List.of(), UrlGetDate.getReg("http://127.0.0.1:1/", rex, keys));
	}

	@Test
	public void downloadRefusesANameLeavingTheDownloadFolder() throws Exception {
		// A name of ../x would resolve to x.mp3 in the folder above downloadring.
		Broadcast tone = openTone("101", "../x").get();
		tone.findViewById(R.id.btn_download).performClick();
		// The attempt is over once a progress dialog has appeared and then closed, and no file may
		// exist outside the download folder.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(appDir("x.mp3").exists());
		assertNotEquals(tone.getString(R.string.yixiazai), ((TextView) tone.findViewById(R.id.shifouxiaz)).getText().toString());
	}

	/** Opens a ringtone's screen straight from its page on the site, as a list row does. */
	private static ActivityController<Broadcast> openTone(String id, String name) throws Exception {
		// Builds Broadcast straight from extras, as a list row would, and waits until play is
		// clickable, meaning the page has been read.
		startSite();
		ActivityController<Broadcast> tone = Robolectric.buildActivity(Broadcast.class,
				new Intent().putExtra("url", "http://t.zedge.net/ringtone/" + id + "/").putExtra("musname", name)).setup();
		waitFor(tone.get().findViewById(R.id.btn_play)::isClickable);
		return tone;
	}

	@Test
	public void downloadOfAFileSentWithoutItsLengthIsSaved() throws Exception {
		// Page 107 serves the bytes of r105.mp3 with no length header, and the whole file must
		// still be saved.
		Broadcast tone = openTone("107", "Movie Beat").get();
		tone.findViewById(R.id.btn_download).performClick();
		TextView mark = tone.findViewById(R.id.shifouxiaz);
		waitFor(() -> mark.getText().toString().equals(tone.getString(R.string.yixiazai)));
		assertArrayEquals(Files.readAllBytes(new File("stubs/site/data/r105.mp3").toPath()),
				Files.readAllBytes(appDir("downloadring/Movie Beat.mp3").toPath()));
	}

	@Test
	public void downloadWaitsForTheSiteOffTheMainThread() throws Exception {
		Broadcast tone = openTone("106", "Hero March").get();
		AtomicBoolean tapDone = new AtomicBoolean();
		// A one-connection socket on loopback acts as a slow site, and the proxy port now points
		// at it.
		try (ServerSocket slowSite = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(slowSite.getLocalPort()));
			CompletableFuture<Boolean> answeredAfterTap = CompletableFuture.supplyAsync(() -> {
				try (Socket request = slowSite.accept()) {
					// Reads the request headers up to the blank line before answering.
					new BufferedReader(new InputStreamReader(request.getInputStream())).lines().takeWhile(line -> !line.isEmpty()).count();
					// Holds the answer for up to 500 × 20 ms = 10 s, or until the tap returns. If
					// the download ran on the main thread, performClick could not return before
					// the answer, so tapDone would still be false.
					for (int i = 0; i < 500 && !tapDone.get(); i++) {
						Thread.sleep(20);
					}
					boolean afterTap = tapDone.get();
					// A 404 with no body ends the download at once.
					request.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
					return afterTap;
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
			tone.findViewById(R.id.btn_download).performClick();
			tapDone.set(true);
			// The 20 s bound leaves room for the server's full 10 s wait.
			assertTrue(answeredAfterTap.get(20, TimeUnit.SECONDS));
		} finally {
			// Called again once the slow socket is closed, since http.proxyPort still names that
			// socket's port.
			startSite();
		}
	}

	@Test
	public void leavingWhileThePlayerPreparesEndsTheLoadingWithoutACrash() throws Exception {
		ActivityController<Broadcast> tone = openTone("106", "Hero March");
		// Two futures form a handshake: preparing completes when the player asks for its media
		// info, and left holds that call until the activity has paused.
		CompletableFuture<Void> preparing = new CompletableFuture<Void>(), left = new CompletableFuture<Void>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			preparing.complete(null);
			left.join();
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
		tone.get().findViewById(R.id.btn_play).performClick();
		idle();
		// Confirms the player is blocked mid-prepare before the screen is paused.
		preparing.get(10, TimeUnit.SECONDS);
		// A device only logs onPause's stop of a trace that never started; Robolectric throws.
		Debug.startMethodTracing();
		// Pausing while prepare is blocked, then releasing it, must still hide the loading spinner
		// without throwing.
		tone.pause();
		left.complete(null);
		waitFor(() -> tone.get().findViewById(R.id.img_progressbar).getVisibility() == View.GONE);
	}
}
