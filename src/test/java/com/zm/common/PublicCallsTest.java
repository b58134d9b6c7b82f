package com.zm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import androidx.lifecycle.Observer;
import com.XJ.healthytreasure.MainActivity;
import com.XJ.module.mine.component.AboutFragment;
import com.XJ.module.mine.component.MessageFragment;
import com.XJ.module.mine.component.RecordFragment;
import com.jalvono.frame.network.encoding.PercentEncodingUtil;
import com.zm.common.livedata.NetWorkStateLiveData;
import com.zm.common.router.Animations;
import com.zm.common.router.KueRouter;
import com.zm.common.util.ZMThreadUtils;
import com.zm.module.share.ShareUntil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.StandInServer;
import standin.TestHosts;
import org.robolectric.shadows.ShadowToast;
import utils.ReverseButtonAnimUtils;

/** Job 41: public calls that nothing in the app calls yet, doing what their code implies. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void networkStateFollowsTheConnectivityBroadcastsWhileObserved() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Boolean> states = new ArrayList<>();
        Observer<Boolean> observer = states::add;
        NetWorkStateLiveData.INSTANCE.observeForever(observer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetWorkStateLiveData.INSTANCE.getValue());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetWorkStateLiveData.INSTANCE.getValue());
        NetWorkStateLiveData.INSTANCE.removeObserver(observer);
        assertEquals(Boolean.FALSE, states.get(states.size() - 1));
        controller.pause().stop().destroy(); // its start-up's late replies then touch no window of the next test
    }

    @Test
    public void onlyTheFirstPercentWithTwoCharactersAfterItDecides() {
        assertTrue(PercentEncodingUtil.isPercentEncoded("a%2Fb"));
        assertTrue(PercentEncodingUtil.isPercentEncoded("%e4%b8%ad"));
        assertFalse(PercentEncodingUtil.isPercentEncoded("100%zz then %20"));
        assertFalse(PercentEncodingUtil.isPercentEncoded("a%2"));
        assertFalse(PercentEncodingUtil.isPercentEncoded("plain"));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** The launcher with its first page in place. */
    private static ActivityController<MainActivity> launch() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
        return controller;
    }

    private static void push(String path, Map<String, ?> params) throws InterruptedException {
        Thread.sleep(600); // KueRouter ignores pushes within 500 ms of the last one
        KueRouter.INSTANCE.push(path, params, Animations.NONE, true, true);
        await(() -> false);
    }

    @Test
    public void theRouterCarriesListsFindsTheNewestPageAndReplacesTheCurrentOne() throws Exception {
        StandInServer server = TestHosts.start();
        ActivityController<MainActivity> controller = launch();
        try {
            FragmentManager fm = controller.get().getSupportFragmentManager();
            push("/module_mine/index/about", Collections.singletonMap("tags", Arrays.asList("walk", "coins")));
            assertEquals(Arrays.asList("walk", "coins"), KueRouter.INSTANCE.getCurrentFragment().requireArguments().getStringArrayList("tags"));
            push("/module_mine/index/record", Collections.emptyMap());
            KueRouter.INSTANCE.forward("/module_mine/index/record", 0);
            await(() -> false);
            assertEquals(2, fm.getBackStackEntryCount());
            assertTrue(KueRouter.INSTANCE.getCurrentFragment() instanceof RecordFragment);

            Thread.sleep(600);
            KueRouter.INSTANCE.replace("/module_mine/index/message", Collections.emptyMap(), "");
            await(() -> false);
            assertEquals(2, fm.getBackStackEntryCount());
            assertEquals("/module_mine/index/message", fm.getBackStackEntryAt(1).getName());
            assertTrue(KueRouter.INSTANCE.getCurrentFragment() instanceof MessageFragment);
        } finally {
            controller.pause().stop().destroy();
            server.stop();
        }
    }

    @Test
    public void hardReplacingWithAPageOfTheSameKindSwapsIt() throws Exception {
        StandInServer server = TestHosts.start();
        ActivityController<MainActivity> controller = launch();
        try {
            FragmentManager fm = controller.get().getSupportFragmentManager();
            AboutFragment first = new AboutFragment();
            AboutFragment second = new AboutFragment();
            ((BaseFragment) fm.findFragmentById(android.R.id.content)).hardReplaceToActivity(first);
            await(() -> first.isAdded());
            first.hardReplaceToActivity(second);
            await(() -> second.isAdded());
            assertSame(second, fm.findFragmentByTag(AboutFragment.class.getName()));
            assertFalse(first.isAdded());
        } finally {
            controller.pause().stop().destroy();
            server.stop();
        }
    }

    @Test
    public void aLoopingTaskGoesOnAfterARunThatThrows() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        ZMThreadUtils.runLoopInSubThread(200, () -> {
            if (runs.incrementAndGet() == 1) throw new IllegalStateException("first run fails");
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 50 && runs.get() < 2; i++) Thread.sleep(100);
        assertTrue(runs.get() >= 2);
    }

    @Test
    public void aStoppedOrCanceledButtonAnimationLeavesNoPulseRunning() {
        Context app = RuntimeEnvironment.getApplication();
        View stopped = new View(app);
        List<Animator> stoppedAnims = ReverseButtonAnimUtils.INSTANCE.startAnim(stopped, 750L);
        ReverseButtonAnimUtils.INSTANCE.stopAnim(stopped);
        List<Animator> canceled = ReverseButtonAnimUtils.INSTANCE.startAnim(new View(app), 750L);
        canceled.get(1).cancel();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        for (Animator anim : stoppedAnims) assertFalse(anim.isRunning());
        assertFalse(canceled.get(0).isRunning());
    }

    @Test
    public void sharingAPictureThatCannotBeLoadedTellsTheUserInsteadOfCrashing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            ShareUntil.INSTANCE.shareImageToWx("http://127.0.0.1:1/none.png");
            ShareUntil.INSTANCE.shareEmojiToWX("http://127.0.0.1:1/none.gif", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 50 && crash[0] == null && !"分享错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
            controller.pause().stop().destroy();
        }
        assertNull(crash[0]);
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
    }
}
