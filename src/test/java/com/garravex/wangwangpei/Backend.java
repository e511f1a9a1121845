package com.garravex.wangwangpei;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garravex.wangwangpei.activities.InterestDialogActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.domain.Config;
import com.garravex.wangwangpei.domain.Login;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

/** Test helper: the backend stand-in on this machine, seed calls, login through the app's own code, waiting for Rx. */
public final class Backend {

    public static final int PORT = BackendServer.DEFAULT_PORT;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    static {
        try {
            BackendServer.start(PORT);
        } catch (BindException alreadyRunning) {
            // started by an earlier test sandbox in this JVM
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Backend() {
    }

    /** A new phone number, unique in this run. */
    public static String phone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet());
    }

    /** POSTs form fields (name, value, ...) to the backend and returns the envelope. */
    public static JsonObject post(String method, Object... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/" + method).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JsonParser().parse(s.hasNext() ? s.next() : "{}").getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates a user on the backend: returns {uid, access_token, chat_name, chat_pwd}. */
    public static JsonObject user(String phone, String password, int gender, int vip, Object... more) {
        Object[] f = new Object[8 + more.length];
        Object[] base = {"phone", phone, "password", password, "gender", gender, "vip", vip};
        System.arraycopy(base, 0, f, 0, 8);
        System.arraycopy(more, 0, f, 8, more.length);
        return post("seed/user", f).getAsJsonObject("data");
    }

    /** Logs in by phone and password as the login screen does, and stores the account through UserInfoManager. */
    public static Login login(String phone, String password) {
        settle(); // answers still on their way to screens of the earlier account arrive first
        JsonObject env = post("login5", "oauth_token", password, "time", "0", "type", "4", "type_uid", phone, "sign", "", "lng", 0, "lat", 0);
        Login login = new Gson().fromJson(env.get("data"), Login.class);
        try {
            // the login screen clears the session first (deleteLogInfo); statics outlive a test here
            java.lang.reflect.Field cached = UserInfoManager.class.getDeclaredField("userInfo");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UserInfoManager.saveLogInfo(PeiApplication.getInstance(), login);
        return login;
    }

    /**
     * Starts the main screen as the launcher does and, with someone logged in, waits for its start's config answer.
     * The InterestDialogActivity that this start shows a user without chat interests is taken off the started
     * screens, so that a job reads its own screens next.
     */
    public static ActivityController<MainActivity> mainScreen() {
        Config before = PeiApplication.config;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        if (UserInfoManager.isLogin()) {
            await(() -> PeiApplication.config != before);
            Intent next = shadowOf(main.get()).peekNextStartedActivity();
            if (next != null && InterestDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(main.get()).getNextStartedActivity();
            }
        }
        return main;
    }

    /** Runs the main looper until the condition holds (the app's Rx answers arrive on it), at most 30 s. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets pending background answers arrive for a short while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
