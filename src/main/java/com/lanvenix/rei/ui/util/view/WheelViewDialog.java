package com.lanvenix.rei.ui.util.view;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker dialog with one wheel of text options (activity, distance, age, accompanying adult, card
 * type). Opens on the option equal to the current selection (the first one when none matches);
 * OK reports the index of the option on the wheel to the callback.
 */
public class WheelViewDialog extends DialogFragment {

    private static final String ARG_OPTIONS = "OPTIONS";
    private static final String ARG_SELECTED = "SELECTED";
    private static final String ARG_TITLE = "TITLE";

    /** Builds the dialog; {@code WheelViewDialog.FACTORY.create(...)} is the same as newInstance. */
    public static final Factory FACTORY = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public WheelViewDialog create(List<String> options, String selected, IntCallback callback, String title) {
            return newInstance(options, selected, callback, title);
        }
    }

    private IntCallback callback;
    private NumberPicker picker;

    public static WheelViewDialog newInstance(List<String> options, String selected, IntCallback callback, String title) {
        WheelViewDialog dialog = new WheelViewDialog();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_OPTIONS, options == null ? new ArrayList<String>() : new ArrayList<>(options));
        args.putString(ARG_SELECTED, selected);
        args.putString(ARG_TITLE, title);
        dialog.setArguments(args);
        dialog.callback = callback;
        return dialog;
    }

    /** The option index the wheel opens on: the one equal to selected, else 0. */
    static int indexOf(List<String> options, @Nullable String selected) {
        int index = selected == null ? -1 : options.indexOf(selected);
        return Math.max(index, 0);
    }

    static NumberPicker wheel(android.content.Context context, List<String> options, int index) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (!options.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(options.size() - 1);
            wheel.setDisplayedValues(options.toArray(new String[0]));
            wheel.setValue(index);
        }
        return wheel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates the dialog after a rotation or a process restore, but the callback
        // cannot travel with it, so that copy closes; the user opens the picker again.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        List<String> options = args.getStringArrayList(ARG_OPTIONS);
        int index = indexOf(options, args.getString(ARG_SELECTED));
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt(ARG_SELECTED, index);
        }
        picker = wheel(requireContext(), options, index);
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callback != null && !options.isEmpty()) {
                        callback.onValueChanged(picker.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (picker != null) {
            outState.putInt(ARG_SELECTED, picker.getValue());
        }
    }

    /** The option index the wheel shows now (for a test or host that reads it). */
    public int getSelectedIndex() {
        return picker == null ? -1 : picker.getValue();
    }

    public NumberPicker getPicker() {
        return picker;
    }
}
