package com.zm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zm.common.repository.http.okhttp.HttpResponse;
import com.zm.common.repository.http.okhttp.KueOkHttp;
import configs.ConfigsKt;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import standin.TestHosts;

/** The HTTP DSL: requests to the server's hosts reach the stand-in through the dynamic domains, with the public params. */
@RunWith(RobolectricTestRunner.class)
public class KueHttpTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestHosts.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static KueOkHttp http() {
        return ConfigsKt.getHttp(Kue.Companion.getKue());
    }

    @Test
    public void syncPostSendsDataWithMetaToTheMappedHostAndParsesTheEnvelope() {
        server.on("test/echo", call -> call.params);
        HttpResponse response = http().post(w -> {
            w.setUrl("test/echo");
            w.setData(Collections.singletonMap("steps", 42));
            w.setSynch(true);
            return Unit.INSTANCE;
        });
        assertNotNull(response);
        assertEquals(Integer.valueOf(0), ConfigsKt.getErrorCode(response));
        Map<?, ?> echoed = ConfigsKt.get(response, Map.class);
        assertEquals(42.0, echoed.get("steps"));
        assertEquals("android", echoed.get("platform"));
    }

    @Test
    public void asyncGetCallsThenWithQueryAndSyncGivesNullWhenTheServerIsDown() throws Exception {
        server.on("test/query", call -> call.str("page"));
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> page = new AtomicReference<>();
        http().get(w -> {
            w.setUrl("test/query");
            w.setData(Collections.singletonMap("page", 3));
            w.then(r -> { page.set(ConfigsKt.get(r, String.class)); done.countDown(); return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("3", page.get());

        server.stop();
        assertNull(http().get(w -> { w.setUrl("test/query"); w.setSynch(true); return Unit.INSTANCE; }));
    }

    @Test
    public void errorAnswersGiveTheirCodeAndMessage() {
        server.on("test/fail", call -> { throw new StandInServer.ApiError(1000, "bind phone first"); });
        HttpResponse response = http().post(w -> { w.setUrl("test/fail"); w.setSynch(true); return Unit.INSTANCE; });
        assertEquals(Integer.valueOf(1000), ConfigsKt.getErrorCode(response));
        assertEquals("bind phone first", ConfigsKt.getErrorMessage(response));
    }

    @Test
    public void aModelNameOutsideAsciiAndARequestsOwnContentTypeGoThrough() {
        server.on("test/echo", call -> call.params);
        String agent = System.getProperty("http.agent");
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; 华为 Mate 60 Build/ALN-AL00)");
        try {
            HttpResponse response = http().post(w -> {
                w.setUrl("test/echo");
                w.setHeaders(Collections.singletonMap("Content-Type", "application/x-www-form-urlencoded"));
                w.setData(Collections.singletonMap("steps", 42));
                w.setSynch(true);
                return Unit.INSTANCE;
            });
            assertNotNull(response);
            assertEquals("42", ConfigsKt.get(response, Map.class).get("steps"));
            assertEquals("application/x-www-form-urlencoded", response.getConfig().getHeaders().get("Content-Type"));
        } finally {
            System.setProperty("http.agent", agent);
        }
    }
}
