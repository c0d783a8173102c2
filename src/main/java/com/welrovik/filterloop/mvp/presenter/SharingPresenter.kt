package com.welrovik.filterloop.mvp.presenter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.welrovik.basecomponents.utils.Utils
import com.welrovik.filterloop.R
import com.welrovik.filterloop.mvp.view.SharingView
import com.welrovik.filterloop.ui.activity.ShareActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Saves the edited image to the gallery at the chosen size (a third, a half or full), with or
 * without the watermark, and hands the saved image's Uri to the chosen target. Repeated taps with
 * the same size and watermark reuse the last saved file instead of writing a new one.
 */
@InjectViewState
class SharingPresenter(private val imagePath: String) : MvpPresenter<SharingView>() {
    private val disposables = CompositeDisposable()
    private var savedKey: Pair<ShareActivity.ImageSize, Boolean>? = null
    private var savedUri: Uri? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.loadImage(imagePath)
    }

    fun onSaveClicked(activity: Activity, size: ShareActivity.ImageSize, withWatermark: Boolean) =
            saveThen(activity, size, withWatermark) { viewState.onSaveComplete(it) }

    fun onPrintClicked(activity: Activity, size: ShareActivity.ImageSize, withWatermark: Boolean) =
            saveThen(activity, size, withWatermark) { viewState.print(it) }

    fun onShareOnDeviceClicked(activity: Activity, size: ShareActivity.ImageSize, withWatermark: Boolean) =
            saveThen(activity, size, withWatermark) { viewState.shareOnDevice(it) }

    fun onShareOnInstagramClicked(activity: Activity, size: ShareActivity.ImageSize, withWatermark: Boolean) =
            saveThen(activity, size, withWatermark) { viewState.shareOnInstagram(it) }

    fun onShareOnEmailClicked(activity: Activity, size: ShareActivity.ImageSize, withWatermark: Boolean) =
            saveThen(activity, size, withWatermark) { viewState.shareOnEmail(it) }

    fun onShareOnFacebookClicked(activity: Activity, size: ShareActivity.ImageSize, withWatermark: Boolean) =
            saveThen(activity, size, withWatermark) { viewState.shareOnFacebook(it) }

    fun onShareOnMessengerClicked(activity: Activity, size: ShareActivity.ImageSize, withWatermark: Boolean) =
            saveThen(activity, size, withWatermark) { viewState.shareOnMessenger(it) }

    fun onShareOnTumblrClicked(activity: Activity, size: ShareActivity.ImageSize, withWatermark: Boolean) =
            saveThen(activity, size, withWatermark) { viewState.shareOnTumblr(it) }

    private fun saveThen(activity: Activity, size: ShareActivity.ImageSize, withWatermark: Boolean, target: (Uri) -> Unit) {
        disposables.add(save(activity.applicationContext, size, withWatermark)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showSavingDialog(true) }
                .doFinally { viewState.showSavingDialog(false) }
                .subscribe({ target(it) }, { viewState.onSavingError(it) }))
    }

    internal fun save(context: Context, size: ShareActivity.ImageSize, withWatermark: Boolean): Single<Uri> {
        val key = Pair(size, withWatermark)
        val last = savedUri
        if (last != null && key == savedKey) {
            return Single.just(last)
        }
        return Single.fromCallable { decode() }
                .map { scale(it, size) }
                .map(SharingPresenterWatermark(withWatermark, context))
                .map { Utils.saveJPG(it, fileName(context), context, true) }
                .doOnSuccess {
                    savedKey = key
                    savedUri = it
                }
                .subscribeOn(Schedulers.io())
    }

    /** Mutable, so the watermark can be drawn on the full-size image too. */
    private fun decode(): Bitmap {
        val options = BitmapFactory.Options()
        options.inMutable = true
        return BitmapFactory.decodeFile(imagePath, options) ?: throw IOException("Can't decode $imagePath")
    }

    /** SMALL is a third and MEDIUM a half of each side, e.g. 3000x2000 gives 1000x666 and 1500x1000. */
    private fun scale(bitmap: Bitmap, size: ShareActivity.ImageSize): Bitmap {
        val divider = when (size) {
            ShareActivity.ImageSize.SMALL -> 3f
            ShareActivity.ImageSize.MEDIUM -> 2f
            ShareActivity.ImageSize.MAX -> return bitmap
        }
        val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width / divider).toInt(), (bitmap.height / divider).toInt(), false)
        bitmap.recycle()
        return scaled
    }

    /** E.g. "Filterloop - 2020.01.31, 03 04 05.jpg". */
    private fun fileName(context: Context): String {
        val dateFormat = SimpleDateFormat("yyyy.MM.dd, HH mm ss", Locale.US)
        return String.format(Locale.getDefault(), "%s - %s.jpg", context.getString(R.string.app_name), dateFormat.format(Date()))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }
}
