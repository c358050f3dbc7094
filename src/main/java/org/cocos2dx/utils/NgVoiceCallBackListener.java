package org.cocos2dx.utils;

import com.netease.unisdk.ngvoice.NgVoiceCallback;

/**
 * Base of the voice SDK callback that SdkLua builds. The Lua function handles live here, 0 until
 * Lua sets them; the last call to a setter wins.
 */
public abstract class NgVoiceCallBackListener implements NgVoiceCallback {
    static int onUploadFinishFunc = 0;
    static int onTranslateFinishFunc = 0;
    static int onRequestPermissionsFunc = 0;
    static int onRecordFinishFunc = 0;
    static int onDownloadFinishFunc = 0;
    static int onPlaybackFinishFunc = 0;

    public static void setOnUploadFinishFunc(int func) {
        onUploadFinishFunc = func;
    }

    public static void setOnTranslateFinishFunc(int func) {
        onTranslateFinishFunc = func;
    }

    public static void setOnRequestPermissionsFunc(int func) {
        onRequestPermissionsFunc = func;
    }

    public static void setOnRecordFinishFunc(int func) {
        onRecordFinishFunc = func;
    }

    public static void setOnDownloadFinishFunc(int func) {
        onDownloadFinishFunc = func;
    }

    public static void setOnPlaybackFinishFunc(int func) {
        onPlaybackFinishFunc = func;
    }
}
