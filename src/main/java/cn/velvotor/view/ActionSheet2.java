/*
 * Builds its whole view in code. readStyle pulls drawables, colours and sizes from the theme once,
 * in the constructor. The caller then adds items and a listener, and onCreate stacks one button
 * per item above a cancel button. Items must be added before the first showMenu, because the panel
 * is built in onCreate, which a Dialog runs on its first show. Tapping an item dismisses the sheet
 * and then reports the item's position; the cancel button cancels the dialog.
 */
package cn.velvotor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu sheet that slides up from the bottom of the screen: one button per item, then a separate
 * cancel button. Its colours come from the ActionSheet2 attributes of the theme of the context it
 * is built from, so a caller sets R.style.ActionSheetStyleIOS7 on its activity before building it.
 */
public class ActionSheet2 extends Dialog {

    /**
     * Told the position of the item tapped, in the order the items were added.
     */
    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    private List<String> mItems = new ArrayList<String>();
    private String mCancelTitle;
    private MenuItemClickListener mItemClickListener;
    /**
     * Stored so onCreate can apply it; it stays false unless setCancelableOnTouchMenuOutside
     * changes it.
     */
    private boolean mCancelableOnTouchOutside = false;

    private Drawable mBackground;
    private Drawable mItemBackground;
    private Drawable mCancelBackground;
    private int mItemTextColor;
    private int mCancelTextColor;
    private float mTextSize;
    private int mItemSpacing;
    private int mPadding;

    public ActionSheet2(Context context) {
        super(context, R.style.ActionSheet2Dialog);
        // Starts as the platform's localized Cancel text until setCancelButtonTitle replaces it.
        mCancelTitle = context.getString(android.R.string.cancel);
        readStyle(context);
    }

    private void readStyle(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Any attribute missing from the theme falls back to the default given beside it, scaled
        // by density. For example, the 16dp text size becomes 32px at density 2.
        TypedArray ta = context.obtainStyledAttributes(R.styleable.ActionSheet2);
        mBackground = ta.getDrawable(R.styleable.ActionSheet2_actionSheetBackground);
        mItemBackground = ta.getDrawable(R.styleable.ActionSheet2_actionSheetItemBackground);
        mCancelBackground = ta.getDrawable(R.styleable.ActionSheet2_actionSheetCancelBackground);
        mItemTextColor = ta.getColor(R.styleable.ActionSheet2_actionSheetItemTextColor, 0xff1e82ff);
        mCancelTextColor = ta.getColor(R.styleable.ActionSheet2_actionSheetCancelTextColor, 0xff1e82ff);
        mTextSize = ta.getDimension(R.styleable.ActionSheet2_actionSheetTextSize, 16 * density);
        mItemSpacing = ta.getDimensionPixelSize(R.styleable.ActionSheet2_actionSheetItemSpacing,
                (int) (1 * density));
        mPadding = ta.getDimensionPixelSize(R.styleable.ActionSheet2_actionSheetPadding,
                (int) (10 * density));
        // The TypedArray must be recycled once read; the drawables taken from it stay usable.
        ta.recycle();
        // Without a themed background the panel is transparent, so only the buttons show.
        if (mBackground == null) {
            mBackground = new ColorDrawable(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildPanel());
        Window window = getWindow();
        // Bottom gravity and full width make the sheet span the lower edge of the screen, with its
        // height set by its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(mCancelableOnTouchOutside);
    }

    private View buildPanel() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundDrawable(mBackground);
        panel.setPadding(mPadding, mPadding, mPadding, mPadding);
        for (int i = 0; i < mItems.size(); i++) {
            final int position = i;
            TextView item = createButton(mItems.get(i), mItemBackground, mItemTextColor);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss comes first, so the sheet is already closing when the listener
                    // runs.
                    dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Spacing goes only between items and never above the first, so three items get two
            // gaps of mItemSpacing.
            if (i > 0) {
                params.topMargin = mItemSpacing;
            }
            panel.addView(item, params);
        }
        TextView cancel = createButton(mCancelTitle, mCancelBackground, mCancelTextColor);
        cancel.getPaint().setFakeBoldText(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so a cancel listener set on the dialog is also
                // told.
                cancel();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wider gap above cancel is added only when there are items, so an empty sheet shows
        // just the cancel button without a stray top margin.
        if (!mItems.isEmpty()) {
            cancelParams.topMargin = mPadding;
        }
        panel.addView(cancel, cancelParams);
        return panel;
    }

    private TextView createButton(String text, Drawable background, int textColor) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        // mTextSize is already in pixels from readStyle, so it is set with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        // 12dp of padding above and below each label.
        int vertical = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        button.setPadding(0, vertical, 0, vertical);
        if (background != null) {
            // Each button gets its own copy, so pressing one does not light up the others.
            Drawable.ConstantState state = background.getConstantState();
            button.setBackgroundDrawable(state != null ? state.newDrawable() : background);
        } else {
            // Without a themed drawable the button falls back to plain white.
            button.setBackgroundColor(Color.WHITE);
        }
        button.setClickable(true);
        return button;
    }

    /**
     * Adds the items in order; each becomes one button of the sheet.
     */
    public void addItems(String... titles) {
        // A null array adds nothing; null entries inside it are kept and show as empty buttons.
        if (titles == null) {
            return;
        }
        for (String title : titles) {
            mItems.add(title);
        }
    }

    public void setCancelButtonTitle(String title) {
        mCancelTitle = title;
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Whether a tap outside the sheet closes it, like the cancel button.
     */
    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        // Applied at once as well as stored, so the change also takes effect on a dialog that has
        // already been shown.
        setCanceledOnTouchOutside(cancelable);
    }

    public void showMenu() {
        show();
    }
}
