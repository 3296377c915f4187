/*
 * Static helpers that read a text file from the app's assets and hash text with SHA-256 into
 * lower-case hex. They also ask Android whether a permission is granted and whether GPS and Wi-Fi
 * are on. No helper keeps state, and each takes its Context from the caller.
 */
package com.belnevio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The device-risk SDK's helpers. */
public final class MMEUtilities {
    private MMEUtilities() {
    }

    /** The server keys file from the app's assets; null when the app ships none. */
    public static String readServerKeysMessage(Context context, String fileName) {
        // Any IOException, from a missing asset or a failed read, ends in null rather than a
        // thrown error.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decodes the bytes as UTF-8 only after all are read, so a character split across two
            // reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** The SHA-256 of the text's UTF-8 bytes, in lower-case hex. */
    public static String stringToSHA256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Gives two hex digits per byte, so the 32-byte digest yields 64 characters, and
                // the byte -1 formats as ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must offer SHA-256, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isPermissionEnabled(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
