/*
 * Exercises the app's shared HTTP helper from a started home screen. Failure statuses and bodies
 * go straight into its failure handler, and the test then reads the latest toast, the stored login
 * and whether the activity is finishing. A 401 must fetch a new token before the given callback
 * runs. The stub backend is swapped for a local server on the same port that records each
 * request's method, path, headers and body. Calls answer asynchronously, so tests pump the main
 * looper through waitFor until the Handler below has noted the expected answers.
 */
package com.Qualabex.tawladelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.Qualabex.tawladelegate.Api.APIModel;
import com.Qualabex.tawladelegate.Helper.LoginSession;
import com.Qualabex.tawladelegate.Services.CustomImageLoader;
import com.freshchat.consumer.sdk.FreshchatImageLoaderRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApiTest extends AppTest {

    /**
     * Reads the login JSON kept under "json" in "LOGIN_FILE", or an empty string when none is
     * stored, which is what the forbidden test expects once the login is cleared.
     */
    private static String stored(Activity activity) {
        return activity.getSharedPreferences("LOGIN_FILE", Context.MODE_PRIVATE).getString("json", "");
    }

    /**
     * Passes no listener; among these tests only the 401 path is given a callback to run.
     */
    private void fail(Activity activity, int status, String body) {
        APIModel.handleFailure(activity, status, body, null);
    }

    @Test
    public void failuresToastTheirMessage() {
        Activity activity = home();
        fail(activity, 400, "{\"msg\":\"Bad date\"}");
        assertEquals("Bad date", ShadowToast.getTextOfLatestToast());
        // An empty "msg" does not win: the toast falls back to "message", and a body with only
        // "message" (next case) shows that too.
        fail(activity, 422, "{\"msg\":\"\",\"message\":\"Invalid table\"}");
        assertEquals("Invalid table", ShadowToast.getTextOfLatestToast());
        fail(activity, 409, "{\"message\":\"Already booked\"}");
        assertEquals("Already booked", ShadowToast.getTextOfLatestToast());
        // An empty 4xx body toasts an empty string rather than a stock text.
        fail(activity, 400, "");
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // For 5xx the body is ignored and the no_network string is shown, whether or not a body
        // came.
        fail(activity, 500, "{\"msg\":\"boom\"}");
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        fail(activity, 502, "");
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // None of the statuses so far closed the screen; 404 alone is expected to finish the
        // activity.
        assertFalse(activity.isFinishing());
        fail(activity, 404, "{\"msg\":\"No reservation\"}");
        assertEquals("No reservation", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unauthorizedRefreshesTheStoredTokenThenCallsTheListener() {
        Activity activity = home();
        // The token before the refresh, used to prove it changed and to rebuild the expected
        // stored JSON.
        String old = LoginSession.setdata(activity).token;
        AtomicBoolean refreshed = new AtomicBoolean();
        APIModel.handleFailure(activity, 401, "{\"msg\":\"Unauthenticated\"}", () -> refreshed.set(true));
        // The refresh is a network call, so the looper is pumped until the callback sets the flag.
        waitFor(refreshed::get);
        String token = LoginSession.setdata(activity).token;
        assertNotEquals(old, token);
        // The stored login must equal the backend's login JSON with only the token swapped, so
        // every other field survives the refresh.
        assertEquals(backend.loginJson().replace(old, token), stored(activity));

        AtomicBoolean answered = new AtomicBoolean();
        // A following call must succeed, which shows the new token is the one sent.
        APIModel.getMethod(activity, "gathering_types", new Handler(answered, null));
        waitFor(answered::get);
    }

    @Test
    public void forbiddenClearsTheLogin() {
        Activity activity = home();
        // A 403 with an empty JSON object must wipe the stored login, clear the in-memory flag and
        // toast user_deleted.
        fail(activity, 403, "{}");
        assertEquals("", stored(activity));
        assertFalse(LoginSession.isLogin);
        assertEquals(activity.getString(R.string.user_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachCallSendsTheCommonHeadersAndHandsOnTheAnswer() throws Exception {
        Activity activity = home();
        // The stub is stopped so this recorder can bind the same port, the one api.url names, and
        // so receive the app's requests unchanged.
        backend.stop();
        Map<String, String> seen = new ConcurrentHashMap<>();
        Map<String, String> bodies = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", backend.port()), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            List<String> auth = ex.getRequestHeaders().get("Authorization");
            // Keyed by method and URI, the value joins the version and Accept-Language headers,
            // the Authorization list (printed in brackets, or null when absent) and whether the
            // form field arrived, e.g. "v1 en [Bearer stub-token-1] true".
            seen.put(ex.getRequestMethod() + " " + ex.getRequestURI(), ex.getRequestHeaders().getFirst("version") + " "
                    + ex.getRequestHeaders().getFirst("Accept-Language") + " " + auth + " " + body.contains("name=Sara"));
            // Keeps the content type and raw body per path, so the multipart upload can be checked
            // below.
            bodies.put(ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Content-Type") + "\n" + body);
            // Answers "done " plus the method, so a mixed-up answer would show, as the PUT check
            // does.
            byte[] answer = ("done " + ex.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            // Each Handler files its answer under the last path segment, giving seven distinct
            // keys for the seven calls, which may finish in any order.
            Map<String, String> answers = new ConcurrentHashMap<>();
            RequestParams params = new RequestParams("name", "Sara");
            APIModel.getMethod(activity, "get", new Handler(null, answers));
            APIModel.postMethod(activity, "post", params, new Handler(null, answers));
            APIModel.postMethod1(activity, "post1", params, 0L, new Handler(null, answers));
            APIModel.putMethod(activity, "put", params, new Handler(null, answers));
            APIModel.deleteMethod(activity, "delete", new Handler(null, answers));
            APIModel.tokenPost(activity, "tokenpost", params, new Handler(null, answers));
            File photo = File.createTempFile("photo", ".png");
            Files.writeString(photo.toPath(), "photo-bytes");
            RequestParams upload = new RequestParams();
            upload.put("image", photo);
            APIModel.postMethod1(activity, "upload", upload, photo.length(), new Handler(null, answers));
            waitFor(() -> answers.size() == 7);
            String bearer = " [Bearer stub-token-1] ";
            // GET and DELETE carry no form body, so the name check is false for them, and every
            // path is sent under /api/.
            assertEquals("v1 en" + bearer + "false", seen.get("GET /api/get"));
            assertEquals("v1 en" + bearer + "true", seen.get("POST /api/post"));
            assertEquals("v1 en" + bearer + "true", seen.get("POST /api/post1"));
            assertEquals("v1 en" + bearer + "true", seen.get("PUT /api/put"));
            assertEquals("v1 en" + bearer + "false", seen.get("DELETE /api/delete"));
            assertEquals("v1 en" + bearer + "true", seen.get("POST /api/tokenpost"));
            assertEquals("done PUT", answers.get("put"));
            // An image goes as multipart, with the boundary in its type and the whole body sent.
            String sent = bodies.get("/api/upload");
            assertTrue(sent, sent.startsWith("multipart/form-data; boundary="));
            assertTrue(sent, sent.contains("photo-bytes") && sent.trim().endsWith("--"));

            // With no login there is no token, so the Authorization header is absent and the
            // recorded list prints as null.
            LoginSession.clearData(activity);
            APIModel.getMethod(activity, "anonymous", new Handler(null, answers));
            waitFor(() -> answers.size() == 8);
            assertEquals("v1 en null false", seen.get("GET /api/anonymous"));
        } finally {
            // Stopped even when an assertion fails, so the port is free for the next test's
            // backend.
            server.stop(0);
        }
    }

    @Test
    public void chatImageLoaderGivesNothingAndLeavesTheViewAlone() {
        // A fresh request with no fields set is passed to each of the loader's three methods.
        CustomImageLoader loader = new CustomImageLoader();
        FreshchatImageLoaderRequest request = new FreshchatImageLoaderRequest();
        ImageView view = new ImageView(home());
        assertNull(loader.get(request));
        loader.fetch(request);
        loader.load(request, view);
        assertNull(view.getDrawable());
    }

    /** Notes a success, and its answer under the last part of the request's path. */
    private static class Handler extends TextHttpResponseHandler {
        /**
         * Either field may be null, and then that kind of note is skipped; tests pass one or the
         * other.
         */
        private final AtomicBoolean success;
        private final Map<String, String> answers;

        Handler(AtomicBoolean success, Map<String, String> answers) {
            this.success = success;
            this.answers = answers;
        }

        @Override
        public void onSuccess(int status, Header[] headers, String body) {
            if (success != null) {
                success.set(true);
            }
            if (answers != null) {
                // The handler's own request URI, e.g. "/api/put", is cut after its last slash to
                // the key "put".
                String path = getRequestURI().getPath();
                answers.put(path.substring(path.lastIndexOf('/') + 1), body);
            }
        }

        @Override
        public void onFailure(int status, Header[] headers, String body, Throwable error) {
        }
    }
}
