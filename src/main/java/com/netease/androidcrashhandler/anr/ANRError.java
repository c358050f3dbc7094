package com.netease.androidcrashhandler.anr;

import android.os.Looper;

/**
 * An ANR, carrying the main thread's stack at the moment it was detected.
 */
public class ANRError extends Error {
    public ANRError() {
        super("Application Not Responding");
        setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
    }
}
