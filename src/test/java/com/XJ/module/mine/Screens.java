package com.XJ.module.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import com.XJ.healthytreasure.MainActivity;
import com.XJ.module.mine.repository.UserDatabaseHelper;
import com.XJ.module.mine.repository.UserInfoRepository;
import com.XJ.module.mine.viewmodel.UserInfoViewModel;
import com.zm.common.router.KueRouter;
import data.UserInfoEntity;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.LazyKt;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import standin.StandInServer;
import standin.TestHosts;

/** Starts the app on the stand-in server and opens the mine pages the way the app does (KueRouter.push). */
final class Screens {
    private static int ids;
    private static ActivityController<MainActivity> activity;

    private Screens() { }

    /** A fresh start: the stand-in server, no Room instance of an earlier test, the launcher activity. */
    static StandInServer start() throws Exception {
        StandInServer server = TestHosts.start();
        forgetDatabase();
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        // the launcher puts its first page in place once the server's review state is in
        await(() -> activity.get().getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
        return server;
    }

    /** Ends the test: the activity is destroyed (its pages stop observing the app's shared LiveData) and the server stops. */
    static void stop(StandInServer server) {
        if (activity != null) activity.pause().stop().destroy();
        activity = null;
        idle();
        if (server != null) server.stop();
    }

    /**
     * Drops the app's Room instance, as a restart of the process does; the database file stays. (Robolectric keeps
     * static singletons from test to test, each test with its own files, so every test starts this way.)
     */
    static void forgetDatabase() throws Exception {
        Field field = UserDatabaseHelper.class.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        UserDatabaseHelper helper = (UserDatabaseHelper) field.get(null);
        if (helper != null) helper.getUserDatabase().close();
        field.set(null, null);
        Field database = UserInfoRepository.class.getDeclaredField("database$delegate");
        database.setAccessible(true);
        database.set(UserInfoViewModel.Companion.getRepository(),
                LazyKt.lazy(() -> UserDatabaseHelper.Companion.getInstance().getUserDatabase()));
    }

    /** The online user in Room, read off the main thread as the app does. */
    static UserInfoEntity onlineUser() {
        return background(() -> UserDatabaseHelper.Companion.getInstance().getUserDatabase().userInfoDao().getOnlineUser());
    }

    /** member of the online user in Room, or -1 while there is none (between a log out and the new tourist) */
    static int member() {
        UserInfoEntity user = onlineUser();
        return user == null ? -1 : user.getMember();
    }

    /** Runs [work] on a background thread (Room refuses the main thread) and returns its result. */
    static <T> T background(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in by phone through the app's repository with the code the server sent by SMS. */
    static void loginByPhone(StandInServer server, String phone) throws Exception {
        UserInfoRepository repository = UserInfoViewModel.Companion.getRepository();
        repository.sendCode(phone);
        await(() -> { try { return ask(server, "/sms/inbox?phone=" + phone).getInt("errorCode") == 0; } catch (Exception e) { return false; } });
        repository.phoneLogin(phone, ask(server, "/sms/inbox?phone=" + phone).getString("data"));
        await(() -> member() == 1 && !app.device.AppTokenStore.getToken().isEmpty());
    }

    static Fragment push(String path, Map<String, Object> params) throws InterruptedException {
        Thread.sleep(600); // KueRouter ignores pushes within 500 ms of the last one
        KueRouter.INSTANCE.push(path, params, com.zm.common.router.Animations.NONE, true, true);
        idle();
        return KueRouter.INSTANCE.getCurrentFragment();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until [done] holds (requests and Room work run in the background), at most ~10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
    }

    static void click(Fragment fragment, int id) {
        fragment.requireView().findViewById(id).performClick();
        idle();
    }

    static String text(Fragment fragment, int id) {
        View view = fragment.requireView().findViewById(id);
        return String.valueOf(((android.widget.TextView) view).getText());
    }

    /** Asks the stand-in server directly, as an outside party (the SMS inbox, WeChat) would; returns the envelope. */
    static JSONObject ask(StandInServer server, String pathAndQuery) throws Exception {
        URL url = new URL(server.url() + pathAndQuery);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            StringBuilder s = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) s.append(line);
            return new JSONObject(s.toString());
        }
    }

    /** Sends a call of the named handler from the page; returns the callback id the answer will carry. */
    static String call(WebView webView, String handler, Object data) throws Exception {
        String id = "cb_" + (++ids);
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        if (data != null) message.put("data", data);
        message.put("callbackId", id);
        Object bridge = shadowOf(webView).getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, message.toString());
        idle();
        return id;
    }

    /** The answer to callback [id] that the app sent to the page, or null if none yet. */
    static Object answer(WebView webView, String id) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        if (js == null || !js.startsWith(prefix)) return null;
        JSONObject message = new JSONObject(js.substring(prefix.length(), js.lastIndexOf(')')));
        return id.equals(message.optString("responseId")) ? message.opt("responseData") : null;
    }
}
