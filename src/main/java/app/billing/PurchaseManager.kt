package app.billing

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.queryPurchasesAsync
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.torletec.holding.wgskit.wss.WSSMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.LinkedList
import kotlin.math.min

/**
 * Billing manager for Google Play: owns the [BillingClient] connection,
 * reconnects with a growing delay when setup fails, launches purchase
 * flows and forwards purchase updates to the product trackers.
 *
 * Once `BillingClient.startConnection` succeeds, the product details of the
 * subscription and in-app trackers are queried and their purchases refreshed.
 */
class PurchaseManager(
    activity: WSSMainActivity,
    val subscriptions: SubscriptionTracker,
    val inApp: LifetimeProduct,
) : PurchasesUpdatedListener, BillingClientStateListener, DefaultLifecycleObserver {

    /**
     * A valid [BillingClient] used for talking to the Play Store.
     */
    val billingClient: BillingClient

    /**
     * `true` while a billing flow started by [launchBillingFlow] is in
     * progress; it is reset inside [onPurchasesUpdated].
     */
    private val connectionState = MutableStateFlow(false)

    /**
     * Current delay before the next reconnection attempt.
     */
    private var retryDelayMs = 1000L

    /**
     * Internal boolean used to denote if we are connected.
     */
    private var connected = false

    /**
     * Coroutines here run on the main thread, so flag emissions and tracker calls stay on the UI
     * thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * Becomes `false` when the Play Store reports that product details
     * are not supported.
     */
    var ready = true

    /**
     * Creates the [billingClient] and starts connecting to Google Play.
     *
     * @param activity activity to use to connect to the Play Store.
     */
    init {
        // Pending purchases are enabled for one-time products; the Play Billing builder requires
        // enablePendingPurchases before build.
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .build()

        billingClient = BillingClient.newBuilder(activity)
            .setListener(this)
            .enablePendingPurchases(pendingPurchasesParams)
            .build()

        Log.w(TAG, "Starting connection")
        // Connection results arrive later in onBillingSetupFinished; until then connected is false
        // and refreshPurchases does nothing.
        billingClient.startConnection(this)
    }

    /**
     * Queries the [BillingClient] for purchases of the given type.
     *
     * Iterates over each [Purchase] and adds it once for every product
     * that matches an entry of `ids`.
     *
     * @param ids names of the SKUs to search for.
     * @param sku name of the SKU type to search for.
     *
     * @return The matching purchases; empty if the query failed.
     */
    private suspend fun queryPurchases(
        ids: Array<String>,
        sku: String,
    ): LinkedList<Purchase> {
        val result = billingClient.queryPurchasesAsync(sku)
        val billingResult = result.billingResult
        val responseCode = billingResult.responseCode

        val mutableList = LinkedList<Purchase>()

        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "Problem getting purchases: " + billingResult.debugMessage)
        } else {
            // Three nested loops: a purchase is added once for every (id, product) pair that
            // matches, so duplicate ids or duplicate products add it again.
            for (purchase in result.purchasesList) {
                for (targetProduct in ids) {
                    for (product in purchase.products) {
                        if (product == targetProduct) {
                            mutableList.add(purchase)
                        }
                    }
                }
            }
        }

        return mutableList
    }

    /**
     * Launches the UI for a [BillingClient] purchase to be initiated.
     *
     * If exactly one subscription containing `key` is already owned, its
     * purchase token is passed as the subscription to be replaced.
     *
     * @param activity activity to launch the UI from.
     * @param params the product details parameters of the product to buy.
     * @param key key of the product being purchased.
     */
    fun launchBillingFlow(
        activity: Activity,
        params: BillingFlowParams.ProductDetailsParams,
        key: String,
    ) {
        val billingFlowParamsBuilder =
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    listOf(params),
                )

        scope.launch {
            // Only subscription purchases are searched. The size counts matching products, not
            // distinct purchases, because queryPurchases may add one purchase more than once.
            val subscribedSkus = queryPurchases(arrayOf(key), BillingClient.ProductType.SUBS)
            // With exactly one match its token is passed as the subscription being replaced. With
            // none, or with several (logged below), the flow launches as a plain purchase.
            if (subscribedSkus.size == 1) {
                val oldToken = subscribedSkus[0].purchaseToken

                val updateParams =
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldToken)
                        .build()

                billingFlowParamsBuilder.setSubscriptionUpdateParams(updateParams)
            } else if (subscribedSkus.size > 1) {
                Log.e(TAG, subscribedSkus.size.toString() + " subscriptions subscribed to. Upgrade not possible.")
            }

            val billingResult =
                billingClient.launchBillingFlow(activity, billingFlowParamsBuilder.build())

            // The in-progress flag is raised only when the flow actually launched;
            // onPurchasesUpdated lowers it again.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                connectionState.emit(true)
            } else {
                Log.e(TAG, "Billing failed: + " + billingResult.debugMessage)
            }
        }
    }

    /**
     * Purchases a product from the Play Store by its product id.
     *
     * @param activity activity to launch the UI from.
     * @param productId id of the item to purchase.
     */
    fun purchaseProduct(
        activity: Activity,
        productId: String,
    ) {
        // Unknown product ids return silently.
        val tracker =
            when {
                subscriptions.productId == productId -> subscriptions
                inApp.productId == productId -> inApp
                else -> null
            } ?: return
        // Also returns silently while the tracker's product details have not been loaded yet.
        val detailsState = tracker.detailsState.value ?: return

        val paramsBuilder =
            (
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(detailsState)
            )

        launchBillingFlow(activity, paramsBuilder.build(), productId)
    }

    /**
     * Called when [BillingClient.startConnection] returns. On success, checks
     * that product details are supported, then queries the product details
     * and refreshes the purchases; otherwise a reconnect is scheduled.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onBillingSetupFinished: $responseCode $debugMessage")

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            connected = true

            val productDetailsResponseCode =
                billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).responseCode

            if (productDetailsResponseCode != BillingClient.BillingResponseCode.OK) {
                // connected stays true here, so refreshPurchases still runs on resume even though
                // product details were never queried.
                ready = false

                val message = "isFeatureSupported(PRODUCT_DETAILS).responseCode = $productDetailsResponseCode"
                val exception = UnsupportedOperationException(message)

                FirebaseCrashlytics.getInstance()
                    .recordException(exception)

                Log.e(
                    TAG,
                    message,
                    exception,
                )

                return
            }

            // The backoff resets only when setup succeeded and product details are supported; the
            // unsupported path returns earlier and keeps the grown delay.
            retryDelayMs = 1000
            // Product details are queried for subscriptions, then in-app, and only after both
            // complete are purchases refreshed, all in one coroutine on the main dispatcher.
            scope.launch {
                subscriptions.queryProductDetails()
                inApp.queryProductDetails()

                this@PurchaseManager.refreshPurchases()
            }
        } else {
            // Retry the connection after a delay.
            onBillingServiceDisconnected()
        }
    }

    /**
     * Listener for when purchases are updated. Each response code has
     * a different result.
     *
     * @param billingResult the [BillingResult] object, which contains
     * details about the purchases.
     * @param purchases a list of [Purchase] objects.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        val responseCode = billingResult.responseCode

        when (responseCode) {
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Log.e(
                    TAG,
                    "onPurchasesUpdated: Developer error means that Google Play does not recognize " +
                        "the configuration. If you are just getting started, make sure you have " +
                        "configured the application correctly in the Google Play Console. The SKU product " +
                        "ID must match and the APK you are using must be signed with release keys.",
                )
            }

            // The purchase was completed successfully.
            BillingClient.BillingResponseCode.OK -> {
                // Both trackers receive the same full list, and each one handles its own product.
                if (purchases != null) {
                    this.subscriptions.handlePurchases(purchases)
                    this.inApp.handlePurchases(purchases)
                    return
                } else {
                    Log.d(TAG, "Null Purchase List Returned from OK response!")
                }
            }

            // The item is already owned.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item")
            }

            // The user cancelled the purchase process!
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase")
            }

            else -> {
                // Catch-all for unhandled cases
                Log.d(TAG, "BillingResult [$responseCode]: ${billingResult.debugMessage}")
            }
        }

        // Unset the flag denoting that a purchase is/was in-process (even if cancelled, at this point
        // we should be able to initiate another purchase)

        scope.launch {
            connectionState.emit(false)
        }
    }

    /**
     * Refreshes the list of Purchases managed by our trackers.
     *
     * If we aren't connected, nothing will happen.
     */
    suspend fun refreshPurchases() {
        // connected is set only in onBillingSetupFinished and cleared on disconnect.
        if (!connected) {
            Log.d(TAG, "NOT refreshing purchases: connection not established")
            return
        }

        this.subscriptions.refreshPurchases()
        this.inApp.refreshPurchases()
    }

    /**
     * Schedules a reconnect to Google Play after [retryDelayMs] milliseconds,
     * then grows the delay by one second up to 15 seconds.
     */
    override fun onBillingServiceDisconnected() {
        connected = false

        // The reconnect runs on the main looper after the current delay; the delay used is the
        // value before the increase below.
        mainHandler.postDelayed(
            { billingClient.startConnection(this@PurchaseManager) },
            retryDelayMs,
        )

        // Grows the delay by one second per failure, capped at 15 seconds: successive waits are 1
        // s, 2 s, 3 s … 15 s, then stay at 15 s until a successful setup sets it back to 1000.
        retryDelayMs =
            min(
                retryDelayMs + 1000,
                15000L,
            )
    }

    /**
     * Refreshes the purchases when the owner resumes, unless a billing
     * flow is in progress or the [BillingClient] is not ready.
     *
     * @param owner lifecycle owner that was resumed.
     */
    override fun onResume(owner: LifecycleOwner) {
        Log.d(TAG, "ON_RESUME")

        // No refresh while a billing flow is in progress, so purchases are not re-read during a
        // flow.
        if (!connectionState.value && billingClient.isReady()) {
            scope.launch {
                this@PurchaseManager.refreshPurchases()
            }
        }
    }

    /**
     * Default companion object for the purchase manager.
     *
     * Only one instance of this class should exist; a handler based
     * on the UI thread is created to reschedule connection tasks.
     */
    companion object {
        private const val TAG = "PVSPurchaseManager"

        @Volatile
        private var instance: PurchaseManager? = null
        /**
         * Shared by every instance, so reconnect attempts always run on the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Returns the single [PurchaseManager], creating it on first use.
         *
         * @param activity to use when communicating with the [BillingClient].
         * @return the shared instance.
         */
        @JvmStatic
        fun getInstance(
            activity: WSSMainActivity,
            subscriptions: SubscriptionTracker,
            inApp: LifetimeProduct,
        ): PurchaseManager {
            // Fast path without the lock; @Volatile makes a published instance visible to other
            // threads. Once an instance exists, later arguments are ignored.
            if (instance != null) return instance!!

            return synchronized(this) {
                // Checked again inside the lock so two racing callers cannot both construct a
                // client.
                instance ?: PurchaseManager(activity, subscriptions, inApp).also {
                    instance = it
                }
            }
        }

        /** The single [PurchaseManager], or null before the activity created it. */
        @JvmStatic
        fun getInstance(): PurchaseManager? = instance

        /** True while the billing client is connected. */
        @JvmStatic
        fun isConnected(): Boolean = instance?.connected == true

        /** False when the Play Store reported that product details are not supported. */
        @JvmStatic
        fun isAvailable(): Boolean = instance?.ready == true

        /** Refreshes the purchases of both trackers, subscriptions first. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun refresh() {
            val manager = instance ?: return
            manager.scope.launch(block = ProductManagerCoroutine(manager, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
