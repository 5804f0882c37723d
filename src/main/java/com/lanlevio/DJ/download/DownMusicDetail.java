/*
 * Plays the audio files found in the app's downloadring folder on external storage, one at a time,
 * and lets the user make the current file a ringtone, alarm or notification sound. onCreate fills
 * the static path and name lists before initView, and localposition indexes both lists in step.
 * Play, prev and next each build a fresh MediaPlayer for totalpath at that position, and
 * releasePlayer tears it down. A Handler created on the UI thread applies every button swap and
 * seek bar update. A Timer ticking once a second only posts UPDATE_PROGRESS to that Handler.
 */
package com.lanlevio.DJ.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.DJ.Definition;
import com.lanlevio.DJ.R;
import com.lanlevio.DJ.morepic.AppConstants;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownMusicDetail extends Activity implements View.OnClickListener  {

	private static final String TAG = "PlayActivity";
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private SeekBar seekBar;
	private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    /**
     * True only after the pause button was pressed, so the next Play press resumes the existing
     * player instead of reopening the file; every other path resets it to false.
     */
    private boolean bPause=false;
    private Resources resources;
    private LinearLayout adLayout;
    private AdView adView;
    private RelativeLayout btn_SetRingtone;
    private String localmusname,localmusurl;
    /**
     * Index into both totalpath and totalname; prev and next keep it within 0 to size minus 1.
     */
    private int localposition;
    private VisualizerView mVisualizerView;
    /**
     * The message codes below are the what values handled by the Handler built in onCreate;
     * senders on any thread go through it so views are touched only on the UI thread.
     */
    public static final int SEEK_PROGRESS = 1004;// 改变播放进度条
    public static final int SHOW_PLAY = 1201;// 显示播放按钮
    public static final int SHOW_PAUSE = 1202;// 显示播放暂停按钮
    public static final int UPDATE_PROGRESS = 1203;// 更新播放进度
    
    private Bitmap bmpWall;
    /**
     * Replaced on every play, prev or next, and set back to null by releasePlayer, so code reading
     * it must check for null first.
     */
    private MediaPlayer player=null;
    TextView titlename;
    String tmpSavePath;
    /**
     * Path chosen for the fourth dialog option; onActivityResult reads it back once the picked
     * result returns.
     */
    String mRingtonePath;
	/** 保存本sd卡获取到的所有音频 */
	static List<String> totalpath = new ArrayList<String>();
	/** 保存本sd卡获取到的所有音频名称 */
	static List<String> totalname = new ArrayList<String>();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);	
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.downmusicdetail);

        // Tracing started here is stopped in onPause.
        Debug.startMethodTracing("trace");
        // The lists must be filled before initView, because showButton there reads
        // totalpath.size() to decide which arrow buttons show.
        getmusicPathFromSD();
   		resources=this.getResources();
   		Intent intent = this.getIntent(); 
   		localmusname= intent.getStringExtra("localmusname"); 
   		localmusurl= intent.getStringExtra("localmusurl"); 
   		localposition =intent.getIntExtra("position", 0);
        mVisualizerView=(VisualizerView)findViewById(R.id.visualizerView);
   		initView();
   		
   		
   		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
       	adLayout = (LinearLayout)findViewById(R.id.adlayout);
       	adLayout.addView(adView);
       	adView.loadAd(new AdRequest());
   		
    	// Created after initView registered the seek bar listener, which is still fine because
    	// that listener sends only on user drags, which happen after onCreate returns.
    	handler=new Handler(){
	       	public void handleMessage(android.os.Message msg) {
	       		switch (msg.what) {
	       		case SEEK_PROGRESS:
	       			// msg.obj carries the seek bar progress in 0 to 100. The target time scales
	       			// duration by progress over max: progress 40 on a 200000 ms track gives
	       			// 200000*40/100 = 80000 ms.
	       			Integer progress = (Integer) msg.obj;
					seekBar.setThumbOffset(progress / seekBar.getMax() * seekBar.getWidth());
					seekBar.setProgress(progress);
					int iSecond = (player.getDuration()*progress) / seekBar.getMax();
					player.seekTo(iSecond);
	       			break;
	       		case SHOW_PLAY:        //显示播放按钮
                    btnPlay.setVisibility(View.VISIBLE);
                    btnPause.setVisibility(View.GONE);
	       			break;
					
	       		case SHOW_PAUSE:        //显示播放暂停按钮
	                    btnPlay.setVisibility(View.GONE);
	                    btnPause.setVisibility(View.VISIBLE);
		       			break;
		       	case UPDATE_PROGRESS: 
		       			// The Timer can still fire once after a release, so a null player is
		       			// skipped here.
		       			if(player!=null){
							int curLen=player.getCurrentPosition();
							int totalLen=player.getDuration();
								// Duration can be zero or negative before the player knows it, and
								// dividing by it is avoided. Example: 30000 ms played of 120000
								// gives 30000*100/120000 = 25.
								if(totalLen>0){
								seekBar.setProgress((curLen*100/totalLen));
							}
		       		   }
		       			break;
		             default: 
                         	break;
	       			
	       		}
	       	}
       
        };

       
        // Runs on the Timer's own thread, so it only posts a message and never touches views. The
        // try guards isPlaying, which MediaPlayer can throw from once the player was released on
        // another thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (player != null) {
                	try{
                    if (player.isPlaying()) {
                        handler.sendEmptyMessage(UPDATE_PROGRESS);
                        
                    }
                    }
                    catch (Exception e) {
            			e.printStackTrace();
                    }
                }
            }
        };
        timer = new Timer();
        // First tick at once, then every 1000 ms, until onDestroy cancels both task and timer.
        timer.schedule(timerTask, 0, 1000);
        
    }

    /**
     * Called after each link of a new player, so each play adds one more bar graph renderer to the
     * view.
     */
    private void addBarGraphRenderers() {
		BarGraphRenderer barGraphRendererTop = new BarGraphRenderer(
				mVisualizerView.getContext());
		mVisualizerView.addRenderer(barGraphRendererTop);
	}
    
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    	// Releases the player and finishes, but still passes the key on to the superclass.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		releasePlayer();
    		System.gc();
    		this.finish();
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
        

       
        private void initView() {
                titlename = (TextView) findViewById(R.id.titlename);
 		// Only the lowercase ".mp3" suffix is removed here, unlike getmusicPathFromSD, which
 		// lowercases the name first.
 		localmusname=localmusname.replace(".mp3", "");
 
 		titlename.setText(localmusname);
        btn_SetRingtone=(RelativeLayout)findViewById(R.id.setringtong);

        btnPlay = (ImageButton) findViewById(R.id.btn_play);     	
		btnPlay.setVisibility(View.VISIBLE);
		btnPause = (ImageButton) findViewById(R.id.btn_pause);
		btnPause.setVisibility(View.GONE);
        btnPrev = (ImageButton) findViewById(R.id.btn_prev);
        btnNext = (ImageButton) findViewById(R.id.btn_next);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
   		//获取屏幕的宽度和高度      
		int szWindow_width=getWindowManager().getDefaultDisplay().getWidth(); 
		AppConstants.setSCREEN_WIDTH(szWindow_width);
		int szWindow_height=getWindowManager().getDefaultDisplay().getHeight(); 
		AppConstants.setSCREEN_HEIGHT(szWindow_height);			
		showButton();        
		int width = (Definition.iDisplayWidth)/2;        
		int height = Definition.iButtonHeight;
		Log.v(TAG, "width = "+width);
		Log.v(TAG, "height = "+height);		
		btn_SetRingtone.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        btnNext.setOnClickListener(this);
	
	     seekBar.setThumbOffset(0);
	     // With max 100, progress is a percentage, which both UPDATE_PROGRESS and SEEK_PROGRESS
	     // rely on.
	     seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
           @Override
           public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // Only drags by the user while playing become seeks; progress set by the timer
               // comes back with fromUser false and is ignored.
               if (fromUser && player != null && player.isPlaying()) {
                	   Message msg = new Message();
                   msg.what = SEEK_PROGRESS;
                   msg.obj = progress;
                   handler.sendMessage(msg);
               }
           }

           @Override
           public void onStartTrackingTouch(SeekBar seekBar) {

           }

           @Override
           public void onStopTrackingTouch(SeekBar seekBar) {

           }
       });
        
    }
    
    @Override    
  public void onClick(View v) {
   	    switch (v.getId()) {        
   	        case R.id.btn_play:
  	        	    // Not paused means start from the file, otherwise resume the existing player.
  	        	    if(!bPause){
  	        		// Play needs a position inside the scanned list. The file played is
  	        		// totalpath at that position, the one the title shows after prev or next.
  	        		if(localposition>=0&&localposition<totalpath.size()){
 			        	if(player != null) {
 		            		releasePlayer();
 		            	}	    
 			    		// reset on a new player is harmless; setDataSource plus prepare run
 			    		// synchronously, and an IOException is only printed, after which start may
 			    		// throw IllegalStateException, caught below and shown as the play button
 			    		// again.
 			    		player = new MediaPlayer();
 			    		try {
 			                player.reset();
 			                try {
 			            		setVolumeControlStream(AudioManager.STREAM_MUSIC);
 			            		player.setDataSource(totalpath.get(localposition));
 	
 			        			player.prepare();
 			                } catch (IOException e) {
 			                    e.printStackTrace();
 			                }
 	    
 	                        
 	    	                // This listener releases the player, so after a track ends player is
 	    	                // null and the next Play press starts the same file again.
 	    	                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
 	                            @Override
 	                            public void onCompletion(MediaPlayer mp) {
   			   			        	VisualizerView.mVisualizer.setEnabled(false);
   			   			        	releasePlayer();
 	                                handler.sendEmptyMessage(SHOW_PLAY);
 	                                seekBar.setProgress(0);   
 	                            }
 	                        });
 	    					player.start();
  						    mVisualizerView.link(player); // 绑定MediaPlayer
  			                addBarGraphRenderers();
 	                        handler.sendEmptyMessage(SHOW_PAUSE);
 			                
 			            } catch (IllegalArgumentException e) {                
 			            	e.printStackTrace();
 			                handler.sendEmptyMessage(SHOW_PLAY);
 			            } catch (IllegalStateException e) {
 			            	e.printStackTrace();
 			                handler.sendEmptyMessage(SHOW_PLAY);
 			            }
 	        		}      	
                	else{
                        Toast.makeText(getApplicationContext(),
             		               R.string.tip_no_play,Toast.LENGTH_SHORT).show();
                      }
  	        	}
	        	else if(player!=null&&bPause){
	        		// Resumes from where pause left off; the visualizer is linked again because
	        		// pause disabled it.
	        		player.start();
	        		 mVisualizerView.link(player); // 绑定MediaPlayer
	  			        addBarGraphRenderers();
 	        		handler.sendEmptyMessage(SHOW_PAUSE);
	        	}
  	        	// Cleared in every branch so a second Play press always reopens the file.
  	        	bPause = false;
      
 				
  	        	    break;
   	       case R.id.btn_pause:        	      	
            	  // Disables the shared visualizer and swaps the buttons even when no player
            	  // exists, so the UI always shows Play afterwards.
            	  VisualizerView.mVisualizer.setEnabled(false);
	          	  handler.sendEmptyMessage(SHOW_PLAY);
   	        	  bPause = true;
   	        	  if(player!=null){
                      if(player.isPlaying()){
                          player.pause();
                      }
                   }
                   break;
           case R.id.btn_prev:
            	// showButton hides prev and next when the list has one or fewer entries, so these
            	// handlers run only with at least two files.
            	releasePlayer();
            	// Clamped at 0: pressing prev on the first file replays that file.
            	localposition--; 
            	if(localposition < 0){
            		localposition=0;
            		}
            	showButton();
            	seekBar.setThumbOffset(0);
           		titlename.setText(totalname.get(localposition));
            	try {
            		bPause = false;
                             
                    if(player != null) {
	            		releasePlayer();
	            	}      	    
	    		player = new MediaPlayer();
         	    player.reset();
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				try{
					player.setDataSource(totalpath.get(localposition));
	  				player.prepare();
				}catch(Exception e){
					e.printStackTrace();
				}
	    		
                         
    	         player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
   			        	VisualizerView.mVisualizer.setEnabled(false);

                    	// Unlike the Play branch, completion here resets rather than releases,
                    	// leaving a non-null idle player that the next Play press releases before
                    	// opening a new one.
                    	player.reset();
                        handler.sendEmptyMessage(SHOW_PLAY);
                        seekBar.setProgress(0);   
                    }
                });
	  				player.start();
				    mVisualizerView.link(player); // 绑定MediaPlayer
			        addBarGraphRenderers();
                    handler.sendEmptyMessage(SHOW_PAUSE);
                    
            	} catch (IllegalStateException e) {
 	                handler.sendEmptyMessage(SHOW_PLAY);
 	                e.printStackTrace();
 	            }

            	break;
           case R.id.btn_next:
               	    releasePlayer();
            
                    // Clamped at the last index: with 3 files, next from position 2 goes to 3 and
                    // is moved back to 2.
                    localposition++;
       		        if(localposition == totalpath.size()){
                    localposition--;
       		          }
                   showButton();
               		seekBar.setThumbOffset(0);
               		titlename.setText(totalname.get(localposition));
               		try{
                       bPause = false;
                           if(player != null) {
       	            		releasePlayer();
       	            	}
       	        	    
       	    		player = new MediaPlayer();
                		player.reset();
   					setVolumeControlStream(AudioManager.STREAM_MUSIC);
   					try{
   						player.setDataSource(totalpath.get(localposition));
   	  					player.prepare();
   					}catch(Exception e){
   						e.printStackTrace();
   					}
   					player.start();
   					 mVisualizerView.link(player); // 绑定MediaPlayer
  			        addBarGraphRenderers();
   					
                    handler.sendEmptyMessage(SHOW_PAUSE);
                           		
                   // Attached after start, unlike in the prev branch; completion resets the player
                   // just as prev does.
                   player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                  @Override
	                      public void onCompletion(MediaPlayer mp) {
   							System.out.println("能否监听到是否播放完毕");
	   			        	VisualizerView.mVisualizer.setEnabled(false);

	  			        	player.reset();
	                        handler.sendEmptyMessage(SHOW_PLAY);
	                        seekBar.setProgress(0); 
	                      }
	                   });
               		}
    	         catch (IllegalStateException e) {
	                handler.sendEmptyMessage(SHOW_PLAY);
	                e.printStackTrace();
	            }
   	        	    
   	        	    break;
           case R.id.setringtong:
        	   // Playback stops before the dialog opens so the file is not in use while it is
        	   // registered.
        	   releasePlayer();
    		onSetRingtone();

        	break;   
   	        default:    	        	    	      
   	        	break;
   	    }
  		
    }
    /**
     * The visualizer is released and SHOW_PLAY posted only if the player was still playing; a
     * paused or finished player is just released. Setting the field to null is what the other null
     * checks depend on.
     */
    private void releasePlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				mVisualizerView.release();
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}
	}
 	
    
    //显示前进后退按钮
    private void showButton(){
    	// Example with 3 files: position 0 hides prev and shows next, 1 shows both, 2 hides next
    	// and shows prev. With 0 or 1 file both stay hidden.
    	if(totalpath.size()<=1){
             btnPrev.setVisibility(View.GONE);
             btnNext.setVisibility(View.GONE);
    		}
    	else{
    	if(localposition==0){
             btnPrev.setVisibility(View.GONE);
    		if(localposition < totalpath.size()-1){
    	     btnNext.setVisibility(View.VISIBLE);
    		}
    	    }

    	if(localposition>0&&localposition < totalpath.size()-1){
         btnPrev.setVisibility(View.VISIBLE);
         btnNext.setVisibility(View.VISIBLE);
    	    }

    	if(localposition == totalpath.size()-1){
    	     btnNext.setVisibility(View.GONE);
    				if(localposition>0){
    					btnPrev.setVisibility(View.VISIBLE);
    				}

    	 }
    	
    	}
    	
    }
    
    
    
    
   /**
    * Called from onCreate. It clears both lists, then adds one name and one path per entry in the
    * folder, so the two lists always have equal length. A missing folder makes listFiles return
    * null, which leaves both lists empty.
    */
   public static void getmusicPathFromSD() {
		totalpath.clear();
		totalname.clear();
		String imagePath = Definition.getSDPath() + "/"+ Definition.getPACKAGENAME() +"/downloadring/";
		File mFile = new File(imagePath);
		// 得到打开的文件夹中的所有文件
		File[] files = mFile.listFiles();

		for (int i = 0; files != null && i < files.length; i++) {
			File file = files[i];
			// 获取歌曲名称
			String name = (file.getPath().substring(file.getPath()
					.lastIndexOf("/") + 1, file.getPath().length()))
					.toLowerCase();
			name = name.replace(".mp3", "");
			totalname.add(name);
			totalpath.add(file.getPath());
			
		}
  
		}
   @Override
	protected void onPause() {
	// Cleared because the player is released below, so a later Play press must open the file
	// afresh rather than resume.
	bPause=false;
	releasePlayer();
	seekBar.setThumbOffset(0);
	Debug.stopMethodTracing();
	super.onPause();
	}
   @Override
	protected void onDestroy() {
	   // Stops the once-a-second progress ticks started in onCreate.
	   timerTask.cancel();
       timer.cancel();//销毁定时器
	super.onDestroy();
	}
   
   private void onSetRingtone(){
   	AlertDialog.Builder builder=new AlertDialog.Builder(this);
   	builder.setTitle(R.string.title_set);
   	// Item indices follow the order of R.array.set_ring_option; the path is read when the item is
   	// clicked, so it is the file at the current position.
   	builder.setItems(R.array.set_ring_option,new DialogInterface.OnClickListener(){
   		public void onClick(DialogInterface dialog, int item) {
   			System.out.println("item:"+item);
   			String strDir=totalpath.get(localposition);
   			if(item==0){
   			 	RingtoneSetting.setRingtone(DownMusicDetail.this,RingtoneManager.TYPE_RINGTONE,strDir);
   				Toast.makeText(DownMusicDetail.this, getString(R.string.tip_set_success), Toast.LENGTH_LONG).show();
   			}else if(item==1){
   				RingtoneSetting.setRingtone(DownMusicDetail.this,RingtoneManager.TYPE_ALARM,strDir);
      			Toast.makeText(DownMusicDetail.this, getString(R.string.tip_set_success), Toast.LENGTH_LONG).show();
   			}else if(item==2){
       			RingtoneSetting.setRingtone(DownMusicDetail.this,RingtoneManager.TYPE_NOTIFICATION,strDir);

   				Toast.makeText(DownMusicDetail.this, getString(R.string.tip_set_success), Toast.LENGTH_LONG).show();
   			}else if(item==3){   			
    			// Saved for onActivityResult, which needs the path after the activity returns with
    			// a result.
    			mRingtonePath=strDir;
       			RingtoneSetting.setRingtone(DownMusicDetail.this,333,strDir);	
   			}
   		}
   	});
   	AlertDialog dialog=builder.create();
   	dialog.show();
	}

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   	// Acts only on request code 119 with a non-null result. The text after the last slash of the
   	// returned Uri is parsed as a long, so ".../42" gives 42; a segment that is not all digits
   	// makes Long.parseLong throw.
   	if(requestCode==119&&data!=null){
   		Uri newUri = data.getData();
   		// Inserts the saved file with type 333 and passes its Uri together with the picked id to
   		// handleRingtonePicked.
   		Uri mUri=RingtoneSetting.insertDatabase(this, 333, mRingtonePath);
       	RingtoneSetting.handleRingtonePicked(DownMusicDetail.this, mUri,Long.parseLong(newUri.toString()
    				.substring(newUri.toString().lastIndexOf("/") + 1, newUri.toString().length())));
    	
    	Toast.makeText(this, getString(R.string.tip_set_success), Toast.LENGTH_LONG).show();
   	}
	super.onActivityResult(requestCode, resultCode, data);

    
   } 
   private Uri getContactUri(){
   	Uri uri;
   	// Older platforms take the legacy people Uri and newer ones the contacts Uri.
   	if (isEclairOrLater()) uri=Uri.parse("content://com.android.contacts/contacts");
   	else uri=Uri.parse("content://contacts/people");
   	return uri;
     
   }

   /**
    * Opens the contacts picker from the given activity with request code 1, so the result returns
    * to that activity's onActivityResult.
    */
   public static void doPickRingtone(Activity activity){
   
           Intent intent = new Intent();
           intent.setAction(Intent.ACTION_PICK);
           intent.setData(ContactsContract.Contacts.CONTENT_URI);
           activity.startActivityForResult(intent, 1);
        
   }
   
   private boolean isEclairOrLater(){
   	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
   	
   }

	/**
	 * Registers a file with the media store and makes it the default sound for iType. The flags
	 * are set only for alarm, notification and ringtone; any other type leaves them out.
	 */
	private boolean addRingtone(File fDestFile,int iType) {
		boolean bRes = false;
		try {
			String strDest = fDestFile.getAbsolutePath();
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DATA, strDest);
			contentValues.put(MediaStore.MediaColumns.TITLE, fDestFile.getName());
			contentValues.put(MediaStore.MediaColumns.SIZE,	fDestFile.length());
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			if (iType == RingtoneManager.TYPE_ALARM) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {
				System.out.println("是否执行sss");
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			}
			Log.w("MainActPage", "setRingtone=" + strDest);
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(strDest);
			// Any existing row with the same path is deleted first so the insert does not
			// duplicate the entry.
			getContentResolver().delete(uri,
					MediaStore.MediaColumns.DATA + "=?", new String[] { strDest });
			Uri mUri = getContentResolver().insert(uri, contentValues);
			// Only a successful insert sets the default and makes the result true; any exception
			// leaves it false.
			if (mUri != null) {
				RingtoneManager.setActualDefaultRingtoneUri(this, iType, mUri);
				bRes = true;
			}
			// The toast appears whenever no exception was thrown, whether or not the insert
			// returned a Uri.
			Toast.makeText(this, R.string.tip_set_success , Toast.LENGTH_LONG).show();
			
		} catch (Exception e) {

		}
		return bRes;
	}
   
	/**
	 * Copies a raw resource to strOut in 2048-byte chunks, creating missing parent folders first;
	 * an error during the copy is swallowed and may leave a partial file.
	 */
	private void releaseRaw(int iRaw,String strOut) {
		File fout = new File(strOut);
		if (!fout.getParentFile().exists()) {
			fout.getParentFile().mkdirs();
		}
		InputStream isr = null;
		FileOutputStream fos = null;
		try {
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);

			byte[] buffer = new byte[2048];
			int iRead = -1;
			while ((iRead = isr.read(buffer)) != -1) {
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
		} catch (Exception e) {

		} finally {
			// Each stream is closed on its own so a failure closing one still lets the other
			// close.
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
}
