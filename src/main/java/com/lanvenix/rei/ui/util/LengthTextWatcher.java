package com.lanvenix.rei.ui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Enables the given view (a submit button) only while the text is exactly the required length. */
public class LengthTextWatcher implements TextWatcher {

    private final View target;
    private final int requiredLength;

    public LengthTextWatcher(View target, int requiredLength) {
        this.target = target;
        this.requiredLength = requiredLength;
        target.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        target.setEnabled(s != null && s.length() == requiredLength);
    }
}
