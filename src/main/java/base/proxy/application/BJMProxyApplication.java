/*
 * Application subclass that registers the process-wide context and Application object with
 * BJMProxyMediator at startup, so the mediator's static fields are filled before any activity
 * runs.
 */
package base.proxy.application;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import base.proxy.mediator.BJMProxyMediator;

/**
 * 应用程序总类。 在AndroidManifest中定义，必须继承于base.proxy.application.BJMProxyApplication
 */
public class BJMProxyApplication extends Application {

    protected static Bundle expandBundle;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so BJMProxyMediator.sContext is set before sApplication.
        BJMProxyMediator.setContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BJMProxyMediator.setApplication(this);
    }

    /**
     * 保存扩展Bundle并传给BJMProxyMediator
     */
    protected void setExpand(Bundle bundle) {
        // This field and the mediator's expandBundle are separate statics, so they stay in step
        // only when both are set through this method.
        expandBundle = bundle;
        BJMProxyMediator.setExpand(bundle);
    }
}
