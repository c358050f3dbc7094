/*
 * Exercises SdkLua's device and system calls under Robolectric. It covers screen ratio and notch
 * detection, runtime permissions, vibration, calendar inserts, opening other apps, a log token
 * read from a content provider, restarting the app, and manifest entries. Tests change what the
 * shadows report and then check the bridge's answers, the intents recorded as started, or the
 * payloads sent to Lua handles. The shadows changed include the manufacturer, system features,
 * granted permissions, resolvable intents and a registered provider. LogTokenProvider is a small
 * provider that answers queries, registered by one test under the authority the bridge reads.
 */
package org.cocos2dx.utils;

import static org.cocos2dx.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

/** SdkLua over the device and the system. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {
    /**
     * Camera serves as the sample runtime permission.
     */
    private static final String CAMERA = Manifest.permission.CAMERA;

    @Test
    public void screenFactsFollowTheDeviceAndItsMaker() {
        AppActivity activity = launch();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The ratio is width over height in pixels, compared with a small tolerance as a float.
        assertEquals(metrics.widthPixels / (float) metrics.heightPixels, SdkLua.getRatio(), 0.0001f);
        assertFalse(SdkLua.isNotchDevice());
        assertEquals(0, SdkLua.getNotchHeight());
        // The manufacturer alone matches the trademark check but gives no notch. Once the OPPO
        // notch feature is also present, the height equals the status bar height.
        ShadowBuild.setManufacturer("OPPO");
        assertTrue(SdkLua.isTrademarkDevice("oppo"));
        assertEquals(0, SdkLua.getNotchHeight());
        shadowOf(app().getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(SdkLua.getNotchHeight() > 0);
        assertEquals(NotchUtil.getStatusBarHeight(activity), SdkLua.getNotchHeight());
    }

    @Test
    public void permissionsAreCheckedRequestedAndAnswered() {
        AppActivity activity = launch();
        assertFalse(SdkLua.checkPermissionGranted(CAMERA));
        assertFalse(SdkLua.checkShouldShowExplain(CAMERA));
        // Without READ_PHONE_STATE, the IMEI call answers 0 and requests that permission with
        // REQUEST_READ_PHONE_STATE.
        assertEquals("0", SdkLua.getMobileIMEI());
        assertEquals(SdkLua.REQUEST_READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestCode);
        SdkLua.setOnRequestPermissionsRequestCallback(61);
        // Request code 7 is passed through and comes back in the Lua answer after the grant.
        SdkLua.requestPermission(CAMERA, 7);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(request.requestedPermissions));
        shadowOf(app()).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(7, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("{\"requestCode\":7,\"success\":\"true\"}", lua(61));
        assertTrue(SdkLua.checkPermissionGranted(CAMERA));

        SdkLua.SetEnableRequestScardPermission(1);
        assertEquals(1, SdkLua.getPropInt("ENABLE_REQUEST_SDCARD_PERMISSION"));
        // Settings opens the app details page for this package.
        SdkLua.OpenSystemSetting();
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:com.netease.tjglobal"), settings.getData());
    }

    @Test
    public void permissionResultIsTrueOnlyWhenAllAreGrantedAndSkipsHandleZero() {
        AppActivity activity = launch();
        String[] both = {CAMERA, Manifest.permission.RECORD_AUDIO};
        // With handle 0, results still arrive but nothing is sent.
        SdkLua.setOnRequestPermissionsRequestCallback(0);
        activity.onRequestPermissionsResult(8, both, new int[]{0, 0});
        assertTrue(lua().isEmpty());
        SdkLua.setOnRequestPermissionsRequestCallback(62);
        // One denial among two permissions makes success false.
        activity.onRequestPermissionsResult(8, both, new int[]{0, PackageManager.PERMISSION_DENIED});
        assertEquals("{\"requestCode\":8,\"success\":\"false\"}", lua(62));
        // An empty result is also reported as false, giving two payloads in all.
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        assertEquals(2, lua().size());
        assertEquals("{\"requestCode\":8,\"success\":\"false\"}", lua(62));
    }

    @Test
    public void vibrates() {
        launch();
        SdkLua.Vibrate(300);
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void calendarInsertCarriesTimesTitleAndDescription() {
        launch();
        // Month 11 is compared against GregorianCalendar's zero-based month, December, so the
        // bridge must pass the month on as given.
        SdkLua.ntOpenCalendar("{\"startYear\":2027,\"startMonth\":11,\"startDay\":25,\"startHour\":9,\"startMinute\":30,"
                + "\"endYear\":2027,\"endMonth\":11,\"endDay\":25,\"endHour\":11,\"endMinute\":0,"
                + "\"alarmTitle\":\"Raid\",\"alarmDesc\":\"Guild raid\"}");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        assertEquals(new GregorianCalendar(2027, 11, 25, 9, 30).getTimeInMillis(),
                intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(new GregorianCalendar(2027, 11, 25, 11, 0).getTimeInMillis(),
                intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Raid", intent.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Guild raid", intent.getStringExtra(CalendarContract.Events.DESCRIPTION));
    }

    @Test
    public void uuAppOpensOnlyWhenAnAppHandlesTheUri() {
        launch();
        // With nothing resolving the uu URI, the call answers 0 and starts nothing. Once a handler
        // is registered, it answers 1 and starts an intent carrying that URI.
        assertEquals(0, SdkLua.OpenUUAppWithUri("uu://open?game=1"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.uu.app";
        handler.activityInfo.name = "com.uu.app.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("uu://open?game=1")), handler);
        assertEquals(1, SdkLua.OpenUUAppWithUri("uu://open?game=1"));
        assertEquals(Uri.parse("uu://open?game=1"), shadowOf(app()).getNextStartedActivity().getData());
    }

    /**
     * Provider with a single logToken column; only query returns data, and the other methods
     * answer null or 0.
     */
    public static class LogTokenProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Two rows, so the test can tell that the last row is the one read.
            MatrixCursor cursor = new MatrixCursor(new String[]{"logToken"});
            cursor.addRow(new Object[]{"older"});
            cursor.addRow(new Object[]{"newest"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void logTokenIsTheLastRowOfTheProvider() {
        launch();
        // Before the provider is registered, the token is empty.
        assertEquals("", SdkLua.getDaShenLogToken());
        Robolectric.setupContentProvider(LogTokenProvider.class, "com.netease.gl.core.ipc.glprovider");
        assertEquals("newest", SdkLua.getDaShenLogToken());
    }

    @Test
    public void restartStartsTheLauncherInACleanTaskAndKillsUnlessAskedNot() {
        launch();
        // Clears earlier kill records, so the first check sees only this test's restarts.
        ShadowProcess.clearKilledProcesses();
        // Argument 0 restarts without killing the process; the no-argument form also kills it.
        SdkLua.restartAPP(0);
        Intent restart = shadowOf(app()).getNextStartedActivity();
        assertEquals(new ComponentName(app(), AppActivity.class), restart.getComponent());
        // Only these two flags are masked, so other flags on the intent do not affect the check.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, restart.getFlags() & flags);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        SdkLua.restartAPP();
        assertNotNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // restartPackage is expected to kill this package's background processes through the
        // ActivityManager.
        SdkLua.restartPackage(app());
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.netease.tjglobal", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void weChatEntryStartsFromItsDeclaredName() throws Exception {
        // Resolved from the manifest by explicit class name. The activity must be exported and,
        // built from that intent, must not finish at once.
        Intent intent = new Intent().setClassName("com.netease.tjglobal", "com.netease.tjglobal.wxapi.WXEntryActivity");
        ResolveInfo entry = app().getPackageManager().resolveActivity(intent, 0);
        assertTrue(entry.activityInfo.exported);
        Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
        assertFalse(Robolectric.buildActivity(type, intent).setup().get().isFinishing());
    }

    @Test
    public void manifestDeclaresAndUsesThePushPermission() throws Exception {
        PackageManager pm = app().getPackageManager();
        // The push permission must be both declared and requested by the package.
        String push = com.netease.tjglobal.Manifest.permission.ngpush;
        assertEquals(push, pm.getPermissionInfo(push, 0).name);
        String[] used = pm.getPackageInfo("com.netease.tjglobal", PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(used).contains(push));
    }
}
