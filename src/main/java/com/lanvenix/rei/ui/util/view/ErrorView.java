/*
 * A LinearLayout that inflates its error layout into itself and binds four child views through
 * ButterKnife. It shows either a MessageObject, with its text or a fallback string resource, its
 * background and a tinted icon, or a plain string and background with a fixed, untinted icon. Two
 * views are equal when their shown text matches ignoring case and surrounding spaces, and hashCode
 * uses the same normalisation.
 */
package com.lanvenix.rei.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.MessageObject;

/**
 * A reusable class to display error messages.
 *
 */
public class ErrorView extends LinearLayout {

    @Bind(R.id.lblError)
    AppCompatTextView lblError;

    @Bind(R.id.rlErrorMessage)
    RelativeLayout rlErrorMessage;

    @Bind(R.id.imgError)
    AppCompatImageView imgError;

    @Bind(R.id.viewDivider)
    View viewDivider;

    public ErrorView(Context context) {
        super(context);

        inflateLayout();
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout();
    }

    private void inflateLayout() {
        final LayoutInflater inflater;

        inflater = LayoutInflater.from(getContext());

        // With attachToRoot true, inflate returns this view, so the binding fills this view's own
        // fields. Both constructors do this before any show call.
        ButterKnife.bind(inflater.inflate(R.layout.error_view, this, true));
    }

    public void hideDivider() {
        viewDivider.setVisibility(View.GONE);
    }

    public void showMessage(MessageObject messageObject) {
        String errorMessage = messageObject.getMessage();

        // The message text must not be null; an empty one falls back to the string resource id.
        if (errorMessage.isEmpty()) {
            errorMessage = getContext().getString(messageObject.getMessageId());
        }

        lblError.setText(errorMessage);

        rlErrorMessage.setBackgroundResource(messageObject.getBackgroundResId());
        imgError.setImageResource(messageObject.getErrorIconId());

        // The icon color is treated as a color resource id and resolved for the current context.
        imgError.setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), messageObject.getErrorIconColor()));
    }

    public void showError(String error, int backgroundRes) {
        lblError.setText(error);

        rlErrorMessage.setBackgroundResource(backgroundRes);

        // The fixed error icon is set, and any color filter from an earlier showMessage call
        // is cleared.
        imgError.setImageResource(R.drawable.ic_error);
        imgError.clearColorFilter();
    }

    @Override
    public boolean equals(Object that) {
        // For example, " Error " and "error" make two views equal.
        if (that instanceof ErrorView) {
            return ((ErrorView)that).lblError.getText().toString().trim()
                    .equalsIgnoreCase(lblError.getText().toString().trim());
        }

        return false;
    }

    @Override
    public int hashCode() {
        String text = lblError.getText().toString().trim();
        int hash = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each char is mapped through upper case and then lower case, so chars that
            // equalsIgnoreCase treats as equal hash alike. For "Ab": 'a' gives 97, then 97 × 31 +
            // 98 ('b') = 3105.
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
        }
        return hash;
    }
}
