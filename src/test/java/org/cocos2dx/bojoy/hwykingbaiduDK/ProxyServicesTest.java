/*
 * Covers several things: the broadcast path for lifecycle words and exit, the first-launch
 * statistics POST, the UserDefault file check, message dispatch to the GL thread, and the small
 * utilities for version strings, toasts, asset lookup and MD5. Some tests replace JVM-wide state,
 * namely the security manager and the HTTP proxy properties, and they restore it in finally
 * blocks. The mediator instance is replaced without being restored.
 */
package org.cocos2dx.bojoy.hwykingbaiduDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import base.proxy.mediator.BJMProxyMediator;
import base.proxy.utils.BJMProxyUtils;
import base.proxy.utils.MD5;

/** Jobs 2, 9 and 10: lifecycle and exit, the first-launch report, and the utilities for the native side. */
public class ProxyServicesTest extends GameTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lifecycleWordsReachTheMediatorAndExitGameLeavesTheGame() {
        List<String> words = new ArrayList<>();
        // Replaces the shared instance, so the receiver's calls land in this recording mediator;
        // only onInit and onPause are recorded.
        BJMProxyMediator.setInstance(new BJMProxyMediator() {
            @Override
            public void InitHandler() {
            }

            @Override
            public void onInit() {
                words.add("onInit");
            }

            @Override
            public void onPause() {
                words.add("onPause");
            }
        });
        // Pausing the activity broadcasts onPause through the same receiver that takes words from
        // the native side below.
        controller.pause();
        ShadowLooper.idleMainLooper();
        Cocos2dxUtil.sendOrderedBroadcast(activity, "onInit", "param", GameActivity.PROXY_ACTION);
        ShadowLooper.idleMainLooper();
        // The order holds because the pause broadcast was drained before onInit was sent.
        assertEquals(List.of("onPause", "onInit"), words);

        // System.exit would end the test JVM, so checkExit throws with the status instead, and
        // checkPermission allows everything else, including removing this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Cocos2dxUtil.sendOrderedBroadcast(activity, "onExitGame", "param", GameActivity.PROXY_ACTION);
            ShadowLooper.idleMainLooper();
            // Reached only if the exit path never calls System.exit.
            fail("System.exit not called");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // These happened before System.exit, because the throw stopped everything after it.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchReportPostsTheStatsWithTheirVerifyKey() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 takes any free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // Status 200 with length -1 sends no body, so the reply reads as an empty string.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The server acts as the HTTP proxy, so the request to the stats host arrives with its
        // full absolute URL as the request URI, and its host can be read back.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            BJMProxyUtils.SendRecordInfoMessage(activity, "p1", "d1", "m1", "Model X", "os9", "k1");
            // poll returns null if no request arrives within ten seconds, and split then fails the
            // test.
            String[] request = requests.poll(10, TimeUnit.SECONDS).split(" ");
            assertEquals("POST", request[0]);
            Uri url = Uri.parse(request[1]);
            assertEquals("stats.example", url.getHost());
            String time = url.getQueryParameter("time");
            // Spaces in the model become underscores, so Model X is sent as Model_X.
            assertEquals("Model_X", url.getQueryParameter("model"));
            assertEquals("1.0.0", url.getQueryParameter("appversion"));
            // The key is the MD5 of time, the first argument, the third, the model with
            // underscores, 960,640, the fifth and the last, joined with no separators; d1 is left
            // out.
            assertEquals(MD5.getMD5(time + "p1m1Model_X960,640os9k1"), url.getQueryParameter("verifyKey"));
        } finally {
            // Cleared even on failure, so later tests in this JVM do not go through a stopped
            // proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }

    @Test
    public void userDefaultFileIsWrittenWhenMissingAndThenFound() throws Exception {
        File file = new File(folder.getRoot(), "UserDefault.xml");
        // The first call on a missing file returns false and writes the file with the given start
        // time.
        assertFalse(BJMProxyUtils.CheckFileIsExist(file.getPath(), activity, "12345"));
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<userDefaultRoot><StartTime>12345</StartTime></userDefaultRoot>"));
        // Once the file exists the call returns true, whatever time is passed.
        assertTrue(BJMProxyUtils.CheckFileIsExist(file.getPath(), activity, "67890"));
    }

    @Test
    public void messageDispatchGoesToTheGlThreadAndNowhereWithoutAGlView() throws Exception {
        CountDownLatch release = holdGlThread();
        // Dispatch queues the native call on the GL thread, so it is missing while that thread is
        // held.
        BJMProxyUtils.proxySDKMessageDispatch(3, "port", "word", "channel");
        assertFalse(reported().contains("nativeSDKMessageInfo(3, port, word, channel)"));
        release.countDown();
        assertTrue(nativeCalls().contains("nativeSDKMessageInfo(3, port, word, channel)"));

        GLSurfaceView glView = BJMProxyMediator.sGLView;
        // With no GL view the dispatch is dropped, not kept for later.
        BJMProxyMediator.setGLView(null);
        BJMProxyUtils.proxySDKMessageDispatch(4, "port", "word", "channel");
        // Restored before nativeCalls, which queues its own event on sGLView.
        BJMProxyMediator.setGLView(glView);
        // Draining shows that message 4 was never queued.
        assertFalse(nativeCalls().contains("nativeSDKMessageInfo(4, port, word, channel)"));
    }

    @Test
    public void versionToastAssetsAndMd5() {
        assertEquals("1.0.0", BJMProxyUtils.GetVersionCode());
        // A package name that does not exist still gives a version string, not null or an error.
        assertEquals("1.2.0", BJMProxyUtils.GetVersionCoude(activity, "no.such.package"));

        BJMProxyUtils.ShowMakeText(activity, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // With a null activity no toast is shown, and the message goes to the log under
        // BJMSDKProxy instead.
        BJMProxyUtils.ShowMakeText(null, "lost");
        assertTrue(ShadowLog.getLogsForTag("BJMSDKProxy").stream().anyMatch(i -> "activity is null!!!".equals(i.msg)));

        assertTrue(Cocos2dxUtil.checkExistInAssets("sdk.xml"));
        // Lookup accepts a name with or without the assets/ prefix.
        assertTrue(Cocos2dxUtil.checkExistInAssets("assets/sdk.xml"));
        assertFalse(Cocos2dxUtil.checkExistInAssets("missing.xml"));
        // Not restored here, since each test's onCreate sets the current activity again.
        Cocos2dxUtil.setCurActivity(null);
        // With no current activity every lookup is false, even for a file that exists.
        assertFalse(Cocos2dxUtil.checkExistInAssets("sdk.xml"));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
    }
}
