/*
 * Lists the files in one of two download folders and opens a detail screen for the tapped row.
 * onCreate finds the views, wires both switch buttons to one listener, adds a banner and shows
 * ringtones first. Each switch rebuilds the same ListView through showList and replaces its item
 * listener, so a tap always indexes the list that the current adapter was built from.
 */
package com.lanlevio.DJ.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanlevio.DJ.ExitService;
import com.lanlevio.DJ.R;
import com.lanlevio.DJ.morepics.BigPicActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the app downloaded: ringtones (downloadring/) or pictures (downloadpic/), one switch for
 * each kind.
 */
public class DownLoadActivity extends Activity {

	/**
	 * This one list serves both kinds; each switch swaps its adapter and item listener.
	 */
	ListView ring;
	TextView havenoresource;
	Button dmusic, dpic;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ExitService.addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.down);
		ring = (ListView) findViewById(R.id.ring);
		havenoresource = (TextView) findViewById(R.id.havenoresource);
		dmusic = (Button) findViewById(R.id.dmusic);
		dmusic.setOnClickListener(onclicklistener);
		dpic = (Button) findViewById(R.id.dpic);
		dpic.setOnClickListener(onclicklistener);
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		showMusic();
	}

	private OnClickListener onclicklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dmusic:
				showMusic();
				break;
			case R.id.dpic:
				showPic();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Rows keep the order of DownMusicDetail's own list, so a row's index is its position there.
	 */
	private void showMusic() {
		// Refreshes DownMusicDetail's static totalpath before it is read, so the rows match the
		// folder as it was when this view was shown.
		DownMusicDetail.getmusicPathFromSD();
		showList(DownMusicDetail.totalpath, R.drawable.music, R.string.musichavenoresource);
		ring.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String path = DownMusicDetail.totalpath.get(arg2);
				Intent intent = new Intent(DownLoadActivity.this, DownMusicDetail.class);
				intent.putExtra("localmusname", new File(path).getName());
				intent.putExtra("localmusurl", path);
				// position is the row's index in DownMusicDetail.totalpath, the same list the rows
				// were built from, so the detail screen can work out the files before and after
				// it.
				intent.putExtra("position", arg2);
				startActivity(intent);
			}
		});
	}

	private void showPic() {
		// The listener keeps this final snapshot, so a file added later only appears after the
		// switch is pressed again.
		final List<String> picpath = BigPicActivity.getImagePathFromSD();
		showList(picpath, R.drawable.folder, R.string.pichavenoresource);
		ring.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(DownLoadActivity.this, DownPicBig.class);
				intent.putExtra("bigpicurl", picpath.get(arg2));
				startActivity(intent);
			}
		});
	}

	/**
	 * One row per file; a kind with no files says so instead.
	 */
	private void showList(List<String> paths, int icon, int noresource) {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// An empty paths list gives an empty adapter, which still replaces the rows of the kind
		// shown before.
		for (int i = 0; i < paths.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", icon);
			map.put("ItemText", new File(paths.get(i)).getName());
			listItem.add(map);
		}
		ring.setAdapter(new SimpleAdapter(this, listItem, R.layout.moreringitem,
				new String[] { "ItemImage", "ItemText" }, new int[] { R.id.img, R.id.title }));
		// The text is set on every call so that it always names the kind on screen, whether or not
		// it is visible.
		havenoresource.setText(noresource);
		havenoresource.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
