/*
 * Shows a scrollable placeholder for an empty list, picking an icon and message from the chosen
 * EmptyViewType. Both constructors store the context, inflate the layout through initView and then
 * apply the type in initData, so the child views exist before they are filled. setDescriptionResId
 * can later replace the message text and hide the tip line.
 */
package cn.velvotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.utils.ViewUtils;

/**
 * 空界面
 * 
 */
public class EmptyView extends ScrollView {

	private ImageView mImage;
	private TextView mDescriptionView;
	private TextView mTipView;
	/**
	 * Stays null when the view is built from XML. Every equals check in initData then fails and
	 * the layout's own defaults are kept.
	 */
	private EmptyViewType mViewType;
	private Context mContext;

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
		initData();
	}

	public EmptyView(Context context, EmptyViewType emtpyViewType) {
		super(context, null);
		mContext = context;
		this.mViewType = emtpyViewType;
		initView();
		initData();
	}

	/**
	 * Inflating with this as root attaches the layout's root as this ScrollView's child. The call
	 * returns this, so each findViewById below searches that inflated tree.
	 */
	private void initView() {
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.empty_view, this);
		mImage = (ImageView) mView.findViewById(R.id.empty_image);
		mDescriptionView = (TextView) mView
				.findViewById(R.id.empty_description);
		mTipView = (TextView) mView.findViewById(R.id.empty_tip);
	}

	/**
	 * Calling equals on the constant rather than on mViewType means a null type matches no branch
	 * and throws nothing. The order, reward, coupon and timeline cases replace the image's layout
	 * params with wrap-content ones: order gets a top margin of 0, the other three get 147
	 * converted by ViewUtils.getPixels.
	 */
	private void initData() {

		if (EmptyViewType.FavorEmpty.equals(mViewType)) {
			mImage.setImageResource(R.drawable.icon_favorites_big);
			mDescriptionView.setText(R.string.my_beauty_collection_no_record);
		} else if (EmptyViewType.OrderEmpty.equals(mViewType)) {
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
			params.setMargins(0, ViewUtils.getPixels(0f, mContext), 0, 0);
			mImage.setLayoutParams(params);
			mImage.setImageResource(R.drawable.icon_order_big);
			mDescriptionView.setText(R.string.order_no_record);
		} else if (EmptyViewType.RewardEmpty.equals(mViewType)) {
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
			params.setMargins(0, ViewUtils.getPixels(147f, mContext), 0, 0);
			mImage.setLayoutParams(params);
			mImage.setImageResource(R.drawable.icon_prize_big);
			mDescriptionView.setText(R.string.my_prize_no_record);
		} else if (EmptyViewType.CouponEmpty.equals(mViewType)) {
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
			params.setMargins(0, ViewUtils.getPixels(147f, mContext), 0, 0);
			mImage.setLayoutParams(params);
			mImage.setImageResource(R.drawable.img_coupon_empty);
			mDescriptionView.setText(R.string.coupon_list_no_record);
		} else if (EmptyViewType.TimelineEmpty.equals(mViewType)) {
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
			params.setMargins(0, ViewUtils.getPixels(147f, mContext), 0, 0);
			mImage.setLayoutParams(params);
			mImage.setImageResource(R.drawable.img_coupon_empty);
			// The timeline image is set and then removed with GONE, so it takes no space and only
			// the literal text is shown.
			mImage.setVisibility(View.GONE);
			mDescriptionView.setText("暂无发言");
		}
	}

	public void setDescriptionResId(int resId) {
		// INVISIBLE hides the tip but keeps its space in the layout, unlike GONE.
		mTipView.setVisibility(View.INVISIBLE);
		mDescriptionView.setText(resId);
	}

	public enum EmptyViewType {
		OrderEmpty, RewardEmpty, FavorEmpty, CouponEmpty, TimelineEmpty
	}
}
