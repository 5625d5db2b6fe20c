// Stand-in for the Umeng update SDK's UmengUpdateAgent. There is no update service here: every
// check answers "no update" (status 1) to the listener, so no update dialog is ever shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * Status given to the listener when there is no update.
	 */
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	/**
	 * No dialog ever pops up here, whatever is set.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	/**
	 * There is no online configuration to check.
	 */
	public static void setUpdateCheckConfig(boolean checkConfig) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * No update dialog is ever shown, so its buttons are never pressed.
	 */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	/**
	 * Checks for an update and tells the listener set before: there is never one.
	 */
	public static void update(Context context) {
		if (updateListener != null) {
			updateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
		}
	}

	/**
	 * Whether the user chose to ignore this update. No update is ever offered, so none is ignored.
	 */
	public static boolean isIgnore(Context context, UpdateResponse updateInfo) {
		return false;
	}

	/**
	 * Would show the update dialog; with no update there is nothing to show.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
