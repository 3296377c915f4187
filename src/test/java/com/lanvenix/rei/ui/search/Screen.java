package com.lanvenix.rei.ui.search;

import android.view.View;
import android.view.ViewGroup;

/** Test support for the search screens: the first shown view of a type, where a view sits, and the fragments shown. */
final class Screen {
    private Screen() {}

    /** The first shown view of the given type under root, or null. */
    static <T extends View> T first(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view's top and bottom on screen. */
    static int[] span(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[1], at[1] + view.getHeight()};
    }

    /** The fragments of the screen's activity with their state, for failure messages. */
    static String fragments(View root) {
        StringBuilder out = new StringBuilder();
        android.content.Context c = root.findViewById(android.R.id.content).getContext();
        while (!(c instanceof androidx.fragment.app.FragmentActivity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
        if (!(c instanceof androidx.fragment.app.FragmentActivity)) return "";
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) c).getSupportFragmentManager().getFragments()) {
            out.append(f.getClass().getSimpleName()).append(f.isDetached() ? " detached" : "").append(f.isHidden() ? " hidden" : "")
                    .append(f.getView() == null ? " noview" : f.getView().isShown() ? " shown" : " notshown").append("; ");
        }
        return out.toString();
    }
}
