/*
 * Static helpers that wrap Android features: message boxes, opening links, the clipboard, and
 * saving media into the external DCIM folder. Every method gets its Context from
 * AppActivity.getContext(), so that activity must exist before any call. Dialogs are shown by
 * launching MessageBoxActivity with extras. The two clipboard methods share one static flag
 * guarding a single Looper.prepare(). The save methods report success as a boolean after writing
 * under DCIM and asking the media scanner to index the new file.
 */
package org.cocos2dx.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lua.AppActivity;

public class Native {
    /**
     * Starts MessageBoxActivity as a tip box. The callback int travels unchanged in the "callback"
     * extra, and title and msg are passed as given.
     */
    public static void showTipMessageBox(String title, String msg, int callback ) {
        Context context = AppActivity.getContext();
        Intent intent = new Intent();
        intent.setClass(context, MessageBoxActivity.class);

        intent.putExtra("type", MessageBoxActivity.TIPBOX);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("callback", callback);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as showTipMessageBox except that the type extra is CONFIRMBOX, which
     * is how MessageBoxActivity can tell the two apart.
     */
    public static void showConfirmMessageBox(String title, String msg, int callback ) {
        Context context = AppActivity.getContext();
        Intent intent = new Intent();
        intent.setClass(context, MessageBoxActivity.class);

        intent.putExtra("type", MessageBoxActivity.CONFIRMBOX);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("callback", callback);
        context.startActivity(intent);
    }

    public static void openUrl(String url) {
        Context context = AppActivity.getContext();
        Uri uri = Uri.parse(url);
        // ACTION_VIEW leaves the choice of handler to the system. If no installed app can handle
        // the URI, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Shared by both clipboard methods and not kept per thread. Once any call has prepared a
     * Looper, later calls skip Looper.prepare() on whatever thread they run on.
     */
    static boolean isLooper = false;
    public static void CopyToClipboard(String content) {
        // Looper.prepare() throws if the thread already has a Looper, so the flag keeps it to a
        // single call.
        if (!isLooper) {
            Looper.prepare();
            isLooper = true;
        }
        ClipboardManager cmb = (ClipboardManager) AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
        Log.i("clipboard", content);
    }

    public static void CopyImageToClipboard(String imagepath) {
        if (!isLooper) {
            Looper.prepare();
            isLooper = true;
        }
        Context context = AppActivity.getContext();
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	Uri copyUri = Uri.parse(imagepath);
	// Puts a URI, not image bytes, on the clipboard. The content resolver lets ClipData look up
	// the MIME type for that URI.
	cmb.setPrimaryClip(ClipData.newUri(context.getContentResolver(), "URI", copyUri));
        Log.i("copy image to clipboard", imagepath);
    }

    /**
     * Logs the outcome of _saveImageToAlbum and passes its result through unchanged.
     */
    public static boolean saveImageToAlbum(String filename, String hintname) {
        boolean result = _saveImageToAlbum(filename, hintname);
        if (result)
            Log.i("native", "success");
        else
            Log.i("native", "failed");
        return result;
    }

    /**
     * Decodes filename into a Bitmap, re-encodes it as PNG to DCIM/hintname, registers it with
     * MediaStore and asks the media scanner to index it. Each failing step logs and returns false,
     * and later steps are skipped. Example: hintname "a.png" is written to <external
     * storage>/DCIM/a.png whatever the source format was.
     */
    private static boolean _saveImageToAlbum(String filename, String hintname) {
        String LOG_TAG = "native";
        boolean ret = false;

        // Without mounted external storage the DCIM path is unusable, so nothing is decoded or
        // written.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(LOG_TAG, "save image to album error: no external storage");
            return ret;
        }

        Bitmap bmp = BitmapFactory.decodeFile(filename);
        // A missing, unreadable or undecodable image gives null, and the save fails here.
        if (bmp == null)
            return ret;
        String dcim_path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM;
        Log.i(LOG_TAG, "0: " + dcim_path);

        File path = new File(dcim_path);
        if (!path.exists()) {
            // The mkdirs() result is not checked. A directory that cannot be made surfaces later
            // as FileNotFoundException when the output stream is opened.
            path.mkdirs();
        }

        File file = new File(dcim_path, hintname);
        // try-with-resources closes the stream on every path, including the early returns from the
        // catch blocks.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "1: " + e.toString());
            return ret;
        } catch (IOException e) {
            Log.e(LOG_TAG, "2: " + e.toString());
            return ret;
        }
        Context context = AppActivity.getContext();
        try {
            // Adds the saved file to the system image store under the title hintname. Only
            // FileNotFoundException is caught here.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), hintname, null);
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "3: " + e.toString());
            return ret;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
            Uri.parse("file://" + file.toString())));
        Log.i(LOG_TAG, "4: " + file.toString());

        ret = true;
        return ret;
    }

    public static boolean saveVideoToAlbum(String filename, String hintname) {
        boolean result = _saveVideoToAlbum(filename, hintname);
        if (result)
            Log.i("native", "success");
        else
            Log.i("native", "failed");
        return result;
    }

    /**
     * Copies filepath byte for byte to DCIM/hintname, requests a media scan of the copy, then
     * deletes the source. Any exception during the copy returns false before the delete, so the
     * source stays in place on failure.
     */
    private static boolean _saveVideoToAlbum(String filepath, String hintname) {
        String LOG_TAG = "native";
        boolean ret = false;

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(LOG_TAG, "save video to album error: no external storage");
            return ret;
        }

        String dcim_path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM;
        File path = new File(dcim_path);
        if (!path.exists()) {
            path.mkdirs();
        }

        String outpath = dcim_path + "/" + hintname;
        try (FileInputStream fis = new FileInputStream(filepath);
             FileOutputStream fos = new FileOutputStream(outpath)) {
            // The buffer holds 8 * 1024 = 8192 bytes. read returns -1 at end of stream, and only
            // the len bytes actually read each time are written.
            byte[] datas = new byte[1024 * 8];
            int len = 0;
            while((len = fis.read(datas)) != -1){
                fos.write(datas, 0, len);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            return ret;
        }

        Context context = AppActivity.getContext();
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
            Uri.parse("file://" + outpath)));

        File file = new File(filepath);
        // The delete() result is ignored, so a source that cannot be removed still yields true.
        file.delete();

        ret = true;
        return ret;
    }

    /**
     * Returns <external storage>/DCIM, creating the directory if absent, or an empty string when
     * storage is not mounted.
     */
    public static String getDcimPath() {
        String dcim_path = "";
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return dcim_path;
        }

        dcim_path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM;
        File path = new File(dcim_path);
        if (!path.exists()) {
            path.mkdirs();
        }

        return dcim_path;
    }

    /**
     * Asks the media scanner to index filepath without checking that the file exists.
     */
    public static void broadcastVideo(String filepath) {
        Context context = AppActivity.getContext();
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
            Uri.parse("file://" + filepath)));
    }
}
