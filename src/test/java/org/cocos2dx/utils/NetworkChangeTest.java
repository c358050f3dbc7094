/*
 * Checks that a connectivity broadcast reaches Lua only once a network-change handle is set. It
 * expects -1 with no active network and 1 for a connected Wi-Fi network.
 */
package org.cocos2dx.utils;

import static org.cocos2dx.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network change broadcast; alone in its class, as it needs the receiver of the first start. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
    @Test
    public void networkChangeSendsTheTypeToLua() {
        launch();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Before any handle is registered, a broadcast must send nothing.
        assertTrue(lua().isEmpty());

        SdkLua.setNetChangeCallback(51);
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // -1 is expected when there is no active network.
        assertEquals("-1", lua(51));
        // A connected Wi-Fi network; TYPE_WIFI is 1, which is the value expected in Lua.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("1", lua(51));
    }
}
