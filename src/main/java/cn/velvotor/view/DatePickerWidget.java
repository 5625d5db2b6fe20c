/*
 * Shows a DatePicker in a dialog at the bottom of the screen. The setters store the min, max and
 * initial dates as int[]{year, month 1-12, day}, and onCreate applies them when the dialog is
 * first created, so they must be set before it is shown. Finish copies the picker's date into
 * mCurrentDate before the listener runs, so the listener can read it through getCurrentValue().
 * The title shows either the fixed title or, with setShowValueOnTitle, the live date, refreshed on
 * each change.
 */
package cn.velvotor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.velvotor.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog for picking a date, read and written as "yyyy-MM-dd". The minimum, maximum and initial
 * values use that form too; a month or day of 00 counts as 01, and an initial value that does
 * not parse starts the picker at the maximum (or today). Finish keeps the date for
 * getCurrentValue() and then calls the finish listener.
 */
public class DatePickerWidget extends Dialog {

    private TextView mTitleTextView;
    private DatePicker mDatePicker;

    private String mTitle;
    private boolean mShowValueOnTitle = false;
    private int[] mMinDate;
    private int[] mMaxDate;
    /**
     * Parsed setter values; null when unset or unparsable. A null min or max leaves the picker's
     * own range in place.
     */
    private int[] mInitDate;
    /** Year, month (1-12) and day of the date shown now. */
    private int[] mCurrentDate;
    private View.OnClickListener mOnFinishClickListener;

    public DatePickerWidget(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_picker_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mTitleTextView = (TextView) findViewById(R.id.title);
        mDatePicker = (DatePicker) findViewById(R.id.datePicker);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months run 0-11, hence the +1 to keep mCurrentDate in 1-12.
                mCurrentDate = new int[]{mDatePicker.getYear(), mDatePicker.getMonth() + 1,
                        mDatePicker.getDayOfMonth()};
                dismiss();
                if (mOnFinishClickListener != null) {
                    mOnFinishClickListener.onClick(v);
                }
            }
        });

        if (mMinDate != null) {
            mDatePicker.setMinDate(toMillis(mMinDate));
        }
        if (mMaxDate != null) {
            mDatePicker.setMaxDate(toMillis(mMaxDate));
        }
        int[] start = mInitDate;
        if (start == null) {
            // Without a usable initial value the picker opens at the maximum, or at today when
            // there is no maximum.
            start = mMaxDate != null ? mMaxDate : today();
        }
        long millis = toMillis(start);
        // Dates are compared as millis. Example: with min 2000-01-01 and initial 1990-05-05, the
        // initial millis fall below the min, so the picker starts at the min.
        if (mMinDate != null && millis < toMillis(mMinDate)) {
            start = mMinDate;
        } else if (mMaxDate != null && millis > toMillis(mMaxDate)) {
            start = mMaxDate;
        }
        // Set here so that after a cancel, getCurrentValue reports the clamped starting date
        // rather than the raw initial value.
        mCurrentDate = start;
        // init takes a 0-based month, so 1 is subtracted.
        mDatePicker.init(start[0], start[1] - 1, start[2], new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateTitle();
            }
        });
        updateTitle();
    }

    private void updateTitle() {
        if (mShowValueOnTitle) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            mTitleTextView.setText(String.format(Locale.US, "%04d-%02d-%02d", mDatePicker.getYear(),
                    mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth()));
        } else if (mTitle != null) {
            mTitleTextView.setText(mTitle);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setShowValueOnTitle(boolean showValueOnTitle) {
        mShowValueOnTitle = showValueOnTitle;
    }

    public void setMinValue(String value) {
        mMinDate = parse(value);
    }

    public void setMaxValue(String value) {
        mMaxDate = parse(value);
    }

    public void setInitValue(String value) {
        mInitDate = parse(value);
    }

    public void setOnFinishClickListener(View.OnClickListener listener) {
        mOnFinishClickListener = listener;
    }

    /**
     * The picked date as "yyyy-MM-dd"; before the dialog is shown, the initial value if any.
     */
    public String getCurrentValue() {
        // Order of precedence: the finished or starting date, then the parsed initial value, then
        // today.
        int[] date = mCurrentDate != null ? mCurrentDate : (mInitDate != null ? mInitDate : today());
        return String.format(Locale.US, "%04d-%02d-%02d", date[0], date[1], date[2]);
    }

    /**
     * Reads "yyyy-MM-dd" into year, month (1-12) and day, or null when it is not a date with a
     * year above 0.
     */
    private static int[] parse(String value) {
        if (value == null) {
            return null;
        }
        // Example: " 2000-00-15 " splits into 2000, 00 and 15 and gives {2000, 1, 15}; any parts
        // after the third are ignored.
        String[] parts = value.trim().split("-");
        if (parts.length < 3) {
            return null;
        }
        try {
            int year = Integer.parseInt(parts[0].trim());
            int month = Integer.parseInt(parts[1].trim());
            String dayPart = parts[2].trim();
            // A time after the date ("2000-01-02 10:00:00") is ignored.
            int space = dayPart.indexOf(' ');
            int day = Integer.parseInt(space > 0 ? dayPart.substring(0, space) : dayPart);
            // Only the year and the upper bounds are checked; a month or day of 0 is raised to 1
            // below, and the day is not checked against the month's length.
            if (year <= 0 || month > 12 || day > 31) {
                return null;
            }
            return new int[]{year, Math.max(1, month), Math.max(1, day)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int[] today() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    private static long toMillis(int[] date) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field first, so the result is midnight in the default time zone and
        // the min, max and start comparisons depend only on the date.
        calendar.clear();
        calendar.set(date[0], date[1] - 1, date[2]);
        return calendar.getTimeInMillis();
    }
}
