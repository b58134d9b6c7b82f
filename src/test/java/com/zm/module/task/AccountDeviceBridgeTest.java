package com.zm.module.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import com.XJ.healthytreasure.MainActivity;
import configs.Constants;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import standin.TestHosts;

/** Job 21: the page's account, device and storage calls. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeviceBridgeTest {
    private StandInServer server;
    private MainActivity activity;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = TestHosts.start();
        activity = TestHosts.open();
        Bridge.await(() -> false);
        page = Bridge.webViewOf(Bridge.push("/module_task/page", Bridge.map("url", server.url() + "/h5/task.html")));
    }

    @After
    public void tearDown() {
        TestHosts.stop(server);
    }

    private Object ask(String handler, JSONObject data) throws Exception {
        return Bridge.answer(page, Bridge.call(page, handler, data));
    }

    @Test
    public void aValueSetByThePageIsReadBack() throws Exception {
        assertEquals("1", ask("setValue", new JSONObject().put("key", "last_level").put("value", "12")));
        assertEquals("12", ask("valueGet", new JSONObject().put("key", "last_level")));
        assertEquals("-1", ask("valueGet", new JSONObject().put("key", "never_set")));
        assertEquals("0", ask("valueGet", new JSONObject().put("key", "never_set_int")));
    }

    @Test
    public void copyTextPutsTheTextOnTheClipboard() throws Exception {
        assertEquals("1", ask("copyText", new JSONObject().put("text", "邀请码 A1B2")));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void checkLoginAndDeviceInformationComeFromTheAccount() throws Exception {
        Constants.INSTANCE.setIS_TOURIST(true);
        assertEquals(false, ask("checkLogin", new JSONObject()));
        JSONObject device = new JSONObject((String) ask("getEquipmentInformation", new JSONObject()));
        assertEquals("android", device.getString("platform"));
        assertEquals(Constants.VERSION, device.getString("version"));
    }

    @Test
    public void callPhoneOpensTheDialer() throws Exception {
        assertEquals("1", ask("callPhone", new JSONObject().put("phone", "4001234567")));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }
}
