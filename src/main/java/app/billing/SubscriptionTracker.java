/*
 * Makes a tracker a subscription by returning the SUBS type, which lets its queries run. It also
 * builds an offer's title from the offer's pricing phases.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * A Play subscription product.
 */
public class SubscriptionTracker extends ProductTracker {
    public SubscriptionTracker(String productId) {
        super(productId);
    }

    @Override
    public String getProductType() {
        return BillingClient.ProductType.SUBS;
    }

    /** The offer's title in menus and buttons: its recurring price and billing period. */
    public static String formatTitle(ProductDetails.SubscriptionOfferDetails offer) {
        List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
        // The last phase is the one used: for phases of free for P1W and then 4.99 for P1M, the
        // title is "4.99 / P1M". An empty phase list makes get(-1) throw.
        ProductDetails.PricingPhase phase = phases.get(phases.size() - 1);
        return phase.getFormattedPrice() + " / " + phase.getBillingPeriod();
    }
}
