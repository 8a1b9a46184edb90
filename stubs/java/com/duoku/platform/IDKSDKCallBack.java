/*
 * Stand-in for the mobile game platform SDK (com.duoku.platform), which no registry serves: only the
 * members that the project calls. The SDK's screens answer through this callback with a JSON string.
 */
package com.duoku.platform;

public interface IDKSDKCallBack {
    void onResponse(String paramString);
}
