/*
 * Base class for the Robolectric tests. Before each test it takes GameActivity through create,
 * start, resume and visible, and it reads the native side's calls as log lines under the tag game.
 * Two helpers sync with the GL thread by queueing work on the shared GLSurfaceView. One waits
 * until all earlier events have run. The other blocks the thread, so a test can show that a report
 * has not arrived yet.
 */
package org.cocos2dx.bojoy.hwykingbaiduDK;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import base.proxy.mediator.BJMProxyMediator;

/** Starts the launcher activity as Android does, and reads what reached the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startGame() {
        // Robolectric hands two ordered broadcasts to one receiver safely only one after the other.
        controller = Robolectric.buildActivity(GameActivity.class).create();
        // Drains the onCreate broadcast here, so it is fully delivered before start and resume
        // send theirs.
        ShadowLooper.idleMainLooper();
        activity = controller.start().resume().visible().get();
        // Drains the resume broadcast as well, so each test begins with nothing pending on the
        // main looper.
        ShadowLooper.idleMainLooper();
    }

    /** The native stand-in's reports, once the GL thread has run all that was queued on it. */
    protected static List<String> nativeCalls() throws InterruptedException {
        CountDownLatch queued = new CountDownLatch(1);
        // The GL thread runs queued events in order, so once this one runs, every event queued
        // before it has run too.
        BJMProxyMediator.sGLView.queueEvent(queued::countDown);
        // Gives up after ten seconds and fails the test instead of hanging if the GL thread is
        // stuck, for example while holdGlThread still holds it.
        assertTrue("GL thread idle", queued.await(10, TimeUnit.SECONDS));
        return reported();
    }

    /** Keeps the GL thread busy until the returned latch is counted down. */
    protected static CountDownLatch holdGlThread() {
        CountDownLatch release = new CountDownLatch(1);
        BJMProxyMediator.sGLView.queueEvent(() -> {
            try {
                // Waits at most ten seconds, so a test that never releases the thread cannot block
                // it for later work.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        });
        return release;
    }

    /** The native stand-in's reports so far, without waiting for the GL thread. */
    protected static List<String> reported() {
        List<String> calls = new ArrayList<>();
        // Reads the log straight away; reports still waiting on the GL thread are not there yet.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
