// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent, not served): keeps the reported events,
// page starts/ends and the signed-in profile in memory instead of sending them to Umeng.
package com.umeng.analytics;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {
    /** Reported events and page marks, oldest first: "event:id {k=v}", "pageStart:name", "pageEnd:name". */
    public static final List<String> log = new ArrayList<>();
    private static final Map<String, Long> openPages = new HashMap<>();
    private static String profile;

    private MobclickAgent() { }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        log.add("event:" + eventId + " " + map);
    }

    public static synchronized void onPageStart(String page) {
        openPages.put(page, System.currentTimeMillis());
        log.add("pageStart:" + page);
    }

    public static synchronized void onPageEnd(String page) {
        Long start = openPages.remove(page);
        log.add("pageEnd:" + page + (start == null ? "" : " " + (System.currentTimeMillis() - start) + "ms"));
    }

    public static synchronized void onProfileSignIn(String userId) {
        profile = userId;
        log.add("signIn:" + userId);
    }
}
