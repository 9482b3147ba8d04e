package handlers;

import android.view.View;

import app.onboarding.OnboardingFragment;

/**
 * Click on an onboarding button (the next button and the page's own button, kind 6): shows the next
 * page, or finishes onboarding on the last one.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final OnboardingFragment fragment;
    public final int kind;

    public ButtonClickListener(OnboardingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        OnboardingFragment.advancePage(fragment);
    }
}
