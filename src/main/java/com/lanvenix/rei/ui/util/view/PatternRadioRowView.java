/*
 * A pattern row whose checked state is the visibility of a check image: VISIBLE means checked and
 * GONE means unchecked. The image is tinted with the theme strategy's checked color when the row
 * is created. The initial state comes from index 0 of the PatternCheckableRowView styleable, and a
 * row click is forwarded to the image.
 */
package com.lanvenix.rei.ui.util.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.util.AndroidUtil;

import androidx.core.widget.ImageViewCompat;

public class PatternRadioRowView extends PatternRowView implements View.OnClickListener, Checkable {
    @Bind(R.id.imgChecked)
    ImageView imgChecked;

    public PatternRadioRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        ButterKnife.bind(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PatternCheckableRowView, 0, 0);
        boolean patternCheckboxChecked = typedArray.getBoolean(0, false);
        typedArray.recycle();
        // The tint color comes from the theme strategy of this context, so it follows the active
        // theme at construction time only.
        ImageViewCompat.setImageTintList(imgChecked, ColorStateList.valueOf(ContextCompat.getColor(context
                , AndroidUtil.getThemeStrategy(context).getCheckedColorRes())));

        setChecked(patternCheckboxChecked);
        setCheckVisible(patternCheckboxChecked);
        setOnClickListener(this);
    }

    private void setCheckVisible(boolean isChecked) {
        imgChecked.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void inflateControlStub(final ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.include_pattern_row_radio);
        viewStub.inflate();
    }

    @Override
    public boolean isChecked() {
        // State lives only in the image's visibility, so any other code that hides the image also
        // makes the row read as unchecked.
        return imgChecked.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckVisible(checked);
    }

    @Override
    public void toggle() {
        setCheckVisible(imgChecked.getVisibility() != View.VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // imgChecked is null until initView binds it, so a call before then changes only the row
        // itself.
        if (imgChecked != null)
            imgChecked.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        imgChecked.performClick();
    }
}
