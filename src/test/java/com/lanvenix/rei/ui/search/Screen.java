package com.lanvenix.rei.ui.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.StandInRun;

/** Test support for the search screens: finds a shown view by its text and taps it as a user does. */
final class Screen {
    private Screen() {}

    /** The first shown text view whose text (or description) is the given one, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if ((root instanceof TextView && text.contentEquals(((TextView) root).getText()))
                || text.contentEquals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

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

    /** Waits until the text is on screen, then clicks it (or the nearest parent that takes clicks). */
    static void tap(View root, String text) {
        if (!StandInRun.idleUntil(() -> find(root, text) != null)) throw new AssertionError("not on screen: " + text + " in " + StandInRun.texts(root) + " " + fragments(root));
        View view = find(root, text);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) throw new AssertionError(text + " is not shown with a size");
        while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        StandInRun.idle();
    }
}
