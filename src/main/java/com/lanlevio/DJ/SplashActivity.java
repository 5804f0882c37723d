/*
 * Shows a splash screen while it prepares the app, then opens the main screen. On creation it
 * stores the package name, screen size and wallpaper size in Definition. It compares the installed
 * version name with a stored PackageInfos object to set an update flag, and checks the device
 * model against a comma-separated asset list. It then creates working folders on external storage
 * under the package name and copies three asset folders into them. A Handler then waits 3000 ms
 * before launching the main screen. getPermission must run first, because the folder paths are
 * built from the pkgName it sets.
 */
package com.lanlevio.DJ;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

import com.lanlevio.DJ.util.FileUtil;
import com.lanlevio.DJ.util.PackageInfos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds between the end of onCreate and the call to startMainActivity.
	 */
	private static final int SPLASH_TIME = 3000;
	/**
	 * Set by getPermission, which onCreate calls before building the storage paths; stays
	 * unchanged if the package lookup fails.
	 */
	public static String pkgName;
	PackageInfo info;
	PackageInfos pkgObj;
	
	  /**
	   * Asset folder names; onCreate copies them into localpic, localbigpic and localmusic
	   * respectively.
	   */
	  String assetpic="assentpic";
	  String assetbigpic="assentbigpic";
	  String assetmusic="assentmusic";
	
	private void startMainActivity() {
		// Hides the indeterminate progress indicator that onCreate turned on just before
		// scheduling this call.
		setProgressBarVisibility(false);
		
		final DisplayMetrics dm= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);
		
		String strPackagename = getPackageName();
		 // The main screen is found by an action built from the package name, e.g. com.lanlevio.DJ
		 // gives com.lanlevio.DJ.action.ACTION_MAIN.
		 String strAction = strPackagename + ".action.ACTION_MAIN";
		 Intent intent = new Intent(strAction);
		 startActivity(intent);
		// Finishing removes the splash from the back stack, so pressing Back on the main screen
		// does not return here.
		finish();
	}
	
	
	private void InitPkgInfo()
	{
		// updateStatus becomes true on first run (no stored object) or when the version name
		// differs, ignoring case, and false otherwise. For example, stored "1.0" and installed
		// "1.1" gives true and stores "1.1". Any exception skips the save, but InitModel still
		// runs afterwards.
		try{
			pkgObj=PackageInfos.getShareAdObject();
			PackageManager mgr= getPackageManager();
			String newVer=mgr.getPackageInfo(getPackageName(),0).versionName;
			if(pkgObj==null)
			{	pkgObj=new PackageInfos();
				pkgObj.updateStatus=true;
				pkgObj.pkgVersion=newVer;
				PackageInfos.SetShareADObject(pkgObj);
			}else if(pkgObj.pkgVersion.equalsIgnoreCase(newVer)==false)
			{
				pkgObj.updateStatus=true;
				pkgObj.pkgVersion=newVer;
			}else
			{
				pkgObj.updateStatus=false;
			}
			PackageInfos.SaveShareADObject();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		InitModel();
	}
	
	// Sets single status when the device model matches an entry listed in modeInfo.txt
	private void InitModel()
	{
		try 
		{
			// The asset bytes are decoded with the platform default charset and split on commas
			// into model fragments.
			byte[] btBuffer=Definition.encodeStream(getAssets().open("modeInfo.txt"));
			String strBuffer=new String(btBuffer);
			String[] modeArray=strBuffer.split(",");
			 String model=Build.MODEL;
			 for(int k=0;k<modeArray.length;k++)
			 {
				 // This is a substring test, so an entry "X1" matches a model "ABC-X1 Pro". An
				 // empty entry matches any model. The flag is only ever set to true here, never
				 // cleared.
				 if(-1!=model.indexOf(modeArray[k]))
				 {
					 Definition.singleStatus=true;
					 break;
				 }
			 }
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void getPermission(Context context) {
		PackageManager mPackageManager = context.getPackageManager();
		try {
			PackageInfo mPackInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
			pkgName = mPackInfo.packageName;
			Definition.setPACKAGENAME(pkgName);
			// A NameNotFoundException from either lookup is logged, and startup continues.
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
			String[] arrayOfString = mPackageInfo.requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPermission(this);
		InitPkgInfo();
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		WallpaperManager wallpaperManager= WallpaperManager.getInstance(this);
		// The wallpaper's desired size is stored for other screens to read.
		Definition.desiredMinimumWidth=wallpaperManager.getDesiredMinimumWidth();
		Definition.DesiredMinimumHeight=wallpaperManager.getDesiredMinimumHeight();
		
		// A failure creating folders is only logged, and the asset copies below still run.
		try {
			FileUtil.createFolders(Definition.getSDPath() + "/"	+ pkgName + "/localpic/");
			FileUtil.createFolders(Definition.getSDPath() + "/"	+ pkgName + "/localbigpic/");
			FileUtil.createFolders(Definition.getSDPath() + "/"	+ pkgName + "/localmusic/");
			FileUtil.createFolders(Definition.getSDPath() + "/"	+ pkgName + "/downloadpic/");
			FileUtil.createFolders(Definition.getSDPath() + "/"	+ pkgName + "/downloadring/");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		 String  picdir= Definition.getSDPath() + "/"	+ pkgName + "/localpic/";
		 String  musicdir= Definition.getSDPath() + "/"	+ pkgName + "/localmusic/";
		 String  picbigdir= Definition.getSDPath() + "/"	+ pkgName + "/localbigpic/";
		
		 // Each call overwrites files of the same name that earlier launches left in the target
		 // folder.
		 CopyAssets( assetpic,picdir);
		 CopyAssets( assetmusic,musicdir);
		 CopyAssets( assetbigpic,picbigdir);
		
		setProgressBarVisibility(true);
		// The Handler is created on the main thread, so run() executes on the UI thread once
		// SPLASH_TIME has passed.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				startMainActivity();
			}
		}, SPLASH_TIME);
	}

	
	
	
	/**
	 * Recursively mirrors an asset folder into a directory, e.g. asset "assentpic/a.jpg" goes to
	 * picdir + "a.jpg". If the asset listing fails, the method returns without copying anything.
	 */
	private void CopyAssets(String mAssetsBase,String mWorkingPathBase)
	{
		System.out.println("-------有没有进行拷贝-----："+ mAssetsBase + "--dir--:" + mWorkingPathBase);
		String [] files = null;
		
		try {
			
			files = getResources().getAssets().list(mAssetsBase);
		} catch (IOException e1) {
			
			return ;
		}
		File mWorkingPath = new File(mWorkingPathBase);
		
		// if this directory does not exits, make one.
		if (!mWorkingPath.exists())
		{
		   if (!mWorkingPath.mkdirs())
		   {
		    
		   }
		}
		
		for (int i = 0; i < files.length; i++)
		{   
			String fileName=files[i];
			// entries containing '.' are treated as files, the rest as folders
		   try
		   {
			   if (fileName.contains("."))
			   {
			    File outFile = new File(mWorkingPath, fileName);
			    
			    // The existing file is removed before the new copy is written.
			    if( outFile.exists())
			    	outFile.delete();
			    
			    InputStream in = null;
			    // An empty base means the asset root, where names must not carry a leading slash.
			    if (mAssetsBase.length() != 0)    
			         in = getAssets().open(mAssetsBase + "/" + fileName); 
			       else
			         in = getAssets().open(fileName); 
			    OutputStream out = null;
			    out = new FileOutputStream(outFile);
			    // Transfer bytes from in to out
			    byte[] buf = new byte[1024];
			    int len;
			    // read returns -1 at end of stream, so the loop copies in chunks of up to 1024
			    // bytes until then.
			    while ((len = in.read(buf)) > 0) 
			     out.write(buf, 0, len);
			    in.close();
			    out.close();
			   }
			   else
			   {  
				   // A subfolder is copied by recursing with both the asset path and the
				   // destination path extended by its name.
				   if (mAssetsBase.length() == 0)    
					      CopyAssets(fileName, mWorkingPathBase + fileName + "/");
					     
					     else
					      CopyAssets(mAssetsBase + "/" + fileName, 
					                      mWorkingPathBase + "/" + fileName + "/");
				   
			   }   
		   } catch (FileNotFoundException e) {
			   // A failure on one entry is logged, and the loop moves on to the next entry.
			   e.printStackTrace();
			  
		   } catch (IOException e) {
			   e.printStackTrace();
		   }
		
		}
	}
}
