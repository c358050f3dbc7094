/*
 * Detects whether the screen has a cutout (notch) and estimates its height. On API 28 and up,
 * isNotchDevice reads the DisplayCutout from the root window insets of AppActivity.activity. Below
 * API 28 it picks a manufacturer-specific probe by comparing Build.MANUFACTURER
 * case-insensitively. Probes use reflection into a vendor class, PackageManager system features,
 * or platform resources, and the reflective ones swallow every exception and report false.
 * getNotchHeight relies only on the size helpers, several of which take the status bar height as
 * the notch height.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.lua.AppActivity;

public class NotchUtil {
    /**
     * Looks the platform dimen up by name. getIdentifier returns 0 when it is absent, which leaves
     * the height at 0 pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Case-insensitive match against Build.MANUFACTURER. A null trademark throws
     * NullPointerException.
     */
    public static boolean isTrademarkDevice(String trademark) { // 判断是否为指定商标
        boolean ret = false;
        if (trademark.toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) {
            ret = true;
        }
        return ret;
    }

    /**
     * The context argument is used only by the pre-API-28 probes. The API 28 branch reads
     * AppActivity.activity, whose decor view must be attached to a window; otherwise
     * getRootWindowInsets returns null and the result is false.
     */
    public static boolean isNotchDevice(Context context) {//判断设备是否是刘海屏
        boolean notch = false;
        if (Build.VERSION.SDK_INT >= 28){
            Log.i("Notch", " ANDROID P");
            WindowInsets windowInsets = AppActivity.activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    // Any bounding rectangle means a cutout. An empty list means the display
                    // reports none.
                    if (rects != null && rects.size() > 0) {
                        Log.i("Notch", "ANDROID P return true");
                        return true;
                    }
                }
            }
            Log.i("Notch", "ANDROID P return false");
        }else{
            Log.i("Notch MANUFACTURER", Build.MANUFACTURER.toLowerCase());
            // Each literal is lowercased before comparing, so mixed-case literals still match the
            // lowercased manufacturer. A manufacturer with no branch leaves notch false.
            if ("huawei".toLowerCase().equals(Build.MANUFACTURER.toLowerCase()) || "honor".toLowerCase().equals(Build.MANUFACTURER.toLowerCase()))// 1. 厂商类
                notch = hasHwNotch(context);
            else if ("oppo".toLowerCase().equals(Build.MANUFACTURER.toLowerCase()))  // oppo
                notch = hasOppoNotch(context);
            else if ("vivo".toLowerCase().equals(Build.MANUFACTURER.toLowerCase()))  // vivo
                notch = hasVivoNotch(context);
            else if ("xiaomi".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) //xiaomi
                notch = hasXiaomiNotch(context);
            else if ("smartisan".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) //smartisan
                notch = hasSmartisanNotch(context);
            else if ("meizu".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) //meizu
                notch = hasMeizuNotch(context);
            else if ("onePlus".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) //oneplus
                notch = hasOnePlusNotch(context);
            else if ("samsung".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) //samsung
                notch = hasSamsungNotch(context);
            else if ("lenovo".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())) //lenovo
                notch = hasLenovoNotch(context);
        }
        return notch;
    }

    /**
     * context must be an Activity or the cast throws ClassCastException. The result is width over
     * height of the default display, e.g. 1080 / 2340 ≈ 0.46 in portrait and 2340 / 1080 ≈ 2.17 in
     * landscape.
     */
    public  static float getRatio(Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float width = metrics.widthPixels;
        float height = metrics.heightPixels;
        float ratio = width / height;
        return ratio;
    }
    /**
     * These are separate ifs rather than else-if, but Build.MANUFACTURER matches at most one, so
     * at most one size helper runs. The API level is never checked here, and any manufacturer
     * outside these four checks gets 0.
     */
    public static int getNotchHeight(Context context) {
        int ret[] = new int[]{0, 0}; //ret[0] width, ret[1] height
        if ("huawei".toLowerCase().equals(Build.MANUFACTURER.toLowerCase()) || "honor".toLowerCase().equals(Build.MANUFACTURER.toLowerCase()))
            ret = getHwNotchSize(context);
        if ("oppo".toLowerCase().equals(Build.MANUFACTURER.toLowerCase()))
            ret = getOppoNotchSize(context);
        if ("vivo".toLowerCase().equals(Build.MANUFACTURER.toLowerCase()))
            ret = getVivoNotchSize(context);
        if ("xiaomi".toLowerCase().equals(Build.MANUFACTURER.toLowerCase()))
            ret = getXiaomiNotchSize(context);
        // Index 1 holds the height. The length check guards against a reflective call returning a
        // shorter array.
        return ret.length > 1 ? ret[1] : 0;
    }

    /**
     * 1. 华为刘海屏判断
     */
    public static boolean hasHwNotch(Context context) {
        boolean ret = false;
        // Loads the vendor class through the app's class loader and invokes its static no-argument
        // method; the Class object passed to invoke is ignored for a static method. Where the
        // class is absent, loadClass throws and ret stays false.
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Log.i("Notch","has no notch");
        } finally {
            Log.i("Notch", "Hw revert ret: " + ret);
            return ret;
        }
    }

    public static int[] getHwNotchSize(Context context) {
        int ret[] = new int[]{0, 0}; //ret[0] width, ret[1] height
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The vendor call is expected to return {width, height}. Any failure keeps the {0, 0}
            // default through the return in finally.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Log.i("Notch","has no notch hua wei");
        } finally {
            return ret;
        }
    }
    /**
     * 2. OPPO刘海屏判断
     */

    public static boolean hasOppoNotch(Context context) {
        // The presence of a named system feature flag is the whole test; no reflection is
        // involved.
        boolean ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Log.i("Notch", "oppo revert ret: " + ret);
        return ret;
    }

    public static int[] getOppoNotchSize(Context context) {
        int ret[] = new int[]{0, 0}; //ret[0] width, ret[1] height
        if (hasOppoNotch(context)) {
            // No width or exact height is queried; the notch height is taken as the status bar
            // height, e.g. 80 px gives {0, 80}.
            ret[1] = getStatusBarHeight(context);
        }
        return ret;
    }

    /**
     * 3. VIVO刘海屏判断
     */

    public static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Invokes the static feature query with the constant mask. A missing class or method
            // sends control to the catch and leaves ret false.
            ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
        } catch (Exception e) {
            Log.i("Notch","has no notch vivo");
        } finally {
            Log.i("Notch", "vivo revert ret: " + ret);
            return ret;
        }
    }


    public static int[] getVivoNotchSize(Context context) {
        int ret[] = new int[]{0, 0}; //ret[0] width, ret[1] height
        // Same shape as the other status-bar-based size helpers: the height comes from
        // getStatusBarHeight only when the feature check passes.
        if (hasVivoNotch(context)) {
            ret[1] = getStatusBarHeight(context);
        }
        return ret;
    }
    /**
     * 4. 小米刘海屏判断
     */

    public static boolean hasXiaomiNotch(Context context) {
        // Answers through PackageManager.hasSystemFeature with the given feature name.
        boolean ret = context.getPackageManager().hasSystemFeature("ro.miui.notch");
        return ret;
    }
    public static int[] getXiaomiNotchSize(Context context) {
        int ret[] = new int[]{0, 0}; //ret[0] width, ret[1] height
        if (hasXiaomiNotch(context)) {
            ret[1] = getStatusBarHeight(context);
            Log.i("Notch", "Xiaomi revert ret: " + ret);
        }
        return ret;
    }

    /**
     * 5. 锤子刘海屏判断
     */

    public static boolean hasSmartisanNotch(Context context) {
        boolean ret = false;
        final int NOTCH_IN_SCREEN_SMARTISAN = 0x00000001;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("smartisanos.api");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Same reflective pattern as the other reflective probes, with its own class name and
            // feature mask. Failure at any step yields false.
            ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_SMARTISAN);
        } catch (Exception e) {
            Log.i("Notch","has no notch Smartisan");
        } finally {
            Log.i("Notch", "Smartisan revert ret: " + ret);
            return ret;
        }
    }
    /**
     * 6. 魅族刘海屏判断
     */
    public static boolean hasMeizuNotch(Context context) {
        boolean ret = false;
        try {
            // Class.forName uses this class's loader rather than the context's. The field is read
            // statically with a null receiver and unboxed to boolean, and a missing class or field
            // yields false.
            Class FlymeFeature = Class.forName("flyme.config.FlymeFeature");
            Field  field = FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
            ret = (boolean) field.get(null);
        } catch (Exception e) {
            Log.i("Notch","has no notch Meizu");
        } finally {
            Log.i("Notch", "Meizu revert ret: " + ret);
            return ret;
        }
    }

    /**
     * 7. 一加刘海屏判断
     */
    public static boolean hasOnePlusNotch(Context context) {
        boolean ret = context.getPackageManager().hasSystemFeature("com.oneplus.screen.cameranotch");
        Log.i("Notch", "OnePlus revert ret: " + ret);
        return ret;
    }
    /**
     * 8. 三星刘海屏判断
     */
    public static boolean hasSamsungNotch(Context context) {
        boolean ret = false;

        // The id comes from the system Resources, but the string is read through the app's
        // Resources. A non-empty cutout spec string is taken to mean a cutout exists, and an
        // absent resource (id 0) leaves the result false.
        int resourceId = Resources.getSystem().getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        String displayCutoutSpec = null;
        if (resourceId > 0) {
            displayCutoutSpec = context.getResources().getString(resourceId);
        }

        if (displayCutoutSpec != null && !TextUtils.isEmpty(displayCutoutSpec)) {
            ret = true;
        }

        Log.i("Notch", "Samsung revert ret: " + ret);
        return ret;
    }
    /**
     * 9. 联想刘海屏判断
     */
    public static boolean hasLenovoNotch(Context context) {
        boolean ret = false;
        // Reads a platform bool resource by name through the system Resources and returns its
        // value as is.
        int resourceId = Resources.getSystem().getIdentifier("config_screen_has_notch", "bool", "android");
        ret = Resources.getSystem().getBoolean(resourceId);
        Log.i("Notch", "Lenovo revert ret: " + ret);
        return ret;
    }
}
