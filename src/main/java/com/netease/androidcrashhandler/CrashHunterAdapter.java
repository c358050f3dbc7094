/*
 * Static wrapper around the NTCrashHunterKit shared kit. startCrashHandle initializes the kit with
 * a context, stores project, appkey and the pack version (as both engine and resource version),
 * starts hunting, then sets a static flag. The setters store further named params on the same kit.
 * The two post methods wrap text in an associated file and post it under a type label, but only
 * once that flag is set.
 */
package com.netease.androidcrashhandler;

import android.content.Context;

import com.netease.androidcrashhandler.other.NTAssociatedFile;

public class CrashHunterAdapter {
    /**
     * Set only at the end of startCrashHandle and read by the two post methods, so posts made
     * before start return false and send nothing.
     */
    private static boolean _initialized=false;
    /**
     * 初始化crashhuner方法.
     *
     * @param ctx
     * @param project
     * @param pack_version
     * @param appkey
     */
    public static void startCrashHandle(Context ctx, String project, String pack_version, String appkey) {
        //use crash hunter
    	NTCrashHunterKit.sharedKit().init(ctx);
        NTCrashHunterKit.sharedKit().setParam("project",project);
        NTCrashHunterKit.sharedKit().setParam("appkey",appkey);
        NTCrashHunterKit.sharedKit().setParam("engine_version",pack_version);
        NTCrashHunterKit.sharedKit().setParam("res_version",pack_version);
        NTCrashHunterKit.sharedKit().startHuntingCrash();
        _initialized=true;
    }

    
    /**
     * Unlike the post methods, the setters check no flag and pass straight to setParam.
     */
    public static void setServerInfo(String server) {
        //send server name
        NTCrashHunterKit.sharedKit().setParam("server_name", server);
    }

    public static void setUserUid(String uid) {
        //use crash hunter user info
        NTCrashHunterKit.sharedKit().setParam("uid", uid);
    }

    public static void setUserName(String username) {
        NTCrashHunterKit.sharedKit().setParam("username", username);
    }

    public static void setClientVersion(String version) {
        NTCrashHunterKit.sharedKit().setParam("client_v", version);
    }

    public static boolean postScriptError(String identify, String content) {
        //use crash hunter user script error
        if (!_initialized) return false;
        
        // The file name is the identifier plus ".script", so "main" becomes "main.script"; the
        // text is the file content.
        NTAssociatedFile afile = NTCrashHunterKit.sharedKit().initWithFile(identify+".script", content, null, null);
        NTCrashHunterKit.sharedKit().postFile(afile, null, "SCRIPT_ERROR");
        return true;
    }

    /**
     * Follows the same path as postScriptError, but with the ".other" suffix and the "OTHER" type
     * label.
     */
    public static boolean postOtherError(String title, String msg) {
        //use crash hunter other error
        if (!_initialized) return false;
        
        NTAssociatedFile afile = NTCrashHunterKit.sharedKit().initWithFile(title+".other", msg, null, null);
        NTCrashHunterKit.sharedKit().postFile(afile, null, "OTHER");
        return true;
    }
}
