package com.netease.androidcrashhandler.anr;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts a tick to the main looper, waits the timeout, and reports an ANR when the tick has not
 * run by then. One stall is reported once, however long it lasts.
 */
public class ANRWatchDog extends Thread {
    public interface ANRListener {
        void onAppNotResponding(ANRError error);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final int mTimeoutMillis;
    private ANRListener mListener;
    private volatile long mTick = 0;

    /** Runs on the main thread only, so the increment has a single writer. */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            mTick++;
        }
    };

    public ANRWatchDog(int timeoutMillis) {
        super("|ANR-WatchDog|");
        mTimeoutMillis = timeoutMillis;
        setDaemon(true);
    }

    public void setANRListener(ANRListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        long reportedTick = -1;
        while (!isInterrupted()) {
            long tick = mTick;
            mMainHandler.post(mTicker);
            try {
                Thread.sleep(mTimeoutMillis);
            } catch (InterruptedException e) {
                return;
            }
            if (mTick == tick && reportedTick != tick) {
                reportedTick = tick;
                mListener.onAppNotResponding(new ANRError());
            }
        }
    }
}
