/*
 * Shows two wheels filled from a left and a right string list and, on OK, passes the two chosen
 * indices to an IntPairCallback. newInstance stores copies of the lists and the title in the
 * arguments bundle, but keeps the callback only as a field. onCreateDialog builds both wheels from
 * the arguments through WheelViewDialog.wheel and lays them out in a horizontal row.
 * onSaveInstanceState stores the wheel positions, which onCreateDialog reads back as start
 * indices; Cancel reports nothing.
 */
package com.lanvenix.rei.ui.util.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker dialog with two wheels side by side (height in feet and inches). OK reports the index
 * chosen on the left wheel and on the right wheel to the callback.
 */
public class TwoSelectorDialog extends DialogFragment {

    /**
     * ARG_LEFT and ARG_RIGHT key the string lists in the arguments and the picked indices in the
     * saved state; those are separate bundles, so the types don't clash.
     */
    private static final String ARG_LEFT = "LEFT";
    private static final String ARG_RIGHT = "RIGHT";
    private static final String ARG_TITLE = "TITLE";

    /** Builds the dialog; {@code TwoSelectorDialog.FACTORY.create(...)} is the same as newInstance. */
    public static final Factory FACTORY = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public TwoSelectorDialog create(List<String> left, List<String> right, IntPairCallback callback, String title) {
            return newInstance(left, right, callback, title);
        }
    }

    /**
     * Not kept in the arguments, so an instance the system recreates has it null and OK reports
     * nothing.
     */
    private IntPairCallback callback;
    private NumberPicker leftPicker;
    private NumberPicker rightPicker;

    public static TwoSelectorDialog newInstance(List<String> left, List<String> right, IntPairCallback callback, String title) {
        TwoSelectorDialog dialog = new TwoSelectorDialog();
        Bundle args = new Bundle();
        // The copies keep later changes to the caller's lists out of the dialog; a null list
        // becomes empty.
        args.putStringArrayList(ARG_LEFT, left == null ? new ArrayList<String>() : new ArrayList<>(left));
        args.putStringArrayList(ARG_RIGHT, right == null ? new ArrayList<String>() : new ArrayList<>(right));
        args.putString(ARG_TITLE, title);
        dialog.setArguments(args);
        dialog.callback = callback;
        return dialog;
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
        List<String> left = args.getStringArrayList(ARG_LEFT);
        List<String> right = args.getStringArrayList(ARG_RIGHT);
        // Without saved state both wheels open on index 0, the first option, since no current
        // selection is passed in.
        int leftIndex = savedInstanceState == null ? 0 : savedInstanceState.getInt(ARG_LEFT, 0);
        int rightIndex = savedInstanceState == null ? 0 : savedInstanceState.getInt(ARG_RIGHT, 0);
        leftPicker = WheelViewDialog.wheel(requireContext(), left, leftIndex);
        rightPicker = WheelViewDialog.wheel(requireContext(), right, rightIndex);

        LinearLayout wheels = new LinearLayout(requireContext());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(leftPicker);
        wheels.addView(rightPicker);

        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setView(wheels)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // An empty list leaves its wheel with no range, so there is no index in it to
                    // report.
                    if (callback != null && !left.isEmpty() && !right.isEmpty()) {
                        // Values are list indices because wheel sets each range from 0 to size -
                        // 1.
                        callback.onValuesChanged(leftPicker.getValue(), rightPicker.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pickers are null until onCreateDialog has run, and both are set there together, so
        // checking one covers both.
        if (leftPicker != null) {
            outState.putInt(ARG_LEFT, leftPicker.getValue());
            outState.putInt(ARG_RIGHT, rightPicker.getValue());
        }
    }
}
