package com.netease.unisdk.ngvoice.log;

import android.util.Log;

/**
 * Stand-in for the voice message SDK's log.
 */
public class NgLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
