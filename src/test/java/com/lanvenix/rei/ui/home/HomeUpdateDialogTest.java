package com.lanvenix.rei.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanvenix.rei.StandInRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.server.StandInServer;

/**
 * The update dialog HomeActivity shows at its start when the web API's access check (GET /access) answers BLOCKED,
 * as the stand-in does for a signed-in account locked meanwhile; "Update now" opens the app's store page. When it
 * answers DEPRECATED (the stand-in's settings list the access check's version deprecated), the optional one.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)   // the deprecated-version test restarts the stand-in on other data: it runs last
public class HomeUpdateDialogTest {
    /**
     * Reassigned by the deprecated-version test, so it holds the restarted server by the time
     * stopServer runs.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
        server.addAccount("lee@example.com", "secret12", "Lee", "Hart");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A wrong-password sign-in from another device. */
    private static void failedSignInElsewhere() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiBaseUrl() + "/user/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"email\":\"lee@example.com\",\"password\":\"wrong999\"}".getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and waits for the answer; the code itself is
        // not needed.
        c.getResponseCode();
        c.disconnect();
    }

    @Test
    public void blockedAccessShowsTheForcedUpdateDialogWhoseButtonOpensTheStore() throws Exception {
        StandInRun.signIn(StandInRun.launch(), "lee@example.com", "secret12");
        // Five failed attempts from elsewhere, after which the access check is expected to answer
        // BLOCKED for this signed-in account.
        for (int i = 0; i < 5; i++) failedSignInElsewhere();

        // A fresh launch runs the access check again, now against the locked account.
        HomeActivity home = StandInRun.launch();
        assertTrue(StandInRun.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Dialog") != null));
        // The extra idle after the tagged fragment appears lets its dialog be created and shown
        // before getDialog is read.
        StandInRun.idle();
        DialogFragment update = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Dialog");
        AlertDialog dialog = (AlertDialog) update.getDialog();
        assertEquals("Update the app to get the latest features.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A forced update cannot be dismissed with back or by touching outside the dialog.
        assertFalse(update.isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Robolectric records the started intent instead of launching it, so the store URI built
        // from the app's own package name can be read back.
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * Waits for the fragment tagged "Dialog", idles once so its dialog exists, and returns that
     * dialog.
     */
    private static AlertDialog updateDialog(HomeActivity home) {
        assertTrue(StandInRun.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Dialog") != null));
        StandInRun.idle();
        return (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog();
    }

    @Test
    public void deprecatedVersionShowsTheOptionalUpdateDialogNotNowStaysUpdateNowOpensTheStore() throws Exception {
        Path data = Files.createTempDirectory("standin-data");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/server/data"))) {
            for (Path f : files) Files.copy(f, data.resolve(f.getFileName().toString()));
        }
        Path settings = data.resolve("settings.json");
        // This is a literal text replacement, so it only takes effect when the file contains
        // "deprecatedVersions": [] with exactly that spacing; the list then names version 1.
        Files.write(settings, new String(Files.readAllBytes(settings), StandardCharsets.UTF_8)
                .replace("\"deprecatedVersions\": []", "\"deprecatedVersions\": [1]").getBytes(StandardCharsets.UTF_8));
        int port = server.port();   // the app keeps the API host of its first start
        server.stop();
        // The new server keeps the old port and serves the modified copy, and the static field is
        // updated so stopServer stops this instance.
        server = StandInServer.start(port, data);

        HomeActivity home = StandInRun.launch();
        AlertDialog dialog = updateDialog(home);
        // The optional dialog has a negative button labeled "Not now", which the forced dialog did
        // not need.
        assertEquals("Not now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandInRun.idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("Dialog"));
        // "Not now" only dismisses the dialog: no fragment remains and no store intent is started.
        assertNull(shadowOf(home).getNextStartedActivity());

        // A second launch shows the optional dialog again, so declining it once does not suppress
        // it on the next start.
        HomeActivity again = StandInRun.launch();
        updateDialog(again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRun.idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("Dialog"));
        assertEquals("market://details?id=" + again.getPackageName(), shadowOf(again).getNextStartedActivity().getDataString());
    }
}
