/*
 * Runs the launcher activity's start-up in a fixed order. onCreate stores the instance in the
 * static field first, so getContext works for anything called afterwards. It then starts crash
 * handling with the project name and the installed version name. Only after that does it register
 * the order listener and tell SdkLua the SDK is ready.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.netease.androidcrashhandler.CrashHunterAdapter;
import com.netease.ntunisdk.base.SdkMgr;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.OrderCheckListener;
import org.cocos2dx.utils.SdkLua;

/**
 * The launcher activity. It starts the crash handler, registers the order listener with the SDK,
 * builds SdkLua, and hands its lifecycle, activity results and permission results on to SdkLua.
 */
public class AppActivity extends Cocos2dxActivity {
    /** The project name that crash reports and the echoes log carry. */
    private static final String PROJECT = "h18na";

    /**
     * Set in onCreate and never cleared in this class, so it keeps pointing at the last created
     * activity even after onDestroy.
     */
    public static AppActivity activity;

    public static AppActivity getContext() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The last argument is passed as an empty string.
        CrashHunterAdapter.startCrashHandle(this, PROJECT, getVersionName(), "");
        SdkMgr.getInst().setOrderCheckListener(OrderCheckListener.getInstance(), 2);
        SdkLua.getInst().onSdkMgrInitOK();
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that can't be found gives an empty version name rather than an exception.
            return "";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkLua.getInst().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkLua.getInst().onResume();
    }

    @Override
    protected void onDestroy() {
        // SdkLua is told before the superclass tears down, whereas on pause and resume the
        // superclass goes first.
        SdkLua.getInst().onDestrpy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkLua.getInst().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkLua.getInst().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
