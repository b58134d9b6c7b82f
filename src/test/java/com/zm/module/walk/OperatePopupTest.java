package com.zm.module.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zm.module.walk.operate.OperateManager;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import standin.WalkApi;

/** Job 13: the server's popup shows on the walk tab by its strategy; its tap claims the popup's coins. */
@RunWith(RobolectricTestRunner.class)
public class OperatePopupTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = WalkScreens.start();
        WalkApi.of(server).taskCoins.remove(11);
    }

    @After
    public void tearDown() {
        WalkScreens.stop(server);
    }

    /**
     * Launches the app and lets the config loads of its start land (the page's, the login state's, the qid's); each one
     * restarts the popup strategy while pages of earlier tests still observe it.
     */
    private Fragment walkTab() throws InterruptedException {
        int[] loaded = {0};
        Observer<Boolean> counter = update -> loaded[0]++;
        LiveEventBus.get(OperateManager.class.getSimpleName(), Boolean.class).observeForever(counter);
        WalkScreens.launch();
        WalkScreens.await(() -> {
            synchronized (server.log) {
                return loaded[0] > 0 && loaded[0] >= Collections.frequency(server.log, "/pop/configs");
            }
        });
        LiveEventBus.get(OperateManager.class.getSimpleName(), Boolean.class).removeObserver(counter);
        return WalkScreens.tab("/module_walk/index");
    }

    private static DialogFragment popup(FragmentManager manager, long withinMillis) throws InterruptedException {
        for (long t = 0; t < withinMillis && WalkScreens.shownDialog(manager, "OperateDialog") == null; t += 500) {
            WalkScreens.pass(500);
        }
        return WalkScreens.shownDialog(manager, "OperateDialog");
    }

    @Test
    public void thePopupShowsAndItsTapClaimsItsCoins() throws Exception {
        Fragment walk = walkTab();
        DialogFragment dialog = popup(walk.getChildFragmentManager(), 12_000);
        assertNotNull(dialog);

        dialog.requireView().performClick();
        WalkScreens.await(() -> WalkScreens.shownDialog(walk.getChildFragmentManager(), "NormalAdDialog") != null);
        DialogFragment reward = WalkScreens.shownDialog(walk.getChildFragmentManager(), "NormalAdDialog");
        assertEquals("恭喜获得66金币", WalkScreens.text(reward.requireView(), R.id.normal_ad_coin));
        assertEquals(66, WalkScreens.user(server).coins);
        assertNull(WalkScreens.shownDialog(walk.getChildFragmentManager(), "OperateDialog"));
    }

    @Test
    public void theIntervalStrategyWaitsBetweenShowsAndStopsAtTheDailyFrequency() throws Exception {
        WalkApi.of(server).pop.put("popup_interval", 10);
        WalkApi.of(server).pop.put("popup_frequency", 2);
        WalkApi.of(server).pop.put("pop_type", 2);
        Fragment walk = walkTab();
        FragmentManager manager = walk.getChildFragmentManager();
        DialogFragment first = popup(manager, 12_000);
        assertNotNull(first);
        first.requireView().findViewById(R.id.operate_close).performClick();
        WalkScreens.pass(1000);

        assertNull(popup(manager, 6_000));
        DialogFragment second = popup(manager, 8_000);
        assertNotNull(second);
        second.requireView().findViewById(R.id.operate_close).performClick();

        assertNull(popup(manager, 25_000));
    }

    @Test
    public void aPeriodPopupShowsOnceInItsPeriod() throws Exception {
        java.util.Map<String, Object> allDay = new java.util.LinkedHashMap<>();
        allDay.put("start", "00:00:00");
        allDay.put("end", "23:59:59");
        WalkApi.of(server).pop.put("popup_time_type", 0);
        Fragment walk = walkTab();
        // the period popup shows for one loop of its strategy: load it once the tab is up, as a changed config is
        WalkApi.of(server).pop.put("popup_time_type", 2);
        WalkApi.of(server).pop.put("popup_period", java.util.Collections.singletonList(allDay));
        com.zm.module.walk.operate.OperateManager.INSTANCE.loadConfig();
        WalkScreens.await(() -> WalkScreens.shownDialog(walk.getChildFragmentManager(), "OperateDialog") != null);
        DialogFragment dialog = WalkScreens.shownDialog(walk.getChildFragmentManager(), "OperateDialog");
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.operate_close).performClick();

        assertNull(popup(walk.getChildFragmentManager(), 20_000));
    }

    @Test
    public void aChangedConfigResetsOnlyItsOwnUsersShowCounts() {
        android.content.Context context = WalkScreens.app();
        com.zm.module.walk.operate.OperateConfigStore store = com.zm.module.walk.operate.OperateConfigStore.INSTANCE;
        com.zm.module.walk.data.OperateConfig config = new com.zm.module.walk.data.OperateConfig(
                1, 5, 1, "pic", "/module_task/index", 10, 1, "pos", 1, 2, 60L, null, 1);
        store.incrementShowCount(1, context);
        store.incrementShowCount(10, context);
        org.junit.Assert.assertTrue(store.saveConfigIfChanged(1, config, context));
        assertEquals(0, store.getShowCount(1, context));
        assertEquals(1, store.getShowCount(10, context));
        org.junit.Assert.assertFalse(store.saveConfigIfChanged(1, config, context));
    }
}
