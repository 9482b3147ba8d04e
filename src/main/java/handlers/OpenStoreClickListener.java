/*
 * Opens the store dialog from an onboarding fragment by showing a new WSSStoreFragment in that
 * fragment's parent fragment manager under the tag "WSSHome".
 */
package handlers;

import android.view.View;

import app.onboarding.OnboardingFragment;

import com.torletec.holding.proversionstore.WSSStoreFragment;

/**
 * Click on the onboarding product page's own button (Buy, Start free trial, kind 6): opens the
 * store dialog, as the home menu's cart item does.
 */
public final class OpenStoreClickListener implements View.OnClickListener {
    public final OnboardingFragment fragment;
    public final int kind;

    public OpenStoreClickListener(OnboardingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // getParentFragmentManager throws IllegalStateException when the fragment is not attached,
        // so the click must arrive while the fragment is attached.
        new WSSStoreFragment().show(fragment.getParentFragmentManager(), "WSSHome");
    }
}
