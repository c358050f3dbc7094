/*
 * Drives one full activity lifecycle and checks each hand-off. After setup it expects getContext
 * to return the activity, battery and connectivity receivers to be registered, and an error post
 * to succeed. It then checks the Lua results of an order check, an extend call, and activity and
 * permission results. Last, it expects pause, resume and destroy to produce the video log lines,
 * and destroy to remove both receivers.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import org.cocos2dx.utils.NgVoiceCallBackListener;
import org.cocos2dx.utils.OrderCheckListener;
import org.cocos2dx.utils.SdkLua;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.netease.androidcrashhandler.CrashHunterAdapter;

/**
 * The start; alone in its class, as it needs the first start of the process. It prints all that the
 * app logs, so that run alone (mvn -B test -Dtest=StartTest) it shows the app starting.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startSetsTheAppGoingAndHandsItsLifecycleToSdkLua() {
        // Sends every log line to standard output as well as to the shadow log that the checks
        // read.
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> controller = start();
        AppActivity activity = controller.get();
        assertSame(activity, AppActivity.getContext());
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertTrue(CrashHunterAdapter.postOtherError("start", "crash handler on"));

        // Handle 1 is set before the check, so its result reaches Lua as a call on 1 that lua(1)
        // can find.
        OrderCheckListener.setOrderCheckDoneFunc(1);
        OrderCheckListener.ntCheckOrder("pid", 1, "desc", "USD");
        assertTrue(lua(1).contains("\"pid\":\"pid\""));
        SdkLua.ntExtendFunc("{\"methodId\":\"ping\"}");
        assertEquals("{\"methodId\":\"ping\"}", lua("ExtendFunc_Callback"));

        NgVoiceCallBackListener.setOnRequestPermissionsFunc(2);
        // A result carrying the record-audio request code answers the permissions handle with
        // success true.
        activity.onActivityResult(SdkLua.recordAudioRequestCode, 0, null);
        assertEquals("{\"success\":\"true\"}", lua(2));
        SdkLua.setOnRequestPermissionsRequestCallback(3);
        // Request code 9 with its one permission denied must come back as success false, with the
        // code echoed.
        activity.onRequestPermissionsResult(9, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("{\"requestCode\":9,\"success\":\"false\"}", lua(3));

        assertFalse(SdkLua.isSupportMediaCodec());
        controller.pause().resume();
        assertTrue(logged("IjkMediaPlayer", "pauseVideoDisplay"));
        assertTrue(logged("IjkMediaPlayer", "resumeVideoDisplay"));
        // Destroy must also unregister both receivers that the start registered.
        controller.pause().stop().destroy();
        assertTrue(logged("IjkMediaPlayer", "release"));
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }
}
