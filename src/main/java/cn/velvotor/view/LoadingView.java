/*
 * A full-size loading placeholder that inflates its layout and starts spinning the refresh icon as
 * soon as it is constructed.
 */
package cn.velvotor.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.velvotor.R;

/**
 * 加载界面
 * 
 */
public class LoadingView extends RelativeLayout {

	private ImageView mIcon;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a root and then added with match-parent params, so the layout's own
		// root size is replaced.
		View mView = LayoutInflater.from(context).inflate(R.layout.view_loading,
				null);
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(mView, params);
		mIcon = (ImageView) mView.findViewById(R.id.refresh_icon);
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.rotate_ani);
		anim.setInterpolator(new LinearInterpolator());
		// The count is finite, so the spin stops by itself after that many extra cycles.
		anim.setRepeatCount(9999);
		mIcon.startAnimation(anim);
	}
}
