package com.XJ.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import com.XJ.module.mine.component.PhoneLoginFragment;
import java.util.ArrayList;
import java.util.List;
import livedata.LoginStateLiveData;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** Job 25: phone login with the code the server sent by SMS; a wrong code is refused; a member binds a phone. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private static final String PHONE = "13900000001";
    private StandInServer server;
    private Fragment page;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
        Screens.push("/module_mine/index", Screens.map());
        Screens.await(() -> Screens.onlineUser() != null);
        Fragment login = Screens.push("/module_mine/index/login", Screens.map());
        Thread.sleep(600);
        Screens.click(login, R.id.button_login);
        page = com.zm.common.router.KueRouter.INSTANCE.getCurrentFragment();
        assertTrue(page instanceof PhoneLoginFragment);
        ((EditText) page.requireView().findViewById(R.id.edit_phone)).setText(PHONE);
        Screens.click(page, R.id.txt_send_code);
        Screens.await(() -> sms(PHONE).optInt("errorCode", -1) == 0);
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    private JSONObject sms(String phone) {
        try {
            return Screens.ask(server, "/sms/inbox?phone=" + phone);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Test
    public void theCodeFromTheSmsLogsIn() throws Exception {
        ((EditText) page.requireView().findViewById(R.id.edit_code)).setText(sms(PHONE).getString("data"));
        Screens.click(page, R.id.btn_phone_login);
        Screens.await(() -> Screens.member() == 1);
        assertEquals(PHONE, Screens.onlineUser().getBingPhone());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // the next request (the coins, refreshed on the login) carries the user's token
        String token = "Bearer " + Screens.onlineUser().getToken();
        Screens.await(() -> token.equals(server.lastHeaders.get("/coin/getCoinInfo").get("authorization")));
        assertEquals(token, server.lastHeaders.get("/coin/getCoinInfo").get("authorization"));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        String code = sms(PHONE).getString("data");
        ((EditText) page.requireView().findViewById(R.id.edit_code)).setText(code.equals("000000") ? "111111" : "000000");
        List<Boolean> loginStates = new ArrayList<>();
        Observer<Boolean> watch = loginStates::add;
        LoginStateLiveData.INSTANCE.observeForever(watch);
        loginStates.clear();
        Screens.click(page, R.id.btn_phone_login);
        Screens.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
        LoginStateLiveData.INSTANCE.removeObserver(watch);
        assertEquals("登录失败，验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Screens.onlineUser().getMember());
        // the refused login leaves the app signed out
        assertFalse(loginStates.contains(true));
    }

    @Test
    public void aMemberBindsAnotherPhone() throws Exception {
        String other = "13900000002";
        loginAndBind(other);
        Screens.await(() -> "绑定手机号成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(other, configs.Constants.INSTANCE.getBIND_PHONE());
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefusedWithTheServersMessage() throws Exception {
        String taken = "13900000003";
        Screens.ask(server, "/check/send_code_check?phone=" + taken);
        Screens.ask(server, "/common/login/phone?udi=other-device&phone=" + taken + "&code=" + sms(taken).getString("data"));
        loginAndBind(taken);
        Screens.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("绑定失败"));
        assertEquals("绑定失败，该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
    }

    /** Logs in with the code sent to PHONE, then binds [phone] on the bind page with the code sent to it. */
    private void loginAndBind(String phone) throws Exception {
        ((EditText) page.requireView().findViewById(R.id.edit_code)).setText(sms(PHONE).getString("data"));
        Screens.click(page, R.id.btn_phone_login);
        Screens.await(() -> Screens.member() == 1 && !page.isAdded()); // the login page goes back once it hears of the member
        Fragment bind = Screens.push("/module_mine/index/phonelogin", Screens.map());
        assertEquals("绑定手机号", Screens.text(bind, R.id.txt_phone_title));
        ((EditText) bind.requireView().findViewById(R.id.edit_phone)).setText(phone);
        Screens.click(bind, R.id.txt_send_code);
        Screens.await(() -> sms(phone).optInt("errorCode", -1) == 0);
        ((EditText) bind.requireView().findViewById(R.id.edit_code)).setText(sms(phone).getString("data"));
        Screens.click(bind, R.id.btn_phone_login);
    }
}
