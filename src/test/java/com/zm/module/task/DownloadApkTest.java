package com.zm.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.webkit.WebView;
import com.XJ.healthytreasure.MainActivity;
import component.AccessibilityDialog;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import standin.TestHosts;

/** Job 19: the page downloads an APK through the system's download manager and guides the user to auto-install. */
@RunWith(RobolectricTestRunner.class)
public class DownloadApkTest {
    private StandInServer server;
    private MainActivity activity;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = TestHosts.start();
        activity = TestHosts.open();
        Bridge.await(() -> false);
        page = Bridge.webViewOf(Bridge.push("/module_task/page", Bridge.map("url", server.url() + "/h5/apps.html")));
    }

    @After
    public void tearDown() {
        TestHosts.stop(server);
    }

    @Test
    public void downloadApkEnqueuesTheApkWhenTheAppIsNotInstalled() throws Exception {
        String apk = server.url() + "/apk/game.apk?type=1&package=com.example.game&campaignId=7";
        Bridge.call(page, "downloadAPK", new JSONObject().put("url", apk));
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor enqueued = downloads.query(new DownloadManager.Query());
        assertTrue(enqueued.moveToFirst());
        assertEquals(apk, enqueued.getString(enqueued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void theAccessibilityGuideOpensTheSettings() throws Exception {
        String id = Bridge.call(page, "showAccessibilityDialog", new JSONObject().put("id", "77"));
        assertEquals("1", Bridge.answer(page, id));
        AccessibilityDialog dialog = (AccessibilityDialog) activity.getSupportFragmentManager().findFragmentByTag("accessibilityDialog");
        assertEquals("77", dialog.getTaskId());
        dialog.requireView().findViewById(R.id.task_dialog_button).performClick();
        Bridge.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        assertTrue(!dialog.isAdded());
    }
}
