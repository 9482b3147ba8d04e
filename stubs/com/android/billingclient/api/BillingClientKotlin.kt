// Stand-in for Google Play Billing's Kotlin extensions (billing-ktx, BillingClientKotlinKt): the
// suspend forms of the client's asynchronous calls, as the app calls them. Each one waits for the
// stand-in client's listener (see BillingClient.java).
package com.android.billingclient.api

import kotlinx.coroutines.CompletableDeferred

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult {
    val deferred = CompletableDeferred<PurchasesResult>()
    queryPurchasesAsync(params) { result, purchases -> deferred.complete(PurchasesResult(result, purchases)) }
    return deferred.await()
}

suspend fun BillingClient.queryPurchasesAsync(productType: String): PurchasesResult =
    queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build())

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult {
    val deferred = CompletableDeferred<ProductDetailsResult>()
    queryProductDetailsAsync(params) { result, details -> deferred.complete(ProductDetailsResult(result, details)) }
    return deferred.await()
}

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    val deferred = CompletableDeferred<BillingResult>()
    acknowledgePurchase(params) { result -> deferred.complete(result) }
    return deferred.await()
}

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult {
    val deferred = CompletableDeferred<ConsumeResult>()
    consumeAsync(params) { result, token -> deferred.complete(ConsumeResult(result, token)) }
    return deferred.await()
}
