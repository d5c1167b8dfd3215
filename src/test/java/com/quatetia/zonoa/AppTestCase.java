package com.quatetia.zonoa;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quatetia.zonoa.network.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ZonoaServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server stand-in on this machine, and helps wait for its replies
 * while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ZonoaServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = ZonoaServer.start(0);
        System.setProperty(ApiClient.URL_PROPERTY, mServer.getUrl());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Lets the main looper run until the condition holds; fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> _condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!_condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(final String _text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(_text);
            }
        });
    }

    /**
     * Waits until the activity starts another one, and starts that one as the device would. The
     * permission dialog's own intent is skipped.
     */
    protected static <T extends Activity> T waitForNext(final Activity _from, Class<T> _type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                do {
                    next[0] = shadowOf(_from).getNextStartedActivity();
                } while (next[0] != null && next[0].getComponent() == null);
                return next[0] != null;
            }
        });
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(_type.getName()));
        return Robolectric.buildActivity(_type, next[0]).setup().get();
    }
}
