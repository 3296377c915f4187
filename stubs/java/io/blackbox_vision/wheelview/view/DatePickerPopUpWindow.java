// Stand-in for blackbox-vision's wheelview date picker, which no registry here serves: only the members the app calls.
package io.blackbox_vision.wheelview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker that pops up from the bottom of the screen: three wheels (day, month, year or
 * year, month, day) between a cancel and a confirm button. Confirm tells the listener the picked
 * date, with the month counted from 0.
 */
public class DatePickerPopUpWindow extends PopupWindow {

    /** Hears the picked date: year, month from 0, day of month. */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    private final Builder builder;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    private DatePickerPopUpWindow(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    /** Shows the picker over the activity, starting on the selected date. */
    public void show(Activity activity) {
        setContentView(buildContent(activity));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private View buildContent(Context context) {
        Calendar start = startDate();

        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(builder.minYear);
        yearPicker.setMaxValue(Math.max(builder.minYear, builder.maxYear));
        yearPicker.setValue(start.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);

        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(builder.locale);
        String[] names = builder.showShortMonths ? symbols.getShortMonths() : symbols.getMonths();
        String[] months = new String[12];
        System.arraycopy(names, 0, months, 0, 12);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(start.get(Calendar.MONTH));

        dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        updateDayRange();
        dayPicker.setValue(start.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener onYearOrMonth = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(onYearOrMonth);
        monthPicker.setOnValueChangedListener(onYearOrMonth);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER_HORIZONTAL);
        NumberPicker[] order = builder.showDayMonthYear
                ? new NumberPicker[] {dayPicker, monthPicker, yearPicker}
                : new NumberPicker[] {yearPicker, monthPicker, dayPicker};
        for (NumberPicker wheel : order) {
            // Below API 29 this stub ignores the wheel text size, because NumberPicker.setTextSize
            // exists only from API 29; the library's setViewTextSize sizes the wheel text on any
            // API level.
            if (builder.viewTextSize > 0 && Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        builder.viewTextSize, context.getResources().getDisplayMetrics()));
            }
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        Button cancel = button(context, builder.cancelButtonText != null ? builder.cancelButtonText : "Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Button confirm = button(context, builder.confirmButtonText != null ? builder.confirmButtonText : "OK");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onDateSelected(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                }
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(buttons);
        content.addView(wheels);
        return content;
    }

    private Button button(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        if (builder.buttonTextSize > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.buttonTextSize);
        }
        return button;
    }

    /** Keeps the day wheel within the days of the picked month. */
    private void updateDayRange() {
        Calendar month = Calendar.getInstance(builder.locale);
        month.clear();
        month.set(yearPicker.getValue(), monthPicker.getValue(), 1);
        dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The selected date ("yyyy-MM-dd"), or today when none or unreadable, with its year kept within range. */
    private Calendar startDate() {
        Calendar date = Calendar.getInstance(builder.locale);
        if (builder.selectedDate != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                format.setLenient(false);
                date.setTime(format.parse(builder.selectedDate));
            } catch (ParseException unreadable) {
                // keep today
            }
        }
        int year = date.get(Calendar.YEAR);
        int maxYear = Math.max(builder.minYear, builder.maxYear);
        if (year < builder.minYear || year > maxYear) {
            int day = date.get(Calendar.DAY_OF_MONTH);
            int month = date.get(Calendar.MONTH);
            date.clear();
            date.set(year < builder.minYear ? builder.minYear : maxYear, month, 1);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return date;
    }

    /** Sets up a picker: year range, locale, listener, button texts and sizes, wheel order, selected date. */
    public static class Builder {
        private final Context context;
        private int minYear = 1900;
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 100;
        private Locale locale = Locale.getDefault();
        private OnDateSelectedListener listener;
        private String confirmButtonText;
        private String cancelButtonText;
        private int buttonTextSize;
        private int viewTextSize;
        private boolean showShortMonths;
        private boolean showDayMonthYear;
        private String selectedDate;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setLocale(Locale locale) {
            this.locale = locale != null ? locale : Locale.getDefault();
            return this;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setConfirmButtonText(String text) {
            this.confirmButtonText = text;
            return this;
        }

        public Builder setCancelButtonText(String text) {
            this.cancelButtonText = text;
            return this;
        }

        /** Button text size, in sp. */
        public Builder setButtonTextSize(int size) {
            this.buttonTextSize = size;
            return this;
        }

        /** Wheel text size, in sp. */
        public Builder setViewTextSize(int size) {
            this.viewTextSize = size;
            return this;
        }

        public Builder setShowShortMonths(boolean showShortMonths) {
            this.showShortMonths = showShortMonths;
            return this;
        }

        /** Wheels in day, month, year order (otherwise year, month, day). */
        public Builder setShowDayMonthYear(boolean showDayMonthYear) {
            this.showDayMonthYear = showDayMonthYear;
            return this;
        }

        /** The date the wheels start on, as "yyyy-MM-dd". */
        public Builder setSelectedDate(String date) {
            this.selectedDate = date;
            return this;
        }

        public DatePickerPopUpWindow build() {
            return new DatePickerPopUpWindow(this);
        }
    }
}
