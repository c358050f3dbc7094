package com.netease.ntunisdk.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.netease.download.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform SDK (sign-in, billing, share, web pages, QR codes, the extend-function
 * channel). It keeps the props it is given, logs each call under the tag "SdkMgr", and answers
 * at once through the listeners the project registered, with values made from the request:
 * - billing: every order is checked as unpaid (status 0);
 * - sign-in: ntLogin signs in as "guest", ntGuestBind binds to AUTH_CHANNEL, ntLogout signs out;
 * - friends: the requested page of numbered friends of AUTH_CHANNEL; own account: USERINFO_UID
 *   and USERINFO_NAME;
 * - share: succeeds when the share carries an image, text, link or template;
 * - web view: the page closes at once, handing back its query parameters;
 * - extend functions: "ntOpenGMPage" asks for a token ("genToken"), the token's arrival closes the
 *   page ("onWebClose"), any other request comes back as it went;
 * - QR codes: drawn with ZXing into the given file; the scanner (there is no camera) reads the
 *   last code drawn, or fails with code 0 before any.
 */
public class SdkMgr {
    private static final String TAG = "SdkMgr";
    /** This stand-in's own channel. */
    private static final String CHANNEL = "local";
    private static final String VERSION = "1.0";
    private static final int ORDER_UNPAID = 0;
    private static final int SCAN_OK = 21;
    private static final int SCAN_NOTHING = 0;

    private static final SdkMgr sInst = new SdkMgr();
    private static final Downloader sDLInst = new Downloader();

    private final Map<String, String> strProps = new HashMap<String, String>();
    private final Map<String, Integer> intProps = new HashMap<String, Integer>();
    private QueryFriendListener queryFriendListener;
    private OnWebViewListener webViewListener;
    private OnExtendFuncListener extendFuncListener;
    private OnQRCodeListener qrCodeListener;
    private OnCodeScannerListener codeScannerListener;
    private OnShareListener shareListener;
    private OnOrderCheckListener orderCheckListener;
    private String authType = null;
    private String lastQRCode = null;
    private int orderCount = 0;

    public static SdkMgr getInst() {
        return sInst;
    }

    public static Downloader getDLInst() {
        return sDLInst;
    }

    public void setQueryFriendListener(QueryFriendListener listener, int threadType) {
        queryFriendListener = listener;
    }

    public void setWebViewListener(OnWebViewListener listener, int threadType) {
        webViewListener = listener;
    }

    public void setExtendFuncListener(OnExtendFuncListener listener, int threadType) {
        extendFuncListener = listener;
    }

    public void setQRCodeListener(OnQRCodeListener listener, int threadType) {
        qrCodeListener = listener;
    }

    public void setCodeScannerListener(OnCodeScannerListener listener, int threadType) {
        codeScannerListener = listener;
    }

    public void setShareListener(OnShareListener listener, int threadType) {
        shareListener = listener;
    }

    public void setOrderCheckListener(OnOrderCheckListener listener, int threadType) {
        orderCheckListener = listener;
    }

    public void setPropStr(String key, String value) {
        strProps.put(key, value);
    }

    public String getPropStr(String key, String defaultValue) {
        return strProps.containsKey(key) ? strProps.get(key) : defaultValue;
    }

    public void setPropInt(String key, int value) {
        intProps.put(key, value);
    }

    public int getPropInt(String key, int defaultValue) {
        return intProps.containsKey(key) ? intProps.get(key) : defaultValue;
    }

    /** A feature is on when its int prop is set and not 0. */
    public boolean hasFeature(String key) {
        return getPropInt(key, 0) != 0;
    }

    public String getPlatform() {
        return CHANNEL;
    }

    public boolean ntHasPlatform(String platform) {
        return CHANNEL.equals(platform);
    }

    /** Null for a channel other than this one. */
    public String getSDKVersion(String channel) {
        return CHANNEL.equals(channel) ? VERSION : null;
    }

    public String getPayChannelByPid(String pid) {
        return pid == null || pid.isEmpty() ? "" : CHANNEL;
    }

    public void ntCheckOrder(OrderInfo order) {
        Log.i(TAG, "ntCheckOrder " + order);
        order.orderId = CHANNEL + "-" + (++orderCount);
        order.payChannel = getPayChannelByPid(order.getProductId());
        order.orderStatus = ORDER_UNPAID;
        order.orderErrReason = "unpaid";
        if (orderCheckListener != null) {
            orderCheckListener.orderCheckDone(order);
        }
    }

    public void ntLogin() {
        Log.i(TAG, "ntLogin");
        if (authType == null) {
            authType = "guest";
        }
    }

    public void ntGuestBind() {
        Log.i(TAG, "ntGuestBind");
        if ("guest".equals(authType)) {
            authType = getPropStr("AUTH_CHANNEL", authType);
        }
    }

    public String getAuthTypeName() {
        return authType;
    }

    public void ntGameLoginSuccess() {
        Log.i(TAG, "ntGameLoginSuccess " + getPropStr("UNISDK_LOGIN_JSON", ""));
    }

    public void ntLogout() {
        Log.i(TAG, "ntLogout");
        authType = null;
    }

    public void ntOpenManager() {
        Log.i(TAG, "ntOpenManager");
    }

    public void ntShowCompactView(boolean isRead) {
        Log.i(TAG, "ntShowCompactView " + isRead);
    }

    public void ntSetFloatBtnVisible(boolean visible) {
        Log.i(TAG, "ntSetFloatBtnVisible " + visible);
    }

    public void ntGetAnnouncementInfo() {
        Log.i(TAG, "ntGetAnnouncementInfo");
    }

    public void ntUpLoadUserInfo() {
        Log.i(TAG, "ntUpLoadUserInfo " + getPropStr("USERINFO_UID", ""));
    }

    /** There is no notification service here, so there is never an unread notification. */
    public boolean ntHasNotification() {
        return false;
    }

    public void ntOpenEchoes() {
        Log.i(TAG, "ntOpenEchoes " + getPropStr("ECHOES_URL", "") + " " + getPropStr("ECHOES_CUSTOM_LOG", ""));
    }

    public void ntTrackCustomEvent(String eventName, String params) {
        Log.i(TAG, "ntTrackCustomEvent " + eventName + " " + params);
    }

    /** 0 for a JSON object, -1 for anything else. */
    public int DRPF(String content) {
        Log.i(TAG, "DRPF " + content);
        try {
            new JSONObject(content);
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    public void ntOpenWebView(String url) {
        Log.i(TAG, "ntOpenWebView " + url);
        Uri uri = Uri.parse(url);
        JSONObject data = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                data.put(name, uri.getQueryParameter(name));
            }
        } catch (JSONException e) {
            Log.w(TAG, "ntOpenWebView: " + e);
        }
        if (webViewListener != null) {
            webViewListener.OnWebViewNativeCall("close", data.toString());
        }
    }

    public void ntQueryFriendList() {
        String channel = getPropStr("AUTH_CHANNEL", "");
        int start = getPropInt("NT_QUERY_FRIENDS_START_INDEX", 0);
        int count = getPropInt("NT_QUERY_FRIENDS_COUNT", 0);
        Log.i(TAG, "ntQueryFriendList " + channel + " " + start + " " + count);
        List<AccountInfo> friends = new ArrayList<AccountInfo>();
        for (int i = start; i < start + count; i++) {
            String id = channel + "_" + i;
            friends.add(new AccountInfo(id, "friend " + i, "", id));
        }
        if (queryFriendListener != null) {
            queryFriendListener.onQueryFriendListFinished(friends);
        }
    }

    public void ntQueryMyAccount() {
        Log.i(TAG, "ntQueryMyAccount " + getPropStr("AUTH_CHANNEL", ""));
        if (queryFriendListener != null) {
            queryFriendListener.onQueryMyAccountFinished(new AccountInfo(getPropStr("USERINFO_UID", ""),
                    getPropStr("USERINFO_NAME", ""), "", ""));
        }
    }

    public void ntShare(ShareInfo info) {
        Log.i(TAG, "ntShare channel " + info.shareChannel + " " + info.title
                + (info.shareThumb == null ? "" : " thumb " + info.shareThumb.getWidth() + "x" + info.shareThumb.getHeight()));
        boolean success = notEmpty(info.image) || notEmpty(info.text) || notEmpty(info.link)
                || notEmpty(info.templateId);
        if (shareListener != null) {
            shareListener.onShareFinished(success);
        }
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public void ntExtendFunc(String jsonData) {
        ntExtendFunc(jsonData, null);
    }

    public void ntExtendFunc(String jsonData, Object[] data) {
        Log.i(TAG, "ntExtendFunc " + jsonData);
        try {
            JSONObject request = new JSONObject(jsonData);
            JSONObject answer = request;
            String methodId = request.optString("methodId");
            if (methodId.equals("ntOpenGMPage")) {
                answer = new JSONObject().put("methodId", "genToken");
            } else if (methodId.equals("ntSetGenTokenResponse")) {
                answer = new JSONObject().put("methodId", "onWebClose");
            } else if (data != null) {
                request.put("dataLength", ((byte[]) data[0]).length);
            }
            if (extendFuncListener != null) {
                extendFuncListener.onExtendFuncCall(answer.toString());
            }
        } catch (JSONException e) {
            Log.w(TAG, "ntExtendFunc: not JSON: " + jsonData);
        }
    }

    public void ntCreateQRCode(String content, int width, int height, String fileName) {
        ntCreateQRCode(content, width, height, fileName, null);
    }

    /**
     * Colours come from UNI_QRCODE_FOREGROUND_COLOR / UNI_QRCODE_BACKGROUND_COLOR ("#RRGGBB"),
     * black on white otherwise; a logo covers the middle fifth of a code drawn at error correction H.
     * The file path reaches the listener, "" when the code could not be written.
     */
    public void ntCreateQRCode(String content, int width, int height, String fileName, String logo) {
        Log.i(TAG, "ntCreateQRCode " + content + " " + fileName + " " + logo);
        String path = "";
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            if (logo != null) {
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            }
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int foreground = color("UNI_QRCODE_FOREGROUND_COLOR", Color.BLACK);
            int background = color("UNI_QRCODE_BACKGROUND_COLOR", Color.WHITE);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? foreground : background);
                }
            }
            Bitmap logoBitmap = logo == null ? null : BitmapFactory.decodeFile(logo);
            if (logoBitmap != null) {
                int size = Math.min(width, height) / 5;
                Rect middle = new Rect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
                new Canvas(bitmap).drawBitmap(logoBitmap, null, middle, null);
            }
            try (FileOutputStream out = new FileOutputStream(fileName)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            path = new File(fileName).getAbsolutePath();
            lastQRCode = content;
        } catch (WriterException | IOException | IllegalArgumentException e) {
            Log.w(TAG, "ntCreateQRCode: " + e);
        }
        if (qrCodeListener != null) {
            qrCodeListener.createQRCodeDone(path);
        }
    }

    private int color(String key, int defaultColor) {
        try {
            return Color.parseColor(getPropStr(key, ""));
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }

    public void ntPresentQRCodeScanner(String title, int scanType) {
        Log.i(TAG, "ntPresentQRCodeScanner");
        if (codeScannerListener != null) {
            if (lastQRCode != null) {
                codeScannerListener.codeScannerFinish(SCAN_OK, lastQRCode);
            } else {
                codeScannerListener.codeScannerFinish(SCAN_NOTHING, "");
            }
        }
    }
}
