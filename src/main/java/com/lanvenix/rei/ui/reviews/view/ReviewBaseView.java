/*
 * Base for one review-form field: a vertical layout whose subclasses inflate the child views, with
 * a title, error line, error icon and checkmark they all share. setField must run before
 * getFieldId, since it stores the field the id is read from. showError, hideError and
 * showCheckmark switch the feedback visuals on and off.
 */
package com.lanvenix.rei.ui.reviews.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.valrivio.mobile.model.reviews.ReviewField;
import com.lanvenix.rei.R;
import com.lanvenix.rei.util.ViewUtils;

public abstract class ReviewBaseView extends LinearLayout {

    protected ReviewField reviewField;

    @Bind(R.id.review_field_name) TextView mTitle;
    @Bind(R.id.review_field_error) TextView mErrorText;
    @Bind(R.id.review_field_check) ImageView mCheckImage;
    @Bind(R.id.review_field_error_image) ImageView mErrorImage;

    public ReviewBaseView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ReviewBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Only this view's own state is saved and restored and child views are skipped, so subclasses
     * keep what they need in their own saved state, as ReviewRadioView does.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        super.dispatchFreezeSelfOnly(container);
    }

    public void setField(ReviewField field) {
        this.reviewField = field;

        // A required field gets a trailing marker, so the label "Fit" shows as "Fit *".
        if (field.isRequired()) {
            String label = field.getDisplayLabel() + " *";
            mTitle.setText(label);
        } else {
            mTitle.setText(field.getDisplayLabel());
        }
    }

    public void showRequiredError() {
        showError(getResources().getString(R.string.required_error));
    }

    public void showError(String error) {
        mErrorText.setText(error);
        mErrorText.setVisibility(VISIBLE);
        mErrorImage.animate().alpha(1.0f).setDuration(100);
        ViewUtils.setBackgroundTint(this, R.color.error);
    }

    public void hideError() {
        mErrorText.setVisibility(GONE);
        ViewUtils.clearBackground(this);
        mErrorImage.setAlpha(0);
    }

    public void showCheckmark() {
        // Fades in only from fully hidden, so a repeated call while the checkmark is visible does
        // not restart the 100 ms animation.
        if (mCheckImage.getAlpha() == 0) {
            mCheckImage.animate().alpha(1.0f).setDuration(100);
        }
    }

    public String getFieldId() {
        return reviewField.getId();
    }
}
