package com.lanvenix.rei.ui.util;

import android.graphics.drawable.Drawable;

/** Draws the given divider between the rows of a list (see {@link ItemDividerDecoration}). */
public class ListDividerDecoration extends ItemDividerDecoration {

    public ListDividerDecoration(Drawable divider, int orientation) {
        super(divider, orientation);
    }
}
