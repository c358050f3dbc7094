package com.netease.androidcrashhandler;

import android.content.Context;

import com.netease.androidcrashhandler.anr.ANRError;
import com.netease.androidcrashhandler.anr.AnrProxy;
import com.netease.androidcrashhandler.anr.messageQueue.LooperMessageLoggingManager;
import com.netease.androidcrashhandler.init.InitProxy;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.other.NTAssociatedFile;
import com.netease.androidcrashhandler.util.CUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide crash kit. Reports are files in the upload folder under the app's files dir: the
 * report under its own name, and beside it "name.param" holding the params and the report type.
 */
public class NTCrashHunterKit {
    private static final NTCrashHunterKit sKit = new NTCrashHunterKit();

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private Context mContext = null;
    private boolean mHunting = false;

    /**
     * Called by AnrProxy on an ANR and by the uncaught exception handler on a Java crash. An ANR
     * report is followed by the capture of the ANR context.
     */
    private final JavaCrashCallBack mCrashCallBack = new JavaCrashCallBack() {
        @Override
        public void crashCallBack(Throwable throwable) {
            boolean anr = throwable instanceof ANRError;
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            String type = anr ? "ANR" : "JAVA_CRASH";
            postFile(initWithFile(type.toLowerCase() + "_" + System.currentTimeMillis() + ".crash",
                    trace.toString(), null, null), null, type);
            if (anr) {
                AnrProxy.getInstance().storageAnrContextInfo();
            }
        }
    };

    public static NTCrashHunterKit sharedKit() {
        return sKit;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        File uploadDir = new File(context.getFilesDir(), "crashhunter");
        uploadDir.mkdirs();
        InitProxy.getInstance().sUploadFilePath = uploadDir.getAbsolutePath();
    }

    public Context getContext() {
        return mContext;
    }

    public synchronized void setParam(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * Starts the ANR watchdog and the uncaught exception handler once per process; later calls
     * do nothing, so a recreated activity does not stack a second handler.
     */
    public synchronized void startHuntingCrash() {
        if (mHunting) {
            return;
        }
        mHunting = true;
        LooperMessageLoggingManager.getInstance();
        AnrProxy.getInstance().setJavaCrashCallBack(mCrashCallBack);
        AnrProxy.getInstance().start();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                mCrashCallBack.crashCallBack(throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * The last two arguments are unused: every caller passes null.
     */
    public NTAssociatedFile initWithFile(String name, String content, Object unusedA, Object unusedB) {
        return new NTAssociatedFile(name, content);
    }

    /**
     * Writes the report and its params into the upload folder. The second argument is unused:
     * every caller passes null.
     */
    public synchronized void postFile(NTAssociatedFile file, Object unused, String type) {
        String dir = InitProxy.getInstance().sUploadFilePath;
        JSONObject param = new JSONObject(mParams);
        try {
            param.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CUtil.str2File(file.getContent(), dir, file.getName(), false);
        CUtil.str2File(param.toString(), dir, file.getName() + ".param", false);
    }
}
