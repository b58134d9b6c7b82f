package com.zm.module.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.zm.module.walk.core.TodayStepService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import standin.StandInServer;
import standin.WalkApi;

/** Job 9: today's steps exchanged for coins (10 steps = 1 coin, at most 1000 a day), shown in the exchange dialog. */
@RunWith(RobolectricTestRunner.class)
public class StepExchangeTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = WalkScreens.startQuiet();
    }

    @After
    public void tearDown() {
        WalkScreens.stop(server);
    }

    private static String tip(Fragment walk) {
        return WalkScreens.text(walk.requireView(), R.id.txt_walk_number_tip);
    }

    private static String button(Fragment walk) {
        return WalkScreens.text(walk.requireView(), R.id.btn_walk_coin);
    }

    /** Taps "步数换金币" and returns the exchange dialog that shows the coins, closed again after reading. */
    private static String exchange(Fragment walk) throws InterruptedException {
        walk.requireView().findViewById(R.id.btn_walk_coin).performClick();
        WalkScreens.await(() -> WalkScreens.shownDialog(walk.getFragmentManager(), "exchange") != null);
        DialogFragment dialog = WalkScreens.shownDialog(walk.getFragmentManager(), "exchange");
        assertNotNull(dialog);
        String coin = WalkScreens.text(dialog.requireView(), R.id.exchange_coin);
        dialog.requireView().findViewById(R.id.exchange_close).performClick();
        WalkScreens.idle();
        return coin;
    }

    @Test
    public void todaysStepsExchangeForCoins() throws Exception {
        WalkScreens.sp().edit().putLong("StepSum", 2345).putLong("StepSaveTime", System.currentTimeMillis()).commit();
        WalkScreens.launch();
        Fragment walk = WalkScreens.tab("/module_walk/index");
        WalkScreens.await(() -> tip(walk).equals("还可兑换 234 金币"));
        assertEquals("2345", WalkScreens.text(walk.requireView(), R.id.txt_walk_number));
        assertEquals("步数换金币", button(walk));

        assertEquals("+234 金币", exchange(walk));
        assertFalse(ShadowToast.showedToast("ok")); // a success shows no server message
        // the reward sets the tip at once; the button follows the reloaded exchange state
        WalkScreens.await(() -> tip(walk).equals("还可兑换 0 金币") && button(walk).equals("查看历史步数"));
        assertEquals("查看历史步数", button(walk));
        // (the close also claims the shoes addition, so the user's coins grow by more than the exchange)
        assertEquals(234, WalkScreens.user(server).exchanged);
    }

    @Test
    public void noMoreThanTheDailyLimitIsExchanged() throws Exception {
        SensorManager sensors = (SensorManager) WalkScreens.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {0}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {5000}).build());
        shadowOf(WalkScreens.app()).setComponentNameAndServiceForBindService(
                new ComponentName(WalkScreens.app(), TodayStepService.class), service.onBind(null));
        WalkScreens.launch();
        Fragment walk = WalkScreens.tab("/module_walk/index");
        WalkScreens.await(() -> tip(walk).equals("还可兑换 500 金币"));
        assertEquals("+500 金币", exchange(walk));

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {20000}).build());
        // 2000 coins' worth of steps, but only 500 of today's 1000 are left
        WalkScreens.await(() -> tip(walk).equals("还可兑换 500 金币") && button(walk).equals("步数换金币")
                && "20000".equals(WalkScreens.text(walk.requireView(), R.id.txt_walk_number)));
        assertEquals("还可兑换 500 金币", tip(walk));
        assertEquals("+500 金币", exchange(walk));
        WalkScreens.await(() -> tip(walk).equals("还可兑换 0 金币") && button(walk).equals("查看历史步数"));
        assertEquals("查看历史步数", button(walk));
        assertEquals(WalkApi.DAILY_EXCHANGE_LIMIT, WalkScreens.user(server).exchanged);
    }
}
