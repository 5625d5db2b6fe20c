// Stand-in for afinal's AjaxCallBack: the callbacks of a FinalHttp request, all called on the
// main thread. Subclasses override the ones they need.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Called once before the request is sent. */
	public void onStart() {
	}

	/**
	 * Called about once a second while data arrives, and once more at the end.
	 *
	 * @param count   total size in bytes (what is known so far when the server gives no length)
	 * @param current bytes received so far
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo the HTTP status code, or 0 when no answer was read
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
