package com.zm.module.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import standin.WalkApi;

/** Job 10: coin bubbles with their double reward, floating red packets, the newcomer task and the shoes addition. */
@RunWith(RobolectricTestRunner.class)
public class CoinRewardsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = WalkScreens.start();
        WalkApi.of(server).pop.put("popup_time_type", 0);
    }

    @After
    public void tearDown() {
        WalkScreens.stop(server);
    }

    private static DialogFragment awaitDialog(Fragment walk, String tag) throws InterruptedException {
        WalkScreens.await(() -> WalkScreens.shownDialog(walk.getFragmentManager(), tag) != null);
        DialogFragment dialog = WalkScreens.shownDialog(walk.getFragmentManager(), tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    @Test
    public void aBubbleIsTakenOnceAndItsDoubleRewardEarnsTheShoesAddition() throws Exception {
        WalkScreens.quiet(server);
        WalkScreens.launch();
        Fragment walk = WalkScreens.tab("/module_walk/index");
        View bubble = walk.requireView().findViewById(R.id.coin1);
        WalkScreens.await(() -> bubble.getVisibility() == View.VISIBLE);
        assertEquals("20", WalkScreens.text(walk.requireView(), R.id.coin1));

        bubble.performClick();
        DialogFragment doubleDialog = awaitDialog(walk, "exchange");
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        assertEquals("金币翻倍", WalkScreens.text(doubleDialog.requireView(), R.id.exchange_title));
        assertEquals("+20 金币", WalkScreens.text(doubleDialog.requireView(), R.id.exchange_coin));
        doubleDialog.requireView().findViewById(R.id.exchange_button).performClick();
        WalkScreens.await(() -> WalkScreens.user(server).bubbleDoubled[1]);
        DialogFragment doubled = awaitDialog(walk, "exchange");
        assertEquals("+20 金币", WalkScreens.text(doubled.requireView(), R.id.exchange_coin));
        assertEquals("恭喜获得", WalkScreens.text(doubled.requireView(), R.id.exchange_title));
        WalkApi.User user = WalkScreens.user(server);
        assertTrue(user.bubbleTaken[1]);

        // closing a reward asks for the shoes addition: 10% of each reward at level 1, 2 + 2 coins
        doubled.requireView().findViewById(R.id.exchange_close).performClick();
        DialogFragment shoes = awaitDialog(walk, "shoesAddition");
        assertTrue(WalkScreens.text(shoes.requireView(), R.id.shoes_addition_amount).matches("\\+[24] 金币"));
        WalkScreens.await(() -> user.shoesPending == 0 && user.coins == 44);
        assertEquals(20 + 20 + 4, user.coins);

        // the bubble list from the server keeps the taken bubble hidden
        WalkScreens.pass(1000);
        assertEquals(View.INVISIBLE, bubble.getVisibility());
    }

    @Test
    public void aFloatingRedPacketGivesItsCoinsOnce() throws Exception {
        WalkScreens.quiet(server);
        WalkScreens.launch();
        Fragment walk = WalkScreens.tab("/module_walk/index");
        View redPacket = walk.requireView().findViewById(R.id.float_coin2);
        WalkScreens.pass(3000);
        WalkScreens.await(() -> redPacket.getVisibility() == View.VISIBLE);
        assertEquals("12", WalkScreens.text(walk.requireView(), R.id.float_coin2));

        redPacket.performClick();
        DialogFragment dialog = awaitDialog(walk, "exchange");
        assertEquals("+12 金币", WalkScreens.text(dialog.requireView(), R.id.exchange_coin));
        assertEquals(View.GONE, redPacket.getVisibility());
        WalkApi.User user = WalkScreens.user(server);
        assertTrue(user.redPackageTaken[2]);
        assertFalse(user.redPackageTaken[0]);
        assertEquals(12, user.coins);
    }

    @Test
    public void theNewcomerTaskShowsItsRedPacketUntilItIsReceived() throws Exception {
        WalkScreens.launch();
        Fragment walk = WalkScreens.tab("/module_walk/index");
        DialogFragment newcomer = awaitDialog(walk, "newcomer");
        assertEquals("5000", WalkScreens.text(newcomer.requireView(), R.id.newcomer_coin));
        assertTrue(WalkScreens.sp().getBoolean("NEWCOMER", false));
        assertEquals("5000", WalkScreens.sp().getString("NEWCOMER_COIN", ""));

        newcomer.requireView().findViewById(R.id.newcomer_receive).performClick();
        DialogFragment reward = awaitDialog(walk, "newcomerReward");
        assertEquals("+5000 金币", WalkScreens.text(reward.requireView(), R.id.exchange_coin));
        assertFalse(WalkScreens.sp().getBoolean("NEWCOMER", true));
        assertEquals(Integer.valueOf(1), WalkScreens.user(server).taskStatus.get(WalkApiTasks.NEWCOMER));
        assertEquals(5000, WalkScreens.user(server).coins);
        reward.requireView().findViewById(R.id.exchange_close).performClick();

        // the tasks from the server no longer offer it
        ((com.zm.module.walk.component.WalkFragment) walk).recheckReceivedGold();
        WalkScreens.pass(2000);
        assertNull(WalkScreens.shownDialog(walk.getFragmentManager(), "newcomer"));
    }

    @Test
    public void theShoesTipsCloseOnTheirButtonWithNoDismissListener() throws Exception {
        WalkScreens.quiet(server);
        WalkScreens.launch();
        Fragment walk = WalkScreens.tab("/module_walk/index");
        com.zm.module.walk.component.ShoesTipsDialog tips = com.zm.module.walk.component.ShoesTipsDialog.Companion.newInstance();
        tips.setTips("跑鞋等级越高，金币加成越多");
        tips.show(walk.getChildFragmentManager(), "shoesTips");
        WalkScreens.idle();
        assertEquals("跑鞋等级越高，金币加成越多", WalkScreens.text(tips.requireView(), R.id.tv_tips));

        tips.requireView().findViewById(R.id.tv_know).performClick();
        WalkScreens.idle();
        assertNull(WalkScreens.shownDialog(walk.getChildFragmentManager(), "shoesTips"));
    }

    private static final class WalkApiTasks {
        static final int NEWCOMER = 11;
    }
}
