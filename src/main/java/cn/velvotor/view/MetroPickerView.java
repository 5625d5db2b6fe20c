/*
 * A dialog with two wheel pickers, one for a metro line and one for a stop on that line, plus plus
 * and minus buttons that step each wheel by one. Callers pass the line names and the stop lists
 * for each line through setData. They may also pass a preselected pair through setInitValue before
 * the dialog is first shown, because onCreate builds the views and setValue positions both wheels
 * from that state. Changing the line, by wheel or by button, points mCurrentStops at that line's
 * list and recentres the stop wheel through updateStops. Finish passes the two indices to the
 * listener and dismisses the dialog.
 */
package cn.velvotor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class MetroPickerView extends Dialog {

    private NumberPicker mMetroLinePicker;
    private NumberPicker mMetroStopPicker;

    private TextView mFinishBtn;
    private LinearLayout mCancelBtn;

    private ImageView mLineIndexAddView;
    private ImageView mLineIndexDecreaseView;
    private ImageView mStopIndexAddView;
    private ImageView mStopIndexDecreaseView;

    private List<String> mMetroLines = new ArrayList<String>();
    /**
     * Parallel to mMetroLines: entry i holds the stops of line i, so a line index is used directly
     * as an index into this list.
     */
    private List<List<String>> mMetroStops = new ArrayList<List<String>>();

    /**
     * Before onCreate these hold the requested initial names from setInitValue; afterwards they
     * track the currently shown line and stop.
     */
    private String mMetroLine;
    private String mMetroStop;

    /**
     * Always the same list object as one entry of mMetroStops, the stops of the selected line, so
     * stop indices are resolved against it.
     */
    private List<String> mCurrentStops = new ArrayList<String>();

    private int mLineIndex = 0;
    private int mStopIndex = 0;

    private OnFinishClickListener mOnFinishClickListener;

    public MetroPickerView(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setValue because setValue writes into the pickers; both read
        // data that setData must already have supplied.
        setContentView(R.layout.metro_picker_dialog);
        initView();
        setValue();
    }

    private void initView() {
        mMetroLinePicker = (NumberPicker) findViewById(R.id.provincePicker);
        mMetroStopPicker = (NumberPicker) findViewById(R.id.cityPicker);

        mMetroLinePicker.setMinValue(0);
        mMetroLinePicker.setOnValueChangedListener(mOnMetroLineChangeListener);
        mMetroLinePicker.setFocusable(false);
        mMetroLinePicker.setFocusableInTouchMode(false);
        // With wrapping off, scrolling stops at the first and last line instead of cycling,
        // matching the bounds the plus and minus buttons enforce.
        mMetroLinePicker.setWrapSelectorWheel(false);
        mMetroLinePicker.setMaxTextLength(8);
        mMetroLinePicker.setInputAble(false);

        mMetroStopPicker.setMinValue(0);
        mMetroStopPicker.setFocusable(true);
        mMetroStopPicker.setFocusableInTouchMode(true);
        mMetroStopPicker.setOnValueChangedListener(mOnMetroStopChangeListener);
        mMetroStopPicker.setMaxTextLength(8);
        mMetroStopPicker.setInputAble(false);

        mFinishBtn = (TextView) findViewById(R.id.finish);
        mFinishBtn.setOnClickListener(mFinishClickListener);

        mCancelBtn = (LinearLayout) findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(mCancelClickListener);

        mLineIndexAddView = (ImageView) findViewById(R.id.line_add);
        mLineIndexAddView.setOnClickListener(mLineIndexAddListener);

        mLineIndexDecreaseView = (ImageView) findViewById(R.id.line_decrease);
        mLineIndexDecreaseView.setOnClickListener(mLineIndexDecreaseListener);

        mStopIndexAddView = (ImageView) findViewById(R.id.stop_add);
        mStopIndexAddView.setOnClickListener(mStopIndexAddListener);

        mStopIndexDecreaseView = (ImageView) findViewById(R.id.stop_decrease);
        mStopIndexDecreaseView.setOnClickListener(mStopIndexDecreaseListener);
    }

    /**
     * Copies the given lists into the dialog's own lists; the wheels only read them in setValue
     * during onCreate, so data must be set before the dialog is first shown.
     */
    public void setData(List<String> departments, List<List<String>> stores) {
        mMetroLines.clear();
        mMetroLines.addAll(departments);
        mMetroStops.clear();
        mMetroStops.addAll(stores);
    }

    /**
     * Falls back to the middle entry when no initial pair is given or a name is not found: with 5
     * lines the index is (5-1)/2 = 2, and a line with 4 stops gives (4-1)/2 = 1. At least one
     * line, and at least one stop on the chosen line, are required, since get is called on the
     * computed index without a check.
     */
    private void setValue() {
        mMetroLinePicker.setDisplayedValues(mMetroLines.toArray(new String[mMetroLines.size()]));
        // For an empty list the maximum is kept at 0 so the picker range stays valid.
        mMetroLinePicker.setMaxValue(mMetroLines.size() > 0 ? (mMetroLines.size() - 1) : 0);
        if (mMetroLine != null && mMetroStop != null) {
            mLineIndex = mMetroLines.indexOf(mMetroLine);
            if (mLineIndex < 0) {
                mLineIndex = (mMetroLines.size() - 1) / 2;
            }

            mCurrentStops = mMetroStops.get(mLineIndex);
            mStopIndex = mCurrentStops.indexOf(mMetroStop);
            if (mStopIndex < 0) {
                mStopIndex = (mCurrentStops.size() - 1) / 2;
            }
        } else {
            // set two pickers' init value
            mLineIndex = (mMetroLines.size() - 1) / 2;
            mCurrentStops = mMetroStops.get(mLineIndex);
            mStopIndex = (mCurrentStops.size() - 1) / 2;
        }
        // The chosen names are written back so the getters return the real selection even when the
        // requested names were not found.
        mMetroLine = mMetroLines.get(mLineIndex);
        mMetroStop = mCurrentStops.get(mStopIndex);
        mMetroLinePicker.setValue(mLineIndex);
        mMetroStopPicker.setDisplayedValues(mCurrentStops.toArray(new String[mCurrentStops.size()]));
        mMetroStopPicker.setMaxValue(mCurrentStops.size() > 0 ? (mCurrentStops.size() - 1) : 0);
        mMetroStopPicker.setValue(mStopIndex);
        mMetroStopPicker.setWrapSelectorWheel(false);
    }

    private void updateStops(List<String> stops) {
        // The range is shrunk to 0..0 before the displayed values are swapped, so a new stop list
        // shorter than the previous one is never paired with the old, larger maximum.
        mMetroStopPicker.setValue(0);
        mMetroStopPicker.setMaxValue(0);
        mMetroStopPicker.setDisplayedValues(stops.toArray(new String[stops.size()]));
        mMetroStopPicker.setMaxValue(stops.size() - 1);
        // Each line change recentres the stop wheel, for example 7 stops gives (7-1)/2 = 3, the
        // fourth stop.
        mStopIndex = (stops.size() - 1) / 2;
        mMetroStopPicker.setValue(mStopIndex);
        mMetroStopPicker.invalidate();
        // Reads mCurrentStops rather than the argument; every caller passes mCurrentStops, so both
        // are the same list.
        mMetroStop = mCurrentStops.get(mStopIndex);
        mMetroStopPicker.setWrapSelectorWheel(false);
    }

    /**
     * 设置初始值
     */
    public void setInitValue(String metroLine, String metroStop) {
        // Only takes effect before onCreate has created the pickers; once the dialog has been
        // built, later calls are ignored.
        if (mMetroLinePicker == null) {
            mMetroLine = metroLine;
            mMetroStop = metroStop;
        }
    }

    public String getMetroLineValue() {
        return mMetroLine;
    }

    public String getMetroStopValue() {
        return mMetroStop;
    }

    public void setOnFinishClickListener(OnFinishClickListener clickListener) {
        mOnFinishClickListener = clickListener;
    }

    /**
     * Reports indices, not names; callers can map them back through their own lists or read
     * getMetroLineValue and getMetroStopValue.
     */
    private View.OnClickListener mFinishClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // A listener must be registered through setOnFinishClickListener before finish can be
            // tapped, because it is called without a null check.
            mOnFinishClickListener.onFinish(mLineIndex, mStopIndex);
            dismiss();
        }
    };

    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            dismiss();
        }
    };

    private NumberPicker.OnValueChangeListener mOnMetroLineChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The line wheel's new value is used directly as an index into both parallel lists.
            mLineIndex = newVal;
            mMetroLine = mMetroLines.get(newVal);
            mCurrentStops = mMetroStops.get(newVal);
            updateStops(mCurrentStops);
        }
    };

    private NumberPicker.OnValueChangeListener mOnMetroStopChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mStopIndex = newVal;
            mMetroStop = mCurrentStops.get(newVal);
        }
    };

    private View.OnClickListener mLineIndexAddListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            onLineValueAdd();
        }
    };

    private View.OnClickListener mLineIndexDecreaseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            onLineValueDecrease();
        }
    };

    private View.OnClickListener mStopIndexAddListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            onStopValueAdd();
        }
    };

    private View.OnClickListener mStopIndexDecreaseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            onStopValueDecrease();
        }
    };

    /**
     * setValue on the picker does not fire its change listener, so the index, the name and the
     * stop list are updated here by hand; at the last line the tap does nothing.
     */
    private void onLineValueAdd() {
        if (mLineIndex < (mMetroLines.size() - 1)) {
            mLineIndex++;
            mMetroLinePicker.setValue(mLineIndex);
            mMetroLine = mMetroLines.get(mLineIndex);
            mCurrentStops = mMetroStops.get(mLineIndex);
            updateStops(mCurrentStops);
        }
    }

    private void onLineValueDecrease() {
        if (mLineIndex > 0) {
            mLineIndex--;
            mMetroLinePicker.setValue(mLineIndex);
            mMetroLine = mMetroLines.get(mLineIndex);
            mCurrentStops = mMetroStops.get(mLineIndex);
            updateStops(mCurrentStops);
        }
    }

    /**
     * Bounded by the current line's stop count; at the last stop the tap does nothing.
     */
    private void onStopValueAdd() {
        if (mStopIndex < (mCurrentStops.size() - 1)) {
            mStopIndex++;
            mMetroStopPicker.setValue(mStopIndex);
            mMetroStopPicker.invalidate();
            mMetroStop = mCurrentStops.get(mStopIndex);
        }
    }

    private void onStopValueDecrease() {
        // At index 0 the tap does nothing, matching the wheel's non-wrapping range.
        if (mStopIndex > 0) {
            mStopIndex--;
            mMetroStopPicker.setValue(mStopIndex);
            mMetroStopPicker.invalidate();
            mMetroStop = mCurrentStops.get(mStopIndex);
        }
    }

    /**
     * Receives the line index and the stop index within that line, both positions in the lists
     * given to setData.
     */
    public interface OnFinishClickListener {
        public void onFinish(int mLineIndex, int mStopIndex);
    }
}
