package com.netease.ntunisdk.base;

/**
 * Stand-in for the platform SDK's listener of answers on the extend-function channel.
 */
public interface OnExtendFuncListener {
    void onExtendFuncCall(String jsonData);
}
