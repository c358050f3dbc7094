package com.netease.androidcrashhandler.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class CUtil {
    /**
     * Writes content as UTF-8 to dir/fileName, creating dir if needed; append adds to the end of
     * an existing file instead of replacing it.
     */
    public static void str2File(String content, String dir, String fileName, boolean append) {
        File folder = new File(dir);
        folder.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), append),
                StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (IOException e) {
            LogUtils.i("CUtil", "str2File " + fileName + " failed: " + e);
        }
    }
}
