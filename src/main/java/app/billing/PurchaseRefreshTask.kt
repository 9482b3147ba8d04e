/*
 * Coroutine body that runs the lifetime product's queryPurchases once, started directly on the
 * caller's completion. If that call never suspends, the result comes back from invoke at once;
 * otherwise the completion is resumed later.
 */
package app.billing

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Store coroutine body: looks up the lifetime purchase and consumes it.
 */
class PurchaseRefreshTask(
    private val lifetime: LifetimeProduct,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { lifetime.queryPurchases() }.startCoroutineUninterceptedOrReturn(completion)
}
