package com.zm.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import com.zm.common.router.KueRouter;
import com.zm.module.task.component.TaskFragment;
import com.zm.module.task.component.WebPageFragment;
import com.zm.module.task.component.x5.ActiveFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import service.ITaskFragment;
import service.OnBottomNavigationSelected;
import standin.StandInServer;
import standin.TestHosts;

/** Job 15: the task tab and the task web pages open by route and load their page in the bridge web view. */
@RunWith(RobolectricTestRunner.class)
public class TaskWebHostsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHosts.start();
        TestHosts.open();
        Bridge.await(() -> false);
    }

    @After
    public void tearDown() {
        TestHosts.stop(server);
    }

    @Test
    public void theTaskTabOfTheMainShellLoadsTheTaskCentre() throws Exception {
        OnBottomNavigationSelected main = KueRouter.INSTANCE.service("/main/service");
        Fragment tab = main.switchFragment("/module_task/index");
        Bridge.idle();
        assertTrue(tab instanceof TaskFragment);
        assertTrue(tab instanceof ITaskFragment);
        WebView web = Bridge.webViewOf(tab);
        assertEquals(TaskFragment.TASK_URL + "?goindex=true", shadowOf(web).getLastLoadedUrl());
    }

    /** Whether the app itself loads a link followed on the page (else the web view follows it). */
    private boolean appLoadsLinks(Fragment page) {
        WebView web = Bridge.webViewOf(page);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/h5/next.html");
    }

    @Test
    public void aPageWithTheJumpFlagLeavesItsLinksToTheWebViewOnBothHosts() throws Exception {
        Fragment page = Bridge.push("/module_task/page", Bridge.map("url", server.url() + "/h5/game.html?level=1&jumpyket6=2"));
        assertTrue(page instanceof WebPageFragment);
        assertEquals(server.url() + "/h5/game.html?level=1&goindex=true", shadowOf(Bridge.webViewOf(page)).getLastLoadedUrl());
        assertFalse(appLoadsLinks(page));
        assertTrue(appLoadsLinks(Bridge.push("/module_task/page", Bridge.map("url", server.url() + "/h5/list.html"))));
        assertFalse(appLoadsLinks(Bridge.push("/module_task/active", Bridge.map("url", server.url() + "/h5/active.html?jumpyket6=2"))));
        assertTrue(appLoadsLinks(Bridge.push("/module_task/active", Bridge.map("url", server.url() + "/h5/active.html"))));
    }

    @Test
    public void theActiveRouteAnswersThroughTheX5Bridge() throws Exception {
        Fragment active = Bridge.push("/module_task/active", Bridge.map("url", server.url() + "/h5/active.html"));
        assertTrue(active instanceof ActiveFragment);
        WebView web = Bridge.webViewOf(active);
        assertEquals(server.url() + "/h5/active.html?goindex=true", shadowOf(web).getLastLoadedUrl());
        String id = Bridge.call(web, "copyText", new org.json.JSONObject().put("text", "邀请码 A1B2"));
        assertEquals("1", Bridge.answer(web, id));
    }

    @Test
    public void aLeadingJumpFlagIsDroppedAndTheOtherParametersKeptOnBothHosts() throws Exception {
        Fragment page = Bridge.push("/module_task/page", Bridge.map("url", server.url() + "/h5/game.html?jumpyket6=2&level=1"));
        assertEquals(server.url() + "/h5/game.html?level=1&goindex=true", shadowOf(Bridge.webViewOf(page)).getLastLoadedUrl());
        Fragment active = Bridge.push("/module_task/active", Bridge.map("url", server.url() + "/h5/active.html?jumpyket6=2&level=1"));
        assertEquals(server.url() + "/h5/active.html?level=1&goindex=true", shadowOf(Bridge.webViewOf(active)).getLastLoadedUrl());
    }
}
