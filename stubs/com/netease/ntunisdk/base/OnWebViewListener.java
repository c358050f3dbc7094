package com.netease.ntunisdk.base;

/**
 * Stand-in for the platform SDK's listener of the calls a web page makes into the app.
 */
public interface OnWebViewListener {
    void OnWebViewNativeCall(String action, String data);
}
