/*
 * An action-bar style layout that shows the signed-in user's avatar and point total, a back
 * button, a logo and a more-options button. When signed in, avatar and points open the profile or
 * the point history; otherwise they open the login screen. Back and logo finish the host activity,
 * and the more button forwards to a caller-supplied listener. While attached, the widget keeps
 * itself current by listening for PROFILE_REFRESH on MainContext.sController, and setViewType
 * hides parts of the bar for the chosen layout.
 */
package cn.velvotor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.HomeActivity;
import cn.velvotor.activity.profile.PointHistoryActivity;
import cn.velvotor.activity.profile.ProfileActivity;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.utils.EventHandler;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("HandlerLeak")
public class ScoreWidgetProfile extends RelativeLayout {
	private int mIconBackground;
	private int mScoreTextBackground;
	private ImageView mIconImageView;
	private TextView mScoreTextView;
	private ImageView mImageMoreTextView;
	private ImageView mIconBack;
	private RelativeLayout animLay;
	private ViewType mType;

	private Context mContext;
	private Activity mActivity;
	private ImageView mLogo;
	/**
	 * One listener serves every clickable child and picks the action by comparing the clicked
	 * view. A click on animLay matches no branch, so it only traces and logs.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@SuppressLint("NewApi")
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			Log.e("click", "click");
			Intent intent;
			if (v == mIconImageView) {
				if (BlinqApplication.mCurrentUser != null) {
					intent = new Intent(mContext, ProfileActivity.class);
				} else {
					intent = new Intent(mContext, LoginActivity.class);
				}
				mContext.startActivity(intent);
			} else if (v == mScoreTextView) {
				if (BlinqApplication.mCurrentUser != null) {
					intent = new Intent(mContext, PointHistoryActivity.class);
				} else {
					intent = new Intent(mContext, LoginActivity.class);
				}
				mContext.startActivity(intent);
			} else if (v == mImageMoreTextView) {
				// Requires setOnMoreClickListener to have been called before the more button is
				// tapped.
				mOnMoreCLickListener.click(v);
			} else if (v == mIconBack || v == mLogo) {
				// The home screen is never closed from the action bar
				if (!(mActivity instanceof HomeActivity)) {
					// Requires setActivity to have been called first, since mActivity is only set
					// there.
					mActivity.finish();
				}
			}
		}
	};

	public OnMoreOperarionClickListener mOnMoreCLickListener;

	public interface OnMoreOperarionClickListener {
		void click(View view);

	}

	public void setOnMoreClickListener(OnMoreOperarionClickListener listener) {
		mOnMoreCLickListener = listener;
	}

	public ScoreWidgetProfile(Context context) {
		// This constructor inflates nothing, so every child view stays null and onAttachedToWindow
		// skips registering the event handler.
		super(context);
	}

	public ScoreWidgetProfile(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ScoreWidget);
		// Index 1 of the ScoreWidget attributes is the avatar background and index 0 the score
		// background; 0 is used when an attribute is absent.
		mIconBackground = ta.getResourceId(1, 0);
		mScoreTextBackground = ta.getResourceId(0, 0);
		ta.recycle();
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.score_widget, this);
		animLay = (RelativeLayout) layout.findViewById(R.id.rela_layout);
		animLay.setOnClickListener(click);
		mIconImageView = (ImageView) layout.findViewById(R.id.icon_avater);
		mLogo = (ImageView) layout.findViewById(R.id.actionbar_logo);
		mScoreTextView = (TextView) layout.findViewById(R.id.score_number);
		mImageMoreTextView = (ImageView) layout.findViewById(R.id.more_operation);
		mIconBack = (ImageView) layout.findViewById(R.id.actionbar_back);
		mScoreTextView.setBackgroundResource(mScoreTextBackground);
		mScoreTextView.setOnClickListener(click);
		mIconBack.setOnClickListener(click);
		mLogo.setOnClickListener(click);
		mIconImageView.setBackgroundResource(mIconBackground);
		mIconImageView.setOnClickListener(click);
		mImageMoreTextView.setOnClickListener(click);
		if (BlinqApplication.getCurrentUser() != null) {
			ImageLoader.getInstance().displayImage(
					BlinqApplication.getCurrentUser().image, mIconImageView);
			mScoreTextView.setText(String.valueOf(BlinqApplication
					.getCurrentUser().total_point));
		}
		// Registered here, registered again on each attach and removed in onDetachedFromWindow.
		MainContext.sController.addEventHandler(mEventHandler);
		// mType is still null here, so a signed-in user gets both views shown until setViewType
		// hides them.
		initCustomer();
	}

	public void setViewType(ViewType type) {
		mType = type;
		// SHOW_BACK changes no visibility here.
		if (type.equals(ViewType.SCORE_AND_AVATAR)) {
			mIconBack.setVisibility(GONE);
		} else if (type.equals(ViewType.PROFILE)) {
			mIconImageView.setVisibility(GONE);
			mScoreTextView.setVisibility(GONE);
		}
	}

	private void initCustomer() {
		if (BlinqApplication.mCurrentUser == null) {
			mIconImageView.setVisibility(GONE);
			mScoreTextView.setVisibility(GONE);
		} else {
			// The profile layout keeps avatar and points hidden even after sign-in.
			if (mType != ViewType.PROFILE) {
				mIconImageView.setVisibility(VISIBLE);
				mScoreTextView.setVisibility(VISIBLE);
			}
		}
	}

	EventHandler mEventHandler = new EventHandler(
			MainContext.MainEvent.PROFILE_REFRESH, "ScoreWidgetProfile") {
		@Override
		public void handle(Object... args) {
			// A refresh with no signed-in user leaves the views as they are.
			if (BlinqApplication.getCurrentUser() != null) {
				initCustomer();
				ImageLoader.getInstance().displayImage(
						BlinqApplication.getCurrentUser().image, mIconImageView);
				mScoreTextView.setText(String.valueOf(BlinqApplication
						.getCurrentUser().total_point));
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only inflated instances register, and removing first keeps a single registration across
		// repeated attaches.
		if (mIconImageView != null) {
			MainContext.sController.removeEventHandler(mEventHandler);
			MainContext.sController.addEventHandler(mEventHandler);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MainContext.sController.removeEventHandler(mEventHandler);
	}

	public void setActivity(BaseActivity context) {
		mActivity = context;
	}

	public enum ViewType {
		SCORE_AND_AVATAR, SHOW_BACK, PROFILE
	}
}
