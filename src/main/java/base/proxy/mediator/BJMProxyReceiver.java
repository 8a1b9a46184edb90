/*
 * Routes lifecycle broadcasts to the active mediator. The intent's string extra "param" names the
 * event, matched without regard to case. The matching hook is called on
 * BJMProxyMediator.sInstance, except onExitGame, which goes to
 * BJMProxyAccountMediator.sAccInstance. BJMProxyUtils.sendOrderedBroadcast with param set to
 * "param" produces such intents.
 */
package base.proxy.mediator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BJMProxyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry extras with a string under "param", otherwise this line throws.
        // Unrecognised values fall through every branch and do nothing.
        String strParam = intent.getExtras().getString("param");
        if (strParam.equalsIgnoreCase("onCreate")) {
            onCreate();
        } else if (strParam.equalsIgnoreCase("onInit")) {
            onInit();
        } else if (strParam.equalsIgnoreCase("onPause")) {
            onPause();
        } else if (strParam.equalsIgnoreCase("onResume")) {
            onResume();
        } else if (strParam.equalsIgnoreCase("onDestroy")) {
            onDestroy();
        } else if (strParam.equalsIgnoreCase("onStop")) {
            onStop();
        } else if (strParam.equalsIgnoreCase("onExitGame")) {
            onExitGame();
        }
    }

    /**
     * Each forwarder skips the call while no instance is registered, so broadcasts that arrive
     * before setInstance are dropped.
     */
    private void onCreate() {
        if (BJMProxyMediator.sInstance != null) {
            BJMProxyMediator.sInstance.onCreate();
        }
    }

    private void onInit() {
        if (BJMProxyMediator.sInstance != null) {
            BJMProxyMediator.sInstance.onInit();
        }
    }

    private void onPause() {
        if (BJMProxyMediator.sInstance != null) {
            BJMProxyMediator.sInstance.onPause();
        }
    }

    private void onResume() {
        if (BJMProxyMediator.sInstance != null) {
            BJMProxyMediator.sInstance.onResume();
        }
    }

    private void onDestroy() {
        if (BJMProxyMediator.sInstance != null) {
            BJMProxyMediator.sInstance.onDestroy();
        }
    }

    private void onStop() {
        if (BJMProxyMediator.sInstance != null) {
            BJMProxyMediator.sInstance.onStop();
        }
    }

    private void onExitGame() {
        if (BJMProxyAccountMediator.sAccInstance != null) {
            BJMProxyAccountMediator.sAccInstance.onExitGame();
        }
    }
}
