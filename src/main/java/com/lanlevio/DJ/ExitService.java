/*
 * Keeps a static list of activities so they can be finished together; addActivity appends, and
 * exitApplication walks the list finishing each non-null entry.
 */
package com.lanlevio.DJ;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

public class ExitService {
    
    private static final String TAG            = "ExitService";

    private static ArrayList<Activity> activitylist = new ArrayList<Activity>();

    public static void addActivity(Activity activity){
        // Duplicates are kept, so an activity added twice is finished twice.
        activitylist.add(activity);
    }

    /**
     * 退出应用程序
     * @param context
     */
    public static void exitApplication(Context context){
        for(Activity activity : activitylist){
            if(activity != null){
            	activity.finish();
        		System.gc();
            }
        }
    }
    
    /**
     * 退出（杀死）系统进程
     * @param context
     */
    public static void allexitApp(Context context){
    	exitApplication(context);
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Parses the SDK level from its string form, treating null as 0, which takes the pre-Froyo
        // branch.
        int version = (Build.VERSION.SDK != null) ? Integer.parseInt(Build.VERSION.SDK) : 0;
        if(version < Build.VERSION_CODES.FROYO){
            activityManager.restartPackage(context.getPackageName());
            System.exit(0);
        }else if(version == Build.VERSION_CODES.FROYO){
            activityManager.killBackgroundProcesses(context.getPackageName());
            System.gc();
        }else{
            System.exit(0);
            System.gc();
            Log.d(TAG, "version error, exit system fail!");
        }
    }
}
