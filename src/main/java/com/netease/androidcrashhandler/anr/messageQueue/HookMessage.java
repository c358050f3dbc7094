/*
 * Takes a snapshot of the messages still waiting in the main looper's queue by walking its private
 * linked list through reflection, reading MessageQueue.mMessages for the head and each
 * Message.next for the link. Every entry's delay is measured against one instant taken at capture.
 * The new list is built in full and only then assigned to the static field.
 */
package com.netease.androidcrashhandler.anr.messageQueue;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.netease.androidcrashhandler.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Reads the messages still pending in the main queue, from its private list.
 */
public class HookMessage {
    private static final String TAG = "HookMessage";
    /**
     * Empty until the first capture; this class only ever replaces it and never changes it in
     * place.
     */
    private static ArrayList<NonHandleMessage> sNonHandleMessages = new ArrayList<NonHandleMessage>();

    /**
     * Replaces the list that getNonHandleMessageArrayList returns; log also writes each message
     * to the log.
     */
    public static void getAllMessageFromMessageQueue(boolean log) {
        ArrayList<NonHandleMessage> messages = new ArrayList<NonHandleMessage>();
        MessageQueue queue = Looper.getMainLooper().getQueue();
        try {
            // Both fields are private, hence setAccessible; if either can't be found or read, the
            // exception is logged and an empty list is stored.
            Field head = MessageQueue.class.getDeclaredField("mMessages");
            Field next = Message.class.getDeclaredField("next");
            head.setAccessible(true);
            next.setAccessible(true);
            // MessageQueue guards its list with its own monitor, so holding it keeps the chain
            // from being relinked mid-walk; one now for all, e.g. a message due at 5000 read at
            // 4200 gets delay 800.
            synchronized (queue) {
                long now = SystemClock.uptimeMillis();
                for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                    messages.add(new NonHandleMessage(m, now));
                }
            }
        } catch (ReflectiveOperationException e) {
            LogUtils.i(TAG, "getAllMessageFromMessageQueue failed: " + e);
        }
        if (log) {
            for (NonHandleMessage m : messages) {
                LogUtils.i(TAG, m.toString());
            }
        }
        sNonHandleMessages = messages;
    }

    public static ArrayList<NonHandleMessage> getNonHandleMessageArrayList() {
        return sNonHandleMessages;
    }
}
