package com.XJ.healthytreasure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.XJ.healthytreasure.component.MainFragment;
import com.zm.sport_zy.fragment.v2.GuideFragment;
import configs.Constants;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.ShellApi;
import standin.StandInServer;
import standin.TestHosts;

/**
 * Start: the launcher asks the server's review state and puts the main page (or, in review, the sport guide) in place;
 * the first run asks for the user agreement, agreeing stores it, and it is not asked again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app is created once the stand-in is set up, as on a device with its server
public class MainActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestHosts.start();
    }

    @After
    public void tearDown() {
        TestHosts.stop(server);
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            Thread.sleep(200);
        }
    }

    @Test
    public void firstStartShowsTheAgreementAndAgreeingStoresIt() throws Exception {
        MainActivity activity = TestHosts.open();
        settle();
        Fragment main = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(main instanceof MainFragment);
        assertTrue(server.log.contains("/common/homePage/getAppSkin")); // asked at the app's start

        DialogFragment agreement = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("shoesAddition");
        assertNotNull(agreement);
        SharedPreferences sp = activity.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
        assertFalse(sp.getBoolean("isShowedUserAgreement", false));
        agreement.getDialog().findViewById(com.zm.module.walk.R.id.tv_agree).performClick();
        settle();
        assertTrue(sp.getBoolean("isShowedUserAgreement", false));
        assertTrue(sp.getBoolean("isShowedUserZyAgreement", false));
        assertFalse(agreement.isAdded());

        // a later start does not ask again
        MainActivity again = TestHosts.open();
        settle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("shoesAddition"));
    }

    @Test
    public void inReviewTheLauncherOpensTheSportGuide() throws Exception {
        ShellApi.of(server).reviewState = 1;
        try {
            MainActivity activity = TestHosts.open();
            settle();
            assertTrue(server.log.contains("/huawei/switchStatus"));
            assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof GuideFragment);
        } finally {
            Constants.INSTANCE.setDYNAMIC_REVIEW_STATE(false);
        }
    }

    @Test
    public void aLauncherRestoredFromAStateSavedBeforeItsPageWasInPlacePutsThePageInPlace() throws Exception {
        MainActivity activity = TestHosts.open(new Bundle());
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MainFragment);
    }
}
