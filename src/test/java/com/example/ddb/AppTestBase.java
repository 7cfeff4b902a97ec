package com.example.ddb;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.UserModel;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the app's tests: one replacement server for the whole run, reached through the JVM proxy
 * setting, and helpers that let the main looper deliver the app's network callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;

    @BeforeClass
    public static void startServer() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
    }

    /** Runs the main looper until no request is in flight and nothing is queued on it. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            looper.idle();
            boolean busy = OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0 || !looper.isIdle();
            quiet = busy ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app's requests did not settle");
            }
            sleep(15);
        }
    }

    /** Lets the screens' own delayed loads run (pull-to-refresh starts after 500 + 1000 ms). */
    protected static void await(int halfSeconds) {
        for (int i = 0; i < halfSeconds; i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        settle();
    }

    /** Runs the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            sleep(15);
        }
    }

    @After
    public void online() throws Exception {
        offline();
    }

    /** Requests to these handlers fail as when the network is down; none given: all go through again. */
    protected static void offline(String... handlers) throws Exception {
        Field client = OkHttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, handlers.length == 0 ? null : new OkHttpClient.Builder().addInterceptor(chain -> {
            for (String h : handlers) {
                if (chain.request().url().encodedPath().contains(h)) {
                    throw new IOException("offline");
                }
            }
            return chain.proceed(chain.request());
        }).build());
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static DDBApplication app() {
        return DDBApplication.getInstance();
    }

    /** Registers a user on the server (the rows the app's register screens write) and signs in as it. */
    protected static UserModel signIn(String phone, String nick) {
        UserModel user = register(phone, nick);
        app().mUser = user;
        app().isLogin = true;
        return user;
    }

    /** Adds a user row to the server the way the register flow does, and returns it as the app reads it. */
    protected static UserModel register(String phone, String nick) {
        List<Map<String, Object>> users = backend.rows("users");
        post("UserInfoHandler", "action", "dxyz", "wherevalue", phone);
        post("UserInfoHandler", "action", "Insert", "uname", phone, "upass", "123456", "yzm", smsCode(phone));
        String found = post("UserInfoHandler", "action", "Wherezh", "uname", phone);
        UserModel user = new Gson().fromJson(found, UserModel[].class)[0];
        post("UserInfoHandler", "action", "edit", "id", String.valueOf(user.getId()), "loveCount", "0", "unic", nick,
                "uimg", "", "uxingb", "男", "unianl", "20", "usheng", "170", "utiz", "60", "uqianm", "", "uadd", "", "uxingq", "");
        return new Gson().fromJson(post("UserInfoHandler", "action", "Wherezh", "uname", phone), UserModel[].class)[0];
    }

    /** The code the server sent by SMS to phone (the last one). */
    protected static String smsCode(String phone) {
        String code = null;
        for (Map<String, Object> row : backend.rows("smscodes")) {
            if (phone.equals(row.get("phone"))) {
                code = (String) row.get("code");
            }
        }
        assertNotNull("no code sent to " + phone, code);
        return code;
    }

    /** A plain form post to the server, as the app's requests are. */
    protected static String post(String handler, String... keyValues) {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("http://api.example/ashx/" + handler + ".ashx").post(form.build()).build();
        try (okhttp3.Response response = OkHttpUtils.getOkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** The activity the app started last, as a component class name. */
    protected static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text under the view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
