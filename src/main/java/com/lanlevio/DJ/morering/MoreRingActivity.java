/*
 * Shows a list of ringtone categories fetched from a remote site, and lets the user search the
 * site, listing the results and opening a chosen item in another screen. Each fetch runs in an
 * AsyncTask: doInBackground downloads a page through UrlGetDate.getReg with a regex, and getList
 * copies each matched URL/NAME pair into one of two pairs of parallel lists, chosen by the judge
 * field. onPostExecute then runs on the UI thread, builds a SimpleAdapter from those lists and
 * sets item clicks that read the same index from both lists. The progress bar is shown and hidden
 * through messages posted to the handler. Search results build up across "more" pages until a new
 * search clears them.
 */
package com.lanlevio.DJ.morering;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.DJ.ExitService;
import com.lanlevio.DJ.MainActivity;
import com.lanlevio.DJ.R;
import com.lanlevio.DJ.date.UrlGetDate;
import com.lanlevio.DJ.util.MyDefinition;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreRingActivity extends Activity {

	/**
	 * The handler shows the progress bar on LOAD_START and hides it on LOAD_FINISH. Of these codes
	 * it reacts only to those two, DOWNLOAD_START, DOWNLOAD_FINISH and NO_NETWORK.
	 */
	public static final int LOAD_START = 1001; // 开始加载数据

	public static final int LOAD_FINISH = 1002; // 加载数据完毕

	public static final int SHOW_MENU_DIALOG = 1003; // 显示菜单对话框

	public static final int SHOW_SET_DIALOG = 1004; // 显示设置对话框

	/**
	 * DOWNLOAD_START opens a spinner ProgressDialog held in load_dialog, and DOWNLOAD_FINISH
	 * dismisses it if one was made.
	 */
	public static final int DOWNLOAD_START = 1005;

	public static final int DOWNLOAD_FINISH = 1006;

	public static final int SEARCH_START = 1008;

	public static final int SEARCH_FINISH = 1009;

	public static final int NO_RESOURCES = 1011;

	public static final int NO_NETWORK = 1012;

	public static final int UPDATE_ADAPTER = 1101;

	/**
	 * strURL/strRex drive the category load; searchURL/searchRex are rebuilt before every search
	 * or "more" request and read on the background thread.
	 */
	String strURL, strRex, searchURL, searchRex;

	/**
	 * Rows from the category fetch, each a map with "URL" and "NAME" keys, replaced on every
	 * category load.
	 */
	ArrayList<HashMap<String, String>> mList = null;

	/**
	 * Rows from the latest search page only; earlier pages live on in searchname and searchurl.
	 */
	ArrayList<HashMap<String, String>> mLists = null;

	/**
	 * Category names, index-aligned with liangjie. The category list shows these, and its click
	 * handler reads liangjie at the same position.
	 */
	List<String> musname = new ArrayList<String>();

	List<String> liangjie = new ArrayList<String>();

	/**
	 * Search result titles, index-aligned with searchurl and appended page after page.
	 */
	List<String> searchname = new ArrayList<String>();

	/**
	 * Result paths with backslashes removed, relative to the host that the click handler puts in
	 * front of them.
	 */
	List<String> searchurl = new ArrayList<String>();

	/**
	 * Steers getList output: 0 fills liangjie and musname, 1 fills searchurl and searchname.
	 * getlist or getsearchlist sets it just before calling getList.
	 */
	int judge;

	private ProgressDialog load_dialog = null;

	private AdView adView;

	ListView ring;

	ListView searchlist;

	SimpleAdapter searchItemAdapter;

	private ProgressBar progressBar;

	private TextView txtProgress;

	Button morering;

	/**
	 * Page number of the current search, reset to 1 by each new search and raised by one per
	 * "more" press.
	 */
	int pagetage = 1;

	/**
	 * The last search's keyword as sent in its URL; "more" asks for the next page of it.
	 */
	String searchtext;

	private EditText search_txt;

	ImageView forsearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ExitService.addActivity(MoreRingActivity.this);
		super.onCreate(savedInstanceState);
		// 始终隐藏软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morering);
		morering = (Button) findViewById(R.id.morering);
		morering.setOnClickListener(onclicklistener);
		// The "more" button stays hidden until a non-empty search shows the result list.
		morering.setVisibility(View.GONE);
		// init binds the views that LoadAsyncTask's callbacks touch, so it has to run before the
		// task starts.
		init();
		adView = new AdView(MoreRingActivity.this, AdSize.BANNER,
				"YOUR_ADMOB_PUBLISHER_ID");
		// 添加广告
		LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		// 获取list列表的数据
		new LoadAsyncTask().execute();

	}

	private OnClickListener onclicklistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.morering:
				// Asks for the next page of the same keyword; for example, the first press after a
				// new search asks for page 2. The lists are not cleared here, so the new rows are
				// added after the old ones.
				pagetage++;
				searchURL = "http://t.zedge.net/ajax/more?v=ringtones,0,5,"
						+ pagetage + "," + searchtext;
				Log.v("Datail", "strURL:" + strURL);
				// This endpoint returns escaped markup, so the regex matches backslash-escaped
				// quotes and slashes; the captured path keeps inner backslashes, which getList
				// strips later.
				searchRex = "<a href=\\\\\"\\\\(.+?)\\\\\"><\\\\/a>\\\\n\\\\t<span class=\\\\\"play\\\\\"><\\\\/span>\\\\n\\\\t<span class=\\\\\"title\\\\\">(.+?)<\\\\/span>";
				new LoadAsyncTasksearch().execute();
				break;
			case R.id.forsearch:
				System.out.println("search_txt:"
						+ search_txt.getEditableText().toString());
				// Empty input shows the result list empty, hides "more" and raises a toast instead
				// of fetching.
				if (!search_txt.getEditableText().toString().equals("")) {
					ring.setVisibility(View.GONE);
					searchlist.setVisibility(View.VISIBLE);
					morering.setVisibility(View.VISIBLE);
					if (mLists != null) {
						mLists.clear();
					}
					// A new search starts its list over.
					searchname.clear();
					searchurl.clear();
					pagetage = 1;
					// Spaces are sent as %20, e.g. "dj mix" becomes "dj%20mix", as is any other
					// character that a URL reserves or lacks.
					searchtext = Uri.encode(search_txt.getEditableText().toString());

					searchURL = "http://t.zedge.net/ringtones/0-5-1-"
							+ searchtext + "/";
					// First results page as plain HTML: group 1 is the link path and group 2 the
					// title, with one line allowed between them.
					searchRex = "<a href=\"(.+?)\"></a>\\s+.*\\s+<span class=\"title\">(.+?)</span><br />";
					new LoadAsyncTasksearch().execute();
				} else {
					ring.setVisibility(View.GONE);
					searchlist.setVisibility(View.VISIBLE);
					morering.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.noresource), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 按键监听
	 */

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears cached data, brings MainActivity forward with CLEAR_TOP (closing activities
		// above it if it is already in the task) and finishes this screen. The event is still
		// passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mList != null) {
				mList.clear();
			} else if (mLists != null) {
				mLists.clear();
			} else if (musname != null) {
				musname.clear();
			} else if (liangjie != null) {
				liangjie.clear();
			} else if (searchname != null) {
				searchname.clear();
			} else if (searchurl != null) {
				searchurl.clear();
			}
			System.gc();
			Intent intent = new Intent(MoreRingActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getsearchlist() {
		// Runs on the background thread. judge must be 1 before getList so that rows go to the
		// search lists.
		judge = 1;
		String[] sPArray = { "URL", "NAME", };
		mLists = UrlGetDate.getReg(searchURL, searchRex, sPArray);
		for (int i = 0; i < mLists.size(); i++) {
			System.out.println("-------169-----------" + mLists.size());
		}
		// An empty page adds nothing, so the accumulated results stay as they were.
		if (mLists.size() != 0) {
			getList(mLists, sPArray);
		}
		return;
	}

	/**
	 * Rebuilds the adapter from every accumulated result, not just the latest page, and sets a
	 * fresh click listener each time.
	 */
	private void searchinitData() {

		System.out.println(searchurl.size());
		ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < searchname.size(); i++) {
			HashMap<String, Object> maps = new HashMap<String, Object>();
			maps.put("ItemImage", R.drawable.music);
			maps.put("ItemText", searchname.get(i));

			listItems.add(maps);
		}

		searchItemAdapter = new SimpleAdapter(this, listItems,
				R.layout.moreringitem, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.img, R.id.title });
		searchlist.setAdapter(searchItemAdapter);
		searchlist.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(MoreRingActivity.this, Broadcast.class);
				// The full item URL is the host plus the cleaned path stored at the clicked index.
				intent.putExtra("url",
						"http://t.zedge.net" + searchurl.get(arg2));
				intent.putExtra("musname", searchname.get(arg2));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// Moves the list near its end so the new rows are in view. With 26 titles the selection is
		// row 13; with fewer than 13 the list stays at its current position.
		if (searchname.size() >= 13) {
			searchlist.setSelection(searchname.size() - 13);
		}
		searchItemAdapter.notifyDataSetChanged();
	}

	/**
	 * 发送消息
	 * 
	 * @param id
	 */
	private void sendMessage(int id) {
		// The handler was built on the main thread while the activity was constructed, so
		// handleMessage runs there.
		Message msg = handler.obtainMessage();
		msg.what = id;
		handler.sendMessage(msg);
	}

	/**
	 * dismiss progress bar
	 */
	private void dismissProgress() {
		progressBar.setVisibility(View.GONE);
		txtProgress.setVisibility(View.GONE);
	}

	/**
	 * show progress bar
	 */
	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		txtProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示进度对话框
	 */
	private void setProgressDialog() {
		load_dialog = new ProgressDialog(this);
		load_dialog.setMessage(getResources().getText(R.string.txt_loading)
				.toString());
		load_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		load_dialog.show();
	}

	/**
	 * 用来处理消息的handler
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_START:
				showProgress();
				break;
			case LOAD_FINISH:
				dismissProgress();
				break;
			case DOWNLOAD_START:
				setProgressDialog();
				break;
			case DOWNLOAD_FINISH:
				if (load_dialog != null) {
					load_dialog.dismiss();
				}
				break;

			case NO_NETWORK:
				Toast.makeText(MoreRingActivity.this, R.string.no_network, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	/**
	 * 判断网络是否可用
	 * 
	 * @return 网络可用时返回true
	 */
	private boolean JudgeNetwork() {
		boolean ret = true;
		// 网络
		ConnectivityManager connManager = (ConnectivityManager) MoreRingActivity.this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// Also writes the result into the shared static MyDefinition.StateJudge.no_network flag. A
		// null active network counts as offline.
		if (networkInfo != null && networkInfo.isAvailable()) {
			MyDefinition.StateJudge.no_network = false;
		} else {
			MyDefinition.StateJudge.no_network = true;
			ret = false;
		}
		return ret;
	}

	private void init() {

		search_txt = (EditText) findViewById(R.id.search_txt);
		search_txt.addTextChangedListener(watcher);
		forsearch = (ImageView) findViewById(R.id.forsearch);
		forsearch.setOnClickListener(onclicklistener);
		ring = (ListView) findViewById(R.id.ring);
		searchlist = (ListView) findViewById(R.id.searchlist);
		progressBar = (ProgressBar) findViewById(R.id.img_progressbar);
		txtProgress = (TextView) findViewById(R.id.txt_progress);

	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field brings back the category list and hides "more"; the search lists
			// keep their contents.
			if (search_txt.getEditableText().toString().equals("")) {
				// 尚未搜索过时适配器还不存在
				if (searchItemAdapter != null) {
					searchItemAdapter.notifyDataSetChanged();
				}
				ring.setVisibility(View.VISIBLE);
				searchlist.setVisibility(View.GONE);
				morering.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Runs on the UI thread after getlist has filled musname and liangjie.
	 */
	private void initData() {
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < musname.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.folder);// 图像资源的ID
			map.put("ItemText", musname.get(i));
			System.out.println("---musname.get(i)----" + musname.get(i));
			listItem.add(map);
		}
		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.moreringitem,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.img, R.id.title });
		ring.setAdapter(listItemAdapter);
		ring.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(MoreRingActivity.this, DetailMusic.class);
				intent.putExtra("maintag", liangjie.get(arg2));
				// The category value at the clicked row is sent both as "maintag" and inside the
				// detail URL; a value v gives ".../ringtones/v-5-1-movie/?show=options".
				intent.putExtra("url", "http://t.zedge.net/ringtones/"
						+ liangjie.get(arg2) + "-5-1-movie/?show=options");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				System.out.println("点击第" + arg2 + "个项目");
				startActivity(intent);
			}
		});

	}

	private void getlist() {

		judge = 0;
		// judge must be 0 before getList so that rows go to the category lists.
		strURL = "http://t.zedge.net/ringtones/0-2-1/";

		strRex = "<option value=\"(.+?)\" >(.+?)</option>";
		String[] sPArray = { "URL", "NAME", };
		mList = UrlGetDate.getReg(strURL, strRex, sPArray);
		for (int i = 0; i < mList.size(); i++) {
			System.out.println(mList.get(i));
		}
		getList(mList, sPArray);
	}

	/**
	 * For each row, key index 0 ("URL") goes to the URL list and index 1 ("NAME") to the name list
	 * of the pair judge picks; any judge value besides 0 or 1 adds nothing.
	 */
	private void getList(ArrayList<HashMap<String, String>> mList,
			String[] sPArray) {
		for (int i = 0; i < mList.size(); i++) {
			HashMap<String, String> map = mList.get(i);
			for (int iMap = 0; iMap < sPArray.length; iMap++) {
				Log.v("test", "i=" + i + " iMap=" + iMap + " value="
						+ map.get(sPArray[iMap]));
				if (judge == 0) {
					if (iMap == 0) {
						liangjie.add(map.get(sPArray[iMap]));
					} else {
						musname.add(map.get(sPArray[iMap]));
					}
				} else if (judge == 1) {
					if (iMap == 0) {
						// Removes every backslash, so an escaped path such as \/r\/12\/ becomes
						// /r/12/, ready to follow the host.
						searchurl.add(map.get(sPArray[iMap]).replace("\\", ""));
					} else {
						searchname.add(map.get(sPArray[iMap]));
					}
				}

			}
			System.out.println("---" + liangjie + "---" + musname);
		}

	}

	/**
	 * Category load: LOAD_START beforehand, getlist in the background, then a network-check toast,
	 * LOAD_FINISH and initData on the UI thread. The network is checked only after the fetch, so
	 * the toast reflects the state at completion.
	 */
	private class LoadAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			getlist();
			return null;
		}

		/**
		 * 这里的参数对应AsyncTask中的第二个参数
		 * 在doInBackground方法当中，，每次调用publishProgress方法都会触发onProgressUpdate执行
		 * onProgressUpdate是在UI线程中执行
		 */
		protected void onProgressUpdate(Object... arg0) {
			dismissProgress();
			super.onProgressUpdate(arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A failed check only warns; initData still runs with whatever rows were parsed.
			if (!(JudgeNetwork())) {
				Toast.makeText(MoreRingActivity.this, R.string.no_network, Toast.LENGTH_LONG)
						.show();
			}
			sendMessage(LOAD_FINISH);
			initData();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sendMessage(LOAD_START);
		}

	}

	/**
	 * Same life cycle as LoadAsyncTask, but fills the search lists from searchURL and searchRex,
	 * which the click handler sets before each execute.
	 */
	private class LoadAsyncTasksearch extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			getsearchlist();
			return null;
		}

		/**
		 * 这里的参数对应AsyncTask中的第二个参数
		 * 在doInBackground方法当中，，每次调用publishProgress方法都会触发onProgressUpdate执行
		 * onProgressUpdate是在UI线程中执行
		 */
		protected void onProgressUpdate(Object... arg0) {
			dismissProgress();
			super.onProgressUpdate(arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (!(JudgeNetwork())) {
				Toast.makeText(MoreRingActivity.this, R.string.no_network, Toast.LENGTH_LONG)
						.show();
			}
			// A non-null mLists, even an empty one, rebuilds the result list; a null one shows the
			// no-resource toast instead.
			if (mLists != null) {
				searchinitData();
			} else {
				Toast.makeText(MoreRingActivity.this, R.string.noresource, Toast.LENGTH_LONG)
						.show();
			}
			// Hides the progress bar only after the list is rebuilt, so it stays up while the
			// adapter is being replaced.
			sendMessage(LOAD_FINISH);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sendMessage(LOAD_START);

		}

	}
}
