package com.netease.unisdk.ngvoice;

/**
 * Stand-in for the voice message SDK's settings: longest recording in ms, voice server, user agent
 * and the player's id.
 */
public class NgVoiceSettings {
    public int maxDuration;
    public String url;
    public String useragent;
    public String uid;
}
