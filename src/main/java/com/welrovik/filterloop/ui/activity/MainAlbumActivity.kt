/*
 * Shows the album screen and adds the app-level actions around it: the toolbar menu, handling of
 * shared or pushed intents, purchase restore and one-time install-referrer tracking. onCreate sets
 * up the toolbar, handles the launch intent, may start referrer tracking, and may show the
 * subscription screen on the first session. onNewIntent sends later intents through the same
 * handlers. A MediaStore observer reloads albums only between onStart and onStop. The referrer
 * callback writes a preference flag, so tracking stops after one successful read.
 */
package com.welrovik.filterloop.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.Intent.ACTION_SEND
import android.content.Intent.ACTION_VIEW
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.os.RemoteException
import android.provider.MediaStore
import android.text.format.DateUtils
import android.util.Log
import android.view.Menu
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.facebook.appevents.AppEventsLogger
import com.facebook.notifications.NotificationsManager
import com.welrovik.basecomponents.utils.PrefsUtils
import com.welrovik.filterloop.R
import com.welrovik.filterloop.app.FilterloopApp
import com.welrovik.filterloop.common.AppConfigUtils
import com.welrovik.filterloop.common.Constants
import com.welrovik.filterloop.common.RemoteConfigManager
import com.welrovik.ultralabtools.models.HistoryManager
import com.welrovik.ultralabtools.tasks.events.EventHandler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.net.URLEncoder

class MainAlbumActivity : AlbumActivity(), InstallReferrerStateListener {
    private lateinit var mReferrerClient: InstallReferrerClient
    private var needToShowAd: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.apply {
            // Uppercases the app name, then puts a space between every character, and trim drops
            // the spaces added at each end, so "ab" becomes "AB", then " A B ", then "A B".
            title = getString(R.string.app_name).uppercase().replace("", " ").trim()
        }
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
        }
        initMenu()
        if (savedInstanceState == null) handleIntent(intent)
        if (savedInstanceState == null) handleIntentForFB(intent)

        binding.removeAds.visibility = View.GONE
        binding.list.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Hides the camera button while the list scrolls down (dy > 0) and shows it when
                // scrolling up or when dy is 0.
                if (dy > 0) binding.camera.hide() else binding.camera.show()
            }
        })
        // Connects only while the tracked flag is unset, and the flag is set only once referrer
        // details are read, so a failed attempt runs again on the next launch. mReferrerClient is
        // initialised only in this branch, and the callbacks that use it come only after
        // startConnection.
        if (!PrefsUtils.prefsGetBoolean("prefs.install.tracked", false)) {
            mReferrerClient = InstallReferrerClient.newBuilder(this).build()
            mReferrerClient.startConnection(this)
        }
        // The count defaults to 1, so this also holds when the key was never written. The
        // subscription screen then opens only in SUBS builds with the launch-banner preference
        // set.
        if (PrefsUtils.prefsGetLong("prefs.sessions.count", 1) == 1L) {
            if (AppConfigUtils.currentBuild == AppConfigUtils.Builds.SUBS) {
                if (PrefsUtils.prefsGetBoolean("pres.show.launch.upgrade.banner", false)) {
                    startActivity(Intent(this, SubscriptionActivity::class.java).putExtra("bundle.open.subs.from", "launch"))
                    AppEventsLogger.newLogger(this@MainAlbumActivity).logEvent("open_subscription", Bundle().apply {
                        putString("from", "launch")
                    })
                }
            }
        }
        RemoteConfigManager.getRemoteConfig().map {
            it[RemoteConfigManager.RM_SHOW_ADD_IN_GALUERY]?.asBoolean() ?: false
        }
                .onErrorReturn { false }
                .subscribe({
                }, {
                })
    }

    override fun showTermOfServiceDialog(): Boolean  = true
    override fun showFullScreenAd() {}
    /**
     * Inflates the same menu resource into the options menu that initMenu already inflates into
     * the toolbar; the toolbar is the action bar, whose menu this refills, so the remove-ads item
     * is made visible here too in non-PRO builds.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        if (AppConfigUtils.currentBuild != AppConfigUtils.Builds.PRO) menu?.findItem(R.id.menu_remove_ads)?.isVisible = true
        return true
    }

    /**
     * Every handled item returns true to consume the click, and unknown ids return false.
     */
    private fun initMenu() {
        binding.toolbar.inflateMenu(R.menu.menu_main)
        binding.toolbar.setOnMenuItemClickListener {
            when(it.itemId) {
                R.id.menu_remove_ads -> {
                    removeAds()
                    true
                }
                R.id.restore -> {
                    restorePurchases()
                    true
                }
                R.id.store -> {
                    openStore()
                    true
                }
                R.id.feedback -> {
                    sendFeedback()
                    true
                }
                R.id.privacy -> {
                    privacyPolicy()
                    true
                }
                R.id.rate -> {
                    rate()
                    true
                }
                R.id.more -> {
                    moreApps()
                    true
                }
                R.id.contribute -> {
                    contribute()
                    true
                }
                else -> false
            }
        }
        // Only non-PRO builds make the remove-ads item visible; PRO builds leave it as the menu
        // resource defines.
        if (AppConfigUtils.currentBuild != AppConfigUtils.Builds.PRO) binding.toolbar.menu.findItem(R.id.menu_remove_ads).isVisible = true
    }

    private fun rate() {
        try {
            // Uses the market scheme with this package name; if no app handles it, the exception
            // is swallowed and nothing is shown.
            startActivity(Intent(ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: Exception) {
        }

    }

    private fun privacyPolicy() {
        val intent = Intent(ACTION_VIEW)
        try {
            // The format string gets the app name encoded with the one-argument URLEncoder.encode,
            // so a space in the name becomes "+".
            intent.data = Uri.parse(String.format(resources.getString(R.string.url_privacy_policy), URLEncoder.encode(resources.getString(R.string.app_name))))
            startActivity(intent)
        } catch (e: Exception) {
            showMessage("No browsers found")
        }
    }

    private fun contribute() {
        if (hasInternetConnection()) {
            try {
                startActivity(Intent(ACTION_VIEW, Uri.parse("http://store.example")))
            } catch (e: Throwable) {
            }
        } else if (!hasInternetConnection()) {
            showMessage(resources.getString(R.string.no_internet_connection))
        }
    }

    private fun moreApps() {
        // The intent is reused: the market search is tried first, then the same intent is retried
        // with a web URL. A failure of the second attempt is ignored.
        val intent = Intent(ACTION_VIEW)
        try {
            intent.data = Uri.parse("market://search?q=pub:Sample+Studio")
            startActivity(intent)
        } catch (e: Exception) {
            intent.data = Uri.parse("http://play.google.com/store/search?q=pub:Sample+Studio")
            try {
                startActivity(intent)
            } catch (e1: Exception) {
            }

        }
    }

    private fun sendFeedback() {
        if (hasInternetConnection()) {
            val intent = Intent(Intent.ACTION_SEND)
            // This MIME type limits the chooser to apps that handle email, and
            // ActivityNotFoundException is caught to report that none exist.
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@feedback.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name) + " feedback")
            try {
                startActivity(Intent.createChooser(intent, "Send feedback"))
            } catch (ex: android.content.ActivityNotFoundException) {
                showMessage("There are no email clients installed.")
            }

        } else if (!hasInternetConnection()) {
            showMessage(resources.getString(R.string.no_internet_connection))
        }
    }

    /**
     * FREE and PRO builds restore one-time purchases; SUBS builds only report whether any
     * subscription exists.
     */
    fun restorePurchases() {
        when (AppConfigUtils.currentBuild) {
            AppConfigUtils.Builds.FREE,
            AppConfigUtils.Builds.PRO -> {
                FilterloopApp.billingManager.allPurchases()
                                .map<MutableList<Purchase>> {
                                    ArrayList<Purchase>().apply {
                                        addAll(it.getPurchasesList())
                                    }
                                }
                                .onErrorReturnItem(ArrayList())
                                .toObservable()
                                .concatMapIterable { it }
                                .map { purchase -> purchase.getSku()!! }
                                .toList()
                                .toObservable()
                                .flatMap { this.restore(it) }
                                .doOnSubscribe(Consumer<Disposable> { progressDialog.show() })
                                .doOnComplete(Action { progressDialog.dismiss() })
                                .doOnError(Consumer{ progressDialog.dismiss() })
                                .subscribe({ pack -> Log.d("BaseAbstractActivity", "Pack restored: " +  pack) }, {
                                    if (it != null) {
                                        // A cancelled billing result is the only error that offers
                                        // a dialog action opening the subscriptions screen; other
                                        // errors are only logged.
                                        it.message?.let { message -> BillingServiceActions.logBillingResult(message) }
                                        when (it) {
                                            is BillingServiceMainException -> {
                                                if (it.resultCode == BillingClient.BillingResponse.USER_CANCELED) {
                                                    showActionError(resources.getString(R.string.there_are_purchases_for_you_account), DialogInterface.OnClickListener { _, _ -> startActivity(getSubscriptionsIntent()) })
                                                }
                                            }
                                        }
                                    }
                                }, Action{
                                    showMessage("Restoring completed")
                                })

            }

            AppConfigUtils.Builds.SUBS -> {
                FilterloopApp.billingManager.allSubscriptions()
                        .subscribe(Consumer {
                            // The list is asserted non-null; an empty list means the account has
                            // no subscription.
                            if(!it.getPurchasesList()!!.isEmpty()) {
                                showMessage("Restoring completed")
                            } else showMessage("There are no subscription for this account")
                        }, Consumer {
                            it.message?.let { it1 -> BillingServiceActions.logBillingResult(it1) }
                            when (it) {
                                is BillingServiceMainException -> {
                                    if (it.resultCode == BillingClient.BillingResponse.USER_CANCELED) {
                                        showActionError(resources.getString(R.string.there_are_purchases_for_you_account), DialogInterface.OnClickListener { _, _ -> startActivity(getSubscriptionsIntent()) })
                                    }
                                }
                            }
                        })
            }
        }
    }

    private fun openStore() {
        if (hasInternetConnection()) {
            startActivity(Intent(this, StoreActivity::class.java))
            // The store-open event is logged only after the store activity is started, so offline
            // taps log nothing.
            EventHandler.event(EventHandler.Events.EVENT_STORE_OPEN, this, "1")
        } else if (!hasInternetConnection()) {
            showMessage(resources.getString(R.string.no_internet_connection))
        }

    }

    private fun handleIntentForFB(intent: Intent?) {
        if (intent != null) {
            // The open is logged only when a "push" bundle is present, but
            // presentCardFromNotification runs for every non-null intent.
            val payload: Bundle? = intent.getBundleExtra("push")
            if (payload != null) {
                AppEventsLogger.newLogger(this).logPushNotificationOpen(payload, intent.action)
            }
            NotificationsManager.presentCardFromNotification(this)
        }
    }
    private fun handleIntent(intent: Intent?) {
        with(intent) {
            if (this != null) {
                when {
                    // The action is compared case-insensitively, and `or` evaluates both
                    // comparisons. VIEW and SEND are treated the same.
                    ACTION_VIEW.equals(action, true) or ACTION_SEND.equals(action, true) -> {
                        if (isStoragePermissionGranted()) {
                            if (this.extras != null || data != null) {
                                if (this.extras?.containsKey(Intent.EXTRA_STREAM) == true || data != null) {
                                    // The stream extra (else a VIEW intent's data) is cast to Uri,
                                    // and all the original extras are copied onto the preview
                                    // intent. Its result comes back under request code 18.
                                    val content = this.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) ?: data
                                    startActivityForResult(Intent(this@MainAlbumActivity, PreviewActivity::class.java)
                                            .setData(content as Uri)
                                            .putExtras(this)
                                            .putExtra("bundle.source.content", Constants.ContentSources.PATH.ordinal), 18)
                                }
                            }
                        } else {
                            showMessageWithAction("Permission denied", "ALLOW", View.OnClickListener {
                                startActivity(getPermissionsIntent())
                            })
                        }
                    }
                    "action.show.ads".equals(action, true) -> showAds()
                    "action.processing.cancel".equals(action, true) -> showAds()
                }
            }
        }
    }

    private fun showAds() {
        needToShowAd = true
    }

    override fun onResume() {
        super.onResume()
        // Clears the history every time the screen returns to the foreground, including after
        // returning from the editor.
        HistoryManager.getInstance().clearHistory()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later calls to getIntent see the newest one.
        this.intent = intent
        handleIntent(intent)
        handleIntentForFB(intent)
    }

    /**
     * The Handler is created with the activity on the main thread, so loadAlbums runs there for
     * every MediaStore image change.
     */
    private val mediastoreObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            loadAlbums()
        }
    }

    override fun onStart() {
        super.onStart()
        // The same observer is registered for both external and internal images, with descendants
        // included. The single unregister in onStop removes both registrations.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediastoreObserver)
        contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mediastoreObserver)
    }

    override fun onStop() {
        contentResolver.unregisterContentObserver(mediastoreObserver)
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 18 is the preview launched from a shared stream. On RESULT_OK the returned extras go to
        // EditActivity; any other result calls showAds.
        if (requestCode == 18 || requestCode == 16) {
            if (resultCode == Activity.RESULT_OK) {
                startActivity(Intent(this, EditActivity::class.java).putExtras(data))
            } else {
                showAds()
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        val customEvent = CustomEvent("Custom install tracking")
        customEvent.putCustomAttribute("response_code", responseCode)

        val logger = AppEventsLogger.newLogger(this)
        val params = Bundle()
        params.putInt("response_code", responseCode)

        var details: ReferrerDetails? = null
        when (responseCode) {
            // endConnection runs only on the OK path. A failure to read the referrer leaves
            // details null, so the tracked flag is not set.
            InstallReferrerClient.InstallReferrerResponse.OK -> try {
                Log.v("BaseAbstractActivity", "InstallReferrer connected")
                // Connection established
                details = try { mReferrerClient.installReferrer } catch (e: Exception) { null }
                mReferrerClient.endConnection()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> Log.w("BaseAbstractActivity", "InstallReferrer not supported")

            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> // Connection couldn't be established
                Log.w("BaseAbstractActivity", "Unable to connect to the service")

            else -> Log.w("BaseAbstractActivity", "responseCode not found.")
        }

        if (details != null && !PrefsUtils.prefsGetBoolean("prefs.install.tracked", false)) {
            PrefsUtils.prefsPutBoolean("prefs.install.tracked", true)
            // The click time is in seconds and is scaled to milliseconds to compare with
            // currentTimeMillis. A click 2 hours ago gives 7,200,000 ms, which is below the
            // 10,800,000 ms threshold.
            val referrerClickTime = details.referrerClickTimestampSeconds * DateUtils.SECOND_IN_MILLIS
            val thresholdTime = 3L * DateUtils.HOUR_IN_MILLIS

            // Only installs within three hours of the referrer click are logged
            val isNatural = (System.currentTimeMillis() - referrerClickTime) < thresholdTime

            // Each "&"-separated pair becomes an attribute keyed by the text before "="; for
            // "a=1&b=2" the attributes are a=1 and b=2.
            details.installReferrer?.split("&")?.apply {
                for (s in this) {
                    val pair = s.split("=", limit = 2)
                    if (pair.size == 2) customEvent.putCustomAttribute(pair[0], pair[1])
                }
            }

            if (isNatural)
                Answers.getInstance().logCustom(customEvent)

            // The same pairs are parsed again into the Bundle for the second logger, which gets
            // the response code plus every referrer key.
            details.installReferrer?.split("&")?.apply {
                for (s in this) {
                    val pair = s.split("=", limit = 2)
                    if (pair.size == 2) params.putString(pair[0], pair[1])
                }
            }
            if (isNatural)
                logger.logEvent("Custom install tracking", params)
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
        Log.d("BaseAbstractActivity", "onInstallReferrerServiceDisconnected")
    }
}
