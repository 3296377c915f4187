/*
 * Shows toasts through the application instance, so callers need no Activity. Each helper creates
 * and shows a new toast with a short or long duration.
 */
package com.lanvenix.rei.util;

import android.widget.Toast;

import com.lanvenix.rei.ReiApplication;

public final class ToastUtils {
	

	public static void showToast(CharSequence message, int duration) {
		Toast toast = Toast.makeText(ReiApplication.getInstance(), 
				message,
				duration);
		
		toast.show();
	}
	
	public static void showLongToast(CharSequence message) {
		showToast(message, Toast.LENGTH_LONG);
	}
	
	/**
	 * Resolves the resource id through StringUtils.getString2 and shows the result as a short
	 * toast.
	 */
	public static void showToastResource(int messageId) {
		CharSequence message = StringUtils.getString2(messageId);
		showShortToast(message);
	}

	public static void showShortToast(CharSequence message) {
		showToast(message, Toast.LENGTH_SHORT);
	}


}
