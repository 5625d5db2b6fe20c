/*
 * A titleless dialog that asks the user to pick one of two extraction options with radio buttons
 * and exposes the choice through position. Callers read position inside the callbacks registered
 * with setPostListener and setNativeListener, which fire from the confirm and cancel texts.
 * Touching outside the dialog cancels it.
 */
package cn.velvotor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.velvotor.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ExtractDialog extends Dialog {

	/**
	 * -1 until a button is checked. rb_wuliu sets 0 and rb_ziti sets 1; any other id leaves the
	 * last value in place.
	 */
	public int position = -1;
	TextView tv_cancel;
	TextView tv_true;
	RadioGroup rg_extract;

	public ExtractDialog(Context context) {
		super(context);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.material_dialog);
		initView();
		setCanceledOnTouchOutside(true);
	}

	private void initView() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_true = (TextView) findViewById(R.id.tv_true);
		rg_extract = (RadioGroup) findViewById(R.id.rg_extract);
		rg_extract.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_wuliu:
					position = 0;
					break;
				case R.id.rb_ziti:
					position = 1;
					break;
				default:
					break;
				}

			}

		});
	}


	/**
	 * Each call replaces the previous confirm handler. The callback takes no arguments and nothing
	 * here dismisses the dialog, so the caller must read position and close the dialog itself.
	 */
	public void setPostListener(final DialogClickLinstener linstener) {
		tv_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the click to the NBS tracing agent before the caller's callback runs.
				NBSEventTrace.onClickEvent(v);
				linstener.onClick();
			}
		});
	}

	public void setNativeListener(final DialogClickLinstener linstener) {
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				linstener.onClick();

			}
		});
	}

	public interface DialogClickLinstener {
		public void onClick();
	}

}
