package com.netease.ntunisdk.base;

/**
 * Stand-in for the platform SDK's listener told when a QR code image is written.
 */
public interface OnQRCodeListener {
    void createQRCodeDone(String filePath);
}
