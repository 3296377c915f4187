/*
 * A yes/no review field built on the base field view: it inflates a radio group layout into
 * itself, tags the two buttons with true and false, and passes selection changes to one outside
 * listener after showing the checkmark and hiding any error. Because the base view skips its
 * children's state, this view keeps both buttons' checked flags, the title text and whether the
 * checkmark was fully shown in its own SavedState and reapplies them on restore.
 */
package com.lanvenix.rei.ui.reviews.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.reviews.ReviewField;
import com.lanvenix.rei.R;

public class ReviewRadioView extends ReviewBaseView implements RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.review_field_radio_group) RadioGroup mRadioGroup;
    @Bind(R.id.review_field_a) RadioButton mYesButton;
    @Bind(R.id.review_field_b) RadioButton mNoButton;

    private OnCheckedChangeListener checkedChangeListener;
    /**
     * True only while setField clears the selection, so onCheckedChanged ignores that reset.
     */
    private boolean mClearingCheck;

    public ReviewRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.include_review_radio_button, this);
        ButterKnife.bind(this);

        // The title comes from the string at index 2 of the styled attributes; the array is
        // recycled right after reading.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.reviewViewAttrs, 0 /* defStyleAttr */, 0 /* defStyleRes */);
        String field = ta.getString(2);
        ta.recycle();

        mTitle.setText(field);
    }

    public ReviewRadioView(Context context) {
        super(context);

        inflate(context, R.layout.include_review_radio_button, this);
        ButterKnife.bind(this);
    }

    @Override
    public void setField(ReviewField field) {
        super.setField(field);
        // The tags carry the answer values: true on the yes button, false on the no button.
        mYesButton.setTag(true);
        mNoButton.setTag(false);

        // Without the flag, resetting the selection would reach onCheckedChanged, showing a
        // checkmark and notifying the listener as if the user had answered.
        mClearingCheck = true;
        mRadioGroup.clearCheck();
        mClearingCheck = false;
    }

    public void setCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
        // This view, not the caller's listener, is registered on the group, so each change passes
        // through onCheckedChanged first.
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    public boolean isYesChecked() {
        return mYesButton.isChecked();
    }

    public void clearCheckedChangeListener() {
        // Only the group's registration is removed; the stored listener is kept, and
        // setCheckedChangeListener registers this view again.
        mRadioGroup.setOnCheckedChangeListener(null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mClearingCheck) {
            return;
        }
        showCheckmark();
        hideError();
        checkedChangeListener.onCheckedChanged(group, checkedId);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);

        savedState.yesChecked = mYesButton.isChecked();
        savedState.noChecked = mNoButton.isChecked();
        savedState.text = mTitle.getText().toString();
        // Counts as visible only when fully faded in, so a checkmark still mid-animation is saved
        // as hidden.
        savedState.checkVisible = mCheckImage.getAlpha() == 1.0f;

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());

        mYesButton.setChecked(savedState.yesChecked);
        mNoButton.setChecked(savedState.noChecked);
        mTitle.setText(savedState.text);

        if (savedState.checkVisible) {
            showCheckmark();
        }
    }

    /**
     * The parcel order is yes flag, no flag, title text, checkmark flag, with each flag written as
     * 1 or 0; the reading constructor must follow the order writeToParcel uses.
     */
    static class SavedState extends BaseSavedState {
        boolean yesChecked;
        boolean noChecked;
        String text;
        boolean checkVisible;

        public SavedState(Parcel source) {
            super(source);
            this.yesChecked = source.readInt() == 1;
            this.noChecked = source.readInt() == 1;
            this.text = source.readString();
            this.checkVisible = source.readInt() == 1;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.yesChecked ? 1 : 0);
            out.writeInt(this.noChecked ? 1 : 0);
            out.writeString(this.text);
            out.writeInt(this.checkVisible ? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
