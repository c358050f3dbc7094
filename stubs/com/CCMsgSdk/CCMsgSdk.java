package com.CCMsgSdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the live room message client. There is no message server here: each command
 * that control() accepts comes back as a message in the server's layout ("key": value, one
 * space after the colon): a "pub" as it was published, any other command as {"cmd", "result": 0}.
 * fetchMessage hands over the messages waiting and clears them.
 */
public class CCMsgSdk {
    private static final String TAG = "CCMsgSdk";
    private static final CCMsgSdk sInstance = new CCMsgSdk();
    private final List<String> messages = new ArrayList<String>();

    public static CCMsgSdk shareInstance() {
        return sInstance;
    }

    /** 0 when the command is accepted, -1 when it is not JSON or has no "cmd". */
    public synchronized int control(String jsonData, int flags) {
        Log.i(TAG, "control " + jsonData);
        try {
            JSONObject command = new JSONObject(jsonData);
            String cmd = command.getString("cmd");
            JSONObject message = cmd.equals("pub") ? command : new JSONObject().put("cmd", cmd).put("result", 0);
            messages.add(message.toString(1).replace("\n", ""));
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    public synchronized List<String> fetchMessage() {
        List<String> fetched = new ArrayList<String>(messages);
        messages.clear();
        return fetched;
    }
}
