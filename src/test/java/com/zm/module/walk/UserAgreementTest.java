package com.zm.module.walk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import com.XJ.healthytreasure.MainActivity;
import com.zm.module.walk.component.UserAgreementDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/** The user agreement of the first start (job 1): agreeing stores the flags and closes it; it is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = WalkScreens.startQuiet();
    }

    @After
    public void tearDown() {
        WalkScreens.stop(server);
    }

    @Test
    public void theFirstStartAsksForTheAgreementAndAgreeingClosesItForGood() throws Exception {
        MainActivity activity = WalkScreens.open();
        WalkScreens.await(() -> WalkScreens.shownDialog(activity.getSupportFragmentManager(), "shoesAddition") != null);
        DialogFragment dialog = WalkScreens.shownDialog(activity.getSupportFragmentManager(), "shoesAddition");
        assertNotNull(dialog);
        assertTrue(dialog instanceof UserAgreementDialog);
        assertFalse(WalkScreens.sp().getBoolean("isShowedUserAgreement", false));

        dialog.requireView().findViewById(R.id.tv_agree).performClick();
        WalkScreens.idle();
        assertTrue(WalkScreens.sp().getBoolean("isShowedUserAgreement", false));
        assertTrue(WalkScreens.sp().getBoolean("isShowedUserZyAgreement", false));
        assertNull(WalkScreens.shownDialog(activity.getSupportFragmentManager(), "shoesAddition"));

        MainActivity again = WalkScreens.open();
        WalkScreens.pass(2000);
        assertNull(WalkScreens.shownDialog(again.getSupportFragmentManager(), "shoesAddition"));
    }
}
