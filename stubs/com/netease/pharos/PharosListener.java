package com.netease.pharos;

import org.json.JSONObject;

/**
 * Stand-in for the network probe service's listener.
 */
public interface PharosListener {
    void onPharosServer(JSONObject data);

    void onPharosPolicy(JSONObject data);

    void onPharosQos(JSONObject data);
}
