/*
 * Lists ringtone names scraped from a web page and loads more pages on request. onCreate reads a
 * start URL and a tag from the launching intent, sets a regex whose two groups capture a link and
 * a title, and starts LoadAsyncTask. The task fetches and parses off the main thread, then appends
 * to two parallel lists and posts LOAD_FINISH to the handler, which rebuilds the list view. The
 * load-more button raises the page counter, builds an ajax URL and a matching regex, and runs the
 * task again. Tapping a row opens Broadcast with that row's absolute URL and name.
 */
package com.lanlevio.DJ.morering;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.DJ.R;
import com.lanlevio.DJ.date.UrlGetDate;
import com.lanlevio.DJ.util.MyDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailMusic extends Activity {

	/* 声明控件 */
	ListView ring;
	Button morering;
	
	String[] sPArray;
	ArrayList<HashMap<String, String>> mList = null;
	/**
	 * Parallel to liangjie: index i here is the name whose link sits at index i there. Both only
	 * grow, so they hold every page loaded so far.
	 */
	List<String> musname = new ArrayList<String>();
	List<String> liangjie = new ArrayList<String>();
	SimpleAdapter listItemAdapter;
	String strRex, strURL, maintag;
	int SelectId; // 用于判断当前滑动状态
	/**
	 * Starts at 1, so the first load-more click requests page 2.
	 */
	int pagetage = 1; // 用于计算已显示信息的页面数
	public static final int LOAD_START = 1001; // 主要用于获取加载状态
	public static final int LOAD_FINISH = 1002; // 主要用于显示加载完毕
	public static final int DOWNLOAD_START = 1005;
	public static final int DOWNLOAD_FINISH = 1006;
	public static final int SEARCH_START = 1008;
	public static final int SEARCH_FINISH = 1009;
	public static final int NO_RESOURCES = 1011; // 无该关键字资源
	public static final int NO_NETWORK = 1012; // 此时无网络资源
	public static final int SHOW_MENU_DIALOG = 1003;
	public static final int SHOW_SET_DIALOG = 1004;
	public static final int UPDATE_ADAPTER = 1101;
	private ProgressBar progressBar;
	private TextView txtProgress;
	private ProgressDialog load_dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		com.lanlevio.DJ.ExitService.addActivity(this);
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detailmusic);
		// 寻找控件
		morering = (Button) findViewById(R.id.morering);
		morering.setOnClickListener(onclicklistener);
		// Stays disabled until the first load's onPostExecute, so the page counter cannot advance
		// before page 1 is shown.
		morering.setClickable(false);
		Intent intent = this.getIntent(); // 获取从其他页面传递过来的数据
		Bundle b = intent.getExtras();
		String url = b.getString("url");
		maintag = b.getString("maintag");// 获取从其他页面传递过来的maintag数据
		this.strURL = url;
		// Must run before the task starts, because the LOAD_START and LOAD_FINISH handlers use
		// progressBar, txtProgress and ring.
		init();
		// 正则=== 文件URL后缀+音乐名字
		this.strRex = "<a href=\"(.+?)\"></a>\\s+.*\\s+<span class=\"title\">(.+?)</span><br />";
		// Keys for the parsed values; getList reads index 0 as the link and index 1 as the title.
		this.sPArray = new String[] { "URL", "NAME" };
		// 开始异步加载
		new LoadAsyncTask().execute();

	}

	// 加载更多按钮监听事件
	private OnClickListener onclicklistener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.morering:
				Log.e("Datail", "pagetage-:" + pagetage + "=====maintag===" + maintag);
				// First click: 1 becomes 2, so the URL ends with ",<maintag>,5,2"; the 5 is the
				// requested item count.
				pagetage++;
				strURL = ("http://t.zedge.net/ajax/more?v=ringtones," + maintag + "," + 5 + ","
						+ pagetage); // 需要返回多少个将在","后输入
				Log.v("Datail", "strURL:" + strURL);
				// 正则=== 文件URL后缀+音乐名字
				strRex = "<a href=\\\\\"\\\\(.+?)\\\\\"><\\\\/a>\\\\n\\\\t<span class=\\\\\"play\\\\\"><\\\\/span>\\\\n\\\\t<span class=\\\\\"title\\\\\">(.+?)<\\\\/span>";
				sPArray = new String[] { "URL", "NAME" };
				// 开始异步加载
				new LoadAsyncTask().execute();
				break;
			default:
				break;
			}
		}
	};

	public void onScroll(ListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		SelectId = firstVisibleItem; // 获取当前滑动的位置
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mList != null) {
				// 清空mList里存放的资源
				mList.clear();
			} else if (musname != null) {
				musname.clear();
			} else if (liangjie != null) {
				liangjie.clear();
			}
			System.gc();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 发送消息(handler重载)
	private void sendMessage(int id) {
		// 创建消息Message
		Message msg = handler.obtainMessage();
		// 设置消息标签
		msg.what = id;
		// 发送消息
		handler.sendMessage(msg);
	}

	// 声明Handler
	Handler handler = new Handler() {
		// The handler is created on the main thread, so these cases may touch views even when
		// posted from elsewhere.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 信息加载状态
			case LOAD_START:
				showProgress();
				break;
			// 信息加载成功
			case LOAD_FINISH:
				// 隐藏ProgressBar
				dismissProgress();
				// 初始化列表
				initData();
				break;
			case DOWNLOAD_START:
				setProgressDialog();
				break;
			case DOWNLOAD_FINISH:
				// Null when DOWNLOAD_FINISH arrives without a prior DOWNLOAD_START.
				if (load_dialog != null) {
					load_dialog.dismiss();
				}
				break;
			case NO_NETWORK:
				// 提示无网络
				Toast.makeText(DetailMusic.this, R.string.no_network, Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	/**
	 * 让progress bar不显示
	 * 
	 */
	private void dismissProgress() {
		progressBar.setVisibility(View.GONE);
		txtProgress.setVisibility(View.GONE);
	}

	/**
	 * 让progress bar显示
	 * 
	 */
	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		txtProgress.setVisibility(View.VISIBLE);
	}

	private void setProgressDialog() {
		load_dialog = new ProgressDialog(this);
		load_dialog.setMessage(getResources().getText(R.string.txt_loading)
				.toString());
		load_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		load_dialog.show();
	}

	/**
	 * 判断是否有可用的网络
	 * 
	 * @return 是否
	 */
	private boolean JudgeNetwork() {
		boolean judge = true;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = manager.getActiveNetworkInfo();
		if (netinfo == null || !netinfo.isAvailable()) {
			// Also records the result in a shared static flag that other code can read.
			MyDefinition.StateJudge.no_network = true;
			judge = false;
		} else {
			MyDefinition.StateJudge.no_network = false;
		}
		return judge;
	}

	/**
	 * 查找控件
	 */
	private void init() {
		ring = (ListView) findViewById(R.id.ring);
		progressBar = (ProgressBar) this.findViewById(R.id.img_progressbar);
		txtProgress = (TextView) this.findViewById(R.id.txt_progress);
	}

	/**
	 * 获取数据NAME URL
	 */
	private void getlist() {
		// Runs on the background thread. mList is replaced with this page's matches only, while
		// getList appends them to the growing lists.
		mList = UrlGetDate.getReg(strURL, strRex, sPArray);
		getList(mList, sPArray);
	}

	/**
	 * 处理音乐数据，保存URL和名称
	 */
	private void getList(ArrayList<HashMap<String, String>> mList, String[] str) {
		for (int i = 0; i < mList.size(); i++) {
			HashMap<String, String> map = mList.get(i);
			for (int iMap = 0; iMap < str.length; iMap++) {
				{
					if (iMap == 0) { // URL
						// Strips every backslash from the link, so an escaped path such as
						// "\/a\/b" becomes "/a/b". Names are kept as they are.
						liangjie.add(map.get(str[iMap]).replace("\\", ""));
					} else if (iMap == 1) { // NAME
						musname.add(map.get(str[iMap]));
					}

				}

			}
		}
	}

	private void initData() {
		// A new adapter is built on each load rather than adding to the old one.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < musname.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.music);
			map.put("ItemText", musname.get(i));
			listItem.add(map);
		}

		listItemAdapter = new SimpleAdapter(DetailMusic.this, listItem, R.layout.moreringitem,
				new String[] { "ItemImage", "ItemText" }, new int[] { R.id.img, R.id.title });

		ring.setAdapter(listItemAdapter);
		// 点击条目
		ring.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(DetailMusic.this, Broadcast.class);
				// Links are stored as site-relative paths, so the host is prepended here.
				intent.putExtra("url", "http://t.zedge.net" + liangjie.get(arg2));
				intent.putExtra("musname", musname.get(arg2));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		});

		// Scrolls near the end of the list: with 25 names the selection is row 12.
		ring.setSelection(musname.size() - 13);
		listItemAdapter.notifyDataSetChanged();
	}

	/**
	 * 异步加载列表数据
	 */
	private class LoadAsyncTask extends AsyncTask {

		/**
		 * Network fetch and regex parsing run here, off the main thread.
		 */
		protected Object doInBackground(Object... params) {
			getlist();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Connectivity is checked only after the fetch. The list is refreshed either way, so
			// it shows whatever was gathered before.
			if (!JudgeNetwork()) {
				Toast.makeText(DetailMusic.this, R.string.no_network,
						Toast.LENGTH_LONG).show();
			}
			// Enabled after every load, including the first, so further pages can be requested.
			morering.setClickable(true);
			// 发送loadfinish消息
			sendMessage(LOAD_FINISH);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// 发送消息为loadstart加载开始
			sendMessage(LOAD_START);
		}

		protected void onProgressUpdate(Object... values) {
			dismissProgress();
			super.onProgressUpdate(values);
		}

	}

}
