package org.cocos2dx.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts the app: its launch intent is started in a new, cleared task.
 */
public class RestartAPPTool {
    public static void restartAPP(Context context) {
        restartAPP(context, 1);
    }

    /**
     * The current process is killed afterwards unless killProcess is 0.
     */
    public static void restartAPP(Context context, int killProcess) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (killProcess != 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static void restartPackage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(context.getPackageName());
    }
}
