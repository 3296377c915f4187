/*
 * Launches the app against the server started once for the class, then waits until two
 * server-provided texts are on screen. It prints every text, renders the decor view into a
 * 1080x1920 PNG under target/, and asserts the fragment, texts and action bar title. NATIVE
 * graphics mode makes draw produce real pixels.
 */
package com.lanvenix.rei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.home.HomeFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The README's start command: the stand-in server, then the app from its launcher; prints the texts
 * on screen, writes a PNG screenshot under target/ and checks that the home content the server
 * answered is on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherShowsTheHomeContentOfTheServer() throws Exception {
        HomeActivity activity = StandInRun.launch();
        View root = activity.getWindow().getDecorView();

        // Both waits are kept as booleans rather than asserted at once, so the texts and the
        // screenshot are still produced when one fails; each gives up after 15 s.
        boolean promos = StandInRun.idleUntil(() -> String.join("\n", StandInRun.texts(root)).contains("Deal of the day"));
        // matches needs the whole text to fit, for example "12 deals on now, up to 40% off.", not
        // just contain it.
        boolean banner = StandInRun.idleUntil(() -> StandInRun.texts(root).stream().anyMatch(t -> t.matches("\\d+ deals on now, up to \\d+% off\\.")));
        List<String> texts = StandInRun.texts(root);
        System.out.println("--- texts on the start screen ---\n" + String.join("\n", texts));

        // Measures and lays out the whole tree at the bitmap's size, so every view has its final
        // bounds before draw paints into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        // Creates target/ when it does not exist; the result is ignored because the folder may
        // already be there.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());

        assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
        assertTrue("the server's promos are on the home screen", promos);
        assertTrue("the deals banner shows at start", banner);
        // the action bar names the app, not a tab that is not shown
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
    }
}
