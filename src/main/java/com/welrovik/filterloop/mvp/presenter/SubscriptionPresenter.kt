package com.welrovik.filterloop.mvp.presenter

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.welrovik.filterloop.R
import com.welrovik.filterloop.app.FilterloopApp
import com.welrovik.filterloop.common.RemoteConfigManager
import com.welrovik.filterloop.models.SubscriptionNewsModel
import com.welrovik.filterloop.mvp.view.SubscriptionView
import com.welrovik.filterloop.ui.activity.BillingServiceActions
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Drives the subscription screen: which button set to show (remote config
 * "android_subs_buttons_type", 0 or 1 for type 1, 2 for type 2), the news list, purchases of a
 * subscription or of the lifetime unlock, and restoring: pro content owned means restored.
 */
@InjectViewState
class SubscriptionPresenter(private val context: Context) : MvpPresenter<SubscriptionView>() {
    private val disposables = CompositeDisposable()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadButtons()
        loadNews()
    }

    private fun loadButtons() {
        viewState.showLoadingButtonsView()
        disposables.add(RemoteConfigManager.getRemoteConfig()
                .map { it.getLong(BUTTONS_TYPE).toInt() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.showButtonsType(it) }, { viewState.showButtonsType(1) }))
    }

    private fun loadNews() {
        disposables.add(Single.fromCallable { news() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showNewsLoadingProgress(true) }
                .doFinally { viewState.showNewsLoadingProgress(false) }
                .subscribe({ viewState.onNewsLoaded(it) }, { viewState.onNewsLoadingFailed(it) }))
    }

    private fun news(): MutableList<SubscriptionNewsModel> {
        val titles = context.resources.getStringArray(R.array.subscription_news_titles)
        val contents = context.resources.getStringArray(R.array.subscription_news_contents)
        val images = context.resources.getStringArray(R.array.subscription_news_images)
        return titles.indices.mapTo(ArrayList()) { SubscriptionNewsModel(titles[it], contents[it], images[it]) }
    }

    fun subscribe(activity: Activity, sku: String, from: String) = buy(activity, sku, BillingClient.SkuType.SUBS, from)

    fun purchase(activity: Activity, sku: String, from: String) = buy(activity, sku, BillingClient.SkuType.INAPP, from)

    private fun buy(activity: Activity, sku: String, type: String, from: String) {
        disposables.add(FilterloopApp.billingManager.purchase(activity, sku, type, from)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.onSubscriptionFinished() }, {
                    it.message?.let { message -> BillingServiceActions.logBillingResult(message) }
                    viewState.onSubscriptionFailed()
                }))
    }

    fun restoreSubscription() {
        disposables.add(FilterloopApp.billingManager.isProContentUnlocked()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showRestoreDialog(true) }
                .doFinally { viewState.showRestoreDialog(false) }
                .subscribe({ if (it) viewState.onRestoreComplete() else viewState.onSubscriptionNotFound() }, {
                    it.message?.let { message -> BillingServiceActions.logBillingResult(message) }
                    viewState.onRestoreFailed()
                }))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    companion object {
        const val BUTTONS_TYPE = "android_subs_buttons_type"
    }
}
