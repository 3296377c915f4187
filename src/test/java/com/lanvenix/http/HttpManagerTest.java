/*
 * Runs HttpManager end to end under Robolectric. setUp turns on the server's request log, sends
 * System.out into serverLog, starts the server, binds HttpManagerService by hand and calls
 * HttpManager.init; tearDown undoes these steps. Each test makes a static HttpManager call, then
 * idles the main looper with StandInRun.idleUntil until listener has stored a value in result. It
 * then checks that value and how many times the server logged the path.
 */
package com.lanvenix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.lanvenix.rei.StandInRun;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import yeti.vm.IValue;

import stubs.server.StandInServer;

/** A load through HttpManager: it reaches the stand-in server, is retried as its RetryStrategy says, and its result comes back. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private StandInServer server;
    /**
     * Gathers everything printed to System.out during a test, including the server's request lines
     * that hits() counts.
     */
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private PrintStream out;
    /**
     * Holds whatever listener last delivered: an Error on failure, the parsed response on success,
     * so a test tells the outcome apart by the value's type.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private final ILoadRequestListener listener = new ILoadRequestListener() {
        @Override public void requestFailed(String id, Error error) { result.set(error); }
        @Override public void requestReceivedResponse(String id, Data raw, Object response) { result.set(response); }
    };

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.log", "true");
        out = System.out;
        // Autoflush is on, so each printed line is in serverLog as soon as it is written and
        // hits() sees it while the test polls.
        System.setOut(new PrintStream(serverLog, true));
        server = StandInRun.startServer();
        // Robolectric runs no services on its own: bind HttpManager to the real service, as Android would.
        Application app = RuntimeEnvironment.getApplication();
        HttpManagerService service = Robolectric.setupService(HttpManagerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HttpManagerService.class),
                service.onBind(new Intent(app, HttpManagerService.class)));
        // Runs after the bind answer is registered, so the connection HttpManager asks for gets
        // the binder from service.onBind.
        HttpManager.init(app, null);
    }

    @After
    public void tearDown() {
        // Stops HttpManager first, then gives System.out back, then stops the server: the reverse
        // of setUp.
        HttpManager.stop();
        System.setOut(out);
        server.stop();
    }

    private int hits(String path) {
        // A split with limit -1 keeps trailing empty pieces, so n matches always give n+1 pieces;
        // a log with two "GET /rs/brands " lines splits into 3 and returns 2. The trailing space
        // keeps "/rs/brands/1" from counting as "/rs/brands".
        return serverLog.toString().split("GET " + path + " ", -1).length - 1;
    }

    @Test
    public void loadReachesServerAndHandsResultBack() {
        HttpManager.loadUrl(server.baseUrl() + "/rs/brands", CacheMode.NO_CACHING, null, listener);

        // idleUntil returns false after 15 s, so a lost answer fails this assertion instead of
        // hanging the test.
        assertTrue(StandInRun.idleUntil(() -> result.get() != null));
        assertTrue(result.get() instanceof JSONArray);
        // One hit: a successful load is not sent again.
        assertEquals(1, hits("/rs/brands"));
    }

    @Test
    public void failingServerIsRetriedAsStrategySays() {
        RetryStrategy strategy = new RetryStrategy();
        strategy.setMaxNumberOfAttempts(3);
        strategy.setAttemptInterval(10);
        // Marks 404, the answer the server gives for /rs/no-such here, as worth retrying.
        strategy.setHttpStatusCodesToRetry(404);
        // Registered under a name; the load below selects it by passing LoadOptions.RETRY_STRATEGY
        // with "thrice".
        RetryStrategy.setPresetStrategy("thrice", strategy);

        HttpManager.loadUrl(server.baseUrl() + "/rs/no-such", CacheMode.NO_CACHING, null, listener,
                LoadOptions.RETRY_STRATEGY, "thrice");

        assertTrue(StandInRun.idleUntil(() -> result.get() != null));
        assertEquals(101, ((Error) result.get()).getCode());
        // Three attempts means three GETs: the first try plus two retries, 10 ms apart, before the
        // listener gets the Error.
        assertEquals(3, hits("/rs/no-such"));
    }

    @Test
    public void conditionManagerRegisteredBeforeConnectionStays() {
        IConditionManager firstConditionMet = new IConditionManager() {
            @Override public boolean isConditionMet(long condition) { return condition == 1; }
            @Override public void requireCondition(long condition, IValue request) { }
        };
        HttpManager.registerConditionManager(3, firstConditionMet);
        // Idling the main looper lets queued main-thread work run, including the service
        // connection, so the checks below run after it.
        ShadowLooper.idleMainLooper();

        // The fifth LoadRequest argument is the condition: 1 is ready because firstConditionMet
        // accepts only 1; 2 is not.
        assertTrue(HttpManager.isRequestReady(new LoadRequest("u", "id", CacheMode.NO_CACHING, 0, 1, null, null), false, null));
        assertFalse(HttpManager.isRequestReady(new LoadRequest("u", "id", CacheMode.NO_CACHING, 0, 2, null, null), false, null));
    }
}
