/*
 * Launches the game. It loads the native library when the class loads and builds a GL view inside
 * a frame layout. It then gives the activity, view, layout and a main-thread handler to the
 * mediator statics, creates the SDK mediator and registers the broadcast receiver. After that,
 * every lifecycle step goes out as an ordered broadcast named after the step.
 */
package org.cocos2dx.bojoy.hwykingbaiduDK;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

import base.proxy.BJMProxyHandler;
import base.proxy.mediator.BJMProxyMediator;
import base.proxy.mediator.BJMProxyReceiver;
import base.proxy.utils.BJMProxyUtils;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.Cocos2dxUtil;

import sdk.proxy.android_baidumove.BJMProxyBaiduMoveSdkLibMediator;

/**
 * 启动Activity：加载游戏的native库，搭建GL视图，启动SDK代理，并把生命周期通过广播交给BJMProxyReceiver。
 */
public class GameActivity extends Activity {

    /** BJMProxyReceiver的广播名称；native层发送onInit、onExitGame时也用它。 */
    public static final String PROXY_ACTION = "org.cocos2dx.bojoy.hwykingbaiduDK.BJMProxyReceiver";

    static {
        // Runs once, when the class is first loaded and before any onCreate, so the native methods
        // are linked before the renderer or the mediators use them.
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BJMProxyMediator.setCurActivity(this);
        Cocos2dxUtil.setCurActivity(this);

        FrameLayout frameLayout = new FrameLayout(this);
        GLSurfaceView glView = new GLSurfaceView(this);
        glView.setRenderer(new Cocos2dxRenderer());
        frameLayout.addView(glView);
        setContentView(frameLayout);
        BJMProxyMediator.setGLView(glView);
        BJMProxyMediator.setFrameLayout(frameLayout);

        // Set before the SDK mediator is constructed on the next line, so the mediator statics
        // already hold a main-thread handler when it is built.
        BJMProxyMediator.setMainThreadHandler(new BJMProxyHandler());
        new BJMProxyBaiduMoveSdkLibMediator();
        // Registered before the first sendLifecycle, so the onCreate broadcast already has a
        // receiver.
        BJMProxyUtils.registerReceiver(this, PROXY_ACTION, new BJMProxyReceiver());
        sendLifecycle("onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendLifecycle("onResume");
    }

    @Override
    protected void onPause() {
        sendLifecycle("onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        sendLifecycle("onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sendLifecycle("onDestroy");
        super.onDestroy();
    }

    private void sendLifecycle(String word) {
        // The word names the step, and PROXY_ACTION routes it to BJMProxyReceiver; the same
        // "param" string goes with every step.
        BJMProxyUtils.sendOrderedBroadcast(this, word, "param", PROXY_ACTION);
    }
}
