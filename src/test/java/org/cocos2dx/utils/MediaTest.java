/*
 * Drives the media bridges the game calls through SdkLua and NgVoiceCallBackListener under
 * Robolectric: orbit downloads, two voice engines, live and local video playback, and live room
 * messages. Most tests launch the app through the shared harness. The live player test starts it
 * through an ActivityController instead, so it can pause and resume it later. Each test registers
 * numeric Lua handles, makes the bridge calls, then checks the payloads read back per handle and
 * the lines logged under the tags Downloader and IjkMediaPlayer. Handle numbers differ per
 * callback so each payload can be told apart.
 */
package org.cocos2dx.utils;

import static org.cocos2dx.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.SystemClock;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodecList;

/** Downloads, voice, live video and live room messages. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Builds a download request with a single downfile URL. extra is spliced in raw after the
     * methodId, so it must be empty or start with a comma, as in ,"type":"mine".
     */
    private static String download(String url, String extra) {
        return "{\"methodId\":\"download\"" + extra + ",\"downfile\":[{\"url\":\"" + url + "\"}]}";
    }

    @Test
    public void orbitDownloadReportsProgressAndFinish() throws Exception {
        launch();
        File source = new File(app().getCacheDir(), "res.zip");
        // Three bytes to copy, so the finish check can compare the target length with 3 and the
        // progress payload can report size 3.
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        File target = new File(app().getFilesDir(), "got.zip");
        // Separate handles for progress (71) and finish (72), so the two payloads are read apart.
        SdkLua.setOrbitsProgressCallback(71);
        SdkLua.setOrbitsFinishCallback(72);
        // The source is given as a file: URI from toURI, so the download copies a local file;
        // filepath names where it lands.
        SdkLua.ntExtendOrbitFunc("{\"methodId\":\"download\",\"downfile\":[{\"url\":\"" + source.toURI()
                + "\",\"filepath\":\"" + target + "\"}]}");
        // The finish payload is awaited rather than read directly, and only after it do the length
        // and progress checks run.
        JSONObject finish = new JSONObject(await(72));
        assertTrue(finish.getBoolean("success"));
        assertEquals("other", finish.getString("type"));
        assertEquals(3, target.length());
        JSONObject progress = new JSONObject(lua(71));
        // total is expected to count the downfile entries, one here, while size is the byte count,
        // three.
        assertEquals(1, progress.getInt("total"));
        assertEquals(3, progress.getInt("size"));
    }

    @Test
    public void orbitTypeFollowsTheFirstUrlUnlessGiven() {
        launch();
        // With no type given, the patch URL is expected to be logged with type patch and the
        // list.txt URL with type list.
        SdkLua.ntExtendOrbitFunc(download("https://patch.example/1.zip", ""));
        SdkLua.ntExtendOrbitFunc(download("https://update.example/pl/list.txt", ""));
        // An explicit type wins over whatever the URL would give.
        SdkLua.ntExtendOrbitFunc(download("https://update.example/1.zip", ",\"type\":\"mine\""));
        // An empty downfile list and a cancel are only expected to be logged as the raw extendFunc
        // request.
        SdkLua.ntExtendOrbitFunc("{\"methodId\":\"download\",\"downfile\":[]}");
        SdkLua.ntExtendOrbitFunc("{\"methodId\":\"cancel\"}");
        assertTrue(logged("Downloader", "\"type\":\"patch\""));
        assertTrue(logged("Downloader", "\"type\":\"list\""));
        assertTrue(logged("Downloader", "\"type\":\"mine\""));
        // None of the five calls may fall back to type other, not even the empty list.
        assertFalse(logged("Downloader", "\"type\":\"other\""));
        assertTrue(logged("Downloader", "extendFunc {\"methodId\":\"download\",\"downfile\":[]}"));
        assertTrue(logged("Downloader", "extendFunc {\"methodId\":\"cancel\"}"));
    }

    @Test
    public void ccVoiceEngineAnswersAsJson() throws Exception {
        launch();
        assertEquals(0, SdkLua.StartCCMini(true));
        // A second start while the engine runs is expected to answer -1.
        assertEquals(-1, SdkLua.StartCCMini(true));
        assertEquals(0, SdkLua.SetAudioFormat(2));
        // ControlMini is expected to echo the request in retVal and hand back the context number
        // 5.
        JSONObject control = new JSONObject(SdkLua.ControlMini("{\"mic\":1}", 5));
        assertEquals(0, control.getInt("result"));
        assertEquals(5, control.getInt("context"));
        assertEquals("{\"mic\":1}", control.getString("retVal"));
        // retVal of GetJsonData is itself a JSON string, so it is parsed twice to reach started
        // and audioFormat.
        JSONObject state = new JSONObject(new JSONObject(SdkLua.GetJsonData()).getString("retVal"));
        assertTrue(state.getBoolean("started"));
        assertEquals(2, state.getInt("audioFormat"));
        assertEquals(0, SdkLua.CloseCCMini());
    }

    @Test
    public void ngVoiceRecordsUploadsDownloadsTranslatesAndPlays() throws Exception {
        AppActivity activity = launch();
        // Six handles, 81 to 86, for record, upload, permission, download, translate and playback
        // answers.
        NgVoiceCallBackListener.setOnRecordFinishFunc(81);
        NgVoiceCallBackListener.setOnUploadFinishFunc(82);
        NgVoiceCallBackListener.setOnRequestPermissionsFunc(83);
        NgVoiceCallBackListener.setOnDownloadFinishFunc(84);
        NgVoiceCallBackListener.setOnTranslateFinishFunc(85);
        NgVoiceCallBackListener.setOnPlaybackFinishFunc(86);
        SdkLua.ntVoiceInit("p1");
        // Without RECORD_AUDIO, recording is expected to fail at once, reported as the string
        // false rather than a boolean.
        assertFalse(SdkLua.ngVoiceHasPermissions());
        SdkLua.ntStartRecord("a.amr");
        assertEquals("false", new JSONObject(lua(81)).getString("success"));

        SdkLua.ngVoiceRequestPermissions();
        // The request code the bridge used is read from the shadow activity and fed back after the
        // grant, as the system would do.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(SdkLua.recordAudioRequestCode, request.requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals("{\"success\":\"true\"}", lua(83));
        assertTrue(SdkLua.ngVoiceHasPermissions());

        SdkLua.ntStartRecord("a.amr");
        // Sleeps 1500 ms on the emulated clock, so the duration reported on stop is 1.5.
        SystemClock.sleep(1500);
        SdkLua.ntStopRecord();
        JSONObject record = new JSONObject(lua(81));
        assertEquals("true", record.getString("success"));
        assertEquals("1.5", record.getString("duration"));
        String path = record.getString("voiceFilePath");
        SdkLua.ntUploadVoiceFile(path);
        // The upload key is the id given to ntVoiceInit joined to the file name by an underscore:
        // p1 and a.amr give p1_a.amr.
        assertEquals("p1_a.amr", new JSONObject(lua(82)).getString("key"));
        SdkLua.ntDownloadVoiceFile("p1_a.amr", "b.amr");
        JSONObject download = new JSONObject(lua(84));
        assertEquals("true", download.getString("success"));
        // The download is checked only by matching the recorded file's length.
        assertEquals(new File(path).length(), new File(download.getString("voiceFilePath")).length());
        SdkLua.ntGetTranslation("p1_a.amr");
        assertEquals("{\"key\":\"p1_a.amr\",\"translatedText\":\"\"}", lua(85));
        SdkLua.ntStartPlayback(path);
        assertEquals("{\"success\":\"true\"}", lua(86));
        SdkLua.ntStopPlayback();
        // Back-dating the recording to time 0 puts it far past the limit of 60 passed to
        // ntClearVoiceCache, so it is removed, while the fresh downloaded copy stays.
        new File(path).setLastModified(0);
        SdkLua.ntClearVoiceCache(60);
        assertFalse(new File(path).exists());
        assertTrue(new File(download.getString("voiceFilePath")).exists());
    }

    @Test
    public void livePlayerReportsToItsHandlesAndFollowsTheActivity() throws Exception {
        ActivityController<AppActivity> controller = start();
        // Registers an AVC decoder with flexible YUV output in the shadow codec list, so the
        // support check has a decoder to find.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720)).setIsEncoder(false)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build()).build());
        assertTrue(SdkLua.isSupportMediaCodec());
        SdkLua.setLiveGetVbrListCallback(91);
        SdkLua.setLiveReportStaticsCallback(92);
        SdkLua.setLiveBufferUpdateCallback(93);
        SdkLua.setLiveReadyPlayCallback(94);
        SdkLua.setLiveUpdateTextureCallback(95);
        SdkLua.setLivePlayFinishCallback(96);
        SdkLua.setLivePlayFailCallback(97);
        SdkLua.startPlayCCLive("{\"mobileUrl\":\"https://live.example/1\",\"src\":\"s\",\"urs\":\"r\",\"uid\":\"42\","
                + "\"sid\":\"d\",\"vbrname\":\"high\",\"hostID\":\"h\",\"clientType\":\"2\",\"debugMode\":false,"
                + "\"mediaCode\":true}");
        // idle runs the posted player work, so its callbacks have arrived before the handles are
        // read.
        idle();
        assertEquals("{\"vbrList\":\"high\",\"currVbr\":\"high\"}", lua(91));
        assertEquals("https://live.example/1", lua(92));
        assertEquals("IjkMediaPlayer-onBufferingUpdate", lua(93));
        assertEquals("IjkMediaPlayer-onPrepared", lua(94));
        assertEquals("{\"width\":\"0\",\"height\":\"0\",\"texture\":\"0\"}", lua(95));
        File movie = new File(app().getCacheDir(), "intro.mp4");
        // The movie file does not exist yet, so this play is expected to fail through handle 97.
        // After sixteen zero bytes are written, the same call is expected to complete through 96.
        SdkLua.startPlay("{\"movieFilePath\":\"" + movie + "\",\"loopNum\":1,\"debugMode\":false,\"mediaCode\":false}");
        idle();
        assertEquals("IjkMediaPlayer-onError", lua(97));
        Files.write(movie.toPath(), new byte[16]);
        SdkLua.startPlay("{\"movieFilePath\":\"" + movie + "\",\"loopNum\":1,\"debugMode\":false,\"mediaCode\":false}");
        idle();
        assertEquals("IjkMediaPlayer-onCompletion", lua(96));
        // OpenCCAppWithRoomId is expected to answer 0 for a request carrying channel and room ids.
        assertEquals(0, SdkLua.OpenCCAppWithRoomId("{\"channel_id\":1,\"room_id\":2}"));

        // Pausing and resuming the activity is expected to pause and resume the video display,
        // which shows in the log.
        controller.pause().resume();
        assertTrue(logged("IjkMediaPlayer", "pauseVideoDisplay"));
        assertTrue(logged("IjkMediaPlayer", "resumeVideoDisplay"));
        SdkLua.stopPlayCCLive();
        assertTrue(logged("IjkMediaPlayer", "release"));
    }

    @Test
    public void onlyPublishedRoomMessagesReachLua() {
        launch();
        SdkLua.setLiveFetchMessageCallback(99);
        // sub and pub answer 0, and text that is not JSON answers -1.
        assertEquals(0, SdkLua.callCCMsgSdkFunc("{\"cmd\":\"sub\",\"topic\":\"room\"}"));
        assertEquals(0, SdkLua.callCCMsgSdkFunc("{\"cmd\":\"pub\",\"msg\":\"hi\"}"));
        assertEquals(-1, SdkLua.callCCMsgSdkFunc("not json"));
        SdkLua.fetchCCMsg();
        // One payload after the fetch: the subscription sends nothing to Lua, only the published
        // hi does.
        assertEquals(1, lua().size());
        // contains pins only the msg field, written with a space after its colon.
        assertTrue(lua(99).contains("\"msg\": \"hi\""));
    }
}
