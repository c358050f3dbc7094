/*
 * Launches once, then fills the shadow activity service's memory info and the Android ID. It
 * checks each SdkLua device query against those values or against Build. The battery checks
 * broadcast a level and scale, run the main looper so the receiver sees them, then read back the
 * percentage.
 */
package org.cocos2dx.utils;

import static org.cocos2dx.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device info; alone in its class, as the battery level comes through the receiver of the first start. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void deviceFactsComeFromTheDevice() throws Exception {
        launch();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 MB total and 1024 MB free; the checks below expect the values in megabytes.
        memory.totalMem = 4096L * 1024 * 1024;
        memory.availMem = 1024L * 1024 * 1024;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "udid-1");

        assertEquals(Build.MODEL, SdkLua.getMobileModel());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, SdkLua.getMobileModel2());
        assertEquals("udid-1", SdkLua.getDeviceUDID());
        assertEquals("com.netease.tjglobal", SdkLua.getAppPackageName());
        assertTrue(SdkLua.isNetworkAvailable());
        assertFalse(SdkLua.isWifiConnect());
        JSONObject size = new JSONObject(SdkLua.getDeviceSize());
        assertTrue(size.getInt("width") > 0 && size.getInt("height") > 0);
        assertEquals(4096f, SdkLua.getPhysicalMemory(), 0f);
        assertEquals(1024f, SdkLua.getAvailableMemory(), 0f);
        // Every supported ABI joined by semicolons, with one trailing semicolon.
        assertEquals(String.join(";", Build.SUPPORTED_ABIS) + ";", SdkLua.getABI());
        assertTrue(SdkLua.isNewAndroidOS());

        // Level 45 of scale 50 must read as 45 * 100 / 50 = 90 percent; idle lets the receiver run
        // first.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        idle();
        assertEquals(90, SdkLua.getBattery());
        // A scale of 0 must read as -1.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 0));
        idle();
        assertEquals(-1, SdkLua.getBattery());
    }
}
