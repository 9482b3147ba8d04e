/*
 * Coroutine body that maps each purchase state to whether it equals PURCHASED_AND_ACKNOWLEDGED and
 * passes that boolean to StoreFragmentCallback kind 2. invoke starts the block directly on the
 * given completion, so it runs on the caller's thread until it first suspends.
 */
package app.billing

import com.torletec.holding.proversionstore.WSSStoreFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Store coroutine body: refreshes the store whenever the product's ownership (an acknowledged
 * purchase) changes.
 */
class AcknowledgedStateCollector(
    private val tracker: ProductTracker,
    private val fragment: WSSStoreFragment,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend {
            // map does not drop repeats: going from UNPURCHASED to PENDING sends false and then
            // false again. Because purchaseState is a StateFlow, this collect never completes on
            // its own.
            tracker.purchaseState
                .map { state -> state == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED }
                .collect(StoreFragmentCallback(fragment, 2))
        }.startCoroutineUninterceptedOrReturn(completion)
}
