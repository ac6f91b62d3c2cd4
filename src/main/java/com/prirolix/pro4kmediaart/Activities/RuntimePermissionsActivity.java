/*
 * Base screen for permission requests. requestAppPermissions either reports at once or shows the
 * system dialog, and onRequestPermissionsResult reports when the dialog closes. Subclasses
 * implement the two callbacks and tell requests apart by their request code.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base screen that asks for runtime permissions and reports the outcome per request code:
 * onPermissionsGranted when every permission is held, else onPermissionsDenied.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    /**
     * Calls onPermissionsGranted at once when all are already held; otherwise shows the system
     * request and reports from onRequestPermissionsResult.
     */
    public void requestAppPermissions(final String[] requestedPermissions, final int requestCode) {
        if (allGranted(requestedPermissions)) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions held now, not grantResults. The length test is needed because an
        // interrupted request can arrive with an empty array, and allGranted would return true for
        // it.
        if (permissions.length > 0 && allGranted(permissions)) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }

    /**
     * Returns true for an empty array, because the loop never runs.
     */
    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);
}
