/*
 * Shows a dialog with a wheel picker over the names of a department list and passes the chosen
 * department to a listener when the finish button is pressed. The list is given at construction.
 * setSelectDepartmentId can preset the starting row by matching department_id; otherwise show()
 * starts the wheel at the middle row. All views are looked up and wired in initData, which runs on
 * every show(), so the wheel's range and names follow mDepartments as it is at that moment. Cancel
 * closes the dialog without a callback, and the plus and minus images step the wheel by one row.
 */
package cn.velvotor.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.Department;
import cn.velvotor.utils.StrUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class DepartmentPickerWidget extends Dialog {

    private TextView mTitleTextView;
    private Activity mContext;
    private NumberPicker mDepartmentPicker;
    private LinearLayout mCancelLayout;
    private ImageView mDepartmentIncrementImage;
    private ImageView mDepartmentDrementImage;
    private DepartmentFinishListener mOnFinishClickListener;
    private View mFinishBtn;
    private List<Department> mDepartments;
    private String mTitle;
    private boolean mShowValueOnTitle = false;
    private int mCount = 0;
    /**
     * Row shown first; -1 means none chosen yet, in which case initData picks the middle row and
     * keeps it for later shows.
     */
    private int index = -1;
    private View.OnClickListener mFinishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            // The wheel's range is 0 to size-1, so its value indexes mDepartments directly; a
            // finish listener must be set before this point, since it is called without a null
            // check.
            if (mDepartments != null && mDepartments.size() != 0) {
                mOnFinishClickListener.onFinishClickListener(mDepartments.get(mDepartmentPicker.getValue()));
            }
            // The dialog closes whether or not a department was reported.
            dismiss();
        }
    };


    /**
     * The content view is set here so the findViewById calls in initData can find the views; the
     * department list is kept by reference.
     */
    public DepartmentPickerWidget(Activity context, List<Department> departments) {
        super(context, R.style.dialog);
        setContentView(R.layout.department_picker_dialog);
        mContext = context;
        mDepartments = departments;
    }

    /**
     * 部门选择的监听器
     */
    public interface DepartmentFinishListener {
        /**
         * 完成点击的返回
         */
        void onFinishClickListener(Department department);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // initData runs before super.show so every view is configured before the dialog appears;
        // each show re-wires the listeners and resets the wheel.
        initData();
        super.show();
    }


    private void initData() {
        mCancelLayout = (LinearLayout) this.findViewById(R.id.cancel);
        mDepartmentIncrementImage = (ImageView) this.findViewById(R.id.department_add);
        mDepartmentDrementImage = (ImageView) this.findViewById(R.id.department_decrease);

        mCancelLayout.setOnClickListener(mOnClickListener);
        mDepartmentIncrementImage.setOnClickListener(mOnClickListener);
        mDepartmentDrementImage.setOnClickListener(mOnClickListener);

        mDepartmentPicker = (NumberPicker) findViewById(R.id.department_picker);
        mDepartmentPicker.setMinValue(0);
        mDepartmentPicker.setFocusable(true);
        mDepartmentPicker.setFocusableInTouchMode(true);

        mDepartmentPicker.setMaxTextLength(7);
        mDepartmentPicker.setInputAble(false);

        mTitleTextView = (TextView) findViewById(R.id.title);
        mFinishBtn = (TextView) this.findViewById(R.id.finish);
        mFinishBtn.setOnClickListener(mFinishClickListener);

        // Middle row by integer division: 5 departments give (5-1)/2 = 2, the third; 4 give 1; an
        // empty list gives (0-1)/2 = 0.
        if (index == -1) {
            index = (mDepartments.size() - 1) / 2;
        }

        // Wheel value i displays the name of department i; the maximum is size-1, or 0 for an
        // empty list.
        mDepartmentPicker.setDisplayedValues(parseLocationList(mDepartments).toArray(new String[mDepartments.size()]));
        mDepartmentPicker.setMaxValue(mDepartments.size() > 0 ? mDepartments.size() - 1 : 0);
        // Starts at the preset or middle index; without wrapping, the wheel stops at the first and
        // last departments instead of cycling.
        mDepartmentPicker.setValue(index);
        mDepartmentPicker.setWrapSelectorWheel(false);

        // The title is replaced only when non-empty, otherwise the layout's own text stays.
        if (!StrUtils.isEmpty(mTitle)) {
            mTitleTextView.setText(mTitle);
        }
    }


    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * 设置完成点击监听
     */
    public void setOnFinishClickListener(DepartmentFinishListener finishListener) {
        this.mOnFinishClickListener = finishListener;
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.department_add:
                    mDepartmentPicker.changeValueByOne(true);
                    break;
                case R.id.department_decrease:
                    mDepartmentPicker.changeValueByOne(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 是否将所选择的值做标题显示
     */
    public boolean isShowValueOnTitle() {
        return mShowValueOnTitle;
    }

    /**
     * 设置将所选择的值做为标题显示
     */
    public void setShowValueOnTitle(boolean mShowValueOnTitle) {
        this.mShowValueOnTitle = mShowValueOnTitle;
    }

    /**
     * Names are kept in list order so wheel position i matches department i.
     */
    private List<String> parseLocationList(List<Department> departments) {
        List<String> list = new ArrayList<String>();
        for (Department department : departments) {
            list.add(department.name);
        }
        return list;
    }

    /**
     * Every entry is scanned, so with duplicate ids the last match wins; an unmatched id leaves
     * index unchanged. It must be called before show(), since index is read only in initData.
     */
    public void setSelectDepartmentId(int department_id) {
        if (mDepartments == null) {
            throw new IllegalArgumentException("Please set Departments First!");
        }
        for (int i = 0; i < mDepartments.size(); i++) {
            if (department_id == mDepartments.get(i).department_id) {
                index = i;
            }
        }
    }
}
