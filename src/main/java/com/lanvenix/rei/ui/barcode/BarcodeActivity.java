/*
 * Runs a full-screen barcode scanner and hands the first acceptable code back to the caller as an
 * activity result. Static launchers put a scan type in the intent: 0 from an activity, 1 for
 * products, 2 for gift cards. They warn only the first time that the device lacks a camera, and
 * they start the scanner with request code 5555. onCreate reads the scan type and builds a Play
 * Services detector and camera source. onResume starts the camera through CameraPreviewView when
 * the camera permission is held, and onPause stops it. Each detection is validated on the UI
 * thread by scan type, and a valid code returns with RESULT_OK in the "code" and "scan_type"
 * extras.
 */
package com.lanvenix.rei.ui.barcode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Display;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.ui.BaseActivity;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.PermissionUtil;
import com.lanvenix.uberutils.persistence.SharedPreferencesCompat;

import java.io.IOException;
import java.util.Map;

import unnamed.AbstractNamedEvent;

public class BarcodeActivity extends BaseActivity {
    @Bind(R.id.preview) CameraPreviewView mPreview;
    /**
     * Built in setupBarcodeDetector. It is released and nulled if attaching it to the preview
     * fails, and otherwise released in onDestroy.
     */
    private CameraSource cameraSource;
    /**
     * Comes from the "scan_type" extra and is -1 if that is absent. Only 2 routes detections to
     * gift card handling; every other value is treated as a product scan.
     */
    private int scanType;
    /**
     * Created once in onCreate, so repeated invalid scans reuse the same Toast objects.
     */
    private Toast giftcardInvalidToast;
    private Toast productInvalidToast;

    /**
     * Builds a detector with the builder's default formats and attaches a processor that forwards
     * every detected barcode. It then builds a back-facing autofocus camera source at 10 fps.
     */
    private void setupBarcodeDetector() {
        Context context = this.getApplicationContext();

        BarcodeDetector detector =
                new BarcodeDetector.Builder(context)
                        .build();

        detector.setProcessor(
                new Detector.Processor<Barcode>() {
                    @Override
                    public void release() {
                    }
                    @Override
                    public void receiveDetections(Detector.Detections<Barcode> detections) {
                        if (detections == null)
                            return;

                        if (detections.getDetectedItems().size() == 0) {
                            return;
                        }
                        SparseArray<Barcode> items = detections.getDetectedItems();

                        // Each barcode in a frame gets its own UI-thread task, so several codes in
                        // one frame may each try to return a result or show a toast.
                        for (int i = 0; i < items.size(); ++i) {
                            final Barcode barcode = items.get(items.keyAt(i));
                            if (scanType != 2) {
                                // The handlers show Toasts and call finish(), so they are posted
                                // to the UI thread instead of running on the detector's thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        handleProductCode(barcode.rawValue);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        handleGiftcardCode(barcode.rawValue);
                                    }
                                });
                            }

                        }
                    }
                });

        // When the detector is not operational the user is told and finish() is called; execution
        // still continues and builds the camera source below.
        if (!detector.isOperational()) {
            Toast.makeText(getApplicationContext(), "Barcode scanning is unavailable.", Toast.LENGTH_SHORT).show();
            finish();
        }

        // The display's pixel size is passed as the requested preview size.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        cameraSource = new CameraSource
                .Builder(getApplicationContext(), detector)
                .setFacing(android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(point.x, point.y)
                .setRequestedFps(10.0f)
                .setAutoFocusEnabled(true)
                .build();
    }

    /**
     * Sends the raw scanned code, not an extracted part, along with the scan type, then closes the
     * scanner.
     */
    private void returnResult(String code) {
        Intent data = new Intent();
        data.putExtra("code", code);
        data.putExtra("scan_type", scanType);
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    private void handleGiftcardCode(String code) {
        // validate giftcard here using reg ex
        if (code.matches("[0-9A-Za-z]{8,}")) {
            returnResult(code);
        } else {
            giftcardInvalidToast.show();
        }
    }

    private void handleProductCode(final String code) {
        // validate product here
        String productCode = extractProductCode(code);

        // The extracted code must be all digits and at least 6 long. For example,
        // "1234567890123456" yields "1234567890" and passes, but the full original code is what
        // gets returned. On failure the toast shows and the scanner closes, unlike the gift card
        // path.
        if (productCode.length() >= 6 && productCode.matches("\\d+")) {
            // Records the extracted product number, not the raw code, as the event property before
            // the result is returned.
            AnalyticsTracker.track(new AbstractNamedEvent("barcode scan") {
                @Override
                protected void addContextData(Map<String, String> eventProperties) {
                    super.addContextData(eventProperties);
                    eventProperties.put("rei.barcodeScanProduct", productCode);
                }
            });
            returnResult(code);
        } else {
            productInvalidToast.show();
            finish();
        }
    }

    // Pulls the product number out of the known barcode formats; other codes are returned unchanged.
    private static String extractProductCode(String code) {
        // 2 + 6 + 4 + 6 = 18 characters. "50123456ABCD654321" yields characters 2 to 7, which are
        // "123456".
        if (code.matches("50\\d{6}[A-Z]{4}\\d{6}")) {
            return code.substring(2,8);
        } else if (code.matches("51\\d{10}\\d{6}")) {
            return code.substring(2,12);
        } else if (code.matches("\\d{10}\\d{6}")) {
            return code.substring(0, 10);
        } else {
            return code;
        }
    }

    /**
     * Shows Play Services' error dialog when the services are unavailable, but goes on anyway. It
     * then hands the source to the preview, which starts it once its surface exists.
     */
    @SuppressWarnings("MissingPermission")
    private void startCamera() {
        // Check for the latest Google Play Services
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());

        if (code != ConnectionResult.SUCCESS) {
            // Google Play Services is missing or out of date.  Show a dialog.
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001);
            dlg.show();
        }

        if (cameraSource != null) {
            // On IOException the source is released and nulled, so onDestroy will not release it a
            // second time, and the scanner closes.
            try {
                mPreview.setCameraSource(cameraSource);
            } catch (IOException e) {
                cameraSource.release();
                cameraSource = null;

                Toast.makeText(getApplicationContext(), "Barcode scanning is unavailable.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    /**
     * Scan type 0 is handled as a product scan. The result comes back to from's onActivityResult
     * with request code 5555.
     */
    public static void startScanFromActivity(Activity from) {
        launchScanner(from, 0);
    }

    /**
     * Shows the alert only when the device has no camera and the "insufficient_alert" flag in the
     * "barcode_scanner" preferences is still false. The flag is set before the dialog appears, so
     * later launches go straight to the scanner. The dialog's OK button still starts the scanner.
     */
    private static void launchScanner(final Activity from, int scanType) {
        final Intent scannerIntent = new Intent(ReiApplication.getInstance(), BarcodeActivity.class);

        scannerIntent.putExtra("scan_type", scanType);

        boolean hasCamera = AndroidUtil.hasCamera(from);
        boolean hasAlerted = from.getSharedPreferences("barcode_scanner", MODE_PRIVATE).getBoolean("insufficient_alert", false);

        if (!hasCamera && !hasAlerted) {
            SharedPreferences.Editor editor = from.getSharedPreferences("barcode_scanner", MODE_PRIVATE).edit();
            editor.putBoolean("insufficient_alert", true);
            SharedPreferencesCompat.apply(editor);

            AlertDialog.Builder builder = new AlertDialog.Builder(from);
            builder.setMessage(R.string.insufficientCameraMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            from.startActivityForResult(scannerIntent, 5555);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } else {

            from.startActivityForResult(scannerIntent, 5555);
        }
    }

    /**
     * Same flow as launchScanner, but the start goes through the fragment so that the fragment
     * receives the result. The fragment's activity supplies the preferences and the dialog, so the
     * fragment must be attached.
     */
    private static void launchScannerFromFragment(final Fragment from, int scanType) {
        Activity context = from.getActivity();

        final Intent scannerIntent = new Intent(ReiApplication.getInstance(), BarcodeActivity.class);
        scannerIntent.putExtra("scan_type", scanType);

        boolean hasCamera = AndroidUtil.hasCamera(context);
        boolean hasAlerted = context.getSharedPreferences("barcode_scanner", MODE_PRIVATE).getBoolean("insufficient_alert", false);

        if (!hasCamera && !hasAlerted) {
            SharedPreferences.Editor editor = context.getSharedPreferences("barcode_scanner", MODE_PRIVATE).edit();
            editor.putBoolean("insufficient_alert", true);
            SharedPreferencesCompat.apply(editor);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.insufficientCameraMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            from.startActivityForResult(scannerIntent, 5555);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } else {

            from.startActivityForResult(scannerIntent, 5555);
        }
    }

    /**
     * Scan type 2 routes detections to the gift card check.
     */
    public static void startGiftcardScan(Fragment from) {
        launchScannerFromFragment(from, 2);
    }

    /**
     * Scan type 1 routes detections to the product check.
     */
    public static void startProductScan(Fragment from) {
        launchScannerFromFragment(from, 1);
    }

    /**
     * scanType and the toasts are set here before any detection can arrive, because the camera
     * only starts in onResume.
     */
    @Override
    @SuppressLint("ShowToast")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.newrelic.agent.android.NewRelic.setInteractionName("Display " + getClass().getSimpleName());

        ButterKnife.bind(this);

        giftcardInvalidToast = Toast.makeText(this, R.string.invalidGiftcardBarcode, Toast.LENGTH_SHORT);
        // Built on the application context; the product path calls finish() right after showing
        // it.
        productInvalidToast = Toast.makeText(ReiApplication.getInstance(), R.string.invalidProductBarode, Toast.LENGTH_SHORT);

        scanType = getIntent().getIntExtra("scan_type", -1);
        
        setupBarcodeDetector();
    }

    /**
     * Releases the source unless startCamera already released and nulled it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    /**
     * Stops the camera but keeps the source so onResume can attach it again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        mPreview.stopCamera();
    }

    /**
     * Without the camera permission the scanner closes with no result. The check runs on every
     * resume, so a permission revoked while paused also closes it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (PermissionUtil.lacksPermission(this, Manifest.permission.CAMERA)) {
            finish();
        } else {
            startCamera();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_barcode;
    }
}
