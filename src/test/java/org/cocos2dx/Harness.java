package org.cocos2dx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and reads what reached Lua (the bridge stand-in's log). */
public final class Harness {
    public static ActivityController<AppActivity> start() {
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    public static AppActivity launch() {
        return start().get();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Every call that reached Lua, as "handle value" or "globalName value". */
    public static List<String> lua() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The value of the last call to a Lua handle or global function, null when none came. */
    public static String lua(Object target) {
        String value = null;
        for (String call : lua()) {
            if (call.startsWith(target + " ")) {
                value = call.substring(String.valueOf(target).length() + 1);
            }
        }
        return value;
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until a Lua call to target comes, for at most ten seconds. */
    public static String await(Object target) throws InterruptedException {
        for (int i = 0; i < 200 && lua(target) == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return lua(target);
    }
}
