/*
 * Checks the shared statics that a single launch leaves behind. The application and the current
 * activity must be set on both the mediator and Cocos2dxUtil. The SDK config values and their
 * native reports must be present. The platform mediator must be registered as both the general and
 * the account instance, with its handler on the main looper.
 */
package org.cocos2dx.bojoy.hwykingbaiduDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxUtil;
import org.junit.Test;

import base.proxy.application.BJMProxyApplication;
import base.proxy.mediator.BJMProxyAccountMediator;
import base.proxy.mediator.BJMProxyMediator;
import base.proxy.vo.BJMProxySdkConfigVO;
import sdk.proxy.android_baidumove.BJMProxyBaiduMoveSdkLibMediator;

public class GameActivityTest extends GameTestBase {

    @Test
    public void startReadsSdkConfigAndBringsUpThePlatformMediator() throws Exception {
        assertTrue(BJMProxyMediator.sApplication instanceof BJMProxyApplication);
        assertSame(activity, BJMProxyMediator.sCurActivity);
        assertSame(activity, Cocos2dxUtil.getCurActivity());

        assertEquals("baidumove", BJMProxySdkConfigVO.getOperator());
        assertEquals("android_baidumove", BJMProxySdkConfigVO.getPlugins());
        assertEquals("1", BJMProxySdkConfigVO.getUseSDK());
        // nativeCalls drains the GL thread before reading, so reports queued there are counted;
        // containsAll ignores their order and any other reports.
        assertTrue(nativeCalls().containsAll(List.of("nativeSetOperator(baidumove)",
                "nativeSetPlugins(android_baidumove)", "nativeSetUseSDK(1)")));

        assertTrue(BJMProxyMediator.sInstance instanceof BJMProxyBaiduMoveSdkLibMediator);
        // The same object fills both statics, so setting one mediator as the instance must also
        // make it the account instance.
        assertSame(BJMProxyMediator.sInstance, BJMProxyAccountMediator.sAccInstance);
        // The handler field is private, so it is read by reflection; get takes null because the
        // field is static.
        Field handler = BJMProxyBaiduMoveSdkLibMediator.class.getDeclaredField("sBaiduMoveSdkHandler");
        handler.setAccessible(true);
        assertSame(Looper.getMainLooper(), ((Handler) handler.get(null)).getLooper());
    }
}
