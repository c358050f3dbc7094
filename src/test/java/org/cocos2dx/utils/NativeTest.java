/*
 * Checks the Native bridge under Robolectric: message boxes shown through MessageBoxActivity,
 * opening URLs, clipboard copies, and saving images and videos into DCIM with media-scanner
 * broadcasts. Every test starts with external storage marked mounted and the app launched. The
 * class config installs FileImageDecoderShadow, so images inserted into MediaStore can be decoded
 * from their file descriptors. Album tests check both the file written and the
 * ACTION_MEDIA_SCANNER_SCAN_FILE broadcasts recorded by the shadow application.
 */
package org.cocos2dx.utils;

import static org.cocos2dx.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

/** Native: message boxes, URLs, the clipboard and the album. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoderShadow.class)
public class NativeTest {
    /**
     * DCIM under the external storage root, where saved images and videos are expected.
     */
    private final File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);

    @Before
    public void setUp() {
        // Marked mounted before launch; the unmounted test switches it off itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch();
    }

    /**
     * Native only starts an intent for the box. This helper builds MessageBoxActivity from that
     * intent and returns the dialog it shows, so callers can click its buttons.
     */
    private AlertDialog showBox(int callback, boolean confirm) {
        if (confirm) {
            Native.showConfirmMessageBox("Title", "Message", callback);
        } else {
            Native.showTipMessageBox("Title", "Message", callback);
        }
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Robolectric.buildActivity(MessageBoxActivity.class, intent).setup();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void confirmBoxShowsTitleAndMessageAndAnswersCancel() {
        AlertDialog box = showBox(5, true);
        assertEquals("Title", shadowOf(box).getTitle());
        assertEquals("Message", shadowOf(box).getMessage());
        box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's answer needs the looper run before the handle can be read.
        idle();
        assertEquals("{\"result\":false}", lua(5));
    }

    @Test
    public void tipBoxHasOnlyOkAndSkipsHandleZero() {
        AlertDialog box = showBox(6, false);
        // A tip box hides its negative button as GONE rather than dropping it.
        assertEquals(View.GONE, box.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("{\"result\":true}", lua(6));
        // Handle 0 means no callback: clicking OK must send nothing.
        showBox(0, false).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(lua(0));
    }

    @Test
    public void openUrlStartsView() {
        Native.openUrl("https://www.example.com/page");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.example.com/page"), intent.getData());
    }

    @Test
    public void copiesTextAndImageUriToClipboard() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy runs on its own thread and is joined before the check, so the bridge is called
        // off the test's main thread.
        Thread gl = new Thread(() -> Native.CopyToClipboard("copied text"));
        gl.start();
        gl.join();
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        gl = new Thread(() -> Native.CopyImageToClipboard("content://images/7"));
        gl.start();
        gl.join();
        assertEquals(Uri.parse("content://images/7"), clipboard.getPrimaryClip().getItemAt(0).getUri());
    }

    @Test
    public void savesImageAsPngInDcimAndAnnouncesIt() throws Exception {
        File source = new File(app().getCacheDir(), "shot.jpg");
        // The source is an 8x4 JPEG, while the saved file must still be PNG.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "jpg", source);
        assertTrue(Native.saveImageToAlbum(source.getPath(), "shot.png"));
        File saved = new File(dcim, "shot.png");
        // A PNG file starts with one signature byte followed by the letters PNG, read here as
        // bytes 1 to 3.
        assertEquals("PNG", new String(Files.readAllBytes(saved.toPath()), 1, 3, "US-ASCII"));
        // The MediaStore insert must leave exactly one row titled shot.png.
        try (Cursor row = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.TITLE + "=?", new String[] {"shot.png"}, null)) {
            assertEquals(1, row.getCount());
        }
        assertTrue(scanned(saved.getPath()));
    }

    @Test
    public void saveImageFailsWithoutMountedStorageOrImage() throws Exception {
        // With storage unmounted, saving fails, no file appears and getDcimPath returns an empty
        // string.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        File source = new File(app().getCacheDir(), "shot.png");
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", source);
        assertFalse(Native.saveImageToAlbum(source.getPath(), "none.png"));
        assertFalse(new File(dcim, "none.png").exists());
        assertEquals("", Native.getDcimPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Invalid image data is refused, so a missing source cannot be decoded into a blank bitmap
        // and saved.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertFalse(Native.saveImageToAlbum(source.getPath() + ".missing", "none.png"));
    }

    @Test
    public void movesVideoIntoDcim() throws Exception {
        File source = new File(app().getCacheDir(), "clip.mp4");
        // 20000 zero bytes; the move is checked by the length at the destination and by the source
        // being gone.
        Files.write(source.toPath(), new byte[20000]);
        assertTrue(Native.saveVideoToAlbum(source.getPath(), "clip.mp4"));
        assertFalse(source.exists());
        assertEquals(20000, new File(Native.getDcimPath(), "clip.mp4").length());
        assertEquals(dcim.getPath(), Native.getDcimPath());
        assertTrue(scanned(dcim + "/clip.mp4"));
        // broadcastVideo announces any path it is given, even one outside DCIM.
        Native.broadcastVideo("/sdcard/other.mp4");
        assertTrue(scanned("/sdcard/other.mp4"));
    }

    private static boolean scanned(String path) {
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        for (Intent intent : broadcasts) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())
                    && Uri.parse("file://" + path).equals(intent.getData())) {
                return true;
            }
        }
        return false;
    }
}
