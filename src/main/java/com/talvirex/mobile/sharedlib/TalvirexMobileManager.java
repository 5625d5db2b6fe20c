package com.talvirex.mobile.sharedlib;

import android.content.Context;

/**
 * Holds the application context for the sharedlib classes. Sharedlib.init sets it.
 */
public class TalvirexMobileManager {

	private static TalvirexMobileManager instance;

	private Context mContext;

	private TalvirexMobileManager() {
	}

	public synchronized static TalvirexMobileManager getInstance() {
		if (instance == null) {
			instance = new TalvirexMobileManager();
		}
		return instance;
	}

	/**
	 * The application context, or null before Sharedlib.init.
	 */
	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context.getApplicationContext();
	}
}
