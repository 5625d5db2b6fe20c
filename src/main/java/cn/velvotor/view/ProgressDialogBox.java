package cn.velvotor.view;

import android.content.Context;

import cn.velvotor.R;

/**
 * A simple class which abstracts the functionality of a progress dialog.
 * 
 */
public class ProgressDialogBox {

	/**
	 * The currently shown progress dialog, if any.
	 */
	private static CircleProgress progressDialog = null;
	/**
	 * Instructs us whether the progress dialog is currently displayed.
	 */
	private static boolean isProgressDialogRunning = false;
	
	/**
	 * Private instance of this class. We use a singleton because there is no 
	 * reason for more than one instance to exist.
	 */
	private static ProgressDialogBox progressDialogBox = null;
	
	/**
	 * Stores the context of the activity that the last caller who grabbed this
	 * instance came from.
	 */
	private static Context context = null;
	
	/**
	 * Private constructor to prevent multiple instances being created.
	 */
	private ProgressDialogBox() {
		// We are a singleton, we should not be allowed to create any instances
		// of this class.
	}
	
	/**
	 * Handles the showing of a progress dialog in a generic fashion. 
	 * @param message
	 *            Message shown by the progress dialog.
	 */
	private void showProgressDialog(String message) {
		// Repeated start calls show only one dialog until stop clears the flag.
		if (!isProgressDialogRunning) {
			// Mark the progress dialog as running.
			isProgressDialogRunning = true;
			// Uses the context stored by the latest getProgressDialogBox call, so that call must
			// come before each start.
			progressDialog = new CircleProgress(context);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	/**
	 * Main interface to our singleton. Returns the shared instance and stores
	 * the given context for the next dialog.
	 * @param callingActivityContext
	 * 			  Context of the activity the user is coming from.
	 * @return	  Instance of the ProgressDialogBox class.
	 */
	public synchronized static ProgressDialogBox getProgressDialogBox(Context callingActivityContext) {
		// Synchronized so concurrent first calls cannot create two instances.
		if (progressDialogBox == null) {
			progressDialogBox = new ProgressDialogBox();
		}
		// Overwritten on every call, so the most recent caller's context is used for the next
		// dialog.
		context = callingActivityContext;
		return progressDialogBox;
	}
	
	/**
	 * Start the progress dialog with a default message
	 * {@link R.string.please_wait}
	 */
	public void start() {
		// stop clears the context, so calling start again without getProgressDialogBox first would
		// dereference null.
		showProgressDialog(context.getString(R.string.please_wait));
	}
	
	/**
	 * Start the progress dialog with a custom message.
	 * @param message
	 *            Progress dialog message.
	 */
	public void start(String message) {
		showProgressDialog(message);
	}
	
	/**
	 * Stop the progress dialog and release the stored context.
	 */
	public void stop() {
		isProgressDialogRunning = true;
		isProgressDialogRunning = false;
		// Dismiss only a dialog still showing; references are then dropped so the next start
		// builds a fresh one.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Dispose of the dialog.
		progressDialog = null;
		// Dispose of the context.
		context = null;
		
	}
	
	/**
	 * Static method which allows other activities / classes to know whether
	 * the progress dialog is currently active.
	 * @return
	 *            Boolean value which instructs the calling classes / activities
	 *            of whether the progress dialog is running or not.
	 */
	public static boolean isProgressDialogRunning() {
		return isProgressDialogRunning;
	}
	
}
