/*
 * Keeps one Play product's purchase state and details in state flows and refreshes them through
 * the PurchaseManager singleton's billing client. Both queries need a product type and a client,
 * and they return quietly when either is missing. refreshPurchases passes a complete list to
 * handlePurchases, which sets the state and launches acknowledgement of an unacknowledged purchase
 * in scope. The init block watches how many collectors detailsState has, so that stale details can
 * be fetched again.
 */
package app.billing

import android.os.SystemClock
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * One Play product: its details and purchase state, queried through the [PurchaseManager]'s
 * billing client. A product without a type (the local trial) is never queried.
 */
abstract class ProductTracker(@JvmField val productId: String) {
    /**
     * Null here, and a null type makes both queries return before touching billing;
     * SubscriptionTracker returns SUBS instead.
     */
    open val productType: String?
        get() = null

    @JvmField
    val purchaseState = MutableStateFlow(SkuState.SKU_STATE_UNPURCHASED)

    @JvmField
    val detailsState = MutableStateFlow<ProductDetails?>(null)

    /** The product id, each time an acknowledge attempt ends. */
    @JvmField
    val events = MutableSharedFlow<String>(extraBufferCapacity = 1)

    @JvmField
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    /** When the details were last queried ([SystemClock.elapsedRealtime]). */
    @JvmField
    var lastRefreshMillis = -DETAILS_REQUERY_MILLIS

    /** True while the product can be bought: not purchased and its details known. */
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val canPurchase: Flow<Boolean> =
        combine(purchaseState, detailsState, UnpurchasedCheck(3, null) as suspend (SkuState, ProductDetails?) -> Boolean)

    /**
     * The collector count is mapped to count > 0 and deduplicated, giving one value per edge:
     * counts 0, 1, 2, 1, 0 yield false, true, false. RequeryIfStale therefore hears when the first
     * watcher arrives and when the last one leaves, not once per collector.
     */
    init {
        // Stale details are queried again when something starts watching them.
        @Suppress("UNCHECKED_CAST")
        detailsState.subscriptionCount
            .map { count -> count > 0 }
            .distinctUntilChanged()
            .onEach(RequeryIfStale(this, null) as suspend (Boolean) -> Unit)
            .launchIn(scope)
    }

    suspend fun queryProductDetails() {
        val type = productType ?: return
        // With no manager or no client yet, the call returns without a query and leaves the
        // details and lastRefreshMillis as they were.
        val client = PurchaseManager.getInstance()?.billingClient ?: return
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(type)
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        val result = client.queryProductDetails(params)
        if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // elapsedRealtime() never goes below zero, so until this line first runs,
            // elapsedRealtime() minus the starting -DETAILS_REQUERY_MILLIS is at least that
            // interval of 14400000 ms, or four hours.
            lastRefreshMillis = SystemClock.elapsedRealtime()
            // An OK result with an empty or null list still moves the timestamp forward and sets
            // the details to null.
            detailsState.value = result.productDetailsList?.firstOrNull()
        } else {
            Log.e(TAG, "Problem getting product details: ${result.billingResult.debugMessage}")
        }
    }

    suspend fun refreshPurchases() {
        val type = productType ?: return
        val client = PurchaseManager.getInstance()?.billingClient ?: return
        // The query lists every purchase of this product type, not just this product;
        // handlePurchases picks out the one for productId.
        val result = client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build())
        if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // true marks the list complete, so a product missing from it is set back to
            // unpurchased.
            handlePurchases(result.purchasesList, true)
        } else {
            Log.e(TAG, "Problem getting purchases: ${result.billingResult.debugMessage}")
        }
    }

    /**
     * Takes the state of this product from the purchases that list it. A full purchase list
     * ([complete]) without this product makes it unpurchased; an update list leaves it alone.
     */
    fun handlePurchases(purchases: List<Purchase>, complete: Boolean = false) {
        // Only the first purchase listing productId counts; any later ones are ignored.
        val purchase = purchases.firstOrNull { productId in it.products }
        if (purchase == null) {
            if (complete) purchaseState.value = SkuState.SKU_STATE_UNPURCHASED
            return
        }
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED ->
                if (purchase.isAcknowledged) {
                    purchaseState.value = SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                } else {
                    // The state becomes PURCHASED before the client is checked. With no client it
                    // stays PURCHASED and no acknowledgement is tried, because this return leaves
                    // handlePurchases.
                    purchaseState.value = SkuState.SKU_STATE_PURCHASED
                    val client = PurchaseManager.getInstance()?.billingClient ?: return
                    val holder = Ref.ObjectRef<Purchase>()
                    holder.element = purchase
                    // The purchase travels in an ObjectRef, and launch returns at once, so
                    // acknowledgement finishes after handlePurchases has returned.
                    scope.launch { AcknowledgePurchase(holder, client, this@ProductTracker).run() }
                }
            Purchase.PurchaseState.PENDING -> purchaseState.value = SkuState.SKU_STATE_PENDING
            else -> purchaseState.value = SkuState.SKU_STATE_UNPURCHASED
        }
    }

    companion object {
        private const val TAG = "WSSProduct"
        private const val DETAILS_REQUERY_MILLIS = 14400000L
    }
}
