/*
 * Builds a confirmation dialog from R.layout.blinq_dialog with a content line and two buttons.
 * Each button forwards its click to a DialogClickLinstener supplied by the caller.
 */
package cn.velvotor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.velvotor.R;

import com.briralix.analytics.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class BlinqDialog extends Dialog {
	/**
	 * setContentView must come before initView, since the findViewById calls there search the
	 * content just set.
	 */
	public BlinqDialog(Context context) {
		super(context, R.style.drawDialog);
		setContentView(R.layout.blinq_dialog);
		initView();
		setCanceledOnTouchOutside(true);
	}

	TextView tv_cancel, tv_true, tv_content;

	/**
	 * An empty label keeps the layout's text. Only when both labels are given is the content cut
	 * to one line ending in an ellipsis.
	 */
	public void setKey(String cancel, String sure) {
		if (!StringUtil.isEmpty(cancel) && !StringUtil.isEmpty(sure)) {
			tv_cancel.setText(cancel);
			tv_true.setText(sure);
			tv_content.setSingleLine(true);// 只显示第一行
			tv_content.setEllipsize(TextUtils.TruncateAt.END);// 超出部分用省略号表示(...)
		} else if (StringUtil.isEmpty(cancel) && !StringUtil.isEmpty(sure)) {
			tv_true.setText(sure);
		} else if (!StringUtil.isEmpty(cancel) && StringUtil.isEmpty(sure)) {
			tv_cancel.setText(cancel);
		}
	}

	private void initView() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_true = (TextView) findViewById(R.id.tv_true);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	public void setTitle(String content) {
		tv_content.setText(content);
	}

	/**
	 * Binds tv_cancel, while setNativeListener binds tv_true. Each click is traced first and then
	 * the listener runs; a later call replaces the earlier listener.
	 */
	public void setPostListener(final DialogClickLinstener linstener) {
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				linstener.onClick();
			}
		});
	}

	public void setNativeListener(final DialogClickLinstener linstener) {
		tv_true.setOnClickListener(new View.OnClickListener() {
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
