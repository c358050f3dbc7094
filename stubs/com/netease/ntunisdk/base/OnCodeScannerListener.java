package com.netease.ntunisdk.base;

/**
 * Stand-in for the platform SDK's listener told when a QR code scan ends.
 */
public interface OnCodeScannerListener {
    void codeScannerFinish(int code, String result);
}
