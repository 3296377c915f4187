package com.lanvenix.rei.ui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Clears the password field's error as soon as its text changes, so a message about the previous
 * entry does not stay on the new one.
 */
public class PasswordTextWatcher implements TextWatcher {

    private final TextView field;

    public PasswordTextWatcher(TextView field) {
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (field.getError() != null) {
            field.setError(null);
        }
    }
}
