package com.talvirex.mobile.sharedlib;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talvirex.mobile.sharedlib.utils.PropertyUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Entry point of the shared library: keeps the application context, reads the talvirex
 * properties and fetches locations through LocationService, which init binds when the app may
 * use the location.
 */
public class Sharedlib {

	private static final String LOG_TAG = "Sharedlib";

	/**
	 * How long a location request waits for the service connection.
	 */
	private static final long CONNECT_WAIT_SECONDS = 10;

	private static Sharedlib instance;

	private ILocationService mLocationService;

	/**
	 * Counted down when the service connects. Null when the service was not bound.
	 */
	private CountDownLatch mConnected;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mLocationService = ILocationService.Stub.asInterface(service);
			mConnected.countDown();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mLocationService = null;
		}
	};

	private Sharedlib(Context context) {
		TalvirexMobileManager.getInstance().setContext(context);
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			mConnected = new CountDownLatch(1);
			if (!context.bindService(new Intent(context, LocationService.class), mConnection,
					Context.BIND_AUTO_CREATE)) {
				Log.w(LOG_TAG, "LocationService is not declared, no location available");
				mConnected = null;
			}
		} else {
			Log.w(LOG_TAG, "no location permission, no location available");
		}
	}

	/**
	 * Only the first call does any work.
	 */
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new Sharedlib(context.getApplicationContext());
		}
	}

	public static synchronized Sharedlib getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Sharedlib.init must be called first");
		}
		return instance;
	}

	/**
	 * The value from assets/talvirex.properties, or "" when it is not set.
	 */
	public String getProperty(String key) {
		return PropertyUtils.getProperty(key);
	}

	/**
	 * Asks LocationService for a current fix on a new thread and hands it to the watcher there.
	 * This can take a minute while the first fix is awaited; the watcher gets null when there is
	 * no fix or no service.
	 */
	public void getRealLocation(final LocationWatcher watcher) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Location location = null;
				try {
					if (mConnected != null && mConnected.await(CONNECT_WAIT_SECONDS, TimeUnit.SECONDS)) {
						ILocationService service = mLocationService;
						if (service != null) {
							// Keeps updates running while this request waits, and lets them stop
							// when no request is left.
							service.setListenerAliveCount(1);
							try {
								location = service.getLastKnownLocation();
							} finally {
								service.setListenerAliveCount(-1);
							}
						}
					}
				} catch (InterruptedException e) {
					Log.w(LOG_TAG, "location request interrupted");
				} catch (RemoteException e) {
					Log.w(LOG_TAG, "location service failed", e);
				}
				watcher.onLocationReceived(location);
			}
		}).start();
	}
}
