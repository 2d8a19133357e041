package com.ap.x.t.openadsdk;

import android.os.IBinder;
import android.os.IInterface;

import com.ap.x.t.android.aidl.BinderStub;

/**
 * Binder interface of a listener the listener service keeps for the SDK's dialogs.
 */
public interface ICommonDialogListener extends IInterface {

    /**
     * It has no methods of its own, so every transaction goes to BinderStub. The stub and the
     * proxy must keep the same descriptor.
     */
    abstract class Stub extends BinderStub implements ICommonDialogListener {
        public Stub() {
            super("com.ap.x.t.openadsdk.ICommonDialogListener");
        }

        static final class Proxy2 extends BinderStub.Proxy implements ICommonDialogListener {
            Proxy2(IBinder remote) {
                super(remote, "com.ap.x.t.openadsdk.ICommonDialogListener");
            }
        }
    }
}
