package com.lanvenix.rei.ui.reviews.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.reviews.ReviewField;
import com.lanvenix.rei.R;

/**
 * One-line text field of the review forms (title, location, e-mail, screen name, and the
 * optional text questions). Typing clears the error and shows the checkmark once the field holds
 * text; the caller's watcher then gets the change.
 */
public class ReviewTextView extends ReviewBaseView {

    @Bind(R.id.review_field_edit_text) EditText mEditText;

    private TextWatcher textWatcher;

    /** Clears the error and shows the checkmark while typing, before the caller's watcher runs. */
    private final TextWatcher stateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            hideError();
            if (s.length() > 0) {
                showCheckmark();
            } else {
                mCheckImage.setAlpha(0f);
            }
        }
    };

    public ReviewTextView(Context context) {
        super(context);
        init(context);
    }

    public ReviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        // Same attributes as the other review fields: index 2 of reviewViewAttrs is the title.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.reviewViewAttrs, 0, 0);
        String title = ta.getString(2);
        ta.recycle();
        if (title != null) {
            mTitle.setText(title);
        }
    }

    private void init(Context context) {
        LinearLayout.inflate(context, R.layout.include_review_text, this);
        ButterKnife.bind(this);
        mEditText.addTextChangedListener(stateWatcher);
    }

    @Override
    public void setField(ReviewField field) {
        super.setField(field);
        if (field.getMaxLength() > 0) {
            mEditText.setFilters(new android.text.InputFilter[]{
                    new android.text.InputFilter.LengthFilter(field.getMaxLength())});
        }
        if (field.getDefaultValue() != null) {
            mEditText.setText(field.getDefaultValue());
        }
    }

    /** Replaces the caller's watcher (only one is kept). */
    public void setTextWatcher(TextWatcher watcher) {
        clearTextWatcher();
        textWatcher = watcher;
        mEditText.addTextChangedListener(watcher);
    }

    /** Same as {@link #setTextWatcher}: the screen-name field adds its own. */
    public void addTextWatcher(TextWatcher watcher) {
        setTextWatcher(watcher);
    }

    public void clearTextWatcher() {
        if (textWatcher != null) {
            mEditText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
    }

    /** Focus changes of the text box itself (the e-mail field checks its address on leaving). */
    public void setInputFocusChangeListener(OnFocusChangeListener listener) {
        mEditText.setOnFocusChangeListener(listener);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }
}
