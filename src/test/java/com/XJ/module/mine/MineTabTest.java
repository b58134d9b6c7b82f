package com.XJ.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.XJ.module.mine.component.MineFragment;
import com.zm.common.Kue;
import com.zm.common.router.KueRouter;
import configs.ConfigsKt;
import data.UserInfoEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/** Jobs 22 and 23: the mine tab with the tourist account from the server, kept in Room, and the invitation. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    @Test
    public void theMineTabShowsTheTouristFromTheServerAndItsCoins() throws Exception {
        assertTrue(KueRouter.INSTANCE.getFragment("/module_mine/index", Screens.map()) instanceof MineFragment);
        Fragment mine = Screens.push("/module_mine/index", Screens.map());
        Screens.await(() -> Screens.text(mine, R.id.txt_username).startsWith("游客"));
        UserInfoEntity user = Screens.onlineUser();
        assertNotNull(user);
        assertEquals(0, user.getMember());
        assertEquals(user.getUser_name(), Screens.text(mine, R.id.txt_username));
        assertTrue(server.log.contains("/coin/getCoinInfo"));
    }

    @Test
    public void theStepWidgetRowOpensTheWidgetGuide() throws Exception {
        Fragment mine = Screens.push("/module_mine/index", Screens.map());
        RecyclerView menu = mine.requireView().findViewById(R.id.recycler_mine);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        View row = menu.getChildAt(4);
        assertEquals("记步小工具", ((TextView) row.findViewById(R.id.txt_menu_title)).getText().toString());
        Thread.sleep(600); // KueRouter ignores pushes within 500 ms of the last one
        row.performClick();
        Screens.idle();
        assertEquals("/module_task/page", KueRouter.INSTANCE.getCurrentLocation());
        assertEquals(configs.H5.WIDGEGUIDE_URL, KueRouter.INSTANCE.getCurrentFragment().getArguments().getString("url"));
    }

    @Test
    public void theTouristSurvivesARestartAndIsNotCreatedTwice() throws Exception {
        Screens.push("/module_mine/index", Screens.map());
        Screens.await(() -> Screens.onlineUser() != null);
        int id = Screens.onlineUser().getId();
        Screens.forgetDatabase();
        assertEquals(id, Screens.onlineUser().getId());
        Screens.background(() -> { com.XJ.module.mine.viewmodel.UserInfoViewModel.Companion.getRepository().initUser(); return null; });
        assertEquals(1, java.util.Collections.frequency(server.log, "/common/login/temp"));
    }

    @Test
    public void aStoredInvitationCodeIsSentWithTheNewTourist() throws Exception {
        // an earlier tourist (another device) whose code this one was invited with
        JSONObject inviter = Screens.ask(server, "/common/login/temp?udi=other-device").getJSONObject("data");
        ConfigsKt.getSp(Kue.Companion.getKue()).edit()
                .putString("invitationCode", new JSONObject().put("invitationCode", inviter.getString("invitation_code")).toString())
                .putBoolean("refreshRWXI", true).apply();
        Screens.push("/module_mine/index", Screens.map());
        Screens.await(() -> ConfigsKt.getSp(Kue.Companion.getKue()).getBoolean("refreshFlags", false));
        assertTrue(server.log.contains("/userInvitation/invitationOtherUser"));
        assertTrue(ConfigsKt.getSp(Kue.Companion.getKue()).getBoolean("refreshFlags", false));
    }
}
