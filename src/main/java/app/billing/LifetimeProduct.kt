/*
 * Tracks the one-time in-app product and formats its price for display. It can also consume the
 * product's purchase so the product reads as unpurchased again. queryPurchases finds the in-app
 * purchase for this product through the PurchaseManager client and passes it to consumePurchase.
 * consumePurchase announces the consumed ids and resets purchaseState. The price code reads
 * detailsState and falls back to zero micros when no details are loaded.
 */
package app.billing

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.text.DecimalFormatSymbols

class LifetimeProduct : ProductTracker("com.torletec.holding.wordsearchsolver.ads.disable") {
    /**
     * Set while a query runs, so a second call made in the meantime returns at once. It is cleared
     * on each path out of queryPurchases.
     */
    var queryInFlight = false
    val label = "Lifetime"
    val logTag = "WSSLifetimeProduct"
    override val productType: String = BillingClient.ProductType.INAPP

    val consumedFlow = MutableSharedFlow<List<String>>()

    suspend fun consumePurchase(purchase: Purchase, billingClient: BillingClient) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val result = billingClient.consumePurchase(consumeParams)
        if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.d(logTag, "$productId consumed.")
            // The emit runs in its own coroutine on scope, so this method doesn't wait for
            // consumedFlow's collectors. purchaseState is set right after, possibly before they
            // see the ids.
            scope.launch { consumedFlow.emit(purchase.products) }
            purchaseState.value = SkuState.SKU_STATE_UNPURCHASED
        } else {
            Log.e(logTag, "Error while consuming: ${result.billingResult.debugMessage}")
        }
    }

    suspend fun queryPurchases() {
        val repository = PurchaseManager.getInstance()!!
        if (queryInFlight) return
        queryInFlight = true
        val client = repository.billingClient
        val purchasesResult = client.queryPurchasesAsync(BillingClient.ProductType.INAPP)
        val result = purchasesResult.billingResult
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            for (purchase in purchasesResult.purchasesList) {
                for (sku in purchase.products) {
                    // Only the first purchase listing this product id is consumed, and the method
                    // then returns without the not-found log.
                    if (sku == productId) {
                        consumePurchase(purchase, client)
                        queryInFlight = false
                        return
                    }
                }
            }
        } else {
            Log.e(logTag, "Problem getting purchases: ${result.debugMessage}")
        }

        // Reached both when the query fails and when no purchase holds the product, so both cases
        // end with the not-found log.
        queryInFlight = false
        Log.e(logTag, "Unable to consume $productId: not found.")
    }

    fun formatPrice(): String {
        val offerDetails = detailsState.value
        val priceAmountMicros = offerDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
        // %g gives six significant digits, so 1_990_000 micros becomes "1.99000" and is trimmed to
        // "1.99". Prices of a million or more come out in exponent form, such as "1.23457e+06",
        // and their final digit stops the trim.
        var formatted = String.format("%g", priceAmountMicros / 1000000f)
        // Strip the trailing zeros that %g pads the fraction with, then a separator left bare. A
        // whole number without a separator, such as "100000", keeps its zeros.
        val separator = DecimalFormatSymbols.getInstance().decimalSeparator
        while (formatted.contains(separator)) {
            if (formatted.last() != '0') break
            formatted = formatted.substring(0, formatted.length - 1)
        }
        // Zero micros gives "0.00000", which the loop trims to "0." and this line turns into "0".
        return formatted.removeSuffix(separator.toString())
    }

    val displayPrice: String
        get() {
            val builder = SpannableStringBuilder()
            builder.append(label)
            val offerDetails = detailsState.value
            val currencyCode = offerDetails?.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
            val userFormattedPrice = formatPrice()
            val userPrice = userFormattedPrice
            val actualPrice = formatPrice()

            return if (userPrice != actualPrice) {
                builder.append(" ($currencyCode $userPrice $actualPrice)").apply {
                    setSpan(
                        StrikethroughSpan(),
                        label.length + " ($currencyCode $userPrice ".length,
                        label.length + " ($currencyCode $userPrice $actualPrice".length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }.toString()
            } else {
                // For 1_990_000 micros in USD this returns "Lifetime (USD 1.99)".
                builder.append(" ($currencyCode $userPrice)").toString()
            }
        }
}
