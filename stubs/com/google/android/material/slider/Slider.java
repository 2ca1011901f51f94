// Stand-in for com.google.android.material.slider.Slider (not served here): a SeekBar whose
// progress steps stand for the float values valueFrom..valueTo by stepSize (a stepSize of 0 is
// continuous). Reads android:valueFrom, android:valueTo, android:stepSize and android:value.
package com.google.android.material.slider;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class Slider extends SeekBar {
    private static final int CONTINUOUS_STEPS = 1000;

    public interface OnChangeListener {
        void onValueChange(Slider slider, float value, boolean fromUser);
    }

    private final List<OnChangeListener> changeListeners = new ArrayList<>();
    private float valueFrom;
    private float valueTo;
    private float stepSize;
    private float value;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueFrom = readFloat(context, attrs, android.R.attr.valueFrom, 0f);
        valueTo = readFloat(context, attrs, android.R.attr.valueTo, 1f);
        stepSize = readFloat(context, attrs, android.R.attr.stepSize, 0f);
        value = readFloat(context, attrs, android.R.attr.value, valueFrom);
        updateProgress();
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // A drag can only land on one of steps() values, so a continuous slider here
                    // moves in thousandths of the range, where Material's continuous Slider is not
                    // stepped.
                    changeValue(valueFrom + (valueTo - valueFrom) * progress / steps(), true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private static float readFloat(Context context, AttributeSet attrs, int attr, float defaultValue) {
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return array.getFloat(0, defaultValue);
        } finally {
            array.recycle();
        }
    }

    public float getValue() {
        return value;
    }

    /**
     * Any value is accepted and the progress is clamped to the ends, where Material's Slider
     * throws IllegalStateException when drawn if the value lies outside valueFrom..valueTo or off
     * a step.
     */
    public void setValue(float value) {
        changeValue(value, false);
        updateProgress();
    }

    public float getValueFrom() {
        return valueFrom;
    }

    public void setValueFrom(float valueFrom) {
        this.valueFrom = valueFrom;
        updateProgress();
    }

    public float getValueTo() {
        return valueTo;
    }

    public void setValueTo(float valueTo) {
        this.valueTo = valueTo;
        updateProgress();
    }

    public float getStepSize() {
        return stepSize;
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
        updateProgress();
    }

    public void addOnChangeListener(OnChangeListener listener) {
        changeListeners.add(listener);
    }

    private void changeValue(float newValue, boolean fromUser) {
        if (newValue == value) {
            return;
        }
        value = newValue;
        for (OnChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.onValueChange(this, value, fromUser);
        }
    }

    private int steps() {
        return stepSize > 0 ? Math.max(1, Math.round((valueTo - valueFrom) / stepSize)) : CONTINUOUS_STEPS;
    }

    private void updateProgress() {
        int steps = steps();
        setMax(steps);
        float span = valueTo - valueFrom;
        int progress = span == 0 ? 0 : Math.round((value - valueFrom) / span * steps);
        setProgress(Math.max(0, Math.min(steps, progress)));
    }
}
