/*
 * Calls the platform mediator's static entry points the way the native side does. It then plays
 * the SDK's answers through the callbacks that DkPlatform keeps in static fields. The main looper
 * is drained after each Send call, because the work is posted there. Native reports are checked
 * either at once with reported or after draining the GL thread with nativeCalls. holdGlThread
 * shows that a report goes through the GL thread, because the report stays absent until release.
 */
package org.cocos2dx.bojoy.hwykingbaiduDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;

import base.proxy.mediator.BJMProxyMediator;
import sdk.proxy.android_baidumove.BJMProxyBaiduMoveSdkLibMediator;

/** Jobs 3 to 7: the native side calls the mediator's statics; the SDK's screens answer through its callbacks. */
public class PlatformSdkTest extends GameTestBase {

    @Test
    public void initHandsTheSettingsToThePlatformAndFinishesOnTheGlThread() throws Exception {
        // While the GL thread is held, the settings are already applied from the main looper, but
        // the init report must still wait in the GL queue.
        CountDownLatch release = holdGlThread();
        BJMProxyBaiduMoveSdkLibMediator.SendInitMessageToHandler("key-1", "id-1", 0);
        ShadowLooper.idleMainLooper();
        DkPlatformSettings settings = DkPlatform.sSettings;
        assertEquals(DkPlatformSettings.GameCategory.ONLINE_Game, settings.getGameCategory());
        assertEquals("id-1", settings.getAppid());
        assertEquals("key-1", settings.getAppkey());
        assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE, settings.getOrient());
        // Still missing while the GL thread is held, so the finish report was queued there and not
        // made on the main thread.
        assertFalse(reported().contains("nativeOnInitFinish()"));
        release.countDown();
        assertTrue(nativeCalls().contains("nativeOnInitFinish()"));

        // The same key and id with orientation argument 4 switch the settings to portrait, where 0
        // above gave landscape; no other values are checked.
        BJMProxyBaiduMoveSdkLibMediator.SendInitMessageToHandler("key-1", "id-1", 4);
        ShadowLooper.idleMainLooper();
        assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT, DkPlatform.sSettings.getOrient());
    }

    @Test
    public void aWakeUpGivenBeforeTheWaitIsNotLost() throws Exception {
        Object lock = new Object();
        // Notifies first and waits second: the later wait must still return, so a wake-up given
        // while nobody is waiting is kept.
        BJMProxyMediator.notifyWaitThread(lock);
        Thread waiter = new Thread(() -> BJMProxyMediator.waitForOtherThread(lock));
        // A daemon thread, so a wait that hangs does not keep the test JVM alive.
        waiter.setDaemon(true);
        waiter.start();
        // The join is bounded to five seconds, and isAlive then tells a returned wait apart from a
        // timeout.
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }

    @Test
    public void floatingWindowLogsOutOnlyOnItsLogoutAnswer() throws Exception {
        BJMProxyBaiduMoveSdkLibMediator.SendInitMessageToHandler("key-1", "id-1", 1);
        ShadowLooper.idleMainLooper();
        logIn("u1", "s1");
        // Both a different state code and a body that is not JSON must leave the user logged in
        // and send no logout report.
        DkPlatform.sSuspendWindowCallBack.onResponse("{\"state_code\":2001}");
        DkPlatform.sSuspendWindowCallBack.onResponse("not json");
        assertTrue(BJMProxyBaiduMoveSdkLibMediator.IsLogin());
        assertFalse(nativeCalls().contains("nativeOnUserLogout()"));

        DkPlatform.sSuspendWindowCallBack.onResponse("{\"state_code\":2005}");
        assertFalse(BJMProxyBaiduMoveSdkLibMediator.IsLogin());
        // Read without draining the GL thread, so the 2005 answer's logout report is expected at
        // once, not queued.
        assertTrue(reported().contains("nativeOnUserLogout()"));
    }

    @Test
    public void loginOpensTheSdkScreenAndFollowsItsAnswer() throws Exception {
        // Every login request in these tests that expects a screen comes just over half a second
        // after the previous one.
        Thread.sleep(510);
        BJMProxyBaiduMoveSdkLibMediator.SendLoginMessageToHandler();
        ShadowLooper.idleMainLooper();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(DKContainerActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1001, login.getIntExtra("function_code", 0));

        // Held so the toast and the login state can be seen changing at once while the login
        // report waits in the GL queue.
        CountDownLatch release = holdGlThread();
        // The user_id and user_sessionid of a 1021 answer become the two arguments of
        // nativeSetPortAndWord, u7 and s7 here.
        DkPlatform.sActivityCallBack.onResponse(
                "{\"state_code\":1021,\"user_name\":\"n\",\"user_id\":\"u7\",\"user_sessionid\":\"s7\"}");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(BJMProxyBaiduMoveSdkLibMediator.IsLogin());
        assertFalse(reported().contains("nativeOnLoginFinish()"));
        release.countDown();
        List<String> calls = nativeCalls();
        // Index arithmetic: the credentials report must come directly before the login-finished
        // report.
        assertEquals(calls.indexOf("nativeSetPortAndWord(u7, s7)") + 1, calls.indexOf("nativeOnLoginFinish()"));

        DkPlatform.sActivityCallBack.onResponse("{\"state_code\":1106}");
        assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
        // After a 1106 answer the mediator reports logged out, even though the answer before it
        // had logged in.
        assertFalse(BJMProxyBaiduMoveSdkLibMediator.IsLogin());

        DkPlatform.sActivityCallBack.onResponse("{\"state_code\":1004}");
        // A 1004 answer reports empty credentials and a logout without waiting for the GL thread;
        // their order is not checked here.
        assertTrue(reported().containsAll(List.of("nativeSetPortAndWord(, )", "nativeOnUserLogout()")));

        // This request follows the previous one with no pause, and it must start no new screen.
        BJMProxyBaiduMoveSdkLibMediator.SendLoginMessageToHandler();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheCredentials() throws Exception {
        logIn("u1", "s1");
        BJMProxyBaiduMoveSdkLibMediator.SendLogoutMessageToHandler();
        ShadowLooper.idleMainLooper();
        assertFalse(BJMProxyBaiduMoveSdkLibMediator.IsLogin());
        List<String> calls = reported();
        // Logout sends the empty credentials directly before the logout report, both at once and
        // without the GL thread.
        assertEquals(calls.indexOf("nativeSetPortAndWord(, )") + 1, calls.indexOf("nativeOnUserLogout()"));
    }

    @Test
    public void switchAccountLogsOutAndOpensTheLoginScreen() throws Exception {
        logIn("u1", "s1");
        // Pauses again after logIn's own login request, because switching opens the login screen
        // too.
        Thread.sleep(510);
        BJMProxyBaiduMoveSdkLibMediator.SendSwitchAccountMessageToHandler();
        ShadowLooper.idleMainLooper();
        // Switching does a logout first and then opens the same login screen as a fresh login.
        assertFalse(BJMProxyBaiduMoveSdkLibMediator.IsLogin());
        assertTrue(reported().contains("nativeOnUserLogout()"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(DKContainerActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void payOpensThePayCentreWithTheOrderAndOnlyLogsItsAnswer() throws Exception {
        logIn("u1", "s1");
        BJMProxyBaiduMoveSdkLibMediator.SendPayForProductMessageToHandler("gold", "s9", 60, "order-3");
        // Both orders are sent before the looper is drained, so two pay screens are started, and
        // each carries its own order.
        BJMProxyBaiduMoveSdkLibMediator.SendPayForProductMessageToHandler("gems", "s8", 30, "order-4");
        ShadowLooper.idleMainLooper();
        Intent second = shadowOf(activity).getNextStartedActivity(); // the latest comes first
        assertEquals("order-4", second.getStringExtra("cp_order_id"));
        // The int amount 30 is passed on as the string "30".
        assertEquals("30", second.getStringExtra("cp_amount"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(DKPaycenterActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2001, pay.getIntExtra("function_code", 0));
        assertEquals("60", pay.getStringExtra("cp_amount"));
        // No argument carries 10, so the exchange ratio comes from the mediator itself.
        assertEquals("10", pay.getStringExtra("cp_exchange_ratio"));
        assertEquals("order-3", pay.getStringExtra("cp_order_id"));
        // The pay description joins the second argument and the logged-in user id with a backtick,
        // so s9 and u1 give s9`u1.
        assertEquals("s9`u1", pay.getStringExtra("cp_pay_desc"));
        assertEquals("gold", pay.getStringExtra("cp_gamebi_name"));

        // Counts after draining the GL thread, so the comparison below sees only what the pay
        // answer adds.
        int before = nativeCalls().size();
        String answer = "{\"state_code\":3010,\"message\":\"paid\",\"cp_order_id\":\"order-3\"}";
        DkPlatform.sActivityCallBack.onResponse(answer);
        // The pay answer is logged word for word, and the size check below shows it adds no native
        // report.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> answer.equals(item.msg)));
        assertEquals(before, nativeCalls().size());
    }

    /** Logs in through the SDK's login screen; waits until the GL thread has told the native side. */
    private void logIn(String userId, String sessionId) throws InterruptedException {
        // The same pause that comes before every login request in these tests.
        Thread.sleep(510);
        BJMProxyBaiduMoveSdkLibMediator.SendLoginMessageToHandler();
        ShadowLooper.idleMainLooper();
        // Takes the login screen off the queue, so later getNextStartedActivity calls see only
        // newer activities.
        shadowOf(activity).getNextStartedActivity();
        DkPlatform.sActivityCallBack.onResponse("{\"state_code\":1021,\"user_name\":\"n\",\"user_id\":\""
                + userId + "\",\"user_sessionid\":\"" + sessionId + "\"}");
        // Drains the GL thread, so the native side knows of the login before the test goes on.
        assertTrue(nativeCalls().contains("nativeOnLoginFinish()"));
    }
}
