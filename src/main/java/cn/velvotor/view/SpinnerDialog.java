/*
 * A confirm dialog whose body holds a store picker: a text field shows the chosen store, and an
 * icon opens a drop-down list of store names. Callers fill the list with setSinnerContent, read
 * the choice from selectStore, and attach cancel and confirm callbacks. Those two buttons only
 * call the callbacks.
 */
package cn.velvotor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.NewModel.StoreBrief;

import com.briralix.analytics.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

//弹出对话框
public class SpinnerDialog extends Dialog {

	PopupWindow popupWindow;
	TextView tv_cancel, tv_true, tv_content, et_content;
	/**
	 * Null until setSinnerContent receives a non-empty array; from then on it holds the first
	 * store until the user picks another.
	 */
	public StoreBrief selectStore = null;
	ImageView iv_content;
	Spinner sp_store;
	ListView listView;

	public SpinnerDialog(Context context) {
		super(context, R.style.spinnerDialog);
		setContentView(R.layout.spinner_dialog);
		initView();
		// The list is created once and reused by the popup, so later calls to setSinnerContent
		// only swap its adapter.
		listView = new ListView(context);
		listView.setBackgroundResource(R.drawable.listview_background);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 设置按钮文字，传空的按钮保持原样
	 * 
	 * @param cacel 取消按钮文字
	 * @param yse 确定按钮文字
	 */
	public void setKey(String cacel, String yse) {

		// With both texts empty nothing changes; single-line ellipsizing of the content applies
		// only when both are given.
		if (StringUtil.isEmpty(cacel) && !StringUtil.isEmpty(yse)) {
			tv_true.setText(yse);
		} else if (!StringUtil.isEmpty(cacel) && StringUtil.isEmpty(yse)) {
			tv_cancel.setText(cacel);
		} else if (!StringUtil.isEmpty(cacel) && !StringUtil.isEmpty(yse)) {
			tv_cancel.setText(cacel);
			tv_true.setText(yse);
			tv_content.setSingleLine(true);
			tv_content.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
		tv_true = (TextView) this.findViewById(R.id.tv_true);
		tv_content = (TextView) this.findViewById(R.id.tv_content);
		et_content = (TextView) this.findViewById(R.id.et_content);
		iv_content = (ImageView) this.findViewById(R.id.iv_content);
	}

	/**
	 * 设置Spinner
	 * 
	 * @param context
	 */
	public void setSinnerContent(final Context context,
			final StoreBrief[] content) {
		if (content != null && content.length > 0) {
			// Example: stores A and B give the names [A, B], show A, and preselect store A.
			String[] mintent = new String[content.length];
			for (int i = 0; i < content.length; i++) {
				mintent[i] = content[i].name;
			}
			et_content.setText(mintent[0]);
			selectStore = content[0];
			ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_dropdown_item, mintent);
			iv_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// The popup is created on the first tap, 80 px wider than the field and 200 px
					// tall, and then reused.
					if (popupWindow == null) {
						popupWindow = new PopupWindow(context);
						popupWindow.setWidth(et_content.getWidth() + 80);
						popupWindow.setHeight(200);
						popupWindow.setContentView(listView);
						// Not focusable, so the popup does not take focus from the dialog.
						popupWindow.setFocusable(false);
					}
					popupWindow.showAsDropDown(et_content);
				}
			});
			listView.setAdapter(_Adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// position indexes content directly because the adapter lists the names in the
					// same order.
					selectStore = content[position];
					et_content.setText(content[position].name);
					popupWindow.dismiss();
				}
			});
		}
	}

	/**
	 * 设置取消按钮的点击回调
	 * 
	 * @param linstener
	 */
	public void setPostListener(final DialogClickLinstener linstener) {
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Only the callback runs; closing the dialog is left to it.
				linstener.onClick();
			}
		});
	}

	/**
	 * 设置确定按钮的点击回调
	 * 
	 * @param linstener
	 */
	public void setNativeListener(final DialogClickLinstener linstener) {
		tv_true.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				linstener.onClick();
			}
		});
	}

	// 接口回调类
	public interface DialogClickLinstener {
		void onClick();
	}

}
