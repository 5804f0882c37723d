/*
 * Full-screen viewer for one bundled drawable picked by the curPos extra, with a banner ad,
 * drag-to-pan and a menu item that sets the picture as wallpaper. onCreate reads the extras and
 * screen size, locks portrait, and calls setMainLayout, which decodes the bitmap into pngBM and
 * sizes the ImageView to it. Touch moves feed picMove, which scrolls the view; the wallpaper path
 * runs from the menu to a confirm dialog to a background thread that resizes pngBM with WPUtil.
 * The back key recycles pngBM before finishing.
 */
package com.lanlevio.DJ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class ImgViewLarge extends Activity{

	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;

	private AdView adView;
	private TextView tv_click_screen;
	
	private float iLastX;
	private float iLastY;
	private long lLastTime = 0;

	private ImageView 	imgvViewLarge;
	private int 		iPosition;					//当前下标
	private int 		iTotalCount;
	private float 		intScreenX;
	private float 		intScreenY;
	
	private Bitmap pngBM;//图片为PNGbitmap
	
	private ProgressDialog 		progressDialog=null;
	private String TAG = "ImgViewLarge";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.img_view_single_large); 
		tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);
		
		
		//取当前的Intent
		Intent myIntent = getIntent();
		// With no curPos extra the position is -1, so setMainLayout looks up drawable r0.
		iPosition = myIntent.getIntExtra("curPos", -1);
		iTotalCount = myIntent.getIntExtra("total", 0);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		//获取分辨率
        intScreenX = dm.widthPixels;
        intScreenY = dm.heightPixels;
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

		adView = new AdView(this, AdSize.BANNER, Definition.ads8);
		LinearLayout layout = (LinearLayout) findViewById(R.id.admobview1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
        //设置主界面
        setMainLayout();
		
	}
	
	public void setMainLayout() {
		imgvViewLarge = (ImageView) findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);
		
		//获取imageview对象中的图像
		Log.v("setImg","iPosition = "+iPosition);
		// Drawables are numbered from 1: position 0 loads r1, position 4 loads r5.
		int iRaw = getResources().getIdentifier("r"+(iPosition+1), "drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);//得到bitmap图片

		Log.v("setImg","pngBM.getHeight() = "+pngBM.getHeight());
		Log.v("setImg","pngBM.getWidth() = "+pngBM.getWidth());
		// The view is sized to the bitmap's pixel size rather than the screen, so a picture larger
		// than the screen can be panned with scrollBy.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(pngBM.getWidth(),pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);
	}
	
	
	
	/**
	 * 点击键盘事件
	 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pMsg) {
		boolean 	bRet = true;
		
		switch (pKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The bitmap is taken off the view and recycled before finishing. The check stops a
			// second recycle.
			if(pngBM!=null && !pngBM.isRecycled()){
				imgvViewLarge.setImageBitmap(null);
				pngBM.recycle();
			}
			finish();
			// Returns false after finishing, so the back key is reported as not consumed.
			bRet = false;
			break;
		default:
			bRet = super.onKeyDown(pKeyCode, pMsg);
			break;
		}
		
		return bRet;
	}
	
	/**
	 * 触摸屏幕事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent mv) {
		float x = mv.getX();
		float y = mv.getY();

		try{
			switch(mv.getAction()){
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				picMove(x, y);
			break;
			case MotionEvent.ACTION_UP:
			break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// Returns true for every action so later move events keep arriving; only ACTION_MOVE
		// scrolls.
		return true;
	}
	
	private void picMove(float x, float y){
		float maxMove = 1f;
		long lTime = System.currentTimeMillis();
		Log.v("picMove1","gettime = "+lTime + " "+x+ " "+y);
		
		// The first move ever hides the tap hint.
		if(lLastTime == 0){
			tv_click_screen.setVisibility(View.GONE);
		}
		
		// A first move, or one more than 200 ms after the last, only sets the anchor point, so a
		// new drag never jumps from an old position.
		if(lLastTime == 0 || (lTime - lLastTime) > 200){
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			
			return;
		}
		
		// Deltas are negated so the content follows the finger: moving right by 10 px gives dx =
		// -10 and scrollBy(-10, ...).
		float dx = -(x - iLastX);
		float dy = -(y - iLastY);
		
		Log.v("picMove1","gettime x= "+x);
		Log.v("picMove1","gettime iLastX= "+iLastX);
		
		iLastX = x;
		iLastY = y;
		lLastTime = lTime;
		
		int idx = (int)(maxMove * dx);
		int idy = (int)(maxMove * dy);
		
		Log.v("picMove1","gettime = "+idx+ " "+idy);
		
		// Steps larger than 50 px on either axis are dropped, and the anchor has already moved, so
		// a sudden jump is skipped rather than applied.
		if(idx > 50){
			return;
		}
		if(idx < -50){
			return;
		}
		
		if(idy > 50){
			return;
		}
		if(idy < -50){
			return;
		}
		
		imgvViewLarge.scrollBy(idx, idy);
	}
	
	private void picMove1(float x, float y){
		float maxMove = 30f;
		
		Log.v("picMove", "x = "+x+" intScreenX = "+intScreenX);
		Log.v("picMove", "y = "+y+" intScreenY = "+intScreenY);
		
		// Scrolls in proportion to the touch's offset from the screen centre, up to 30 px: on a
		// 480 px wide screen, x=360 gives dx=-120 and idx = 30*-120/240 = -15.
		float dx = -(x - intScreenX/2);
		float dy = -(y - intScreenY/2);
		
		int idx = (int)(maxMove * dx / (intScreenX/2.0));
		int idy = (int)(maxMove * dy / (intScreenY/2.0));
		
		imgvViewLarge.scrollBy(idx, idy);
	}
	
	
	@Override   // 创建 Menu 菜单 
	public boolean onCreateOptionsMenu(
	Menu menu) {
	menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
	return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SET_WALLPAPER) {
			showInfoWallPaper(getString(R.string.menu_set_wallpaper),
					getString(R.string.file_view_setWallpaper_title));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void setPhone(){
		
	}
	
	/**
	 * 设为壁纸
	 */
	public void setWallpaperFun(){

		// The progress dialog is indeterminate and stays until the thread finishes, whether or not
		// setting the wallpaper threw.
		progressDialog = ProgressDialog.show(this,
				getResources().getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {
			public void run() {
		        try {
		        	
		        	// WPUtil rescales pngBM for this phone, and the Bitmap overload of
		        	// setWallpaper applies it; the InputStream override below is not used by this
		        	// path.
		        	Bitmap bm = resizeBitMap(pngBM);
		        	setWallpaper(bm);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}).start();
		

		Log.v("setWallpaperFun","setWallpaperFun ");
	}
	
	public Bitmap resizeBitMap(Bitmap bmInput){
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}
	
	
	
	/**
	 * 提示信息对话框 
	 * 
	 * @param msgTitle
	 * @param msgString
	 */
	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(this)
				.setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								// Only the OK button starts setWallpaperFun; Cancel just closes
								// the dialog.
								setWallpaperFun();
							}
						})
				.setNegativeButton(getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	
	
	
}
