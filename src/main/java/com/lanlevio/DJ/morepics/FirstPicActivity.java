/*
 * Fetches a gallery page on a background thread, pulls link paths and titles out of it with a
 * regex, and shows the titles in a list. onCreate starts LoadAsyncTask. Its doInBackground fills
 * picurl and picname through getlist, and onPostExecute, back on the main thread, hides the
 * progress views and builds the adapter from picname. The two lists are filled together, so index
 * i of one matches index i of the other and row i of the list.
 */
package com.lanlevio.DJ.morepics;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.DJ.ExitService;
import com.lanlevio.DJ.R;
import com.lanlevio.DJ.date.UrlGetDate;
import com.lanlevio.DJ.util.WifiUtil;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the pictures of the picture site's gallery page; a row opens BigPicActivity on that
 * picture's page.
 */
public class FirstPicActivity extends Activity {

	String strURL = "http://abstract.desktopnexus.com";
	/**
	 * Group 1 is the page path and group 2 the title. The lazy parts stop at the first closing
	 * quote, so each matching anchor gives exactly one pair.
	 */
	String strRex = "<a href=\"(/wallpaper/.+?)\" title=\"(.+?)\">";
	/**
	 * Kept in step with picname and with the list rows, index for index.
	 */
	List<String> picurl = new ArrayList<String>();
	List<String> picname = new ArrayList<String>();
	ListView ring;
	private ProgressBar progressBar;
	private TextView txtProgress;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ExitService.addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morepics);
		ring = (ListView) findViewById(R.id.ring);
		progressBar = (ProgressBar) findViewById(R.id.img_progressbar);
		txtProgress = (TextView) findViewById(R.id.txt_progress);
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		new LoadAsyncTask().execute();
	}

	/**
	 * Runs on the background thread; fills the page URLs and names in pairs.
	 */
	private void getlist() {
		String[] sPArray = { "URL", "NAME" };
		// Each map read back here holds the URL and NAME keys given in sPArray. strURL is put in
		// front because the pattern only captures paths, so a captured /wallpaper/12/ becomes
		// strURL followed by /wallpaper/12/.
		ArrayList<HashMap<String, String>> mList = UrlGetDate.getReg(strURL + "/", strRex, sPArray);
		for (int i = 0; i < mList.size(); i++) {
			picurl.add(strURL + mList.get(i).get("URL"));
			picname.add(mList.get(i).get("NAME"));
		}
	}

	private void initData() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Built only after the fetch, so a fetch that finds nothing gives an empty list.
		for (int i = 0; i < picname.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.folder);
			map.put("ItemText", picname.get(i));
			listItem.add(map);
		}
		ring.setAdapter(new SimpleAdapter(this, listItem, R.layout.moreringitem,
				new String[] { "ItemImage", "ItemText" }, new int[] { R.id.img, R.id.title }));
		ring.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(FirstPicActivity.this, BigPicActivity.class);
				intent.putExtra("bigpicurl", picurl.get(arg2));
				intent.putExtra("picname", picname.get(arg2));
				startActivity(intent);
			}
		});
	}

	private class LoadAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			txtProgress.setVisibility(View.VISIBLE);
			txtProgress.setText(R.string.txt_loading);
		}

		@Override
		protected Object doInBackground(Object... params) {
			getlist();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The network check is made after the fetch, so the toast explains why the list is
			// empty; the list is built either way.
			if (!WifiUtil.isNetworkAvailable(FirstPicActivity.this)) {
				Toast.makeText(FirstPicActivity.this, R.string.no_network, Toast.LENGTH_LONG).show();
			}
			progressBar.setVisibility(View.GONE);
			txtProgress.setVisibility(View.GONE);
			// Runs after doInBackground has finished, so both lists are complete when the adapter
			// and the click listener read them.
			initData();
		}
	}
}
