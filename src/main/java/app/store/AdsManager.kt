/*
 * Combines three product trackers into purchase answers and starts ownership checks for the
 * subscription and the lifetime product as soon as it is constructed. Both checks run as
 * coroutines on the main dispatcher, each given its product and the shared ProxyHolder. Only
 * SKU_STATE_PURCHASED_AND_ACKNOWLEDGED counts as owned. The trial decides the product state only
 * when neither paid product is owned. The companion holds one shared instance and the preferences.
 */
package app.store

import android.content.SharedPreferences
import app.billing.InappOwnershipCheck
import app.billing.LifetimeProduct
import app.billing.ProductState
import app.billing.PurchaseManager
import app.billing.SkuState
import app.billing.SubsOwnershipCheck
import app.billing.SubscriptionTracker
import app.billing.TrialProduct
import app.billing.TrialStatus
import app.camera3.ProxyHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The app's products (trial, subscription, lifetime) and what they add up to: whether the user
 * has paid, and the state the store and onboarding show. Refreshes the banner whenever ownership
 * of the subscription or the lifetime product changes.
 */
class AdsManager(
    @JvmField val trial: TrialProduct,
    @JvmField val subscription: SubscriptionTracker,
    @JvmField val lifetime: LifetimeProduct,
    @JvmField val holder: ProxyHolder,
) {
    /** Text about the trial, shown before the remaining trial time. */
    @JvmField
    var trialText: String? = null

    /** Text about the lifetime purchase. */
    @JvmField
    var lifetimeText: String? = null

    /**
     * All launches share this Job and run on the main thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * The checks start inside the constructor, so the products and holder must be usable by then.
     */
    init {
        scope.launch { SubsOwnershipCheck(subscription, holder).run() }
        scope.launch { InappOwnershipCheck(lifetime, holder).run() }
    }

    /** True once the subscription or the lifetime product is owned (the trial does not count). */
    fun isPurchased(): Boolean =
        lifetime.purchaseState.value == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED ||
            subscription.purchaseState.value == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED

    /**
     * Lifetime wins over subscription: if both are acknowledged the result is
     * HHProductStateLifetimeAccess; with neither owned and a Spent trial it is
     * HHProductStateMustPurchase.
     */
    fun getProductState(): ProductState =
        when {
            lifetime.purchaseState.value == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED ->
                ProductState.HHProductStateLifetimeAccess
            subscription.purchaseState.value == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED ->
                ProductState.HHProductStateSubscribed
            else ->
                when (trial.trialStatus) {
                    // Any other trial status yields HHProductStateUnknown.
                    TrialStatus.Active -> ProductState.HHProductStateInTrial
                    TrialStatus.Available -> ProductState.HHProductStateTrialAvailable
                    TrialStatus.Spent -> ProductState.HHProductStateMustPurchase
                    else -> ProductState.HHProductStateUnknown
                }
        }

    /** True while the billing connection is up. */
    fun isReady(): Boolean = PurchaseManager.isConnected()

    /** True while the trial can still be started. */
    fun isTrialEligible(): Boolean = trial.trialStatus == TrialStatus.Available

    companion object {
        /**
         * Null until some caller assigns it; nothing in this class sets it.
         */
        @JvmField
        var instance: AdsManager? = null

        /** The "PVSPrefs" preferences; the activity sets them before the products are made. */
        @JvmField
        var preferences: SharedPreferences? = null
    }
}
