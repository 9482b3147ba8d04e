// Members of the merged class that no job reaches: CameraX internals (kind 1 ComboDeviceStateCallback,
// kind 2 and default CaptureSessionRepository callback), kept out of the build.
package app.camera2;

import executor.GroupSlotView;

import container.ComponentContainer;

import android.hardware.camera2.CameraDevice;

import camera4.CancelTask;
import camera4.CaptureSession;
import camera4.SilentCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * A single class serves three target types. Every callback switches on kind, and the cast of
 * target must match that kind.
 */
public final class CameraStateDispatcher extends CameraDevice.StateCallback {
    // 0: target is a CvCameraView, 1: target is a list of callbacks, otherwise a ComponentContainer
    public final Object target;
    /**
     * final, so a dispatcher keeps one role for its whole life.
     */
    public final int kind;

    /**
     * Copies the list without any SilentCallback instances, so later changes to the argument do
     * not affect dispatch.
     */
    public CameraStateDispatcher(ArrayList callbacks) {
        // This constructor always makes the fan-out role, kind 1, with a new list as target.
        kind = 1;
        target = new ArrayList();
        // The argument's order and duplicates are kept, so callbacks are notified in that order
        // and a repeated one is called twice.
        for (Object item : callbacks) {
            if (!(item instanceof SilentCallback)) ((ArrayList) target).add(item);
        }
    }

    /**
     * Sessions are taken and the sets cleared under the lock. The sessions are then closed outside
     * it, so close never runs while the lock is held.
     */
    public void closeSessions() {
        ArrayList sessions;
        // target must be a ComponentContainer; a kind-1 list target throws ClassCastException
        // here.
        ComponentContainer manager = (ComponentContainer) target;
        synchronized (manager.lock) {
            // Taking the sessions and clearing the sets under one lock means no other holder of
            // manager.lock sees the sets half cleared.
            sessions = manager.takeSessions();
            ((LinkedHashSet) manager.openSessions).clear();
            ((LinkedHashSet) manager.pendingCaptures).clear();
            ((LinkedHashSet) manager.pendingRequests).clear();
        }
        // If one close throws, the remaining sessions in the list are left open.
        Iterator iterator = sessions.iterator();
        while (iterator.hasNext()) ((CaptureSession) iterator.next()).close();
    }

    /**
     * Captures are cancelled asynchronously: this method returns once the task is handed to the
     * executor.
     */
    public void cancelPendingCaptures() {
        // A LinkedHashSet keeps insertion order and holds a session found in both sets only once.
        LinkedHashSet pending = new LinkedHashSet();
        ComponentContainer manager = (ComponentContainer) target;
        // This is the same lock closeSessions takes, so the copy sees the sets either before or
        // after they are cleared.
        synchronized (manager.lock) {
            // Snapshot taken under the lock. Cancellation runs later on the executor using this
            // copy, so sessions added afterwards are not included.
            pending.addAll((LinkedHashSet) manager.openSessions);
            pending.addAll((LinkedHashSet) manager.pendingCaptures);
        }
        ((GroupSlotView) manager.executor).execute(new CancelTask(pending, 1));
    }

    @Override
    public void onClosed(CameraDevice camera) {
        switch (kind) {
            // Kind 2 is the only container kind that closes sessions here. Kind 0 and kinds above
            // 2 reach the default.
            case 2: {
                closeSessions();
                break;
            }
            // Each listed callback is told in list order, with the same device.
            case 1: {
                Iterator iterator = ((ArrayList) target).iterator();
                while (iterator.hasNext()) ((CameraDevice.StateCallback) iterator.next()).onClosed(camera);
                break;
            }
        }
    }

    @Override
    public final void onDisconnected(CameraDevice camera) {
        // Only kind 1 forwards the disconnect; every other kind cancels and closes its container's
        // work.
        switch (kind) {
            case 1: {
                Iterator iterator = ((ArrayList) target).iterator();
                while (iterator.hasNext()) ((CameraDevice.StateCallback) iterator.next()).onDisconnected(camera);
                break;
            }
            default:
                // Pending captures must be cancelled before closeSessions. That method clears the
                // sets that are copied here.
                cancelPendingCaptures();
                closeSessions();
                break;
        }
    }

    @Override
    public final void onError(CameraDevice camera, int error) {
        switch (kind) {
            case 1: {
                // The error code reaches each listed callback unchanged.
                Iterator iterator = ((ArrayList) target).iterator();
                while (iterator.hasNext()) ((CameraDevice.StateCallback) iterator.next()).onError(camera, error);
                break;
            }
            default:
                // Same order as onDisconnected; the error code is not passed on in this branch.
                cancelPendingCaptures();
                closeSessions();
                break;
        }
    }

    @Override
    public final void onOpened(CameraDevice camera) {
        // Only kind 1 acts on an opened device; every other kind returns doing nothing.
        switch (kind) {
            case 1: {
                Iterator iterator = ((ArrayList) target).iterator();
                while (iterator.hasNext()) ((CameraDevice.StateCallback) iterator.next()).onOpened(camera);
                return;
            }
            default:
                return;
        }
    }
}
