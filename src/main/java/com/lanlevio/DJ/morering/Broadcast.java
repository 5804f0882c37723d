/*
 * Shows a single ringtone taken from a web page, lets the user play it, downloads it as an mp3,
 * and then applies it as a ringtone, notification, alarm or contact ring. onCreate first scans the
 * app's downloadring folder. If a file named after the song is already there, playback uses that
 * local path; if not, LoadAsyncTask fetches the page and fills playingurl. Play, download and the
 * timer run on worker threads and report back through one main-thread Handler by message code.
 * They share player, playingurl, bPause and the download counters, so a player released by onPause
 * or on completion shows up to every caller as a null field.
 */
package com.lanlevio.DJ.morering;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.DJ.Definition;
import com.lanlevio.DJ.ExitService;
import com.lanlevio.DJ.R;
import com.lanlevio.DJ.date.UrlGetDate;
import com.lanlevio.DJ.util.MyDefinition;
import com.lanlevio.DJ.util.RingtoneSetting;
import com.lanlevio.DJ.visualizer.BarGraphRenderer;
import com.lanlevio.DJ.visualizer.VisualizerView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Takes both the intent extras and the view clicks, and routes every cross-thread UI update
 * through the handler field.
 */
public class Broadcast extends Activity implements View.OnClickListener,
MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener{
	/**
	 * 相关常量
	 */
	private static final int REQUEST_EX = 1;
	
	/**
	 * Codes in msg.what for the handler; each case of handler.handleMessage reads one of them, and
	 * a code with no case is dropped without effect.
	 */
	public final static int SHOW_PLAY = 1201;
	public final static int SHOW_PAUSE = 1202;
	public final static int SHOW_SET_DIALOG = 1004;
	public final static int UPDATE_PROGRESS = 1203;
	
	public final static int LOAD_START = 1001;
	public final static int LOAD_FINISH = 1002;
	public static final int SEEK_PROGRESS = 1004;
	
	public static final int SHOW_MENU_DIALOG = 1003;
	
	public static final int DOWNLOAD_START = 1005;
	public static final int DOWNLOAD = 1006;
	
	public static final int PREPARE = 1050;
	public static final int SEARCH_START = 1008;
	public static final int SEARCH_FINISH = 1009;
	public static final int NO_RESOURCES= 1011;
	public static final int NO_NETWORK = 1012;
	
	public static final int UPDATE_ADAPTER = 1101;
	/**
	 * 静态列表
	 */
	static List<String> totalpath = new ArrayList<String>();
	static List<String> totalname = new ArrayList<String>();
	/**
	 * 获取url的集合
	 */
	ArrayList<HashMap<String, String>> mList = null;
	
	
	/**
	 *列表控件
	 */
	ListView ring;
	
	//解析之后的图片集合
	List<String> pic = new ArrayList<String>();
	//解析之后的铃声集合
	List<String> broadurl = new ArrayList<String>();
	
	/**
	 * 传过来的参数
	 */
	String strURL;
	/**
	 * musname also becomes the downloaded file name, musname + ".mp3", so it decides both the
	 * already-downloaded check and the write target.
	 */
	String musname;
	/**
	 * 布局的链接资源
	 */
	private ImageButton voicesmall,voiceload;
	private Button btn_SetRingtone;
	private Button down_folder;
	private SeekBar seekBar;
	private TextView txtProgress;
	private ProgressBar progressBar;
	private Timer timer;
	private TimerTask timerTask;
	private ProgressDialog load_dialog=null;
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private MediaPlayer player;
	
	RelativeLayout btn_download;
	/**
	 * Set by the pause button so the next play resumes the existing player rather than building a
	 * new one; onPause clears it because it releases that player.
	 */
	private boolean bPause=false;
	TextView shifouxiaz;	//是否已下载
	 
	/**
	 * 广告
	 */
	private AdView adView;

	
	/**
	 * 铃声路径以及下载铃声所需
	 */
	String strRex;
	/**
	 * Starts as the remote audio link parsed from the page and becomes download_url once the file
	 * is local; both playback and ConnectWeb read it.
	 */
	String playingurl;
	TextView titlename; 
	private Bitmap picbitmap;
	private int setchoose;
	
	
	/**
	 * Built as a field of the activity, so it is bound to the main thread's looper; worker
	 * threads, the timer and the async task all touch views only through it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case PREPARE:
				try {
					// Null once the screen has left and released the player.
					if(player!=null) player.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// Sent by the download thread after the file is written: playback switches to the local
			// path, the download button is disabled, and the ringtone choice dialog opens.
			case DOWNLOAD:
				System.out.println("download这有没有执行");
				playingurl = download_url;
				shifouxiaz.setText(getResources().getString(R.string.yixiazai));
				btn_download.setClickable(false);
				setEffects();	
				break;	
			// Maps the 0..100 bar to milliseconds, e.g. duration 200000 and progress 25 give
			// 200000*25/100 = 50000. The product is computed in int, so it stays in range for
			// durations below 21474836 ms.
			case SEEK_PROGRESS:
				Integer progress = (Integer)msg.obj;
				seekBar.setProgress(progress);
				int second = (player.getDuration()*progress)/seekBar.getMax();
				player.seekTo(second);
				break;
			case SHOW_PLAY:
				btnPlay.setVisibility(View.VISIBLE);
				btnPause.setVisibility(View.GONE);
				break;
			case SHOW_PAUSE:
				btnPlay.setVisibility(View.GONE);
				btnPause.setVisibility(View.VISIBLE);
				break;
			case LOAD_START:
				showProgress();
				break;
			case LOAD_FINISH:
				dismissProgress();
				break;
			// Sent with the connection that the download thread made, or null if it failed.
			case DOWNLOAD_START:
				// A screen that was left meanwhile can show no dialog.
				if(!isFinishing()){
					downMp3((HttpURLConnection)msg.obj);
				}
				break;
			case NO_NETWORK:
				Toast.makeText(Broadcast.this, R.string.no_network, Toast.LENGTH_LONG).show();
				break;
			// Turns position into a percent of the 100-step bar, e.g. 30000 of 120000 ms gives 25;
			// the maxlen>0 check skips the division while the duration is still unknown.
			case UPDATE_PROGRESS:
				if(player!=null){
					int curpos = player.getCurrentPosition();
					int maxlen = player.getDuration();
					if(maxlen>0){
						seekBar.setProgress(curpos*100/maxlen);
						
					}
				}
				break;
			}
		}
	};
	
	
	Runnable runnableUi=new Runnable(){
        @Override
        public void run() {
            //更新界面
        	dismissProgress();
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
         
    };
	
	 //下载的临时变量
	private ProgressDialog dDialog;
	/**
	 * fileSize comes from the Content-Length header and is -1 when the server sends none;
	 * downloaded grows by each read's count.
	 */
	private int fileSize=0;   //下载文件总长度
    private int downloaded=0;  //已下载长度
    private byte[] bytes; 
    /**
     * Local target of the download, set once in onCreate; it becomes the play source after a
     * download and is the path handed to RingtoneSetting.
     */
    String download_url;
    /**
     * Held between choosing the contact ring and onActivityResult, which receives the picked
     * contact.
     */
    String mRingtonePath;
    AudioManager audio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ExitService.addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.broadcast);
		
		// Runs before the already-downloaded check below so totalname reflects the folder as it is
		// now.
		getmusicPathFromSD();
		
		// Logs disk and network access on this thread. The VM policy kills the process on a leaked
		// SQLite object, because penaltyDeath is set.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
        .detectDiskReads()  
        .detectDiskWrites()  
        .detectNetwork()   // or .detectAll() for all detectable problems  
        .penaltyLog()  
        .build());  
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()  
        .detectLeakedSqlLiteObjects()  
        .penaltyLog()  
        .penaltyDeath()  
        .build());
		
		/**
		 * AudioManager的意思为音频管理器(系统级)
		 */
		audio = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		
		/**
		 * 获得参数
		 */
		Bundle bl = getIntent().getExtras();
		// The intent must carry extras, with "url" as the page address and "musname" as the
		// display and file name; a null bundle throws here.
		strURL = bl.getString("url");
		musname = bl.getString("musname");
		
		//获得视图
		mVisualizerView  = (VisualizerView) findViewById(R.id.visualizerView);
		// E.g. musname "abc" gives <sd root>/<package name>/downloadring/abc.mp3.
		download_url = Definition.getSDPath()+"/"+Definition.getPACKAGENAME()+"/downloadring/"+musname+".mp3";					
		
		// Has to come before the branch below, which uses shifouxiaz, btn_download and btnPause.
		init();
		
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		// Lookup the LinearLayout that holds the ad
		LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
		// Add the adView to it
		layout.addView(adView);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
		
		System.out.println("--totalname-"+totalname);
		System.out.println("-musname-"+musname+".mp3");
		System.out.println("totalname.contains(musname + \".mp3\"):"+totalname.contains(musname + ".mp3"));
		// Downloaded already: play from the file and skip the page fetch. Otherwise pause stays
		// off, and LoadAsyncTask keeps play off until the page is parsed.
		if(totalname.contains(musname + ".mp3")){
			playingurl = download_url;
			shifouxiaz.setText(getResources().getString(R.string.yixiazai));
			btn_download.setClickable(false);			
		}else{
			btnPause.setClickable(false);	
			new LoadAsyncTask().execute();//获取列表
			
		}	
		
		// Runs on the timer's own thread, so it only posts a message; the catch covers isPlaying
		// throwing IllegalStateException on a player that another thread has released.
		timerTask = new TimerTask(){
			public void run(){
				if(player!=null){
					try{
						if(player.isPlaying()){
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		};
		
		timer = new Timer();
		// First run at once, then every 1000 ms, until onDestroy cancels the task and the timer.
		timer.schedule(timerTask, 0, 1000);
		
	} 
	
	private VisualizerView mVisualizerView;

	 /**
	  * Creates and adds a new BarGraphRenderer to the VisualizerView.
	  */
	 private void addBarGraphRenderers() {
	     // Each call adds one more renderer to the view, and it is called after every fresh start.
	     BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(mVisualizerView.getContext());
	     mVisualizerView.addRenderer(barGraphRendererBottom);

	 }
	 
	 /**
	  * Clears both lists, then adds one entry per file. The name is the text after the last "/",
	  * so ".../downloadring/song.mp3" gives "song.mp3". A missing folder makes listFiles return
	  * null, which leaves the lists empty.
	  */
	 public static void getmusicPathFromSD() {
			// 得到该路径文件夹下所有的文件
			totalpath.clear();
			totalname.clear();
			String imagePath = Definition.getSDPath()+"/"+Definition.getPACKAGENAME()+"/downloadring/";
			File mFile = new File(imagePath);
			File[] files = mFile.listFiles();
			// 文件夹不存在时没有文件
			if (files == null) {
				return;
			}
			// 将所有的文件存入ArrayList中
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
					String name = file.getPath().substring(file.getPath().lastIndexOf("/") + 1,
							file.getPath().length());
					
					totalname.add(name);
					totalpath.add(file.getPath());
					
			}

		}	
	//获得内存卡目录
	public static  String getSDPath(){ 
		File sdDir = null; 
		// The root directory is returned only when external storage reports MEDIA_MOUNTED.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);// 
		   
		if(sdCardExist){  
		 sdDir = Environment.getExternalStorageDirectory();//获取跟目录
		}
		     
		return sdDir.toString(); 
		
		   
	}
	
	/**
	 * 发送消息
	 * @param what
	 */
	private void sendMessage(int what){
		// obtainMessage takes a pooled Message already targeted at handler.
		Message msg = handler.obtainMessage();
		msg.what= what;
		handler.sendMessage(msg);
	}
	
	/**
	 * 隐藏进度条
	 */
	private void dismissProgress(){
		progressBar.setVisibility(View.GONE);
		txtProgress.setVisibility(View.GONE);
	}
	

	/**
	 * 显示进度条
	 */
	private void showProgress(){
		progressBar.setVisibility(View.VISIBLE);
		txtProgress.setVisibility(View.VISIBLE);
		txtProgress.setText(R.string.huang);
	}

	/**
	 * 加载进度条
	 */
	private void setProgressDialog() {
		load_dialog = new ProgressDialog(this);
		load_dialog.setMessage(getResources().getText(R.string.txt_loading).toString());
		load_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置ProgressDialog为圆形
		load_dialog.show();
	}
	
	//网络判断方法
	private boolean JudgeNetwork(){
	    //得到网络连接信息
	    ConnectivityManager manager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo netinfo=manager.getActiveNetworkInfo();
	    if(netinfo!=null && netinfo.isAvailable()){
	       MyDefinition.StateJudge.no_network=false;
	       return true;
	    }else {
	     MyDefinition.StateJudge.no_network=true;
	     return false;
	    }
	   }

	/**
	 * 初始化
	 */
	private void init() {
		shifouxiaz = (TextView) findViewById(R.id.shifouxiaz);//是否已下载
		
		voicesmall = (ImageButton) findViewById(R.id.voicesmall);
		voicesmall.setOnClickListener(this);
		
		voiceload = (ImageButton) findViewById(R.id.voiceload);
		voiceload.setOnClickListener(this);
		
		btnPlay = (ImageButton)findViewById(R.id.btn_play);
		// Play shows and pause hides at start; SHOW_PLAY and SHOW_PAUSE swap them later.
		btnPlay.setVisibility(View.VISIBLE);
		
		btnPause = (ImageButton)findViewById(R.id.btn_pause);
		btnPause.setVisibility(View.GONE);
		
		titlename =(TextView) findViewById(R.id.titlename);
		titlename.setText(musname);
		
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		progressBar = (ProgressBar)findViewById(R.id.img_progressbar);
		txtProgress = (TextView)findViewById(R.id.txt_progress);
		btn_download = (RelativeLayout)findViewById(R.id.btn_download);
		
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		
		seekBar.setThumbOffset(0);
		// A max of 100 makes progress a percent, which both UPDATE_PROGRESS and SEEK_PROGRESS rely
		// on.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Only user drags are seeks. The timer's setProgress arrives with fromUser false,
				// so it never loops back into a seek, and drags while paused or stopped are
				// ignored.
				if(fromUser){
					
					if(player!=null&&player.isPlaying()){
						Message msg = new Message();
						msg.what = SEEK_PROGRESS;
						msg.obj = progress;
						handler.sendMessage(msg);
					}
				}
			}
			
		});

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_play:
			// The loading indicator and pause icon appear at once; pause stays unclickable until
			// the worker thread has started playback.
			sendMessage(LOAD_START);
			handler.sendEmptyMessage(SHOW_PAUSE);
			btnPause.setClickable(false);
				new Thread(){
					public void run() {
						// Resume path: restarts the paused player in place and relinks the
						// visualizer; with no player left, it only clears the flag.
						if(bPause){	
							if(player!=null) {
								player.start();
								
								// Pass the MediaPlayer instance to the VisualizerView
								mVisualizerView.link(player);
								
								handler.sendEmptyMessage(SHOW_PAUSE);
								btnPause.setClickable(true);
								sendMessage(LOAD_FINISH);
								}
							
							bPause = false;
						}else{
							// Fresh start: any old player is released, then a new one is loaded
							// from playingurl, which is a remote URL or a local path. prepare
							// blocks this worker thread until it finishes.
							if(player != null) {
								releasePlayer();
							}
							
							// The thread keeps its own reference: onPause may release the player and
							// null the field meanwhile, and the released player then throws.
							MediaPlayer mp = player = new MediaPlayer();
							try {		
									mp.reset();
								try {
									
									setVolumeControlStream(AudioManager.STREAM_MUSIC);
									mp.setDataSource(playingurl);

									mp.prepare();
									sendMessage(PREPARE);
								} catch (IOException e) {
									e.printStackTrace();
									// An unreadable source shows the no-network toast.
									sendMessage(NO_NETWORK);
								}

								// At the end of the track it stops the visualizer, frees the
								// player, restores the play icon and rewinds the bar to 0.
								mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										mVisualizerView.mVisualizer.setEnabled(false);
										releasePlayer();
										handler.sendEmptyMessage(SHOW_PLAY);
										seekBar.setProgress(0);
									}

								});
								System.out.println("============");
								mp.start();
								mVisualizerView.link(mp);
								addBarGraphRenderers();
								btnPause.setClickable(true);
								sendMessage(LOAD_FINISH);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(SHOW_PLAY);
								sendMessage(LOAD_FINISH);
							} catch (IllegalStateException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(SHOW_PLAY);
								sendMessage(LOAD_FINISH);
							}
						}		
						super.run();
					}			
				}.start();
			
			break;
		case R.id.btn_pause:
			handler.sendEmptyMessage(SHOW_PLAY);
			// Set even when nothing is playing, so the next play takes the resume path.
			bPause = true;		
			if(player!= null&&player.isPlaying())  {
				mVisualizerView.mVisualizer.setEnabled(false);
				player.pause();
				}		
			break;
		case R.id.voicesmall:
			System.out.println("有没有来调节音乐--");
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 5);	
			break;
		case R.id.voiceload:
			System.out.println("有没有来调节音乐++");
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 5);
			break;
		case R.id.btn_download:	
			// The connection and its response code are awaited off the main thread.
			new Thread(){
				public void run(){
					// getMP3Stream returns the open connection only on HTTP 200, else null; the
					// message carries it to downMp3 on the main thread.
					handler.obtainMessage(DOWNLOAD_START, new ConnectWeb().getMP3Stream()).sendToTarget();
				}
			}.start();
			break;
		}
	}
	
	/**
	 * 暂停和退出更改状态
	 */
	protected void onPause() {
		// Leaving the screen releases the player, so audio stops; clearing bPause makes the next
		// play build a new player.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
	    Debug.stopMethodTracing();
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		// Stops the once-a-second progress task so it does not outlive the screen.
		timerTask.cancel();
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 释放资源
	 */
	private void releasePlayer(){
		// Stops only a playing player, which also disables the visualizer and shows play. It
		// always releases and nulls, so later null checks skip the freed player.
		if(player != null) {
			if(player.isPlaying()){
				mVisualizerView.mVisualizer.setEnabled(false);
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			
			player.release();
			player = null;
		}
	}
	
	/**
	 * mp3下载线程处理
	 */
	private void downMp3(HttpURLConnection conn){//开始下载
		// Runs on the main thread through DOWNLOAD_START. A null connection, meaning a failed or
		// non-200 request, only logs; otherwise a non-cancellable bar sized to fileSize is shown
		// and the copy goes to a new thread.
		System.out.println("是否进来开始下载");

		if(conn == null){
			System.out.println("是否返回了");
		}else {
			dDialog = new ProgressDialog(this);
			dDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dDialog.setTitle("请稍等...");
			dDialog.setMessage("正在下载中...");
			dDialog.setIndeterminate(false);
			dDialog.setCancelable(false);
			dDialog.show();
			fileSize = conn.getContentLength();

			// The read buffer is 2 KB, or just the bytes still expected if fewer remain. Example:
			// fileSize 1500 and downloaded 0 gives a 1500-byte buffer; fileSize 10000 gives 2048, and
			// so does -1, the length of a file sent without one.
			if((fileSize-downloaded)>2*1024 || fileSize<0){
	             bytes = new byte[2*1024];  
	         }else{
	             bytes = new byte[fileSize-downloaded];
	         }
			dDialog.setMax(fileSize);
			dDialog.setProgress(0);

			// 启动file线程
			new Thread(){
				public void run(){
					OutputStream oStream = null;
					try {
						InputStream iStream = conn.getInputStream();
						File folder = new File(Definition.getSDPath()+"/"+Definition.getPACKAGENAME()+"/downloadring/");
						File file = new File(Definition.getSDPath()+"/"+Definition.getPACKAGENAME()+"/downloadring/"+musname+".mp3"); 
						// musname comes from the intent, so a name such as "../x" could resolve
						// outside downloadring. The check turns that into an IOException, which
						// ends in the catch below.
						if(!isInsideFolder(folder, file)) {
							throw new IOException("Invalid file name: " + musname);
						}
						
						// Creates downloadring and its parents on the first download.
						if(!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						
						oStream = new FileOutputStream(file);
						
						int count =0;
						// read fills at most bytes.length per call. Each chunk short of the total
						// also sleeps 100 ms, so 512 full 2048-byte reads of a 1048576-byte file
						// add about 51 s.
						while((count = iStream.read(bytes))!=-1){
							downloaded = downloaded+count;
                            if(downloaded!=fileSize){
                                dDialog.setProgress(downloaded);
                                Thread.sleep(100);
							}else{
                                 dDialog.cancel();
                            }
							oStream.write(bytes,0,count);
						}
						dDialog.cancel();
						oStream.flush();
						oStream.close();
						iStream.close();
						 
						// Sent only after the streams are flushed and closed, so playback and
						// ringtone setting switch to a complete file.
						sendMessage(DOWNLOAD);   //下载完成
						
					}catch(Exception e){
						e.printStackTrace();
						dDialog.cancel();
						// A failed download closes what it opened and removes the part it wrote, which
						// the next start would take as downloaded, and says so.
						conn.disconnect();
						if(oStream != null) {
							try { oStream.close(); } catch (IOException x) { }
							new File(download_url).delete();
						}
						sendMessage(NO_NETWORK);
					}
				}
			}.start();
			
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symlinks. The added separator makes a sibling such as
	 * /x/downloadring2/a.mp3 fail against folder /x/downloadring, and the folder path itself fails
	 * too.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(folderPath + File.separator);
	}
	
/**
 * 下载之后的设置铃声
 */
	private void setEffects(){
		System.out.println("-----有没有进行对下载下来的音乐进行设置------");
    	// The item order sets the index that onSetEffectsSelect switches on: 0 ringtone, 1
    	// notification, 2 alarm, 3 contact ring.
    	String[] items = new String[]{
    			getResources().getString(R.string.menu_ringtone).toString(),
    			getResources().getString(R.string.menu_notification).toString(),
    			getResources().getString(R.string.menu_alarm).toString(),
    			getResources().getString(R.string.menu_contact_ring).toString()
    			};
    	AlertDialog dialog=new AlertDialog.Builder(Broadcast.this)
    		.setIcon(R.drawable.music)
    		.setTitle(getResources().getString(R.string.title_set).toString())
    		.setItems(items, onSetEffectsSelect)
    		.create();
    	dialog.show();
    }
	private DialogInterface.OnClickListener onSetEffectsSelect=new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cases 0 to 2 pass the matching RingtoneManager type and toast success. Case 3 passes
            // 333 and saves the path, and onActivityResult finishes that choice with the same
            // code.
            switch(which){
            case 0:  //   ringtone
            	System.out.println("有没有点击设置电话铃声");
            	System.out.println("download_url"+download_url);
                RingtoneSetting.setRingtone(Broadcast.this,RingtoneManager.TYPE_RINGTONE,download_url);
                Toast.makeText(Broadcast.this,Broadcast.this.getString(R.string.tip_set_success),Toast.LENGTH_LONG).show();
            	break;
            case 1:  // notification
            	RingtoneSetting.setRingtone(Broadcast.this,RingtoneManager.TYPE_NOTIFICATION,download_url);
                Toast.makeText(Broadcast.this,Broadcast.this.getString(R.string.tip_set_success),Toast.LENGTH_LONG).show();
                break;
            case 2:  // alarm
        		RingtoneSetting.setRingtone(Broadcast.this,RingtoneManager.TYPE_ALARM,download_url);
                Toast.makeText(Broadcast.this,Broadcast.this.getString(R.string.tip_set_success),Toast.LENGTH_LONG).show();
                break;
            case 3:  // contact_ring
            	mRingtonePath = download_url;
            	RingtoneSetting.setRingtone(Broadcast.this,333,download_url);
                break;
            }
        }
    };
    
    
  
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//处理设置联系人声音的方法
		// The contact id is the last segment of the returned URI, e.g. ".../contacts/42" gives 42;
		// a non-numeric segment makes parseLong throw NumberFormatException.
		if(requestCode==119 && data!=null){
			Uri uri = data.getData();
			Uri ringUri=RingtoneSetting.insertDatabase(Broadcast.this,333, mRingtonePath);
			RingtoneSetting.handleRingtonePicked(this, ringUri, Long.parseLong(uri.toString().substring(uri.toString().lastIndexOf("/") + 1, uri.toString().length())));
        	Toast.makeText(Broadcast.this,getString(R.string.tip_set_success),Toast.LENGTH_LONG).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    //设置联系人
    private void assignRingtone2Contact(Context context,Uri mRingUri,long strID) {
        
		// Writes the ringtone URI into the contact's custom_ringtone column. From Eclair on, the
		// row is chosen by "_id=" on the contacts table; before that, the id is appended to the
		// people URI.
		ContentValues localContentValues = new ContentValues();
        localContentValues.put("custom_ringtone",mRingUri.toString()); 
          
        if (isEclairOrLater()) {
        	//这里铃声
            Uri localUri = Uri.parse("content://com.android.contacts/contacts");
            getContentResolver().update(localUri, localContentValues, "_id="+strID, null);
        } else {
            Uri localUri = Uri.withAppendedPath(getContactUri(), "" + strID);
            getContentResolver().update(localUri, localContentValues, null, null);
        }
    }
    
    private Uri getContactUri(){
    	Uri localUri;
        if (isEclairOrLater()) {
            localUri = Uri.parse("content://com.android.contacts/contacts");
        } else {
            localUri = Uri.parse("content://contacts/people");
        }
        return localUri;
    }
    
    private  boolean isEclairOrLater() {
	   	 // Eclair is API level 5.
	   	 return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}
    @SuppressLint("NewApi")
	public static void doPickRingtone(Activity context) {
    	// Opens the system contact picker; the result comes back to the caller's onActivityResult
    	// under REQUEST_EX.
    	Intent intent = new Intent();   
        intent.setAction("android.intent.action.PICK");   
        intent.setData(
        		ContactsContract.Contacts.CONTENT_URI);
        context.startActivityForResult(intent, 
        		REQUEST_EX);
    }
    private boolean addRingtone(File fDestFile,int iType){
     
        // Returns true only when the MediaStore insert yields a URI and that URI is set as the
        // default for iType; any exception is swallowed and gives false.
        boolean bRes = false;
        try{
            String strDest = fDestFile.getAbsolutePath();
         // Save the name and description of a sound file
            	ContentValues contentValues = new ContentValues();
            	contentValues.put(MediaStore.MediaColumns.DATA, strDest);
            	contentValues.put(MediaStore.MediaColumns.TITLE, fDestFile.getName());
            	contentValues.put(MediaStore.MediaColumns.SIZE, fDestFile.length());
            	contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	            
            	//按类型设置标志
            	if(iType == RingtoneManager.TYPE_ALARM){
	            	contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
	            	contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
	            	contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            		contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
            	}else if(iType == RingtoneManager.TYPE_NOTIFICATION){
            		contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
	            	contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
	            	contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            		contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
            	}else if(iType == RingtoneManager.TYPE_RINGTONE){
	            	contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
	            	contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
	            	contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            		contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
            	}
                Log.w("MainActPage", "setRingtone="+strDest);

           
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(strDest);

            // Delete the sound file whose DATA column is equal to strDest
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{strDest});

            Uri localUri = getContentResolver().insert(uri,contentValues);
            if(localUri!=null) {
            	RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
            	bRes=true;
            }
            	
            Toast.makeText(this, R.string.tip_set_success, Toast.LENGTH_LONG).show();
        }catch(Exception ex){
        }
        return bRes;
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//物理返回键
			if (player != null) {
				player.stop();
			}
			if (mList != null) {
				mList.clear();
			} else if (pic != null) {
				pic.clear();
			} else if (broadurl != null) {
				broadurl.clear();
			} else if (totalpath != null) {
				totalpath.clear();
			} else if (totalname != null) {
				totalname.clear();
			}
			System.gc();
			this.finish();
		}
		// Back is consumed here; every other key, such as volume, goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	/**
	 * 获取铃声列表UI
	 */
	private void getlist(){		
		//正则表达式
		strRex = "<img src=\"(.+?)\" .*\\s+.*\\s+.*\\s+.*\\s+<a  id=\"download\" href=\"(.+?)\">Download</a>";
		String[] sPArray = { "pic","broadurl"};
		System.out.println("---url---"+strURL);	
		mList = UrlGetDate.getReg(strURL, strRex, sPArray);//返回得到的值			
		System.out.println("----581-输出mList"+ "size--"+mList.size()+"---"+mList);
		for (int i = 0; i < mList.size(); i++) {
			System.out.println(mList.get(i));
		}
		printList(mList,sPArray);	
		for(int i = 0;i< mList.size();i++){
		System.out.println("---Broadcast--585-:"+String.valueOf(mList.get(i)));
		}
		
		// 没有解析到结果时不取第一项
		if (pic.isEmpty()) {
			return;
		}
		String picurl = pic.get(0);
		playingurl =broadurl.get(0);
		System.out.println("----------Broadcast---586------" + playingurl);
		System.out.println("----");
		picbitmap = returnBitmap(picurl);				
	}

	/**
	 * 获取网络图片
	 * 
	 * @param url
	 * @return bitmap
	 */
	public Bitmap returnBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
		
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}

		return bitmap;
	}
			
	
	
	//配置适配器输出函数
	private void printList(ArrayList<HashMap<String, String>> mList,
			String[] sPArray) {
		// Appends without clearing, so for each row the "pic" value goes to pic and the "broadurl"
		// value to broadurl, keeping the two lists index-aligned.
		for (int i = 0; i < mList.size(); i++) {
			HashMap<String, String> map = mList.get(i);
			for (int iMap = 0; iMap < sPArray.length; iMap++) {
				Log.v("test", "i=" + i + " iMap=" + iMap + " value="
						+ map.get(sPArray[iMap]));
				if (iMap == 0) {
					pic.add(map.get(sPArray[iMap]));

				}
				
				else if(iMap==1){	
					broadurl.add(map.get(sPArray[iMap]));
				}
			}
			System.out.println("---"+pic+"---"+broadurl);
		}

	} 	
	
/**
 * MediaPlayer 的监听结果处理	
 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		player.start();
		
		// Pass the MediaPlayer instance to the VisualizerView
		mVisualizerView.link(player);
		addBarGraphRenderers();
	}

	public void onCompletion(MediaPlayer mp) {
		
	}
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}
	
    /**
     * Opens a connection to playingurl on the calling thread and leaves it open for downMp3 to
     * read; a non-200 answer or any exception gives null.
     */
    public class ConnectWeb{
    	  
    	public HttpURLConnection getMP3Stream()  
    	{                                                                           
    	HttpURLConnection conn = null;
    	try {
    		System.out.println("------------playingurl---------------"+playingurl);
    	URL picUrl = new URL(playingurl);
    	conn = (HttpURLConnection)picUrl.openConnection();
    	conn.connect();
    	if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
    	return conn;
    	}
    	} catch (Exception e) {
    	e.printStackTrace();
    	}
    	
    	return null;  
    	}
    }
	
	//AsyncTask加载数据
	private class LoadAsyncTask extends AsyncTask<Object,Object,Object>{
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			btnPlay.setClickable(false);
			sendMessage(LOAD_START);
			
		}

		@Override
		protected Object doInBackground(Object... params) {
			getlist();
			return null;
		}
		

		@Override
		protected void onProgressUpdate(Object... values) {
			
			dismissProgress();
			
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Object result) {	 
			super.onPostExecute(result);
			// The network check only warns here; it does not decide which buttons are enabled.
			if(!JudgeNetwork()){
				Toast.makeText(Broadcast.this, R.string.no_network, Toast.LENGTH_LONG).show();
			}    
			// Play becomes clickable again only if the page yielded a URL; download either way.
			btnPlay.setClickable(playingurl != null);
			btn_download.setClickable(true);
			sendMessage(LOAD_FINISH);						
		}
		
	}
	
}
