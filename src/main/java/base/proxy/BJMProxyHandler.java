/*
 * Binds to the main looper whichever thread builds it, so a mediator's InitHandler always runs on
 * the UI thread. A message whose obj is not a BJMProxyMediator, or is null, does nothing.
 */
package base.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import base.proxy.mediator.BJMProxyMediator;

/**
 * 主线程Handler。收到以mediator为obj的消息时，在主线程上调用该mediator的InitHandler；
 * 各mediator继承本类并重写handleMessage来处理自己的消息。
 */
public class BJMProxyHandler extends Handler {

    public BJMProxyHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof BJMProxyMediator) {
            ((BJMProxyMediator) msg.obj).InitHandler();
        }
    }
}
