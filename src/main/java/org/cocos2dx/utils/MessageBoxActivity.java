package org.cocos2dx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

/**
 * Shows the title and message that Native passes in a dialog: OK for a tip box, OK and Cancel
 * for a confirm box. The answer goes to the Lua handle in "callback" as {"result":true} for OK or
 * {"result":false} for Cancel, and the activity then finishes.
 */
public class MessageBoxActivity extends Activity {
    public static final int TIPBOX = 0;
    public static final int CONFIRMBOX = 1;

    private int callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", TIPBOX);
        callback = getIntent().getIntExtra("callback", 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra("title"))
                .setMessage(getIntent().getStringExtra("msg"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                });
        if (type == CONFIRMBOX) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(false);
                }
            });
        }
        builder.show();
    }

    private void answer(final boolean result) {
        if (callback != 0) {
            AppActivity.getContext().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "{\"result\":" + result + "}");
                }
            });
        }
        finish();
    }
}
