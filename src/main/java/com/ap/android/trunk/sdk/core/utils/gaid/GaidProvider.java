/*
 * Fetches the Google advertising id by binding to the Play services advertising-id service and
 * sending it one raw binder transaction. get first checks that the package is installed, then
 * binds with a private Connection that hands the binder over through a one-slot queue. It waits a
 * bounded time for that binder, reads the id from the reply, and unbinds in a finally block once
 * the bind has succeeded.
 */
package com.ap.android.trunk.sdk.core.utils.gaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id straight from the Play services advertising-id service over
 * its binder, without the Play services client library. Blocks, so call it off the main thread.
 */
public final class GaidProvider {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * Sent as the transaction code; together with SERVICE_DESCRIPTOR it selects the id call on the
     * remote side.
     */
    private static final int TRANSACTION_GET_ID = 1;
    /**
     * Upper bound on the wait for onServiceConnected, so get may block its thread for up to ten
     * seconds.
     */
    private static final long BIND_TIMEOUT_SECONDS = 10;

    public static final class GaidResult {
        public final String gaid;

        GaidResult(String gaid) {
            this.gaid = gaid;
        }
    }

    /**
     * Throws when Google Play services is not installed, its service cannot be bound in time, or
     * the call fails.
     */
    public static GaidResult get(Context context) throws Exception {
        try {
            // getPackageInfo throws when the package is absent; any failure here becomes the same
            // not-installed error.
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
        } catch (Exception e) {
            throw new IllegalStateException("GAID not available: Google Play services is not installed");
        }

        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(GMS_PACKAGE);
        Connection connection = new Connection();
        // This check sits before the try, so unbindService runs only after bindService has
        // returned true.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("GAID not available: advertising id service not found");
        }
        try {
            // ServiceConnection callbacks arrive on the main thread, so waiting here on that
            // thread would hold up the delivery and end in the timeout.
            IBinder binder = connection.binders.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("GAID not available: advertising id service did not connect");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(SERVICE_DESCRIPTOR);
                binder.transact(TRANSACTION_GET_ID, data, reply, 0);
                // Rethrows an exception the service wrote into the reply before the id string is
                // read.
                reply.readException();
                return new GaidResult(reply.readString());
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Runs on timeout and on a failed transaction too, so the binding never outlives the
            // call.
            context.unbindService(connection);
        }
    }

    private static final class Connection implements ServiceConnection {
        /**
         * Capacity one: if a second binder is offered while the first is still queued, offer drops
         * it instead of blocking.
         */
        final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binders.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
