package com.netease.download.listener;

import org.json.JSONObject;

/**
 * Stand-in for the download service's listener.
 */
public interface DownloadListener {
    void onProgress(JSONObject data);

    void onFinish(JSONObject data);
}
