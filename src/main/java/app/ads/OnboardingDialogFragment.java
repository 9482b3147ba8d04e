/*
 * A non-cancelable, full-screen dialog showing one onboarding page supplied by a ProductPresenter.
 * onCreateView inflates and stores the binding. onStart sizes the window, builds the presenter and
 * wires the action button, swipe detection and next button. onResume then fills the views from the
 * presenter. onResume does nothing while pageView is null, so it depends on onStart having found a
 * context. Every step reads the binding created in onCreateView.
 */
package app.ads;

import app.billing.ProductPresenter;
import app.binding.CameraFragmentBinding;
import app.clicks.ClickHandler;
import app.colors.ContextColors;
import app.dialogs.DialogFragmentBase;
import app.onboarding.OnboardingBinding;
import app.progress.SwipeDetector;
import app.progress.ThemeColors;
import app.runtime.Checks;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletec.holding.wgskit.R;
import com.torletec.holding.wgskit.ui.HHPageControl;

public final class OnboardingDialogFragment extends DialogFragmentBase {
    /**
     * If set before onStart, the page shows the language tutorial text formatted with this title.
     * Null selects a plain ProductPresenter.
     */
    public String pageTitle;
    public OnboardingBinding binding;
    /**
     * Rebuilt in onStart whenever a context is available. When there is none, the presenter from
     * an earlier start is kept.
     */
    public ProductPresenter pageView;

    @Override // app.dialogs.DialogFragmentBase
    public final void onResume() {
        this.called = true;
        ProductPresenter productPresenter = this.pageView;
        if (productPresenter != null) {
            OnboardingBinding pageBinding = this.binding;
            Checks.checkNotNull(pageBinding);
            ((HHPageControl) pageBinding.pageControl).setPage(0);
            OnboardingBinding colorBinding = this.binding;
            Checks.checkNotNull(colorBinding);
            int primaryColor = ThemeColors.primaryColor;
            Context context = requireContext();
            int selectedColor = ContextColors.getPrimaryColor(context);
            ((HHPageControl) colorBinding.pageControl).setSelectedColor(selectedColor);
            OnboardingBinding dormantBinding = this.binding;
            Checks.checkNotNull(dormantBinding);
            // Lighter dots in night mode, darker ones otherwise
            int dormantColor = (requireContext().getResources().getConfiguration().uiMode & 48) == 32 ? -3355444 : -12303292;
            ((HHPageControl) dormantBinding.pageControl).setDormantColor(dormantColor);
            OnboardingBinding titleBinding = this.binding;
            Checks.checkNotNull(titleBinding);
            String title = productPresenter.getTitle();
            ((AppCompatTextView) titleBinding.titleView).setText(title);
            OnboardingBinding imageBinding = this.binding;
            Checks.checkNotNull(imageBinding);
            ((AppCompatImageView) imageBinding.imageView).setImageBitmap(productPresenter.getImage());
            OnboardingBinding descriptionBinding = this.binding;
            Checks.checkNotNull(descriptionBinding);
            String description = productPresenter.getDescription();
            ((AppCompatTextView) descriptionBinding.descriptionView).setText(description);
            // The container is emptied before the button is added, so repeated resumes do not
            // stack buttons. If the presenter returns the same Button each time, this also
            // detaches it, which addView requires. A presenter without a button leaves the
            // container empty.
            OnboardingBinding containerBinding = this.binding;
            Checks.checkNotNull(containerBinding);
            ((LinearLayout) containerBinding.buttonContainer).removeAllViews();
            Button actionButton = productPresenter.getActionButton();
            if (actionButton != null) {
                OnboardingBinding buttonBinding = this.binding;
                Checks.checkNotNull(buttonBinding);
                ((LinearLayout) buttonBinding.buttonContainer).addView(actionButton);
            }
            OnboardingBinding contentBinding = this.binding;
            Checks.checkNotNull(contentBinding);
            // The accessibility text is formatted with page number 1, matching the reset to page 0
            // above.
            String content = getFormattedString(R.string.flip_page_content_description, 1);
            ((Button) contentBinding.nextButton).setContentDescription(content);
            OnboardingBinding textBinding = this.binding;
            Checks.checkNotNull(textBinding);
            String next = getString(R.string.btn_next);
            ((Button) textBinding.nextButton).setText(next);
        }
    }

    @Override // app.dialogs.DialogFragmentBase
    public final void onStart() {
        super.onStart();
        // Set on the fragment and on any dialog that already exists, so back presses and outside
        // touches do not dismiss it.
        this.cancelable = false;
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.setCancelable(false);
        }
        // 100 divided by 100 gives a scale of 1, so the window matches the display. For example, a
        // 1080 x 2400 metric gives a 1080 x 2400 window.
        float scale = Float.valueOf(100) / 100f;
        // System resources describe the whole display, not the activity window, so the size does
        // not depend on the host's layout.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        Rect rect = new Rect(0, 0, widthPixels, heightPixels);
        float width = (float) rect.width();
        float scaledWidth = scale * width;
        float height = (float) rect.height();
        float scaledHeight = scale * height;
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            Window window = dialog2.getWindow();
            if (window != null) {
                // The layout applies only once the dialog and its window exist.
                window.setLayout((int) scaledWidth, (int) scaledHeight);
            }
        }
        Context context = getContext();
        if (context != null) {
            String title = this.pageTitle;
            if (title != null) {
                // The tutorial text is the page_language_description_tutorial string formatted
                // with the title.
                String description = context.getString(R.string.page_language_description_tutorial, title);
                Checks.checkExpressionNotNull(description, "getString(...)");
                DescriptionPage descriptionPage = new DescriptionPage(context);
                descriptionPage.description = description;
                this.pageView = descriptionPage;
            } else {
                this.pageView = new ProductPresenter(context);
            }
        }
        ProductPresenter productPresenter = this.pageView;
        if (productPresenter != null) {
            View actionView = productPresenter.getActionButton();
            if (actionView != null) {
                // The listener is attached here in onStart, before onResume places the button in
                // its container.
                actionView.setOnClickListener(new ClickHandler(this, 5));
            }
        }
        OnboardingBinding rootBinding = this.binding;
        Checks.checkNotNull(rootBinding);
        ConstraintLayout root = (ConstraintLayout) rootBinding.root;
        Checks.checkExpressionNotNull(root, "getRoot(...)");
        // Swipes anywhere on the root view go to a CameraFragmentBinding that holds this fragment.
        SwipeDetector swipeDetector = new SwipeDetector(root);
        swipeDetector.listener = new CameraFragmentBinding(this);
        OnboardingBinding nextBinding = this.binding;
        Checks.checkNotNull(nextBinding);
        // A new next-button listener holding this fragment replaces the old one on each start.
        com.google.android.material.datepicker.l_2 clickListener = new com.google.android.material.datepicker.l_2(this, 5);
        ((Button) nextBinding.nextButton).setOnClickListener(clickListener);
    }

    @Override // app.dialogs.DialogFragmentBase
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Checks.checkParameterNotNull(inflater, "inflater");
        // The binding is stored before the root is returned, because onStart and onResume read
        // this field, and in the fragment lifecycle both run after onCreateView.
        ConstraintLayout root = (ConstraintLayout) (this.binding = OnboardingBinding.inflate(inflater, container)).root;
        return root;
    }
}
