/*
 * Shows a full-screen dialog that cannot be cancelled and pages through the items of a
 * CameraResolutionPicker. onCreateView inflates and stores the binding. onStart builds the picker,
 * sets the page count, and wires the swipe and next-button handlers. onResume draws the page at
 * pageIndex. advancePage either moves pageIndex forward and redraws, or records a preference flag
 * and dismisses the dialog on the last page.
 */
package app.onboarding;

import kotlin.jvm.internal.Intrinsics;

import theme.ContextColors;
import helpers.FragmentSetup;

import handlers.OpenStoreClickListener;

import bindings.OnboardingBinding;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.camera2.CameraResolutionPicker;
import app.camera3.ProxyHolder;
import app.progress.SwipeDetector;
import app.progress.ThemeColors;

import com.torletec.holding.wgskit.R;

import dialogitem.DialogItem;

import java.util.List;

public final class OnboardingFragment extends DialogFragment {

    public OnboardingBinding binding;

    public CameraResolutionPicker picker;

    /**
     * Index into the picker's item list; it starts at 0 and only advancePage increases it.
     */
    public int pageIndex = 0;

    /**
     * On the last page, or with no picker, stores ONBOARDING_SHOWN_KEY = 1 and
     * dismisses; otherwise shows the next page.
     */
    public static final void advancePage(OnboardingFragment fragment) {
        CameraResolutionPicker picker = fragment.picker;
        boolean lastPage = false;
        // With 4 entries the last index is 3, so pageIndex 3 takes the finish branch.
        if (picker == null || fragment.pageIndex == picker.sizes.size() - 1) {
            lastPage = true;
        }
        if (lastPage) {
            // Uses the activity's private preferences, and apply writes the change in the
            // background without blocking the dialog's dismissal.
            SharedPreferences preferences = fragment.requireActivity().getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("ONBOARDING_SHOWN_KEY", 1);
            editor.apply();
            fragment.dismiss();
            return;
        }
        // The index is increased before redrawing, so bindPage shows the new page.
        fragment.pageIndex++;
        fragment.bindPage();
    }

    public final void bindPage() {
        List list;
        CameraResolutionPicker picker = this.picker;
        // With no picker or no item list, nothing is drawn.
        if (picker != null && (list = picker.sizes) != null) {
            // pageIndex must be inside the list; advancePage stops at the last index, so the index
            // never goes past it.
            DialogItem item = (DialogItem) list.get(this.pageIndex);
            if (item != null) {
                OnboardingBinding onboardingBinding = this.binding;
                Intrinsics.checkNotNull(onboardingBinding);
                onboardingBinding.pageControl.setPage(this.pageIndex);
                OnboardingBinding onboardingBinding2 = this.binding;
                Intrinsics.checkNotNull(onboardingBinding2);
                int primaryColor = ThemeColors.primaryColor;
                Context context = requireContext();
                onboardingBinding2.pageControl.setSelectedColor(ContextColors.accentColor(context));
                OnboardingBinding onboardingBinding3 = this.binding;
                Intrinsics.checkNotNull(onboardingBinding3);
                // Masks the night-mode bits of uiMode, so dots are light gray on dark themes and
                // dark gray otherwise.
                boolean nightMode = (requireContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                int dormantColor = Color.LTGRAY;
                if (!nightMode) {
                    dormantColor = Color.DKGRAY;
                }
                onboardingBinding3.pageControl.setDormantColor(dormantColor);
                OnboardingBinding onboardingBinding4 = this.binding;
                Intrinsics.checkNotNull(onboardingBinding4);
                onboardingBinding4.title.setText(item.getTitle());
                OnboardingBinding onboardingBinding5 = this.binding;
                Intrinsics.checkNotNull(onboardingBinding5);
                onboardingBinding5.image.setImageBitmap(item.getImage());
                OnboardingBinding onboardingBinding6 = this.binding;
                Intrinsics.checkNotNull(onboardingBinding6);
                onboardingBinding6.description.setText(item.getDescription());
                OnboardingBinding onboardingBinding7 = this.binding;
                Intrinsics.checkNotNull(onboardingBinding7);
                // The previous page's button is removed before this page's button is added, so at
                // most one button is shown.
                onboardingBinding7.buttonContainer.removeAllViews();
                Button button = item.getButton();
                if (button != null) {
                    OnboardingBinding onboardingBinding8 = this.binding;
                    Intrinsics.checkNotNull(onboardingBinding8);
                    onboardingBinding8.buttonContainer.addView(button);
                }
                View buttonView = item.getButton();
                if (buttonView != null) {
                    buttonView.setOnClickListener(new OpenStoreClickListener(this, 6));
                }
                OnboardingBinding onboardingBinding9 = this.binding;
                Intrinsics.checkNotNull(onboardingBinding9);
                // The announced page number is pageIndex + 1, so the first page is read as 1.
                String contentDescription = getString(R.string.flip_page_content_description, new Object[]{Integer.valueOf(this.pageIndex + 1)});
                onboardingBinding9.nextButton.setContentDescription(contentDescription);
                OnboardingBinding onboardingBinding10 = this.binding;
                Intrinsics.checkNotNull(onboardingBinding10);
                CameraResolutionPicker currentPicker = this.picker;
                // Uses the same last-page test as advancePage. With 3 items, pageIndex 2 shows the
                // done label and any lower index shows the next label.
                String label = getString((currentPicker == null || this.pageIndex == currentPicker.sizes.size() - 1) ? R.string.wss_done : R.string.btn_next);
                onboardingBinding10.nextButton.setText(label);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        OnboardingBinding inflatedBinding = OnboardingBinding.inflate(layoutInflater, viewGroup);
        // Kept for every later method; each of them checks that it is not null before use.
        this.binding = inflatedBinding;
        ConstraintLayout constraintLayout = inflatedBinding.root;
        return constraintLayout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Draws the current page each time the fragment resumes, which runs after onStart has
        // built the picker.
        bindPage();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Both the fragment and its dialog are made non-cancelable, so the back key and outside
        // touches do not close it.
        setCancelable(false);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
        }
        FragmentSetup.fillScreen(this);
        Context context = requireContext();
        // A new picker replaces the previous one on every start, but pageIndex is not reset.
        CameraResolutionPicker picker = new CameraResolutionPicker(context);
        this.picker = picker;
        OnboardingBinding onboardingBinding = this.binding;
        // Throws if the view was not inflated by onCreateView first.
        Intrinsics.checkNotNull(onboardingBinding);
        int size = picker.sizes.size();
        // The page indicator gets one dot for each item in the picker's list.
        onboardingBinding.pageControl.setPageCount(size);
        OnboardingBinding onboardingBinding2 = this.binding;
        Intrinsics.checkNotNull(onboardingBinding2);
        ConstraintLayout constraintLayout = onboardingBinding2.root;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "getRoot(...)");
        SwipeDetector swipeDetector = new SwipeDetector(constraintLayout);
        swipeDetector.listener = new ProxyHolder(this, 14);
        OnboardingBinding onboardingBinding3 = this.binding;
        Intrinsics.checkNotNull(onboardingBinding3);
        onboardingBinding3.nextButton.setOnClickListener(view -> advancePage(this));
    }
}
