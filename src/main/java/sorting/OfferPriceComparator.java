/*
 * Orders billing subscription offers by the price of each offer's last pricing phase: ascending
 * for kind 2, descending for every other kind.
 */
package sorting;

import com.android.billingclient.api.ProductDetails;

import java.util.Comparator;
import java.util.List;

/**
 * Orders subscription offers by their recurring price: kind 2 cheapest first (the store's
 * buttons), kind 3 dearest first (the offers menu).
 */
public final class OfferPriceComparator implements Comparator<ProductDetails.SubscriptionOfferDetails> {
    public final int kind;

    public OfferPriceComparator(int kind) {
        this.kind = kind;
    }

    private static long price(ProductDetails.SubscriptionOfferDetails offer) {
        List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
        // Requires at least one phase. The last one is taken as the recurring price, in micros, so
        // 4.99 is 4990000.
        return phases.get(phases.size() - 1).getPriceAmountMicros();
    }

    @Override
    public int compare(ProductDetails.SubscriptionOfferDetails a, ProductDetails.SubscriptionOfferDetails b) {
        int cheaperFirst = Long.compare(price(a), price(b));
        // Negating flips the order; Long.compare returns only -1, 0 or 1, so negating it cannot
        // overflow.
        return this.kind == 2 ? cheaperFirst : -cheaperFirst;
    }
}
