/*
 * A modal dialog with a title, body text and one submit button, plus a close control that
 * dismisses it. Callers fill the texts through the setters and supply the submit callback, and a
 * tap outside does not close it.
 */
package cn.velvotor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.velvotor.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PurchaseDrawDialog extends Dialog {

	private TextView mShowTitle;
	private TextView mShowTextView;
	private TextView mSubmit;

	public interface OnSubmitClickListener {
		void onClick(View view);
	}

	/**
	 * The submit click calls this directly, so set it before the dialog can be tapped.
	 */
	private OnSubmitClickListener mOnSubmitListener;

	public void setOnSubmitListener(OnSubmitClickListener listener) {
		mOnSubmitListener = listener;
	}

	public void setShowText(String text) {
		mShowTextView.setText(text);
	}
	
	public void setShowTitle(String text) {
		mShowTitle.setText(text);
	}
	
	public void setSubmitText(String text) {
		mSubmit.setText(text);
	}

	public PurchaseDrawDialog(Context context) {
		super(context, R.style.drawDialog);
		setContentView(R.layout.draw_purchase_dialog);
		setCanceledOnTouchOutside(false);

		// These lookups only work after setContentView above, because they search the inflated
		// layout.
		mSubmit = (TextView) findViewById(R.id.dialog_submit);
		mShowTitle = (TextView) findViewById(R.id.dialog_title);
		mShowTextView = (TextView) findViewById(R.id.dialog_content);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// The dialog is not dismissed here; the listener decides whether to close it.
				mOnSubmitListener.onClick(view);
			}
		});
		findViewById(R.id.dialog_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSEventTrace.onClickEvent(view);
						dismiss();
					}
				});

		PurchaseDrawDialog.this
				.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Returning false leaves every key, back included, to the dialog's default
						// handling, so back still cancels it.
						return false;
					}

				});
	}

}
