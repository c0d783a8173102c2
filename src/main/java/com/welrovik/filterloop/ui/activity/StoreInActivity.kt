/*
 * Configures a store screen on top of a shared base store activity and adds billing and ads
 * behaviour to it. Most overrides only hand the base class layout and view ids. The rest form a
 * few paths: onCreate decides whether to load the banner, onResume refreshes purchases into the
 * list, boughtItem starts a purchase, and download may follow with a full-screen ad. Every ad
 * decision goes through cantShowAds, so build type and purchases are checked the same way on each
 * path.
 */
package com.welrovik.filterloop.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.android.billingclient.api.BillingClient
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.welrovik.basecomponents.utils.PrefsUtils
import com.welrovik.filterloop.R
import com.welrovik.filterloop.app.FilterloopApp
import com.welrovik.filterloop.common.AdsManagerHolder
import com.welrovik.filterloop.common.AppConfigUtils
import com.welrovik.filterloop.service.ServiceHelper
import com.welrovik.filterloop.ui.adapters.StoreInAdapter
import com.welrovik.ultralabtools.activity.BaseAbstractStoreInActivity
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreInAdapter
import com.welrovik.ultralabtools.models.Price

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo

import java.util.Random

class StoreInActivity : BaseAbstractStoreInActivity() {

    /**
     * Replaced in onCreate by the long preference "prefs.sessions.count", which defaults to 1 when
     * it has never been stored.
     */
    private var sessionCount = 1L
    private var isFullscreenShowed = false

    override fun getAdapter(): BaseAbstractStoreInAdapter {
        return StoreInAdapter(R.layout.store_in_item, this)
    }

    override fun getBackButtonId(): Int {
        return R.id.navigation_back
    }

    override fun getTitleId(): Int {
        return R.id.navigation_title
    }

    override fun getListId(): Int {
        return R.id.list
    }

    override fun getActionButtonId(): Int {
        return R.id.detail_action
    }

    override fun getHeaderTitleId(): Int {
        return R.id.detail_title
    }

    override fun getHeaderDescription(): Int {
        return R.id.detail_text
    }

    override fun getHeaderImageId(): Int {
        return R.id.header_photo
    }

    override fun getProgressId(): Int {
        return R.id.progress
    }

    override fun getDownloadButtonId(): Int {
        return R.id.download_button
    }

    override fun getDownloadButtonTitleId(): Int {
        return R.id.download_button_title
    }

    override fun getActionViewId(): Int {
        return R.id.action_view
    }

    override fun getCloseOfferButtonId(): Int {
        return R.id.close_offer
    }

    override fun getOfferActionId(): Int {
        return R.id.offer_action
    }

    override fun getOfferDescriptionId(): Int {
        return R.id.offer_description
    }

    override fun getOfferViewId(): Int {
        return R.id.pack_offer_view
    }

    override fun getHeaderViewId(): Int {
        return R.layout.store_in_header
    }

    override fun getActivityId(): Int {
        return R.layout.activity_store_in
    }

    /**
     * The slide distance equals the action view's measured height, so a 120 px view moves by 120
     * px; measuredHeight is 0 until the view has been laid out.
     */
    override fun getFromYDelta(): Int {
        return actionView.measuredHeight
    }

    override fun getToYDelta(): Int {
        return actionView.measuredHeight
    }

    override fun getRootView(): View {
        return findViewById(R.id.store_in_root)
    }

    override fun getBackgroundServiceIntent(activity: Activity): Intent {
        return Intent(this, ServiceHelper::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionCount = PrefsUtils.prefsGetLong("prefs.sessions.count", 1)
        // Banner is shown only when ads are not disabled by a purchase or the build
        cantShowAds().subscribe { cantShow ->
            val banner = findViewById<AdView>(R.id.banner)
            // The safe calls skip the banner when findViewById finds no view with that id.
            if (cantShow) {
                banner?.visibility = View.GONE
            } else {
                banner?.loadAd(AdRequest.Builder().build())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        cantShowAds()
                .filter { !it }
                .subscribe {
                    findViewById<AdView>(R.id.banner)?.resume()
                    AdsManagerHolder.getInstance(this@StoreInActivity).onResume(this@StoreInActivity)
                }
        // Purchases are queried again on every resume, so a purchase finished while the screen was
        // paused reaches the list. A null purchasesList is skipped, and errors are only logged,
        // never shown to the user.
        FilterloopApp.billingManager.allPurchases()
                .subscribe({
                    if (it.purchasesList != null) {
                        onPurchasesUpdate(it.purchasesList.map { it.sku })
                    }
                }, {
                    Crashlytics.log(javaClass.simpleName + ":onResume")
                    Crashlytics.logException(it)
                    it.printStackTrace()
                })
                .addTo(compositeDisposable)
    }

    /**
     * nextInt(1001) yields 0 to 1000 inclusive, and adding 0 leaves that range unchanged.
     */
    fun getRandom(): Int {
        return Random().nextInt(1001) + 0
    }

    override fun onPause() {
        super.onPause()
        // The banner and the ads manager are paused only when ads may be shown, which mirrors the
        // check in onCreate.
        cantShowAds()
                .filter { !it }
                .subscribe {
                    findViewById<AdView>(R.id.banner)?.pause()
                    AdsManagerHolder.getInstance(this@StoreInActivity).onPause(this@StoreInActivity)
                }
    }

    /**
     * Failures become an empty list, so the base class sees no purchases instead of an error. Each
     * SKU is lowercased after the list is flattened, so "Pack_Retro" arrives as "pack_retro". A
     * null purchasesList also yields an empty list.
     */
    override fun getAllPurchases(): Single<List<String>> {
        return FilterloopApp.billingManager.allPurchases()
                .map { result -> result.purchasesList?.map { purchase -> purchase.sku } ?: emptyList() }
                .onErrorReturnItem(ArrayList<String>())
                .toObservable().concatMapIterable { it }
                .map { it.lowercase() }
                .toList()
    }

    override fun logException(throwable: Throwable?) {
        Crashlytics.log(javaClass.simpleName + ":logException")
        Crashlytics.logException(throwable)
    }

    override fun boughtItem(sku: String) {
        // Success here only means the billing flow started. The pack title, or "store_in_screen"
        // when no store model is set, goes along as the last argument. Errors are logged and their
        // message is shown to the user.
        FilterloopApp.billingManager.purchase(this, sku,
                BillingClient.SkuType.INAPP, storeModel?.packTitle ?: "store_in_screen")
                .subscribe({
                    Log.d("BaseAbstractActivity", "Purchase started")
                }, {
                    Crashlytics.log(javaClass.simpleName + ":boughtItem")
                    Crashlytics.logException(it)
                    it.printStackTrace()
                    showMessage(it.message)
                })
    }

    override fun download(packQueue: List<String>?, price: Price?) {
        // The base download runs first, and only afterwards may a full-screen ad be requested, if
        // ads are allowed.
        super.download(packQueue, price)
        cantShowAds()
                .filter { !it }
                .subscribe {
                    AdsManagerHolder.getInstance(this@StoreInActivity).showAnyFullScreenAds(applicationContext)
                }
    }

    /**
     * FREE and SUBS builds hide ads when either billing check is true: pro locked but remove-ads
     * bought gives false || true = true. PRO builds never show ads. The when has no else branch,
     * so any new build value needs its own branch here.
     */
    protected fun cantShowAds(): Single<Boolean> {
        return when (AppConfigUtils.currentBuild) {
            AppConfigUtils.Builds.FREE, AppConfigUtils.Builds.SUBS ->
                Single.zip(FilterloopApp.billingManager.isProContentUnlocked(), FilterloopApp.billingManager.isRemoveAdsPurchased(),
                        BiFunction<Boolean, Boolean, Boolean> { isProUnlocked, isAdsRemoved ->
                            isProUnlocked || isAdsRemoved
                        })
            AppConfigUtils.Builds.PRO ->
                Single.just(true)
        }
    }

    /**
     * Always reports true to the base activity, whatever the build or purchases.
     */
    override fun canDownloadPaid(): Boolean {
        return true
    }

}
