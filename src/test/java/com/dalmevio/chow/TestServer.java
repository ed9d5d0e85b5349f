package com.dalmevio.chow;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Starts the server stand-in once per test JVM, on a free port with a fresh store, and signs in
 * the way the login screen does.
 */
public final class TestServer {
    public static final String USER = "zhang";
    public static final String PASSWORD = "123456";
    private static StubServer server;

    /** The stand-in's address, as a user types it on the login screen. */
    public static synchronized String address() throws Exception {
        if (server == null) {
            File store = Files.createTempDirectory("chow-store").toFile();
            server = StubServer.start(0, new File("stubs/server"), store);
        }
        return "http://127.0.0.1:" + server.port();
    }

    /** Signs in as USER and stores what the login screen stores in prefs "token". */
    public static void login() throws Exception {
        String address = address();
        Request request = new Request.Builder().url(address + "/data/login")
                .post(new FormBody.Builder().add("username", USER).add("password", PASSWORD).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
            RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit()
                    .putString("baseuri", address)
                    .putString("token", data.getString("token"))
                    .putString("imKey", data.getString("imKey"))
                    .putString("imUser", data.getString("imUser"))
                    .commit();
        }
    }

    /** Runs the main looper until the condition holds: the app's replies arrive on OkHttp's threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }

    /** The server's records page (what forms, uploads and user-info saves sent), as the signed-in user sees it. */
    public static String records() throws Exception {
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE)
                .getString("token", "");
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(address() + "/data/page/records?token=" + token).build()).execute()) {
            return response.body().string();
        }
    }

    /** Whether the latest dialog is showing and shows this text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }
}
