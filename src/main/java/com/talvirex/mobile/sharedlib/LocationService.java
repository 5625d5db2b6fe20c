/*
 * Runs a bound service that shares one stream of platform location updates among clients using the
 * ILocationService binder. Clients add to or subtract from a shared count, updates run while that
 * count is positive, and the latest fix is kept in mCurrentLocation. Starts and stops go through
 * mHandler messages, so they run on the handler's thread. A delayed message on mStopSelfHandler,
 * pushed back on every location read, zeroes the count and stops updates.
 */
package com.talvirex.mobile.sharedlib;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

public class LocationService extends Service {

	private static final int HANDLER_START = 201;
	private static final int HANDLER_STOP = 202;

	/**
	 * The interval is in milliseconds (600000 is ten minutes) and the distance is in meters, as
	 * requestLocationUpdates takes them.
	 */
	private static final int DEFAULT_MIN_TIME_BW_UPDATES = 600000;
	private static final int DEFAULT_MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	/**
	 * Accuracy levels for setCriteria; any other value falls back to the default criteria.
	 */
	public static final int HIGH = 1000;
	public static final int MEDIUM = 1001;
	public static final int LOW = 1002;

	private LocationManager mLocationManager = null;

	private String mCurrentProvider;

	private volatile Location mCurrentLocation = null;

	private static int mTotalCount = 0;

	private int mCircleInterval = DEFAULT_MIN_TIME_BW_UPDATES;

	private Criteria mCriteria;


	// Stops location updates once no location has been requested for a while
	private Handler mStopSelfHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the delayed message 101 that getLastKnownLocation keeps rescheduling;
			// zeroing the count means clients must add to it again to restart updates.
			synchronized (LocationService.class) {
				mTotalCount = 0;
				stopUpdate();
			}
		}

	};

	private ILocationService.Stub serviceBinder = new ILocationService.Stub() {

		
		@Override
		public void setCriteria(int accuray) throws RemoteException {
			LocationService.this.setCriteria(accuray);
		}
		
		@Override
		public void setCircleInterval(int circleInterval) throws RemoteException {
			LocationService.this.setCircleInterval(circleInterval);
		}

		@Override
		public void setListenerAliveCount(int incrementNum) throws RemoteException {

			synchronized (LocationService.class) {
				// Example: two clients each add 1 for a count of 2; after each sends -1 the count
				// is 0 and updates stop. A count pushed below zero is clamped to 0.
				mTotalCount += incrementNum;

				if (mTotalCount <= 0) {
					mTotalCount = 0;
					stopUpdate();
				} else {
					startUpdate();
				}
			}
		}

		@Override
		public Location getLastKnownLocation() throws RemoteException {
			// Wait up to about a minute for the first fix
			int delayMax = 0;
			// Sleeps a second per try on the calling binder thread, for up to 61 tries, and can
			// still return null. An interrupted sleep does not count toward the limit.
			while (mCurrentLocation == null && delayMax <= 60) {
				try {
					Thread.sleep(1000);
					delayMax++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			mStopSelfHandler.removeMessages(101);
			// Each read moves the idle stop to 30 minutes after the latest call.
			mStopSelfHandler.sendEmptyMessageDelayed(101, 30 * 60 * 1000);

			return mCurrentLocation;
		}

	};

	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(final Location location) {
			LocationService.this.mCurrentLocation = location;
			System.out.println("Location Changed : " + location.toString());

		}
	};

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case HANDLER_START:

					init();
					System.out.println("start/change location updates====" + mCurrentProvider + ", " + mCircleInterval / 1000);
					// If no enabled provider matched the criteria, nothing is requested; a later
					// start message retries.
					if (mCurrentProvider != null)
						mLocationManager.requestLocationUpdates(mCurrentProvider,
								mCircleInterval, DEFAULT_MIN_DISTANCE_CHANGE_FOR_UPDATES,
								mLocationListener);
					break;

				case HANDLER_STOP:
					System.out.println("stop location updates");
					if (mLocationManager != null)
						mLocationManager.removeUpdates(mLocationListener);
					break;
			}
		};
	};

	public LocationService() {

	}

	@Override
	public IBinder onBind(Intent arg0) {
		System.out.println("bind");
		return serviceBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.init();
		// On API level 16 and below the service enters the foreground with an empty notification.
		if (Build.VERSION.SDK_INT <= 16) {
		Notification notification = new Notification();
		startForeground(-1000, notification);
	}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Queued start, stop and idle messages are dropped first, so none can act after the
		// listener is removed.
		mHandler.removeCallbacksAndMessages(null);
		mStopSelfHandler.removeCallbacksAndMessages(null);
		if (mLocationManager != null)
			mLocationManager.removeUpdates(mLocationListener);
		
		// Restart itself so location tracking keeps running
		startService(new Intent(this, LocationService.class));
	}

	/**
	 * Does its work once per instance: gets the manager, uses default criteria only if none were
	 * set, picks the best enabled provider and posts a start. Later calls, including the one made
	 * by each start message, return at once.
	 */
	private void init() {

		if (mLocationManager == null) {
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			if (mCriteria == null) {
				mCriteria = createDefaultCriteria();
			}
			mCurrentProvider = mLocationManager.getBestProvider(mCriteria,
					true);

			startUpdate();
		}

	}

	private void startUpdate() {
		mHandler.sendEmptyMessage(HANDLER_START);
	}

	private void stopUpdate() {
		mHandler.sendEmptyMessage(HANDLER_STOP);
	}

	/**
	 * Negative values are ignored and the interval only shrinks, so the fastest rate asked for
	 * wins. With 600000 stored, 60000 is taken and a later 300000 is not. A stored value of 0 or
	 * less is replaced by any new one.
	 */
	public void setCircleInterval(int circleInterval) {
		if(circleInterval>=0){
		if(mCircleInterval <= 0 || circleInterval < mCircleInterval) {
			mCircleInterval = circleInterval;
		}
		startUpdate();
		}
	}


	private Criteria createDefaultCriteria(){
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setSpeedRequired(false);
		return criteria;
	}

	private void setCriteria(int accuray){
		Criteria criteria = new Criteria();
		switch (accuray) {
			case HIGH:
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_HIGH);
				criteria.setSpeedRequired(false);
				break;
			case MEDIUM:
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(false);
				criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
				criteria.setSpeedRequired(false);
				break;
			case LOW:
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(false);
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				criteria.setSpeedRequired(false);
				break;
			default:
				criteria = createDefaultCriteria();
				break;
		}
		mCriteria = criteria;
		// Before init runs, the criteria are only stored, and init then uses them instead of the
		// defaults.
		if(mLocationManager != null)
			mCurrentProvider = mLocationManager.getBestProvider(mCriteria,
					true);
		startUpdate();
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		System.out.println("unbind");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
