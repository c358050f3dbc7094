package com.netease.unisdk.ngvoice;

/**
 * Stand-in for the voice message SDK's callback.
 */
public interface NgVoiceCallback {
    void onUploadFinish(boolean success, String filePath, String key);

    void onTranslateFinish(String key, String translatedText);

    void onRequestPermissions(boolean success);

    void onRecordFinish(boolean success, String voiceFilePath, float duration, String errorMsg);

    void onDownloadFinish(boolean success, String key, String voiceFilePath);

    void onPlaybackFinish(boolean success);
}
