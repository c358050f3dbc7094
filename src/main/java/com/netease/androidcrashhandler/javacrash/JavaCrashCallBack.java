package com.netease.androidcrashhandler.javacrash;

/**
 * Told of each Java crash and ANR that the kit catches.
 */
public interface JavaCrashCallBack {
    void crashCallBack(Throwable throwable);
}
