package com.zalvemex.cms_app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import stub.backend.StubServer;

/**
 * Base of the screen tests: the stand-in backend answers, and the main looper is run while the
 * app's requests come back on xUtils' threads. Conscrypt stays out: put first among the security
 * providers, it breaks the JDK TLS of the stand-in's HTTPS answers (Weibo, Taobao).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ScreenTest {

    /**
     * One backend serves the whole class and is up before any screen is built.
     */
    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    /**
     * Runs what the last taps posted: ButterKnife takes the next tap only after a task that the
     * tap posts, and that task dropped at the end of a test would leave every later tap ignored.
     */
    @After
    public void runPosted() {
        shadowOf(Looper.getMainLooper()).idle();
        // Clears failing or delayed paths set by one test so they don't reach the next.
        StubServer.clearOverrides();
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Twenty seconds of real time, not looper time, since answers arrive on other threads.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Looper and real clocks advance 50 ms together, so delayed answers and posted tasks
            // both come due.
            idle(50);
        }
    }

    /** Runs the main looper for that long, for answers that should change nothing. */
    protected static void idle(long millis) {
        // Rounds up to 50 ms steps: 500 gives 10 steps, 120 gives 3 (150 ms).
        for (long i = 0; i < millis; i += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than cutting the wait short.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Unchecked: a wrong T shows up as a ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Each call takes an intent off the started queue, so two calls see two different starts.
     */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
