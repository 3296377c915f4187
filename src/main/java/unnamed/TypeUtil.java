package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

/**
 * Loads font resources. A font that cannot be loaded (a placeholder font resource, or one the
 * platform cannot read) falls back to the platform's medium sans-serif.
 */
public final class TypeUtil {

    private TypeUtil() {
    }

    public static Typeface getTypeface(Context context, @FontRes int fontRes) {
        Typeface typeface = null;
        try {
            typeface = ResourcesCompat.getFont(context, fontRes);
        } catch (RuntimeException ignored) {
            // placeholder or unreadable font resource
        }
        return typeface != null ? typeface : Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    /** Same as {@link #getTypeface}. */
    public static Typeface loadFont(Context context, @FontRes int fontRes) {
        return getTypeface(context, fontRes);
    }
}
