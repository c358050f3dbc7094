/*
 * Checks the crash report path. Script and other error posts must return false before the app
 * launches. After launch, each post must write its report and a .param file into
 * files/crashhunter. That file holds the params set so far plus the report type. An exception left
 * uncaught on another thread must produce a java_crash_ report holding its stack.
 */
package com.netease.androidcrashhandler;

import static org.cocos2dx.Harness.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crash reports; alone in its class, as reports are refused until the process first starts. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    /**
     * Reads the whole file as UTF-8, the charset the reports are written in.
     */
    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The report whose name starts with prefix, checked to carry its type beside it. */
    public static File report(File dir, String prefix, String type) throws Exception {
        // Returns the first match; listFiles gives no fixed order, so each prefix should match one
        // report only, and the .param test keeps the params file from being taken as the report.
        for (File file : dir.listFiles()) {
            if (file.getName().startsWith(prefix) && !file.getName().endsWith(".param")) {
                assertEquals(type, new JSONObject(read(new File(file + ".param"))).getString("type"));
                return file;
            }
        }
        throw new AssertionError("no " + prefix + " report in " + dir);
    }

    @Test
    public void reportsAreWrittenOnceTheHandlerHasStarted() throws Exception {
        // Before launch both kinds of post must report failure.
        assertFalse(CrashHunterAdapter.postScriptError("main", "too early"));
        assertFalse(CrashHunterAdapter.postOtherError("net", "too early"));
        launch();
        File dir = new File(app().getFilesDir(), "crashhunter");
        // Set after launch; the param check below expects server_name and username from these,
        // besides project and engine_version from the start.
        CrashHunterAdapter.setServerInfo("server 1");
        CrashHunterAdapter.setUserUid("u1");
        CrashHunterAdapter.setUserName("Ann");
        CrashHunterAdapter.setClientVersion("3.2");

        assertTrue(CrashHunterAdapter.postScriptError("main", "lua stack"));
        assertEquals("lua stack", read(report(dir, "main.script", "SCRIPT_ERROR")));
        JSONObject param = new JSONObject(read(new File(dir, "main.script.param")));
        assertEquals("h18na", param.getString("project"));
        assertEquals("1.0", param.getString("engine_version"));
        assertEquals("server 1", param.getString("server_name"));
        assertEquals("Ann", param.getString("username"));
        assertTrue(CrashHunterAdapter.postOtherError("net", "timeout"));
        assertEquals("timeout", read(report(dir, "net.other", "OTHER")));

        // The thread dies of the exception, so join returns only after the default handler has
        // written the report and passed the throwable on.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("uncaught boom");
        });
        crashing.start();
        crashing.join();
        assertTrue(read(report(dir, "java_crash_", "JAVA_CRASH")).contains("uncaught boom"));
    }
}
