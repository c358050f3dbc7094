/*
 * Lazily created singleton for app hangs. start() runs an ANRWatchDog whose listener writes the
 * ANRError stack trace to crashhunter.anr in InitProxy's upload directory, then hands the error to
 * the callback stored by setJavaCrashCallBack, so that callback should be set before a hang fires.
 * storageAnrContextInfo runs its work at most once per instance, on a new thread. That thread
 * writes the system's process error text, then the handled and pending looper messages as JSON,
 * then a second error-text attempt, all to messageContext.message. It ends by killing its own
 * process whether those steps succeeded or threw.
 */
package com.netease.androidcrashhandler.anr;

import android.app.ActivityManager;
import android.content.Context;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.anr.messageQueue.HandleMessage;
import com.netease.androidcrashhandler.anr.messageQueue.HookMessage;
import com.netease.androidcrashhandler.anr.messageQueue.LooperMessageLoggingManager;
import com.netease.androidcrashhandler.anr.messageQueue.NonHandleMessage;
import com.netease.androidcrashhandler.init.InitProxy;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.util.CUtil;
import com.netease.androidcrashhandler.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnrProxy {
    private final static String TAG = "AnrProxy";
    private static AnrProxy sAnrProxy = null;
    private JavaCrashCallBack mJavaCrashCallBack = null;

    private AnrProxy(){}

    public static AnrProxy getInstance(){

        // The first call creates the instance and every later call returns that same object.
        if(sAnrProxy == null){
            sAnrProxy = new AnrProxy();
        }
        return sAnrProxy;
    }

    public void start(){
        LogUtils.i("trace", "AnrProxy [start] start");
        // The value 5000 is passed unchanged to ANRWatchDog's constructor.
        ANRWatchDog watchDog = new ANRWatchDog(5000);
        watchDog.setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public  void onAppNotResponding(ANRError error) {

                LogUtils.i("trace", "AnrProxy [start] 发生了anr");

                try {

                    // FileOutputStream opened without an append flag truncates the file, so each
                    // hang replaces the previous trace.
                    File file = new File(InitProxy.getInstance().sUploadFilePath, "crashhunter.anr");
                    FileOutputStream fos = new FileOutputStream(file);
                    PrintStream ps = new PrintStream(fos);

                    error.printStackTrace(ps);

                    ps.flush();
                    // Closing the PrintStream also closes the underlying FileOutputStream.
                    ps.close();

                    LogUtils.i("trace", "AnrProxy [start] anr日志写入到 crashhunter.anr");

                    LogUtils.i("trace", "AnrProxy [start] anr事件回调给接入方");
                    // Reached only if the file opened; a FileNotFoundException skips both the
                    // write and the callback.
                    mJavaCrashCallBack.crashCallBack(error);
                }catch (FileNotFoundException fnfe){

                    LogUtils.i("trace", "AnrProxy [start] FileNotFoundException=" + fnfe.toString());
                    fnfe.printStackTrace();
                }

            }
        });
        watchDog.start();
    }


    public JavaCrashCallBack getJavaCrashCallBack() {
        return mJavaCrashCallBack;
    }

    public void setJavaCrashCallBack(JavaCrashCallBack mJavaCrashCallBack) {
        this.mJavaCrashCallBack = mJavaCrashCallBack;
    }

    /**
     * Queries getProcessesInErrorState up to processErrorInfoTryTimes times, sleeping about a
     * second between attempts. It writes the first non-null entry's longMsg, padded by three
     * newlines on each side, and returns whether one was found. With 12, a run that finds nothing
     * makes 12 queries and 11 sleeps; 0 or 1 gives a single query with no sleep.
     */
    private boolean storageProcessErrorStateInfo(int processErrorInfoTryTimes) throws Exception {

        LogUtils.i("trace", "AnrProxy [storageProcessErrorStateInfo] start");

        boolean hasProcessErrorStateInfo = false;
        int tryTimes = processErrorInfoTryTimes;
        ActivityManager mActivityManager = (ActivityManager) NTCrashHunterKit.sharedKit().getContext().getSystemService(
                Context.ACTIVITY_SERVICE);

        while (true) {

            List<ActivityManager.ProcessErrorStateInfo> iprocessErrorStateInfoList = mActivityManager.getProcessesInErrorState();
            if (iprocessErrorStateInfoList != null) {
                // The break leaves the for loop after the first usable entry, so at most one
                // longMsg is written per call.
                for (ActivityManager.ProcessErrorStateInfo iprocessErrorStateInfo : iprocessErrorStateInfoList) {
                    if (iprocessErrorStateInfo != null) {

                        LogUtils.i("trace", "AnrProxy [storageProcessErrorStateInfo] longMsg= " + iprocessErrorStateInfo.longMsg);

                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("\n\n\n")
                                .append(iprocessErrorStateInfo.longMsg)
                                .append("\n\n\n");
                        // Goes to the same messageContext.message file that storageAnrContextInfo
                        // later writes its JSON to.
                        CUtil.str2File(stringBuilder.toString(), InitProxy.getInstance().sUploadFilePath, "messageContext.message",true);
                        hasProcessErrorStateInfo = true;
                        break;
                    }

                }
            } else {
                LogUtils.i("trace", "AnrProxy [storageProcessErrorStateInfo] iprocessErrorStateInfoList is null");
            }

            //获取成功退出
            if(hasProcessErrorStateInfo) {
                LogUtils.i("trace", "AnrProxy [storageProcessErrorStateInfo] 获取cpu信息成功");
                break;
            }

            // The counter drops only after a failed attempt, and the check below runs before
            // sleeping, so no sleep follows the last query.
            tryTimes--;

            //超时了退出
            if(tryTimes<=0){
                LogUtils.i("trace", "AnrProxy [storageProcessErrorStateInfo] 获取cpu信息失败，且超时时间已到");
                break;
            }

            LogUtils.i("trace", "AnrProxy [storageProcessErrorStateInfo] 等待获取cpu信息，还剩超时时间：" + tryTimes + "s");
            // An InterruptedException here escapes through the throws clause to the caller's
            // catch.
            Thread.sleep(1 * 1000);

        }


        return hasProcessErrorStateInfo;
    }


    /**
     * Set before the thread starts, so a second call returns at once even while the first thread
     * is still running.
     */
    private boolean hasStorageAnrContextInfo = false;

    public void storageAnrContextInfo(){

        if(hasStorageAnrContextInfo){
            LogUtils.i("trace", "AnrProxy [storageAnrContextInfo] 任务已执行");
            return;
        }

        LogUtils.i("trace", "AnrProxy [storageAnrContextInfo] start");
        hasStorageAnrContextInfo = true;

        // Runs on its own thread because the two polls together can sleep for about 30 seconds.
        Thread thread = new Thread( new Runnable() {
            @Override
            public void run() {
                    try {


                        LogUtils.i("trace", "AnrProxy [storageAnrContextInfo] 第一次获取 ProcessErrorStateInfo" );
                        // First poll, up to 12 attempts; the boolean result is ignored and the
                        // steps below run either way.
                        storageProcessErrorStateInfo(12);

                        LooperMessageLoggingManager.getInstance().getAnrMeessage();

                        JSONObject messageJson = new JSONObject();
                        JSONArray handleMessageJsonarray = new JSONArray();
                        JSONArray nonHandleMessageJsonarray = new JSONArray();

                        BlockingQueue<HandleMessage> handleQueue = LooperMessageLoggingManager.mHandleQueue;
                        LogUtils.i("trace", "AnrProxy [storageAnrContextInfo] handleQueue size = " + handleQueue.size());
                        if(handleQueue != null && handleQueue.size() > 0) {


                            ArrayList<HandleMessage> list = new ArrayList<HandleMessage>();

                            // Draining with remove() empties the shared queue, keeps its order,
                            // and leaves nothing for a later reader.
                            while (!handleQueue.isEmpty()) {
                                HandleMessage m = handleQueue.remove();
                                list.add(m);
                            }

                            for (int i = 0; i < list.size(); i++) {
                                HandleMessage m = list.get(i);
                                handleMessageJsonarray.put(m.parse2Json());
                            }
                        }

                        HookMessage.getAllMessageFromMessageQueue(false);

                        ArrayList<NonHandleMessage> mNonHandleMessageArrayList = HookMessage.getNonHandleMessageArrayList();
                        for(int i=0;i<mNonHandleMessageArrayList.size();i++){
                            NonHandleMessage m = mNonHandleMessageArrayList.get(i);
                            nonHandleMessageJsonarray.put(m.parse2Json());
                        }


                           // Produces {"handle_message":[...],"nonhandle_message":[...]}, appended
                           // after any error text from the first poll.
                           messageJson.put("handle_message", handleMessageJsonarray);
                           messageJson.put("nonhandle_message", nonHandleMessageJsonarray);

                           String handleMessageStr = messageJson.toString();
                           CUtil.str2File(handleMessageStr, InitProxy.getInstance().sUploadFilePath, "messageContext.message",true);


                        LogUtils.i("trace", "AnrProxy [storageAnrContextInfo] 第二次获取 ProcessErrorStateInfo" );
                        // Second poll, up to 20 attempts; whatever it finds is written after the
                        // JSON in the same file.
                        storageProcessErrorStateInfo(20);

                    } catch (Exception e) {
                        LogUtils.i("trace", "AnrProxy [storageAnrContextInfo] Exception = " + e.toString());
                        e.printStackTrace();
                    }finally {
                        // Runs after success or failure alike, so the process always ends once
                        // this thread finishes its work.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
            }
        });

        thread.start();


    }


}
