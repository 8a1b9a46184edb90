/*
 * Keeps one process-wide account mediator in a static field, which setInstance overwrites with no
 * checks. By default onExitGame leaves the game through BJMProxyUtils.ExitGame with the mediator's
 * current activity.
 */
package base.proxy.mediator;

import base.proxy.utils.BJMProxyUtils;

/**
 * 账号类SDK代理抽象类。BJMProxyReceiver收到onExitGame时交给sAccInstance处理。
 */
public abstract class BJMProxyAccountMediator extends BJMProxyMediator {

    public static BJMProxyAccountMediator sAccInstance;

    public static void setInstance(BJMProxyAccountMediator _Instance) {
        sAccInstance = _Instance;
    }

    public void onExitGame() {
        BJMProxyUtils.ExitGame(sCurActivity);
    }
}
