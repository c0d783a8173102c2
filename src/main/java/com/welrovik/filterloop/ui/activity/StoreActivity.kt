/*
 * Runs the store screen: it lists packs, lets tabs narrow the list by pack type, shows a banner ad
 * only when billing allows it, and starts the remove-ads purchase. onDataReceived saves the loaded
 * models in mStoreModels, which stays the unfiltered source that every tab change rebuilds the
 * adapter from. cantShowAds is the shared ad gate: onCreate uses it to hide or load the banner,
 * and onPause uses it to pause the banner. getAllPurchases supplies the purchased product ids,
 * lowercased, so the store can mark owned packs.
 */
package com.welrovik.filterloop.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.welrovik.basecomponents.services.BaseService
import com.welrovik.basecomponents.utils.PrefsUtils
import com.welrovik.filterloop.R
import com.welrovik.filterloop.app.FilterloopApp
import com.welrovik.filterloop.common.AdsManagerHolder
import com.welrovik.filterloop.common.AppConfigUtils
import com.welrovik.filterloop.service.ServiceHelper
import com.welrovik.filterloop.ui.adapters.StoreAdapter
import com.welrovik.ultralabtools.activity.BaseAbstractStoreActivity
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreAdapter
import com.welrovik.ultralabtools.models.StoreModel
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.util.Random

class StoreActivity : BaseAbstractStoreActivity() {
    private var isFullscreenShowed: Boolean = false
    private var sessionCount: Long = 0
    lateinit var tabLayout: TabLayout
    lateinit var banner: AdView
    lateinit var removeAds: View


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored session count defaults to 1 when no value has been saved yet.
        sessionCount = PrefsUtils.prefsGetLong("prefs.sessions.count", 1)
        tabLayout = findViewById(R.id.tab_layout)
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_all), true)
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_filters))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_textures))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Refilling the adapter from mStoreModels on every selection keeps filters from
                // stacking. Tab 0 falls to the empty else branch and so shows every pack.
                adapter.clear()
                adapter.addAll(mStoreModels)
                val iterator = adapter.all.listIterator()
                // Matches are collected first and removed after the loop, so the adapter's list is
                // never changed while the iterator walks it.
                val toDelete = ArrayList<StoreModel>()

                when (tab.position) {
                    // Tab 1 keeps filter packs by dropping every texture pack.
                    1 -> {
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (next.packType == FilterloopApp.packTextureType) {
                                toDelete.add(next)
                            }
                        }
                        for (next in toDelete) {
                            adapter.remove(next)
                        }
                    }
                    // Tab 2 keeps texture packs by dropping every filter pack.
                    2 -> {
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (next.packType == FilterloopApp.packFilterType) {
                                toDelete.add(next)
                            }
                        }
                        for (next in toDelete) {
                            adapter.remove(next)
                        }

                    }
                    else -> {
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // Tabs are shown here only if models already exist; otherwise onDataReceived reveals them
        // when data arrives.
        if (!mStoreModels.isNullOrEmpty()) {
            tabLayout.visibility = View.VISIBLE
        }
        banner = findViewById(R.id.banner)
        removeAds = findViewById<View>(R.id.remove_ads)

        // When the gate emits true the banner is hidden and never loaded. When it emits false, the
        // listener is attached before loadBanner so the load callbacks reach it.
        cantShowAds().subscribe { b ->
            if (b) {
                banner.visibility = View.GONE
            } else {
                banner.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        val params = Bundle()
                        params.putString("content_id", "ad_mob")
                        AppEventsLogger.newLogger(this@StoreActivity)
                                .logEvent("ad_banner_show", params)
                        // The list is padded at the top by the measured banner height so the
                        // banner does not cover the first items. This is done only after a
                        // successful load, when that height is known.
                        list?.setPadding(0, banner.measuredHeight, 0, 0)
                        Log.d("BaseAbstractActivity", "Banner loaded")
                    }

                    override fun onAdFailedToLoad(response: Int) {
                        super.onAdFailedToLoad(response)
                        Log.d("BaseAbstractActivity", "Banner loading failed, response = [$response]")
                        // On failure the banner is hidden and no padding is added, so no empty
                        // strip is left.
                        banner.visibility = View.GONE
                    }
                }
                AdsManagerHolder.getInstance(this@StoreActivity).loadBanner(banner)
            }
        }

        removeAds.setOnClickListener { removeAds() }
    }

    override fun onResume() {
        super.onResume()
        cantShowAds()
                .filter { !it }
                .subscribe {
                    banner.resume()
                    AdsManagerHolder.getInstance(this).onResume(this)
                }
    }

    override fun onPause() {
        super.onPause()
        // Billing is queried again on each pause, and the banner and ads manager are paused only
        // on the path where ads may be shown.
        cantShowAds()
                .filter { !it } // will emit only if ads can be shown
                .subscribe {
                    banner.pause()
                    AdsManagerHolder.getInstance(this).onPause(this)
                }
    }

    fun removeAds() {
        // In the FREE build the remove-ads product is bought directly. A result of 7 is reported
        // to the user as ads already removed, and any error shows a generic message.
        if (AppConfigUtils.currentBuild === AppConfigUtils.Builds.FREE) {
            FilterloopApp.billingManager
                    .purchase(this, "filterloop.remove.ads", "inapp", "store_screen")
                    .subscribe({ integer ->
                        if (integer != null && integer == 7) {
                            showMessage("Ads has been already removed")
                        }
                    }, { throwable ->
                        throwable.printStackTrace()
                        showMessage("Oops, something went wrong")
                    })
        } else if (AppConfigUtils.currentBuild === AppConfigUtils.Builds.SUBS) {
            // In the SUBS build the purchase starts only if pro content is still locked. If it is
            // unlocked, the filter completes empty and neither a purchase nor a message follows.
            FilterloopApp.billingManager.isProContentUnlocked()
                    .filter { !it }
                    .flatMap { b ->
                        FilterloopApp.billingManager
                                .purchase(this, "filterloop.remove.ads", "inapp", "store_screen").toMaybe()
                    }
                    .subscribe({ integer ->
                        if (integer != null && integer == 7) {
                            showMessage("Ads has been already removed")
                        }
                    }, { throwable ->
                        throwable.printStackTrace()
                        showMessage("Oops, something went wrong")
                    })
        }
    }

    /**
     * nextInt(1001) yields 0 to 1000 inclusive, and adding 0 leaves that range unchanged.
     */
    fun getRandom(): Int {
        return Random().nextInt(1001 - 0) + 0
    }

    override fun getRootView(): View {
        return findViewById(R.id.store_root)
    }

    override fun getBackgroundServiceIntent(activity: Activity): Intent {
        return Intent(activity, ServiceHelper::class.java)
    }

    override fun getAllPurchases(): Single<List<String>> {
        // A billing error becomes an empty list, so the store still loads with nothing marked as
        // bought. The ids are flattened one by one, lowercased and collected back, so "Pack.A"
        // becomes "pack.a".
        val single: Single<List<String>> =
                FilterloopApp.billingManager.allPurchases()
                        .map { purchases -> purchases.purchasesList.map { it.sku } }
                        .onErrorReturnItem(ArrayList())
                        .toObservable()
                        .concatMapIterable { it }
                        .map { it.lowercase() }
                        .toList()

        return single
    }

    override fun getStoreInIntent(): Intent {
        return Intent(this, StoreInActivity::class.java)
    }

    /**
     * The full result is kept as the source for tab filtering before it is shown and matched
     * against purchases.
     */
    override fun onDataReceived(result: List<StoreModel>) {
        mStoreModels = result
        tabLayout.visibility = View.VISIBLE
        setData(result)
        findPurchased()
    }

    override fun getAdapter(): BaseAbstractStoreAdapter<*> {
        return StoreAdapter(R.layout.store_item, this)
    }

    override fun getActivityId(): Int {
        return R.layout.activity_store
    }

    override fun getBackButtonId(): Int {
        return R.id.navigation_close
    }

    override fun getProgressId(): Int {
        return R.id.progress
    }

    override fun getListId(): Int {
        return R.id.list
    }

    override fun onDestroy() {
        super.onDestroy()
        // The banner is released after the base teardown so the AdView does not outlive the
        // screen.
        banner.destroy()
    }

    override fun onServiceRequested(service: BaseService) {

    }


    // Emits true when ads must not be shown (pro build, pro content unlocked or ads removed)
    protected fun cantShowAds(): Single<Boolean> {
        // The when covers every build value. PRO never needs to ask billing.
        return when (AppConfigUtils.currentBuild) {
            // zip waits for both billing answers and emits true if either is true. For example,
            // pro unlocked = false and ads removed = true gives true, so no ads are shown.
            AppConfigUtils.Builds.FREE, AppConfigUtils.Builds.SUBS -> Single.zip(FilterloopApp.billingManager.isProContentUnlocked(), FilterloopApp.billingManager.isRemoveAdsPurchased(),
                    BiFunction<Boolean, Boolean, Boolean> { isProUnlocked, isAdsRemoved ->
                        isProUnlocked || isAdsRemoved
                    })
            AppConfigUtils.Builds.PRO -> Single.just(true)
        }
    }

    override fun onItemClicked(storeModel: StoreModel, position: Int, v: View) {
        super.onItemClicked(storeModel, position, v)
        // Only paid packs are logged, with their product id and this screen as the source, after
        // the base click handling has run.
        if (storeModel.type == StoreModel.Type.PAID) {
            AppEventsLogger.newLogger(this).logEvent("event_click_on_paid_pack", Bundle().apply {
                putString("product_id", storeModel.productId)
                putString("from", "store_screen")
            })
        }
    }
}
