/*
 * Builds the spinner's items from a review field's answer options and routes selection events
 * through this view. setField fills the labels and the parallel value list in one loop and
 * preselects the default option. The spinner always reports to this view, which clears the field's
 * error and shows its checkmark before passing the event on to the caller's listener.
 */
package com.lanvenix.rei.ui.reviews.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.reviews.ReviewAnswerOption;
import com.valrivio.mobile.model.reviews.ReviewField;
import com.lanvenix.rei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Review field answered by picking one of the field's answer options. The spinner lists the
 * options' labels; {@link #getSpinnerItemValues()} gives their values in the same order, so a
 * listener can map a position to the answer.
 */
public class ReviewSpinnerView extends ReviewBaseView implements AdapterView.OnItemSelectedListener {

    @Bind(R.id.review_field_spinner) Spinner mSpinner;

    private final List<String> itemValues = new ArrayList<>();
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    public ReviewSpinnerView(Context context) {
        super(context);
        LinearLayout.inflate(context, R.layout.include_review_spinner, this);
        ButterKnife.bind(this);
    }

    @Override
    public void setField(ReviewField field) {
        super.setField(field);
        List<String> labels = new ArrayList<>();
        // Values from a previously set field are dropped, and both lists are filled in the same
        // loop, so position i of the spinner always maps to itemValues.get(i).
        itemValues.clear();
        int selected = 0;
        if (field.getAnswerOptions() != null) {
            for (ReviewAnswerOption option : field.getAnswerOptions()) {
                if (option.isDefaultSelection()) {
                    // The index is taken before the add, so it is this option's position; if
                    // several options are defaults, the last one wins, e.g. options A, B(default),
                    // C give position 1.
                    selected = labels.size();
                }
                labels.add(option.getLabel());
                itemValues.add(option.getValue());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        // With null or no answer options the adapter is empty, so no selection is set.
        if (!labels.isEmpty()) {
            mSpinner.setSelection(selected);
        }
    }

    /** The option values, position for position with the spinner's items. */
    public List<String> getSpinnerItemValues() {
        return itemValues;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
        // The spinner reports to this view, not to the caller's listener directly, so the error
        // and checkmark are updated first.
        mSpinner.setOnItemSelectedListener(this);
    }

    public void clearOnItemSelectedListener() {
        // Only the spinner is detached; the stored listener stays but gets nothing until
        // setOnItemSelectedListener is called again.
        mSpinner.setOnItemSelectedListener(null);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        hideError();
        showCheckmark();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onNothingSelected(parent);
        }
    }
}
