/*
 * Turns the app's push broadcast into an activity launch that carries the pushed "model"
 * parcelable and a PUSH=true extra. checkAppRun decides the route. If a task whose top and base
 * activities both belong to this application exists, MainActivity is brought forward. Otherwise
 * the welcome activity is started the way the launcher would start it. Broadcasts with any other
 * action are ignored.
 */
package com.ixvitia.app.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.activity.MainActivity;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Action that onReceive accepts; a broadcast with any other action does nothing.
     */
    public static String INTENT_PUSH = "com.ixvitia.app.push";
    @Override
    public void onReceive(Context context, Intent intent) {

        if (INTENT_PUSH.equals(intent.getAction())) {
            if(checkAppRun(context)){
                Intent startIntent = new Intent();
                // The cast picks the putExtra(String, Parcelable) overload for the generic result
                // of getParcelableExtra.
                startIntent.putExtra("model", (Parcelable) intent.getParcelableExtra("model"));
                startIntent.putExtra("PUSH", true);
                startIntent.setClass(context, MainActivity.class);
                // NEW_TASK is needed to start an activity from a receiver's non-activity context;
                // CLEAR_TOP drops any activities above an existing MainActivity.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(startIntent);
            }else{
                Intent startIntent = new Intent();
                startIntent.putExtra("model", (Parcelable) intent.getParcelableExtra("model"));
                startIntent.putExtra("PUSH", true);
                // MAIN plus LAUNCHER makes this a launcher-style cold start of the component named
                // below.
                startIntent.setAction(Intent.ACTION_MAIN);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName("com.ixvitia.schoolunionpurchase", "com.ixvitia.app.activity.WelComeActivity");
                startIntent.setComponent(cn);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startIntent);
            }

        }
    }

    /**
     * Scans the running tasks and returns true at the first task whose top and base activity
     * packages both equal the application's package name. It returns false when no task matches,
     * including when the list is empty.
     */
    private boolean checkAppRun(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos)
        {
            if (runningTaskInfo.topActivity.getPackageName().equals(XLGApplication.getInstance().getPackageName()) && runningTaskInfo.baseActivity.getPackageName().equals(XLGApplication.getInstance().getPackageName()))
            {
                return true;
            }
        }
        return false;
    }
}
