package com.netease.ntunisdk.base;

/**
 * Stand-in for the platform SDK's listener told when a share ends.
 */
public interface OnShareListener {
    void onShareFinished(boolean success);
}
