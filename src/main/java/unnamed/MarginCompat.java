/*
 * Reads and writes the start and end margins of MarginLayoutParams across API levels. From API 17
 * it uses the platform's relative-margin methods. Below that it maps start to left and end to
 * right, as for a left-to-right layout.
 */
package unnamed;

import android.os.Build;
import android.view.ViewGroup;

/**
 * Helper for accessing features in {@link ViewGroup.MarginLayoutParams} in a backwards compatible fashion.
 */
@SuppressWarnings("JavadocReference")
public final class MarginCompat {
	public static void resolveMarginDirection(ViewGroup.MarginLayoutParams marginLayoutParams, int layoutDirection) {
		// Below API 17 there is no layout direction to resolve, so the call does nothing.
		if (Build.VERSION.SDK_INT >= 17) {
			marginLayoutParams.resolveLayoutDirection(layoutDirection);
		}
	}
	
	public static int getMarginEnd(ViewGroup.MarginLayoutParams marginLayoutParams) {
		if (Build.VERSION.SDK_INT >= 17) {
			return marginLayoutParams.getMarginEnd();
		} else {
			return marginLayoutParams.rightMargin;
		}
	}
	
	public static int getMarginStart(ViewGroup.MarginLayoutParams marginLayoutParams) {
		if (Build.VERSION.SDK_INT >= 17) {
			return marginLayoutParams.getMarginStart();
		} else {
			return marginLayoutParams.leftMargin;
		}
	}
	
	public static void setMarginEnd(ViewGroup.MarginLayoutParams marginLayoutParams, int marginEnd) {
		if (Build.VERSION.SDK_INT >= 17) {
			marginLayoutParams.setMarginEnd(marginEnd);
		} else {
			marginLayoutParams.rightMargin = marginEnd;
		}
	}
	
	public static void setMarginStart(ViewGroup.MarginLayoutParams marginLayoutParams, int marginStart) {
		if (Build.VERSION.SDK_INT >= 17) {
			marginLayoutParams.setMarginStart(marginStart);
		}
		else {
			// For example, setMarginStart(p, 8) on API 16 sets leftMargin to 8.
			marginLayoutParams.leftMargin = marginStart;
		}
	}
	
}
