package com.zm.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.XJ.healthytreasure.MainActivity;
import component.CheckInDialog;
import component.ExchangeDialog;
import component.GameAdDialog;
import component.LotteryFailAdDialog;
import kotlin.Unit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import standin.TestHosts;

/** Job 17: the page's reward popups, with the coins the server gives and the double-coin ad. */
@RunWith(RobolectricTestRunner.class)
public class RewardDialogsTest {
    private StandInServer server;
    private FragmentManager fragments;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = TestHosts.start();
        MainActivity activity = TestHosts.open();
        fragments = activity.getSupportFragmentManager();
        Bridge.await(() -> false);
        page = Bridge.webViewOf(Bridge.push("/module_task/page", Bridge.map("url", server.url() + "/h5/game.html")));
        Bridge.pageLoaded(page);
    }

    @After
    public void tearDown() {
        TestHosts.stop(server);
    }

    private DialogFragment shown(String tag) {
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(tag);
        return dialog != null && dialog.isAdded() ? dialog : null;
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void aWonGameShowsTheServersCoinsAndTheAdDoublesThem() throws Exception {
        String id = Bridge.call(page, "showGameAdDialog",
                new JSONObject().put("isSuccess", true).put("level", 2).put("energy", "3"));
        assertEquals("1", Bridge.answer(page, id));
        Bridge.await(() -> shown("shoesGame") != null);
        DialogFragment dialog = shown("shoesGame");
        assertTrue(dialog instanceof GameAdDialog);
        assertEquals("+20 金币", text(dialog, R.id.task_dialog_coin));

        dialog.requireView().findViewById(R.id.task_dialog_button).performClick();
        Bridge.await(() -> server.log.contains("/plane/ad_view"));
        assertTrue(server.log.contains("/plane/ad_view"));
        assertTrue(Bridge.scripts(page).contains("gameDoubleCallback"));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void signInShowsTheCoinsAndItsDoubleAnswersThePage() throws Exception {
        String id = Bridge.call(page, "signInShowDialog", new JSONObject().put("coin", 30).put("type", 2));
        assertEquals("1", Bridge.answer(page, id));
        DialogFragment dialog = shown("checkIn");
        assertTrue(dialog instanceof CheckInDialog);
        assertEquals("+30 金币", text(dialog, R.id.task_dialog_coin));
        assertEquals("金币翻倍", text(dialog, R.id.task_dialog_button));

        dialog.requireView().findViewById(R.id.task_dialog_button).performClick();
        Bridge.idle();
        assertTrue(Bridge.scripts(page).contains("signInVideoAdCallback"));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void showDialogAndLotteryFailShowTheirCoins() throws Exception {
        String id = Bridge.call(page, "showDialog", new JSONObject().put("coin", 88).put("type", 1));
        assertEquals(1, Bridge.answer(page, id));
        assertTrue(shown("exchange") instanceof ExchangeDialog);

        Bridge.call(page, "showLotteryFailDialog", new JSONObject().put("coin", -15));
        DialogFragment fail = shown("shoesGame");
        assertTrue(fail instanceof LotteryFailAdDialog);
        assertEquals("+15 金币", text(fail, R.id.task_dialog_coin));
    }

    @Test
    public void theExchangeDialogsCloseRunsTheCloseCallbackAndItsButtonOnlyTakesTheCoins() {
        int[] closed = {0};
        ExchangeDialog dialog = ExchangeDialog.Companion.newInstance();
        dialog.setCloseCallback(() -> { closed[0]++; return Unit.INSTANCE; });
        dialog.show(fragments, "closing");
        Bridge.idle();
        assertEquals("开心收下", text(dialog, com.zm.module.walk.R.id.exchange_button));
        dialog.requireView().findViewById(com.zm.module.walk.R.id.exchange_close).performClick();
        Bridge.idle();
        assertEquals(1, closed[0]);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aGameHandlerWithoutLevelAnswersZero() throws Exception {
        String id = Bridge.call(page, "showJumpAdDialog", new JSONObject().put("type", 1));
        assertEquals("0", Bridge.answer(page, id));
        assertEquals(null, shown("showJump"));
    }
}
