/*
 * Shows a titled screen with a back control and one image, which Universal Image Loader loads from
 * a drawable resource URI and which is center-cropped to fill the view.
 */
package cn.velvotor.activity;

import android.os.Bundle;
import android.widget.ImageView;

import cn.velvotor.R;

import com.nostra13.universalimageloader.core.ImageLoader;

public class binhuigouActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_image_layout);
		initTitle(getResources().getString(R.string.privilege_title));
		initLeftBack();
        ImageView imageView=(ImageView) findViewById(R.id.image_view);
		ImageLoader.getInstance().displayImage("drawable://2130837640", imageView);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
