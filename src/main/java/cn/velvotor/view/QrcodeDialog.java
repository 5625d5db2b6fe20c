/*
 * A dialog that shows a single image, loaded either from a URL through the shared Universal Image
 * Loader instance or from a ready bitmap; a tap outside closes it.
 */
package cn.velvotor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.velvotor.R;

import com.nostra13.universalimageloader.core.ImageLoader;

public class QrcodeDialog extends Dialog {

	private ImageView mQrCodeImage;

	public QrcodeDialog(Context context) {
		super(context, R.style.drawDialog);
		setContentView(R.layout.blinq_dialog);
		initView();
		setCanceledOnTouchOutside(true);
	}

	private void initView() {
		mQrCodeImage = (ImageView) findViewById(R.id.qrcode_image);
	}

	/**
	 * Loading is asynchronous, so the image may appear after the dialog is shown.
	 */
	public void setImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, mQrCodeImage);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mQrCodeImage.setImageBitmap(bitmap);
	}
}
