/*
 * Shows a full-screen picture decoded from a file path passed in the "bigpicurl" extra, lets the
 * user pan and pinch it, and turns a cropped copy of it into the device wallpaper. onCreate
 * decodes the bitmap and queues a message to the handler, which puts the bitmap on the image view
 * and attaches a PhotoViewAttacher. The touch listener from setListener moves and scales one
 * shared Matrix, then snaps the image back inside the screen, using screen sizes stored in
 * AppConstants. Tapping the set-wallpaper area starts a crop activity with request code 2 and a
 * temporary output path. onActivityResult reads that path back and hands the bitmap to
 * WallpaperManager.
 */
package com.lanlevio.DJ.download;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanlevio.DJ.Definition;
import com.lanlevio.DJ.ExitService;
import com.lanlevio.DJ.R;
import com.lanlevio.DJ.morepic.AppConstants;
import com.lanlevio.DJ.util.PhotoViewAttacher;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.evvavia.yeexm.crop.CropWallpaperActivity;
import com.evvavia.yeexm.crop.ScreenSizeUtil;
import com.evvavia.yeexm.crop.WallpaperUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that keeps the displayed image, its transform matrix and the gesture state in fields
 * shared by the handler, the touch listener and the wallpaper callbacks.
 */
public class DownPicBig extends Activity {
	public static final int LOAD_FINISH = 1002;
	public static final int LOAD_START = 1001;
	private ImageView imgWallpaperSrc = null;// 图片显示控件
	/**
	 * Finger distance at the last applied pinch step; each step scales by newDistance /
	 * oldDistance, so the scale is relative to the previous step, not to the start of the pinch.
	 */
	private float oldDistance = 0;// 记录两点间距离
	private PointF lastPoint = new PointF();// 记录最后滑动点
	/**
	 * Set on a one-finger down and cleared when a second finger arrives or the finger lifts, so a
	 * leftover finger after a pinch does not drag from a stale lastPoint.
	 */
	private boolean isSingleTouchMode = false;// 标记是否单点触屏状态
	private boolean isMove = false;
	private View view = null;
	RelativeLayout reback;
	ArrayList<HashMap<String, String>> mList = null;
	List<String> downloadurl = new ArrayList<String>();
	List<String> numdownload = new ArrayList<String>();
	/**
	 * Holds the image transform; values f[0] and f[4] are the x and y scale and f[2] and f[5] the
	 * x and y offset, which the snap-back code reads.
	 */
	private Matrix matrix = new Matrix();// 矩阵
	/**
	 * Both sizes stay 0 until message 1 copies them from the bitmap; the bounds checks multiply
	 * them by the matrix scale to get the drawn size.
	 */
	private float drawableWidth = 0.0f;// 要加载的图片宽度
	private float drawableHeight = 0.0f;// 要加载的图片高度

	/**
	 * Decoded in onCreate; null when the file cannot be decoded, and set back to null after it is
	 * freed on Back.
	 */
	Bitmap bitmaps = null;

	/**
	 * Runs on the thread that created the activity, so messages from sendMessage are handled after
	 * onCreate returns, not inside it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 绘画图片
				if (bitmaps != null) {
					drawableWidth = bitmaps.getWidth();
					drawableHeight = bitmaps.getHeight();
					matrix.reset();
					System.out.println("AppConstants.getSCREEN_WIDTH():"
							+ AppConstants.getSCREEN_WIDTH()
							+ "-AppConstants.getSCREEN_HEIGHT():"
							+ AppConstants.getSCREEN_HEIGHT()
							+ "--drawableWidth:" + drawableWidth
							+ "--drawableHeight:" + drawableHeight);
					// Centres the unscaled bitmap; with a 1080x1920 screen and an 800x600 bitmap
					// the offset is (140, 660).
					matrix.postTranslate(
							(AppConstants.getSCREEN_WIDTH() - drawableWidth) / 2.0F,
							(AppConstants.getSCREEN_HEIGHT() - drawableHeight) / 2.0F);
					imgWallpaperSrc.setImageMatrix(matrix);
				}
				break;

			case 2: // 显示图片
				System.out.println("--这边的方法有没有执行-104-");
				imgWallpaperSrc.setImageBitmap(bitmaps);
				// A new attacher is made each time message 2 is handled, after the bitmap is on
				// the view.
				mAttacher = new PhotoViewAttacher(imgWallpaperSrc);

				mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
				mAttacher.setOnPhotoTapListener(new PhotoTapListener());

				break;

			}
			super.handleMessage(msg);
		}
	};

	RelativeLayout imgsetwallpaper;
	String picurl;
	private PhotoViewAttacher mAttacher;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		ExitService.addActivity(this);
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downpicbig);
		// The starting intent must carry extras holding "bigpicurl"; with no extras this bundle is
		// null and reading the path fails.
		Bundle bundle = this.getIntent().getExtras();
		view = this.findViewById(R.id.view);

		// 获取屏幕高度、宽度
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Stored globally because the centring in the handler and all the bounds checks in the
		// touch listener read the size from AppConstants.
		AppConstants.setSCREEN_WIDTH(width);
		int height = getWindowManager().getDefaultDisplay().getHeight();
		AppConstants.setSCREEN_HEIGHT(height);

		imgWallpaperSrc = (ImageView) findViewById(R.id.imgWallpaperSrc);

		imgsetwallpaper = (RelativeLayout) findViewById(R.id.imgsetwallpaper);
		imgsetwallpaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before setClipWallpaper because cropImage builds the crop output URI from
				// this field and onActivityResult decodes the result from the same path.
				tmpSavePath = "/sdcard/jjj.jpg";
				setClipWallpaper(); // 设置图片到Wallpaper

				System.out.println("有没有执行");

			}

		});


		picurl = bundle.getString("bigpicurl");

		// 显示图片
		bitmaps = BitmapFactory.decodeFile(picurl);
		// Only queues the message; the image view is filled when the handler runs it.
		sendMessage(2);
		// 设置触屏监听
		setListener();
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);

	}
	private AdView adView;

	/**
	 * 保存图片到SD卡
	 * @param bitmap
	 * @throws IOException
	 */
	public void saveFile(Bitmap bitmap) throws IOException {

		// Folder under the external storage root, or under the data directory when no card is
		// mounted.
		String path = getSDPath() + "/RingandWall/";
		System.out.println("--------471-------" + path);
		File dirFile = new File(path);

		// mkdir creates only the last folder level, which is enough because the root returned by
		// getSDPath already exists.
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}

		// The fixed file name means each save overwrites the previous one.
		File myCaptureFile = new File(path + "12.jpg");
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// The finally block closes the stream even when compression or flushing throws, and the
		// exception still reaches the caller.
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

			bos.flush();
		} finally {
			bos.close();
		}

	}

	private void sendMessage(int type) {
		// obtainMessage takes a message from the shared pool instead of allocating one.
		Message msg = handler.obtainMessage();
		msg.what = type;
		handler.sendMessage(msg);
	}

	String tmpSavePath;

	/**
	 * 裁剪图片并设置为桌面壁纸
	 */
	private void setClipWallpaper() {

		// Screen size is read here through ScreenSizeUtil, not from the values stored in
		// AppConstants.
		ScreenSizeUtil screenSizeUtil = new ScreenSizeUtil(this);
		int screenWidth = screenSizeUtil.getScreenWidth();
		int screenHeight = screenSizeUtil.getScreenHeight();
		/***
		 * 桌面模式分为两种：SINGLE,SCROLL。 SINGLE：单幅图模式尺寸与屏幕一致 SCROLL:滚动模式尺寸是与屏幕宽度的两倍一致。
		 */
		CropWallpaperActivity.CROP_MODE mode = CropWallpaperActivity.CROP_MODE.SCROLL;
		if (Definition.singleStatus) {
			System.out.println("----------340---shifouzhix1---------------");
		}
		// With m fixed to SINGLE, isScroll is false and both the aspect and the output size equal
		// the screen; in scroll mode the width would double, e.g. 1080 to 2160.
		CropWallpaperActivity.CROP_MODE m = CropWallpaperActivity.CROP_MODE.SINGLE;
		boolean isScroll = m == CropWallpaperActivity.CROP_MODE.SCROLL;

		Intent intent = cropImage(picurl, 1,
				tmpSavePath, isScroll ? (screenWidth * 2) : screenWidth,
				screenHeight, isScroll ? (screenWidth * 2) : screenWidth,
				screenHeight, m);
		// Request code 2 is the only code onActivityResult handles.
		startActivityForResult(intent, 2);

	}

	/**
	 * 自定义可以裁剪图片的系统界面
	 * 
	 * @param picurl2
	 *            实际路径
	 * @param s
	 *            传给裁剪界面的judge值
	 * @param tempPath
	 *            裁剪结果保存路径
	 * @param width
	 *            aspectX
	 * @param height
	 *            aspectY
	 * @param width2
	 *            outputX
	 * @param height2
	 *            outputY
	 * @param mode
	 *            桌面模式
	 * @return
	 */
	public Intent cropImage(String picurl2, int s, String tempPath, int width,
			int height, int width2, int height2, CropWallpaperActivity.CROP_MODE mode) {
		final Intent intent = new Intent(this, CropWallpaperActivity.class);
		// CLEAR_TOP means an existing crop activity instance in the task is reused, with the
		// activities above it closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final Bundle extras = new Bundle();
		extras.putString("data", picurl2);
		extras.putInt("judge", s);
		extras.putInt("aspectX", width);
		extras.putInt("aspectY", height);
		extras.putInt("outputX", width2);
		extras.putInt("outputY", height2);
		// The crop result is written to this file URI, the path onActivityResult decodes later.
		extras.putParcelable("output", Uri.fromFile(new File(tempPath)));
		extras.putString("outputFormat", "JPEG");
		extras.putSerializable("crop_mode", mode);
		intent.putExtras(extras);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("有没有接受返回值");
		// A cancelled or failed crop returns here with no toast and leaves the wallpaper as it
		// was.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("---------326");
			return;
		}
		Bitmap bitmap;
		switch (requestCode) {

		case 2:
			try {
				// 读取裁剪后的图片
				bitmap = BitmapFactory.decodeFile(tmpSavePath);
				WallpaperManager wallpaperManager = WallpaperManager
						.getInstance(this);
				// With the single-screen flag set, WallpaperUtil clips the bitmap before it is
				// used; otherwise the wallpaper size hint is set to the cropped bitmap's own size.
				if (Definition.singleStatus) {
					Bitmap clipped = WallpaperUtil.AutoClipSingleBitmapForCut(
							bitmap);
					wallpaperManager.setBitmap(clipped);
					// The clipped copy is freed right after WallpaperManager has taken it.
					clipped.recycle();

				} else {
					wallpaperManager.suggestDesiredDimensions(
							bitmap.getWidth(), bitmap.getHeight());
					wallpaperManager.setBitmap(bitmap);

				}
				if (bitmap != null) {
					bitmap.recycle();

				}

				// Shown only when setting succeeds. An exception is printed and the failure toast
				// shown instead.
				Toast.makeText(this, R.string.tip_set_success,
						Toast.LENGTH_LONG).show();
				// Returning here skips the catch block, so only one of the two toasts appears.
				return;
			} catch (Exception e) {

				e.printStackTrace();
				Toast.makeText(this, R.string.tip_set_fail, Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// The bitmap is taken off the screen and freed before finishing. It is set to null so
			// that later checks see it as gone.
			if (bitmaps != null) {
				if (!bitmaps.isRecycled()) {
					imgWallpaperSrc.setImageDrawable(null);
					bitmaps.recycle();
					bitmaps = null;
				}
			}
			// Only a hint to the runtime to collect the freed bitmap soon.
			System.gc();
			finish();
			break;

		}
		default:

			break;
		}
		// The key still goes to the superclass, whose default Back handling also finishes the
		// activity.
		return super.onKeyDown(keyCode, event);
	}

	public static String getSDPath() {
		File sdDir = Environment.getDataDirectory(); // as Definition.getSDPath, when no sd card is mounted
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// The external root is used only when its state is exactly MEDIA_MOUNTED; a read-only card
		// falls back to the data directory.
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir.toString();

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// Returning true swallows every touch on this view, so none passes through to views below
		// it.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The listener always returns true, so the image view keeps the whole gesture; three or
		// more fingers are consumed and change nothing.
		imgWallpaperSrc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				// 触屏点数目
				final int pointCount = event.getPointerCount();
				// getAction is not masked, so for two fingers the pointer index stays in the
				// value, which is why the _2_ constants appear below.
				int action = event.getAction();
				System.out.println("----pointerCount-" + pointCount);
				// 单点触摸
				if (pointCount == 1) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						isMove = false;
						lastPoint.x = event.getX();
						lastPoint.y = event.getY();
						isSingleTouchMode = true;
						break;
					case MotionEvent.ACTION_MOVE:
						if (isSingleTouchMode) {
							int endX = (int) event.getX();
							int endY = (int) event.getY();
							// Moves by the change since the last event; from (100, 200) to (130,
							// 190) the image shifts by (30, -10). Coordinates are cut to whole
							// pixels first.
							matrix.postTranslate(endX - lastPoint.x, endY
									- lastPoint.y);

							lastPoint.x = endX;// 记录最后的点
							lastPoint.y = endY;
							view.setImageMatrix(matrix);
						}
						isMove = true;
						break;
					case MotionEvent.ACTION_UP: {
						// 松手后把图片拉回屏幕内
						isSingleTouchMode = false;
						// On release the image is snapped back: an axis smaller than the screen is
						// centred, an axis larger than the screen has its gap edge moved to the
						// screen edge.
						float[] f = new float[9];
						matrix.getValues(f);
						float nowphoWidth = drawableWidth * f[0];
						float nowphoHeight = drawableHeight * f[4];
						// Fits on both axes, so it is centred; a 540x960 drawn image at (100, 100)
						// on a 1080x1920 screen moves by (170, 380).
						if (nowphoWidth <= AppConstants.getSCREEN_WIDTH()
								&& nowphoHeight <= AppConstants.getSCREEN_HEIGHT()) {
							matrix.postTranslate(
									(AppConstants.getSCREEN_WIDTH() - nowphoWidth)
											/ 2F - f[2],
									(AppConstants.getSCREEN_HEIGHT() - nowphoHeight)
											/ 2F - f[5]);
						} else if (f[2] > 0 && f[5] > 0) {
							if (nowphoHeight < AppConstants.getSCREEN_HEIGHT()) {
								matrix.postTranslate(-f[2],
										(AppConstants.getSCREEN_HEIGHT() - nowphoHeight)
												/ 2F - f[5]);
							} else if (nowphoWidth < AppConstants.getSCREEN_WIDTH()) {
								matrix.postTranslate(
										(AppConstants.getSCREEN_WIDTH() - nowphoWidth)
												/ 2F - f[2], -f[5]);
							} else {
								// Both axes larger: a 1200x2000 image at (50, 30) moves by (-50,
								// -30) to the top-left corner.
								matrix.postTranslate(-f[2], -f[5]);
							}
						} else if (f[2] > 0
								&& f[5] + nowphoHeight < AppConstants.getSCREEN_HEIGHT()) {
							if (nowphoHeight < AppConstants.getSCREEN_HEIGHT()) {
								matrix.postTranslate(-f[2],
										(AppConstants.getSCREEN_HEIGHT() - nowphoHeight)
												/ 2F - f[5]);
							} else if (nowphoWidth < AppConstants.getSCREEN_WIDTH()) {
								matrix.postTranslate(
										(AppConstants.getSCREEN_WIDTH() - nowphoWidth)
												/ 2F - f[2],
										AppConstants.getSCREEN_HEIGHT()
												- (f[5] + nowphoHeight));
							} else {
								matrix.postTranslate(-f[2],
										AppConstants.getSCREEN_HEIGHT()
												- (f[5] + nowphoHeight));
							}
						} else if (f[2] + nowphoWidth < AppConstants.getSCREEN_WIDTH()
								&& f[5] > 0) {
							if (nowphoHeight < AppConstants.getSCREEN_HEIGHT()) {
								matrix.postTranslate(AppConstants.getSCREEN_WIDTH()
										- (f[2] + nowphoWidth),
										(AppConstants.getSCREEN_HEIGHT() - nowphoHeight)
												/ 2F - f[5]);
							} else if (nowphoWidth < AppConstants.getSCREEN_WIDTH()) {
								matrix.postTranslate(
										(AppConstants.getSCREEN_WIDTH() - nowphoWidth)
												/ 2F - f[2], -f[5]);
							} else {
								matrix.postTranslate(AppConstants.getSCREEN_WIDTH()
										- (f[2] + nowphoWidth), -f[5]);
							}
						} else if (f[2] + nowphoWidth < AppConstants.getSCREEN_WIDTH()
								&& f[5] + nowphoHeight < AppConstants.getSCREEN_HEIGHT()) {
							if (nowphoHeight < AppConstants.getSCREEN_HEIGHT()) {
								matrix.postTranslate(AppConstants.getSCREEN_WIDTH()
										- (f[2] + nowphoWidth),
										(AppConstants.getSCREEN_HEIGHT() - nowphoHeight)
												/ 2F - f[5]);
							} else if (nowphoWidth < AppConstants.getSCREEN_WIDTH()) {
								matrix.postTranslate(
										(AppConstants.getSCREEN_WIDTH() - nowphoWidth)
												/ 2F - f[2],
										AppConstants.getSCREEN_HEIGHT()
												- (f[5] + nowphoHeight));
							} else {
								matrix.postTranslate(AppConstants.getSCREEN_WIDTH()
										- (f[2] + nowphoWidth),
										AppConstants.getSCREEN_HEIGHT()
												- (f[5] + nowphoHeight));
							}
						} else if (f[2] > 0) {
							if (nowphoWidth < AppConstants.getSCREEN_WIDTH()) {
								matrix.postTranslate(
										(AppConstants.getSCREEN_WIDTH() - nowphoWidth)
												/ 2F - f[2], 0);
							} else if (nowphoHeight < AppConstants.getSCREEN_HEIGHT()) {
								matrix.postTranslate(-f[2],
										(AppConstants.getSCREEN_HEIGHT() - nowphoHeight)
												/ 2F - f[5]);
							} else {
								matrix.postTranslate(-f[2], 0);
							}
						} else if (f[2] + nowphoWidth < AppConstants.getSCREEN_WIDTH()) {
							if (nowphoWidth < AppConstants.getSCREEN_WIDTH()) {
								matrix.postTranslate(
										(AppConstants.getSCREEN_WIDTH() - nowphoWidth)
												/ 2F - f[2], 0);
							} else if (nowphoHeight < AppConstants.getSCREEN_HEIGHT()) {
								matrix.postTranslate(AppConstants.getSCREEN_WIDTH()
										- (f[2] + nowphoWidth),
										(AppConstants.getSCREEN_HEIGHT() - nowphoHeight)
												/ 2F - f[5]);
							} else {
								matrix.postTranslate(AppConstants.getSCREEN_WIDTH()
										- (f[2] + nowphoWidth), 0);
							}
						} else if (f[5] > 0) {
							if (nowphoWidth < AppConstants.getSCREEN_WIDTH()) {
								matrix.postTranslate(
										(AppConstants.getSCREEN_WIDTH() - nowphoWidth)
												/ 2F - f[2], -f[5]);
							} else if (nowphoHeight < AppConstants.getSCREEN_HEIGHT()) {
								matrix.postTranslate(0,
										(AppConstants.getSCREEN_HEIGHT() - nowphoHeight)
												/ 2F - f[5]);
							} else {
								matrix.postTranslate(0, -f[5]);
							}
						} else if (f[5] + nowphoHeight < AppConstants.getSCREEN_HEIGHT()) {
							if (nowphoWidth < AppConstants.getSCREEN_WIDTH()) {
								matrix.postTranslate(
										(AppConstants.getSCREEN_WIDTH() - nowphoWidth)
												/ 2F - f[2],
										AppConstants.getSCREEN_HEIGHT()
												- (f[5] + nowphoHeight));
							} else if (nowphoHeight < AppConstants.getSCREEN_HEIGHT()) {
								matrix.postTranslate(0,
										(AppConstants.getSCREEN_HEIGHT() - nowphoHeight)
												/ 2F - f[5]);
							} else {
								matrix.postTranslate(0,
										AppConstants.getSCREEN_HEIGHT()
												- (f[5] + nowphoHeight));
							}
						}
						view.setImageMatrix(matrix);
						break;
					}
					default:
						break;
					}
				} else if (pointCount == 2) {
					// 多点触摸
					isSingleTouchMode = false;
					float x0 = event.getX(0);
					float y0 = event.getY(0);
					float x1 = event.getX(1);
					float y1 = event.getY(1);
					switch (action) {
					case MotionEvent.ACTION_MOVE: {
						float newDistance = calculateDistance(x0, y0, x1, y1);
						// 如果两点间的距离超过10才进行缩放
						if (Math.abs(oldDistance - newDistance) > 10) {
							float scale = newDistance / oldDistance;

							// Scaling pivots on the midpoint between the two fingers, so the point
							// under them stays put.
							matrix.postScale(scale, scale, (x0 + x1) / 2,
									(y0 + y1) / 2);
							oldDistance = newDistance;
						}
						break;
					}
					case MotionEvent.ACTION_POINTER_DOWN:
					// getAction() is not masked here, so the second finger going down arrives as
					// ACTION_POINTER_2_DOWN, ACTION_POINTER_DOWN with pointer index 1. Both forms
					// reset the start distance for the pinch.
					case MotionEvent.ACTION_POINTER_2_DOWN:
						// Records the starting gap for the pinch so the first move scales relative
						// to it.
						oldDistance = calculateDistance(x0, y0, x1, y1);
						break;
					// ACTION_POINTER_2_UP is ACTION_POINTER_UP for pointer index 1. When a pinch
					// ends either way, an image smaller than the screen on both axes is scaled up
					// and centred.
					case MotionEvent.ACTION_POINTER_UP:
					case MotionEvent.ACTION_POINTER_2_UP: {
						// 图片比屏幕小时放大到屏幕大小并居中
						float[] f = new float[9];
						matrix.getValues(f);
						float nowphoWidth = drawableWidth * f[0];
						float nowphoHeight = drawableHeight * f[4];
						if (nowphoWidth < AppConstants.getSCREEN_WIDTH()
								&& nowphoHeight < AppConstants.getSCREEN_HEIGHT()) {
							float sx, sy;
							// The longer side decides the factor; on a 1080x1920 screen a 540x400
							// image gets sx = 2 and becomes 1080x800.
							if (nowphoWidth > nowphoHeight) {
								sx = AppConstants.getSCREEN_WIDTH() / nowphoWidth;
								sy = sx;
							} else {
								sx = AppConstants.getSCREEN_HEIGHT() / nowphoHeight;
								sy = sx;
							}
							matrix.postScale(sx, sy);

							// Values are read again because postScale about the origin also scales
							// the offsets f[2] and f[5], and the centring needs the new ones.
							matrix.getValues(f);
							nowphoWidth = drawableWidth * f[0];
							nowphoHeight = drawableHeight * f[4];

							matrix.postTranslate(
									(AppConstants.getSCREEN_WIDTH() - nowphoWidth)
											/ 2F - f[2],
									(AppConstants.getSCREEN_HEIGHT() - nowphoHeight)
											/ 2F - f[5]);
						}
						break;
					}
					default:
						break;
					}
					// Applied after every two-finger event, including moves below the threshold,
					// where the matrix is unchanged.
					view.setImageMatrix(matrix);
				}
				return true;
			}

		});
	}

	/**
	 * 计算距离的算法
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	private float calculateDistance(float x1, float y1, float x2, float y2) {
		// Straight-line distance between the two points; (0, 0) and (30, 40) give 50.
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/***
	 * 单击图片事件
	 */
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		/**
		 * A tap on the photo is received and changes nothing.
		 */
		@Override
		public void onPhotoTap(View view, float x, float y) {

		}
	}
}
