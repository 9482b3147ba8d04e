/*
 * Acknowledges the purchase in purchaseHolder through the billing client. On success it marks the
 * product as purchased and acknowledged, and on failure it logs an error. Either way it then
 * signals product.events with the product id.
 */
package app.billing

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.acknowledgePurchase
import kotlin.jvm.internal.Ref

class AcknowledgePurchase(
    private val purchaseHolder: Ref.ObjectRef<Purchase>,
    private val billingClient: BillingClient,
    private val product: ProductTracker,
) {
    suspend fun run() {
        val purchase = purchaseHolder.element
        // A purchase that is already acknowledged returns here, so neither the state change nor
        // the event below happens.
        if (purchase.isAcknowledged) return

        val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val ok = billingClient.acknowledgePurchase(acknowledgeParams).responseCode ==
            BillingClient.BillingResponseCode.OK

        if (ok) {
            product.purchaseState.value = SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
        } else {
            Log.e("WSSProduct", "Error acknowledging purchase: ${product.productId}")
        }

        product.events.tryEmit(product.productId)
    }
}
