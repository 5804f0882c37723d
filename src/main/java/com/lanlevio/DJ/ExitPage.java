/*
 * Exit screen: with a network connection it loads a full-screen interstitial ad and shows it as
 * soon as it arrives, and closing the ad finishes every activity registered in ExitService. With
 * no network, or when the ad fails to load, it instead shows a dialog offering to quit or to rate
 * the app on the market.
 */
package com.lanlevio.DJ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanlevio.DJ.util.WifiUtil;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class ExitPage extends Activity implements AdListener{
	private InterstitialAd interstitial;
	private static final String LOG_TAG = "ExitPage";
	Boolean bConn;
	long temptime = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);
		System.out.println("shifoutiaozhuangguolai");        		
		bConn = WifiUtil.isNetworkAvailable(ExitPage.this);
		// Without a network there is no ad to wait for, so the rate-or-quit dialog appears at
		// once.
		if(!bConn){quitSystem();}
		else
		{

			System.out.println("shifoutiaozhuangguolai");     
		// Create the interstitial
    		interstitial = new InterstitialAd(this, Definition.ads1);

    		// Create ad request
    		AdRequest adRequest = new AdRequest();
    	
    		// Begin loading your interstitial
    		interstitial.loadAd(adRequest);
    		
    		// Set Ad Listener to use the callbacks below
    		interstitial.setAdListener(this);
  		temptime = System.currentTimeMillis();
		}
	}
	@Override
	public void onReceiveAd(Ad ad) {
		// Only the interstitial created in onCreate is shown; callbacks for any other Ad are
		// ignored.
		if (ad == interstitial) {
    		interstitial.show();
   		}
	}
	@Override
	public void onDismissScreen(Ad ad) {
		// Closing the ad ends the whole app: every registered activity is finished, then this one.
		ExitService.exitApplication(ExitPage.this);
        finish();
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		quitSystem();
		
	}
	@Override
	public void onLeaveApplication(Ad ad) {
	}
	@Override
	public void onPresentScreen(Ad ad) {
		
	}
	/**
     * 退出程序
     */
    public void quitSystem()
    {
    	getPackageManager();
    	final String       packagename = getPackageName();//获取当前应用的包名
        new AlertDialog.Builder(ExitPage.this)
        .setTitle(getResources().getString(R.string.alert_tip_title))
        .setMessage(getResources().getString(R.string.txt_rate))            
        .setPositiveButton(getResources().getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener()
        { 
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	ExitService.exitApplication(ExitPage.this);
                finish();
            }
        })
        .setNegativeButton(getResources().getString(R.string.btn_rate), new DialogInterface.OnClickListener()
        { 
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	//调转到Market评论。market://details?id=包名(市场地址)
            	Intent  intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));
            	ExitPage.this.startActivity(intent);
            	finish();
            }
        })
        .show();
    }
    @Override
    public void onBackPressed() {
       // Back skips the ad and the dialog: registered activities finish and System.exit ends the
       // process.
       ExitService.exitApplication(ExitPage.this);
	   finish();
	   System.exit(0);
      
		
	}
}
