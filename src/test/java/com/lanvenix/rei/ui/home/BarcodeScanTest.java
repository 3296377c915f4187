package com.lanvenix.rei.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.barcode.BarcodeActivity;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The home search box's barcode button: the scanner opens for a result, and a scanned product number opens its page. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A device with a camera, and the app allowed to use it. */
    @Before
    public void cameraAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** The product page's name line shows (part of) the given title. */
    static boolean shownIn(String title, TextView name) {
        return name.getText().length() > 0 && title.contains(name.getText());
    }

    @Test
    public void scannedProductNumberOpensItsPage() {
        HomeActivity home = StandInRun.launch();
        home.findViewById(R.id.barcodeButton).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BarcodeActivity.class.getName(), scan.intent.getComponent().getClassName());

        // the camera is a device: what the scanner hands back for a product's barcode
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", "100001").putExtra("scan_type", 0));

        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductDetailsFragment));
        assertTrue(StandInRun.idleUntil(() -> shownIn("Ridgeline Trailblaze Rain Jacket - Men's", home.findViewById(R.id.lblProductName))));
    }

    @Test
    public void scannerWithoutTheDetectorSaysSoAndCloses() {
        HomeActivity home = StandInRun.launch();
        home.findViewById(R.id.barcodeButton).performClick();
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;

        BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class, scan).setup().get();

        assertTrue(scanner.isFinishing());
        assertEquals("Barcode scanning is unavailable.", ShadowToast.getTextOfLatestToast());
    }
}
