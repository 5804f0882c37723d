/*
 * Shows one picture and plays one track taken from two folder listings on external storage, paired
 * by a shared index point that arrives with the launching intent. onCreate fills the static lists
 * bigpicpath and musicpath, shows the picture through an LRU cache, and starts a one-second timer
 * that posts UPDATE_PROGRESS to a main-thread handler. That handler also swaps the play and pause
 * buttons and applies seek-bar drags to the MediaPlayer. Play, previous and next each release the
 * current player before building a new one for musicpath.get(point). The wallpaper button launches
 * CropWallpaperActivity under request code 2, and onActivityResult sets the cropped file as
 * wallpaper; the ringtone button opens a dialog that hands the track to RingtoneSetting.
 */
package com.lanlevio.DJ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lanlevio.DJ.morepic.AppConstants;
import com.lanlevio.DJ.util.PhotoViewAttacher;
import com.lanlevio.DJ.util.RingtoneSetting;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.evvavia.yeexm.crop.CropWallpaperActivity;
import com.evvavia.yeexm.crop.ScreenSizeUtil;
import com.evvavia.yeexm.crop.WallpaperUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Message codes handled by the handler built in onCreate; the timer, the seek listener and the
	 * click paths talk to the views only through them.
	 */
	public final static int SHOW_PLAY = 1201;
	public final static int SHOW_PAUSE = 1202;
	public final static int UPDATE_PROGRESS = 1203;
	public final static int SEEK_PROGRESS = 1004;
	private static final String TAG = "PlayActivity";

	private PhotoViewAttacher mAttacher;
	private RelativeLayout btn_SetRingtone,btn_SetWallpaper;
	private ImageButton btnPlay;//播放
	private ImageButton btnPause;//暂停
	private ImageButton btnPrev;//上一首 
	private ImageButton btnNext;//下一首
	
	private SeekBar seekBar;
	/**
	 * Null whenever no track is loaded; releasePlayer nulls it, so most uses check it first.
	 */
	private MediaPlayer player;
	/**
	 * True only after the pause button, telling the play button to resume the existing player
	 * instead of loading a new one; play, prev, next and onPause clear it.
	 */
	private boolean bPause = false;
	private Timer timer;
	private TimerTask timerTask;
	private ImageView imgWallpaperSrc = null;
	private Resources resources;
	/**
	 * Decoded pictures keyed by file path and sized in bytes by initMemoryCache; setBackImg looks
	 * here before decoding.
	 */
	private LruCache<String, Bitmap> mMemoryCache;  
	private float drawableWidth = 0;
	private float drawableHeight = 0;
	private Matrix matrix = new Matrix();
	private View view = null;
	private boolean isMove = false;
	private float oldDistance = 0.0f;
	private PointF lastPoint = new PointF();
	private boolean isSingleTouchMode = false;
	/**
	 * Index into both bigpicpath and musicpath: both folders are sorted by name, so one index
	 * pairs a picture with a track; -1 from the intent means nothing is shown.
	 */
	int point;
	private ProgressDialog progressDialog;
	/**
	 * Static, so they are shared by every instance; the two getters at the end clear and refill
	 * them, and they hold the folder contents as of the last onCreate.
	 */
	static List<String> bigpicpath=new ArrayList<String>();
	static List<String> musicpath=new ArrayList<String>();
	static List<String> name=new ArrayList<String>();
	private AdView adView;
	private LinearLayout adLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play);
		initMemoryCache();
		// Method tracing to the file "trace" runs from here until onPause stops it.
		Debug.startMethodTracing("trace");
		// The lists must be filled before initView, because showButton inside it reads
		// bigpicpath.size().
		getImagePathFromSD();
		getmusicPathFromSD();
		
		resources = getResources();
		// The launching intent must carry extras with cur_pos, or getExtras() yields nothing to
		// read from.
		point = getIntent().getExtras().getInt("cur_pos");
		initView();
		if (point !=-1) {
		    setBackImg();
		}
		// Runs on the main thread, so the timer thread and the seek listener reach the views and
		// the player only by posting messages here.
		handler = new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what) {
				case SHOW_PAUSE:
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
					break;
				case SHOW_PLAY:
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					break;
				case SEEK_PROGRESS:
					Integer objInt = (Integer) msg.obj;
					seekBar.setProgress(objInt);
					// Maps the 0–100 bar position to milliseconds, multiplying before dividing so
					// integer division keeps the value: progress 25 of a 200000 ms track seeks to
					// 25 * 200000 / 100 = 50000 ms.
					int currentPos = objInt * player.getDuration() / seekBar.getMax();
					player.seekTo(currentPos);
					break;
				case UPDATE_PROGRESS:
					if (player != null) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						if (totalLen > 0) {
							// Percentage played: 30000 ms of 120000 ms gives 25. The totalLen
							// check skips a zero duration, so there is no division by zero.
							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
					break;
				}
			}
		};
		
		// Runs on the Timer's own thread, so it only posts a message; the try guards isPlaying
		// because the main thread can release the player between the null check and the call.
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				if (player != null) {
					try {
						if (player.isPlaying()) {
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					} catch (Exception e) {
                       e.printStackTrace();
					}
				}
			}
		};
		
		timer = new Timer();
		// First run at once, then every 1000 ms until onDestroy cancels both the task and the
		// timer.
		timer.schedule(timerTask, 0, 1000);
		// Builds a banner ad, adds it to the adlayout container and requests an ad.
		adView=new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout adLayout= (LinearLayout)findViewById(R.id.adlayout);
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
		
	}
	
	
	protected void onDestory() {
		
		// The view lets go of its bitmap before the bitmaps are recycled, then MainActivity is
		// started with CLEAR_TOP, which removes the activities above it from the task.
		imgWallpaperSrc.setImageBitmap(null);
		if (bitmaps != null && !bitmaps.isRecycled()) {
			bitmaps.recycle();
			bitmaps = null;
		}
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
		System.gc();
		Intent intent = new Intent(PlayActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		super.onResume();
	
	
		
	}


	/**
	 * Passes every key on to Activity unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Finds the views, records the screen size in AppConstants, sets the arrows for the current
	 * point and sends every click to onClick.
	 */
	private void initView() {
		view = findViewById(R.id.view);
		imgWallpaperSrc = (ImageView) findViewById(R.id.imgWallpaperSrc);
		btn_SetRingtone = (RelativeLayout)findViewById(R.id.btn_set_ringtone);
		btn_SetWallpaper = (RelativeLayout)findViewById(R.id.btn_set_wallpaper);
		btnPlay = (ImageButton)findViewById(R.id.btn_play);
		// Play starts visible and pause hidden; SHOW_PLAY and SHOW_PAUSE swap them later.
		btnPlay.setVisibility(View.VISIBLE);
		btnPause = (ImageButton)findViewById(R.id.btn_pause);
		btnPause.setVisibility(View.GONE);
		btnPrev = (ImageButton)findViewById(R.id.btn_prev);
		btnNext = (ImageButton)findViewById(R.id.btn_next);
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		adLayout=(LinearLayout)findViewById(R.id.adlayout);
		
		int ww = getWindowManager().getDefaultDisplay().getWidth(); 
		AppConstants.setSCREEN_WIDTH(ww);
		int hh = getWindowManager().getDefaultDisplay().getHeight(); 
		AppConstants.setSCREEN_HEIGHT(hh);
		
		showButton();
		
		
		
		//计算宽高
		int width = Definition.iDisplayWidth/2;
		int height = Definition.iButtonHeight;
		Log.v(TAG, "width = " + width);
		Log.v(TAG, "height = " + height);
		btn_SetRingtone.setOnClickListener(this);
		btn_SetWallpaper.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		seekBar.setThumbOffset(0);
		// The bar is a percentage, matching UPDATE_PROGRESS, which writes curLen * 100 / totalLen.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Only user drags on a playing track seek; setProgress calls from the handler come
				// with fromUser false, so they never loop back into a seek.
				if(fromUser){
					if(player != null && player.isPlaying()){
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
		switch (v.getId()) {
		case R.id.btn_play://播放
			// Resume case: the existing player continues from where pause stopped it.
			if(bPause){
				if(player != null){
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			}else{
				// Fresh start: an index outside musicpath, such as -1 or any index into an empty
				// folder, shows tip_no_play and plays nothing.
				if(point < 0 || point >= musicpath.size()){
					Toast.makeText(getApplicationContext(), 
							R.string.tip_no_play, Toast.LENGTH_SHORT).show();
					break;
				}
				if(player != null){
					// The previous player is released first, so only one MediaPlayer is alive at a
					// time.
					releasePlayer();
				}
				player = new MediaPlayer();
				try{
					player.reset();
					try {
						// The hardware volume keys then adjust the music stream while this screen
						// is in front.
						setVolumeControlStream(AudioManager.STREAM_MUSIC);
						player.setDataSource(musicpath.get(point));//设置播放源
						player.prepare();
					} catch (IOException e) {
						// A failed setDataSource or prepare is only printed, and execution goes on
						// to start().
						e.printStackTrace();
					}
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							// On completion the player is released and nulled, the play button
							// comes back and the bar resets, so the next play tap loads the track
							// again.
							releasePlayer();
							handler.sendEmptyMessage(SHOW_PLAY);
							seekBar.setProgress(0);
						}
					});//播放结束时将seekbar归零
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				} catch(IllegalArgumentException e){
					e.printStackTrace();
					handler.sendEmptyMessage(SHOW_PLAY);
				}catch(IllegalStateException e){
					e.printStackTrace();
					handler.sendEmptyMessage(SHOW_PLAY);
				}
			}
			// The next play tap loads a new player unless pause is pressed in between.
			bPause = false;
			break;
		case R.id.btn_pause:
			// bPause is set even when nothing plays; the next play tap then takes the resume
			// branch, which does nothing for a null player and clears bPause.
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if(player != null && player.isPlaying()){
				player.pause();
			}
			break;
		case R.id.btn_prev:
			// Steps back one track and picture, clamped at 0; showButton and setBackImg refresh
			// the arrows and image before the new track starts at once.
			point--;
			if(point < 0){
				point = 0;
			}
			showButton();
			setBackImg();
			seekBar.setThumbOffset(0);
			try{
				
				bPause = false;
				if(player != null){	
					
						releasePlayer();
					
					
				}
				player = new MediaPlayer();
				player.reset();
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				try {
					player.setDataSource(musicpath.get(point));
					player.prepare();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This completion listener resets the player instead of releasing it, so player
				// stays non-null after the track ends.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
				});
				player.start();
				handler.sendEmptyMessage(SHOW_PAUSE);
			}catch(IllegalStateException e){
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		case R.id.btn_next:
			
			// Clamps at the last track: with 3 tracks and point 2, point becomes 3, equals the
			// size and drops back to 2.
			point++;
			if(point == musicpath.size()){
				point--;
			}
			showButton();
			setBackImg();
			seekBar.setThumbOffset(0);
			try{
				bPause = false;
				if(player != null){
					
						releasePlayer();
					
					
				}
				player = new MediaPlayer();
				player.reset();
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				try {
					player.setDataSource(musicpath.get(point));
					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
				});
				player.start();
				handler.sendEmptyMessage(SHOW_PAUSE);
			}catch(IllegalStateException e){
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		case R.id.btn_set_wallpaper://设置壁纸
				// With no picture at point (-1, or an empty folder) there is nothing to crop.
				if(point < 0 || point >= bigpicpath.size()){
					Toast.makeText(getApplicationContext(), R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					break;
				}
				// Output file of the crop: cropImage passes it as the output Uri and the request-2
				// branch of onActivityResult decodes it, so it must be set before
				// setClipWallpaper.
				tmpSavePath = "/sdcard/jjj.jpg";
				setClipWallpaper();
				System.out.println("有没有执行");
			
			break;
		case R.id.btn_set_ringtone://设置铃声
			// Playback stops and is freed before the ringtone dialog appears.
			releasePlayer();
			onSetRingtone();				
			break;
		default:
			break;
		}
	}

	/**
	 * Items 0 to 2 make the current track the default ringtone, alarm or notification sound
	 * through RingtoneSetting and confirm with a toast; item 3 saves the path in mRingtonePath for
	 * the request-119 branch of onActivityResult and shows no toast here.
	 */
	private void onSetRingtone(){
		AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int item) {
				System.out.println("item:" + item);
				// point is read when the item is tapped, so the dialog uses whichever track is
				// current at that moment.
				String strDir =  musicpath.get(point);
				if(0 == item){
					RingtoneSetting.setRingtone(PlayActivity.this, RingtoneManager.TYPE_RINGTONE, strDir);
					Toast.makeText(PlayActivity.this, 
							getString(R.string.tip_set_success), Toast.LENGTH_LONG).show();
				} else if(1 == item){
					RingtoneSetting.setRingtone(PlayActivity.this, RingtoneManager.TYPE_ALARM, strDir);
					Toast.makeText(PlayActivity.this, 
							getString(R.string.tip_set_success), Toast.LENGTH_LONG).show();
				} else if(2 == item){
					RingtoneSetting.setRingtone(PlayActivity.this, RingtoneManager.TYPE_NOTIFICATION, strDir);
					Toast.makeText(PlayActivity.this, 
							getString(R.string.tip_set_success), Toast.LENGTH_LONG).show();
				} else if(3 == item){
					mRingtonePath = strDir;
					RingtoneSetting.setRingtone(PlayActivity.this, 333, strDir);
				}
				
			}
		});
		builder.create().show();
		
	}
	/**
	 * Path picked for the contact option, carried from onSetRingtone to onActivityResult.
	 */
	String mRingtonePath;
	/**
	 * Crop output path, set in onClick and read in onActivityResult.
	 */
	String tmpSavePath;

	

	/**
	 * Stops a playing player, showing the play button, before releasing it, then nulls the field;
	 * with a null player it does nothing.
	 */
	private void releasePlayer(){
		if(player != null){
			if(player.isPlaying()){
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}
	}
	
	/**
	 * Arrow visibility follows the picture count: with one picture or none both hide; with 3
	 * pictures, point 0 hides prev, 1 shows both and 2 hides next. An index outside 0..size-1
	 * matches no branch and leaves them as they were.
	 */
	private void showButton() {
		System.out.println("输出为什么不显示的原因："+ point + "-------------"+ point);
		if(bigpicpath.size() <= 1){
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		}else{
			if(point == 0){
				btnPrev.setVisibility(View.GONE);
				if(point < bigpicpath.size()-1){
					btnNext.setVisibility(View.VISIBLE);
				}
			}
			if(point > 0 && point < bigpicpath.size()-1){
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}
			if(point == bigpicpath.size()-1){
				btnNext.setVisibility(View.GONE);
				if(point > 0){
					btnPrev.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	Bitmap bitmaps;
	Bitmap bmp;
	/**
	 * Shows bigpicpath.get(point), decoding a downscaled copy on a cache miss; an index out of
	 * range leaves the current image in place.
	 */
	private void setBackImg(){
		
		if(point >= 0 && point < bigpicpath.size()){
		   bmp = getBitmapFromMemoryCache(bigpicpath.get(point));
			if (bmp == null) {
				System.out.println("这边是否执行");
				try {
					bmp = compressImageFromFile(bigpicpath.get(point));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bmp != null) {
					addBitmapToMemoryCache(bigpicpath.get(point), bmp);
					// Calls itself again so the cache-hit branch displays the bitmap just stored;
					// if the decode gave null, nothing is shown.
					setBackImg();
				}
			} else {
				imgWallpaperSrc.setImageBitmap(bmp);
				// A new PhotoViewAttacher is built each time a picture is shown, fitting it to the
				// center of the view.
				mAttacher = new PhotoViewAttacher(imgWallpaperSrc);
				mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
				mAttacher.setOnPhotoTapListener(new PhotoTapListener());
				
			}
		}
	}

	
	@Override
	protected void onPause() {
		// Leaving the screen ends playback; clearing bPause makes the next play tap load a new
		// player instead of resuming a released one.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer, so no more UPDATE_PROGRESS messages are posted after the activity ends.
		timerTask.cancel();
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * 保存路径类型以添加铃声铃声数据库
	 * @param strFile 文件路径
	 * @param settype 类型 1 表示来电铃声 ， 2 表示通知铃声，4表示闹钟
	 */
	private boolean addAndSetRingtone(String strFile, int settype)
	{
		// Registers the file in the media store, then makes it the system default for settype;
		// returns false when the insert gives no Uri.
		boolean success = false;
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
			success = true;
		}
		return success;
	}
	
	private Uri addRingtone(String strFile, int settype)
	{
		// Builds the media-store row: title is the file name, size its length, MIME type always
		// audio/mp3. The is_* flags mark one role for each of the three known types; any other
		// settype is inserted without them.
		ContentValues cvs = new ContentValues();
		cvs.put("_data", strFile);
		File file = new File(strFile);
		cvs.put("title", file.getName());
		cvs.put("_size", file.length());
		String strMimeString = "audio/mp3";
		cvs.put("mime_type", strMimeString);

		if(RingtoneManager.TYPE_RINGTONE == settype)
		{
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", ringtone");
			cvs.put("is_ringtone", true);
			cvs.put("is_notification", false);
			cvs.put("is_alarm", false);
			cvs.put("is_music", false);
		}
		else if(RingtoneManager.TYPE_NOTIFICATION == settype)
		{
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", notification");
			cvs.put("is_ringtone", false);
			cvs.put("is_notification", true);
			cvs.put("is_alarm", false);
			cvs.put("is_music", false);
		}
		else if(RingtoneManager.TYPE_ALARM == settype)
		{
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
			cvs.put("is_ringtone", false);
			cvs.put("is_notification", false);
			cvs.put("is_alarm", true);
			cvs.put("is_music", false);
		}
		// A row with the same _data is deleted first, so repeated calls for one file leave no
		// duplicates; insert returns the new row's Uri.
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
		getContentResolver().delete(localUri, "_data=?", new String[]{strFile});
		return getContentResolver().insert(localUri, cvs);
	}

	private boolean chooseContactForRingtone(String strFile)
	{
		// Registers the file as a ringtone, then opens this package's ChooseContactActivity on it
		// with request code 2; a null Uri or a failed start shows tip_set_fail and returns false.
		boolean bRet = false;
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if(localUri!=null){
			try
			{
				Intent intent = new Intent("android.intent.action.EDIT", localUri);
				String packname = this.getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				intent.setClassName(packname, strClass);
				startActivityForResult(intent, 2);
				bRet = true;
			}
			catch (Exception e)
			{
			}
		}
		// Any exception while starting the editor falls through to this failure toast.
		if(!bRet)
		{
			Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		}
		return bRet;
	}
	
	/**
	 * 获得联系人的URL
	 * @return Url
	 */
	private Uri getContactUri()
	{
		// Picks the contacts-provider Uri on ECLAIR (API 5) or later, and the older people Uri
		// before that.
		Uri localUri = null;
		if(isEclairOrLater())
			localUri = Uri.parse("content://com.android.contacts/contacts");
		else
			localUri = Uri.parse("content://contacts/people");
		return localUri;
	}
	
	private boolean isEclairOrLater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}
	
	/**
	 * 电话联系人的ID
	 * @param context
	 * @param mRingUri
	 * @param strID
	 */
	private void assignRingtone2Contact(Context context, Uri mRingUri, long strID)
	{
		// Writes custom_ringtone for one contact: on ECLAIR or later through an _id selection on
		// the contacts table, before that by appending the id to the people Uri.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("custom_ringtone", mRingUri.toString());
		if(isEclairOrLater())
		{
			Uri localUri = Uri.parse("content://com.android.contacts/contacts");
			this.getContentResolver().update(localUri, localContentValues, "_id="+strID, null);
		}
		else
		{
			Uri localUri = Uri.withAppendedPath(getContactUri(), ""+ strID);
			this.getContentResolver().update(localUri, localContentValues, null, null);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Contact result: the contact id is the text after the last '/' of the returned Uri, so
		// .../contacts/42 gives 42. 119 matches no case in the switch below, so only this branch
		// runs.
		if(requestCode == 119 &&  data!=null){
		
			Uri uri = data.getData();
			Uri pickedUri = RingtoneSetting.insertDatabase(this, 333, mRingtonePath);
			RingtoneSetting.handleRingtonePicked(this, pickedUri, Long.parseLong(uri.toString().substring(uri.toString().lastIndexOf("/")+1, uri.toString().length())));
			Toast.makeText(this, 
				getString(R.string.tip_set_success), Toast.LENGTH_LONG).show();

		}switch (requestCode){
		case 2:

			// A cancelled crop leaves no new picture to set.
			if(resultCode != RESULT_OK){
				break;
			}
			try{
				// Decodes the crop written to tmpSavePath; with Definition.singleStatus it is
				// clipped by WallpaperUtil before being set, otherwise the wallpaper manager is
				// asked for the crop's own size.
				Bitmap croppedBitmap = BitmapFactory.decodeFile(tmpSavePath);
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(PlayActivity.this);
				if(Definition.singleStatus){
					Bitmap tmp = WallpaperUtil.AutoClipSingleBitmapForCut(croppedBitmap);
					
					wallpaperManager.setBitmap(tmp);
					tmp.recycle();
				}else{
					wallpaperManager.suggestDesiredDimensions(croppedBitmap.getWidth(), croppedBitmap.getHeight());
					wallpaperManager.setBitmap(croppedBitmap);
				}
				
				if(croppedBitmap!=null){
					croppedBitmap.recycle();
				}
				
				Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_LONG).show();

			}catch (Exception e){
				// Any failure while decoding or setting is only printed, and no success toast
				// appears.
				e.printStackTrace();

			}
			break;
			}
		super.onActivityResult(requestCode, resultCode, data);
		}
	
	

	
	/**
	 * The first bitmap stored for a key is kept; a later put for the same path is skipped.
	 */
	public void addBitmapToMemoryCache(String key,Bitmap bitmap){
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * Example: a 64 MB heap gives an 8388608-byte cache, and one 480x800 ARGB_8888 picture takes
	 * 480 * 4 * 800 = 1536000 bytes, so five fit before the least recently used is evicted.
	 */
	public void initMemoryCache() {
		// 获取到可用内存的最大值，使用内存超出这个值会引起OutOfMemory异常。
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 使用最大可用内存值的1/8作为缓存的大小。
		int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 重写此方法来衡量每张图片的大小，默认返回图片数量。
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}
	

	

    
	/**
	 * Assigned in onCreate before the timer starts, so the timer task finds it set.
	 */
	private Handler handler;

	private Bitmap compressImageFromFile(String srcPath) {
		// Two passes: the first, with inJustDecodeBounds, reads only the size; the second decodes
		// with an inSampleSize that brings the long side near 480 for landscape or 800 for
		// portrait.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;//只读边,不读内容
		bitmaps = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int width = newOpts.outWidth;
		int height = newOpts.outHeight;
		float maxW = 480f;
		float maxH = 800f;
		int be = 1;
		// Example: 1920x1080 gives 1920 / 480 = 4, 1080x1920 gives (int) 2.4 = 2, and a square
		// image matches neither branch and keeps 1.
		if (width>height&&width>maxW) {
			be = (int) (newOpts.outWidth / maxW);
		}else if(width<height&&height>maxH){
			be = (int)(newOpts.outHeight / maxH);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;// 设置采样率
		
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;// 该模式是默认的,可不设
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		
		// The downscaled result is also kept in the bitmaps field, which onDestory recycles.
		bitmaps = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmaps;
	}
	
	/**
	 * mode always ends as SINGLE, whatever singleStatus says, so b is false and the aspect and
	 * output sizes are the plain screen size, e.g. 720 and 1280 on a 720x1280 screen. The result
	 * returns to onActivityResult under request code 2.
	 */
	private void setClipWallpaper() {
		
		ScreenSizeUtil util = new ScreenSizeUtil(this);
		int screenWidth = util.getScreenWidth();
		int screenHeight = util.getScreenHeight();
		
		
		CropWallpaperActivity.CROP_MODE mode = CropWallpaperActivity.CROP_MODE.SCROLL;
		if(Definition.singleStatus){
			System.out.println("----------340---shifouzhix1---------------");
		}
		mode = CropWallpaperActivity.CROP_MODE.SINGLE;
		boolean b=mode==CropWallpaperActivity.CROP_MODE.SCROLL;
		String picPath = bigpicpath.get(point);
		Log.e("CropWall",""+bigpicpath);
		
		int judge = 0;
		Intent cropImage = cropImage(picPath, judge, tmpSavePath, 
				b?screenWidth*2:screenWidth, screenHeight, b?
				screenWidth*2:screenWidth, screenHeight,mode);
		
		 startActivityForResult(cropImage, 2);
		
	}


	/**
	 * create wallpaper image crop intent
	 * @param srcPath the path to the input photo
	 * @param judge value passed as the "judge" extra
	 * @param desPath the path to the resulting photo
	 * @param aspectX the aspect ratio width
	 * @param aspectY the aspect ratio height
	 * @param outputX the width of the output image
	 * @param outputY the height of the output image
	 * @param cropMode the crop mode
	 * @return A valid cropping intent with the input and output populated
	 */
	public Intent cropImage(String srcPath,int judge, String desPath, int aspectX , int aspectY , int outputX , int outputY,CropWallpaperActivity.CROP_MODE cropMode){
		Intent intent = new Intent(PlayActivity.this,  CropWallpaperActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("data", srcPath);
		bundle.putInt("judge", judge);
		bundle.putInt("aspectX", aspectX);
		bundle.putInt("aspectY", aspectY);
		bundle.putInt("outputX", outputX);
		bundle.putInt("outputY", outputY);
		bundle.putParcelable("output", Uri.fromFile(new File(desPath)));
		bundle.putString("outputFormat", "JPEG"); // 图像格式
		bundle.putSerializable("crop_mode", cropMode);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * create a square image crop intent for the "crop.rect.CROPIMAGE" action
	 * @param srcPath the path to the input photo
	 * @param desPath the path to the resulting photo
	 * @param aspectX the aspect ratio, used for both sides
	 * @param outputX the width and height of the output image
	 * @return A valid cropping intent with the input and output populated
	 */
	public Intent cropRectImage(String srcPath,  String desPath,int aspectX  , int outputX ){
		// Implicit intent; the same value fills X and Y for both aspect and output, so the crop is
		// square.
		final Intent intent = new Intent("crop.rect.CROPIMAGE");
		final Bundle extras = new Bundle();
		extras.putString("data", srcPath);
        extras.putInt("aspectX", aspectX);
        extras.putInt("aspectY", aspectX);
        extras.putInt("outputX", outputX);
        extras.putInt("outputY", outputX);
        extras.putParcelable("output", Uri.fromFile(new File(desPath)));
        extras.putString("outputFormat", "JPEG"); // 图像格式
		intent.putExtras(extras);
		return intent;
    }
	
	public Bitmap resizeBitMap(Bitmap bmInput) { 
		// Resizing is delegated to WPUtil, built on this activity as its context.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	
	
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        /**
         * Taps on the picture are accepted and ignored.
         */
        @Override
        public void onPhotoTap(View view, float x, float y) {
            
            
        }
    }
	
	
	/**
	 * 获取SD卡根目录
	 * @return SD卡根目录字符串
	 */
	public static String getSDPath() {
		// The external storage root is read only when its state is MEDIA_MOUNTED.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir.toString();
	}
	  /**
	   * Rebuilds musicpath from the localmusic folder under Definition.getSDPath() and
	   * SplashActivity.pkgName; a missing folder, where listFiles returns null, leaves it empty,
	   * and every file is added whatever its type.
	   */
	  public static List<String> getmusicPathFromSD() {
	        musicpath.clear();  
	        String imagePath = Definition.getSDPath() + "/" + SplashActivity.pkgName+ "/localmusic/";
	        System.out.println("---:"+imagePath);
	        // 得到该路径文件夹下所有的文件
	        File mFile = new File(imagePath);
	        File[] files = mFile.listFiles();
	        
	        System.out.println("----159----"+files);
	        if (files != null) {
		        // Sorted by name, so a track keeps the same position as its picture.
		        Arrays.sort(files);
		        for (int i = 0; i < files.length; i++) {
		            File file = files[i];
		            musicpath.add(file.getPath());
		        }
	        }
	        return musicpath;
	    }
	  /**
	   * Same for localbigpic; checkIsImageFile only decides which paths are logged, so files that
	   * are not images are listed too.
	   */
	  public static List<String> getImagePathFromSD() {
	        bigpicpath.clear();  
	        System.out.println("-----Definition.getPACKAGENAME()---"+Definition.getPACKAGENAME());
	        String imagePath = Definition.getSDPath() + "/" + SplashActivity.pkgName+ "/localbigpic/";
	        // 得到该路径文件夹下所有的文件
	        File mFile = new File(imagePath);
	        File[] files = mFile.listFiles();
	        if (files !=null) {
	        	Arrays.sort(files);
	        	// 将所有的文件存入ArrayList中,图片格式的文件会被记录到日志
		        for (int i = 0; i < files.length; i++) {
		            File file = files[i];
		            if (checkIsImageFile(file.getPath())) {
		                Log.v("local", file.getPath());
		            }
		            bigpicpath.add(file.getPath());
		        }
				
			}       
	        // 返回得到的图片列表
	        return bigpicpath;
	    }
	  // 判断文件是否为图片
	  private static boolean checkIsImageFile(String fName) {
	        // Takes the text after the last '.', lowercased: photo.JPG gives jpg and matches; a
	        // name with no dot yields the whole name, because lastIndexOf returns -1 and the
	        // substring starts at 0.
	        boolean isImageFormat = false;
	        // 获取扩展名
	        String end = fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase();
	        if (end.equals("jpg") || end.equals("gif") || end.equals("png")
	                || end.equals("jpeg") || end.equals("bmp")) {
	            isImageFormat = true;
	        }
	        return isImageFormat;
	    }
}
