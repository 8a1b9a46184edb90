/*
 * Holds the process-wide state that the SDK proxy layer shares through static fields: application,
 * context, current activity, GL view, main-thread handler and the active mediator instance.
 * BJMProxyReceiver forwards lifecycle events to that instance. Subclasses supply InitHandler and
 * override only the empty lifecycle hooks they need. setCurActivity must be called before
 * setMainThreadHandler, because the latter loads sdk.xml through the current activity. A pair of
 * static helpers lets one thread block until another signals completion on a shared lock object.
 */
package base.proxy.mediator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import base.proxy.BJMProxyHandler;
import base.proxy.utils.BJMProxyUtils;

/**
 * SDK代理抽象类。在执行Activity中，统一通过该类的实体来处理平台、SDK的业务处理.
 */
public abstract class BJMProxyMediator {
    public static final String BJM_GF_STRING = "string";
    public static final String BJM_GF_STYLE = "style";
    public static final String BJM_GF_DRAWABLE = "drawable";
    public static final String BJM_GF_LAYOUT = "layout";
    public static final String BJM_GF_ID = "id";
    public static final String BJM_SDK_XML = "sdk.xml";

    public static Application sApplication;
    public static Activity sCurActivity;
    public static Context sContext;
    public static GLSurfaceView sGLView;
    protected static Bundle expandBundle;
    public static BJMProxyMediator sInstance;
    protected static BJMProxyHandler sMainThreadHandler;
    protected static FrameLayout sFrameLayout;
    // 已被notifyWaitThread通知过的锁对象
    private static final Set<Object> sNotifiedLocks = Collections.synchronizedSet(new HashSet<Object>());

    public abstract void InitHandler();

    public void onInit() {
    };

    public void onCreate() {
    };

    public void attachBaseContext(Context base) {
    };

    public void onPause() {
    };

    public void onResume() {
    };

    public void onDestroy() {
    };

    public void onStop() {
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    };

    /**
     * 保存扩展Bundle
     */
    public static void setExpand(Bundle bundle) {
        expandBundle = bundle;
    }

    /**
     * 等待其他线程完成后再继续执行；若已通知过则立即返回。
     * @param o 锁对象
     */
    public static void waitForOtherThread(Object o) {
        synchronized (o) {
            try {
                // The loop covers both orders. If notifyWaitThread ran first, the set already
                // holds o and wait is skipped; otherwise the loop also re-waits after a spurious
                // wakeup. An interrupt ends the wait and is only logged.
                while (!sNotifiedLocks.contains(o)) {
                    o.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 其他线程完成自己要做的事情之后，可以通知正在等待的线程了。
     * @param o 锁对象
     */
    public static void notifyWaitThread(Object o) {
        synchronized (o) {
            // The object is marked before notify, under the same monitor, so a waiter that checks
            // the set afterwards cannot miss the signal.
            sNotifiedLocks.add(o);
            o.notify();
        }
    }

    /**
     * 设置当前活动的activity
     */
    public static void setCurActivity(Activity activity) {
        sCurActivity = activity;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setGLView(GLSurfaceView glView) {
        sGLView = glView;
    }

    public static void setMainThreadHandler(BJMProxyHandler handler) {
        sMainThreadHandler = handler;
        // Loads sdk.xml using sCurActivity as the context. If no activity has been set yet, the
        // load fails inside openSdkConfig and is only logged.
        BJMProxyUtils.openSdkConfig(sCurActivity, BJM_SDK_XML);
    }

    public static void setFrameLayout(FrameLayout frameLayout) {
        sFrameLayout = frameLayout;
    }

    public static void setInstance(BJMProxyMediator _Instance) {
        sInstance = _Instance;
    };
}
