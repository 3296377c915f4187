package com.lanvenix.rei.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.apache.commons.lang3.StringUtils;

/**
 * Opens the phone dialer.
 */
public final class PhoneDialer {

    /**
     * Opens the dialer for the given uri. Returns false if no app can handle it.
     */
    public static boolean startDialer(Context context, Uri uri) {
        // ACTION_DIAL only pre-fills the dialer; the user still places the call.
        Intent dialerIntent = new Intent(Intent.ACTION_DIAL, uri);
        // NEW_TASK allows starting from a non-Activity context.
        dialerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(dialerIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            // No app available to handle the dial intent.
            return false;
        }
    }

    public static boolean dialPhoneNumber(Context context, String phoneNumber) {
        // A null or empty number returns false without starting anything.
        if (StringUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // All whitespace is removed, so "0 12 34" becomes "01234".
        String cropNumber = phoneNumber.replaceAll("\\s", "");
        Uri uri = Uri.fromParts("tel", cropNumber, null);
        return startDialer(context, uri);
    }

}
