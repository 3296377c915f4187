// Stand-in for the device-risk SDK's helpers (the SDK is not served by any registry here).
package com.belnevio;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MMEUtilities {
    private MMEUtilities() {
    }

    /** The server keys file from the app's assets; null when the app ships none. */
    public static String readServerKeysMessage(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
