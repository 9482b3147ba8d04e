/*
 * Inflates the camera screen layout and stores its root frame and the grid detection surface,
 * found by id, as final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.torletec.holding.wgskit.R;
import com.torletec.holding.wgskit.camera.HHGridDetectionView;

/**
 * View binding of the camera screen layout wss_camera_fragment.
 */
public final class CameraFragmentBinding implements ViewBinding {
    public final FrameLayout root;
    public final HHGridDetectionView wssCameraFragmentMainSurface;

    private CameraFragmentBinding(FrameLayout root, HHGridDetectionView wssCameraFragmentMainSurface) {
        this.root = root;
        this.wssCameraFragmentMainSurface = wssCameraFragmentMainSurface;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static CameraFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached still takes layout parameters from parent, and it returns the
        // inflated view itself rather than parent.
        View view = inflater.inflate(R.layout.wss_camera_fragment, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return new CameraFragmentBinding((FrameLayout) view, view.findViewById(R.id.wss_camera_fragment_main_surface));
    }
}
