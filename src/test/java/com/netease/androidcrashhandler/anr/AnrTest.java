/*
 * Checks the ANR capture. It launches the app on the main thread and first shows that an idle main
 * looper produces no ANR file. It then parks the main looper on a latch and waits for
 * crashhunter.anr, an anr_ report and messageContext.message to appear, then releases it. Last, it
 * checks the captured stack, the pending and unfinished messages, and that the process is marked
 * killed.
 */
package com.netease.androidcrashhandler.anr;

import static com.netease.androidcrashhandler.CrashReportTest.read;
import static com.netease.androidcrashhandler.CrashReportTest.report;
import static org.cocos2dx.Harness.*;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;

/** The ANR capture, with a main looper of its own thread that the test can block. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AnrTest {
    /**
     * Polls every 100 ms for at most 300 tries, about 30 seconds, until the file exists and
     * contains the text.
     */
    private static boolean waitFor(File file, String text) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (file.exists() && read(file).contains(text)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void blockedMainThreadIsReportedWithItsMessagesThenTheProcessIsKilled() throws Exception {
        ShadowInstrumentation.getInstrumentation().runOnMainSync(() -> launch());
        File dir = new File(app().getFilesDir(), "crashhunter");
        File anr = new File(dir, "crashhunter.anr");
        // Seven idle seconds must not count as a stall, since the ticker runs whenever the looper
        // is free.
        Thread.sleep(7000);
        assertFalse(anr.exists());

        CountDownLatch release = new CountDownLatch(1);
        // The posted runnable parks the main thread; the finally below releases it even if the
        // wait fails, so the looper is not left blocked.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // The context is written last, after crashhunter.anr and the report.
        File context = new File(dir, "messageContext.message");
        try {
            assertTrue(waitFor(context, "nonhandle_message"));
        } finally {
            release.countDown();
        }
        assertTrue(read(anr).contains("Application Not Responding"));
        // ANRError takes the main thread's stack, so the parked await frame must show in the
        // report.
        assertTrue(read(anr).contains("CountDownLatch.await"));
        report(dir, "anr_", "ANR");
        JSONObject messages = new JSONObject(read(context).trim());
        assertFalse(messages.getJSONArray("nonhandle_message").isNull(0));
        // The message the main thread is stuck in is added unfinished, so finished false must
        // appear among the handled ones.
        assertTrue(messages.getJSONArray("handle_message").toString().contains("\"finished\":false"));
        for (int i = 0; i < 300 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(100);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
