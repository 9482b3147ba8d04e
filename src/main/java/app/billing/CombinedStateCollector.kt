/*
 * Coroutine body that passes each canPurchase value to StoreFragmentCallback kind 1. It is started
 * directly on the caller's completion and runs on the calling thread until its first suspension.
 */
package app.billing

import com.torletec.holding.proversionstore.WSSStoreFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Store coroutine body: refreshes the store whenever the product becomes buyable or stops being
 * buyable ([ProductTracker.canPurchase]).
 */
class CombinedStateCollector(
    private val tracker: ProductTracker,
    private val fragment: WSSStoreFragment,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { tracker.canPurchase.collect(StoreFragmentCallback(fragment, 1)) }
            .startCoroutineUninterceptedOrReturn(completion)
}
