package app.billing

import kotlinx.coroutines.flow.map
import ui.ActivityHolder

class SubsOwnershipCheck(
    private val product: SubscriptionTracker,
    private val holder: ActivityHolder,
) {
    /**
     * Suspends while collecting. Only an acknowledged purchase counts as owned.
     */
    suspend fun run() {
        product.purchaseState
            .map { state -> state == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED }
            .collect(GuardedInvoker(product, holder))
    }
}
