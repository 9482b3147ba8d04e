/*
 * Maps ARCore's availability check and install request onto PermissionState. It remembers across
 * calls whether an install was already requested, so the caller can poll checkAvailability
 * repeatedly and get INSTALLING only once.
 */
package permission;

import androidx.fragment.app.FragmentActivity;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

/**
 * Checks whether ARCore can be used: PENDING while the check is transient, INSTALLING once an
 * install was requested, GRANTED when installed, DENIED when the user declined the install and
 * UNSUPPORTED when the device is not capable.
 */
public final class ArCoreAccess {
    public final FragmentActivity activity;
    /**
     * Set once an install has been requested and never reset, so this instance prompts the user at
     * most once.
     */
    public boolean installRequested;

    public ArCoreAccess(FragmentActivity activity) {
        this.activity = activity;
    }

    public final PermissionState checkAvailability() {
        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(activity);
        // A transient answer means ARCore is still working out availability; the caller should
        // check again later.
        if (availability.isTransient()) {
            return PermissionState.PENDING;
        }
        if (!availability.isSupported()) {
            return PermissionState.UNSUPPORTED;
        }
        try {
            // The user is prompted only while no install was requested. A later call passes false,
            // which makes ARCore either report the install done or throw the declined exception if
            // it is still missing.
            switch (ArCoreApk.getInstance().requestInstall(activity, !installRequested)) {
                case INSTALL_REQUESTED:
                    installRequested = true;
                    return PermissionState.INSTALLING;
                // INSTALLED, the remaining result, means ARCore is ready to use.
                default:
                    return PermissionState.GRANTED;
            }
        } catch (UnavailableUserDeclinedInstallationException e) {
            return PermissionState.DENIED;
        } catch (UnavailableException e) {
            return PermissionState.UNSUPPORTED;
        }
    }
}
