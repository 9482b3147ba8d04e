/*
 * Inflates the onboarding page and looks up its child views once, storing them in final fields so
 * callers avoid repeated lookups. The constructor is private, so inflate is the only way to build
 * a binding.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletec.holding.wgskit.R;
import com.torletec.holding.wgskit.ui.HHPageControl;

/**
 * View binding of the onboarding page layout wss_onboarding.
 */
public final class OnboardingBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final HHPageControl pageControl;
    public final AppCompatTextView title;
    public final AppCompatImageView image;
    public final AppCompatTextView description;
    public final LinearLayout buttonContainer;
    public final Button nextButton;

    private OnboardingBinding(View view) {
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        root = (ConstraintLayout) view;
        // findViewById returns null when the layout lacks an id, so a field may end up null
        // instead of failing here.
        pageControl = view.findViewById(R.id.onboarding_page_control);
        title = view.findViewById(R.id.onboarding_title);
        image = view.findViewById(R.id.onboarding_image);
        description = view.findViewById(R.id.onboarding_description);
        buttonContainer = view.findViewById(R.id.onboarding_button_container);
        nextButton = view.findViewById(R.id.onboarding_next_button);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static OnboardingBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The parent only supplies layout parameters; passing false keeps the view unattached, so
        // the caller adds getRoot() itself.
        return new OnboardingBinding(inflater.inflate(R.layout.wss_onboarding, parent, false));
    }
}
