package com.XJ.healthytreasure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.XJ.healthytreasure.component.MainFragment;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import standin.TestHosts;

/** Start: the launcher puts the main page in place; the first run asks for the user agreement, agreeing stores it, and it is not asked again. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestHosts.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            Thread.sleep(200);
        }
    }

    @Test
    public void firstStartShowsTheAgreementAndAgreeingStoresIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Fragment main = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(main instanceof MainFragment);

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
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("shoesAddition"));
    }
}
