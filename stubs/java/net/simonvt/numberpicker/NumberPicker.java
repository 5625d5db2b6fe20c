// Stand-in for net.simonvt.numberpicker.NumberPicker (the android-numberpicker backport, served only
// as an apklib whose published API lacks setMaxTextLength, setInputAble and a public
// changeValueByOne, which the app calls). It builds on the platform's wheel picker: min, max,
// value, displayed values and wrapping come from there; this class adds the value-change listener
// type, a cap on shown text length, switching typed input on or off, and stepping by one.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class NumberPicker extends android.widget.NumberPicker {

    /** Told when the value changes, whether by the wheel or by changeValueByOne. */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private OnValueChangeListener valueChangeListener;
    private String[] fullValues;
    private int maxTextLength;

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        valueChangeListener = listener;
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    /** Values longer than maxLength characters are shown cut to that length (0: no limit). */
    public void setMaxTextLength(int maxLength) {
        maxTextLength = maxLength;
        if (fullValues != null) {
            super.setDisplayedValues(shorten(fullValues));
        }
    }

    /** Whether the current value may also be typed in; false leaves only the wheel. */
    public void setInputAble(boolean inputAble) {
        setDescendantFocusability(inputAble ? ViewGroup.FOCUS_AFTER_DESCENDANTS
                : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void setDisplayedValues(String[] displayedValues) {
        // An empty array has nothing to show for the current value, so numbers are shown instead.
        fullValues = displayedValues == null || displayedValues.length == 0 ? null : displayedValues;
        super.setDisplayedValues(fullValues == null ? null : shorten(fullValues));
    }

    /** Moves one step up (increment) or down, wrapping at the ends when wrapping is on. */
    public void changeValueByOne(boolean increment) {
        int oldVal = getValue();
        int newVal = increment ? oldVal + 1 : oldVal - 1;
        if (newVal > getMaxValue()) {
            newVal = getWrapSelectorWheel() ? getMinValue() : getMaxValue();
        } else if (newVal < getMinValue()) {
            newVal = getWrapSelectorWheel() ? getMaxValue() : getMinValue();
        }
        if (newVal == oldVal) {
            return;
        }
        setValue(newVal);
        if (valueChangeListener != null) {
            valueChangeListener.onValueChange(this, oldVal, newVal);
        }
    }

    private String[] shorten(String[] values) {
        if (maxTextLength <= 0) {
            return values;
        }
        String[] shown = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            String v = values[i];
            shown[i] = v != null && v.length() > maxTextLength ? v.substring(0, maxTextLength) : v;
        }
        return shown;
    }
}
