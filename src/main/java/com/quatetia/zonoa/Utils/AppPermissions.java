package com.quatetia.zonoa.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions of one activity; the answer to a request reaches that activity's
 * onRequestPermissionsResult.
 */
public class AppPermissions {

    private Activity mActivity;

    public AppPermissions(Activity _activity) {
        mActivity = _activity;
    }

    /**
     * Checks only the current grant for this activity; nothing is requested.
     */
    public boolean hasPermission(String _permission) {
        return ContextCompat.checkSelfPermission(mActivity, _permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns at once; the answer comes later to the activity's onRequestPermissionsResult with
     * this same request code.
     */
    public void requestPermission(String[] _permissions, int _requestCode) {
        ActivityCompat.requestPermissions(mActivity, _permissions, _requestCode);
    }
}
