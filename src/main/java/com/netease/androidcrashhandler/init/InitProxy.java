package com.netease.androidcrashhandler.init;

/**
 * Holds where reports are written; NTCrashHunterKit.init sets it.
 */
public class InitProxy {
    private static final InitProxy sInstance = new InitProxy();

    public String sUploadFilePath = null;

    public static InitProxy getInstance() {
        return sInstance;
    }
}
