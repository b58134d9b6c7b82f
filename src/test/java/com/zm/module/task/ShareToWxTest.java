package com.zm.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.zm.common.router.KueRouter;
import com.zm.common.util.ScreenUtils;
import configs.Constants;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import standin.TestHosts;

/** Job 20: the invitation poster (server's picture + QR code of the invite link) and web pages shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareToWxTest {
    private StandInServer server;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = TestHosts.start();
        TestHosts.open();
        Bridge.await(() -> false);
        page = Bridge.webViewOf(Bridge.push("/module_task/page", Bridge.map("url", server.url() + "/h5/invite.html")));
    }

    @After
    public void tearDown() {
        TestHosts.stop(server);
    }

    private int calls(String path) {
        synchronized (server.log) {
            return Collections.frequency(server.log, path);
        }
    }

    @Test
    public void shareTextToWxDrawsThePosterFromTheServersPictures() throws Exception {
        Constants.INSTANCE.setINVITE_CODE("A1B2");
        String id = Bridge.call(page, "shareTextToWx", new JSONObject());
        assertEquals("1", Bridge.answer(page, id));
        Bridge.await(() -> calls("/shareQrcode/image") == 2);
        assertEquals(1, calls("/shareQrcode/getData"));
        assertEquals(2, calls("/shareQrcode/image"));
    }

    @Test
    public void thePosterDrawsTheInviteCodeSetAfterItsLayout() {
        // as ShareQrcodeObserver builds the poster: measured and laid out at the screen's size, then the code is set
        View root = LayoutInflater.from(KueRouter.INSTANCE.getContext()).inflate(R.layout.layout_container, null);
        int width = ScreenUtils.Companion.getScreenWidth();
        root.measure(width, ScreenUtils.Companion.getScreenHeight());
        root.layout(0, 0, width, ScreenUtils.Companion.getScreenHeight());
        TextView code = root.findViewById(R.id.invitation_code);
        code.setText(root.getResources().getString(R.string.mine_invite_code, "A1B2"));
        assertEquals("我的邀请码：A1B2", code.getText().toString());
        assertTrue(code.getWidth() >= code.getPaint().measureText(code.getText().toString()));
    }

    @Test
    public void withoutAnInviteCodeNothingIsRequested() throws Exception {
        Constants.INSTANCE.setINVITE_CODE("");
        Bridge.call(page, "shareTextToWx", new JSONObject());
        Bridge.await(() -> false);
        assertEquals(0, calls("/shareQrcode/getData"));
    }

    @Test
    public void newShareTextToWxSharesThePageWithItsPicture() throws Exception {
        String id = Bridge.call(page, "newShareTextToWx", new JSONObject().put("url", server.url() + "/h5/invite.html")
                .put("title", "一起走路赚金币").put("imgUrl", server.url() + "/shareQrcode/image?name=logo"));
        assertEquals("1", Bridge.answer(page, id));
        Bridge.await(() -> calls("/shareQrcode/image") == 1);
        assertTrue(calls("/shareQrcode/image") == 1);
    }
}
