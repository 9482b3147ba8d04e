/*
 * Inflates the main window layout without a parent and stores its root, toolbar, navigation host
 * and banner container as final fields. The private constructor makes inflate the only way to
 * build a binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletec.holding.wgskit.R;

/**
 * View binding of the main window layout wss_main_activity.
 */
public final class WSSMainBinding implements ViewBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final FragmentContainerView navHostFragment;
    public final FrameLayout bannerContainer;

    private WSSMainBinding(LinearLayout root, Toolbar toolbar, FragmentContainerView navHostFragment,
            FrameLayout bannerContainer) {
        this.root = root;
        this.toolbar = toolbar;
        this.navHostFragment = navHostFragment;
        this.bannerContainer = bannerContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static WSSMainBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into layout parameters,
        // so the container it is added to decides its size.
        View view = inflater.inflate(R.layout.wss_main_activity, null, false);
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new WSSMainBinding((LinearLayout) view, view.findViewById(R.id.toolbar),
                view.findViewById(R.id.wss_nav_host_fragment), view.findViewById(R.id.banner_container));
    }
}
