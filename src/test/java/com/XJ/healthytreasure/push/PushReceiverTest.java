package com.XJ.healthytreasure.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import app.device.DeviceInfo;
import com.XJ.healthytreasure.MainActivity;
import com.XJ.healthytreasure.R;
import com.XJ.healthytreasure.component.MainFragment;
import com.XJ.module.mine.component.MessageFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import configs.Constants;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.OutsideApi;
import standin.StandInServer;
import standin.TestHosts;

/** Job 37: push tokens from the vendor receivers are kept and uploaded; a clicked push opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private static final String UDI = "udi-push-test";
    private StandInServer server;
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = TestHosts.start();
        app = RuntimeEnvironment.getApplication();
        // the device id as the app keeps it (its start's device-id request sets Constants.UDI from it when it ends)
        DeviceInfo.setUniqueDeviceId(UDI);
        Constants.INSTANCE.setUDI(UDI);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void vivoRegIdIsStoredAndUploadedOnce() throws Exception {
        app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_COMMAND, OpenClientPushMessageReceiver.COMMAND_REG_ID)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, "vivo-token-1"));

        waitFor(() -> OutsideApi.of(server).uploads(UDI) > 0);
        Thread.sleep(300);
        assertEquals(1, OutsideApi.of(server).uploads(UDI));
        assertEquals("vivo-token-1", OutsideApi.of(server).tokens(UDI).get("vivo_cid"));
        assertEquals("vivo-token-1", sp().getString("VIVO_CID", ""));
    }

    @Test
    public void xiaomiRegisterResultIsStoredAndUploaded() throws Exception {
        app.sendBroadcast(xiaomi(PushMessageReceiver.KEY_COMMAND, register(0L)));

        waitFor(() -> OutsideApi.of(server).uploads(UDI) > 0);
        assertEquals("xm-token-1", OutsideApi.of(server).tokens(UDI).get("xm_cid"));
        assertEquals("xm-token-1", sp().getString("XM_CID", ""));
    }

    @Test
    public void failedXiaomiRegistrationUploadsNothing() throws Exception {
        app.sendBroadcast(xiaomi(PushMessageReceiver.KEY_COMMAND, register(70000001L)));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);

        assertEquals(0, OutsideApi.of(server).uploads(UDI));
        assertEquals("", sp().getString("XM_CID", ""));
    }

    @Test
    public void clickedVivoPushThatStartsTheAppOpensATabUrlOnItsTabAndAPageUrlOnItsPage() throws Exception {
        MainActivity activity = startedBy("/module_news/index");
        assertEquals(R.id.navigation_1, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MainFragment);

        activity = startedBy("/module_mine/index/message");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MessageFragment);
    }

    /** A vivo push with [url] clicked while the app is closed: the device starts the activity the receiver asked for. */
    private MainActivity startedBy(String url) throws InterruptedException {
        app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_COMMAND, OpenClientPushMessageReceiver.COMMAND_NOTIFICATION_CLICKED)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_SKIP_CONTENT, "{\"jumpUri\":\"" + url + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(url, started.getStringExtra("push"));
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            Thread.sleep(200);
        }
        return controller.get();
    }

    @Test
    public void clickedVivoPushWhoseContentIsNotJsonOpensMainActivity() {
        app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_COMMAND, OpenClientPushMessageReceiver.COMMAND_NOTIFICATION_CLICKED)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_SKIP_CONTENT, "hello"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getStringExtra("push"));
    }

    @Test
    public void clickedXiaomiPushWithoutAJumpUriOnlyOpensMainActivity() {
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"title\":\"hello\"}");
        app.sendBroadcast(xiaomi(PushMessageReceiver.KEY_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getStringExtra("push"));
    }

    private Intent xiaomi(String key, java.io.Serializable value) {
        return new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName()).putExtra(key, value);
    }

    private static MiPushCommandMessage register(long resultCode) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand("register");
        message.setCommandArguments(Collections.singletonList("xm-token-1"));
        message.setResultCode(resultCode);
        return message;
    }

    private android.content.SharedPreferences sp() {
        return app.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
