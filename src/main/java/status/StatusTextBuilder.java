/*
 * Builds the store's detail text for a ProductState from the AdsManager's trial and lifetime texts
 * and from string resources. The headline is loaded once, at construction, so a locale change
 * needs a new instance.
 */
package status;

import android.content.Context;

import com.torletec.holding.wgskit.R;

import app.billing.ProductState;
import app.store.AdsManager;

/**
 * The store's texts for a product state: the headline and the detail text.
 */
public final class StatusTextBuilder {
    public final Context context;
    public final AdsManager manager;
    /** Shown when the user must purchase, or the state is not known yet. */
    public final String headline;

    public StatusTextBuilder(Context context, AdsManager manager) {
        this.context = context;
        this.manager = manager;
        this.headline = context.getString(R.string.pvs_store_headline);
    }

    public String describe(ProductState state) {
        switch (state) {
            case HHProductStateInTrial:
                // The trial text is followed by a blank line and the remaining time, which the
                // trial formats and which is inserted into the pvs_trial_remaining resource.
                return this.manager.trialText + "\n\n" + this.context.getString(R.string.pvs_trial_remaining, this.manager.trial.getTrialRemainingText(this.context));
            case HHProductStateTrialAvailable:
                // A trial not yet started shows only the offer text, with no remaining time.
                return this.manager.trialText;
            case HHProductStateSubscribed:
                return this.context.getString(R.string.pvs_state_subscribed);
            case HHProductStateLifetimeAccess:
                return this.context.getString(R.string.pvs_state_lifetime);
            case HHProductStateMustPurchase:
                // The lifetime offer text comes from the manager, not from a resource.
                return this.manager.lifetimeText;
            // Any other state falls back to the unknown-state resource; a null state throws, since
            // a switch on an enum dereferences it.
            default:
                return this.context.getString(R.string.pvs_state_unknown);
        }
    }
}
