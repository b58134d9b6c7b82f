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
    /** The popup config loads that landed (posted to the pages) since the test began. */
    private int loads;
    private final Observer<Boolean> loadCounter = update -> loads++;

    @Before
    public void setUp() {
        server = WalkScreens.start();
        WalkApi.of(server).taskCoins.remove(11);
        LiveEventBus.get(OperateManager.class.getSimpleName(), Boolean.class).observeForever(loadCounter);
    }

    @After
    public void tearDown() {
        LiveEventBus.get(OperateManager.class.getSimpleName(), Boolean.class).removeObserver(loadCounter);
        WalkScreens.stop(server);
    }

    /**
     * Launches the app and waits until the config loads of its start (the page's, the login state's, the qid's) have
     * landed and the start's requests have settled: each load restarts the popup strategy while pages of earlier tests
     * still observe it.
     */
    private Fragment walkTab() throws InterruptedException {
        WalkScreens.launch();
        int[] settled = {-1, 0};
        WalkScreens.await(() -> {
            synchronized (server.log) {
                boolean landed = loads > 0 && loads >= Collections.frequency(server.log, "/pop/configs");
                settled[1] = landed && server.log.size() == settled[0] ? settled[1] + 1 : 0;
                settled[0] = server.log.size();
                return settled[1] >= 10;
            }
        });
        return WalkScreens.tab("/module_walk/index");
    }

    /** Loads the server's changed popup config once the tab is up, as the app does at a change, and lets it land. */
    private void reload() throws InterruptedException {
        int before = loads;
        OperateManager.INSTANCE.loadConfig();
        WalkScreens.await(() -> loads > before);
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
        WalkApi.of(server).pop.put("popup_time_type", 0);
        Fragment walk = walkTab();
        WalkApi.of(server).pop.put("popup_time_type", 1);
        WalkApi.of(server).pop.put("popup_interval", 10);
        WalkApi.of(server).pop.put("popup_frequency", 2);
        WalkApi.of(server).pop.put("pop_type", 2);
        reload();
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
        reload();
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
