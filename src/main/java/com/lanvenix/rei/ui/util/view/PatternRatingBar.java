/*
 * A RatingBar that tints its progress drawable with a color resource, taken either from the
 * current theme strategy or passed in directly. It also reports a string-resource accessibility
 * class name and a content description built from the rating and the star count.
 */
package com.lanvenix.rei.ui.util.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.RatingBar;

import androidx.core.content.ContextCompat;

import com.lanvenix.rei.R;
import com.lanvenix.rei.util.AndroidUtil;

import unnamed.SemanticStyle;

public class PatternRatingBar extends RatingBar {
    public PatternRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyCurrentColorScheme() {
        applyColorScheme(AndroidUtil.getThemeStrategy(getContext()));
    }

    public void applyColorScheme(SemanticStyle semanticStyle) {
        // SRC_ATOP keeps the drawable's shape and alpha and replaces its color.
        getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), semanticStyle.getRatingColorRes()), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setRating(float rating) {
        super.setRating(rating);
        // The drawable level runs from 0 to 10000 in proportion to the rating. For example, 3 of 5
        // stars gives 6000.
        getProgressDrawable().setLevel((int) (10000 * (rating / getNumStars())));
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return getResources().getString(R.string.review_control_acessibility_class_name);
    }

    @Override
    public CharSequence getContentDescription() {
        // The current rating and the number of stars are formatted into the description string.
        return getResources().getString(R.string.rating_content_description, getRating(), getNumStars());
    }

    public void setColor(int colorResId) {
        getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), colorResId), PorterDuff.Mode.SRC_ATOP);
    }
}
