package com.netease.androidcrashhandler.anr.messageQueue;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Records the messages that the main looper dispatches, through its message logging. Only the
 * latest MAX_MESSAGES are kept.
 */
public class LooperMessageLoggingManager implements Printer {
    private static final int MAX_MESSAGES = 100;
    public static BlockingQueue<HandleMessage> mHandleQueue = new ArrayBlockingQueue<HandleMessage>(MAX_MESSAGES);
    private static LooperMessageLoggingManager sInstance = null;

    /** The message being dispatched now, or null between messages. */
    private volatile HandleMessage mDispatching = null;

    private LooperMessageLoggingManager() {
        Looper.getMainLooper().setMessageLogging(this);
    }

    public static synchronized LooperMessageLoggingManager getInstance() {
        if (sInstance == null) {
            sInstance = new LooperMessageLoggingManager();
        }
        return sInstance;
    }

    /** The looper prints ">>>>> Dispatching to ..." before a message and "<<<<< Finished to ..." after it. */
    @Override
    public void println(String line) {
        if (line.startsWith(">>>>>")) {
            mDispatching = new HandleMessage(line.substring(5).trim(), SystemClock.uptimeMillis());
        } else if (line.startsWith("<<<<<") && mDispatching != null) {
            mDispatching.finish(SystemClock.uptimeMillis());
            add(mDispatching);
            mDispatching = null;
        }
    }

    /** Adds the message still being dispatched, the one the main thread is stuck in. */
    public void getAnrMeessage() {
        HandleMessage dispatching = mDispatching;
        if (dispatching != null) {
            add(dispatching);
        }
    }

    private static void add(HandleMessage message) {
        while (!mHandleQueue.offer(message)) {
            mHandleQueue.poll();
        }
    }
}
