/*
 * Checks InMobileClient's message URL and how the MMEController SDK and UbaProvider behave with
 * it. The URL must point at the server's /v2/mobile/message. initiate reports an error whose
 * message contains "name is empty" and leaves the SDK unregistered, and sendLogs and
 * UbaProvider.init are refused with SdkNotRegisteredException. messagesReceived reads the server's
 * /v2/mobile/messages list to confirm that nothing arrived. Each test swaps the RxJava IO
 * scheduler for an immediate one, so SDK callbacks have run by the time a call returns.
 */
package com.lanvenix.rei.api;

import android.app.Application;

import com.belnevio.InMobileException;
import com.belnevio.MMEController;
import com.belnevio.MMEUtilities;
import com.belnevio.SdkNotRegisteredException;
import com.belnevio.uba.UbaProvider;
import com.lanvenix.rei.StandInRun;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The device-risk SDK as InMobileClient calls it. Its message can't leave the app: app.net.client.HttpClient adds
 * a multipart header whose name and value are hidden strings (decoded to nothing here), and okhttp refuses an
 * empty header name, so the calls end in the SDK's error path and the app stays unregistered.
 */
@RunWith(RobolectricTestRunner.class)
public class InMobileClientTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void runBackgroundWorkAtOnce() {
        // With the immediate scheduler, IO work runs on the test thread, so errors is filled
        // before initiate or sendLogs returns; otherwise errors.get(0) could find an empty list.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @After
    public void resetHooks() {
        // Resets every RxJava hook, so the immediate scheduler does not leak into later tests in
        // the same JVM.
        RxJavaHooks.reset();
    }

    @Test
    public void updateFromTheStartEndsInTheSdkError() throws Exception {
        StandInRun.launch();
        // Launches and idles first, as the app does at start, before the URL is read.
        StandInRun.idle();
        String url = InMobileClient.INSTANCE.getMessageUrl();
        // The base URL comes from the rei.api.host property that StandInRun.startServer sets.
        assertEquals(server.baseUrl() + "/v2/mobile/message", url);
        Application app = RuntimeEnvironment.getApplication();
        List<InMobileException> errors = new ArrayList<>();
        MMEController.getInstance().initiate(app, "key", MMEUtilities.readServerKeysMessage(app, "server_keys_message_hosted.json"),
                "secret", url, (map, e) -> errors.add(e));
        // Passing the message as the assertion text shows the actual error when it differs.
        assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("name is empty"));
        assertFalse(MMEController.getInstance().isRegistered());
        assertEquals("[]", messagesReceived());
    }

    @Test
    public void sendLogsIsRefusedBeforeRegistration() throws Exception {
        List<InMobileException> errors = new ArrayList<>();
        // This test makes no initiate call before sendLogs.
        MMEController.getInstance().sendLogs("order 1", InMobileClient.INSTANCE.getMessageUrl(), (map, e) -> errors.add(e));
        assertTrue(errors.get(0) instanceof SdkNotRegisteredException);
        assertEquals("[]", messagesReceived());
    }

    @Test
    public void ubaInitRefuses() throws Exception {
        StandInRun.launch();
        try {
            UbaProvider.init(RuntimeEnvironment.getApplication());
            // Reached only if init returns normally.
            fail("UbaProvider.init accepted");
        } catch (SdkNotRegisteredException expected) {
            // not registered: the risk server was never reached (and no licence provisions the UBA)
        }
    }

    private String messagesReceived() throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "/v2/mobile/messages").openStream()) {
            // The \A delimiter makes the whole body one token; next() throws
            // NoSuchElementException if the body is empty.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
