package livedata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.ReportApi;
import standin.StandInServer;
import standin.TestHosts;

/** SearchTextLiveData asks the server for the default search words when first used. */
@RunWith(RobolectricTestRunner.class)
public class SearchTextLiveDataTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestHosts.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theServersSearchWordsArePosted() throws Exception {
        ReportApi.of(server).searchWords.addAll(Arrays.asList("步数", "金币"));
        SearchTextLiveData live = SearchTextLiveData.INSTANCE;
        long end = System.currentTimeMillis() + 10_000;
        while (live.getValue() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Object words = live.getValue();
        assertEquals(Arrays.asList("步数", "金币"), words);
    }
}
