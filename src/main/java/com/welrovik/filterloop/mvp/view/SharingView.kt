package com.welrovik.filterloop.mvp.view

import android.net.Uri
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * The share screen. The image and the saving dialog are restored on reattach; a finished save or
 * share is delivered once.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface SharingView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun loadImage(imagePath: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showSavingDialog(show: Boolean)

    fun onSavingError(throwable: Throwable)
    fun onSaveComplete(uri: Uri)
    fun shareOnDevice(uri: Uri)
    fun shareOnFacebook(uri: Uri)
    fun shareOnMessenger(uri: Uri)
    fun shareOnInstagram(uri: Uri)
    fun shareOnTumblr(uri: Uri)
    fun shareOnEmail(uri: Uri)
    fun print(uri: Uri)
}
