/*
 * Runs the barcode scan under Robolectric. The home screen's barcode button starts BarcodeActivity
 * for a result; the test builds that activity from the same intent, feeds its camera one frame
 * drawn from a code, and passes the scanner's result back to home by hand. A product code must
 * lead to ProductDetailsFragment showing the product's name, while a code that is no product
 * number must cancel the scan with a toast. One StandInServer started for the whole class answers
 * the lookup, and each test first allows the camera.
 */
package com.lanvenix.rei.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.barcode.BarcodeActivity;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.util.BarcodeBitmapFactory;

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

/** The home search box's barcode button: the scanner decodes the camera's frame, and a product's barcode opens its page. */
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
        // Permission, the camera feature and a camera entry are all set, so the scanner gets past
        // any check it makes before opening the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Adds camera 0 with default info, because Robolectric otherwise reports no cameras at
        // all.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** The product page's name line shows (part of) the given title. */
    static boolean shownIn(String title, TextView name) {
        // The name may be cut short, so any part of title is accepted; an empty name is part of
        // every title, hence the length check.
        return name.getText().length() > 0 && title.contains(name.getText());
    }

    /** The camera is a device: its preview surface comes up, and the next frame it delivers shows this barcode. */
    static void showToCamera(BarcodeActivity scanner, String code, BarcodeFormat format) {
        // The first child of the preview container is the SurfaceView the camera draws into.
        SurfaceView surface = (SurfaceView) ((ViewGroup) scanner.findViewById(R.id.preview)).getChildAt(0);
        // No real surface comes up here, so each registered callback is told the surface was
        // created.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The frame shows the code drawn in the given format by BarcodeBitmapFactory, so decoding
        // it must give the same code back.
        CameraSource.deliverFrame(new Frame.Builder().setBitmap(BarcodeBitmapFactory.Companion.generateBarcodeBitmap(code, format)).build());
    }

    @Test
    public void scannedBarcodeOpensItsProductPage() {
        HomeActivity home = StandInRun.launch();
        home.findViewById(R.id.barcodeButton).performClick();
        // The button starts the scanner for a result, and the started intent is captured here
        // rather than run.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BarcodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Built from the captured intent, so the scanner gets the same extras it would get on a
        // device.
        BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class, scan.intent).setup().get();

        showToCamera(scanner, "001000010204", BarcodeFormat.UPC_A); // the stand-in catalogue's UPC of 100001, 2nd colour, 4th size

        assertTrue(scanner.isFinishing());
        // Robolectric does not deliver the result by itself, so the scanner's code and intent are
        // handed to home here.
        shadowOf(home).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductDetailsFragment));
        // The name appears only after the product lookup, so the check is polled.
        assertTrue(StandInRun.idleUntil(() -> shownIn("Ridgeline Trailblaze Rain Jacket - Men's", home.findViewById(R.id.lblProductName))));
    }

    @Test
    public void barcodeThatIsNoProductNumberIsRefused() {
        HomeActivity home = StandInRun.launch();
        home.findViewById(R.id.barcodeButton).performClick();
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class, scan).setup().get();

        // A QR code holding plain words cannot be a product number.
        showToCamera(scanner, "trail map", BarcodeFormat.QR_CODE);

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertEquals("That barcode is not a product we know.", ShadowToast.getTextOfLatestToast());
    }
}
