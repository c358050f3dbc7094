/*
 * Bridges the game's Lua scripts to Android services and to the SDK, voice, download, QR-code,
 * video-player and message libraries. Lua calls the static methods, which mostly forward to
 * SdkMgr, CCVoiceEngine, NgVoiceManager, IjkMediaPlayer or CCMsgSdk, often unpacking a JSON string
 * into SDK properties first. Results go back to Lua in one of two ways. Some use a global Lua
 * function name through callLuaGlobalFunctionWithString. Others use an integer Lua function handle
 * stored by a set...Callback method, where 0 means none is set. Most asynchronous results are
 * posted with runOnGLThread before Lua runs. The single instance is built during class
 * initialisation and registers the listeners and receivers, so AppActivity's context must exist
 * before first use.
 */
package org.cocos2dx.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.CCMsgSdk.CCMsgSdk;
import com.netease.cc.voice.CCVoiceEngine;
import com.netease.cc.voice.JNIRetObject;
import com.netease.download.listener.DownloadListener;
import com.netease.environment.EnvManager;
import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.OnCodeScannerListener;
import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.OnQRCodeListener;
import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.OnWebViewListener;
import com.netease.ntunisdk.base.QueryFriendListener;
import com.netease.ntunisdk.base.SDKPharos;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.pharos.PharosListener;
import com.netease.unisdk.ngvoice.NgVoiceManager;
import com.netease.unisdk.ngvoice.NgVoiceSettings;
import com.netease.unisdk.ngvoice.log.NgLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements five SDK listener interfaces. The constructor registers this single instance for all
 * five with SdkMgr, each time passing 2 as the second argument.
 */
public class SdkLua implements QueryFriendListener, OnWebViewListener,OnExtendFuncListener,OnQRCodeListener,
		OnCodeScannerListener {
	/**
	 * Eager singleton built while the class initialises. Its constructor therefore runs before
	 * every static initialiser written below it, and those later fields, such as
	 * nameReviewMessage, batteryLevel, TAG, mCCLivePlayer and the player listeners, only receive
	 * their values after the constructor returns.
	 */
	static private SdkLua	__instance = new SdkLua();
	public PhoneStateListener mListener;
	public TelephonyManager mTelephonyManager;
	/**
	 * Lua handle called by callLuaGmCallback with "getToken" or "closed". It is set by
	 * setGmCallback, and 0 means the event is dropped.
	 */
	private int mGmCallbackFunc = 0;
	/**
	 * Lua handle that onQueryFriendListFinished calls once per friend. It is set by
	 * setQueryFriendListCallback.
	 */
	private int queryFriendListCallback = 0;
	/**
	 * Lua handle that onQueryMyAccountFinished calls with the account JSON. It is set by
	 * setQueryMyAccountCallback.
	 */
	private int queryMyAccountCallback = 0;
	/**
	 * Lua handle for permission results. When non-zero, onRequestPermissionsResult calls it with
	 * {"requestCode":n,"success":"true"|"false"}.
	 */
	private int onRequestPermissionsResultLuaId = 0;
	public int netSignalStrength;
	/**
	 * The three Pharos handles are read inside the GL-thread runnables of pharosCallbackInit when
	 * they run, not when the listener is built. A handle set after construction therefore still
	 * takes effect.
	 */
	private int mPharosPolicyCallback = 0;
	private int mPharosServerCallback = 0;
	private int mPharosQosCallback = 0;
	/**
	 * Progress and finish handles for the download listener built by orbitsCallbackInit. Each is
	 * checked for 0 at the moment of delivery.
	 */
	private int morbitsProgressCallback = 0;
	private int morbitsFinishCallback = 0;
	/**
	 * Live-player handles. The static IjkMediaPlayer listeners below read them through getInst()
	 * on the GL thread, and each one skips its Lua call while its handle is 0.
	 */
	private int ccLiveUpdateTextureCallback = 0;
	private int ccLiveGetVbrListCallback = 0;
	/**
	 * Used only by fetchCCMsg, which calls it once per matching message.
	 */
	private int ccLiveFetchMessageCallback = 0;
	private int ccLiveReadyPlayCallback = 0;
	private int ccLiveBufferUpdateCallback = 0;
	private int ccLivePlayFinishCallback = 0;
	private int ccLivePlayFailCallback = 0;
	private int ccLiveReportStaticsCallback = 0;
	/**
	 * Handle called by the network receiver with the active network type as a decimal string. It
	 * is set by setNetChangeCallback.
	 */
	private int netChangeCallback = 0;
	/**
	 * Built once by the constructor and handed to SDKPharos there and again in initEnv. Both
	 * registrations therefore pass the same listener object, which sends its results to this
	 * instance's handles.
	 */
	public static PharosListener pharosListener ;
	/**
	 * Download listener given to SdkMgr.getDLInst() in the constructor. Its callbacks post to the
	 * GL thread and use the orbits handles.
	 */
	public DownloadListener mDownloadListener ;
	/**
	 * Assigned in the constructor. Any static call first triggers class initialisation, which runs
	 * the constructor, so the static voice methods find it set.
	 */
	private static NgVoiceManager mVoiceManager;
	/**
	 * Runs once, during class initialisation. It must be reached only after
	 * AppActivity.getContext() returns the running activity, because that context is used for the
	 * SDK singletons and for both broadcast receivers.
	 */
	private SdkLua()
	{
		Context context = AppActivity.getContext();

		SdkMgr.getInst().setQueryFriendListener(this, 2);
		SdkMgr.getInst().setWebViewListener(this, 2);
		SdkMgr.getInst().setExtendFuncListener(this, 2);
		SdkMgr.getInst().setQRCodeListener(this, 2);
		SdkMgr.getInst().setCodeScannerListener(this, 2);
		// Both listeners are created before the setters below receive them, so the download and
		// Pharos singletons are never handed null.
		mDownloadListener = orbitsCallbackInit();
		pharosListener = pharosCallbackInit();
		SdkMgr.getDLInst().setContext(context);
		SdkMgr.getDLInst().setDownloadCallback(mDownloadListener);
		//设置网络脉冲上下文
		SDKPharos.getInstance().setContext(context);
		//设置网络脉冲回调监听器
		SDKPharos.getInstance().setPharosListener(pharosListener);
		// Registers the battery and connectivity receivers on the activity context. onDestrpy
		// unregisters them with the same activity.
		BatteryState();
		networkState();
		mVoiceManager = NgVoiceManager.getInstance(context);
	}

	public void onSdkMgrInitOK()
	{
	}
	public static SdkLua getInst()
	{
		return __instance;
	}

	/**
	 * Initialises EnvManager with the game credentials, then repeats the constructor's Pharos
	 * context and listener registration with the same static listener. Pharos results keep
	 * reaching the handles stored on this instance.
	 */
	public static void initEnv(String gameId, String gameKey, String host)
	{
		Context context = AppActivity.getContext();
		EnvManager.initSDK(context, gameId, gameKey, host);

		//设置网络脉冲上下文
		SDKPharos.getInstance().setContext(context);
		//设置网络脉冲回调监听器
		SDKPharos.getInstance().setPharosListener(pharosListener);
	}

	/**
	 * Lua always receives a string: a null from the SDK becomes "". The same conversion is used by
	 * getAuthTypeName, getPropStr, the device getters and getPlatform.
	 */
	public static String getSDKVersion(String channel_id)
	{
		String result = SdkMgr.getInst().getSDKVersion(channel_id);

		if (result == null) {
			result = "";
		}

		return result;
	}

	/**
	 * The parse only logs a stack trace when jsonData is malformed. The original string is
	 * forwarded to SDKPharos unchanged either way.
	 */
	public static void ntExtendPharosFunc(String jsonData)
	{
		try {
			JSONObject params = new JSONObject(jsonData);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		SDKPharos.getInstance().extendFunc(jsonData);
	}

	public  static  void setQueryFriendListCallback(int functionid)
	{
		getInst().queryFriendListCallback = functionid;
	}

	public static void setQueryMyAccountCallback(int functionid)
	{
		getInst().queryMyAccountCallback = functionid;
	}

	/**
	 * Stores the handle used by onRequestPermissionsResult for every request code. 0 turns the Lua
	 * report off.
	 */
	public static void setOnRequestPermissionsRequestCallback(int functionid) {
		Log.d(TAG, "setOnRequestPermissionsRequestCallback: functionid = " + String.valueOf(functionid));
		getInst().onRequestPermissionsResultLuaId = functionid;
	}

	/**
	 * Reads the system locale rather than the app's resources. From API 24 it takes the first
	 * entry of the locale list, and before that the single legacy locale. The result is a BCP 47
	 * tag such as "en-US".
	 */
	public static String getGameLanguage(){
		Locale l;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			l = Resources.getSystem().getConfiguration().getLocales().get(0);
		} else {
			l = Resources.getSystem().getConfiguration().locale;
		}
		String language = l.toLanguageTag();
		return language;
	}

	/**
	 * Uses the same locale choice as getGameLanguage but returns only the region code, for example
	 * "US" for en-US. The result is "" when the locale has no region.
	 */
	public static String getDeviceCountry(){
		Locale l;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			l = Resources.getSystem().getConfiguration().getLocales().get(0);
		} else {
			l = Resources.getSystem().getConfiguration().locale;
		}
		String language = l.getCountry();
		return language;
	}

	/**
	 * Both "event_name" and "ad_channel" are required. "af_revenue" is copied only when present,
	 * and every other key is dropped. For example
	 * {"event_name":"buy","ad_channel":"c","af_revenue":"9.99","x":1} tracks "buy" with
	 * {"ad_channel":"c","af_revenue":"9.99"}. If a required key is missing, a JSONException is
	 * logged and nothing is tracked.
	 */
	public static void ntAppsflyerLog(String jsonData)
	{
		try {
			JSONObject params = new JSONObject(jsonData);

			String eventName = params.getString("event_name");
			String adChannel = params.getString("ad_channel");
			JSONObject logParams = new JSONObject();
			logParams.put("ad_channel", adChannel);
			if (params.has("af_revenue"))
			{
				String afRevenue = params.getString("af_revenue");
				logParams.put("af_revenue", afRevenue);
			}
			String upParams = logParams.toString();
			SdkMgr.getInst().ntTrackCustomEvent(eventName, upParams);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * LANGUAGE_CODE is stored as a property before the extend call. That call carries only the
	 * methodId "setLanguage".
	 */
	public static void setUnisdkLanguage(String language){
		try {
			JSONObject params = new JSONObject();
			params.put("methodId", "setLanguage");
			SdkMgr.getInst().setPropStr("LANGUAGE_CODE", language);
			SdkMgr.getInst().ntExtendFunc(params.toString());
		}
		catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as setUnisdkLanguage. The int flag is stored as
	 * ENABLE_REQUEST_SDCARD_PERMISSION, then the extend call with methodId
	 * enableRequestSdcardPermission follows.
	 */
	public static void SetEnableRequestScardPermission(int flag) {
		try {
			SdkMgr.getInst().setPropInt("ENABLE_REQUEST_SDCARD_PERMISSION", flag);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("methodId", "enableRequestSdcardPermission");
			SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runtime permissions start at API 23. Below that the method reports true without asking the
	 * system.
	 */
	public static boolean checkPermissionGranted(String permissionName) {
		Log.d(TAG, "checkPermissionGranted: checking permission:"+permissionName);

		if (Build.VERSION.SDK_INT < 23)
			return true;
		return ContextCompat.checkSelfPermission(AppActivity.getContext(), permissionName) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean checkShouldShowExplain(String permissionName) {
		Log.d(TAG, "checkShouldShowExplain: checking permission:"+permissionName);

		return ActivityCompat.shouldShowRequestPermissionRationale(AppActivity.getContext(), permissionName);
	}

	/**
	 * Asks for a single permission. The answer arrives later in onRequestPermissionsResult with
	 * the same requestCode, which hands it to mVoiceManager and, if a handle is set, to Lua.
	 */
	public static void requestPermission(String perimissionName, int requestCode) {
		Log.d(TAG, "requestPermission: request permission:"+perimissionName);
		ActivityCompat.requestPermissions(AppActivity.getContext(), new String[]{perimissionName}, requestCode);

	}

	/**
	 * AUTH_CHANNEL, START_INDEX and FRIENDS_COUNT are all read before any property is written, so
	 * a missing key leaves the properties untouched and skips the query. Results come back through
	 * onQueryFriendListFinished.
	 */
	public static void ntQueryFriendList(String jsonData)
	{
		try {
			JSONObject params = new JSONObject(jsonData);
			String AUTH_CHANNEL = params.getString("AUTH_CHANNEL");
			int START_INDEX = params.getInt("START_INDEX");
			int FRIENDS_COUNT = params.getInt("FRIENDS_COUNT");

			SdkMgr.getInst().setPropStr("AUTH_CHANNEL", AUTH_CHANNEL);
			SdkMgr.getInst().setPropInt("NT_QUERY_FRIENDS_START_INDEX", START_INDEX);
			SdkMgr.getInst().setPropInt("NT_QUERY_FRIENDS_COUNT", FRIENDS_COUNT);
			SdkMgr.getInst().ntQueryFriendList();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a template share with exactly one recipient, "toUserID". "textMsg" and "linkTextMsg"
	 * are wrapped in one-entry maps under the keys "text" and "linkText". If any of the seven keys
	 * is missing, the method stops before ntShare.
	 */
	public static void ntSendLineGameTemplateMsg(String jsonData){
		try{
			ShareInfo shareInfo = new ShareInfo();
			JSONObject params = new JSONObject(jsonData);
			shareInfo.setShareChannel(params.getInt("shareChannel"));
			shareInfo.setTemplateId(params.getString("templateId"));

			List<String> userIds =  new ArrayList<String>();
			userIds.add(params.getString("toUserID"));
			Map<String, String> textMsg = new HashMap<String, String>();
			textMsg.put("text", params.getString("textMsg"));
			Map<String, String> linkTextMsg = new HashMap<String, String>();
			linkTextMsg.put("linkText", params.getString("linkTextMsg"));

			shareInfo.setToUserList(userIds);
			shareInfo.setTitle(params.getString("title"));
			shareInfo.setTextMsg(textMsg);
			shareInfo.setLinkTextMsg(linkTextMsg);

			Log.d(TAG, "SdkLua ntSendLineGameTemplateMsg");
			SdkMgr.getInst().ntShare(shareInfo);
		} catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Sets AUTH_CHANNEL and starts the account query. The result arrives in
	 * onQueryMyAccountFinished.
	 */
	public static void ntQueryMyAccount(String jsonData)
	{
		try {
			String AUTH_CHANNEL;
			JSONObject params = new JSONObject(jsonData);
			AUTH_CHANNEL = params.getString("AUTH_CHANNEL");
			SdkMgr.getInst().setPropStr("AUTH_CHANNEL", AUTH_CHANNEL);
			SdkMgr.getInst().ntQueryMyAccount();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens this app's details page in system settings through a "package:" Uri carrying the app's
	 * package name.
	 */
	public static void OpenSystemSetting()
	{
		Intent intent = new Intent();
		if(Build.VERSION.SDK_INT >= 9) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			String SCHEME = "package";
			Uri uri = Uri.fromParts(SCHEME, AppActivity.getContext().getPackageName(), null);
			intent.setData(uri);
			AppActivity.getContext().startActivity(intent);
		}
	}

	/**
	 * Message from the most recent nameReview whose JSON parsed. It is static and shared, and it
	 * keeps its previous value when parsing fails.
	 */
	private static String nameReviewMessage = "";

	/**
	 * Collapses the review code to two outcomes. For example {"code":202,...} returns 202,
	 * {"code":200,...} returns 1, and an unparseable reply or a missing "code" returns 1. Read
	 * getNameReviewMessage right after this call, because the next call overwrites it.
	 */
	public static int nameReview(String name)
	{
		String reviewJson = EnvManager.reviewNicknameV2(name);
		JSONObject jdata;
		int i = 1; // 202：不合法，其余情况返回 1
		try{
			jdata = new JSONObject(reviewJson);
			i = jdata.getInt("code");
			nameReviewMessage = jdata.getString("message");
			if(i != 202){
				i = 1;
			}
		} catch (JSONException e){
			e.printStackTrace();
			return 1;
		}
		return i;
	}

	public static String getNameReviewMessage()
	{
		return nameReviewMessage;
	}
	
	private static String wordsReviewMessage = "";

	/**
	 * Passes through only codes 201, 202, 206 and 207. For example code 203 returns 1, code 206
	 * returns 206, and unparseable JSON returns 1 without touching wordsReviewMessage.
	 */
	public static int wordsReview(String level, String channel, String content)
	{
		String reviewJson = EnvManager.reviewWordsV2(level, channel, content);
		JSONObject jdata;
		int i = 1; // 201,202,206,207 原样返回，其余情况返回 1
		try{
			jdata = new JSONObject(reviewJson);
			i = jdata.getInt("code");
			wordsReviewMessage = jdata.getString("message");
			if(i != 201 && i != 202 && i != 206 && i != 207){
				i = 1;
			}
		} catch (JSONException e){
			e.printStackTrace();
			return 1;
		}
		return i;
	}

	public static String getWordsReviewMessage()
	{
		return wordsReviewMessage;
	}

	/**
	 * Starts the voice engine with the activity context and returns its int result unchanged, as
	 * do CloseCCMini and SetAudioFormat.
	 */
	public static int StartCCMini(boolean autoStart)
	{
		Context context = AppActivity.getContext();
        return CCVoiceEngine.StartCCMini(context, autoStart);
	}

	public static int CloseCCMini()
	{
       return CCVoiceEngine.CloseCCMini();
	}

	public static int SetAudioFormat(int format)
	{
       return CCVoiceEngine.SetAudioFormat(format);
	}

	/**
	 * Copies the three JNIRetObject fields into {"result","context","retVal"}. An exception from
	 * put is swallowed, so Lua could receive an object missing the later keys.
	 */
	public static String ControlMini(String controlInfo, int context)
	{
		JNIRetObject ret = CCVoiceEngine.ControlMini(controlInfo,context);
		JSONObject jdata = new JSONObject();
		try {
			jdata.put("result", ret.result);
			jdata.put("context", ret.context);
			jdata.put("retVal", ret.retVal);
		}
		catch (JSONException e) {
		}
		return jdata.toString();
	}
	/**
	 * Same JSON shape as ControlMini, built from the engine's GetJsonData result.
	 */
	public static String GetJsonData()
	{
		JNIRetObject ret = CCVoiceEngine.GetJsonData();
		JSONObject jdata = new JSONObject();
		try {
			jdata.put("result", ret.result);
			jdata.put("context", ret.context);
			jdata.put("retVal", ret.retVal);
		}
		catch (JSONException e) {
		}
		return jdata.toString();
	}
	/**
	 * Always shares as TYPE_IMAGE, and sets the text only for channel 100. The thumbnail is scaled
	 * to 64 px wide with the aspect ratio kept: 256x128 gives scale 4 and a 64x32 thumb. A
	 * thumbImage that does not decode gives no thumb. The share listener is replaced on every call
	 * and is set before ntShare.
	 */
	public static void shareContent(int type, String title, String text, String desc, String link, String image, String thumbImage)
	{
		ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareChannel(type);
        shareInfo.setTitle(title);
        shareInfo.setDesc(desc);
        shareInfo.setLink(link);
        shareInfo.setImage(image);
        shareInfo.setType("TYPE_IMAGE");

        if(type == 100){
            shareInfo.setText(text);
        }
        Bitmap bmp = BitmapFactory.decodeFile(thumbImage);
        if(bmp != null) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            float scale = width / 64f;
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, (int) (width / scale), (int) (height / scale), true);
            shareInfo.setShareThumb(thumb);
        }

		// The result goes to the global SdkPlatform_onShareFinish as {"result":true|false}, called
		// on the thread that reports the share.
		SdkMgr.getInst().setShareListener(new OnShareListener() {
            @Override
            public void onShareFinished(boolean success) {

				JSONObject jdata = new JSONObject();
				try {
					jdata.put("result", success);
				}
				catch (JSONException except) {
					except.printStackTrace();
				}
                Log.d(TAG, "SdkLua shareContent onShareFinished " + jdata.toString());
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SdkPlatform_onShareFinish", jdata.toString());
            }
        }, 2);
		Log.d(TAG, "SdkLua shareContent");
        SdkMgr.getInst().ntShare(shareInfo);
	}

	public static boolean hasPlatform(String platform)
	{
		return SdkMgr.getInst().ntHasPlatform(platform);
	}

	public static String getAuthTypeName()
	{
		String result = SdkMgr.getInst().getAuthTypeName();
		if (result == null) {
			result = "";
		}
		return result;
	}

	public static void ntGuestBind()
	{
		SdkMgr.getInst().ntGuestBind();
	}

	public static void ntLogin()
	{
		SdkMgr.getInst().ntLogin();
	}

	/**
	 * The login JSON is stored as UNISDK_LOGIN_JSON before ntGameLoginSuccess runs.
	 */
	public static void ntGameLoginSuccess(String unisdk_login_json)
	{
		SdkMgr.getInst().setPropStr("UNISDK_LOGIN_JSON", unisdk_login_json);
		SdkMgr.getInst().ntGameLoginSuccess();
	}

	public static void ntLogout()
	{
		SdkMgr.getInst().ntLogout();
	}

	public static boolean hasManager()
	{
		return SdkMgr.getInst().hasFeature("FEATURE_HAS_MANAGER");
	}

	public static void ntOpenManager()
	{
		SdkMgr.getInst().ntOpenManager();
	}

	public static void ntShowCompactView(boolean isRead)
	{
		SdkMgr.getInst().ntShowCompactView(isRead);
	}

	/**
	 * Pushes the SDK's answer to Lua synchronously through onIsDarenUpdated and
	 * LoginPorts_onIsDarenUpdated, then returns false regardless. Lua has to read the callback,
	 * not the return value.
	 */
	public static boolean ntHasNotification(){
		getInst().onIsDarenUpdated(SdkMgr.getInst().ntHasNotification());
		return false;
	}

	/**
	 * The same fullFit string sets both WEBVIEW_FULLFIT and WEBVIEW_CLBTN, and the
	 * background-colour property is fixed at "1". Results come back through OnWebViewNativeCall.
	 */
	public static void ntOpenWebView(String survey_url,String fullFit)
	{
		SdkMgr.getInst().setPropStr("WEBVIEW_BKCOLOR", "1");
		SdkMgr.getInst().setPropStr("WEBVIEW_FULLFIT", fullFit);
		SdkMgr.getInst().setPropStr("WEBVIEW_CLBTN", fullFit);
		SdkMgr.getInst().ntOpenWebView(survey_url);
	}

	public static void setPropStr(String key, String value)
	{
		SdkMgr.getInst().setPropStr(key, value);
	}

	/**
	 * Missing keys give the default "", and a null is also turned into "".
	 */
	public static String getPropStr(String key)
	{
		String result;
		result = SdkMgr.getInst().getPropStr(key, "");
		if (result == null) {
			result = "";
		}
		return result;
	}

	public static void setPropInt(String key, int value)
	{
		SdkMgr.getInst().setPropInt(key, value);
	}

	/**
	 * A missing key returns 0, which Lua cannot tell apart from a stored 0.
	 */
	public static int getPropInt(String key)
	{
		int result = SdkMgr.getInst().getPropInt(key, 0);
		return result;
	}

	public static boolean hasFeature(String key)
	{
		return SdkMgr.getInst().hasFeature(key);
	}

	public static void ntUpLoadUserInfo()
	{
		SdkMgr.getInst().ntUpLoadUserInfo();
	}

	public static String getMobileModel()
	{
		String result = UniSdkUtils.getMobileModel();
		if (result == null) {
			result = "";
		}
		return result;
	}

	public static String getMobileModel2()
	{
		String result = UniSdkUtils.getMobileModel2();
		if (result == null) {
			result = "";
		}
		return result;
	}

	public static String getPlatform()
	{
		String result = SdkMgr.getInst().getPlatform();
		if (result == null) {
			result = "";
		}

		return result;
	}
	
	/**
	 * Returns the subscriber ID from TelephonyManager, or "0". Without READ_PHONE_STATE it starts
	 * a permission request with REQUEST_READ_PHONE_STATE and returns "0" at once, so Lua has to
	 * call again after the grant. A null ID also becomes "0".
	 */
	public static String getMobileIMEI()
	{
		String IMSI = "0";
		int permissionCheck = ContextCompat.checkSelfPermission(AppActivity.getContext(), android.Manifest.permission.READ_PHONE_STATE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(AppActivity.getContext(),new String[]{android.Manifest.permission.READ_PHONE_STATE},REQUEST_READ_PHONE_STATE);
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) AppActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			IMSI = telephonyManager.getSubscriberId();
			if (IMSI == null) {
				IMSI = "0";
			}
		}
		return IMSI;
	}
	
	/**
	 * Request code 0 for the phone-state request. Its result passes through
	 * onRequestPermissionsResult like every other permission result.
	 */
	public static final int REQUEST_READ_PHONE_STATE = 0;

	public static boolean isWifiConnect()
	{
		return UniSdkUtils.isWifiConnect(AppActivity.getContext());
	}

	public static boolean isNetworkAvailable()
	{
		return UniSdkUtils.isNetworkAvailable(AppActivity.getContext());
	}
	
	public static String getDeviceUDID()
	{
		String result = UniSdkUtils.getDeviceUDID(AppActivity.getContext());
		if (result == null) {
			result = "";
		}
		
		return result;
	}
	
	public static String getAppPackageName()
	{
		String result = UniSdkUtils.getAppPackageName(AppActivity.getContext());
		if (result == null) {
			result = "";
		}
		
		return result;
	}

	public static String ntGetLocation(){
		return "";
	}

	/**
	 * Reports the default display's pixel size in its current orientation, for example
	 * {"width":2340,"height":1080} in landscape.
	 */
	public static String getDeviceSize()
	{
		DisplayMetrics dm = new DisplayMetrics();
		AppActivity.getContext().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		JSONObject jdata = new JSONObject();
		try {
			jdata.put("width", width);
			jdata.put("height", height);
		}
		catch (JSONException e) {
		}

		return jdata.toString();
	}
	public static int DRPF(String content)
	{
		return SdkMgr.getInst().DRPF(content);
	}
	
	/**
	 * These QueryFriendListener results are accepted and ignored, as are
	 * onQueryAvailablesInviteesFinished and onQueryFriendListInGameFinished.
	 */
	public void onApplyFriendFinished(boolean success){}
    public void onInviteFriendListFinished(List<String> inviteeIds){}
    public void onInviterListFinished(List<AccountInfo> inviters){}
   
    /**
     * Runs on the caller's thread, with no GL-thread hop, and sends {"result":flag} to
     * LoginPorts_onIsDarenUpdated.
     */
    public void onIsDarenUpdated(boolean flag){
    	JSONObject jdata = new JSONObject();
		try {
			jdata.put("result", flag);
		}
		catch (JSONException e) {
		}
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LoginPorts_onIsDarenUpdated", jdata.toString());
    }
    public void onQueryAvailablesInviteesFinished(List<AccountInfo> invitees){}
    /**
     * Posts to the GL thread and calls the Lua handle once per friend, not once per list. With 3
     * friends Lua gets three calls with index 1, 2, 3 and total 3, and an empty list produces no
     * call at all. accountId is taken from getRemark here. A JSONException stops the remaining
     * friends.
     */
    public void onQueryFriendListFinished(final List<AccountInfo> friends)
    {
		Cocos2dxActivity activity = AppActivity.getContext();
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(" QueryFriendListener ","onQueryFriendListFinished ... ");
					for (int i = 0; i < friends.size(); i++) {
						AccountInfo info = friends.get(i);
						JSONObject jo = new JSONObject();
						jo.put("name", info.getNickname());
						jo.put("icon", info.getIcon());
						jo.put("accountId", info.getRemark());
						jo.put("index", i + 1);
						jo.put("total", friends.size());
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(queryFriendListCallback, jo.toString());
					}
				} catch (JSONException e) {
					Log.d(" QueryFriendListener ","onQueryFriendListFinished CallBack Exception");
					e.printStackTrace();
				}
			}
		});
    }
    public void onQueryFriendListInGameFinished(List<AccountInfo> friends) {}
    /**
     * Unlike the friend list, accountId here comes from getAccountId. The result is posted to the
     * GL thread for the single Lua call.
     */
    public  void onQueryMyAccountFinished(final AccountInfo account)
    {
		Cocos2dxActivity activity = AppActivity.getContext();
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jo = new JSONObject();
					jo.put("name", account.getNickname());
					jo.put("icon", account.getIcon());
					jo.put("accountId", account.getAccountId());

					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(queryMyAccountCallback, jo.toString());
					Log.d(" onQueryMyAccountFinished ","onQueryFriendListFinished CallBack Success");
				} catch (JSONException e) {
					Log.d(" onQueryMyAccountFinished ","onQueryFriendListFinished CallBack Exception");
					e.printStackTrace();
				}
			}
		});
    }

	/**
	 * "action" is put before data is parsed. If data is not JSON or lacks surveyId, Lua still
	 * receives {"action":...} without a surveyId, because the exception is swallowed.
	 */
	@Override
	public void OnWebViewNativeCall(String action, String data) {

		JSONObject jdata = new JSONObject();
		try {
			jdata.put("action", action);
			String surveyId = new JSONObject(data).getString("surveyId");
			jdata.put("surveyId", surveyId);
			UniSdkUtils.i("SdkLua", "OnWebViewNativeCall, action:" + action + ", surveyId: " + surveyId);
			UniSdkUtils.i("SdkLua", "OnWebViewNativeCall, jdata:" + jdata.toString());
		}
		catch (JSONException e) {
		}

		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LoginPorts_onOpenWebViewFinishedAndroidCallback", jdata.toString());
	}

	/**
	 * The duration in milliseconds is widened to long for Vibrator.vibrate.
	 */
	public static void Vibrate(int millisecond)
	{
		Vibrator v = (Vibrator) AppActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(millisecond); //要加权限
	}

	 /**
	  * totalMem is in bytes, and dividing by 1024*1024 gives MiB as a float. For example
	  * 4294967296 bytes gives 4096.0.
	  */
	 public static float getPhysicalMemory() {
		ActivityManager am = (ActivityManager) AppActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		System.out.println("可用内存---->>>" + mi.totalMem / (1024f * 1024f));
		return mi.totalMem / (1024f * 1024f);
	 }

	 /**
	  * Same conversion applied to availMem, the memory currently available, so the value changes
	  * between calls.
	  */
	 public static float getAvailableMemory()
	 {
		ActivityManager am = (ActivityManager) AppActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		System.out.println("可用内存---->>>" + mi.availMem / (1024f * 1024f));
		return mi.availMem / (1024f * 1024f);
	 }

	// No initialiser: the constructor sets it during class initialisation, and an initialiser
	// placed after __instance would reset it to null.
	private static BroadcastReceiver batteryLevelRcvr;
	/**
	 * Matches only ACTION_BATTERY_CHANGED. It is assigned together with the receiver in
	 * BatteryState.
	 */
	private static IntentFilter batteryLevelFilter;

	/**
	 * Called once by the constructor. ACTION_BATTERY_CHANGED is a sticky broadcast, so the
	 * receiver gets the current state soon after registering and on each change after that.
	 */
	public  void BatteryState()
	{
		batteryLevelRcvr = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int level = -1;
				// The level is a percentage with integer division: level 45 and scale 50 give 90,
				// and 1 of 3 gives 33. A missing extra or a zero scale leaves -1.
				if (rawlevel >= 0 && scale > 0) {
					level = (rawlevel * 100) / scale;
				}
				setBatteryLevel(level);
			}
		};
		batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Context mContext = AppActivity.getContext();
		mContext.registerReceiver(batteryLevelRcvr, batteryLevelFilter);
	}

	/**
	 * Holds 0 until the first battery broadcast arrives and -1 when the extras are unusable. It is
	 * written on the receiver's thread and read by getBattery from Lua.
	 */
	public static int batteryLevel = 0;
	public static void setBatteryLevel(int level)
	{
		batteryLevel = level;
	}

	public static int getBattery()
	{
		return batteryLevel;
	}

	// No initialiser, as for batteryLevelRcvr.
	private static BroadcastReceiver networkReceiver;
	/**
	 * Matches only CONNECTIVITY_ACTION. It is assigned together with networkReceiver in
	 * networkState.
	 */
	private static IntentFilter networkFilter;
	/**
	 * On each connectivity broadcast, reads the active network's ConnectivityManager type and
	 * sends it to Lua as a string. For example, Wi-Fi (TYPE_WIFI, 1) sends "1", mobile
	 * (TYPE_MOBILE, 0) sends "0", and no active network sends "-1".
	 */
	public void networkState()
	{
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Cocos2dxActivity activity = AppActivity.getContext();
				ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
					int type = -1;
					if(info == null)
					{
						type = -1;
					}
					else {
						type = info.getType();
					}
				final String res = "" + type;
				activity.runOnGLThread(
						new Runnable() { // 要在try catch中包裹lua函数，否则lua出错会导致游戏闪退
							@Override
							public void run() {
								try {
									// The handle is read when the runnable runs, so a handle set
									// after registration still receives later changes, and 0 skips
									// the call.
									if (netChangeCallback!=0) {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(netChangeCallback, res);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
				);
			}
		};
		networkFilter = new IntentFilter();
		networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		Context mContext = AppActivity.getContext();
		mContext.registerReceiver(networkReceiver, networkFilter);
	}

	public static int getNetworkType()
	{
		return 0;
	}
	public static int getWifiStrength()
	{
		return 0;
	}
	public static int get4GStrength()
	{
		return 0;
	}

	/**
	 * Runs on the caller's thread. onExtendFuncCall calls it for the genToken and onWebClose
	 * methods.
	 */
	public void callLuaGmCallback(String type) {
		if (mGmCallbackFunc != 0) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mGmCallbackFunc, type);
		}
	}
	
	public static void setGmCallback(int functionid)
	{
		getInst().mGmCallbackFunc = functionid;
	}
	
	/**
	 * Returns the token to the SDK under methodId ntSetGenTokenResponse. The request for it
	 * reaches Lua as "getToken" through callLuaGmCallback.
	 */
	public static void setGmToken(String token)
	{
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("methodId", "ntSetGenTokenResponse");
			jsonObject.put("response", token);
			SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same request as gmOpenWebview with an empty refer.
	 */
	public static void showGmWebview()
	{
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("methodId", "ntOpenGMPage");
			jsonObject.put("refer", "");
			SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static void gmOpenWebview(String refer)
	{
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("methodId", "ntOpenGMPage");
			jsonObject.put("refer", refer);
			SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the role id to the SDK under methodId ntSetRoleId.
	 */
	public static void setGmRoleId(String id)
	{
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("methodId", "ntSetRoleId");
			jsonObject.put("roleId", id);
			SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parse only logs malformed input. jsonData reaches ntExtendFunc unchanged whether or not
	 * it parses, and replies come back through onExtendFuncCall.
	 */
	public static void ntExtendFunc(String jsonData)
	{
		try {
			JSONObject params = new JSONObject(jsonData);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		SdkMgr.getInst().ntExtendFunc(jsonData);
	}

	/**
	 * The byte array is passed as the single element of an Object array next to the unchanged
	 * JSON.
	 */
	public static void ntExtendFuncWithData(String jsonData, byte[] data)
	{
		try {
			JSONObject params = new JSONObject(jsonData);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		SdkMgr.getInst().ntExtendFunc(jsonData, new Object[]{data});
	}

	/**
	 * Each of the three callbacks posts to the GL thread and serialises the JSONObject there. Each
	 * one skips Lua while its handle is 0. Because the listener is created by an instance method,
	 * the runnables read this instance's handle fields.
	 */
	public PharosListener pharosCallbackInit()
	{
		PharosListener pharosListener = new PharosListener() {
			@Override
			public void onPharosServer(final JSONObject data)
			{
				Cocos2dxActivity activity = AppActivity.getContext();
				activity.runOnGLThread(
						new Runnable() {
							@Override
							public void run() {
								if (mPharosServerCallback != 0) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mPharosServerCallback, data.toString());
								}
							}
						}
				);
			}

			@Override
			public void onPharosPolicy(final JSONObject data)
			{
				Cocos2dxActivity activity = AppActivity.getContext();
				activity.runOnGLThread(
						new Runnable() {
							@Override
							public void run() {
								if (mPharosPolicyCallback != 0) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mPharosPolicyCallback, data.toString());
								}
							}
						}
				);
			}

			@Override
			public void onPharosQos(final JSONObject data)
			{
				Cocos2dxActivity activity = AppActivity.getContext();
				activity.runOnGLThread(
						new Runnable() {
							@Override
							public void run() {
								if (mPharosQosCallback != 0) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mPharosQosCallback, data.toString());
								}
							}
						}
				);
			}
		};
		return pharosListener;
	}
	/**
	 * Adds "type" only to download requests that do not already have one, judging by the first
	 * downfile url. A url starting with the first prefix gets "patch", one with the second prefix
	 * gets "list", and any other gets "other". Other methodIds pass through unchanged.
	 */
	public static void ntExtendOrbitFunc(String jsonData)
	{
		try {
			JSONObject data = new JSONObject(jsonData);
			String method = data.getString("methodId");
			if (method.equals("download") && !data.has("type")) { //has方法判断是否存在
				JSONArray list = data.getJSONArray("downfile");
				String url = list.getJSONObject(0).getString("url");
				if (url.startsWith("https://patch.example/")) {
					data.put("type", "patch");
				} else if (url.startsWith("https://update.example/pl/")) {
					data.put("type", "list");
				} else {
					data.put("type", "other");
				}
				// jsonData is replaced only after every step succeeds. A missing methodId, a
				// missing or empty downfile array, or an entry without a url raises JSONException
				// first, and the original string is forwarded unchanged.
				jsonData = data.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SdkMgr.getDLInst().extendFunc(jsonData);
	}
	/**
	 * Same GL-thread pattern as pharosCallbackInit. Progress and finish JSON go to the orbits
	 * handles, each checked for 0 when the runnable runs.
	 */
	public DownloadListener orbitsCallbackInit() {
		DownloadListener downloadListener = new DownloadListener() {
			@Override
			public void onProgress(final JSONObject data) {
				Cocos2dxActivity activity = AppActivity.getContext();
				activity.runOnGLThread(
						new Runnable() {
							@Override
							public void run() {
								if (morbitsProgressCallback != 0) {
									Log.d("orbits onProgress", data.toString());
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(morbitsProgressCallback, data.toString());
								}
							}
						}
				);
			}

			@Override
			public void onFinish(final JSONObject data) {
				Cocos2dxActivity activity = AppActivity.getContext();
				activity.runOnGLThread(
						new Runnable() {
							@Override
							public void run() {
								if (morbitsFinishCallback != 0) {
									Log.d("orbits onFinish", data.toString());
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(morbitsFinishCallback, data.toString());
								}
							}
						}
				);
			}
		};
		return downloadListener;
	}

	/**
	 * Not a compile-time constant, so it is still null while the constructor runs from __instance.
	 * Nothing the constructor runs directly logs with it; the receivers only use code that runs
	 * later.
	 */
	private static final String TAG = Cocos2dxActivity.class.getSimpleName();
	/**
	 * The single player shared by live and local playback. startPlayCCLive, startPlay and
	 * isSupportMediaCodec create it when null, and stopPlayCCLive and onDestrpy release it and set
	 * it back to null.
	 */
	private static IjkMediaPlayer mCCLivePlayer = null;

	// 暂停播放回调函数
	public void onPause(){
		Log.d(TAG, "SdkLua onPause");
		Cocos2dxActivity activity =  AppActivity.getContext();
		activity.runOnGLThread(
				new Runnable() { // 要在try catch中包裹lua函数，否则lua出错会导致游戏闪退
					@Override
					public void run() {
						try {
							if (mCCLivePlayer != null) {
								Log.d(TAG,"SdkLua onPause:mCCLivePlayer pauseVideoDisplay");
								mCCLivePlayer.pauseVideoDisplay();
								mCCLivePlayer.setMuted(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		);
	}

	// 恢复播放回调函数
	public void onResume(){
		Cocos2dxActivity activity =  AppActivity.getContext();
		activity.runOnGLThread(
				new Runnable() { // 要在try catch中包裹lua函数，否则lua出错会导致游戏闪退
					@Override
					public void run() {
						try {
							if (mCCLivePlayer != null) {
								Log.d(TAG,"SdkLua onResume:mCCLivePlayer resumeVideoDisplay");
								mCCLivePlayer.resumeVideoDisplay();
								mCCLivePlayer.setMuted(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		);
	}

	/**
	 * Request code shared by ngVoiceRequestPermissions and the check in onActivityResult. It is
	 * public and not final, so both places follow any change.
	 */
	public static int recordAudioRequestCode  = 105;
	/**
	 * Reacts only to recordAudioRequestCode. Lua receives "success" as the string "true" when
	 * resultCode is 0 and "false" otherwise, through
	 * NgVoiceCallBackListener.onRequestPermissionsFunc on the GL thread.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		NgLog.i(" SdkLua ","onActivityResult ... " + String.valueOf(requestCode));
		if (requestCode == recordAudioRequestCode) {
			Cocos2dxActivity activity = AppActivity.getContext();
			activity.runOnGLThread( new Runnable() {
				@Override
				public void run() {
					try {
						NgLog.i(" NgVoiceCallBackListener ","onRequestPermissions ... ");
						JSONObject jo = new JSONObject();
						jo.put("success", String.valueOf(resultCode == 0));
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(NgVoiceCallBackListener.onRequestPermissionsFunc, jo.toString());
						NgLog.i(" NgVoiceCallBackListener ","onRequestPermissions CallBack Success");
					} catch (JSONException e) {
						NgLog.i(" NgVoiceCallBackListener ","onRequestPermissions CallBack Exception");
						e.printStackTrace();
					}
				}
			} );
		}
	}

	// 游戏销毁回调函数
	public void onDestrpy() {

		Cocos2dxActivity activity =  AppActivity.getContext();
		if (batteryLevelRcvr != null) {
			activity.unregisterReceiver(batteryLevelRcvr);
		}

		if (networkReceiver != null) {
			activity.unregisterReceiver(networkReceiver);
		}

		activity.runOnGLThread(
				new Runnable() { // 要在try catch中包裹lua函数，否则lua出错会导致游戏闪退
					@Override
					public void run() {
						try {
							if (mCCLivePlayer != null) {
								mCCLivePlayer.stopPlay();
								mCCLivePlayer.release();
								mCCLivePlayer = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		);
	}

	public static void setPharosPolicyCallback(int functionid)
	{
		getInst().mPharosPolicyCallback = functionid;
	}
	public static void setPharosServerCallback(int functionid)
	{
		getInst().mPharosServerCallback = functionid;
	}
	public static void setPharosQosCallback(int functionid)
	{
		getInst().mPharosQosCallback = functionid;
	}
	public static void setOrbitsProgressCallback(int functionid)
	{
		getInst().morbitsProgressCallback = functionid;
	}
	public static void setOrbitsFinishCallback(int functionid)
	{
		getInst().morbitsFinishCallback = functionid;
	}
	public static void ntSetFloatBtnVisible(boolean flag){
		SdkMgr.getInst().ntSetFloatBtnVisible(flag);
	}
	public static void ntGetAnnouncementInfo(){
		SdkMgr.getInst().ntGetAnnouncementInfo();
	}

	/**
	 * Routes an SDK extend reply by its methodId. getLocation, getNearby and isProviderEnable pass
	 * the raw JSON to the LBSService globals. genToken and onWebClose go to the GM handle as
	 * "getToken" and "closed". Any other method goes to ExtendFunc_Callback. A reply without
	 * methodId reaches no Lua function.
	 */
	@Override
	public void onExtendFuncCall(String jsonData) {
		JSONObject jdata;
		try {
			jdata = new JSONObject(jsonData);
			String MethodId = jdata.getString("methodId");
			Log.d("onExtendFuncCall",""+ MethodId);
			Log.d("onExtendFuncCall",""+ jsonData);
			if (MethodId.equals("getLocation")){
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LBSService_OnGetLocation", jsonData);
			}else if (MethodId.equals("getNearby")){
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LBSService_OnGetNearBy", jsonData);
			}else if (MethodId.equals("isProviderEnable")){
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LBSService_OnlbsAuthorization", jsonData);
			}else if (MethodId.equals("genToken")){
				callLuaGmCallback("getToken");
			}else if (MethodId.equals("onWebClose")){
				callLuaGmCallback("closed");	
			}else if (MethodId.equals("showRealnameDialog")) {
				// Replaces the reply with {"result":bool}, where the result is true when
				// REAL_NAME_VERIFIED is non-zero (property default 0).
				jdata = new JSONObject();
				jdata.put("result",SdkMgr.getInst().getPropInt("REAL_NAME_VERIFIED", 0) != 0);
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LoginPorts_onRealNameVerify", jdata.toString());
			}else {
				Log.d("onExtendFuncCall","ExtendFuncCallback");
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("ExtendFunc_Callback", jsonData);
			}

		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//生成二维码相关接口
	public static void SetQRColor(String jsonData)
	{
		String foregroundColor;
		String backgroundColor;
		try {
			JSONObject params = new JSONObject(jsonData);

			foregroundColor = params.getString("foregroundColor");
			backgroundColor = params.getString("backgroundColor");

			SdkMgr.getInst().setPropStr("UNI_QRCODE_FOREGROUND_COLOR", foregroundColor);
			SdkMgr.getInst().setPropStr("UNI_QRCODE_BACKGROUND_COLOR", backgroundColor);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All five keys are required. An empty logo chooses the four-argument ntCreateQRCode, and any
	 * other value passes the logo too. Before generation, a diagnostic string is sent to
	 * LBSSerivce_OnError. The file path arrives later in createQRCodeDone.
	 */
	public static void CreateQRCode(String jsonData)
	{
		String content;
		String fileName;
		String logo;
		int width;
		int height;
		try {
			JSONObject params = new JSONObject(jsonData);

			content = params.getString("content");
			width = params.getInt("width");
			height = params.getInt("height");
			fileName = params.getString("fileName");
			logo = params.getString("logo");

			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LBSSerivce_OnError", "准备生成二维码"+content+";" + width+";" + height+";" + fileName+";" + logo);

			if(logo.equals("")){
				SdkMgr.getInst().ntCreateQRCode(content, width, height, fileName);
			}
			else {
				SdkMgr.getInst().ntCreateQRCode(content, width, height, fileName, logo);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the scanner with an empty string and 0. The outcome arrives in codeScannerFinish.
	 */
	public static void PressentQRCodeScanner()
	{
		SdkMgr.getInst().ntPresentQRCodeScanner("", 0);
	}

	/**
	 * Forwards the generated file path to QRCodeSystem_OnCreateQRCode unchanged.
	 */
	public void createQRCodeDone(String filePath)
	{
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("QRCodeSystem_OnCreateQRCode", filePath);
	}

	/**
	 * Always first sends the code and result to LBSSerivce_OnError. After that, only code 21
	 * passes the scanned text to QRCodeSystem_OnScannerQRCode. Any other code sends {"code":n} to
	 * QRCodeSystem_OnScannerQRCodeFailed.
	 */
	public void codeScannerFinish(int code, String result)
	{
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LBSSerivce_OnError", "扫描二维码"+code+";" + result+";");
		if(code==21)
		{
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("QRCodeSystem_OnScannerQRCode",result);
		}
		else {
			Log.d("code scanner other code :", "" + code);
			try {
				JSONObject json = new JSONObject();
				json.put("code", code);
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("QRCodeSystem_OnScannerQRCodeFailed", json.toString());
			}
			catch (JSONException e){
				e.printStackTrace();
			}

		}
	}

	//回声相关接口
	public static void ntOpenEchoes(String jsonData)
	{
		String URL;
		String SERVERLIST;
		String APPVER;
		String USRSTATUS;
		String UID;
		String NAME;
		String HOSTID;
		String HOSTNAME;

		try {
			JSONObject params = new JSONObject(jsonData);

			URL = params.getString("URL");
			SERVERLIST = params.getString("SERVERLIST");
			APPVER = params.getString("APPVER");
			USRSTATUS = params.getString("USRSTATUS");
			UID = params.getString("UID");
			NAME = params.getString("NAME");
			HOSTID = params.getString("HOSTID");
			HOSTNAME = params.getString("HOSTNAME");


			SdkMgr.getInst().setPropStr("ECHOES_URL", URL);
			SdkMgr.getInst().setPropStr("ECHOES_SERVERLIST", SERVERLIST);
			SdkMgr.getInst().setPropStr("ECHOES_APPVER", APPVER);
			SdkMgr.getInst().setPropStr("ECHOES_USR_STATUS", USRSTATUS);
			SdkMgr.getInst().setPropStr("USERINFO_UID", UID);
			SdkMgr.getInst().setPropStr("USERINFO_NAME", NAME);
			SdkMgr.getInst().setPropStr("USERINFO_HOSTID", HOSTID);
			SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", HOSTNAME);

			// JSONObject.quote escapes NAME, so the custom log stays valid JSON: the name a"b
			// becomes "nickname":"a\"b".
			String customLog = "{\"project\":\"h18na\"," + "\"nickname\":" + JSONObject.quote(NAME) + "}";
			SdkMgr.getInst().setPropStr("ECHOES_CUSTOM_LOG", customLog);
			SdkMgr.getInst().ntOpenEchoes();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//日历相关接口
	public static void ntOpenCalendar(String jsonData)
	{
		int startYear;
		int startMonth;
		int startDay;
		int startHour;
		int startMinute;
		int endYear;
		int endMonth;
		int endDay;
		int endHour;
		int endMinute;
		String alarmTitle;
		String alarmDesc;

		try {
			JSONObject params = new JSONObject(jsonData);

			startYear = params.getInt("startYear");
			startMonth = params.getInt("startMonth");
			startDay = params.getInt("startDay");
			startHour = params.getInt("startHour");
			startMinute = params.getInt("startMinute");

			endYear = params.getInt("endYear");
			endMonth = params.getInt("endMonth");
			endDay = params.getInt("endDay");
			endHour = params.getInt("endHour");
			endMinute = params.getInt("endMinute");

			alarmTitle = params.getString("alarmTitle");
			alarmDesc = params.getString("alarmDesc");

			Calendar beginTime = Calendar.getInstance();
			beginTime.clear();
			beginTime.set(startYear, startMonth, startDay, startHour, startMinute);
			Calendar endTime = Calendar.getInstance();
			endTime.clear();
			endTime.set(endYear, endMonth, endDay, endHour, endMinute);

			Intent intent = new Intent(Intent.ACTION_INSERT)
					.setData(CalendarContract.Events.CONTENT_URI)
					.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
					.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
					.putExtra(CalendarContract.Events.TITLE, alarmTitle)
					.putExtra(CalendarContract.Events.DESCRIPTION, alarmDesc);
			Context context = AppActivity.getContext();
			context.startActivity(intent);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		NgLog.i(" SdkLua ","onRequestPermissionsResult ... " + String.valueOf(requestCode));
		// Every permission result, including READ_PHONE_STATE and those from requestPermission, is
		// handed to mVoiceManager, and to the Lua handle of setOnRequestPermissionsRequestCallback
		// once one is set: success is "true" only when every permission asked for was granted.
		mVoiceManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (onRequestPermissionsResultLuaId != 0) {
			// An empty grantResults array gives false, and any denied entry makes the result
			// false. For example [GRANTED, DENIED] reports "false", while [GRANTED] reports
			// "true".
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				granted = granted && result == PackageManager.PERMISSION_GRANTED;
			}
			final boolean success = granted;
			Cocos2dxActivity activity = AppActivity.getContext();
			activity.runOnGLThread( new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject jo = new JSONObject();
						jo.put("requestCode", requestCode);
						jo.put("success", String.valueOf(success));
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(onRequestPermissionsResultLuaId, jo.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} );
		}
	}

	/**
	 * Replaces the voice settings and builds a new callback listener on every call. uid takes
	 * playerID as given.
	 */
	public static void ntVoiceInit(String playerID){
		NgVoiceSettings settings = new NgVoiceSettings();
		settings.maxDuration = 6000;
		settings.url = "https://voice.example:42290/";
		settings.useragent = "h18na";
		settings.uid = playerID;
		mVoiceManager.setVoiceSettings(settings);
		mVoiceManager.setCallback(ngVoiceCallBackListenerInit());
	}

	/**
	 * Each callback posts to the GL thread and calls a static handle on NgVoiceCallBackListener.
	 * Booleans and the duration are sent as strings, so success becomes "true" or "false" and a
	 * duration of 3.5 becomes "3.5".
	 */
	public static NgVoiceCallBackListener ngVoiceCallBackListenerInit() {
		final NgVoiceCallBackListener ngVoiceCallBackListener = new NgVoiceCallBackListener() {
			@Override
			public void onUploadFinish(final boolean success, final String filePath, final String key) {
				Cocos2dxActivity activity = AppActivity.getContext();
				activity.runOnGLThread( new Runnable() {
					@Override
					public void run() {
						try {
							NgLog.i(" NgVoiceCallBackListener ","onUploadFinish ... " + key);
							JSONObject jo = new JSONObject();
							jo.put("success", String.valueOf(success));
							jo.put("filePath", filePath);
							jo.put("key", key);
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(NgVoiceCallBackListener.onUploadFinishFunc, jo.toString());
							NgLog.i(" NgVoiceCallBackListener ","onUploadFinish CallBack Success");
						} catch (JSONException e) {
							NgLog.i(" NgVoiceCallBackListener ","onUploadFinish CallBack Exception");
							e.printStackTrace();
						}
					}
				} );
			}

			@Override
			public void onTranslateFinish(final String key, final String translatedText) {
				Cocos2dxActivity activity = AppActivity.getContext();
				activity.runOnGLThread( new Runnable() {
					@Override
					public void run() {
						try {
							NgLog.i(" NgVoiceCallBackListener ","onTranslateFinish ... " + key);
							JSONObject jo = new JSONObject();
							jo.put("key", key);
							jo.put("translatedText", translatedText);
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(NgVoiceCallBackListener.onTranslateFinishFunc, jo.toString());
							NgLog.i(" NgVoiceCallBackListener ","onTranslateFinish CallBack Success");
						} catch (JSONException e) {
							NgLog.i(" NgVoiceCallBackListener ","onTranslateFinish CallBack Exception");
							e.printStackTrace();
						}
					}
				} );
			}

			@Override
			public void onRequestPermissions(final boolean success) {
				Cocos2dxActivity activity = AppActivity.getContext();
				activity.runOnGLThread( new Runnable() {
					@Override
					public void run() {
						try {
							NgLog.i(" NgVoiceCallBackListener ","onRequestPermissions ... ");
							JSONObject jo = new JSONObject();
							jo.put("success", String.valueOf(success));
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(NgVoiceCallBackListener.onRequestPermissionsFunc, jo.toString());
							NgLog.i(" NgVoiceCallBackListener ","onRequestPermissions CallBack Success");
						} catch (JSONException e) {
							NgLog.i(" NgVoiceCallBackListener ","onRequestPermissions CallBack Exception");
							e.printStackTrace();
						}
					}
				} );
			}

			@Override
			public void onRecordFinish(final boolean success, final String voiceFilePath, final float duration, final String errorMsg) {
				Cocos2dxActivity activity = AppActivity.getContext();
				activity.runOnGLThread( new Runnable() {
					@Override
					public void run() {
						try {
							NgLog.i(" NgVoiceCallBackListener ","onRecordFinish ... ");
							JSONObject jo = new JSONObject();
							jo.put("success", String.valueOf(success));
							jo.put("voiceFilePath", voiceFilePath);
							jo.put("duration",String.valueOf(duration));
							jo.put("errorMsg",errorMsg);
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(NgVoiceCallBackListener.onRecordFinishFunc, jo.toString());
							NgLog.i(" NgVoiceCallBackListener ","onRecordFinish CallBack Success");
						} catch (JSONException e) {
							NgLog.i(" NgVoiceCallBackListener ","onRecordFinish CallBack Exception");
							e.printStackTrace();
						}
					}
				} );
			}

			@Override
			public void onDownloadFinish(final boolean success, final String key, final String voiceFilePath) {
				Cocos2dxActivity activity = AppActivity.getContext();
				activity.runOnGLThread( new Runnable() {
					@Override
					public void run() {
						try {
							NgLog.i(" NgVoiceCallBackListener ","onDownloadFinish ... ");
							JSONObject jo = new JSONObject();
							jo.put("success", String.valueOf(success));
							jo.put("voiceFilePath", voiceFilePath);
							jo.put("key", key);
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(NgVoiceCallBackListener.onDownloadFinishFunc, jo.toString());
							NgLog.i(" NgVoiceCallBackListener ","onDownloadFinish CallBack Success");
						} catch (JSONException e) {
							NgLog.i(" NgVoiceCallBackListener ","onDownloadFinish CallBack Exception");
							e.printStackTrace();
						}
					}
				} );

			}

			@Override
			public void onPlaybackFinish(final boolean success) {
				Cocos2dxActivity activity = AppActivity.getContext();
				activity.runOnGLThread( new Runnable() {
					@Override
					public void run() {
						try {
							NgLog.i(" NgVoiceCallBackListener ","onPlaybackFinish ... ");
							JSONObject jo = new JSONObject();
							jo.put("success", String.valueOf(success));
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(NgVoiceCallBackListener.onPlaybackFinishFunc, jo.toString());
							NgLog.i(" NgVoiceCallBackListener ","onPlaybackFinish CallBack Success");
						} catch (JSONException e) {
							NgLog.i(" NgVoiceCallBackListener ","onPlaybackFinish CallBack Exception");
							e.printStackTrace();
						}
					}
				} );
			}
		};
		return ngVoiceCallBackListener;
	}

	/**
	 * The recording, upload, download, translation, playback and cache methods below forward
	 * straight to mVoiceManager. Their results come back through the listener installed by
	 * ntVoiceInit.
	 */
	public static void ntStartRecord(String voiceFileName) {
		mVoiceManager.ntStartRecord(voiceFileName);
	}

	public static void ntStopRecord() {
		mVoiceManager.ntStopRecord();
	}

	public static void ntCancelRecord() {
		mVoiceManager.ntCancelRecord();
	}

	public static void ntUploadVoiceFile(String filePath) {
		mVoiceManager.ntUploadVoiceFile(filePath);
	}

	public static void ntDownloadVoiceFile(String key, String voiceFileName) {
		mVoiceManager.ntDownloadVoiceFile(key, voiceFileName);
	}

	public static void ntGetTranslation(String key) {
		mVoiceManager.ntGetTranslation(key);
	}

	public static void ntStopPlayback() {
		mVoiceManager.ntStopPlayback();
	}

	public static void ntStartPlayback(String voiceFilePath) {
		mVoiceManager.ntStartPlayback(voiceFilePath);
	}

	public static void ntClearVoiceCache(int saveTime) {
		mVoiceManager.ntClearVoiceCache(saveTime);
	}

	public static void ntClearNgVoice() {
	}

	public static boolean ngVoiceHasPermissions() {
		return mVoiceManager.hasPermissions();
	}

	/**
	 * True from API 23, the first level with runtime permissions.
	 */
	public static boolean isNewAndroidOS() {
		return android.os.Build.VERSION.SDK_INT >= 23;
	}

	/**
	 * Joins the supported ABIs in the system's order, each followed by ";". For example the result
	 * is "arm64-v8a;armeabi-v7a;armeabi;", and an empty list gives "".
	 */
	public static String getABI() {
		String ret = "";
		for (String abi : android.os.Build.SUPPORTED_ABIS) {
			ret += abi + ";";
		}
		return ret;
	}

	/**
	 * The result reaches onRequestPermissionsResult with code 105, which hands it to mVoiceManager
	 * and, when a handle is set, to Lua.
	 */
	public static void ngVoiceRequestPermissions() {
		ActivityCompat.requestPermissions(AppActivity.getContext(), new String[]{android.Manifest.permission.RECORD_AUDIO}, recordAudioRequestCode);
	}

	// 是否是刘海屏手机
	public static boolean isNotchDevice() {
		return NotchUtil.isNotchDevice(AppActivity.getContext());
	}

	// 返回刘海屏手机实物和UI图的比例
	public static float getRatio() {
		return NotchUtil.getRatio(AppActivity.getContext());
	}

	// 返回刘海屏手机 刘海的大小
	public static int getNotchHeight() {
		return NotchUtil.getNotchHeight(AppActivity.getContext());
	}

	// 是否是适配厂商的手机
	public static boolean isTrademarkDevice(String trademarkName) {
		return NotchUtil.isTrademarkDevice(trademarkName);
	}

	// 重启 app
	public static void restartAPP() {
		RestartAPPTool.restartAPP(AppActivity.getContext());
	}
	public static void restartAPP(int killProcess) {
		RestartAPPTool.restartAPP(AppActivity.getContext(), killProcess);
	}

	/**
	 * The context parameter is not used; AppActivity's context is passed instead.
	 */
	public static void restartPackage(Context context) {
		RestartAPPTool.restartPackage(AppActivity.getContext());
	}

	/**
	 * On the GL thread, refreshes the player texture and reports its size and texture name as
	 * strings, for example {"width":"1280","height":"720","texture":"5"}. Nothing happens once the
	 * player has been released.
	 */
	private static IMediaPlayer.OnRequestUpdateTexture mOnRequestRedraw = new IMediaPlayer.OnRequestUpdateTexture() {
		@Override
		public void onRequestUpdateTexture() {
			Cocos2dxActivity activity =  AppActivity.getContext();
			activity.runOnGLThread(
					new Runnable() { // 要在try catch中包裹lua函数，否则lua出错会导致游戏闪退
						@Override
						public void run() {
							try {
								if (mCCLivePlayer != null) {
									mCCLivePlayer.updateTextureContent();
									JSONObject jo = new JSONObject();
									jo.put("width", String.valueOf(mCCLivePlayer.getVideoWidth()));
									jo.put("height", String.valueOf(mCCLivePlayer.getVideoHeight()));
									jo.put("texture", String.valueOf(mCCLivePlayer.getTextureName()));
									if (getInst().ccLiveUpdateTextureCallback!=0) {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getInst().ccLiveUpdateTextureCallback, jo.toString());
									}
								}
							} catch (Exception e) {
								NgLog.i(" CCLive ","OnRequestUpdateTexture");
								e.printStackTrace();
							}
						}
					}
			);
		}
	};

	private static IMediaPlayer.onGetVbrListListener mOnGetVideoUrlListener = new IMediaPlayer.onGetVbrListListener() {
		@Override
		public void setVbrList(final List<String> vbrList,final String currStr) {
			Cocos2dxActivity activity =  AppActivity.getContext();
			activity.runOnGLThread(
					new Runnable() { // 要在try catch中包裹lua函数，否则lua出错会导致游戏闪退
						@Override
						public void run() {
							try {
								String vbrStr = "";
								// Joins the list with commas and no trailing comma: ["hd","sd"]
								// becomes "hd,sd", and an empty list becomes "".
								for (int i = 0; i < vbrList.size(); i ++) {
									Log.d(TAG, "========vbr list debug ====" + vbrList.get(i));
									if (i < vbrList.size() - 1) {
										vbrStr += vbrList.get(i) + ",";
									}
									else {
										vbrStr += vbrList.get(i);
									}
								}

								JSONObject jo = new JSONObject();
								jo.put("vbrList", vbrStr);
								jo.put("currVbr", currStr);
								if (getInst().ccLiveGetVbrListCallback!=0) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getInst().ccLiveGetVbrListCallback, jo.toString());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
			);
		}
	};

	private static IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, final int paramInt) {
			Cocos2dxActivity activity =  AppActivity.getContext();
			activity.runOnGLThread(
					new Runnable() { // 要在try catch中包裹lua函数，否则lua出错会导致游戏闪退
						@Override
						public void run() {
							try {
								Log.d(TAG, "mBufferingUpdateListener: " + paramInt);
								// 0 to 99 count as still buffering. Everything else, including 100
								// and negative values, is reported as ready: 50 calls the
								// buffer-update handle, while 100 or -1 calls the ready-play
								// handle.
								if (paramInt >= 0 && paramInt < 100) {
									if (getInst().ccLiveBufferUpdateCallback!=0) {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getInst().ccLiveBufferUpdateCallback, "IjkMediaPlayer-onBufferingUpdate");
									}
								} else {//缓冲到100
									if (getInst().ccLiveReadyPlayCallback!=0) {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getInst().ccLiveReadyPlayCallback, "IjkMediaPlayer-onPrepared");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
			);
		}
	};

	private static IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			Cocos2dxActivity activity =  AppActivity.getContext();
			activity.runOnGLThread(
					new Runnable() { // 要在try catch中包裹lua函数，否则lua出错会导致游戏闪退
						@Override
						public void run() {
							try {
								Log.d(TAG, "mCompletionListener: ");
								if (getInst().ccLivePlayFinishCallback!=0) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getInst().ccLivePlayFinishCallback, "IjkMediaPlayer-onCompletion");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
			);
		}
	};

	/**
	 * Passes the reported url string to the Lua handle unchanged.
	 */
	private static IMediaPlayer.onReportStatics mReportStatics = new IMediaPlayer.onReportStatics() {
		@Override
		public void reportHttpStatics(final String url) {
			Cocos2dxActivity activity =  AppActivity.getContext();
			activity.runOnGLThread(
					new Runnable() { // 要在try catch中包裹lua函数，否则lua出错会导致游戏闪退
						@Override
						public void run() {
							try {
								if (getInst().ccLiveReportStaticsCallback!=0) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getInst().ccLiveReportStaticsCallback, url);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
			);
		}
	};

	private static IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, final int framework_err, final int impl_err) {
			Cocos2dxActivity activity =  AppActivity.getContext();
			activity.runOnGLThread(
					new Runnable() { // 要在try catch中包裹lua函数，否则lua出错会导致游戏闪退
						@Override
						public void run() {
							try {
								Log.d(TAG, "mErrorListener: " + framework_err + "," + impl_err);

								if (getInst().ccLivePlayFailCallback!=0) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getInst().ccLivePlayFailCallback, "IjkMediaPlayer-onError");
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
			);
			// Returns true at once, before the posted runnable has told Lua.
			return true;
		}
	};

	/**
	 * Reuses the shared player or creates one, and re-attaches all six listeners on every call.
	 * "uid" must be a decimal number for Long.parseLong. "sid" is used as both the session
	 * argument and logInfo's udid. Any exception, including a missing key or a non-numeric uid, is
	 * caught and only logged.
	 */
	public static void startPlayCCLive(String jsonData) {
		try {
			JSONObject params = new JSONObject(jsonData);
			String URL = params.getString("mobileUrl");
			String SRC = params.getString("src");
			String URS = params.getString("urs");
			String UID = params.getString("uid");
			String SID = params.getString("sid");
			String VBRNAME = params.getString("vbrname");
			String HOSTID = params.getString("hostID");
			String CLIENTTYPE = params.getString("clientType");
			boolean debugMode = params.getBoolean("debugMode");
			boolean mediaCode = params.getBoolean("mediaCode");

			String  logInfo = "";//必填,{"udid": "xxx", "game_server":"xxx", "game_uid":"xxx", "client_type": 2, "game_urs" : "xxx"}
			JSONObject jo = new JSONObject();
			jo.put("udid", SID);
			jo.put("game_server", HOSTID);
			jo.put("game_uid", UID);
			jo.put("client_type", CLIENTTYPE);
			jo.put("game_urs", URS);
			logInfo = jo.toString();

			if (mCCLivePlayer == null) {
				mCCLivePlayer = new IjkMediaPlayer();
			}

			mCCLivePlayer.setDevMode(debugMode ? 1 : 0);

			mCCLivePlayer.setOnReUpdateTextureListener(mOnRequestRedraw);
			mCCLivePlayer.setOnGetVbrListListener(mOnGetVideoUrlListener);
			mCCLivePlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mCCLivePlayer.setOnCompletionListener(mCompletionListener);
			Context context = AppActivity.getContext();
			mCCLivePlayer.setOnReportStatics(context, mReportStatics);
			mCCLivePlayer.setOnErrorListener(mErrorListener);

			Log.d(TAG, "===========is support media codec enabled=======" + IjkMediaPlayer.getPreferH264Decoder());
			mCCLivePlayer.setMediaCodecEnabled(mediaCode);
			mCCLivePlayer.StartPlay(URL, SRC, URS, Long.parseLong(UID), SID, VBRNAME, logInfo, false);

		}
		catch (Exception e) {
			NgLog.i(" CCLive ","startPlayCCLive");
			e.printStackTrace();
		}
	}

	/**
	 * Plays a local file on the shared player with loopNum passed to setLoopLocalFileNumber. It
	 * attaches the same listeners as startPlayCCLive, so local playback reports through the same
	 * handles.
	 */
	public static void startPlay(String jsonData) {
		try {
			JSONObject params = new JSONObject(jsonData);
			String movieFilePath = params.getString("movieFilePath");
			int loopNum = params.getInt("loopNum");
			boolean debugMode = params.getBoolean("debugMode");
			boolean mediaCode = params.getBoolean("mediaCode");

			if (mCCLivePlayer == null) {
				mCCLivePlayer = new IjkMediaPlayer();
			}

			mCCLivePlayer.setDevMode(debugMode ? 1 : 0);

			mCCLivePlayer.setOnReUpdateTextureListener(mOnRequestRedraw);
			mCCLivePlayer.setOnGetVbrListListener(mOnGetVideoUrlListener);
			mCCLivePlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mCCLivePlayer.setOnCompletionListener(mCompletionListener);
			Context context = AppActivity.getContext();
			mCCLivePlayer.setOnReportStatics(context, mReportStatics);
			mCCLivePlayer.setOnErrorListener(mErrorListener);
			Log.i(" CCLive ","startPlay movieFilePath " +movieFilePath);
			Log.d(TAG, "===========is support media codec enabled=======" + IjkMediaPlayer.getPreferH264Decoder());
			mCCLivePlayer.setMediaCodecEnabled(mediaCode);
			mCCLivePlayer.setLoopLocalFileNumber(loopNum);
			mCCLivePlayer.StartPlay(movieFilePath);
		}
		catch (Exception e) {
			NgLog.i(" CCLive ","startPlay");
			e.printStackTrace();
		}
	}

	/**
	 * Creates the shared player if absent, as the play methods do, then reports true only when the
	 * static preferred H.264 decoder name is non-null and non-empty.
	 */
	public static boolean isSupportMediaCodec() {
		try {
			if (mCCLivePlayer == null) {
				mCCLivePlayer = new IjkMediaPlayer();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return IjkMediaPlayer.getPreferH264Decoder() != null && !IjkMediaPlayer.getPreferH264Decoder().isEmpty();
	}

	/**
	 * Returns 0 when no player exists or when anything throws. Otherwise it returns the player's
	 * result. Note the argument order: room_id comes before channel_id.
	 */
	public static int OpenCCAppWithRoomId(String jsonData) {
		try {
			JSONObject params = new JSONObject(jsonData);
			int channel_id = params.getInt("channel_id");
			int room_id = params.getInt("room_id");

			Cocos2dxActivity activity =  AppActivity.getContext();

			if (mCCLivePlayer != null) {
				return mCCLivePlayer.OpenCCAppWithRoomId(activity, room_id, channel_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns 1 only when at least one activity resolves the Uri and startActivity does not throw.
	 * It returns 0 for an unresolved or malformed Uri.
	 */
	public static int OpenUUAppWithUri(String uriString) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
			Context context = AppActivity.getContext();
			List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, 0);
			if (!resolves.isEmpty()) {
				context.startActivity(intent);
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Runs on the calling thread, unlike onDestrpy. Nulling the field makes the next play create a
	 * fresh player.
	 */
	public static void stopPlayCCLive() {
		try {
			if (mCCLivePlayer != null) {
				mCCLivePlayer.stopPlay();
				mCCLivePlayer.release();
				mCCLivePlayer = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each live-player setter stores a Lua handle on the singleton, and 0 disables that report.
	 * The static listeners read the handle only when their runnable runs.
	 */
	public static void setLiveUpdateTextureCallback(int functionid) {
		getInst().ccLiveUpdateTextureCallback = functionid;
	}

	public static void setLiveGetVbrListCallback(int functionid)
	{
		getInst().ccLiveGetVbrListCallback = functionid;
	}

	public static void setLiveFetchMessageCallback(int functionid)
	{
		getInst().ccLiveFetchMessageCallback = functionid;
	}

	public static void setLiveReadyPlayCallback(int functionid) {
		getInst().ccLiveReadyPlayCallback = functionid;
	}

	public static void setLiveBufferUpdateCallback(int functionid)
	{
		getInst().ccLiveBufferUpdateCallback = functionid;
	}

	public static void setLivePlayFinishCallback(int functionid)
	{
		getInst().ccLivePlayFinishCallback = functionid;
	}

	public static void setLivePlayFailCallback(int functionid)
	{
		getInst().ccLivePlayFailCallback = functionid;
	}

	public static void setLiveReportStaticsCallback(int functionid)
	{
		getInst().ccLiveReportStaticsCallback = functionid;
	}

	public static void setNetChangeCallback(int functionid)
	{
		getInst().netChangeCallback = functionid;
	}

	/**
	 * Passes the JSON to CCMsgSdk.control with 0 as the second argument and returns its int result
	 * unchanged.
	 */
	public static int callCCMsgSdkFunc(String jsonData) {
		Log.d(TAG, "callCCMsgSdkFunc: " + jsonData);
		return CCMsgSdk.shareInstance().control(jsonData, 0);
	}

	/**
	 * Runs synchronously on the caller's thread. Only messages containing the exact text "cmd":
	 * "pub" are forwarded, one Lua call each. {"cmd": "pub",...} matches but {"cmd":"pub"} without
	 * the space does not. A 0 handle drops them all.
	 */
	public static void fetchCCMsg() {
		Log.d(TAG, "fetchCCMsg: ");
		List<String> messageList = CCMsgSdk.shareInstance().fetchMessage();
		try {
			for (int i = 0; i < messageList.size(); i ++) {
				String message = messageList.get(i);
				Log.d(TAG, "========message list ====" + message);
				if (message.indexOf("\"cmd\": \"pub\"") != -1) {
					if (getInst().ccLiveFetchMessageCallback!=0) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getInst().ccLiveFetchMessageCallback, message);
					}
				}
			}
		}
		catch (Exception e) {
			Log.d(TAG, "fetchCCMsg Exception");
			e.printStackTrace();
		}
	}

	public static void setIsUseOkhttp(boolean isUseOkhttp){
	}

	/**
	 * Keeps the logToken of the last row only. It returns "" when the provider is absent, returns
	 * no rows or throws, for example when the column is missing. The try-with-resources closes the
	 * cursor.
	 */
	public static String getDaShenLogToken() {
		String result = "";
		try {
			Uri projectUri = Uri.parse("content://com.netease.gl.core.ipc.glprovider/logToken");
			ContentResolver contentResolver = AppActivity.getContext().getContentResolver();
			try (Cursor cursor = contentResolver.query(projectUri, null, null, null, null)) {
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String token = cursor.getString(cursor.getColumnIndex("logToken"));
						result = token;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
} // end SdkLua
