/*
 * Static helpers for Android device, view and app-state tasks. Credit card details are serialized
 * to JSON, encrypted with a KeyStoreManager key named CC_KEY and kept in default shared
 * preferences under the same name; loading reverses this, and clearing removes both the stored
 * value and the key. Other methods convert dp to pixels, show or hide the soft keyboard, detect
 * spoken-feedback accessibility, pick a style set from the app theme's resource name, and check
 * for camera, barcode scanner, ARCore and OpenGL ES 3 support.
 */
package com.lanvenix.rei.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.hardware.Camera;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.ar.core.ArCoreApk;
import com.newrelic.com.google.gson.Gson;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.themes.ThemeableFragment;

import java.util.List;
import java.util.Objects;

import javax.crypto.SecretKey;

import unnamed.CipherAlgorithm;
import unnamed.CipherHelper;
import unnamed.CoOpStyles;
import unnamed.KeyStoreManager;
import unnamed.OutletStyles;
import unnamed.SemanticStyle;

public class AndroidUtil {

    /**
     * TALK_BACK is returned by getAccessibilityMode when a spoken-feedback service is enabled;
     * NORMAL otherwise.
     */
    public enum Mode {
        TALK_BACK,
        NORMAL
    }

    public static void saveCreditCard(CreditCardResult value) {
        if (ReiApplication.getInstance().getApplicationContext() != null) {
            Gson gson = new Gson();

            // The security code is blanked on the passed object itself before serializing, so the
            // caller's instance loses it too.
            value.setSecurityCode("");
            String toStore = gson.toJson(value);

            // The encryption key is created on first use by encryptStoredValue and reused after
            // that.
            String encrypted = encryptStoredValue(toStore, "CC_KEY");

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ReiApplication.getInstance());
            sharedPreferences.edit().putString("CC_KEY", encrypted).apply();
        }
    }

    public static void clearCreditCard() {
        Context appContext = ReiApplication.getInstance().getApplicationContext();
        if (appContext != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
            sharedPreferences.edit().remove("CC_KEY").apply();

            // Removing the key means the next save or load creates a fresh one.
            KeyStoreManager keyStoreManager = new KeyStoreManager(appContext);
            keyStoreManager.removeKey("CC_KEY");
        }
    }

    /**
     * convert dp unit to px float
     */
    public static float dipToPxFloat(Context context, float f) {
        // Returns the unrounded product; for example 4dp at density 2.75 gives 11.0px.
        float scale = context.getResources().getDisplayMetrics().density;
        return f * scale;
    }

    /**
     * convert dp int to px int
     */
    public static int dipToPx(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 3dp at density 1.5 is
        // 4.5, plus 0.5 gives 5, where plain truncation would give 4.
        return (int)(px * scale + 0.5);
    }

    private static String decryptStoredValue(String stored, String keyName) {
        Context appContext = ReiApplication.getInstance().getApplicationContext();
        String toReturn = "";

        // Empty stored text is returned as an empty string without touching the key store;
        // otherwise the key is fetched, or created if absent, before decrypting.
        if (appContext != null && !stored.isEmpty()) {
            KeyStoreManager keyStoreManager = new KeyStoreManager(appContext);
            SecretKey key = null;
            if (!keyStoreManager.containsKey(keyName)) {
                key = keyStoreManager.createAesKey(keyName, null);
            } else {
                key = keyStoreManager.getKey(keyName, null);
            }

            CipherHelper cipher = new CipherHelper(CipherAlgorithm.DEFAULT);
            toReturn = cipher.decrypt(stored, key);
        }
        return toReturn;
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = getInputMethodManager(view);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static String encryptStoredValue(String toStore, String keyName) {
        Context appContext = ReiApplication.getInstance().getApplicationContext();
        if (appContext != null) {
            KeyStoreManager keyStoreManager = new KeyStoreManager(appContext);
            SecretKey key = null;
            // Creates the AES key on first use, so saving needs no separate setup step.
            if (!keyStoreManager.containsKey(keyName)) {
                key = keyStoreManager.createAesKey(keyName, null);
            } else {
                key = keyStoreManager.getKey(keyName, null);
            }

            CipherHelper cipher = new CipherHelper(CipherAlgorithm.DEFAULT);
            String encryptedData = cipher.encrypt(toStore, key);
            String message = "Encrypted data: " + encryptedData;

            return encryptedData;

        }
        // Reached only when the application context is null.
        return "";
    }

    public static CreditCardResult loadCreditCard() {
        if (ReiApplication.getInstance().getApplicationContext() != null) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(ReiApplication.getInstance());
            // A missing preference reads as an empty string, which decryptStoredValue passes
            // straight through.
            String stored = sharedPreferences.getString("CC_KEY", "");

            String decrypted = decryptStoredValue(stored, "CC_KEY");

            Gson gson = new Gson();
            // The decrypted JSON is mapped back onto CreditCardResult; its security code is
            // whatever was stored, which saveCreditCard blanks.
            return gson.fromJson(decrypted, CreditCardResult.class);
        }
        return null;
    }

    public static Mode getAccessibilityMode(Context context) {
        Mode mode = Mode.NORMAL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Any failure while querying the accessibility manager is logged and leaves the mode
            // NORMAL.
            try {
                AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                // Only services giving spoken feedback count, so other enabled accessibility
                // services leave the mode NORMAL.
                List<AccessibilityServiceInfo> list = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
                if (list != null && !list.isEmpty()) {
                    mode = Mode.TALK_BACK;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mode;
    }

    public static InputMethodManager getInputMethodManager(View view) {
        if (view != null) {
            return (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        } else {
            return null;
        }
    }

    public static SemanticStyle getCurrentSemanticStyle(Context context) {
        // Same as getThemeStrategy; each call builds a new style object.
        return getThemeStrategy(context);
    }

    public static SemanticStyle getThemeStrategy(Context context) {
        SemanticStyle strategy;
        String themeName = getThemeName(context);

        // The theme resource's entry name is compared case-insensitively with each THEME
        // constant's string form; a name matching neither, including one left unset by a failed
        // package lookup, gets the co-op styles.
        if (themeName.equalsIgnoreCase(ThemeableFragment.THEME.CO_OP.toString().toLowerCase())) {
            strategy = new CoOpStyles();
        } else if (themeName.equalsIgnoreCase(ThemeableFragment.THEME.OUTLET.toString().toLowerCase())) {
            strategy = new OutletStyles();
        } else {
            // Fall back to the co-op styles.
            strategy = new CoOpStyles();
        }
        return strategy;
    }

    private static String getThemeName(Context context) {
        String themeName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads the theme declared on the manifest's application element, not the theme of any
            // activity.
            int themeResource = packageInfo.applicationInfo.theme;
            String name = context.getResources().getResourceEntryName(themeResource);
            themeName = name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return themeName;
    }

    public static String getAppVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An empty string is returned if the package lookup fails.
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Check to see if the device has a camera
     *
     * @param context the context
     * @return true if device has camera, false otherwise
     */
    @TargetApi(9)
    public static boolean hasCamera(final Context context) {

        // Check to see that the device has a camera. If not, nothing really to do...
        boolean hasCamera = context
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);

        // Device has a camera and
        // Android 2.3 and higher we can check for the number of cameras
        if (hasCamera && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Both the camera feature flag and a camera count above zero are required.
            hasCamera = Camera.getNumberOfCameras() > 0;
        }

        // done
        return hasCamera;
    }

    public static void hideMenuItems(Menu menu) {
        // Hides every item at the top level of the menu; submenu items are not visited.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            mi.setVisible(false);
        }
    }

    /**
     * Gets a flag to indicate if the scanner is available.
     * @return True if available, false otherwise.
     */
    public static boolean isBarcodeScannerAvailable() {
        ReiApplication application = ReiApplication.getInstance();
        try {
            BarcodeDetector detector = new BarcodeDetector.Builder(application).build();

            // The detector is built first and released after the check; with no camera the
            // short-circuit skips isOperational, and any exception, including one from building
            // the detector, yields false.
            boolean result = hasCamera(application) && detector.isOperational();
            detector.release();

            return result;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isArCoreSupported(Context context) {
        // isSupported is true for the three SUPPORTED_ states below, including when ARCore is
        // missing or too old, so callers may still need to install or update it.
        return ArCoreApk.getInstance().checkAvailability(context).isSupported();
        // Availability value codes:
        // * ArCoreApk.Availability.SUPPORTED_INSTALLED
        // * ArCoreApk.Availability.SUPPORTED_APK_TOO_OLD
        // * ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED
        // * ArCoreApk.Availability.UNKNOWN_CHECKING
        // * ArCoreApk.Availability.UNKNOWN_ERROR
        // * ArCoreApk.Availability.UNKNOWN_TIMED_OUT
        // * ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE
    }

    public static boolean supportsOpenGlEs3(Activity activity) {
        // Requires API level 24
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below API 24 this reports false whatever the device's actual GL version.
            return false;
        }

        double openGlVersion;
        try {
            ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

            // The version string is parsed as a number, for example "3.2" becomes 3.2 and passes;
            // any parse or service failure returns false.
            openGlVersion = Double.parseDouble(configurationInfo.getGlEsVersion());
        } catch (Exception e) {
            return false;
        }

        return !(openGlVersion < 3.0);
    }

    public static void tintRadioButton(AppCompatRadioButton radioButton) {
        // ColorStateList picks the first state set matching the view's state, so the unchecked set
        // uses the negated checked attribute and maps to the border color, while checked maps to
        // the highlight color.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},   // unchecked
                new int[]{android.R.attr.state_checked},  // checked
        };

        int[] colors = new int[]{
                ContextCompat.getColor(radioButton.getContext(), R.color.border_button_color),
                ContextCompat.getColor(radioButton.getContext(), R.color.highlight_color)
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        radioButton.setSupportButtonTintList(colorStateList);
    }

    public static void showKeyboard(View view) {
        // The keyboard is requested only if the view actually takes focus, and SHOW_IMPLICIT marks
        // the request as not made explicitly by the user.
        if (view.requestFocus()) {
            InputMethodManager service = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (service != null) {
                service.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public static void vibrate(Context context) {
        // Vibrates once for 150 ms; API 26 and up uses a one-shot VibrationEffect at default
        // amplitude, older versions the deprecated millisecond call.
        final int VIBRATE_MILLIS = 150;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Throws NullPointerException if the device exposes no vibrator service.
            Objects.requireNonNull(v);

            v.vibrate(VibrationEffect.createOneShot(VIBRATE_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            Objects.requireNonNull(v);

            //noinspection deprecation
            v.vibrate(VIBRATE_MILLIS);
        }
    }
}
