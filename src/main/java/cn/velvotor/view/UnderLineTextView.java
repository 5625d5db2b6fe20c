/*
 * Draws a thin grey line along the bottom edge of the text, between the left and right padding,
 * and lets the user edit the text in a dialog. show() builds a new dialog on each call and reads
 * the title at that moment, so setTitle must come first. The finish listener is read only when OK
 * is pressed.
 */
package cn.velvotor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.velvotor.R;

/**
 * Profile field: text over a thin line. show() opens an edit dialog titled with setTitle's text,
 * prefilled with the current text; confirming puts the entry into this view and then calls the
 * finish listener with this view, so the listener can tell the fields apart by id.
 */
public class UnderLineTextView extends TextView {

    private final Paint mLinePaint = new Paint();
    private String mTitle;
    private View.OnClickListener mOnFinishListener;

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(0xffdddddd);
        // The line is one density-independent pixel thick, but never under one real pixel, so it
        // still shows on low-density screens.
        mLinePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setOnFinishListener(View.OnClickListener listener) {
        mOnFinishListener = listener;
    }

    public void show() {
        final EditText editText = new EditText(getContext());
        editText.setId(R.id.underline_edit);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        // The dialog starts with the current text and the cursor after its last character, so
        // typing adds to the end.
        editText.setText(getText());
        editText.setSelection(editText.getText().length());
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(mTitle)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Spaces at both ends are trimmed, and an empty entry empties the view.
                        // The listener is called even when the text has not changed.
                        setText(editText.getText().toString().trim());
                        if (mOnFinishListener != null) {
                            mOnFinishListener.onClick(UnderLineTextView.this);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The keyboard comes up together with the dialog, so the user can start typing at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line sits half its width above the bottom so the whole stroke stays inside the view.
        // For example, with height 100 and stroke 2, y is 99 and the stroke covers 98 to 100.
        float y = getHeight() - mLinePaint.getStrokeWidth() / 2f;
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mLinePaint);
    }
}
