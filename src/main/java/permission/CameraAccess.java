/*
 * Reports the camera permission state and asks for the permission at most once per instance,
 * through the one-shot requested flag.
 */
package permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Checks the camera permission. The first check without it asks the user and reports PENDING;
 * a later check that still lacks it reports DENIED.
 */
public final class CameraAccess {
    public final FragmentActivity activity;
    public boolean requested;

    public CameraAccess(FragmentActivity activity) {
        this.activity = activity;
    }

    public final PermissionState checkAvailability() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return PermissionState.GRANTED;
        }
        // After one request, a missing permission is taken as refused, even when the user has not
        // yet answered.
        if (requested) {
            return PermissionState.DENIED;
        }
        requested = true;
        // Request code 0. The answer arrives later through the activity's permission result
        // callback, so this returns PENDING rather than waiting.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
        return PermissionState.PENDING;
    }
}
