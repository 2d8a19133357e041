/*
 * Declares a Binder interface through which one process fetches the parts of a download task held
 * in another, one transaction code from 1 to 11 per getter. The parts are the DownloadInfo data
 * and ten Binder-backed helpers, among them the chunk calculator, three callbacks, a notifier and
 * storage. Stub.onTransact checks the descriptor token and calls the matching getter. For
 * DownloadInfo it writes a presence flag followed by the parceled object; for each helper it
 * writes a strong binder. Each Proxy method sends a request holding only the token with its code
 * and turns the reply back into an object. Stub and Proxy must agree on every code and on the
 * descriptor string.
 */
package com.ap.x.t.android.aidl.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ap.x.t.android.aidl.depend.IAidlConfig;
import com.ap.x.t.android.aidl.depend.IAidlNotifier;
import com.ap.x.t.android.aidl.depend.IAidlRecord;
import com.ap.x.t.android.aidl.depend.IAidlSegment;
import com.ap.x.t.android.aidl.depend.IAidlStorage;
import com.ap.x.t.android.aidl.depend.IAidlTaskHandler;
import com.ap.x.t.android.aidl.depend.IChunkCntAidlCalculator;
import com.ap.x.t.android.aidl.depend.DownloadCallback;

public interface DownloadAidlTask extends IInterface {
  /**
   * When called through Proxy, the result is a new object rebuilt from the reply parcel, so
   * changes made to it stay on the calling side.
   */
  DownloadInfo getDownloadInfo() throws RemoteException;

  /**
   * This getter and the rest below return live Binder interfaces whose calls go back to the
   * implementing process; a missing helper arrives as null.
   */
  IChunkCntAidlCalculator getChunkCalculator() throws RemoteException;

  DownloadCallback getMonitor() throws RemoteException;

  DownloadCallback getCallback() throws RemoteException;

  DownloadCallback getListener() throws RemoteException;

  IAidlNotifier getNotifier() throws RemoteException;

  IAidlTaskHandler getTaskHandler() throws RemoteException;

  IAidlRecord getRecord() throws RemoteException;

  IAidlStorage getStorage() throws RemoteException;

  IAidlConfig getConfig() throws RemoteException;

  IAidlSegment getSegment() throws RemoteException;

  /**
   * Unlike IChunkCntAidlCalculator.Stub, this has no asInterface, so a caller holding an IBinder
   * constructs Proxy itself; calls then always go through transact and parcels, even within one
   * process.
   */
  abstract class Stub extends Binder implements DownloadAidlTask {

    public Stub() {
      // Registers this object under the descriptor, so queryLocalInterface on its binder returns
      // this object.
      attachInterface(this, "com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes not listed here go to Binder's default handling, which returns false for codes it
      // does not know.
      switch (code) {
        default:
          return super.onTransact(code, data, reply, flags);
        // interface descriptor query
        case IBinder.INTERFACE_TRANSACTION:
          reply.writeString("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          return true;
        // Codes 2 to 11 share one pattern: check the token, call the getter, write the
        // no-exception marker, then the binder or null. Proxy decodes the binder with the matching
        // interface's Stub.asInterface.
        case 11:
          data.enforceInterface("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          IAidlSegment segment = getSegment();
          reply.writeNoException();
          // A null helper is sent as a null binder, and asInterface on the reading side then
          // returns null for it.
          reply.writeStrongBinder(segment != null ? segment.asBinder() : null);
          return true;
        case 10:
          data.enforceInterface("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          IAidlConfig config = getConfig();
          reply.writeNoException();
          reply.writeStrongBinder(config != null ? config.asBinder() : null);
          return true;
        case 9:
          data.enforceInterface("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          IAidlStorage storage = getStorage();
          reply.writeNoException();
          reply.writeStrongBinder(storage != null ? storage.asBinder() : null);
          return true;
        case 8:
          data.enforceInterface("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          IAidlRecord record = getRecord();
          reply.writeNoException();
          reply.writeStrongBinder(record != null ? record.asBinder() : null);
          return true;
        case 7:
          data.enforceInterface("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          IAidlTaskHandler taskHandler = getTaskHandler();
          reply.writeNoException();
          reply.writeStrongBinder(taskHandler != null ? taskHandler.asBinder() : null);
          return true;
        case 6:
          data.enforceInterface("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          IAidlNotifier notifier = getNotifier();
          reply.writeNoException();
          reply.writeStrongBinder(notifier != null ? notifier.asBinder() : null);
          return true;
        case 5:
          data.enforceInterface("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          DownloadCallback listener = getListener();
          reply.writeNoException();
          reply.writeStrongBinder(listener != null ? listener.asBinder() : null);
          return true;
        case 4:
          data.enforceInterface("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          DownloadCallback callback = getCallback();
          reply.writeNoException();
          reply.writeStrongBinder(callback != null ? callback.asBinder() : null);
          return true;
        case 3:
          data.enforceInterface("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          DownloadCallback monitor = getMonitor();
          reply.writeNoException();
          reply.writeStrongBinder(monitor != null ? monitor.asBinder() : null);
          return true;
        case 2:
          data.enforceInterface("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          IChunkCntAidlCalculator chunkCalculator = getChunkCalculator();
          reply.writeNoException();
          reply.writeStrongBinder(chunkCalculator != null ? chunkCalculator.asBinder() : null);
          return true;
        // DownloadInfo is data rather than a Binder, so it travels as a flattened copy instead of
        // a binder reference.
        case 1:
          data.enforceInterface("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          DownloadInfo downloadInfo = getDownloadInfo();
          reply.writeNoException();
          // A leading 1 or 0 lets Proxy tell a null DownloadInfo from a present one. The flag
          // PARCELABLE_WRITE_RETURN_VALUE passed to writeToParcel marks the parcel as a return value.
          if (downloadInfo != null) {
            reply.writeInt(1);
            downloadInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
          }
          // Nothing follows the 0, so the reader must check the flag before calling
          // createFromParcel.
          reply.writeInt(0);
          return true;
      }
    }

    /**
     * Every method here obtains two pooled parcels and writes only the descriptor token. It then
     * makes a blocking transact with flags 0, reads the exception marker and decodes the result.
     * Both parcels are recycled in finally.
     */
    public static final class Proxy implements DownloadAidlTask {
      private IBinder remote;

      public Proxy(IBinder binder) {
        remote = binder;
      }

      public final DownloadInfo getDownloadInfo() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          DownloadInfo downloadInfo;
          data.writeInterfaceToken("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          // Flag 0 makes this a two-way call that blocks until the remote side has filled the
          // reply.
          remote.transact(1, data, reply, 0);
          // If the remote getter threw, the exception written in place of the result is rethrown
          // here before any payload is read.
          reply.readException();
          // Reads the presence flag written by Stub: a nonzero value is followed by the
          // DownloadInfo fields, and 0 by nothing.
          if (reply.readInt() != 0) {
            // Under the Parcelable contract, createFromParcel must consume exactly what
            // writeToParcel wrote on the other side, field for field and in the same order.
            downloadInfo = DownloadInfo.CREATOR.createFromParcel(reply);
          } else {
            downloadInfo = null;
          } 
          return downloadInfo;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      /**
       * Returns the wrapped remote binder, so handing this Proxy to another Binder call passes on
       * the original binder.
       */
      public final IBinder asBinder() {
        return remote;
      }

      public final IChunkCntAidlCalculator getChunkCalculator() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          remote.transact(2, data, reply, 0);
          reply.readException();
          // A binder from this process resolves to the local implementation; any other binder is
          // wrapped in that interface's own Proxy.
          return IChunkCntAidlCalculator.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      public final DownloadCallback getMonitor() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          remote.transact(3, data, reply, 0);
          reply.readException();
          // Monitor, callback and listener (codes 3, 4 and 5) share the DownloadCallback type, and
          // only the transaction code selects which one the remote side returns.
          return DownloadCallback.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      public final DownloadCallback getCallback() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          remote.transact(4, data, reply, 0);
          reply.readException();
          return DownloadCallback.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      public final DownloadCallback getListener() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          remote.transact(5, data, reply, 0);
          reply.readException();
          // Uses code 5, which onTransact answers from getListener.
          return DownloadCallback.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      public final IAidlNotifier getNotifier() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          remote.transact(6, data, reply, 0);
          reply.readException();
          // Code 6 maps to getNotifier; the reply holds one binder after the exception marker.
          return IAidlNotifier.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      public final IAidlTaskHandler getTaskHandler() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          remote.transact(7, data, reply, 0);
          reply.readException();
          return IAidlTaskHandler.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      public final IAidlRecord getRecord() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          remote.transact(8, data, reply, 0);
          reply.readException();
          // Code 8 maps to getRecord; mixing up two codes would hand back a binder of the wrong
          // interface.
          return IAidlRecord.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      public final IAidlStorage getStorage() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          remote.transact(9, data, reply, 0);
          reply.readException();
          return IAidlStorage.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      public final IAidlConfig getConfig() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          remote.transact(10, data, reply, 0);
          reply.readException();
          return IAidlConfig.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      public final IAidlSegment getSegment() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ap.x.t.android.socialbase.downloader.model.DownloadAidlTask");
          remote.transact(11, data, reply, 0);
          reply.readException();
          // Code 11 is the highest code onTransact handles, so any new getter needs a new code on
          // both the Stub and the Proxy side.
          return IAidlSegment.Stub.asInterface(reply.readStrongBinder());
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
}
