/*
 * A TextWatcher that enables a button only while every watched field contains at least one
 * character. It does not attach itself to fields: the caller must add it to each field, and can
 * call updateButtonState to set the first state. Each text change re-checks all fields. unwatch
 * detaches it from every field and empties its list.
 */
package com.lanvenix.rei.ui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RequiredFieldsWatcher implements TextWatcher {

    private final View button;
    private final List<TextView> fields;

    public RequiredFieldsWatcher(View button, TextView... fields) {
        this.button = button;
        // The varargs are copied into a list this class owns, which unwatch can clear.
        this.fields = new ArrayList<>(fields.length);
        for (TextView field: fields) {
            this.fields.add(field);
        }
    }

    public RequiredFieldsWatcher(View button, List<TextView> fields) {
        this.button = button;
        // The given list is kept as is, so unwatch's clear also empties the caller's list.
        this.fields = fields;
    }

    protected boolean allFieldsFilled() {
        for (TextView field: fields) {
            // Only the length is tested, so a field holding just spaces counts as filled. An empty
            // field list gives true.
            if (field.getText().length() == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        updateButtonState();
    }

    public void unwatch() {
        for (TextView field: fields) {
            field.removeTextChangedListener(this);
        }
        // Once cleared, a call to updateButtonState would enable the button, since no fields
        // remain to check.
        fields.clear();
    }

    public void updateButtonState() {
        button.setEnabled(allFieldsFilled());
    }
}
