package tv.danmaku.ijk.media.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.Collections;

/**
 * Stand-in for the live video player. It decodes and draws nothing (its frames are 0x0 on
 * texture 0); it reports, on the main thread, what a player would: a live stream gives its
 * quality list (the one asked for), its URL to the statistics listener, buffering 0 then 100
 * and a frame; a local file gives buffering 100, a frame and completion, or an error when the
 * file is missing. Each call is logged under the tag "IjkMediaPlayer".
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    private static final int MEDIA_ERROR_IO = -1004;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRequestUpdateTexture updateTextureListener;
    private onGetVbrListListener vbrListListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnCompletionListener completionListener;
    private onReportStatics reportStatics;
    private OnErrorListener errorListener;

    /** The name of a decoder of H.264 video on this device, "" when there is none. */
    public static String getPreferH264Decoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            for (String type : info.isEncoder() ? new String[0] : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase("video/avc")) {
                    return info.getName();
                }
            }
        }
        return "";
    }

    public void setDevMode(int devMode) {
        Log.i(TAG, "setDevMode " + devMode);
    }

    public void setMediaCodecEnabled(boolean enabled) {
        Log.i(TAG, "setMediaCodecEnabled " + enabled);
    }

    public void setLoopLocalFileNumber(int loops) {
        Log.i(TAG, "setLoopLocalFileNumber " + loops);
    }

    public void setOnReUpdateTextureListener(OnRequestUpdateTexture listener) {
        updateTextureListener = listener;
    }

    public void setOnGetVbrListListener(onGetVbrListListener listener) {
        vbrListListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnReportStatics(Context context, onReportStatics listener) {
        reportStatics = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void StartPlay(final String url, String src, String urs, long uid, String sid, final String vbrname,
            String logInfo, boolean unused) {
        Log.i(TAG, "StartPlay " + url + " " + vbrname + " " + logInfo);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                vbrListListener.setVbrList(Collections.singletonList(vbrname), vbrname);
                reportStatics.reportHttpStatics(url);
                bufferingListener.onBufferingUpdate(IjkMediaPlayer.this, 0);
                bufferingListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                updateTextureListener.onRequestUpdateTexture();
            }
        });
    }

    public void StartPlay(final String movieFilePath) {
        Log.i(TAG, "StartPlay " + movieFilePath);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!new File(movieFilePath).isFile()) {
                    errorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_IO, 0);
                    return;
                }
                bufferingListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                updateTextureListener.onRequestUpdateTexture();
                completionListener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    /** Opens the room in the CC app; 1 when an app took the intent, 0 when none is installed. */
    public int OpenCCAppWithRoomId(Activity activity, int roomId, int channelId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cc://room/" + roomId + "?channel=" + channelId));
        if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return 0;
        }
        activity.startActivity(intent);
        return 1;
    }

    public void updateTextureContent() {
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getTextureName() {
        return 0;
    }

    public void pauseVideoDisplay() {
        Log.i(TAG, "pauseVideoDisplay");
    }

    public void resumeVideoDisplay() {
        Log.i(TAG, "resumeVideoDisplay");
    }

    public void setMuted(int muted) {
        Log.i(TAG, "setMuted " + muted);
    }

    public void stopPlay() {
        Log.i(TAG, "stopPlay");
    }

    public void release() {
        Log.i(TAG, "release");
    }
}
