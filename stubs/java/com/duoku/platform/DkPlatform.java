/*
 * Stand-in for the mobile game platform SDK (com.duoku.platform), which no registry serves: only the
 * members that the project calls. It keeps what it is given and never answers by itself: whoever plays
 * the SDK's screen (a test, or a person driving a run) answers through the kept callback.
 */
package com.duoku.platform;

import android.content.Context;
import android.content.Intent;

public class DkPlatform {
    /** The settings of the last init. */
    public static DkPlatformSettings sSettings;
    /** The floating window's callback. */
    public static IDKSDKCallBack sSuspendWindowCallBack;
    /** The callback of the last screen opened by invokeActivity. */
    public static IDKSDKCallBack sActivityCallBack;

    public static void init(Context context, DkPlatformSettings settings) {
        sSettings = settings;
    }

    public static void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
        sSuspendWindowCallBack = callBack;
    }

    public static void invokeActivity(Context context, Intent intent, IDKSDKCallBack callBack) {
        sActivityCallBack = callBack;
        context.startActivity(intent);
    }
}
