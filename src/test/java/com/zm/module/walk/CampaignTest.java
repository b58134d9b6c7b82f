package com.zm.module.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.zm.common.router.KueRouter;
import com.zm.common.ui.MyViewPager;
import com.zm.module.walk.adapter.ActivityPagerAdapter;
import com.zm.module.walk.component.PageIndicatorView;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import standin.WalkApi;

/** Job 11: the campaign lists and the activity bubble come from the server, and their taps open what they link to. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = WalkScreens.startQuiet();
    }

    @After
    public void tearDown() {
        WalkScreens.stop(server);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void theCampaignListsShowTheServersCampaignsAndATapOpensItsLink() throws Exception {
        WalkApi.of(server).normalActivities.get(1).put("name", "走路赛");
        WalkScreens.launch();
        Fragment walk = WalkScreens.tab("/module_walk/index");
        RecyclerView hot = walk.requireView().findViewById(R.id.rv_activity);
        WalkScreens.await(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, hot.getVisibility());
        MyViewPager pager = walk.requireView().findViewById(R.id.activity_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, ((ActivityPagerAdapter) pager.getAdapter()).getRealCount());
        assertEquals(3, ((PageIndicatorView) walk.requireView().findViewById(R.id.activity_indicator)).getChildCount());
        RecyclerView banner = walk.requireView().findViewById(R.id.activity_banner);
        assertEquals(1, banner.getAdapter().getItemCount());

        layOut(hot);
        RecyclerView.ViewHolder second = hot.findViewHolderForAdapterPosition(1);
        assertNotNull(second);
        assertEquals("走路赛", WalkScreens.text(second.itemView, R.id.activity_hot_name));
        Thread.sleep(600); // KueRouter ignores pushes within 500 ms of the last one
        second.itemView.performClick();
        WalkScreens.await(() -> "/module_task/page".equals(KueRouter.INSTANCE.getCurrentLocation()));
        assertEquals("/module_task/page", KueRouter.INSTANCE.getCurrentLocation());
        assertEquals(WalkApi.of(server).normalActivities.get(1).get("link"),
                KueRouter.INSTANCE.getCurrentFragment().getArguments().getString("url"));
    }

    @Test
    public void theActivityBubbleShowsInPlaceOfTheFirstCoinAndOpensItsRoute() throws Exception {
        WalkScreens.launch();
        Fragment walk = WalkScreens.tab("/module_walk/index");
        WalkScreens.await(() -> "幸运抽奖".equals(WalkScreens.text(walk.requireView(), R.id.activity_coin_text)));
        assertEquals(View.VISIBLE, walk.requireView().findViewById(R.id.activity_coin).getVisibility());
        Thread.sleep(600);
        walk.requireView().findViewById(R.id.activity_coin).performClick();
        WalkScreens.await(() -> "/module_task/active".equals(KueRouter.INSTANCE.getCurrentLocation()));
        assertEquals("/module_task/active", KueRouter.INSTANCE.getCurrentLocation());
    }

    @Test
    public void theCarouselTurnsOnAgainAfterAPressTheScrollViewTakesOver() throws Exception {
        WalkScreens.launch();
        Fragment walk = WalkScreens.tab("/module_walk/index");
        MyViewPager pager = walk.requireView().findViewById(R.id.activity_viewpager);
        WalkScreens.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        int page = pager.getCurrentItem();
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the page scrolls vertically: its scroll view takes the gesture over and the carousel gets a cancel
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
        assertEquals(page + 1, pager.getCurrentItem());
    }

    private static java.util.Map<String, Object> bubble(java.util.Map<String, Object> like, String name, String url) {
        java.util.Map<String, Object> bubble = new java.util.LinkedHashMap<>(like);
        bubble.put("activity_name", name);
        bubble.put("url", url);
        return bubble;
    }

    @Test
    public void aBubbleListReloadedShorterOpensTheBubbleShown() throws Exception {
        java.util.List<java.util.Map<String, Object>> bubbles = WalkApi.of(server).activityBubbles;
        bubbles.add(bubble(bubbles.get(0), "消息", "/module_mine/index/message"));
        WalkScreens.launch();
        Fragment walk = WalkScreens.tab("/module_walk/index");
        View coin = walk.requireView().findViewById(R.id.activity_coin);
        WalkScreens.await(() -> "幸运抽奖".equals(WalkScreens.text(walk.requireView(), R.id.activity_coin_text)));
        Thread.sleep(600);
        coin.performClick(); // opens the first bubble's route and turns to the second bubble
        WalkScreens.await(() -> "消息".equals(WalkScreens.text(walk.requireView(), R.id.activity_coin_text)));

        // the channel id changes: back on the walk tab the bubbles reload, now only one
        bubbles.set(0, bubble(bubbles.get(0), "关于", "/module_mine/index/about"));
        bubbles.remove(1);
        com.jeremyliao.liveeventbus.LiveEventBus.get("key_myapplication_qid_change", Boolean.class).post(true);
        WalkScreens.switchTo("/module_news/index");
        WalkScreens.switchTo("/module_walk/index");
        WalkScreens.await(() -> "关于".equals(WalkScreens.text(walk.requireView(), R.id.activity_coin_text)));
        Thread.sleep(600);
        coin.performClick();
        WalkScreens.await(() -> "/module_mine/index/about".equals(KueRouter.INSTANCE.getCurrentLocation()));
        assertEquals("/module_mine/index/about", KueRouter.INSTANCE.getCurrentLocation());
    }
}
