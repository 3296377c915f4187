package com.lanvenix.rei.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A discrete slider over a range of whole values (review ratings such as 1 to 5).
 * Reports moves with the old and new position (fraction 0..1 of the track) and value, and
 * remembers whether the user has moved it (a review field counts as answered only then).
 */
public class MaterialSliderView extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    /** Told each time the value changes, by the user or by setValue. */
    public interface OnPositionChangeListener {
        void onPositionChanged(MaterialSliderView view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue);
    }

    private int minValue = 0;
    private int maxValue = 100;
    private int lastValue = 0;
    private boolean userMadeSelection;
    private OnPositionChangeListener listener;

    public MaterialSliderView(Context context) {
        super(context);
        init();
    }

    public MaterialSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMax(maxValue - minValue);
        lastValue = getValue();
        setOnSeekBarChangeListener(this);
    }

    /** Sets the lowest and highest value; the current value is kept inside the range. */
    public void setValueRange(int min, int max, boolean animation) {
        if (max < min) {
            throw new IllegalArgumentException("max < min");
        }
        int value = Math.max(min, Math.min(max, getValue()));
        minValue = min;
        maxValue = max;
        setMax(max - min);
        setValue(value, animation);
    }

    public void setValue(int value, boolean animation) {
        int clamped = Math.max(minValue, Math.min(maxValue, value));
        setProgress(clamped - minValue);
        lastValue = clamped;
    }

    public int getValue() {
        return minValue + getProgress();
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /** Position of a value along the track, 0 at the minimum and 1 at the maximum. */
    public float getPosition() {
        return positionOf(getValue());
    }

    private float positionOf(int value) {
        return maxValue == minValue ? 0f : (value - minValue) / (float) (maxValue - minValue);
    }

    public boolean isUserMadeSelection() {
        return userMadeSelection;
    }

    public void setUserMadeSelection(boolean userMadeSelection) {
        this.userMadeSelection = userMadeSelection;
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int newValue = minValue + progress;
        int oldValue = lastValue;
        lastValue = newValue;
        if (fromUser) {
            userMadeSelection = true;
        }
        if (listener != null && oldValue != newValue) {
            listener.onPositionChanged(this, fromUser, positionOf(oldValue), positionOf(newValue), oldValue, newValue);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userMadeSelection = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
