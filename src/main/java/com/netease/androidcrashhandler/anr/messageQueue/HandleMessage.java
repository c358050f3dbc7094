package com.netease.androidcrashhandler.anr.messageQueue;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message that the main looper dispatched, with when it started and how long it took.
 */
public class HandleMessage {
    private final String mMessage;
    private final long mStart;
    private long mEnd = -1;

    HandleMessage(String message, long start) {
        mMessage = message;
        mStart = start;
    }

    void finish(long end) {
        mEnd = end;
    }

    /** A message still being dispatched reports finished false and its cost so far. */
    public JSONObject parse2Json() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("message", mMessage);
        json.put("start", mStart);
        json.put("cost", (mEnd < 0 ? SystemClock.uptimeMillis() : mEnd) - mStart);
        json.put("finished", mEnd >= 0);
        return json;
    }
}
