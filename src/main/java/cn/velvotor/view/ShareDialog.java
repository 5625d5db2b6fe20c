/*
 * A share-sheet dialog built on share_dialog, created with a title, link, text and either an image
 * URL or a bitmap. Its close button and its two WeChat buttons each dismiss it, and the WeChat
 * buttons first set the static WXEntryActivity.share_type.
 */
package cn.velvotor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.velvotor.R;
import cn.velvotor.wxapi.WXEntryActivity;
import cn.velvotor.wxapi.WeChatUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ShareDialog extends Dialog {

	private Context mContext;
	private String link;
	private String imageLink;
	private String content;
	private String title;
	private Bitmap mBitmap;
	private WeChatUtils mWeChatUtils;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// WXEntryActivity.share_type is static, so the value chosen here stays in place for
			// later readers until the next tap.
			switch (v.getId()) {
			case R.id.close:
				dismiss();
				break;
			case R.id.wechat_friend:
				WXEntryActivity.share_type = "moments";
				dismiss();
				break;
			case R.id.wechat_circle:
				WXEntryActivity.share_type = "chat";
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	public ShareDialog(Context context, String title, String link,
			String content, String imageLink) {
		super(context, R.style.drawDialog);
		// The image field is set after the layout and helper are ready; the two constructors
		// differ only in that field.
		initViewAndData(context, title, link, content);
		this.imageLink = imageLink;
	}

	public ShareDialog(Context context, String title, String link,
			String content, Bitmap bitmap) {
		super(context, R.style.drawDialog);
		initViewAndData(context, title, link, content);
		mBitmap = bitmap;
	}

	private void initViewAndData(Context context, String title, String link,
			String content) {
		setContentView(R.layout.share_dialog);
		mContext = context;
		findViewById(R.id.close).setOnClickListener(mOnClickListener);
		findViewById(R.id.wechat_circle).setOnClickListener(mOnClickListener);
		findViewById(R.id.wechat_friend).setOnClickListener(mOnClickListener);
		this.link = link;
		this.content = content;
		this.title = title;
		// Each dialog creates its own WeChatUtils from the given context.
		mWeChatUtils = new WeChatUtils(context);
	}

}
