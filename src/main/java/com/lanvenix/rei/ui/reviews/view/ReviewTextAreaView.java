/*
 * A ReviewTextView whose edit text is set up as a multi-line box of at least three lines, with
 * text starting at the top. Both constructors call configureEditText after the super constructor,
 * which dereferences mEditText. The field must therefore already be bound once the super
 * constructor returns.
 */
package com.lanvenix.rei.ui.reviews.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.Bind;

import com.lanvenix.rei.R;

public class ReviewTextAreaView extends ReviewTextView
{
    @Bind(R.id.review_field_edit_text) EditText mEditText;

    public ReviewTextAreaView(Context context) 
    {
        super(context);

        configureEditText();
    }

    private void configureEditText()
    {
        // The multi-line flag combined with the text class lets the Enter key insert line breaks.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEditText.setMinLines(3);
        mEditText.setSingleLine(false);
        // Keeps Enter from being replaced by an action key such as Done or Next, so it still
        // inserts a newline.
        mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        mEditText.setGravity(Gravity.TOP);
    }

    public ReviewTextAreaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        configureEditText();
    }
}
