/*
 * Custom title bar with a back area and an icon-topped title. The constructor reads four styled
 * attributes (background colour, back icon, title icon, title text) into fields, then initView
 * inflates the layout and applies them. The back area and the title share one click handler. It
 * calls the registered OnFinishListener if there is one, or else finishes the hosting Activity.
 * Each setter stores its value and updates the already-inflated views, so setters rely on initView
 * having run in the constructor.
 */
package cn.velvotor.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvotor.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ProfileOrderActionBar extends FrameLayout {

	private String mTitleRes;
	private Drawable mTitleIconDrawable;
	private int mBackIconRes;
	private int mTitleIconRes;
	private int mWholeBackgroundRes;
	private Context mContext;
	private View mWholeView;
	private TextView mTitleTextView;
	private ImageView mBackIcon;
	private OnFinishListener mOnfinishListener;
	/**
	 * Without a listener, mContext is cast to Activity, so the bar must be built with an Activity
	 * context unless setOnFinishListen is called first; otherwise the cast throws
	 * ClassCastException.
	 */
	private OnClickListener mClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			if (mOnfinishListener != null) {
				mOnfinishListener.onFinish();
			} else
				((Activity) mContext).finish();
		}
	};

	public int getWholeBackgroundRes() {
		return mWholeBackgroundRes;
	}

	/**
	 * The value goes to setBackgroundColor, so it is a colour, not a resource id, matching
	 * ta.getColor in the constructor.
	 */
	public void setWholeBackgroundRes(int wholeBackgroundRes) {
		this.mWholeBackgroundRes = wholeBackgroundRes;
		mWholeView.findViewById(R.id.actionbar).setBackgroundColor(
				mWholeBackgroundRes);
	}

	public int getBackIconRes() {
		return mBackIconRes;
	}

	public void setBackIconRes(int backIconRes) {
		this.mBackIconRes = backIconRes;
		mBackIcon.setBackgroundResource(backIconRes);
	}

	public int getTitleIconRes() {
		return mTitleIconRes;
	}

	/**
	 * Bounds come from the drawable's minimum size because setCompoundDrawables draws nothing for
	 * a drawable without bounds; the last call installs the bounded drawable.
	 */
	public void setTitleIconRes(int titleIconRes) {
		this.mTitleIconRes = titleIconRes;
		mTitleIconDrawable = this.getResources().getDrawable(titleIconRes);
		if (mTitleIconDrawable != null) {
			mTitleIconDrawable.setBounds(0, 0,
					mTitleIconDrawable.getMinimumWidth(),
					mTitleIconDrawable.getMinimumHeight());
		}
		mTitleTextView.setCompoundDrawables(
				this.getResources().getDrawable(titleIconRes), null, null, null);
		mTitleTextView.setCompoundDrawables(mTitleIconDrawable, null, null,
				null);
	}

	public String getTitleRes() {
		return mTitleRes;
	}

	public void setTitleRes(String titleRes) {
		this.mTitleRes = titleRes;
		mTitleTextView.setText(titleRes);
	}

	public ProfileOrderActionBar(Context c, AttributeSet attrs) {
		super(c, attrs);
		mContext = c;
		TypedArray ta=c.obtainStyledAttributes(attrs,R.styleable.ProfileOrderActionBar);
		
		// Indexes 0 to 3 are positions in the ProfileOrderActionBar styleable array; an unset
		// title gives null.
		mWholeBackgroundRes = ta.getColor(0, Color.BLACK);
		mTitleIconRes = ta.getResourceId(2, R.drawable.reward_icon);
		mBackIconRes = ta.getResourceId(1, R.drawable.reward_back);
		mTitleRes = ta.getString(3);
		mTitleIconDrawable = this.getResources().getDrawable(mTitleIconRes);
		if (mTitleIconDrawable != null) {
			mTitleIconDrawable.setBounds(0, 0,
					mTitleIconDrawable.getMinimumWidth(),
					mTitleIconDrawable.getMinimumHeight());
		}
		// Everything initView needs has already been copied into fields, so the array can be
		// released first.
		ta.recycle();
		initView();
	}

	private void initView() {
		// Passing this as root attaches the layout to this FrameLayout and returns this, so later
		// lookups search the bar itself.
		mWholeView = LayoutInflater.from(mContext).inflate(
				R.layout.profile_order_actionbar_layout, this);
		mTitleTextView = (TextView) mWholeView.findViewById(R.id.ac_title);
		mBackIcon = (ImageView) mWholeView.findViewById(R.id.ac_back);
		mBackIcon.setBackgroundResource(mBackIconRes);
		View clickLayout = mWholeView.findViewById(R.id.click_layout);
		clickLayout.setOnClickListener(mClick);

		mWholeView.findViewById(R.id.actionbar).setBackgroundColor(
				mWholeBackgroundRes);

		mTitleTextView.setText(mTitleRes);
		mTitleTextView.setCompoundDrawables(mTitleIconDrawable, null, null,
				null);
		mTitleTextView.setOnClickListener(mClick);
	}

	/**
	 * Passing null restores the default of finishing the Activity.
	 */
	public void setOnFinishListen(OnFinishListener listen) {
		mOnfinishListener = listen;
	}

	public interface OnFinishListener {
		public void onFinish();
	}
}
