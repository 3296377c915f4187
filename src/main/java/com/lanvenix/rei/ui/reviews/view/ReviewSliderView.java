/*
 * A review form field where the user picks a rating on a MaterialSliderView and sees the matching
 * text from ratingLevels beneath it. Each constructor inflates the layout and binds the views. The
 * XML constructor also reads the title, the range, the starting value, optional custom level texts
 * and an optional min/max legend. Slider moves reach onPositionChanged only after
 * setOnPositionChangeListener has registered this view. That method clears the error, shows the
 * label and checkmark, and forwards the move. SavedState carries the value, the title, whether the
 * user chose, and checkmark visibility across recreation.
 */
package com.lanvenix.rei.ui.reviews.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.reviews.ReviewField;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.MaterialSliderView;

public class ReviewSliderView extends ReviewBaseView implements MaterialSliderView.OnPositionChangeListener
{
    @Bind(R.id.review_field_slider) MaterialSliderView mSlider;
    @Bind(R.id.review_field_slider_label) TextView mSliderLabel;
    @Bind(R.id.review_field_slider_placeholder) TextView mLabelPlaceholder;
    @Bind(R.id.slider_legend_container) RelativeLayout mLegendContainer;
    @Bind(R.id.slider_min_label) TextView mMinLabel;
    @Bind(R.id.slider_max_label) TextView mMaxLabel;

    /**
     * Text shown for each slider value, indexed by value minus one.
     */
    private CharSequence[] ratingLevels;
    private MaterialSliderView.OnPositionChangeListener positionListener;

    public ReviewSliderView(Context context) 
    {
        super(context);

        LinearLayout.inflate(context, R.layout.include_review_slider, this);
        ButterKnife.bind(this);

        // getStringArray returns plain Strings, while the XML constructor uses getTextArray, which
        // keeps any styled text in the resource.
        ratingLevels = getResources().getStringArray(R.array.review_rating_levels);
    }

    public ReviewSliderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LinearLayout.inflate(context, R.layout.include_review_slider, this);
        ButterKnife.bind(this);

        ratingLevels = getResources().getTextArray(R.array.review_rating_levels);

        // The indices below are positions in R.styleable.reviewSliderViewAttrs and must match its
        // order. Defaults give a 1 to 5 slider starting at 3.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.reviewSliderViewAttrs, 0, 0);

        String title = ta.getString(2);
        int sliderMin = ta.getInt(8, 1);
        int sliderMax = ta.getInt(6, 5);
        int sliderDefault = ta.getInt(3, 3);
        CharSequence[] definedLabels = ta.getTextArray(4);
        String minLabel = ta.getString(7);
        String maxLabel = ta.getString(5);

        ta.recycle();

        mTitle.setText(title);
        mSlider.setValueRange(sliderMin, sliderMax, false);
        mSlider.setValue(sliderDefault, false);

        // Custom labels replace the resource array only when the attribute is present. They are
        // indexed the same way, so entry 0 is the text for value 1.
        if(definedLabels != null)
        {
            ratingLevels = definedLabels;
        }

        // The legend is shown only when both ends have text. Otherwise it keeps the visibility set
        // in the layout.
        if(minLabel != null && maxLabel != null)
        {
            mLegendContainer.setVisibility(VISIBLE);
            mMinLabel.setText(minLabel);
            mMaxLabel.setText(maxLabel);
        }
    }

    private void updateSliderLabel()
    {
        // Swaps the placeholder for the real label. From the first slider move onward, the label
        // is the one shown.
        mLabelPlaceholder.setVisibility(GONE);
        mSliderLabel.setVisibility(VISIBLE);

        // Maps slider value to array index: with the default range 1 to 5, value 3 gives position
        // 2, the third rating text.
        Integer position = mSlider.getValue() - 1;
        mSliderLabel.setText(ratingLevels[position]);
    }

    @Override
    public void onPositionChanged(MaterialSliderView slider, boolean touch, float x, float y, int oldPos, int newPos)
    {
        // Any move counts as an answer: the error is cleared before the label and checkmark are
        // shown, and the caller hears of it last.
        hideError();
        updateSliderLabel();
        showCheckmark();

        // All arguments are passed through unchanged, so the outer listener sees the slider's own
        // positions.
        positionListener.onPositionChanged(slider, touch, x, y, oldPos, newPos);
    }

    @Override
    public void setField(ReviewField field)
    {
        super.setField(field);

        // A newly set field starts showing the placeholder instead of a rating text until the
        // slider moves.
        mSliderLabel.setVisibility(GONE);
        mLabelPlaceholder.setVisibility(VISIBLE);
    }

    @Override
    public void showRequiredError()
    {
        super.showRequiredError();
        // Only the placeholder is hidden here. The rating label keeps whatever visibility it had.
        mLabelPlaceholder.setVisibility(GONE);
    }

    public void setOnPositionChangeListener(MaterialSliderView.OnPositionChangeListener listener)
    {
        positionListener = listener;
        // The slider gets this view as its listener, not the given one. The wrapper steps
        // therefore run before each forwarded call.
        mSlider.setOnPositionChangeListener(this);
    }

    public void clearOnPositionChangeListener()
    {
        // Detaches only the slider side. positionListener stays stored, and a later
        // setOnPositionChangeListener reattaches it.
        mSlider.setOnPositionChangeListener(null);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // Assumes the state is the SavedState built by onSaveInstanceState below.
        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());

        mTitle.setText(ss.title);
        mSlider.setUserMadeSelection(ss.userMadeSelection);

        // The value and label are restored only if the user had chosen. Otherwise the slider keeps
        // the value given at construction, and the placeholder stays.
        if(ss.userMadeSelection)
        {
            mSlider.setValue(ss.sliderValue, false);
            updateSliderLabel();
        }

        if(ss.checkImageVisible)
        {
            showCheckmark();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.sliderValue = mSlider.getValue();
        ss.title = mTitle.getText().toString();
        ss.userMadeSelection = mSlider.isUserMadeSelection();
        // The checkmark counts as visible only at exactly full alpha, so a partly faded checkmark
        // is saved as hidden.
        ss.checkImageVisible = mCheckImage.getAlpha() == 1.0f ? true : false;

        return ss;
    }

    /**
     * Unlike the XML constructor, this shows the legend even when either text is null.
     */
    public void setSliderLabels(String min, String max)
    {
        mLegendContainer.setVisibility(VISIBLE);
        mMinLabel.setText(min);
        mMaxLabel.setText(max);
    }

    /**
     * Fields follow the super state in the parcel as int, string, int, int. The Parcel constructor
     * must read them in that same order.
     */
    static class SavedState extends View.BaseSavedState 
    {
        int sliderValue;
        String title;
        boolean userMadeSelection;
        boolean checkImageVisible;

        public SavedState(Parcel source)
        {
            super(source);
            this.sliderValue = source.readInt();
            this.title = source.readString();
            // Booleans travel as ints: 1 for true, 0 for false, and any non-zero value reads back
            // as true.
            this.userMadeSelection = source.readInt() != 0;
            this.checkImageVisible = source.readInt() != 0;
        }

        public SavedState(Parcelable superState)
        {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) 
        {
            super.writeToParcel(out, flags);

            out.writeInt(sliderValue);
            out.writeString(title);
            out.writeInt(userMadeSelection ? 1 : 0);
            out.writeInt(checkImageVisible ? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() 
        {
            @Override
            public SavedState createFromParcel(Parcel in) 
            {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) 
            {
                return new SavedState[size];
            }
        };
    }
}
