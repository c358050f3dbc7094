package com.netease.unisdk.ngvoice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the voice message SDK. There is no microphone, player, speech recogniser or voice
 * server here, so it answers through the callback from files:
 * - a recording is a file of silence (8 bytes a ms) in the cache dir's "ngvoice" folder, as long
 *   as the time between start and stop, at most maxDuration; without RECORD_AUDIO it fails;
 * - the voice server is the files dir's "ngvoice" folder: upload copies the file there under the
 *   key uid + "_" + its name, download copies a key's file back into the cache;
 * - a translation finds no speech and answers ""; playback finishes at once, successfully when
 *   the file exists; clearing the cache deletes voice files older than saveTime seconds.
 * setCallback must come before the calls that answer.
 */
public class NgVoiceManager {
    private static final String TAG = "NgVoiceManager";
    private static NgVoiceManager sInstance = null;
    private final Context context;
    private NgVoiceSettings settings = new NgVoiceSettings();
    private NgVoiceCallback callback = null;
    private String recordName = null;
    private long recordStart = 0;

    private NgVoiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NgVoiceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NgVoiceManager(context);
        }
        return sInstance;
    }

    public void setVoiceSettings(NgVoiceSettings settings) {
        this.settings = settings;
    }

    public void setCallback(NgVoiceCallback callback) {
        this.callback = callback;
    }

    public boolean hasPermissions() {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.RECORD_AUDIO.equals(permissions[i]) && callback != null) {
                callback.onRequestPermissions(grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    public void ntStartRecord(String voiceFileName) {
        Log.i(TAG, "ntStartRecord " + voiceFileName);
        if (!hasPermissions()) {
            callback.onRecordFinish(false, "", 0f, "no RECORD_AUDIO permission");
            return;
        }
        recordName = voiceFileName;
        recordStart = SystemClock.elapsedRealtime();
    }

    /** Does nothing while no recording runs. */
    public void ntStopRecord() {
        if (recordName == null) {
            return;
        }
        long millis = Math.min(SystemClock.elapsedRealtime() - recordStart, settings.maxDuration);
        File file = new File(folder(context.getCacheDir()), recordName);
        recordName = null;
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[(int) millis * 8]);
            callback.onRecordFinish(true, file.getPath(), millis / 1000f, "");
        } catch (IOException e) {
            callback.onRecordFinish(false, "", 0f, e.toString());
        }
    }

    public void ntCancelRecord() {
        recordName = null;
    }

    public void ntUploadVoiceFile(String filePath) {
        File source = new File(filePath);
        String key = settings.uid + "_" + source.getName();
        boolean success = copy(source, new File(folder(context.getFilesDir()), key));
        callback.onUploadFinish(success, filePath, success ? key : "");
    }

    public void ntDownloadVoiceFile(String key, String voiceFileName) {
        File target = new File(folder(context.getCacheDir()), voiceFileName);
        boolean success = copy(new File(folder(context.getFilesDir()), key), target);
        callback.onDownloadFinish(success, key, success ? target.getPath() : "");
    }

    public void ntGetTranslation(String key) {
        callback.onTranslateFinish(key, "");
    }

    public void ntStartPlayback(String voiceFilePath) {
        callback.onPlaybackFinish(new File(voiceFilePath).isFile());
    }

    public void ntStopPlayback() {
        Log.i(TAG, "ntStopPlayback");
    }

    public void ntClearVoiceCache(int saveTime) {
        long oldest = System.currentTimeMillis() - saveTime * 1000L;
        File[] files = folder(context.getCacheDir()).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    private static File folder(File parent) {
        File folder = new File(parent, "ngvoice");
        folder.mkdirs();
        return folder;
    }

    private static boolean copy(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copy " + source + " failed: " + e);
            return false;
        }
    }
}
