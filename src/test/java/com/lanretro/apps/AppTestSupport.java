package com.lanretro.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanretro.apps.activities.startup.SignInActivity;
import com.lanretro.apps.config.AppConfig;
import com.lanretro.stubs.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the server stand-in, the device as a phone has it, and the app's start.
 */
public final class AppTestSupport {
    private static final AtomicInteger USERS = new AtomicInteger();

    private AppTestSupport() {
    }

    /**
     * A mobile number no other user of this run has.
     */
    public static String newMobile() {
        return "9" + String.format("%09d", (System.currentTimeMillis() / 1000 % 10000) * 100000 + USERS.incrementAndGet());
    }

    public static String newEmail() {
        return "user" + USERS.incrementAndGet() + "." + System.nanoTime() + "@mail.example";
    }

    /**
     * Calls the server stand-in as the app would, with form fields as name, value, ...
     */
    public static JsonNode call(String address, String token, String... fields) throws IOException {
        backend();
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestProperty("authorization", "Bearer " + token);
        if (fields.length > 0) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    /**
     * A user made on the server: signed up, with its mobile verified when a number is given and its
     * profile saved when goals are given. Returns its token.
     */
    public static String serverUser(String email, String mobile, String healthGoal, String lifestyleGoal)
            throws IOException {
        String token = call(AppConfig.AppUrls.REGISTER, "", "name", "Asha Rao", "email", email,
                "password", "secret123").get("data").get("token").asText();
        if (mobile != null) {
            call(AppConfig.AppUrls.SEND_OTP, token, "mobile", mobile);
            call(AppConfig.AppUrls.VERIFY_OTP, token, "otp", lastCode(mobile));
        }
        if (healthGoal != null) {
            call(AppConfig.AppUrls.SET_PREFERENCE, token, "data", "{\"user\":{\"name\":\"Asha Rao\"},"
                    + "\"preference\":{\"gender\":\"F\",\"weight\":\"60.0\",\"weight_unit\":\"0\",\"height\":\"165\","
                    + "\"height_unit\":\"0\",\"age\":\"34\",\"healthGoal\":\"" + healthGoal + "\",\"lsGoal\":\""
                    + lifestyleGoal + "\",\"habits\":[\"None\"]}}");
        }
        return token;
    }

    /**
     * The code in the last SMS the server sent to this number.
     */
    public static String lastCode(String mobile) {
        List<String> sent = backend().sentMessages();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).startsWith("SMS to " + mobile)) {
                return sent.get(i).substring(sent.get(i).length() - 6);
            }
        }
        throw new AssertionError("No SMS to " + mobile);
    }

    /**
     * Signs in through the sign-in screen and returns the screen it leads to.
     */
    public static <T extends Activity> T signIn(String email) {
        SignInActivity signIn = launch();
        type(signIn, R.id.emailid, email);
        type(signIn, R.id.password, "secret123");
        click(signIn, R.id.login);
        return next(signIn);
    }

    /**
     * A server of the test's own on a free port, for answers the stand-in never gives; its address
     * is http://backend.example:port.
     */
    public static HttpServer server(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static Backend backend() {
        try {
            return Backend.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the app as the launcher does. An installed app is signed, as SignInActivity reads.
     */
    public static SignInActivity launch() {
        backend();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).signatures = new Signature[]{new Signature("0a1b2c3d")};
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        return (SignInActivity) Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
    }

    /**
     * Runs the main looper, its clock going on as the app's requests run on their threads, until
     * the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does the action, then waits for the toast it leads to.
     */
    public static String toastAfter(Runnable action) {
        int shown = ShadowToast.shownToastCount();
        action.run();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits until the activity starts another, then starts that one as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until the server refuses the token, as it does once the session has ended.
     */
    public static void awaitRefused(String token) {
        idleUntil(() -> {
            try {
                return call(AppConfig.AppUrls.GET_PREFERENCE, token).get("code").asInt() == 401;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * One back press warns; a second within 2 s leaves, one after that warns again.
     */
    public static void assertBackTwiceLeaves(Activity activity) {
        activity.onBackPressed();
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
