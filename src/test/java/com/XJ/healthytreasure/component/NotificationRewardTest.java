package com.XJ.healthytreasure.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.XJ.module.mine.component.MessageFragment;
import app.SysNotifyReceiver;
import com.zm.common.router.KueRouter;
import com.XJ.healthytreasure.MainActivity;
import com.google.gson.Gson;
import com.zm.module.walk.core.TodayStepService;
import com.zm.libSettings.R;
import component.NormalAdDialog;
import data.SysNotifyEntity;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import repository.SysNotifyRepository;
import standin.ShellApi;
import standin.StandInServer;
import standin.TestHosts;

/**
 * A reward notification, posted by its alarm's broadcast and tapped, opens the app on its page and shows the coin dialog;
 * doubling shows the coins the server granted.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRewardTest {
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = TestHosts.start();
        // the walk tab binds the step service, as on a device
        TodayStepService steps = Robolectric.buildService(TodayStepService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), steps.onBind(null));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** Opens the launcher as the user does; the test closes it at its end. */
    private MainActivity launch(Intent intent) {
        controller = (intent == null ? Robolectric.buildActivity(MainActivity.class) : Robolectric.buildActivity(MainActivity.class, intent)).setup();
        return controller.get();
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            Thread.sleep(200);
        }
    }

    /** Lets the app run until the condition holds (at most 15 s). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) idle(1);
        assertTrue(condition.getAsBoolean());
    }

    /** The alarm's broadcast posts the notification; a tap fires its content intent. Returns the activity intent the tap starts. */
    private Intent postAndTap(SysNotifyEntity entity) throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent(app, SysNotifyReceiver.class).putExtra("isStart", true).putExtra("entity", new Gson().toJson(entity)));
        await(() -> shadowOf(notifications).getNotification(2005) != null);
        shadowOf(notifications).getNotification(2005).contentIntent.send();
        idle(1);
        return shadowOf(app).getNextStartedActivity();
    }

    private static NormalAdDialog rewardDialog(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NormalAdDialog) return (NormalAdDialog) f;
        }
        return null;
    }

    @Test
    public void tapOnARewardNotificationEndsInTheDoubledCoinsOfTheServer() throws Exception {
        SysNotifyEntity found = null;
        List<SysNotifyEntity> notifications = (List<SysNotifyEntity>) (List<?>) SysNotifyRepository.INSTANCE.getNotifyData();
        for (SysNotifyEntity n : notifications) if (n.getAd_type() == 2) found = n;
        assertNotNull(found);
        SysNotifyEntity doubling = found;

        Intent started = postAndTap(doubling);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        MainActivity activity = launch(started);
        await(() -> rewardDialog(activity) != null && rewardDialog(activity).getDialog() != null);
        NormalAdDialog first = rewardDialog(activity);
        assertTrue(first.getDialog().isShowing());
        assertEquals("金币翻倍", ((TextView) first.requireView().findViewById(R.id.normal_ad_button)).getText().toString());

        first.requireView().findViewById(R.id.normal_ad_button).performClick();
        await(() -> ShellApi.of(server).coins.values().stream().mapToInt(Integer::intValue).sum() == 2 * doubling.getCoin());
        await(() -> rewardDialog(activity) != null && rewardDialog(activity).getDialog() != null
                && ((TextView) rewardDialog(activity).requireView().findViewById(R.id.normal_ad_button)).getText().toString().equals("我知道了"));
        NormalAdDialog doubled = rewardDialog(activity);
        assertTrue(doubled.getDialog().isShowing());
        int coin = doubling.getCoin();
        assertEquals("恭喜获得" + coin + "金币", ((TextView) doubled.requireView().findViewById(R.id.normal_ad_coin)).getText().toString());
    }

    @Test
    public void aVideoNotificationOnAPageOpensItAndGrantsItsCoinsOnceTheVideoEnds() throws Exception {
        SysNotifyEntity video = null;
        List<SysNotifyEntity> notifications = (List<SysNotifyEntity>) (List<?>) SysNotifyRepository.INSTANCE.getNotifyData();
        for (SysNotifyEntity n : notifications) if (n.getAd_type() == 3) video = n;
        assertNotNull(video);
        MainActivity activity = launch(postAndTap(video));
        await(() -> rewardDialog(activity) != null && rewardDialog(activity).getDialog() != null);
        assertTrue(KueRouter.INSTANCE.getCurrentFragment() instanceof MessageFragment);
        assertTrue(server.log.contains("/sysNotify/reward"));
        int coin = video.getCoin();
        assertEquals(coin, ShellApi.of(server).coins.values().stream().mapToInt(Integer::intValue).sum());
        assertEquals("恭喜获得" + coin + "金币", ((TextView) rewardDialog(activity).requireView().findViewById(R.id.normal_ad_coin)).getText().toString());
    }
}
