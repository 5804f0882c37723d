/*
 * Shows one large picture and lets the user pan and pinch it, save it, or crop it into the
 * wallpaper. The picture comes either from the app's download folder or over HTTP. onCreate scans
 * the download folder into the static name lists. On a match it decodes the saved file; otherwise
 * LoadAsyncTask scrapes the page for a number and token, and a worker thread in initData downloads
 * the image. After a successful load, both paths post runnableUi, which hides the progress bar and
 * sends message 2 to display the bitmap, and write a copy to RingandWall/12.jpg, the file
 * setClipWallpaper hands to the crop screen. Download progress flows through the static
 * downloadHandler using the static downloadSize and fileSize, and onActivityResult sets the
 * cropped result as the wallpaper.
 */
package com.lanlevio.DJ.morepics;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.DJ.Definition;
import com.lanlevio.DJ.ExitService;
import com.lanlevio.DJ.R;
import com.lanlevio.DJ.date.UrlGetDate;
import com.lanlevio.DJ.morepic.AppConstants;
import com.lanlevio.DJ.util.MyDefinition;
import com.lanlevio.DJ.util.PhotoViewAttacher;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.evvavia.yeexm.crop.CropWallpaperActivity;
import com.evvavia.yeexm.crop.ScreenSizeUtil;
import com.evvavia.yeexm.crop.WallpaperUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * State is shared between the UI thread and a download worker: bitmap is assigned either in
 * onCreate or by initData off the main thread, and it is displayed only once runnableUi has been
 * posted to a handler.
 */
public class BigPicActivity extends Activity{
    private AdView adView;
    private ImageView imgWallpaperSrc = null;
    /**
     * Reset when the second finger lands and after each applied scale step, so each pinch ratio is
     * measured against the last applied distance rather than the first one.
     */
    private float oldDistance = 0;// 记录双触点第一次落点距离 触屏时两点之间的距离
    /**
     * Holds the previous single-finger position; each move translates by the difference and then
     * overwrites it, so drags are applied incrementally.
     */
    private PointF lastPoint = new PointF();// 记录第一个触点的位置
    /**
     * Set by a one-finger down and cleared on up or when a second finger appears, so a stray
     * one-finger move right after a pinch does not jump the image.
     */
    private boolean isSingleTouchMode = false;// 单点模式
    private boolean isMove = false;// 是否移动
    private View view = null;
    /**
     * Looked up as picname + ".jpg" in totalname, and used by downloadpic as the saved file name.
     */
    String picname;//大图的名字 看这张图片是不是已经下载如果已下载则取消点击事件
    private Bitmap bitmap;
    /**
     * The single transform for imgWallpaperSrc: message 1 centres it, drags translate it, pinches
     * scale it, and finger-up events snap it back.
     */
    private Matrix matrix = new Matrix();
    /**
     * Set from the bitmap in message 1; the touch code multiplies these by the matrix scale to get
     * the size actually drawn.
     */
    private float drawableWidth = 0;// 图片宽度
    private float drawableHeight = 0;// 图片高度
    TextView downpic;//显示 下载/已下载
    /**
     * Clicking it calls downloadpic; it is made unclickable once the picture exists in the
     * download folder.
     */
    RelativeLayout reback;
    RelativeLayout imgsetwallpaper;
    /**
     * Page URL from the bigpicurl extra; getdownurl scans this page for the download link.
     */
    String strURL;
    String strRex;
    private Handler handlers = null;
     /**
     * 每次解析一个加载一下的
     */
    public static final int LOAD_START = 1001;
    /**
     * 加载完成
     */
    public static final int LOAD_FINISH = 1002;
    // 定义ProgressBar对象
    private static ProgressBar progressBar;
    // 定义TextView对象
    private static TextView txtProgress;
    /**
     * Both lists are cleared on every scan, so contains() on totalname reports only the files
     * present at the last scan.
     */
    static List<String> picpath=new ArrayList<String>();//下载得图片路径集合
    /**
     * Entries are bare file names with extension, so the lookup in onCreate must include ".jpg".
     */
    static List<String> totalname=new ArrayList<String>();//总的文件名字集合
    /**
     * Runs on the main thread, where the activity is built. Message 1 centres the bitmap, 2 shows
     * it with zoom support, 3 shows the progress bar and 4 runs initData on this thread.
     */
    private  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // 依据图片宽高将图片居中
                if (bitmap != null) {
                    drawableWidth = bitmap.getWidth();
                    drawableHeight = bitmap.getHeight();
                    matrix.reset();
                    System.out.println("AppConstants.getSCREEN_WIDTH():" + AppConstants.getSCREEN_WIDTH()
                            + "-AppConstants.getSCREEN_HEIGHT():" + AppConstants.getSCREEN_HEIGHT()
                            + "--drawableWidth:" + drawableWidth + "--drawableHeight:" + drawableHeight);
                    // Offsets by half the spare space on each axis: a 600x400 bitmap on a 720x1280
                    // screen moves to (60, 440). A bitmap larger than the screen gets negative
                    // offsets, which centres the overflow.
                    matrix.postTranslate((AppConstants.getSCREEN_WIDTH() - drawableWidth) / 2,
                            (AppConstants.getSCREEN_HEIGHT() - drawableHeight) / 2);
                    imgWallpaperSrc.setImageMatrix(matrix);
                }
                break;
            case 2:
                // 显示图片并支持缩放
                System.out.println("--这边的方法有没有执行-104-");
                imgWallpaperSrc.setImageBitmap(bitmap);
                // A new attacher is made each time message 2 arrives, and mAttacher keeps only the
                // latest one.
                mAttacher = new PhotoViewAttacher(imgWallpaperSrc);
                mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mAttacher.setOnPhotoTapListener(new PhotoTapListener());
                break;
            case 3:
                showProgress();
                break;
            case 4:
                System.out.println("----LOAD_FINISH--");
                initData();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    /****
     * 下载部分 的handler 处理
     */
    private static final int DOWNLOAD_PREPARE = 5; // 1.准备下载
    private static final int DOWNLOAD_WORK = 6; // 2.下载中
    private static final int DOWNLOAD_OK = 7; // 3.下载完成
    /**
     * Being static, this handler can reach only static members, so the progress text, downloadSize
     * and fileSize it reads are static fields.
     */
    private static Handler downloadHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case DOWNLOAD_PREPARE:// 1.准备下载状态
                    txtProgress.setText("0%");// 显示为0%
                    break;
                case DOWNLOAD_WORK:// 2.下载中状态
                    Log.e("forget","已下载:"+downloadSize);
                    // getContentLength gives -1 when the server sends no length, and that value
                    // fails this check.
                    if (fileSize > 0) {// 文件大小未知时不计算百分比
                        // 51200 of 204800 bytes gives 5120000 / 204800 = 25. Integer division
                        // truncates, so 99.9% shows as 99.
                        int res = (downloadSize * 100 / fileSize);//计算文件已下载的百分比
                        txtProgress.setText(res+"%");// 显示下载进度百分比
                    }
                    break;

            }
            super.handleMessage(msg);

        }

    };
    /**
     * readStream resets it at the start of each read and adds every chunk; downloadHandler reads
     * it to compute the percentage.
     */
    public static int downloadSize = 0;//文件已下载的大小 默认为0
    /**
     * Start time in milliseconds stamped by getusetime(0); lGap holds the latest elapsed value.
     */
    static Long lD1 = 0L;
    static long lGap;
    /**
     * Set from the response length in initData before the first progress message is sent.
     */
    static int fileSize= 0;//文件的总大小 默认为0
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The else-if chain clears only the first of these lists that is not null.
        if (downloadurl != null) {
            downloadurl.clear();
        } else if (mList != null) {
            mList.clear();
        } else if (numdownload != null) {
            numdownload.clear();
        }
    }
    /**
     * Call with 0 to stamp the start, then with 1 or 2 to log the milliseconds since that stamp;
     * initData uses 0 before connecting, 1 after connecting and 2 after reading. Any other value
     * does nothing.
     */
    public static void getusetime(int s) {
        Date d = new Date();
        if (s == 0) {
            lD1 = d.getTime();
            Log.v("forget", s + " initialized");
        }
        if (s == 1) {
            lGap = d.getTime() - lD1;
            Log.v("forget", s + "-Time Gap:" + lGap);
        }
        else if (s == 2) {
            lGap = d.getTime() - lD1;
            Log.v("forget", s + "-Time Gap:" + lGap);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ExitService.addActivity(BigPicActivity.this);
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picdetail);
        // The launching intent must carry extras with bigpicurl and picname; a missing bundle
        // makes the getString calls below throw.
        Bundle bundle = getIntent().getExtras();
        // This must run before the totalname.contains check below, which decides between showing
        // the saved file and downloading.
        getImagePathFromSD();//得到下载好的文件列表
        Log.e("pic",picpath+"");
        strURL = bundle.getString("bigpicurl");//传过来的大图的url 地址
        picname = bundle.getString("picname");//传过来的图片的名字
        System.out.println("--totalname-"+totalname+"--picname-"+picname+"---"+totalname.contains(picname+".jpg"));
        downpic = (TextView) findViewById(R.id.downpic);
        reback = (RelativeLayout) findViewById(R.id.reback);
        reback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadpic();
            }
        });
        view = findViewById(R.id.view);
        handlers = new Handler();
         // 获取ProgressBar对象
        progressBar = (ProgressBar) findViewById(R.id.img_progressbar);
        progressBar.setMax(100);
        // 获取TextView对象
        txtProgress = (TextView) findViewById(R.id.txt_progress);
        // The screen size goes into AppConstants because the centring in message 1 and the touch
        // snapping both read it from there.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        AppConstants.setSCREEN_WIDTH(screenWidth);
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        AppConstants.setSCREEN_HEIGHT(screenHeight);
        imgWallpaperSrc = (ImageView) findViewById(R.id.imgWallpaperSrc);
          //admob广告
        adView = new AdView(this, AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
        //将广告添加到布局中
        LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
        layout.addView(adView);
        // loadAd加载广告
        adView.loadAd(new AdRequest());
        // The saved copy is matched by name alone; on a match no network work starts at all.
        if (totalname.contains(picname+".jpg")) {
            downpic.setText(getResources().getString(R.string.yixiazai));
            reback.setClickable(false);
            String filePath=Definition.getSDPath()+"/"+Definition.getPACKAGENAME()+"/downloadpic/"+picname+".jpg";//就要显示为已经下载了
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;//当此值为真时为返回这个bitmap的大小并且不加载这张图 这样就能拿到他的outWidth   outHeight
            // With inJustDecodeBounds set, the decoder fills outWidth and outHeight and returns no
            // pixels, so sourceBitmap is normally null and the recycle guard acts only if a bitmap
            // comes back.
            Bitmap sourceBitmap = BitmapFactory.decodeFile(filePath,options);
            final int REQUIRED_HEIGHT = 800;
            final int REQUIRED_WIDTH = 960;
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            if(sourceBitmap != null && !sourceBitmap.isRecycled()){  
                sourceBitmap.recycle();  
            }
            // The fixed factor of 2 halves each side. A 1920x1080 file exceeds the 800 height
            // limit and decodes at 960x540, while an 800x600 file is within both limits and
            // decodes at full size.
            int scale = 2;
            if (imageHeight <= REQUIRED_HEIGHT && imageWidth <= REQUIRED_WIDTH) {
                bitmap=BitmapFactory.decodeFile(filePath);
                }else{//当高或者宽超出时 是就要压缩  解析时如果不压缩 可能会oom 内存溢出
                // inJustDecodeBounds must be turned off for this second decode, or it would again
                // return only the sizes.
                options.inSampleSize=scale;
                options.inJustDecodeBounds=false;//当此值为真时为返回这个bitmap的大小并且不加载这张图 
                bitmap=BitmapFactory.decodeFile(filePath,options);
            }
            // Posting defers display until after onCreate returns; runnableUi hides the progress
            // bar and sends message 2.
            downloadHandler.post(runnableUi);
            System.out.println();
            try {
                // Rewrites RingandWall/12.jpg, which setClipWallpaper passes to the crop screen,
                // so the wallpaper button works on the picture shown here.
                if (bitmap != null) saveFile(bitmap);//其实已经有文件了也没有什么必要去保存了
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }else {//文件列表当中没有这个图片 就去下载一张
            // Scrapes the link in the background; onPostExecute then starts initData on a new
            // thread.
            new LoadAsyncTask().execute();
        }
        imgsetwallpaper = (RelativeLayout) findViewById(R.id.imgsetwallpaper);
        imgsetwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The crop output path is set on each tap, before setClipWallpaper puts it into
                 // the intent and onActivityResult decodes it.
                 tmpSavePath = "/sdcard/jjj.jpg";
                setClipWallpaper();
                System.out.println("有没有执行");
            }
        });
        // Needs view and imgWallpaperSrc, which are looked up earlier in onCreate.
        setListener();
    }
    /*****
     * 获取本地sd卡上的图片
     *
     * @return
     */
    public static List<String> getImagePathFromSD() {
        // The lists are static, so without clearing they would keep names from earlier scans and
        // gain duplicates.
        picpath.clear();
        totalname.clear();

        System.out.println("-----Definition.getPACKAGENAME()---"+Definition.getPACKAGENAME());
        String imagePath = Definition.getSDPath()+"/"+Definition.getPACKAGENAME()+"/downloadpic/";
        String nam = null;
        File mFile=new File(imagePath);
        File[] files=mFile.listFiles();
        // listFiles returns null when the folder is missing or unreadable; both lists then stay
        // empty and every picture counts as not downloaded.
        if(files!=null){
            for(int i=0;i<files.length;i++){
                File file=files[i];
                // 判断是否为图片文件
                    if (checkIsImageFile(file.getPath())) {
                        Log.v("local", file.getPath());
                    }
                    // Keeps the text after the last '/': .../downloadpic/abc.jpg gives abc.jpg.
                    nam=file.getPath().substring(file.getPath().lastIndexOf("/") + 1, file.getPath().length());
                    totalname.add(nam);
                    picpath.add(file.getPath());
            }
        }
        return picpath;
    }
    /****
     * 判断是否是图片格式
     * @param fName  图片的绝对路径
     * @return
     */
    private static boolean checkIsImageFile(String fName) {
        boolean isImageFormat;
        // Takes the text after the last '.' and lowercases it, so Photo.JPG gives jpg. A path
        // without a dot yields the whole path, which matches none of the extensions.
        String end = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length()).toLowerCase();
        if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            isImageFormat = true;
        } else {
            isImageFormat = false;
        }
        return isImageFormat;
    }
    /****
     * 将下载的文件存在 本地默认绝对路径位于   savepath 下
     */
    public void downloadpic() {
        String path=Definition.getSDPath()+"/"+Definition.getPACKAGENAME()+"/downloadpic/";
        File dirFile = new File(path);
        //检测目录是否存在
        if(!dirFile.exists()){
            // mkdir creates only the last folder, so the package folder above it must already
            // exist.
            dirFile.mkdir();//目录不存在的情况下，创建目录。
        }
        // Same name that onCreate looks up, so a later visit treats this picture as downloaded.
        File myCaptureFile = new File(path + picname + ".jpg");
        try {
            // If compress throws, for example while bitmap is still null, the finally still closes
            // the stream and the outer catch prints the error, so the label and button stay
            // unchanged.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            // The toast, label and click state change only after the stream has closed without
            // error.
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.downsuccess),Toast.LENGTH_SHORT).show();
            downpic.setText(getResources().getString(R.string.yixiazai));
            reback.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Called from the download thread so that downloadHandler, not the worker, updates the
     * progress text.
     */
    private static void sendDownloadMessage(int what)
    {
        Message m = new Message();
        m.what = what;
        downloadHandler.sendMessage(m);
    }
    /**
     * Reads the whole body into memory in 1 KB chunks. Each chunk is added to downloadSize and
     * posts a DOWNLOAD_WORK, so a 200 KB image sends about 200 progress messages. Streams are
     * closed only on normal completion; a read error propagates to initData.
     */
    public static byte[] readStream(InputStream in) throws Exception
    {
        downloadSize=0;//重置已下载大小为0
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, len);
            downloadSize+=len;
            sendDownloadMessage(DOWNLOAD_WORK);
        }
        out.close();
        in.close();
        return out.toByteArray();

    }
    /***
     * 联网加载界面
     */
    private void initData() {
        // Runs on a worker thread, or inside message 4. It must follow getdownurl, because it
        // reads the first entries of numdownload and downloadurl.
        getusetime(0);
        // Returns without a message when scraping found nothing, and the progress bar stays
        // visible.
        if (numdownload.isEmpty() || downloadurl.isEmpty()) {// 没有解析到下载地址
            return;
        }
        //这里的图片有可能是png格式的图
        String urlString ="http://www.desktopnexus.com/dl/inline"+numdownload.get(0)+"1280x720/"+downloadurl.get(0);//默认为1280X720的图片
        String u ="http://abstract.desktopnexus.com/get"+numdownload.get(0)+"?t="+downloadurl.get(0);
        System.out.println("-cookie---"+downloadurl.get(0).substring(0, Math.min(26, downloadurl.get(0).length())));
        try {
            URL url = new URL(urlString);
            HttpURLConnection con = (HttpURLConnection) url
                    .openConnection();
            con.setRequestProperty("referer", u);
            con.setRequestProperty("user-agent","Mozilla/5.0 (Windows NT 6.1; WOW64) Gecko/20100101 Firefox/16.0");
            // Both the log line above and this cookie take the first 26 characters of the DOWNURL
            // capture, or all of a shorter one.
            con.setRequestProperty("cookie", "PHPSESSID="+downloadurl.get(0).substring(0, Math.min(26, downloadurl.get(0).length())));
            con.setRequestMethod("GET");
            // The 6-second limit covers connecting only.
            con.setConnectTimeout(6 * 1000);//6秒超时
            InputStream is = con.getInputStream();
            // Read before DOWNLOAD_PREPARE so every progress message already has the total size.
            fileSize=con.getContentLength();//获得文件的大小
            sendDownloadMessage(DOWNLOAD_PREPARE);
            getusetime(1);
            byte[] result = readStream(is);
            getusetime(2);
            int s = result.length;
            System.out.println("length:"+s);
            // Returns null if the bytes are not a decodable image; saveFile then throws inside
            // this try and the exception is printed.
            bitmap = BitmapFactory.decodeByteArray(result, 0, s);//--解析bitmap--
            // Display goes through a handler so the ImageView is updated on the handler's thread
            // rather than on this worker.
            downloadHandler.post(runnableUi);
            saveFile(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Always writes the fixed name 12.jpg under RingandWall, replacing the previous picture; this
     * is the file setClipWallpaper crops. Throws IOException when the file cannot be opened.
     */
    public void saveFile(Bitmap bm) throws IOException {

        String Path = getSDPath()+"/RingandWall/";
        System.out.println("--------471-------"+Path);
        File dirFile = new File(Path);
        //检测目录是否存在
        if(!dirFile.exists()){
            dirFile.mkdir();//目录不存在的情况下，创建目录。
        }
        File myCaptureFile = new File(Path + "12.jpg");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }
    public static String getSDPath(){
        File sdDir = Environment.getDataDirectory();
        // When external storage is not mounted, the data directory stands in, as in Definition.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if(sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdDir.toString();
    }
    /**
     * Filled by getdownurl on the AsyncTask thread and read afterwards by initData.
     */
    ArrayList<HashMap<String, String>> mList = null;
    List<String> downloadurl = new ArrayList<String>();
    List<String> numdownload = new ArrayList<String>();
    private void getdownurl() {
        // The ? after the first group makes that group optional rather than matching a literal
        // '?'. The lazy group therefore runs up to just before t= and includes the '?', so in the
        // sample in the trailing comment NUMDOWN is 3313? and DOWNURL runs to the closing quote.
        strRex = "<a href=\"/get(.+?)?t=(.+?)\" rel";//--1 a href="/get3313?t=r2n2524545zy6m622wl2</a>
        // Capture names in group order; getList reads each map from getReg by these keys.
        String[] sPArray = { "NUMDOWN", "DOWNURL" };
        mList = UrlGetDate.getReg(strURL, strRex, sPArray);
        for (int i = 0; i < mList.size(); i++)
        {
            System.out.println("-245-" + String.valueOf(mList.get(i)));
        }
        getList(mList, sPArray);
    }
    /**
     * Only the first match (i == 0) is copied: its NUMDOWN, with every '?' removed, goes to
     * numdownload and its DOWNURL to downloadurl. Later matches are only logged. The lists are
     * appended to and never cleared here, so get(0) in initData keeps the first value stored.
     */
    private void getList(ArrayList<HashMap<String, String>> mList,
                         String[] sPArray) {
        for (int i = 0; i < mList.size(); i++) {
            HashMap<String, String> map = mList.get(i);
            for (int iMap = 0; iMap < sPArray.length; iMap++) {
                Log.v("test", "i=" + i + " iMap=" + iMap + " value="
                        + map.get(sPArray[iMap]));
                if (i == 0) {
                    if (iMap == 0) {
                        numdownload.add(map.get(sPArray[iMap]).replace("?", ""));
                    } else if (iMap == 1) {
                        downloadurl.add(map.get(sPArray[iMap]));
                    }
                }
            }
        }
    }
    // 关闭进度条并显示图片
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            // 更新界面
            dismissProgress();
            Message msg=new Message();
            msg.what=2;
            handler.sendMessage(msg);
        }
    };
    /**
     * Order is onPreExecute on the UI thread, then doInBackground, then onPostExecute, which
     * starts the download thread.
     */
    private class LoadAsyncTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            getdownurl();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Message 3 shows the progress bar at 0%.
            sendMessage(3);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Only warns when offline; initData is started either way.
            if (!JudgeNetwork()) {
                Toast.makeText(BigPicActivity.this, R.string.no_network, Toast.LENGTH_LONG)
                        .show();
            }
            // 在子线程中请求数据
            new Thread() {
                @Override
                public void run() {
                    // 调用请求数据的网络方法
                    initData();
                    super.run();
                }
            }.start();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
    /**
     * Reports whether an active network exists and is available, and stores the opposite in
     * MyDefinition.StateJudge.no_network.
     */
    private boolean JudgeNetwork()
    {
        boolean b = true;
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = conMgr.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isAvailable())
        {
            // 当前网络可用
            MyDefinition.StateJudge.no_network = false;
        } else
        {
            MyDefinition.StateJudge.no_network = true;
            b = false;
        }
        return b;
    }
    // 关闭进度条
    private void dismissProgress() {
        // Only the bar is hidden; txtProgress keeps its last percentage.
        progressBar.setVisibility(View.GONE);
    }
    // 显示进度条
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        txtProgress.setText("0%");
    }
    private void sendMessage(int id){
        // obtainMessage takes a pooled Message instead of allocating a new one.
        Message msg = this.handler.obtainMessage();
        msg.what = id;
        this.handler.sendMessage(msg);
    }
    /**
     * Request code that onActivityResult matches to recognise the crop result.
     */
    private static final int Options__SetClipWallpaper = 2; // 剪切设置壁纸
    String tmpSavePath;
    /**
     * In scroll mode the crop width is twice the screen: a 720x1280 screen asks for 1440x1280 as
     * both aspect and output. In single mode it asks for 720x1280.
     */
    private void setClipWallpaper() {
        ScreenSizeUtil mSize = new ScreenSizeUtil(this);
        int screenWidth = mSize.getScreenWidth();
        int screenHeight = mSize.getScreenHeight();
          CropWallpaperActivity.CROP_MODE mode = CropWallpaperActivity.CROP_MODE.SCROLL;
           if (Definition.singleStatus){//如果之前时设置的单芒显示
               System.out.println("----------340---shifouzhix1---------------");
               mode=CropWallpaperActivity.CROP_MODE.SINGLE;//那就不要调出dialog 可以直接跳到单芒流界面进行调整
           }
        boolean scrollFlag = mode == CropWallpaperActivity.CROP_MODE.SCROLL;
        // The input is always RingandWall/12.jpg, written by saveFile; 1 goes in as the judge
        // extra.
        Intent mIntent = cropImage(getSDPath()+"/RingandWall/12.jpg",1, tmpSavePath, scrollFlag ? screenWidth * 2
                        : screenWidth, screenHeight, scrollFlag ? screenWidth * 2 : screenWidth,
                screenHeight, mode);
        startActivityForResult(mIntent, Options__SetClipWallpaper);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        System.out.println("有没有接受返回值");
        // Any non-OK result, including cancel, leaves the wallpaper unchanged.
        if(resultCode!= RESULT_OK)//此处的 RESULT_OK 是系统自定义得一个常量
        {
            super.onActivityResult(requestCode, resultCode, data);
            System.out.println("---------326");
            return ;
        }
        Bitmap croppedBitmap = null;
        switch (requestCode){
            case Options__SetClipWallpaper:
                try {
                    // 获取裁剪后的图片
                    croppedBitmap = BitmapFactory.decodeFile(tmpSavePath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(BigPicActivity.this);
                    // In single mode the crop is passed through WallpaperUtil first, and the
                    // result is set and then recycled.
                    if (Definition.singleStatus){//如果之前时设置的单芒显示
                        Bitmap bg=WallpaperUtil.AutoClipSingleBitmapForCut(croppedBitmap);
                        wallpaperManager.setBitmap(bg);
                        bg.recycle();
                           }else {
                       // In scroll mode the desired wallpaper size is the crop size, such as
                       // 1440x1280, so the wallpaper is wider than the screen.
                       wallpaperManager.suggestDesiredDimensions(croppedBitmap.getWidth(), croppedBitmap.getHeight());
                              wallpaperManager.setBitmap(croppedBitmap);
                         }
                    if (croppedBitmap != null){
                        croppedBitmap.recycle();
                    }
                    Toast.makeText(BigPicActivity.this, R.string.tip_set_success, Toast.LENGTH_LONG).show();
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Packs the crop request for CropWallpaperActivity. setClipWallpaper passes the same width and
     * height as aspectX/aspectY and as outputX/outputY, and output is a file Uri for dataPath.
     */
    public Intent cropImage(String strpath,int s,String dataPath, int aspectX,
                            int aspectY, int outputX, int outputY, CropWallpaperActivity.CROP_MODE mode)
    {
        Intent intent = new Intent(this, CropWallpaperActivity.class);
        //此处的 CropWallpaperActivity 包路径（完整包名）加 CropWallpaperActivity.java 文件名的意思
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 程序清顶
        final Bundle bundle = new Bundle();
        bundle.putString("data", strpath);
        bundle.putInt("judge",s);
        bundle.putInt("aspectX", aspectX);
        bundle.putInt("aspectY", aspectY);
        bundle.putInt("outputX", outputX);
        bundle.putInt("outputY", outputY);
        bundle.putParcelable("output", Uri.fromFile(new File(dataPath)));
        bundle.putString("outputFormat", "JPEG");
        // 滚动模式
        bundle.putSerializable("crop_mode", mode);
        intent.putExtras(bundle);
        return intent;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (null != bitmap) {
                    if (!bitmap.isRecycled()) {
                        imgWallpaperSrc.setImageBitmap(null);
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
                System.gc();
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void setListener() {
        // Consumes every touch on this overlay so none reach the views underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 不处理，不给工作区Touch
                return true;
            }
        });
        imgWallpaperSrc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ImageView imgView = (ImageView) view;
                int pointerCount = event.getPointerCount();
                int action = event.getAction();
                System.out.println("----pointerCount-" + pointerCount);
                // One finger drags the image; two fingers pinch it. Other pointer counts fall
                // through untouched.
                if (pointerCount == 1) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            isMove = false;
                            lastPoint.set(event.getX(), event.getY());
                            isSingleTouchMode = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isSingleTouchMode) {
                                int mX = (int) event.getX();
                                int mY = (int) event.getY();
                                // Moving from (100, 200) to (130, 190) translates by (30, -10).
                                // The int casts drop fractions, and lastPoint stores the truncated
                                // values.
                                matrix.postTranslate(mX - lastPoint.x, mY
                                        - lastPoint.y);
                                lastPoint.x = mX;
                                lastPoint.y = mY;
                                imgView.setImageMatrix(matrix);
                            }
                            isMove = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            isSingleTouchMode = false;
                            // 依据宽，高最大值调整图片尺寸居中显示
                            float[] value = new float[9];
                            matrix.getValues(value);// 缩放只有前两个值变化，m00,m11两个值分别表示缩放比例，中间两个值m01,m10是不变的，位移时只有m02,m12会变化。
                            // value[0] and value[4] are the scales and value[2] and value[5] the
                            // left and top offsets; the bitmap size times the scale is the size
                            // drawn.
                            float nowImgWidth = drawableWidth * value[0];
                            float nowImgHeight = drawableHeight * value[4];
                            // 移动后都是用坐标点和图片尺寸做比较

                            if(nowImgWidth <= AppConstants.getSCREEN_WIDTH() &&
                                    nowImgHeight <= AppConstants.getSCREEN_HEIGHT()){
                                // An image that fits both ways is centred by translating by target
                                // minus current offset: a 600x400 image at (50, 100) on 720x1280
                                // moves by (10, 340) to (60, 440).
                                matrix.postTranslate((AppConstants.getSCREEN_WIDTH() - nowImgWidth) / 2 - value[2],
                                        (AppConstants.getSCREEN_HEIGHT() - nowImgHeight) / 2 - value[5]);
                            }else if(value[2] > 0 && value[5] > 0){  //移动后超出左&上边界
                                if(nowImgHeight < AppConstants.getSCREEN_HEIGHT()){
                                    matrix.postTranslate(0 - value[2], (AppConstants.getSCREEN_HEIGHT() - nowImgHeight) / 2 - value[5]);
                                }else if(nowImgWidth < AppConstants.getSCREEN_WIDTH()){
                                    matrix.postTranslate((AppConstants.getSCREEN_WIDTH() - nowImgWidth) / 2 - value[2], 0 - value[5]);
                                }else{
                                    // A 1440x2560 image at (40, 30) moves by (-40, -30), so its
                                    // top-left corner sits at the screen corner.
                                    matrix.postTranslate(0 - value[2], 0 - value[5]);
                                }
                            }else if(value[2] > 0 && value[5] + nowImgHeight < AppConstants.getSCREEN_HEIGHT()){//移动后左边界 和 下边界范围内
                                if(nowImgHeight < AppConstants.getSCREEN_HEIGHT()){
                                    matrix.postTranslate(0 - value[2], (AppConstants.getSCREEN_HEIGHT() - nowImgHeight) / 2 - value[5]);
                                }else if(nowImgWidth < AppConstants.getSCREEN_WIDTH()){
                                    matrix.postTranslate((AppConstants.getSCREEN_WIDTH() - nowImgWidth) / 2 - value[2], AppConstants.getSCREEN_HEIGHT() - (value[5] + nowImgHeight));
                                }else{
                                    // H - (top + height) moves the bottom edge to the screen
                                    // bottom: top -1400 with height 2560 on a 1280 screen gives
                                    // 1280 - 1160 = 120.
                                    matrix.postTranslate(0 - value[2], AppConstants.getSCREEN_HEIGHT() - (value[5] + nowImgHeight));
                                }
                            }else if(value[2] + nowImgWidth < AppConstants.getSCREEN_WIDTH() && value[5] > 0){ //移动后超出右 & 上边界
                                if(nowImgHeight < AppConstants.getSCREEN_HEIGHT()){
                                    matrix.postTranslate(AppConstants.getSCREEN_WIDTH() - (value[2] + nowImgWidth),
                                            (AppConstants.getSCREEN_HEIGHT() - nowImgHeight) / 2 - value[5]);
                                }else if(nowImgWidth < AppConstants.getSCREEN_WIDTH()){
                                    matrix.postTranslate((AppConstants.getSCREEN_WIDTH() - nowImgWidth) / 2 - value[2], 0 - value[5]);
                                }else{
                                    matrix.postTranslate(AppConstants.getSCREEN_WIDTH() - (value[2] + nowImgWidth), 0 - value[5]);
                                }
                            }else if(value[2] + nowImgWidth < AppConstants.getSCREEN_WIDTH() &&
                                    value[5] + nowImgHeight < AppConstants.getSCREEN_HEIGHT()){//移动后右边界 和 下边界范围内
                                if(nowImgHeight < AppConstants.getSCREEN_HEIGHT()){
                                    matrix.postTranslate(AppConstants.getSCREEN_WIDTH() - (value[2] + nowImgWidth),
                                            (AppConstants.getSCREEN_HEIGHT() - nowImgHeight) / 2 - value[5]);
                                }else if(nowImgWidth < AppConstants.getSCREEN_WIDTH()){
                                    matrix.postTranslate((AppConstants.getSCREEN_WIDTH() - nowImgWidth) / 2 - value[2], AppConstants.getSCREEN_HEIGHT() - (value[5] + nowImgHeight));
                                }else{
                                    matrix.postTranslate(AppConstants.getSCREEN_WIDTH() - (value[2] + nowImgWidth), AppConstants.getSCREEN_HEIGHT() - (value[5] + nowImgHeight));
                                }
                            }else if(value[2] > 0){//移动后左边界范围内
                                if(nowImgWidth < AppConstants.getSCREEN_WIDTH()){
                                    matrix.postTranslate((AppConstants.getSCREEN_WIDTH() - nowImgWidth) / 2 - value[2], 0);
                                }else if(nowImgHeight < AppConstants.getSCREEN_HEIGHT()){
                                    matrix.postTranslate(0 - value[2], (AppConstants.getSCREEN_HEIGHT() - nowImgHeight) / 2 - value[5]);
                                }else{
                                    matrix.postTranslate(0 - value[2], 0);
                                }
                            }else if(value[2] + nowImgWidth < AppConstants.getSCREEN_WIDTH()){//移动后右边界范围内
                                if(nowImgWidth < AppConstants.getSCREEN_WIDTH()){
                                    matrix.postTranslate((AppConstants.getSCREEN_WIDTH() - nowImgWidth) / 2 - value[2], 0);
                                }else if(nowImgHeight < AppConstants.getSCREEN_HEIGHT()){
                                    matrix.postTranslate(AppConstants.getSCREEN_WIDTH() - (value[2] + nowImgWidth), (AppConstants.getSCREEN_HEIGHT() - nowImgHeight) / 2 - value[5]);
                                }else{
                                    matrix.postTranslate(AppConstants.getSCREEN_WIDTH() - (value[2] + nowImgWidth), 0);
                                }
                            }else if(value[5] > 0){//移动后上边界范围内
                                if(nowImgWidth < AppConstants.getSCREEN_WIDTH()){
                                    matrix.postTranslate(((AppConstants.getSCREEN_WIDTH() - nowImgWidth) / 2) - value[2], 0 - value[5]);
                                }else if(nowImgHeight < AppConstants.getSCREEN_HEIGHT()){
                                    matrix.postTranslate(0, ((AppConstants.getSCREEN_HEIGHT() - nowImgHeight) / 2) - value[5]);
                                }else{
                                    matrix.postTranslate(0, 0 - value[5]);
                                }
                            }else if(value[5] + nowImgHeight < AppConstants.getSCREEN_HEIGHT()){//移动后下边界范围内
                                if(nowImgWidth < AppConstants.getSCREEN_WIDTH()){
                                    matrix.postTranslate(((AppConstants.getSCREEN_WIDTH() - nowImgWidth) / 2) - value[2], AppConstants.getSCREEN_HEIGHT() - (value[5] + nowImgHeight));
                                }else if(nowImgHeight < AppConstants.getSCREEN_HEIGHT()){
                                    matrix.postTranslate(0, ((AppConstants.getSCREEN_HEIGHT() - nowImgHeight) / 2) - value[5]);
                                }else{
                                    matrix.postTranslate(0, AppConstants.getSCREEN_HEIGHT() - (value[5] + nowImgHeight));
                                }
                            }
                            imgView.setImageMatrix(matrix);
                            break;
                    }
                } else if (pointerCount == 2) {
                    // A second finger ends drag mode, so lastPoint is not used until the next
                    // one-finger down.
                    isSingleTouchMode = false;
                    // Only pointers 0 and 1 are read; a third finger does not enter this branch
                    // because pointerCount is then 3.
                    float x1 = event.getX(0);
                    float x2 = event.getX(1);
                    float y1 = event.getY(0);
                    float y2 = event.getY(1);
                    switch (action) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                        // getAction() keeps the pointer index in bits 8 and up, so
                        // ACTION_POINTER_2_DOWN is the same action for pointer index 1. Both index 0
                        // and index 1 are accepted here.
                        case MotionEvent.ACTION_POINTER_2_DOWN:// 第二个触点按下
                            // The baseline for the pinch ratio, taken when the second finger
                            // lands.
                            oldDistance = calculateDistance(x1, y1, x2, y2);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float nowDistance = calculateDistance(x1, y1, x2, y2);
                            // 缩放零界值
                            if (Math.abs(oldDistance - nowDistance) > 10f) {
                                // 两点之间的缩放比例
                                float scale = nowDistance / oldDistance;
                                // Scales by the ratio to the last applied distance, pivoting on
                                // the midpoint: 200 px to 250 px gives 1.25. Changes of 10 px or
                                // less are neither applied nor stored, so a slow pinch builds up
                                // until it passes the threshold.
                                matrix.postScale(scale, scale, (x1 + x2) / 2, (y1 + y2) / 2);
                                oldDistance = nowDistance;
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                        // As with ACTION_POINTER_2_DOWN, ACTION_POINTER_2_UP catches the second
                        // pointer lifting as well as the first.
                        case MotionEvent.ACTION_POINTER_2_UP:
                            //缩小最小值置屏幕居中 缩小放大最大值
                            float[] value2 = new float[9];
                            matrix.getValues(value2);// 缩放只有前两个值变化，m00,m11两个值分别表示缩放比例，中间两个值m01,m10是不变的，位移时只有m02,m12会变化。
                            float nowImgWidth2 = drawableWidth * value2[0];
                            float nowImgHeight2 = drawableHeight * value2[4];
                            // After a finger lifts, an image smaller than the screen on both axes
                            // is enlarged and centred; otherwise it stays as pinched.
                            if(nowImgWidth2 < AppConstants.getSCREEN_WIDTH() && nowImgHeight2 < AppConstants.getSCREEN_HEIGHT()){
                                float x_y2 = 1;
                                if(nowImgWidth2 > nowImgHeight2){
                                    // The longer side picks the factor: 360x200 on 720x1280 is
                                    // wider, so the factor is 720 / 360 = 2, giving 720x400.
                                    x_y2 = AppConstants.getSCREEN_WIDTH() / nowImgWidth2;
                                }else{
                                    x_y2 = AppConstants.getSCREEN_HEIGHT() / nowImgHeight2;
                                }
                                // postScale without a pivot scales about the origin and also
                                // scales the offsets, so the values are read again before
                                // centring.
                                matrix.postScale(x_y2,x_y2);
                                matrix.getValues(value2);
                                nowImgWidth2 = drawableWidth * value2[0];
                                nowImgHeight2 = drawableHeight * value2[4];
                                // Centres the enlarged image: 720x400 gets a top of (1280 - 400) /
                                // 2 = 440.
                                matrix.postTranslate((AppConstants.getSCREEN_WIDTH() - nowImgWidth2) / 2 - value2[2],
                                        (AppConstants.getSCREEN_HEIGHT() - nowImgHeight2) / 2 - value2[5]);
                            }
                    }
                    // Applied on every two-finger event, including moves below the threshold,
                    // where the matrix is unchanged.
                    imgView.setImageMatrix(matrix);
                }
                // Returning true keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
    }
    /**
     * Taps on the photo are accepted and nothing is done with them.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener{
        @Override
        public void onPhotoTap(View view, float x, float y) {
        }
    }
    /**
     * Straight-line distance between the two points: (0, 0) and (30, 40) give 50.
     */
    private float calculateDistance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Replaced each time message 2 runs.
     */
    private PhotoViewAttacher mAttacher;
}
