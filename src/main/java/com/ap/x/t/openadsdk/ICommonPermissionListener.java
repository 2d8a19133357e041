package com.ap.x.t.openadsdk;

import android.os.IBinder;
import android.os.IInterface;

import com.ap.x.t.android.aidl.BinderStub;

/**
 * Binder interface of a listener the listener service keeps for the SDK's permission requests.
 */
public interface ICommonPermissionListener extends IInterface {

    /**
     * It has no methods of its own, so every transaction goes to BinderStub. The stub and the
     * proxy must keep the same descriptor.
     */
    abstract class Stub extends BinderStub implements ICommonPermissionListener {
        public Stub() {
            super("com.ap.x.t.openadsdk.ICommonPermissionListener");
        }

        static final class Proxy2 extends BinderStub.Proxy implements ICommonPermissionListener {
            Proxy2(IBinder remote) {
                super(remote, "com.ap.x.t.openadsdk.ICommonPermissionListener");
            }
        }
    }
}
