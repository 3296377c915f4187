/*
 * Fills a Spinner with a range of quantities and reports when the user changes it. The adapter
 * maps position p to quantity p + minQuantity; with the defaults of 1 to 100, that gives 100 rows.
 * setSelectedQuantity moves the spinner while a flag is raised, so the resulting selection
 * callback is not reported. onItemSelected reports only when the flag is down, a listener exists
 * and the quantity differs from the last known one.
 */
package com.lanvenix.rei.ui.cart.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.util.StringUtils;

/**
 * Handles populating a spinner with quantity information and reporting when it changes.
 *
 * Ensures that only spinner changes initiated by the user are reported.
 */
public class QuantitySpinnerController implements AdapterView.OnItemSelectedListener {

    private Spinner spinner;
    private QuantityChangeListener listener;
    private QuantityAdapter adapter;
    /**
     * True only while syncSelection is moving the spinner from code.
     */
    private boolean ignoreSelection;
    private int maxQuantity = 100;
    private int minQuantity = 1;
    /**
     * The last quantity either set from code or reported to the listener; it is compared against
     * every new selection.
     */
    private int selectedQuantity = 1;

    public QuantitySpinnerController(Spinner spinner, QuantityChangeListener listener) {
        this.spinner = spinner;
        this.listener = listener;
        // The spinner does not save or restore its own selection, so its position comes only from
        // this controller.
        spinner.setSaveEnabled(false);
        adapter = new QuantityAdapter();
        this.spinner.setAdapter(adapter);
        selectedQuantity = 1;
        this.spinner.setOnItemSelectedListener(this);
    }

    private void syncSelection() {
        // Set without triggering the spinner callback
        ignoreSelection = true;
        // Expects a quantity within minQuantity..maxQuantity; with a minimum of 1, a quantity of 5
        // maps to position 4.
        int selection = adapter.toPosition(selectedQuantity);
        spinner.setSelection(selection);
        ignoreSelection = false;
    }

    public void setSelectedQuantity(int quantity) {
        selectedQuantity = quantity;
        syncSelection();
    }

    private class QuantityAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public QuantityAdapter() {
            inflater = LayoutInflater.from(spinner.getContext());
        }

        /**
         * Quantity 1 maps to position 0 and quantity 100 to position 99 with the default bounds.
         */
        int toPosition(int quantity) {
            return quantity - minQuantity;
        }

        int toQuantity(int position) {
            return position + minQuantity;
        }

        @Override
        public int getCount() {
            // With the defaults, (100 - 1) + 1 = 100 rows, so both bounds are included.
            return toPosition(maxQuantity) + 1;
        }

        @Override
        public Object getItem(int position) {
            return toQuantity(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the quantity itself, so the id passed to onItemSelected equals the
            // chosen quantity.
            return toQuantity(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = (TextView) convertView;
            if (text == null) {
                text = (TextView) inflater.inflate(R.layout.view_cart_quantity_spinner_item, parent, false);
            }
            // The closed spinner shows a "Qty " prefix before the number; the dropdown rows show
            // the number alone.
            text.setText("Qty " + toQuantity(position));
            return text;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView text;
            // Dropdown rows store their text1 child in the view tag, so a recycled row skips the
            // lookup.
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                text = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(text);
            } else {
                text = (TextView) convertView.getTag();
            }
            // A quantity of zero shows the resource string instead of the digit.
            text.setText(toQuantity(position) == 0 ? StringUtils.getString2(R.string.quantity_spinner_zero) : Integer.toString(toQuantity(position)));
            return convertView;
        }
    }

    /**
     * Listens for quantity changes by user action.
     */
    public interface QuantityChangeListener {

        /**
         * Receives the controller and its spinner along with the new quantity, so one listener can
         * serve several spinners.
         */
        void onQuantityChanged(QuantitySpinnerController spinnerController, Spinner spinner, int quantity);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int selectedQuantity = adapter.toQuantity(position);
        // If a selection callback arrives after syncSelection has already lowered the flag, the
        // stored quantity already matches and the callback is still dropped.
        if (!ignoreSelection && listener != null && selectedQuantity != this.selectedQuantity) {
            this.selectedQuantity = selectedQuantity;
            listener.onQuantityChanged(this, spinner, selectedQuantity);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
