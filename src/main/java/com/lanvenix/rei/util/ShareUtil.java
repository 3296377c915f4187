/*
 * Sends plain text through an ACTION_SEND intent wrapped in a chooser with no title, so the user
 * picks the app that receives it.
 */
package com.lanvenix.rei.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands a text to the system's share sheet.
 */
public final class ShareUtil {

    private ShareUtil() {
    }

    public static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
