package com.netease.environment;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the text review service. There is no review server here: before initSDK every
 * review answers code 503; after it, text holding a blocked term answers 202, and any other text
 * 200. Answers are JSON strings with "code" and "message".
 */
public class EnvManager {
    private static final String TAG = "EnvManager";
    private static final String[] BLOCKED = {"admin", "http://", "https://"};
    private static boolean initialised = false;

    public static void initSDK(Context context, String gameId, String gameKey, String host) {
        Log.i(TAG, "initSDK " + gameId + " " + host);
        initialised = true;
    }

    public static String reviewNicknameV2(String name) {
        return review(name);
    }

    public static String reviewWordsV2(String level, String channel, String content) {
        return review(content);
    }

    private static String review(String text) {
        int code = 200;
        String message = "ok";
        if (!initialised) {
            code = 503;
            message = "review service not initialised";
        } else {
            String lower = text.toLowerCase(Locale.ROOT);
            for (String term : BLOCKED) {
                if (lower.contains(term)) {
                    code = 202;
                    message = "blocked term: " + term;
                    break;
                }
            }
        }
        try {
            return new JSONObject().put("code", code).put("message", message).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
