/*
 * Builds a home screen that scans raw resources r1 to r100 (sounds) and sr1 to sr100 (pictures)
 * and counts the indices that have both. It then adds one tile per index from 1 up to that count,
 * each showing the picture with a faded mirror reflection, and a tap on a tile opens PlayActivity
 * with the tile's position and the total. Three buttons open other screens, and a banner ad is
 * loaded at the end of init. The back key is intercepted to show a dialog that either quits or
 * opens the store page, then ends the process.
 */
package com.lanlevio.DJ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.lanlevio.DJ.download.DownLoadActivity;
import com.lanlevio.DJ.morepics.FirstPicActivity;
import com.lanlevio.DJ.morering.MoreRingActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class
 MainActivity extends Activity {
	private static final String TAG = "MainActivity";
	private TableRow tableRow;
	private ImageView runImage;
	/**
	 * Public and static so other code can read it; it is set from the default display while each
	 * tile is built in init.
	 */
	public static int screenWidth;
	private static int screenHeight;
	/**
	 * Count of complete sound and picture pairs; init recounts it from zero and tiles pass it on
	 * as the "total" extra.
	 */
	private int NUM = 20;
	/**
	 * Holds the last picture decoded in init; each tile shows a separate reflected copy, so
	 * recycling this one later leaves the tiles intact.
	 */
	Bitmap bitmap;
	TranslateAnimation right, left;
	Button btn_morering,download,btn_morepic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers with ExitService so that exitApplication can reach this activity when the user
		// quits.
		ExitService.addActivity(this);
		// Android requires window features to be requested before content is set, so this must
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		init();
	}
    @Override
    protected void onResume() {
        super.onResume();
        // The isRecycled and null checks keep recycle from running twice on a later resume.
        if(bitmap!=null&&!bitmap.isRecycled()){
         bitmap.recycle();
         bitmap=null;
        }
       
    }

	private void init() {
       NUM=0;
		// Count the ringtones that have both an "r<i>" sound and an "sr<i>" picture
		for (int i = 1; i <=100; i++) {
			int iMp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
			int iDraw = getResources().getIdentifier("sr" + i, "raw", getPackageName());

			// getIdentifier returns 0 when a name is missing; for example, r3 present with sr3
			// absent shows a toast and is not counted.
			if (iDraw > 0 && iMp3 > 0) {
				NUM++;
				Log.v("ming", "i = " + i + "iDraw =  " + iDraw+ " iMp3 = "+iMp3);
			} else if (iDraw == 0 && iMp3 > 0) {
				String strTmp = "图片 sr" + i + " 不存在 "  ;
				Toast.makeText(this, strTmp, Toast.LENGTH_SHORT).show();
				Log.v("ming",strTmp);
			} else if (iDraw > 0 && iMp3 == 0) {
				String strTmp = "铃声 r" + i + " 不存在 "  ;
				Log.v("ming", strTmp);
				Toast.makeText(this, strTmp, Toast.LENGTH_SHORT).show();
			}
		}
		Log.v("ming", "NUM = " + NUM);
		tableRow = (TableRow) findViewById(R.id.tableRow);
		btn_morering = (Button)findViewById(R.id.btn_morering);
		btn_morering.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, MoreRingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		download = (Button)findViewById(R.id.download);
		download.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, DownLoadActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		btn_morepic = (Button)findViewById(R.id.btn_morepic);
		btn_morepic.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, FirstPicActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		int i = 1;
		// With NUM = 5 this builds tiles for r1/sr1 through r5/sr5, with iPos 0 to 4.
		for (; i <= NUM; i++) {

			// Zero-based copy of the index, final so the click listener below can capture it.
			final int iPos = i - 1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			final ImageView iv = (ImageView) v.findViewById(R.id.iv);

			screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			System.out.println("110:" + screenWidth + (screenWidth * 166 / 200 - 10));
			System.out.println("screenWidth * 166 / 200:" + screenWidth * 166 / 200);
			
			String name ="sr"+i;
			int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
			
			System.out.println("---iDraw---"+iDraw);
			Resources res = getResources();
			
			bitmap = BitmapFactory.decodeResource(res, iDraw);
			// The tile shows a new reflected bitmap, not the decoded bitmap itself.
			iv.setImageBitmap(createReflectedImage(bitmap));
			int iMp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
			MediaPlayer mp = MediaPlayer.create(this, iMp3);
			mp.getDuration();
			mp.release();
			tableRow.addView(v);
			iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					System.out.println("NUM:"+NUM);
					 Intent intent = new Intent(MainActivity.this,PlayActivity.class);
					 // PlayActivity receives the zero-based position and the count, so it can
					 // address tile n as cur_pos n-1.
					 intent.putExtra("cur_pos", iPos);
					 intent.putExtra("total", NUM);
					 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 startActivity(intent);
				}
			});
			
		}

		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		// 创建广告视图。"SDK Publisher ID"是指示此视图的。
		AdView adView = new AdView(this, AdSize.BANNER,"YOUR_AD_UNIT_ID");
		// 添加 AdView
		adLayout.addView(adView);
		// 启动通用广告请求。
		adView.loadAd(new AdRequest());

	}

	/**
	 * Returns a new bitmap 1.5 times the source height, with the source on top and its flipped
	 * lower half underneath; for a 200x100 image the result is 200x150 and the reflection starts
	 * at y = 102.
	 */
	public static Bitmap createReflectedImage(Bitmap originalImage) {
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// The -1 y-scale flips the bottom half (height/2 rows from y = height/2) upside down.
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);
		Bitmap finalReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);
		// Starting two rows below the source leaves a gap, since a new ARGB_8888 bitmap begins
		// fully transparent.
		canvas.drawBitmap(reflectionImage, 0, height+2, null);
		Paint shaderPaint = new Paint();
		// The alpha runs from 0x70 at the bottom edge of the source to 0 just past the bottom of
		// the result.
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, finalReflection.getHeight() + 1,
				0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
		shaderPaint.setShader(shader);
		// DST_IN keeps the reflection's pixels but multiplies them by the gradient's alpha, so the
		// reflection fades downward.
		shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height+1, width, finalReflection.getHeight(), shaderPaint);

		return finalReflection;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Returning true consumes the back key, so the activity does not finish until the dialog
		// exits the process.
		case KeyEvent.KEYCODE_BACK:
			quitSystem(this);
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.alert_tip_title)).setMessage(context
				.getString(R.string.txt_rate)).setIcon(R.drawable.ic_launcher).setPositiveButton(context.getString(R.string.btn_rate_quit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						ExitService.exitApplication(context);
						System.exit(0);
					}

				}).setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+packagename));
				context.startActivity(intent);
				System.exit(0);
			}
		}).show();
	}
	

}
