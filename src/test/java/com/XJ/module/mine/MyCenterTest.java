package com.XJ.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import com.XJ.module.mine.component.DeleteTipsDialog;
import com.XJ.module.mine.viewmodel.UserInfoViewModel;
import com.zm.common.BaseActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/** Job 26: my center from /user, log out to a tourist, delete the account. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {
    private static final String PHONE = "13700000001";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
        Screens.push("/module_mine/index", Screens.map());
        Screens.await(() -> Screens.onlineUser() != null);
        Screens.loginByPhone(server, PHONE);
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    @Test
    public void myCenterListsTheUserTheServerKnows() throws Exception {
        Fragment center = Screens.push("/module_mine/index/mycenter", Screens.map());
        RecyclerView list = center.requireView().findViewById(R.id.recycler_mine);
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertTrue(server.log.contains("/user"));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView phoneRow = list.getChildAt(3).findViewById(R.id.txt_menu_right);
        assertEquals("已绑定", phoneRow.getText().toString());
        TextView wxRow = list.getChildAt(4).findViewById(R.id.txt_menu_right);
        assertEquals("未绑定", wxRow.getText().toString());
    }

    @Test
    public void logOutGoesBackToATourist() throws Exception {
        int member = Screens.onlineUser().getId();
        Fragment settings = Screens.push("/module_mine/index/setting", Screens.map());
        assertEquals("退出登录", Screens.text(settings, R.id.btn_login));
        Screens.click(settings, R.id.btn_login);
        Screens.await(() -> Screens.member() == 0);
        assertNotEquals(member, Screens.onlineUser().getId());
    }

    @Test
    public void aDeletedAccountCannotLogInAgain() throws Exception {
        ViewModelProviders.of(BaseActivity.Companion.getActivity()).get(UserInfoViewModel.class).deleteUser();
        Screens.await(() -> Screens.onlineUser().isDelete());
        assertEquals(0, Screens.onlineUser().getMember());

        UserInfoViewModel.Companion.getRepository().sendCode(PHONE);
        Screens.await(() -> { try { return Screens.ask(server, "/sms/inbox?phone=" + PHONE).getInt("errorCode") == 0; } catch (Exception e) { return false; } });
        UserInfoViewModel.Companion.getRepository().phoneLogin(PHONE, Screens.ask(server, "/sms/inbox?phone=" + PHONE).getString("data"));
        // shown under the tag "shoesAddition", which the first start's user agreement dialog also has
        Screens.await(() -> BaseActivity.Companion.getActivity().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DeleteTipsDialog));
        assertTrue(BaseActivity.Companion.getActivity().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DeleteTipsDialog));
        assertEquals(0, Screens.onlineUser().getMember());
    }
}
