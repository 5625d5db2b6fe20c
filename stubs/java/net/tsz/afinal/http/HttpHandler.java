// Stand-in for afinal's HttpHandler: a running FinalHttp download that can be stopped. It runs
// on its own thread and reports to its AjaxCallBack on the main thread.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler implements Runnable {

	private static final long PROGRESS_INTERVAL_MS = 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String url;
	private final File target;
	private final boolean isResume;
	private final AjaxCallBack<File> callBack;

	private volatile boolean stopped;
	private volatile HttpURLConnection connection;
	private long lastProgressTime;

	public HttpHandler(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		this.url = url;
		this.target = new File(target);
		this.isResume = isResume;
		this.callBack = callBack;
	}

	/** Stops the download; the part already saved stays for a later resumed download. */
	public void stop() {
		stopped = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@Override
	public void run() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					callBack.onStart();
				}
			}
		});
		int code = 0;
		try {
			File dir = target.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			long existing = isResume && target.exists() ? target.length() : 0;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (existing > 0) {
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			code = conn.getResponseCode();
			if (code == 416 && existing > 0) {
				// The saved part is already the whole file.
				conn.disconnect();
				finish(existing, existing);
				return;
			}
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			boolean append = existing > 0 && code == 206;
			long current = append ? existing : 0;
			long length = conn.getContentLength();
			long total = length >= 0 ? current + length : -1;
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(target, append);
			try {
				byte[] buf = new byte[8192];
				int n;
				while (!stopped && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					if (System.currentTimeMillis() - lastProgressTime >= PROGRESS_INTERVAL_MS) {
						progress(total >= 0 ? total : current, current);
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			if (!stopped) {
				finish(total >= 0 ? total : current, current);
			}
		} catch (final IOException e) {
			if (stopped) {
				return;
			}
			final int errorNo = code;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, errorNo, e.getMessage());
				}
			});
		}
	}

	private void progress(final long count, final long current) {
		lastProgressTime = System.currentTimeMillis();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					callBack.onLoading(count, current);
				}
			}
		});
	}

	private void finish(long count, long current) {
		// Keeps the last progress call a full interval after the one before, since callers work
		// out a speed from the time between two calls.
		long wait = lastProgressTime + PROGRESS_INTERVAL_MS - System.currentTimeMillis();
		if (lastProgressTime > 0 && wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (stopped) {
			return;
		}
		progress(count, current);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					callBack.onSuccess(target);
				}
			}
		});
	}
}
