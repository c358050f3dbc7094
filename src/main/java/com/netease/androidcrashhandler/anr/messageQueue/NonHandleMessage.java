package com.netease.androidcrashhandler.anr.messageQueue;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message still waiting in the main queue; delay is how long after the capture it was due
 * (negative when it is late).
 */
public class NonHandleMessage {
    private final long mDelay;
    private final int mWhat;
    private final String mTarget;
    private final String mCallback;

    NonHandleMessage(Message message, long now) {
        mDelay = message.getWhen() - now;
        mWhat = message.what;
        mTarget = String.valueOf(message.getTarget());
        mCallback = String.valueOf(message.getCallback());
    }

    public JSONObject parse2Json() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("delay", mDelay);
        json.put("what", mWhat);
        json.put("target", mTarget);
        json.put("callback", mCallback);
        return json;
    }

    @Override
    public String toString() {
        return "delay=" + mDelay + " what=" + mWhat + " target=" + mTarget + " callback=" + mCallback;
    }
}
