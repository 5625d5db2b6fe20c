/*
 * Defines the four calls of the location binder interface and carries them across processes as
 * Parcels. A client gets an ILocationService from asInterface: either the Stub itself in the same
 * process, or a Proxy. The Proxy writes the interface token and arguments and calls transact. On
 * the service side, onTransact checks the token, reads the same values in the same order, calls
 * the implementation and writes the reply. The transaction codes and the parcel layout must match
 * on both sides.
 */
package com.talvirex.mobile.sharedlib;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of LocationService, in the form the aidl tool generates: LocationService
 * implements Stub, and clients call asInterface on the IBinder they are given when binding.
 */
public interface ILocationService extends IInterface {

	void setCriteria(int accuracy) throws RemoteException;

	void setCircleInterval(int circleInterval) throws RemoteException;

	void setListenerAliveCount(int incrementNum) throws RemoteException;

	Location getLastKnownLocation() throws RemoteException;

	abstract class Stub extends Binder implements ILocationService {

		/**
		 * The proxy writes this as the interface token and enforceInterface checks it;
		 * attachInterface also registers the Stub under it.
		 */
		private static final String DESCRIPTOR = "com.talvirex.mobile.sharedlib.ILocationService";

		/**
		 * The codes count up from FIRST_CALL_TRANSACTION. Proxy and onTransact share these
		 * constants, so renumbering only one side would route a call to another method.
		 */
		static final int TRANSACTION_setCriteria = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_setCircleInterval = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_setListenerAliveCount = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getLastKnownLocation = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			// Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
			// object within the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service itself when it runs in this process, otherwise a proxy that calls it.
		 */
		public static ILocationService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ILocationService) {
				return (ILocationService) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
				// The descriptor query is answered without a token check.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_setCriteria:
					data.enforceInterface(DESCRIPTOR);
					setCriteria(data.readInt());
					reply.writeNoException();
					return true;
				case TRANSACTION_setCircleInterval:
					data.enforceInterface(DESCRIPTOR);
					setCircleInterval(data.readInt());
					reply.writeNoException();
					return true;
				case TRANSACTION_setListenerAliveCount:
					data.enforceInterface(DESCRIPTOR);
					setListenerAliveCount(data.readInt());
					reply.writeNoException();
					return true;
				case TRANSACTION_getLastKnownLocation:
					data.enforceInterface(DESCRIPTOR);
					Location location = getLastKnownLocation();
					reply.writeNoException();
					// A leading int flags whether a Location follows: 1 followed by its fields, or
					// 0 for null.
					if (location != null) {
						reply.writeInt(1);
						location.writeToParcel(reply, 0);
					} else {
						reply.writeInt(0);
					}
					return true;
			}
			// Any other code falls to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ILocationService {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void setCriteria(int accuracy) throws RemoteException {
				sendInt(TRANSACTION_setCriteria, accuracy);
			}

			@Override
			public void setCircleInterval(int circleInterval) throws RemoteException {
				sendInt(TRANSACTION_setCircleInterval, circleInterval);
			}

			@Override
			public void setListenerAliveCount(int incrementNum) throws RemoteException {
				sendInt(TRANSACTION_setListenerAliveCount, incrementNum);
			}

			@Override
			public Location getLastKnownLocation() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getLastKnownLocation, data, reply, 0);
					reply.readException();
					// Reads the flag written by onTransact; 0 gives null without reading further.
					return reply.readInt() != 0 ? Location.CREATOR.createFromParcel(reply) : null;
				} finally {
					// Recycled in finally, so the pooled parcels go back even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Shared by the three int setters: the token, then the one int that onTransact reads
			 * back with readInt. Flags 0 makes the call wait for the reply.
			 */
			private void sendInt(int code, int value) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(value);
					mRemote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
