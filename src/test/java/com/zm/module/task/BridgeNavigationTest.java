package com.zm.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import com.XJ.healthytreasure.MainActivity;
import com.zm.common.router.KueRouter;
import com.zm.module.task.component.CustomerServiceActivity;
import com.zm.module.task.component.x5.ActiveFragment;
import com.zm.module.task.component.WebPageFragment;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import service.OnBottomNavigationSelected;
import standin.StandInServer;
import standin.TestHosts;

/** Job 16: the page moves the app: goWebViewPage, pushUrl to a tab, goBack, jumpBrowser. */
@RunWith(RobolectricTestRunner.class)
public class BridgeNavigationTest {
    private StandInServer server;
    private MainActivity activity;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = TestHosts.start();
        activity = TestHosts.open();
        Bridge.await(() -> false);
        page = Bridge.webViewOf(Bridge.push("/module_task/page", Bridge.map("url", server.url() + "/h5/list.html")));
    }

    @After
    public void tearDown() {
        TestHosts.stop(server);
    }

    @Test
    public void goWebViewPageOpensTheUrlInANewPageAndGoBackClosesIt() throws Exception {
        Thread.sleep(600);
        Bridge.call(page, "goWebViewPage", new JSONObject().put("url", server.url() + "/h5/detail.html"));
        Fragment top = KueRouter.INSTANCE.getCurrentFragment();
        assertTrue(top instanceof WebPageFragment);
        assertEquals(server.url() + "/h5/detail.html?goindex=true", shadowOf(Bridge.webViewOf(top)).getLastLoadedUrl());

        Bridge.call(Bridge.webViewOf(top), "goBack", new JSONObject());
        assertSame(page, Bridge.webViewOf(KueRouter.INSTANCE.getCurrentFragment()));
    }

    @Test
    public void customerServiceUrlsOpenTheCustomerServiceScreen() throws Exception {
        Bridge.call(page, "goWebViewPage", new JSONObject().put("url", "https://ykf-webchat.7moor.com/wapchat.html?id=1"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://ykf-webchat.7moor.com/wapchat.html?id=1", started.getStringExtra("url"));
    }

    @Test
    public void pushUrlOfATabSwitchesTheMainShellToIt() throws Exception {
        Bridge.call(page, "pushUrl", new JSONObject().put("url", "/module_task/active"));
        OnBottomNavigationSelected main = KueRouter.INSTANCE.service("/main/service");
        Fragment tab = main.getBottomNavigationFragment("/module_task/active");
        assertTrue(tab instanceof ActiveFragment);
        assertTrue(tab.isVisible());
    }

    @Test
    public void jumpBrowserHandsTheUrlToTheSystem() throws Exception {
        Bridge.call(page, "jumpBrowser", new JSONObject().put("url", "https://www.example.com/"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.example.com/", started.getDataString());
    }

    @Test
    public void jumpBrowserWithoutAUrlOpensNothing() throws Exception {
        Bridge.call(page, "jumpBrowser", new JSONObject());
        Intent last = shadowOf(activity).peekNextStartedActivity();
        assertTrue(last == null || !Intent.ACTION_VIEW.equals(last.getAction()));
    }
}
