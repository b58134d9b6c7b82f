package com.XJ.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import com.XJ.module.mine.webview.MineWebViewFragment;
import com.zm.common.router.KueRouter;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/** Job 29: the mine web page answers its page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class MineWebPageTest {
    private StandInServer server;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
        Fragment fragment = Screens.push("/module_mine/browser", Screens.map("url", server.url() + "/h5/mine.html"));
        assertTrue(fragment instanceof MineWebViewFragment);
        page = fragment.requireView().findViewById(R.id.webview);
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    @Test
    public void valuesSetByThePageAreReadBack() throws Exception {
        String set = Screens.call(page, "setValue", new JSONObject().put("key", "h5_step_goal").put("value", "8000"));
        assertEquals("1", Screens.answer(page, set));
        String get = Screens.call(page, "getValue", new JSONObject().put("key", "h5_step_goal"));
        assertEquals("8000", Screens.answer(page, get));
        String missing = Screens.call(page, "getValue", new JSONObject().put("key", "never_set"));
        assertEquals("-1", Screens.answer(page, missing));
    }

    @Test
    public void updateBalanceAsksTheServerForTheCoinsAgain() throws Exception {
        int before = Collections.frequency(server.log, "/coin/getCoinInfo");
        String id = Screens.call(page, "updateBalance", new JSONObject().put("balance", "1.5"));
        assertEquals("1", Screens.answer(page, id));
        Screens.await(() -> Collections.frequency(server.log, "/coin/getCoinInfo") > before);
        assertTrue(Collections.frequency(server.log, "/coin/getCoinInfo") > before);
    }

    @Test
    public void theLoginStateAndTheDeviceAreReported() throws Exception {
        configs.Constants.INSTANCE.setIS_TOURIST(true);
        String login = Screens.call(page, "checkLogin", null);
        assertEquals(false, Screens.answer(page, login));
        String device = Screens.call(page, "getEquipmentInformation", null);
        JSONObject info = new JSONObject(String.valueOf(Screens.answer(page, device)));
        assertEquals("android", info.getString("platform"));
        assertEquals(configs.Constants.VERSION, info.getString("version"));

        Screens.loginByPhone(server, "13600000001");
        String member = Screens.call(page, "getEquipmentInformation", null);
        assertEquals("Bearer " + Screens.onlineUser().getToken(), new JSONObject(String.valueOf(Screens.answer(page, member))).getString("token"));
    }

    @Test
    public void showDialogWithoutOrWithBrokenDataAnswersZero() throws Exception {
        String none = Screens.call(page, "showDialog", null);
        assertEquals(0, Screens.answer(page, none));
        String broken = Screens.call(page, "showDialog", "{headerHtml");
        assertEquals(0, Screens.answer(page, broken));
    }

    @Test
    public void backBeforeAnyPageHasLoadedLeavesThePage() throws Exception {
        Fragment empty = Screens.push("/module_mine/browser", Screens.map());
        assertTrue(empty instanceof MineWebViewFragment);
        empty.requireActivity().onBackPressed();
        Screens.idle();
        assertNotSame(empty, KueRouter.INSTANCE.getCurrentFragment());
    }

    @Test
    public void checkLoginForLoginOpensTheLoginPageForATourist() throws Exception {
        configs.Constants.INSTANCE.setIS_TOURIST(true);
        Thread.sleep(600); // KueRouter ignores pushes within 500 ms of the last one
        String id = Screens.call(page, "checkLoginForLogin", new JSONObject().put("from", "mine"));
        assertEquals(false, Screens.answer(page, id));
        assertEquals("/module_mine/index/login", KueRouter.INSTANCE.getCurrentLocation());
    }
}
