/*
 * Coroutine body that passes detailsState to StoreFragmentCallback kind 0. The collector first
 * gets the current value, which may be null, and then each distinct new one. Setting an equal
 * value again emits nothing, and the collect never completes on its own.
 */
package app.billing

import com.torletec.holding.proversionstore.WSSStoreFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Store coroutine body: refreshes the store whenever the product's details change.
 */
class StateFlowObserver(
    private val tracker: ProductTracker,
    private val fragment: WSSStoreFragment,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { tracker.detailsState.collect(StoreFragmentCallback(fragment, 0)) }
            .startCoroutineUninterceptedOrReturn(completion)
}
