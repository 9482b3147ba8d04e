/*
 * Coroutine body that hands every value of the lifetime product's consumedFlow to a ValueCollector
 * holding the purchase manager in mode 0. It is started directly on the caller's completion and
 * stays suspended in collect while the flow stays open.
 */
package app.billing

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Store coroutine body: refreshes the purchases each time the lifetime product is consumed.
 */
class ExpiryWatcher(
    private val lifetime: LifetimeProduct,
    private val manager: PurchaseManager,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { lifetime.consumedFlow.collect(ValueCollector(manager, 0)) }
            .startCoroutineUninterceptedOrReturn(completion)
}
