package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests.
 */
public final class PermissionUtils {
    private static final String TAG = "PermissionUtils";
    /**
     * Matches the result in onRequestPermissionsResult to the request this fragment made.
     */
    private static final int REQUEST_CODE = 7301;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * False when the check itself fails, for example on a null context.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            // Checks against this process's pid and uid, so the answer is this app's own grant.
            return context.checkPermission(permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return false;
        }
    }

    /**
     * Same as hasPermission.
     */
    public static boolean isGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /**
     * The permissions not granted yet, in the given order; empty when all are granted.
     */
    public static String[] filterUngrantedPermissions(Context context, String... permissions) {
        List<String> ungranted = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                ungranted.add(permission);
            }
        }
        return ungranted.toArray(new String[0]);
    }

    /**
     * Same as filterUngrantedPermissions.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        return filterUngrantedPermissions(context, permissions);
    }

    /**
     * Calls onGranted at once when nothing is missing. Otherwise asks the user through a headless
     * fragment added to the Activity, and reports onGranted only if every missing permission was
     * granted. Without an Activity (or below API 23) nothing can be asked, so onDenied is called.
     */
    public void requestPermissions(Context context, PermissionCallback callback, String... permissions) {
        // Only the missing permissions are asked for, so ones already granted bring up no prompt.
        String[] ungranted = filterUngrantedPermissions(context, permissions);
        if (ungranted.length == 0) {
            callback.onGranted();
            return;
        }
        // A missing permission below API 23 cannot be asked for at runtime, and
        // Fragment.requestPermissions needs API 23.
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onDenied();
            return;
        }
        try {
            RequestFragment fragment = new RequestFragment();
            fragment.callback = callback;
            fragment.permissions = ungranted;
            ((Activity) context).getFragmentManager().beginTransaction()
                    .add(fragment, TAG).commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            callback.onDenied();
        }
    }

    /**
     * Public with a no-arg constructor so the framework can re-create it; a re-created instance
     * has lost its request and just removes itself.
     */
    public static final class RequestFragment extends Fragment {
        private PermissionCallback callback;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment re-created by the framework has null fields, so there is nothing to
            // request.
            if (permissions == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty result array, as from an interrupted request, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment is removed before the callback runs, so it is gone even if the callback
            // throws.
            remove();
            // The callback is null on an instance the framework re-created.
            if (callback != null) {
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
