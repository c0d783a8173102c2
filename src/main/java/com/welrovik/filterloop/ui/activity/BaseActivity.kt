/*
 * Base screen that wires each activity into ads, billing, analytics, a background service and
 * Moxy-style MVP lifecycle handling. On create it reads the stored session count, pulls ad
 * settings from remote config, loads or hides the banner depending on purchase state, and logs a
 * screen-open event. The cantShowAds check drives banner visibility on create, pause and resume.
 * The mvpDelegate is attached, detached and destroyed from the matching lifecycle callbacks. The
 * fill fields, updated asynchronously from remote config, feed canShowFullscreen's random roll.
 */
package com.welrovik.filterloop.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.afollestad.materialdialogs.MaterialDialog
import com.arellomobile.mvp.MvpDelegate
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.welrovik.basecomponents.utils.PrefsUtils
import com.welrovik.filterloop.R
import com.welrovik.filterloop.app.FilterloopApp
import com.welrovik.filterloop.common.AdsManagerHolder
import com.welrovik.filterloop.common.AppConfigUtils
import com.welrovik.filterloop.common.Constants
import com.welrovik.filterloop.common.RemoteConfigManager
import com.welrovik.filterloop.service.ServiceHelper
import com.welrovik.ultralabtools.activity.BaseAbstractActivity

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import java.util.Random

abstract class BaseActivity : BaseAbstractActivity(), Constants {

    protected var isFullscreenShowed: Boolean = false
    /**
     * set from remote config in initializeAds; stays false until that config emits
     */
    protected var fullScreenEveryScreen: Boolean = false
    private var mMvpDelegate: MvpDelegate<out BaseActivity>? = null
    private var sessionCount: Long = 0
    private var remoteConfigDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpDelegate.onCreate(savedInstanceState)
        // a stored count of 0 or 1 is treated as the first session by canShowFullscreen
        sessionCount = PrefsUtils.prefsGetLong("prefs.sessions.count", 0)
        initializeAds()

        val banner = bannerView
        if (banner != null) {
            // true means ads are suppressed (pro build, pro unlocked or remove-ads bought), so the
            // banner is hidden and never loaded
            cantShowAds().subscribe { b ->
                if (b!!) {
                    banner.visibility = View.GONE
                } else {
                    // the listener is set before loadBanner so load results from this request
                    // reach it
                    banner.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            val bundle = Bundle()
                            bundle.putString("content_id", "ad_mob")
                            AppEventsLogger.newLogger(this@BaseActivity)
                                    .logEvent("ad_banner_show", bundle)
                            // subclasses react to a shown banner by overriding onBannerLoaded
                            this@BaseActivity.onBannerLoaded()
                        }

                        override fun onAdFailedToLoad(response: Int) {
                            super.onAdFailedToLoad(response)
                            Log.d("BaseAbstractActivity", "Banner loading failed, response = [$response]")
                            // a failed load removes the banner's space instead of leaving an empty
                            // slot
                            banner.visibility = View.GONE
                        }
                    }
                    AdsManagerHolder.getInstance(this@BaseActivity)
                            .loadBanner(banner)
                }
            }
        }

        val removeAdsView = removeAdsView
        if (removeAdsView != null) {
            removeAdsView.setOnClickListener { v -> removeAds() }
        }

        // the PRO build is always treated as unlocked; the other builds ask the billing manager
        val singleUnlocked = when (AppConfigUtils.currentBuild) {
            AppConfigUtils.Builds.PRO -> Single.just(true)
            AppConfigUtils.Builds.SUBS -> FilterloopApp.billingManager.isProContentUnlocked()
            AppConfigUtils.Builds.FREE -> FilterloopApp.billingManager.isProContentUnlocked()
        }

        singleUnlocked.subscribe { unlocked ->
            val bundle = Bundle()
            // screen name is the class name without the "Activity" suffix
            bundle.putString("screen_name", this@BaseActivity::class.java.simpleName.replace("Activity",""))
            bundle.putString("user_type", if (unlocked) "paid" else "free")

            AppEventsLogger.newLogger(this@BaseActivity)
                    .logEvent("event_open_screen", bundle)
            val customEvent = CustomEvent("event_open_screen")
            // copies each bundle entry into the Answers event so both loggers receive the same
            // attributes
            for (key in bundle.keySet()) {
                customEvent.putCustomAttribute(key, bundle.getString(key))
            }
            Answers.getInstance().logCustom(customEvent)
        }
    }

    override fun getServiceObservable(): Single<ServiceHelper> {
        // narrows the service emitted by the base class; an emission that is not a ServiceHelper
        // makes the single fail with ClassCastException
        return super.getServiceObservable().cast(ServiceHelper::class.java)
    }

    override fun getBackgroundServiceIntent(activity: Activity): Intent {
        return Intent(this, ServiceHelper::class.java)
    }

    /**
     * intentionally a no-op for every screen that extends this class
     */
    override fun checkNotDownloaded() {}

    override fun onStart() {
        super.onStart()
        // onResume attaches as well, so attach is requested on both start and resume
        mvpDelegate.onAttach()
    }

    override fun onStop() {
        super.onStop()
        mvpDelegate.onDetach()
    }

    override fun onDestroy() {
        remoteConfigDisposable?.dispose()
        if (MainAlbumActivity::class.java.simpleName.equals(this.javaClass.simpleName, ignoreCase = true)) {
            FilterloopApp.billingManager.onDestroy()
        }
        // views are torn down on every destroy, but presenters only when the activity is really
        // finishing, so a rotation keeps them
        mvpDelegate.onDestroyView()
        if (isFinishing) {
            mvpDelegate.onDestroy()
        }

        val adView = bannerView
        // the banner is destroyed before super.onDestroy so it releases while the activity still
        // exists
        adView?.destroy()
        super.onDestroy()
        forceCallGc()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // state is saved first, then the delegate detaches because views must not be touched after
        // saving state
        mvpDelegate.onSaveInstanceState(outState)
        mvpDelegate.onDetach()
    }

    protected fun handleException(throwable: Throwable) {
        showMessage("Oops, something went wrong")
    }

    private var dialog: MaterialDialog? = null

    /**
     * built once and reused; the window background and size are re-applied on each access, using
     * the width dimension for both sides so the dialog is square
     */
    protected val progressDialog: MaterialDialog
        get() {
            if (dialog == null) {
                dialog = MaterialDialog.Builder(this)
                        .customView(R.layout.progress_dialog, false).build()
            }
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog?.window?.setLayout(resources.getDimension(R.dimen.progress_dialog_width).toInt(), resources.getDimension(R.dimen.progress_dialog_width).toInt())
            return dialog ?: throw NullPointerException()
        }

    open val bannerView: AdView?
        get() = null

    open val removeAdsView: View?
        get() = null

    /**
     * defaults hold until initializeAds' remote config emission overwrites them
     */
    protected var adClickAction = 5

    protected var fillFirstSession = 100
    protected var fillDefault = 100

    protected fun canShowFullscreen(): Boolean {
        // random value lies in 0..100 and is compared against the fill percentage
        val random = getRandom() * 0.1
        val isFirstSession = sessionCount == 0L || sessionCount == 1L
        val canShowFullscreen: Boolean
        if (isFirstSession) {
            // the first session uses its own fill percentage, e.g. fillFirstSession 30 passes only
            // for rolls up to 30.0
            canShowFullscreen = fillFirstSession >= random
        } else {
            // with the default fill of 100 every roll passes, since the largest roll is 1000 * 0.1
            // = 100.0
            canShowFullscreen = fillDefault >= random
        }
        Log.d("BaseAbstractActivity", "fill default: " + fillDefault + ", random value: " + random)
        Log.d("BaseAbstractActivity", "Can show fullscreen: $canShowFullscreen")
        return canShowFullscreen
    }

    private fun initializeAds() {
        // values arrive asynchronously; any read before emission sees the field defaults, and the
        // Long settings are truncated to Int
        remoteConfigDisposable = RemoteConfigManager.getRemoteConfig().subscribe { config ->
            fullScreenEveryScreen = config.getBoolean("android_ad_fullscreen_every_screen")
            adClickAction = config.getLong("android_ad_click_action").toInt()
            fillFirstSession = config.getLong("android_fullscreen_fill_first_session").toInt()
            fillDefault = config.getLong("android_fullscreen_fill_default").toInt()
            if (fullScreenEveryScreen) {
                showFullScreenAd()
            }
        }
    }

    /**
     * Shows a full-screen ad when ads may be shown and the fill roll passes; screens that must not
     * open with one override this.
     */
    open fun showFullScreenAd() {
        cantShowAds()
                .filter { cantShow -> !cantShow && canShowFullscreen() }
                .subscribe {
                    AdsManagerHolder.getInstance(this@BaseActivity).showAnyFullScreenAds(this@BaseActivity)
                }
    }

    /**
     * A dialog with the message and one action; the listener runs when the action is pressed.
     */
    protected fun showActionError(message: String, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OPEN", listener)
                .setNegativeButton("CANCEL", null)
                .show()
    }

    /**
     * Opens the store's subscriptions page of this account.
     */
    protected fun getSubscriptionsIntent(): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=$packageName"))
    }

    override fun onPause() {
        super.onPause()
        // the banner and ad manager are paused only when ads may be shown, mirroring onResume
        cantShowAds()
                .filter { aBoolean -> !aBoolean }
                .subscribe {
                    val adView = bannerView
                    adView?.pause()
                    AdsManagerHolder.getInstance(this@BaseActivity)
                            .onPause(this@BaseActivity)
                }
    }

    override fun onResume() {
        super.onResume()
        mvpDelegate.onAttach()
        // when ads are suppressed both the banner and the remove-ads button are hidden, otherwise
        // the banner and ad manager resume
        cantShowAds().subscribe { response ->
            if (response!!) {
                val removeAdsView = removeAdsView
                removeAdsView?.visibility = View.GONE
                val adView = bannerView
                adView?.visibility = View.GONE
            } else {
                val adView = bannerView
                adView?.resume()
                AdsManagerHolder.getInstance(this)
                        .onResume(this@BaseActivity)
            }
        }
    }

    /**
     * hook called from the banner listener after a successful load; empty by default
     */
    open fun onBannerLoaded() {

    }

    fun removeAds() {
        // PRO builds return without doing anything; other builds only start a purchase when pro
        // content is not yet unlocked
        if (AppConfigUtils.currentBuild == AppConfigUtils.Builds.SUBS || AppConfigUtils.currentBuild == AppConfigUtils.Builds.FREE) {
            // filter turns an unlocked user into an empty Maybe, so no purchase flow and no
            // message follow
            FilterloopApp.billingManager.isProContentUnlocked()
                    .filter { aBoolean -> !aBoolean }
                    .flatMap { aBoolean ->
                        FilterloopApp.billingManager.purchase(this@BaseActivity,
                                "filterloop.remove.ads",
                                "inapp", this@BaseActivity::class.java.simpleName + "_screen").toMaybe()
                    }
                    .subscribe({ integer ->
                        if (integer != null && integer == 7) {
                            // a purchase result of 7 triggers the already-removed message; other
                            // results show nothing
                            showMessage("Ads has been already removed")
                        }
                    }) { throwable ->
                        throwable.printStackTrace()
                        // any purchase error is printed and reported with the generic message
                        showMessage("Oops, something went wrong")
                    }
        }
    }

    /**
     * created lazily on first access, which happens in onCreate, and bound to this activity
     */
    val mvpDelegate: MvpDelegate<BaseActivity> by lazy { MvpDelegate(this) }

    private fun getRandom(): Int {
        val from = 0
        val to = 1000
        return Random().nextInt(to - from + 1) + from
    }

    /**
     * true means ads must not be shown; zip waits for both billing checks and ORs them, so either
     * purchase suppresses ads
     */
    protected fun cantShowAds(): Single<Boolean> {
        return when (AppConfigUtils.currentBuild) {
            AppConfigUtils.Builds.PRO -> Single.just(true)
            AppConfigUtils.Builds.SUBS, AppConfigUtils.Builds.FREE ->
                Single.zip(FilterloopApp.billingManager.isProContentUnlocked(), FilterloopApp.billingManager.isRemoveAdsPurchased(), BiFunction<Boolean, Boolean, Boolean> { a, b ->
                    a || b
                })
        }
    }
}
