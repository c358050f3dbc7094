package com.netease.cc.voice;

/**
 * Stand-in for the voice engine's result of a call.
 */
public class JNIRetObject {
    public int result;
    public int context;
    public String retVal;

    JNIRetObject(int result, int context, String retVal) {
        this.result = result;
        this.context = context;
        this.retVal = retVal;
    }
}
