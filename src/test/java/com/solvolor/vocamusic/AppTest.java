package com.solvolor.vocamusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: they run under Robolectric against the stand-in server (started by
 * stubs/server/start.sh). Each test signs up a fresh user of its own there, so tests share no state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The counter is added to the nanoTime, so two users made in the same nanosecond still get
     * distinct emails.
     */
    private static final AtomicInteger USERS = new AtomicInteger();
    protected static final String PASSWORD = "secret123";

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Posts a form to the stand-in server, as the app's tasks do, and returns the JSON reply. */
    protected static JSONObject post(String path, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Builds URL-encoded key=value pairs joined by &; for example, {email: "a b"} gives
            // email=a+b. Map.of has no fixed iteration order, so pair order may vary between runs.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
        // Writing a body turns the request into a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // getInputStream throws for an HTTP error status, so such a reply fails the test.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(buf);
        }
        return new JSONObject(buf.toString("UTF-8"));
    }

    /** Signs up a new user on the server and returns its email. */
    protected static String newUser() throws Exception {
        String email = "user" + System.nanoTime() + "_" + USERS.incrementAndGet() + "@vocamusic.example";
        JSONObject reply = post("sign-up", Map.of("email", email, "password", PASSWORD, "first_name", "Test", "last_name", "User"));
        // isSuccess must be 1; the reply text becomes the failure message.
        assertTrue(reply.toString(), reply.getInt("isSuccess") == 1);
        return email;
    }

    /** Signs a new user in and stores the login the way SignInActivity does; returns the reply's userInfo. */
    protected JSONObject signedIn() throws Exception {
        String email = newUser();
        JSONObject reply = post("sign-in", Map.of("email", email, "password", PASSWORD));
        HelperFunction helper = new HelperFunction();
        // A missing key in the reply throws here and fails the test.
        helper.saveInfoUserIntoSharepreference(context(), reply.getString("userInfo"), reply.getString("email"));
        helper.storeDataString(context(), "login_status", "1");
        helper.storeDataString(context(), "password", PASSWORD);
        helper.storeDataString(context(), "hotline", reply.getString("hotline"));
        helper.storeDataString(context(), "android_link", reply.getString("android_link"));
        helper.storeDataString(context(), "version_code", reply.getString("version_code_android"));
        helper.storeDataString(context(), "is_forced", reply.getString("is_forced"));
        return reply.getJSONObject("userInfo");
    }

    /** Runs the main looper until the condition holds (server replies arrive on background threads). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Each round drains the main looper, so callbacks posted by finished requests run
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Gives up after 30 s, polling every 20 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent waitForStart(Activity activity) throws InterruptedException {
        // A one-element array, because the lambda can only write through an effectively final
        // reference.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
