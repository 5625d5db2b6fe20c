// Stand-in for afinal's FinalHttp: downloads a URL to a file over HttpURLConnection.
package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

	/**
	 * Starts downloading url into the file target on a background thread.
	 *
	 * @param isResume true to go on from the bytes target already has, false to start again
	 * @return the handle that stops the download
	 */
	public HttpHandler download(String url, AjaxParams params, String target, boolean isResume,
			AjaxCallBack<File> callBack) {
		HttpHandler handler = new HttpHandler(url, target, isResume, callBack);
		Thread thread = new Thread(handler, "FinalHttp download");
		thread.setDaemon(true);
		thread.start();
		return handler;
	}
}
