package com.zm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import androidx.lifecycle.Observer;
import com.XJ.healthytreasure.MainActivity;
import com.jalvono.frame.network.encoding.PercentEncodingUtil;
import com.zm.common.livedata.NetWorkStateLiveData;
import com.zm.module.share.ShareUntil;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import utils.ReverseButtonAnimUtils;

/** Job 41: public calls that nothing in the app calls yet, doing what their code implies. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void networkStateFollowsTheConnectivityBroadcastsWhileObserved() {
        Robolectric.buildActivity(MainActivity.class).setup();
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
    }

    @Test
    public void onlyTheFirstPercentWithTwoCharactersAfterItDecides() {
        assertTrue(PercentEncodingUtil.isPercentEncoded("a%2Fb"));
        assertTrue(PercentEncodingUtil.isPercentEncoded("%e4%b8%ad"));
        assertFalse(PercentEncodingUtil.isPercentEncoded("100%zz then %20"));
        assertFalse(PercentEncodingUtil.isPercentEncoded("a%2"));
        assertFalse(PercentEncodingUtil.isPercentEncoded("plain"));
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
        Robolectric.buildActivity(MainActivity.class).setup();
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
        }
        assertNull(crash[0]);
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
    }
}
