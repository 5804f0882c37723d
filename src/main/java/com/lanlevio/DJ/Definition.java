/*
 * Holds app-wide constants and mutable static settings: folder names for saved pictures, music and
 * ringtones, ad unit ids, and display sizes shared through static fields. Its static helpers stand
 * alone: choosing a storage root, reading a stream into bytes with each byte's nibbles swapped,
 * picking a button height from the screen's shorter side, and formatting byte counts and
 * millisecond durations as text.
 */
package com.lanlevio.DJ;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 全局程序类
 * 
 */
public class Definition {
	//本地图片
	public static final String LOCALPIC = "localpic/";
	//本地大图片
	public static final String LOCALBIGPIC = "localbigpic/";	
	/*******************下载内容保存********************/
	public static final String LOCALMUSIC = "localmusic/";
	public static final String DOWNLOADRING = "downloadring/";
	public static final String DOWNLOADPIC = "downloadpic/";
	
	/***************广告位****************************/
	public static final String ads1 = "YOUR_ADMOB_PUBLISHER_ID_1";
	public static final String ads2 = "YOUR_ADMOB_PUBLISHER_ID_2";
	public static final String ads3 = "YOUR_ADMOB_PUBLISHER_ID_3";
	public static final String ads4 = "YOUR_ADMOB_PUBLISHER_ID_4";
	public static final String ads5 = "YOUR_ADMOB_PUBLISHER_ID_5";
	public static final String ads6 = "YOUR_ADMOB_PUBLISHER_ID_6";
	public static final String ads7 = "YOUR_ADMOB_PUBLISHER_ID_7";
	public static final String ads8 = "YOUR_ADMOB_PUBLISHER_ID_8";
	public static final String ads9 = "YOUR_ADMOB_PUBLISHER_ID_6";
	public static final String ads10 = "YOUR_ADMOB_PUBLISHER_ID_1";
	
	public static final String CONTACT_DIRECTORY = "Contact/";    
	public static final String NOTIFICATION_DIRECTORY = "Notification/"; 
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";  
	public static final String RINGTONE_DIRECTORY = "Ringtone/"; 
	
	public static final String imageobjectName = "a1.c";
	public static final String paramObjectName = "wall3";
	public static final String modeInfoName = "modeInfo.txt";
	
	public static boolean singleStatus = false;
	public static int desiredMinimumWidth = 1;
	public static int DesiredMinimumHeight = 1;
	public static String filesDirPath = "";
	/**
	 * Starts as the app's package name; setPACKAGENAME can replace it at run time, and
	 * getPACKAGENAME returns whatever was set last.
	 */
	public static String PACKAGENAME = "com.lanlevio.DJ";
	
	
	
	public static String getPACKAGENAME() {
		return PACKAGENAME;
	}

	public static void setPACKAGENAME(String pACKAGENAME) {
		PACKAGENAME = pACKAGENAME;
	}
	public static String getSDPath(){ 
	           // Defaults to the internal data directory and is replaced only when external
	           // storage reports MEDIA_MOUNTED; any other state, such as read-only or removed,
	           // keeps the data directory.
	           File sdDir = Environment.getDataDirectory(); // like getRoot, when no sd card is mounted
			boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
	           if   (sdCardExist)   
	           {                               
	             sdDir = Environment.getExternalStorageDirectory();//获取根目录 
	           }   
	           return sdDir.toString(); 
	            
	    }
	/**读取整个流，并交换每个字节的高低四位*/
	public static byte[] encodeStream(InputStream is){
		byte[] btBuffer = null;
		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1; the caller's stream is left open.
			for(int n; (n = is.read(b)) != -1;){
				out.write(b, 0, n);
			}
			btBuffer = out.toByteArray();
			out.close();
			
			
			int iIndex = 0;
			byte tmpByte = 0;
			// Swaps the high and low four bits of each byte in place, e.g. 0x3A becomes 0xA3;
			// applying the swap twice restores the input.
			for(iIndex = 0; iIndex < btBuffer.length; iIndex++){
				tmpByte = btBuffer[iIndex];
				// Masking with 0xf0 works on the int value, so the sign bits of a negative byte
				// never reach the low nibble: byte 0xA3 gives 0x30 | 0x0A = 0x3A.
				btBuffer[iIndex] = (byte)(((tmpByte & 0x0000000f) << 4 | ((tmpByte & 0x000000f0) >> 4 ) & 0x0000000f));
			}
			
			
			
		}catch(Exception ex){
			// On a read failure the method returns null, since btBuffer is only assigned once the
			// whole stream has been read.
			ex.printStackTrace();
		}
		return btBuffer;
	}
	
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;
	public static void setDisplay(int iWidth, int iHeight){
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		
		int iMinDisplay = 0;
		// Buttons are sized from the shorter screen side, so 480x800 and 800x480 both give 70.
		if(iDisplayWidth >= iDisplayHeight){
			iMinDisplay = iDisplayHeight;
		}else{
			iMinDisplay = iDisplayWidth;
		}
		
		switch(iMinDisplay){
		case 240:
			iButtonHeight = 20;
			break;
		case 320:
			iButtonHeight = 45;
			break;
		case 480:
			iButtonHeight = 70;
			break;
		case 1280:
			iButtonHeight = 70;
			break;
		// Any other size, such as 720 from a 720x1280 screen, falls back to 50; the 1280 case
		// needs the shorter side to be exactly 1280.
		default:
			iButtonHeight = 50;
			break;
		}
	}
	
	/**
	 * FormatFileSize 单位换算，如3B，3KB，3.00MB，3.00GB
	 */
	public static String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		String szTemp = "";
		DecimalFormat formatter = new DecimalFormat("0.00");
		if (iSize < 1024) {
			szTemp = iSize + "B";
		} else if (iSize<(1024*1024)) {
			// Integer division truncates kilobytes: 1536 bytes gives 1KB, not 1.5KB.
			iSize = iSize / 1024;
			szTemp = iSize + "KB";
		} else if (iSize<(1024*1024*1024)) {
			// Megabytes and gigabytes keep two decimals: 1572864 bytes gives 1.50MB.
			double fSpeed = iSize / (1024.0 * 1024.0);
			szTemp = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = iSize / (1024.0 * 1024.0 * 1024.00);
			szTemp = formatter.format(fSpeed) + "GB";
		}
		return szTemp;
	}
	
	public static String FormatTime(int time){
		//毫秒转为秒
		int i = time / 1000;
		//秒转分钟
		int j = i / 60;
		//分钟转小时
		int k = j / 60;
		// Output is minutes within the hour and seconds: 3,725,000 ms gives i=3725, j=62, k=1,
		// then 02:05, since k is not printed.
		i %= 60;
		j %= 60;
		return String.format("%02d:%02d", j, i);
	}
	
	/**
	    * 获取SD卡根目录或data数据目录
	    */
	   public static String getRoot() {
	       // Same choice as getSDPath, but returns the absolute path.
	       String
	       s = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
	        Environment.getExternalStorageDirectory().getAbsolutePath() :Environment.getDataDirectory().getAbsolutePath();
	        return s;
	   }

}
