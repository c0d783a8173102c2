package com.welrovik.filterloop.mvp.view

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.welrovik.filterloop.models.SubscriptionNewsModel

/**
 * The subscription screen. Buttons, dialogs, progress and the news are restored on reattach;
 * purchase and restore outcomes are delivered once.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface SubscriptionView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class, tag = "buttons")
    fun showLoadingButtonsView()

    @StateStrategyType(AddToEndSingleStrategy::class, tag = "buttons")
    fun showButtonsType(type: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showRestoreDialog(show: Boolean)

    fun onSubscriptionNotFound()
    fun onRestoreComplete()
    fun onRestoreFailed()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onNewsLoaded(it: MutableList<SubscriptionNewsModel>)

    fun onNewsLoadingFailed(exception: Throwable)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showNewsLoadingProgress(show: Boolean)

    fun onSubscriptionFinished()
    fun onSubscriptionFailed()
}
