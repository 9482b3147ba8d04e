/*
 * Maps the subscription's purchase states to Booleans, true only when purchased and acknowledged,
 * and hands each one to GuardedInvoker.
 */
package app.billing

import kotlinx.coroutines.flow.map
import app.camera3.ProxyHolder

class SubsOwnershipCheck(
    private val product: SubscriptionTracker,
    private val holder: ProxyHolder,
) {
    suspend fun run() {
        product.purchaseState
            .map { state -> state == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED }
            .collect(GuardedInvoker(product, holder))
    }
}
