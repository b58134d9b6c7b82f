package com.XJ.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import com.XJ.healthytreasure.wxapi.WXEntryActivity;
import com.XJ.healthytreasure.wxapi.WxPayHelper;
import com.XJ.module.mine.repository.UserInfoRepository;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zm.common.BaseActivity;
import androidx.lifecycle.Observer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.XJ.module.mine.viewmodel.UserInfoViewModel;
import configs.Constants;
import data.UserInfoEntity;
import livedata.LoginLiveData;
import livedata.WxBindStateLiveData;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/**
 * Job 24: WeChat login and bind. WeChat (the sign-in stand-in) signs the account in and hands out a code, and its
 * OAuth exchange turns the code into open id and access token; from there the app's own requests run.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {
    private StandInServer server;
    private UserInfoRepository repository;
    /** LoginLiveData's values (0 logging in, 1 done, 2 failed) during the test */
    private final List<Integer> logins = new ArrayList<>();
    private final Observer<Integer> recorder = logins::add;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
        repository = UserInfoViewModel.Companion.getRepository();
        assertTrue(Screens.background(repository::initUserTemp));
        LoginLiveData.INSTANCE.observeForever(recorder);
    }

    @After
    public void tearDown() {
        LoginLiveData.INSTANCE.removeObserver(recorder);
        Screens.stop(server);
    }

    /** What WeChat answers for its account: {openid, access_token}. */
    private JSONObject wechat(String account) throws Exception {
        String code = Screens.ask(server, "/wx/authorize?account=" + account).getString("data");
        return Screens.ask(server, "/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&code=" + code + "&grant_type=authorization_code");
    }

    @Test
    public void aNewWechatAccountBindsAPhoneFirstThenLogsIn() throws Exception {
        JSONObject wx = wechat("alice");
        repository.sendToServer(wx.getString("openid"), wx.getString("access_token"));
        Screens.await(() -> logins.contains(2));
        assertEquals(0, Screens.onlineUser().getMember());

        Screens.loginByPhone(server, "13800000001");
        repository.logOutToTourist();
        Screens.await(() -> Screens.member() == 0);

        JSONObject again = wechat("alice");
        repository.sendToServer(again.getString("openid"), again.getString("access_token"));
        Screens.await(() -> logins.contains(1));
        UserInfoEntity user = Screens.onlineUser();
        assertEquals(1, user.getMember());
        assertEquals("13800000001", user.getBingPhone());
        assertEquals(again.getString("openid"), user.getBingWx());
    }

    @Test
    public void aMemberBindsWechat() throws Exception {
        Screens.loginByPhone(server, "13800000002");
        JSONObject wx = wechat("bob");
        repository.sendToServerForBind(wx.getString("openid"), wx.getString("access_token"), "1");
        Screens.idle();
        assertEquals(Integer.valueOf(0), WxBindStateLiveData.INSTANCE.getValue().getErrorCode());
        assertEquals(wx.getString("openid"), Constants.INSTANCE.getBIND_WX());
    }

    @Test
    public void aRefusedWechatBindShowsTheServersMessage() throws Exception {
        Screens.loginByPhone(server, "13800000003");
        Screens.push("/module_mine/index", Screens.map());
        Screens.push("/module_mine/index/mycenter", Screens.map());
        repository.sendToServerForBind("o-stranger", "not-a-wechat-token", "1");
        Screens.idle();
        TextView shown = BaseActivity.Companion.getActivity().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("微信授权无效", shown.getText().toString());
    }

    /** The intent WeChat starts the app's WXEntryActivity with when it answers a SendAuth request. */
    private static Intent fromWechat(String code, String state) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + WxPayHelper.APP_ID;
        int sdkVersion = 0x27000D00;
        // the SDK's own checksum of the message, as WeChat computes it
        Method checksum = Class.forName("com.tencent.mm.opensdk.channel.a.a").getMethod("a", String.class, int.class, String.class);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", (byte[]) checksum.invoke(null, content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
    }

    @Test
    public void theWechatCallbackHandsALoginCodeToTheLoginAndNotABindCode() throws Exception {
        String bindCode = Screens.ask(server, "/wx/authorize?account=dave").getString("data");
        WXEntryActivity bind = Robolectric.buildActivity(WXEntryActivity.class, fromWechat(bindCode, "wechatBind_1")).create().get();
        Screens.idle();
        assertTrue(bind.isFinishing());
        assertTrue(logins.isEmpty());

        String loginCode = Screens.ask(server, "/wx/authorize?account=dave").getString("data");
        WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class, fromWechat(loginCode, "app_jkyb")).create().get();
        // the login starts (its OAuth exchange with api.weixin.qq.com, the sign-in service itself, is not had here)
        Screens.await(() -> !logins.isEmpty());
        assertTrue(login.isFinishing());
        assertFalse(logins.isEmpty());
    }
}
