package com.netease.ntunisdk.base;

import android.content.Context;
import android.util.Log;

import com.netease.pharos.PharosListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the network probe ("pharos") service. There is no probe server here: a request
 * whose methodId is "server", "policy" or "qos" is answered at once with the request itself,
 * through the listener's matching method; any other request is only logged.
 */
public class SDKPharos {
    private static final String TAG = "SDKPharos";
    private static final SDKPharos sInstance = new SDKPharos();
    private Context context;
    private PharosListener listener;

    public static SDKPharos getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPharosListener(PharosListener listener) {
        this.listener = listener;
    }

    public void extendFunc(String jsonData) {
        Log.i(TAG, "extendFunc " + jsonData);
        try {
            JSONObject request = new JSONObject(jsonData);
            String methodId = request.optString("methodId");
            if (listener == null) {
                return;
            }
            if (methodId.equals("server")) {
                listener.onPharosServer(request);
            } else if (methodId.equals("policy")) {
                listener.onPharosPolicy(request);
            } else if (methodId.equals("qos")) {
                listener.onPharosQos(request);
            }
        } catch (JSONException e) {
            Log.w(TAG, "extendFunc: not JSON: " + jsonData);
        }
    }
}
