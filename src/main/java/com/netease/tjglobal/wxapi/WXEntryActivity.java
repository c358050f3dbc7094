/*
 * Activity that inherits all its behaviour from the SDK entry activity it extends, adding nothing
 * of its own.
 */
package com.netease.tjglobal.wxapi;

import com.netease.mpay.oversea.thirdapi.WeChatEntryActivity;

public class WXEntryActivity extends WeChatEntryActivity{

}
