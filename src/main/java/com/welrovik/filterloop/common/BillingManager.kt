package com.welrovik.filterloop.common

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.welrovik.filterloop.ui.activity.BillingServiceMainException
import io.reactivex.Single

/**
 * The app's billing front: asks the billing client what this account owns and starts purchases.
 * Pro content is unlocked by the lifetime product or any subscription.
 */
class BillingManager(context: Context) {
    private val client = BillingClient.newBuilder(context)

    fun allPurchases(): Single<Purchase.PurchasesResult> = query(BillingClient.SkuType.INAPP)

    fun allSubscriptions(): Single<Purchase.PurchasesResult> = query(BillingClient.SkuType.SUBS)

    fun isProContentUnlocked(): Single<Boolean> =
            Single.zip(allPurchases(), allSubscriptions(), io.reactivex.functions.BiFunction { inapp, subs ->
                owns(inapp, PRO_CONTENT) || subs.purchasesList.isNotEmpty()
            })

    fun isRemoveAdsPurchased(): Single<Boolean> = allPurchases().map { owns(it, REMOVE_ADS) }

    /** Starts the purchase flow; emits the response code (7: already owned) or fails with it. */
    fun purchase(activity: Activity, sku: String, type: String, from: String): Single<Int> = Single.fromCallable {
        val code = client.launchBillingFlow(activity, sku, type)
        if (code != BillingClient.BillingResponse.OK && code != BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            throw BillingServiceMainException(code)
        }
        code
    }

    fun onDestroy() {
    }

    private fun query(type: String): Single<Purchase.PurchasesResult> = Single.fromCallable {
        val result = client.queryPurchases(type)
        if (result.responseCode != BillingClient.BillingResponse.OK) throw BillingServiceMainException(result.responseCode)
        result
    }

    private fun owns(result: Purchase.PurchasesResult, sku: String) = result.purchasesList.any { it.sku == sku }

    companion object {
        const val PRO_CONTENT = "filterloop.unlock.pro.content"
        const val REMOVE_ADS = "filterloop.remove.ads"
    }
}
