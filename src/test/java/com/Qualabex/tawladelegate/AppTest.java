package com.Qualabex.tawladelegate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Qualabex.tawladelegate.Activity.HomeActivity;
import com.Qualabex.tawladelegate.Activity.SplashActivity;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs each test against a fresh stub backend, always on the one port that api.url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int port;
    protected Backend backend;
    private HttpServer failing;

    @Before
    public void startBackend() throws Exception {
        // A device creates the manifest's providers when the app starts; Robolectric waits for a call.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.Qualabex.tawladelegate.com.squareup.picasso");
        backend = new Backend().start(port);
        if (port == 0) {
            port = backend.port();
            System.setProperty("api.url", backend.url());
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** Puts a server that answers every request with that status in the backend's place. */
    protected void failWith(int status) throws IOException {
        backend.stop();
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        failing.start();
    }

    /** Puts a fresh backend back in the failing server's place. */
    protected void recover() throws IOException {
        failing.stop(0);
        failing = null;
        backend = new Backend().start(port);
    }

    /** Stores the stub user's login as the login screen would. */
    protected void login() {
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_FILE", Context.MODE_PRIVATE)
                .edit().putString("json", backend.loginJson()).commit();
    }

    /** Starts the app from its launcher with the stub user logged in. */
    protected HomeActivity home() {
        login();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** The page of that type among a tab fragment's pages, once created. */
    protected static <T extends Fragment> T page(Fragment tab, Class<T> type) {
        waitFor(() -> find(tab, type) != null);
        return find(tab, type);
    }

    private static <T extends Fragment> T find(Fragment tab, Class<T> type) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Whether the backend was asked a request that holds this part. */
    protected boolean asked(String part) {
        synchronized (backend.requests) {
            return backend.requests.stream().anyMatch(r -> r.contains(part));
        }
    }

    protected static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Shows the last row of the list, as a user scrolling to its end. */
    protected static void scrollToEnd(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper a while, so that answers still on their way arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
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
