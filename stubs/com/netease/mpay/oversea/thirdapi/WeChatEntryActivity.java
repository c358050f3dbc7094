package com.netease.mpay.oversea.thirdapi;

import android.app.Activity;

/**
 * Stand-in for the sign-in SDK's WeChat entry activity. There is no WeChat sign-in here: it is a
 * plain activity.
 */
public class WeChatEntryActivity extends Activity {
}
