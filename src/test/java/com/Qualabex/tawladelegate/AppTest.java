package com.Qualabex.tawladelegate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs each test against a fresh stub backend, always on the one port that api.url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int port;
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start(port);
        if (port == 0) {
            port = backend.port();
            System.setProperty("api.url", backend.url());
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Stores the stub user's login as the login screen would. */
    protected void login() {
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_FILE", Context.MODE_PRIVATE)
                .edit().putString("json", backend.loginJson()).commit();
    }

    /** Runs the main looper until the condition holds, as answers arrive from the backend. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
