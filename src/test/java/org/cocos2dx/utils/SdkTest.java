/*
 * Exercises SdkLua and OrderCheckListener against the SDK layer under Robolectric. It covers
 * orders, props, account calls, friend queries, sharing, name and word review, tracking, web
 * views, the GM page, extend-function routing, QR codes and Echoes. setUp launches the app before
 * each test. Answers are checked through what Lua receives, by numeric handle or by Lua function
 * name, and through lines logged under the tag SdkMgr. Several tests rely on two rules: unset
 * props read as an empty string or zero, and handle 0 means no callback.
 */
package org.cocos2dx.utils;

import static org.cocos2dx.Harness.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SdkLua and OrderCheckListener over the SDK. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    @Before
    public void setUp() {
        launch();
    }

    /**
     * Writes a black PNG of the given size into the cache dir, for use as a thumbnail or logo.
     */
    private static File image(String name, int width, int height) throws Exception {
        File file = new File(app().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void orderCheckAnswersUnpaidToLua() throws Exception {
        OrderCheckListener.setOrderCheckDoneFunc(11);
        // A price of 2 in USD. The answer is expected to come back unpaid, and the currency is
        // also kept as a prop.
        OrderCheckListener.ntCheckOrder("gem_60", 2, "60 gems", "USD");
        JSONObject answer = new JSONObject(lua(11));
        assertFalse(answer.getBoolean("result"));
        assertEquals("gem_60", answer.getString("pid"));
        assertEquals("USD", answer.getString("currency"));
        assertEquals("USD", SdkLua.getPropStr("currency"));
        // The pay channel is compared with the listener's own lookup rather than a fixed string.
        assertEquals(OrderCheckListener.getPayChannelByPid("gem_60"), answer.getString("payChannel"));
    }

    @Test
    public void envVersionAndPharosAnswersReachTheirHandles() {
        SdkLua.initEnv("g1", "key", "review.host");
        // The version is known for local; another name yields an empty string.
        assertEquals("1.0", SdkLua.getSDKVersion("local"));
        assertEquals("", SdkLua.getSDKVersion("elsewhere"));
        SdkLua.setPharosServerCallback(21);
        SdkLua.setPharosPolicyCallback(22);
        SdkLua.setPharosQosCallback(23);
        // Each methodId goes to its own handle, and the request JSON comes back unchanged.
        SdkLua.ntExtendPharosFunc("{\"methodId\":\"server\"}");
        SdkLua.ntExtendPharosFunc("{\"methodId\":\"policy\"}");
        SdkLua.ntExtendPharosFunc("{\"methodId\":\"qos\"}");
        assertEquals("{\"methodId\":\"server\"}", lua(21));
        assertEquals("{\"methodId\":\"policy\"}", lua(22));
        assertEquals("{\"methodId\":\"qos\"}", lua(23));
    }

    @Test
    public void unsetHandlesAreSkipped() {
        // Handle 0 on every callback, so none of these calls may send anything to Lua.
        SdkLua.setPharosServerCallback(0);
        SdkLua.setPharosPolicyCallback(0);
        SdkLua.setPharosQosCallback(0);
        SdkLua.ntExtendPharosFunc("{\"methodId\":\"server\"}");
        SdkLua.ntExtendPharosFunc("{\"methodId\":\"policy\"}");
        SdkLua.ntExtendPharosFunc("{\"methodId\":\"qos\"}");
        SdkLua.setGmCallback(0);
        SdkLua.showGmWebview();
        SdkLua.setLiveFetchMessageCallback(0);
        SdkLua.callCCMsgSdkFunc("{\"cmd\":\"pub\"}");
        SdkLua.fetchCCMsg();
        assertTrue(lua().isEmpty());
    }

    @Test
    public void accountCallsReachTheSdk() {
        // The auth type is empty before login and guest after it. After a guest bind it follows
        // AUTH_CHANNEL, and it is empty again after logout.
        assertEquals("", SdkLua.getAuthTypeName());
        SdkLua.ntLogin();
        assertEquals("guest", SdkLua.getAuthTypeName());
        SdkLua.setPropStr("AUTH_CHANNEL", "facebook");
        SdkLua.ntGuestBind();
        assertEquals("facebook", SdkLua.getAuthTypeName());
        SdkLua.ntGameLoginSuccess("{\"uid\":\"u1\"}");
        assertEquals("{\"uid\":\"u1\"}", SdkLua.getPropStr("UNISDK_LOGIN_JSON"));
        assertTrue(SdkLua.hasPlatform(SdkLua.getPlatform()));
        // hasManager follows the FEATURE_HAS_MANAGER prop and is false while that prop is unset.
        assertFalse(SdkLua.hasManager());
        SdkLua.setPropInt("FEATURE_HAS_MANAGER", 1);
        assertTrue(SdkLua.hasManager());
        SdkLua.ntOpenManager();
        SdkLua.ntShowCompactView(true);
        SdkLua.ntSetFloatBtnVisible(false);
        SdkLua.ntGetAnnouncementInfo();
        SdkLua.ntUpLoadUserInfo();
        // Each call is matched in the log by its name followed by its argument.
        for (String call : Arrays.asList("ntOpenManager", "ntShowCompactView true", "ntSetFloatBtnVisible false",
                "ntGetAnnouncementInfo", "ntUpLoadUserInfo", "ntGameLoginSuccess {\"uid\":\"u1\"}")) {
            assertTrue(call, logged("SdkMgr", call));
        }
        SdkLua.ntLogout();
        assertEquals("", SdkLua.getAuthTypeName());
    }

    @Test
    public void propsReadEmptyAndZeroWhenUnset() {
        // Unset props read as empty and 0. hasFeature turns true once the int prop is set, here to
        // 3.
        assertEquals("", SdkLua.getPropStr("NEVER_SET"));
        assertEquals(0, SdkLua.getPropInt("NEVER_SET"));
        assertFalse(SdkLua.hasFeature("NEVER_SET"));
        SdkLua.setPropStr("S", "text");
        SdkLua.setPropInt("I", 3);
        assertEquals("text", SdkLua.getPropStr("S"));
        assertEquals(3, SdkLua.getPropInt("I"));
        assertTrue(SdkLua.hasFeature("I"));
    }

    @Test
    public void friendListCallsLuaOncePerFriendAndMyAccountOnce() throws Exception {
        SdkLua.setQueryFriendListCallback(31);
        SdkLua.setQueryMyAccountCallback(32);
        // Asks for two friends from index 4. Lua is called once per friend, and the last call
        // carries index 2, total 2 and account line_5.
        SdkLua.ntQueryFriendList("{\"AUTH_CHANNEL\":\"line\",\"START_INDEX\":4,\"FRIENDS_COUNT\":2}");
        assertEquals(2, lua().size());
        JSONObject last = new JSONObject(lua(31));
        assertEquals(2, last.getInt("index"));
        assertEquals(2, last.getInt("total"));
        assertEquals("line_5", last.getString("accountId"));
        // Opening Echoes first stores UID and NAME, which the my-account query then answers with,
        // along with an empty icon.
        SdkLua.ntOpenEchoes("{\"URL\":\"u\",\"SERVERLIST\":\"s\",\"APPVER\":\"1\",\"USRSTATUS\":\"0\",\"UID\":\"me\","
                + "\"NAME\":\"Me\",\"HOSTID\":\"h\",\"HOSTNAME\":\"hn\"}");
        SdkLua.ntQueryMyAccount("{\"AUTH_CHANNEL\":\"line\"}");
        assertEquals("{\"name\":\"Me\",\"icon\":\"\",\"accountId\":\"me\"}", lua(32));
    }

    @Test
    public void missingKeysSendNothing() {
        SdkLua.setQueryFriendListCallback(33);
        // Each request lacks a key: FRIENDS_COUNT, the other Echoes fields, or the tracking
        // channel and revenue. None of them may reach the SDK log or Lua, and the Echoes URL must
        // not be stored.
        SdkLua.ntQueryFriendList("{\"AUTH_CHANNEL\":\"line\",\"START_INDEX\":0}");
        SdkLua.ntOpenEchoes("{\"URL\":\"u\"}");
        SdkLua.ntAppsflyerLog("{\"event_name\":\"buy\"}");
        assertFalse(logged("SdkMgr", "ntQueryFriendList"));
        assertFalse(logged("SdkMgr", "ntOpenEchoes"));
        assertFalse(logged("SdkMgr", "ntTrackCustomEvent"));
        assertNotEquals("u", SdkLua.getPropStr("ECHOES_URL"));
        assertTrue(lua().isEmpty());
    }

    @Test
    public void shareScalesThumbAndReportsToLua() throws Exception {
        File thumb = image("thumb.png", 256, 128);
        // A 256x128 thumb is expected to reach the SDK as 64x32, a quarter per side, keeping the
        // 2:1 ratio.
        SdkLua.shareContent(100, "title", "text", "desc", "https://link.example", "", thumb.getPath());
        assertTrue(logged("SdkMgr", "thumb 64x32"));
        // The share answer goes to a Lua function by name rather than to a handle.
        assertEquals("{\"result\":true}", lua("SdkPlatform_onShareFinish"));
        SdkLua.ntSendLineGameTemplateMsg("{\"shareChannel\":7,\"templateId\":\"t1\",\"toUserID\":\"u2\","
                + "\"textMsg\":\"hi\",\"linkTextMsg\":\"go\",\"title\":\"invite\"}");
        assertTrue(logged("SdkMgr", "ntShare channel 7 invite"));
    }

    @Test
    public void reviewKeepsItsCodesAndTurnsOthersIntoOne() {
        // Before initEnv, review answers 1.
        assertEquals(1, SdkLua.nameReview("before init"));
        SdkLua.initEnv("g1", "key", "review.host");
        // A rejected name keeps the code 202, and its message names the reason. An accepted name
        // answers 1 with the message ok.
        assertEquals(202, SdkLua.nameReview("TheAdmin"));
        assertTrue(SdkLua.getNameReviewMessage().contains("admin"));
        assertEquals(1, SdkLua.nameReview("Alice"));
        assertEquals("ok", SdkLua.getNameReviewMessage());
        assertEquals(202, SdkLua.wordsReview("1", "world", "visit https://spam.example"));
        assertEquals(1, SdkLua.wordsReview("1", "world", "hello"));
        assertEquals("ok", SdkLua.getWordsReviewMessage());
    }

    @Test
    public void trackingPassesOnlyChannelAndRevenue() {
        // Only ad_channel and af_revenue go on with the event name; the other key is dropped.
        SdkLua.ntAppsflyerLog("{\"event_name\":\"buy\",\"ad_channel\":\"g\",\"af_revenue\":\"1.5\",\"other\":\"x\"}");
        assertTrue(logged("SdkMgr", "ntTrackCustomEvent buy {\"ad_channel\":\"g\",\"af_revenue\":\"1.5\"}"));
        // DRPF answers 0 for JSON and -1 for text that is not JSON.
        assertEquals(0, SdkLua.DRPF("{\"event\":\"login\"}"));
        assertEquals(-1, SdkLua.DRPF("not json"));
    }

    @Test
    public void languageComesFromTheDeviceAndGoesToTheSdk() {
        // Robolectric's default locale is en-US, so language and country come out as en-US and US.
        assertEquals("en-US", SdkLua.getGameLanguage());
        assertEquals("US", SdkLua.getDeviceCountry());
        SdkLua.setUnisdkLanguage("fr");
        assertEquals("fr", SdkLua.getPropStr("LANGUAGE_CODE"));
        assertEquals("{\"methodId\":\"setLanguage\"}", lua("ExtendFunc_Callback"));
    }

    @Test
    public void webViewAndNotificationAnswersReachLua() {
        // The second argument 1 is expected to set both WEBVIEW_FULLFIT and WEBVIEW_CLBTN. The
        // close answer carries the surveyId taken from the URL query, 42.
        SdkLua.ntOpenWebView("https://survey.example/s?surveyId=42", "1");
        assertEquals("1", SdkLua.getPropStr("WEBVIEW_FULLFIT"));
        assertEquals("1", SdkLua.getPropStr("WEBVIEW_CLBTN"));
        assertEquals("{\"action\":\"close\",\"surveyId\":\"42\"}",
                lua("LoginPorts_onOpenWebViewFinishedAndroidCallback"));
        // A native call whose data is not JSON still answers with its action alone.
        SdkLua.getInst().OnWebViewNativeCall("done", "not json");
        assertEquals("{\"action\":\"done\"}", lua("LoginPorts_onOpenWebViewFinishedAndroidCallback"));
        assertFalse(SdkLua.ntHasNotification());
        // With no notification, the check answers false both to the caller and to Lua.
        assertEquals("{\"result\":false}", lua("LoginPorts_onIsDarenUpdated"));
    }

    @Test
    public void gmPageAsksForTokenAndCloses() {
        SdkLua.setGmCallback(41);
        // Opening the GM page asks Lua for a token, and handing one over is expected to report
        // closed.
        SdkLua.gmOpenWebview("shop");
        assertEquals("getToken", lua(41));
        SdkLua.setGmToken("token");
        assertEquals("closed", lua(41));
        SdkLua.setGmRoleId("r1");
        assertEquals("{\"methodId\":\"ntSetRoleId\",\"roleId\":\"r1\"}", lua("ExtendFunc_Callback"));
    }

    @Test
    public void extendFuncAnswersAreRoutedByMethod() {
        // Three LBS methods each go to their own LBSService function. showRealnameDialog answers
        // false until REAL_NAME_VERIFIED is 1.
        SdkLua.ntExtendFunc("{\"methodId\":\"getLocation\"}");
        SdkLua.ntExtendFunc("{\"methodId\":\"getNearby\"}");
        SdkLua.ntExtendFunc("{\"methodId\":\"isProviderEnable\"}");
        SdkLua.ntExtendFunc("{\"methodId\":\"showRealnameDialog\"}");
        assertEquals("{\"result\":false}", lua("LoginPorts_onRealNameVerify"));
        SdkLua.setPropInt("REAL_NAME_VERIFIED", 1);
        SdkLua.ntExtendFunc("{\"methodId\":\"showRealnameDialog\"}");
        // A data call adds the byte count, 5 here, to the answer JSON.
        SdkLua.ntExtendFuncWithData("{\"methodId\":\"upload\"}", new byte[5]);
        SdkLua.getInst().onExtendFuncCall("no method");
        assertEquals("{\"methodId\":\"getLocation\"}", lua("LBSService_OnGetLocation"));
        assertEquals("{\"methodId\":\"getNearby\"}", lua("LBSService_OnGetNearBy"));
        assertEquals("{\"methodId\":\"isProviderEnable\"}", lua("LBSService_OnlbsAuthorization"));
        assertEquals("{\"result\":true}", lua("LoginPorts_onRealNameVerify"));
        assertEquals("{\"methodId\":\"upload\",\"dataLength\":5}", lua("ExtendFunc_Callback"));
        // Six payloads in all: three LBS answers, two real-name answers and the upload. The call
        // with no method adds none.
        assertEquals(6, lua().size());
    }

    @Test
    public void qrCodesAreDrawnAndScanned() throws Exception {
        SdkLua.SetQRColor("{\"foregroundColor\":\"#112233\",\"backgroundColor\":\"#FFFFFF\"}");
        assertEquals("#112233", SdkLua.getPropStr("UNI_QRCODE_FOREGROUND_COLOR"));
        File plain = new File(app().getCacheDir(), "plain.png");
        // An empty logo draws a plain code, and the answer is the file path.
        SdkLua.CreateQRCode("{\"content\":\"first\",\"width\":64,\"height\":64,\"fileName\":\"" + plain + "\",\"logo\":\"\"}");
        assertEquals(plain.getPath(), lua("QRCodeSystem_OnCreateQRCode"));
        File withLogo = new File(app().getCacheDir(), "logo.png");
        SdkLua.CreateQRCode("{\"content\":\"second\",\"width\":64,\"height\":64,\"fileName\":\"" + withLogo
                + "\",\"logo\":\"" + image("l.png", 8, 8) + "\"}");
        assertEquals(withLogo.getPath(), lua("QRCodeSystem_OnCreateQRCode"));
        assertTrue(plain.length() > 0 && withLogo.length() > 0);
        // The scanner is expected to answer second, the content of the last code created.
        SdkLua.PressentQRCodeScanner();
        assertEquals("second", lua("QRCodeSystem_OnScannerQRCode"));
    }

    @Test
    public void scannerCodesOtherThan21Fail() {
        // Any code other than 21 is a failure: the text is dropped and only the code is sent.
        SdkLua.getInst().codeScannerFinish(3, "text");
        assertNull(lua("QRCodeSystem_OnScannerQRCode"));
        assertEquals("{\"code\":3}", lua("QRCodeSystem_OnScannerQRCodeFailed"));
    }

    @Test
    public void echoesOpensWithItsPropsAndCustomLog() {
        // The Echoes fields are stored as props. A custom log with a fixed project and the
        // player's name is also built from them.
        SdkLua.ntOpenEchoes("{\"URL\":\"https://echoes.example\",\"SERVERLIST\":\"s\",\"APPVER\":\"2\",\"USRSTATUS\":\"1\","
                + "\"UID\":\"u9\",\"NAME\":\"Nine\",\"HOSTID\":\"7\",\"HOSTNAME\":\"seven\"}");
        assertEquals("seven", SdkLua.getPropStr("USERINFO_HOSTNAME"));
        assertEquals("1", SdkLua.getPropStr("ECHOES_USR_STATUS"));
        assertEquals("{\"project\":\"h18na\",\"nickname\":\"Nine\"}", SdkLua.getPropStr("ECHOES_CUSTOM_LOG"));
        assertTrue(logged("SdkMgr", "ntOpenEchoes https://echoes.example"));
    }
}
