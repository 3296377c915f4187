/*
 * A review form field for a TagReviewQuestion, with one checkbox per answer option. setQuestion
 * sets the title and builds the checkboxes. The listener methods and state saving and restoring
 * all iterate over checkBoxes, so they rely on setQuestion having run first. A checkbox change
 * goes through onCheckedChanged, which shows the checkmark, clears the error, and forwards the
 * change. Saved state keeps the question, each checkbox's checked flag by position, and checkmark
 * visibility.
 */
package com.lanvenix.rei.ui.reviews.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.product.reviews.TagReviewAnswer;
import com.lanvenix.rei.model.product.reviews.TagReviewQuestion;

import java.util.ArrayList;

public class ReviewTagView extends ReviewBaseView implements CompoundButton.OnCheckedChangeListener
{
    @Bind(R.id.review_field_tag_group_container) LinearLayout mTagContainer;
    /**
     * Kept in the order of question.getAnswerOptions(), which is also the order of the flags in
     * checkedStates.
     */
    private ArrayList<CheckBox> checkBoxes;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private TagReviewQuestion question;
    private ArrayList<Boolean> checkedStates;

    public ReviewTagView(Context context)
    {
        super(context);

        LinearLayout.inflate(context, R.layout.include_review_tag_group, this);
        ButterKnife.bind(this);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
    {
        this.checkedChangeListener = listener;

        // Every checkbox reports to this view, which adds its own steps before calling the stored
        // listener.
        for(CheckBox checkBox : checkBoxes)
        {
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public String getFieldId()
    {
        return question.getFieldId();
    }

    public void setQuestion(TagReviewQuestion question)
    {
        this.question = question;

        if(question.isRequired())
        {
            // Required questions get a trailing marker: a display name "Fit" becomes "Fit *".
            String title = question.getDisplayName() + " *";
            mTitle.setText(title);

        }
        else
        {
            mTitle.setText(question.getDisplayName());
        }

        checkBoxes = new ArrayList<CheckBox>();

        for(TagReviewAnswer answer : question.getAnswerOptions())
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated with the container as parent but not attached, so the layout params come
            // from the container. The row is added explicitly below.
            View tag = inflater.inflate(R.layout.include_review_tag, mTagContainer, false);

            TextView tagName = (TextView)tag.findViewById(R.id.review_tag_name);
            CheckBox tagCheckbox = (CheckBox)tag.findViewById(R.id.review_tag_checkbox);

            tagName.setText(answer.getDisplayName());
            // Each checkbox carries its answer id as its tag, so a listener can tell which answer
            // changed from the view it receives.
            tagCheckbox.setTag(answer.getId());

            checkBoxes.add(tagCheckbox);
            mTagContainer.addView(tag);
        }
    }

    /**
     * Only the checkboxes are detached. checkedChangeListener stays stored for a later
     * setOnCheckedChangeListener.
     */
    public void clearCheckedChangeListeners()
    {
        for(CheckBox checkBox : checkBoxes)
        {
            checkBox.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked)
    {
        // Any change, including unchecking, shows the checkmark and clears the error.
        showCheckmark();
        hideError();

        checkedChangeListener.onCheckedChanged(view, checked);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());

        // The saved question is put back, but no checkboxes are built from it here. The restored
        // flags are applied to the checkboxes already present.
        this.question = ss.question;
        this.checkedStates = ss.checkedStates;

        int i = 0;

        for(CheckBox checkBox : checkBoxes)
        {
            // Flags are matched by position: flag i goes to the i-th checkbox created by
            // setQuestion.
            checkBox.setChecked(this.checkedStates.get(i));
            i++;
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

        // Rebuilt on each save so that the flags reflect the checkboxes at that moment.
        checkedStates = new ArrayList<Boolean>();

        for(CheckBox checkBox : checkBoxes)
        {
            checkedStates.add(checkBox.isChecked());
        }

        SavedState ss = new SavedState(superState);
        ss.question = question;
        ss.checkedStates = checkedStates;
        // The checkmark counts as visible only when its alpha is exactly 1.
        ss.checkImageVisible = mCheckImage.getAlpha() == 1.0f ? true : false;

        return ss;
    }

    static class SavedState extends View.BaseSavedState 
    {
        TagReviewQuestion question;
        ArrayList<Boolean> checkedStates;
        boolean checkImageVisible;

        public SavedState(Parcel source)
        {
            super(source);

            // The question's class loader is passed so the Parcelable can be recreated from the
            // parcel.
            this.question = source.readParcelable(TagReviewQuestion.class.getClassLoader());
            this.checkedStates = new ArrayList<Boolean>();
            source.readList(this.checkedStates, Boolean.class.getClassLoader());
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

            out.writeParcelable(question, flags);
            // Written as a generic list of Booleans, which the Parcel constructor reads back into
            // a fresh ArrayList.
            out.writeList(checkedStates);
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
