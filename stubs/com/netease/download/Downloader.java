/*
 * Each request is parsed on the caller's thread, and each download request then runs on a new
 * thread of its own, so listener calls arrive on that thread and two requests can overlap. A
 * failed fetch gives that entry size -1 without stopping the rest; a JSON error in any entry ends
 * the request with no onFinish.
 */
package com.netease.download;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.netease.download.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's download service (SdkMgr.getDLInst()). A "download" request fetches each
 * entry of "downfile" ({"url", optional "filepath"}) on a thread of its own, into filepath or the
 * files dir under the URL's last segment. After each entry onProgress gets
 * {"url", "index", "total", "size", "success", "type"}; at the end onFinish gets the request with
 * "success" (all entries fetched). Other requests are only logged.
 */
public class Downloader {
    private static final String TAG = "Downloader";
    private static final int TIMEOUT_MILLIS = 10000;
    private Context context;
    private DownloadListener listener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDownloadCallback(DownloadListener listener) {
        this.listener = listener;
    }

    public void extendFunc(final String jsonData) {
        Log.i(TAG, "extendFunc " + jsonData);
        try {
            final JSONObject request = new JSONObject(jsonData);
            if (request.optString("methodId").equals("download")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(request);
                    }
                }, TAG).start();
            }
        } catch (JSONException e) {
            Log.w(TAG, "extendFunc: not JSON: " + jsonData);
        }
    }

    private void download(JSONObject request) {
        try {
            JSONArray files = request.getJSONArray("downfile");
            boolean allFetched = true;
            for (int i = 0; i < files.length(); i++) {
                JSONObject entry = files.getJSONObject(i);
                String url = entry.getString("url");
                File target = entry.has("filepath") ? new File(entry.getString("filepath"))
                        : new File(context.getFilesDir(), Uri.parse(url).getLastPathSegment());
                long size = -1;
                try {
                    size = fetch(url, target);
                } catch (IOException e) {
                    Log.w(TAG, "download " + url + " failed: " + e);
                    allFetched = false;
                }
                listener.onProgress(new JSONObject().put("url", url).put("index", i + 1)
                        .put("total", files.length()).put("size", size).put("success", size >= 0)
                        .put("type", request.optString("type")));
            }
            listener.onFinish(request.put("success", allFetched));
        } catch (JSONException e) {
            Log.w(TAG, "download: " + e);
        }
    }

    private static long fetch(String url, File target) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        long size = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; size += n) {
                out.write(buffer, 0, n);
            }
        }
        return size;
    }
}
