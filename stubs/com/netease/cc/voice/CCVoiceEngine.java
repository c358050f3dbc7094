package com.netease.cc.voice;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the voice chat engine: no audio and no server, only its state. Calls answer 0 when
 * they are accepted and -1 when the engine is not in a state to take them (start twice, close or
 * control while stopped, a control that is not JSON). GetJsonData reports the state as JSON.
 */
public class CCVoiceEngine {
    private static final String TAG = "CCVoiceEngine";
    private static boolean started = false;
    private static boolean autoStart = false;
    private static int audioFormat = 0;
    private static JSONObject lastControl = new JSONObject();

    public static synchronized int StartCCMini(Context context, boolean autoStartMic) {
        Log.i(TAG, "StartCCMini " + autoStartMic);
        if (started) {
            return -1;
        }
        started = true;
        autoStart = autoStartMic;
        return 0;
    }

    public static synchronized int CloseCCMini() {
        Log.i(TAG, "CloseCCMini");
        if (!started) {
            return -1;
        }
        started = false;
        return 0;
    }

    public static synchronized int SetAudioFormat(int format) {
        audioFormat = format;
        return 0;
    }

    public static synchronized JNIRetObject ControlMini(String controlInfo, int context) {
        Log.i(TAG, "ControlMini " + controlInfo);
        if (!started) {
            return new JNIRetObject(-1, context, "");
        }
        try {
            lastControl = new JSONObject(controlInfo);
            return new JNIRetObject(0, context, controlInfo);
        } catch (JSONException e) {
            return new JNIRetObject(-1, context, "");
        }
    }

    public static synchronized JNIRetObject GetJsonData() {
        try {
            JSONObject state = new JSONObject().put("started", started).put("autoStart", autoStart)
                    .put("audioFormat", audioFormat).put("control", lastControl);
            return new JNIRetObject(0, 0, state.toString());
        } catch (JSONException e) {
            return new JNIRetObject(-1, 0, "");
        }
    }
}
