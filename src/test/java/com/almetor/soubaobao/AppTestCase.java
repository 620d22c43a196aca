package com.almetor.soubaobao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.MultiDex.AppStartOptimizeSecondTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Server;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base of the tests that run the app against the backend stand-in: each test gets a freshly
 * seeded server that the app is pointed at, and an application that Robolectric has created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Server server;

    @Before
    public void startServer() throws Exception {
        server = new Server();
        System.setProperty("soubaobao.host", server.start());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What SplashActivity does when the user agrees: the flag, then the deferred start task. */
    protected void agree() {
        MMKV kv = MMKV.defaultMMKV();
        kv.encode("isFirstUse", false);
        kv.encode("isAgree", true);
        new AppStartOptimizeSecondTask(RuntimeEnvironment.getApplication()).run();
    }

    /**
     * Agrees and logs in as the login screen does: asks the server for a token with the password,
     * stores the account and sends the token from then on.
     */
    protected void login(String phone, String password) throws Exception {
        agree();
        JsonObject body = new JsonObject();
        body.addProperty("account", phone);
        body.addProperty("password", password);
        Request request = new Request.Builder().url(server.baseUrl() + "api/login")
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        JsonObject data = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
        MMKV kv = MMKV.defaultMMKV();
        kv.encode("token", data.get("token").getAsString());
        kv.encode("phone", phone);
        kv.encode("loginPhone", phone);
        kv.encode("uid", data.get("uid").getAsString());
        kv.encode("nickname", data.get("nickname").getAsString());
        EasyConfig.getInstance().addHeader("Authori-zation", "Bearer " + Authority.token());
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main looper, its clock going on with the real one, until the condition holds,
     * letting server answers arrive; fails after 30 s.
     */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            sleep(20);
        }
    }

    /** Lets pending requests answer and the main looper run what they posted. */
    protected void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
