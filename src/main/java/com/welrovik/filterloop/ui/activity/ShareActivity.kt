/*
 * Shows a preview of the image at the path passed in the intent and lets the user pick an output
 * size, turn the watermark on or off, and save, print or share the image to several apps. Each
 * button reads the selected size tab (mapped to ImageSize) and the watermark switch state, then
 * passes them to SharingPresenter. The presenter calls back through the SharingView overrides,
 * such as shareOnInstagram(uri), onSaveComplete or showSavingDialog, which start the matching
 * intents or show feedback. Whether the watermark switch is honoured depends on the build type, a
 * billing unlock check and a rewarded-video option. Rx subscriptions go into the inherited
 * compositeDisposable.
 */
package com.welrovik.filterloop.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdView
import com.welrovik.filterloop.R
import com.welrovik.filterloop.app.FilterloopApp
import com.welrovik.filterloop.common.AdsManagerHolder
import com.welrovik.filterloop.common.AppConfigUtils
import com.welrovik.filterloop.databinding.ActivityShareBinding
import com.welrovik.filterloop.mvp.presenter.SharingPresenter
import com.welrovik.filterloop.mvp.view.SharingView

import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

import java.util.Locale

import ly.kite.KiteSDK
import ly.kite.util.Asset

class ShareActivity : BaseActivity(), SharingView {
    /**
     * Always -1 for this screen.
     */
    override fun getActivityId(): Int = -1

    @InjectPresenter
    lateinit var presnter: SharingPresenter

    lateinit var binding: ActivityShareBinding

    /**
     * Becomes true only when the user taps the video option in the try-premium dialog. After that,
     * the switch directly drives the preview logo without any billing check. onDestroy resets it.
     */
    private var canRemoveWatermark = false

    @ProvidePresenter
    fun providePresenter(): SharingPresenter {
        // The same "bundle.image.path" extra is read again in configureTabs to measure the image.
        val imagePath = intent.extras.getString("bundle.image.path")
        return SharingPresenter(imagePath)
    }

    override fun getRootView(): View = binding.shareRoot

    override val bannerView: AdView?
        get() = binding.banner

    override val removeAdsView: View?
        get() = binding.removeAds


    override protected fun onCreate(savedInstanceState: Bundle?) {
        // binding is assigned before super.onCreate, so getRootView, bannerView and removeAdsView
        // already have a binding to read if the base class calls them during its own onCreate.
        binding = DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_share) as ActivityShareBinding
        super.onCreate(savedInstanceState)
        init()
        // Tabs are built after init, so the first tab is selected only once the click listeners
        // are wired; tab selection itself needs no listener.
        configureTabs()
    }

    private fun configureTabs() {
        val opts = BitmapFactory.Options()
        // Bounds-only decoding fills outWidth/outHeight without allocating pixels, so even a large
        // file is cheap to measure here.
        opts.inJustDecodeBounds = true
        val path = intent.extras.getString("bundle.image.path")
        BitmapFactory.decodeFile(path, opts)

        // The labels are a third, half and full size, with fractions truncated by toInt; a
        // 3000x2000 file yields "1000 x 666", "1500 x 1000" and "3000 x 2000". Their order must
        // match imageSize(): 0 is SMALL, 1 is MEDIUM and 2 is MAX.
        binding.tabHost.addTab(binding.tabHost.newTab().setText(String.format(Locale.getDefault(), "%s x %s", (opts.outWidth / 3f).toInt(), (opts.outHeight / 3f).toInt())))
        binding.tabHost.addTab(binding.tabHost.newTab().setText(String.format(Locale.getDefault(), "%s x %s", (opts.outWidth / 2f).toInt(), (opts.outHeight / 2f).toInt())))
        // The trailing true makes the full-size tab the selected one as it is added.
        binding.tabHost.addTab(binding.tabHost.newTab().setText(String.format(Locale.getDefault(), "%s x %s", opts.outWidth, opts.outHeight)), true)

        binding.tabHost.visibility = View.VISIBLE

        // select every tab in turn, ending on the full size one
        binding.tabHost.getTabAt(0)?.select()
        binding.tabHost.getTabAt(1)?.select()
        binding.tabHost.getTabAt(2)?.select()
    }

    private fun init() {
        // Done returns to MainAlbumActivity with the "action.show.ads" action; CLEAR_TOP removes
        // the activities stacked above an existing album instance.
        binding.shareDone.setOnClickListener {
            startActivity(Intent(this@ShareActivity, MainAlbumActivity::class.java)
                    .setAction("action.show.ads")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
        binding.navigationBack.setOnClickListener { onBackPressed() }
        // Every share button runs its action first and then logs the event with a destination
        // label, so the log also records attempts that only produced a "not found" message.
        binding.save.setOnClickListener {
            save()
            logShareEvent("device")
        }
        binding.messenger.setOnClickListener {
            shareOnMessenger()
            logShareEvent("messenger")
        }
        binding.facebook.setOnClickListener {
            shareOnFacebook()
            logShareEvent("facebook")
        }
        binding.tumblr.setOnClickListener {
            shareOnTumblr()
            logShareEvent("tumblr")
        }
        binding.mail.setOnClickListener {
            shareOnEmail()
            logShareEvent("email")
        }
        binding.more.setOnClickListener {
            shareOnDevice()
            logShareEvent("more")
        }
        binding.print.setOnClickListener {
            print()
            logShareEvent("print")
        }
        binding.instagram.setOnClickListener {
            shareOnInstagram()
            logShareEvent("instagram")
        }
        // checkedListener is a property, but init runs from onCreate after construction, so it is
        // already initialized here.
        binding.watermakSwitch.setOnCheckedChangeListener(checkedListener)
    }

    private fun logShareEvent(to: String) {
        // Records the selected tab index and its label, such as "1500 x 1000", along with every
        // share click.
        Answers.getInstance().logCustom(CustomEvent("event_sharing_selected_crop_tab").putCustomAttribute("tab_position", binding.tabHost.selectedTabPosition).putCustomAttribute("tab_text", binding.tabHost.getTabAt(binding.tabHost.selectedTabPosition)?.text.toString()))
        Answers.getInstance().logCustom(CustomEvent("event_sharing_share_click").putCustomAttribute("to", to))

        // Used as an expression, so the when must cover every Builds value. The PRO build is
        // counted as paid without asking the billing manager.
        val isForFreeUsers: Single<Boolean> = when (AppConfigUtils.currentBuild) {
            AppConfigUtils.Builds.PRO -> Single.just(true)
            AppConfigUtils.Builds.SUBS, AppConfigUtils.Builds.FREE -> FilterloopApp.billingManager.isProContentUnlocked()
        }

        isForFreeUsers
                .subscribe(Consumer {
                    val params = Bundle()
                    params.putString("share_to", to)
                    params.putString("user_type", if (it) "paid" else "free")
                    AppEventsLogger.newLogger(this).logEvent("event_image_share", params)
                })
                .addTo(compositeDisposable)
    }

    override protected fun onResume() {
        super.onResume()
        // cantShowAds is inherited; filter lets through only false, so the rest runs only when ads
        // may be shown.
        cantShowAds()
                .filter { !it }
                .subscribe(Consumer {
                    // At most one rewarded ad per activity instance. The flag is set only when
                    // showRewardedAds reports success, so a failed attempt is retried on the next
                    // resume.
                    if (!isFullscreenShowed) {
                        if (AdsManagerHolder.getInstance(this@ShareActivity).showRewardedAds(applicationContext)) {
                            isFullscreenShowed = true
                        }
                    }
                })
                .addTo(compositeDisposable)
    }

    /**
     * Kept in a field so onWatermarkSwitchChecked can detach it and reattach it around
     * programmatic isChecked changes without re-entering itself.
     */
    var checkedListener: CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            onWatermarkSwitchChecked()
        }
    }

    private fun onWatermarkSwitchChecked() {
        // Until the user earns watermark removal, the listener is detached and the switch is
        // forced back to checked. This setter call therefore cannot trigger another
        // onCheckedChanged.
        if (!canRemoveWatermark) {
            binding.watermakSwitch.setOnCheckedChangeListener(null)
            binding.watermakSwitch.isChecked = true
            when (AppConfigUtils.currentBuild) {
                AppConfigUtils.Builds.PRO -> {
                    // The PRO build may always toggle: the logo state is flipped from the
                    // preview's isShowWatermark, and the switch is synced back to that value
                    // before the listener returns.
                    binding.previewImage.showLogo(!binding.previewImage.isShowWatermark)
                    binding.watermakSwitch.isChecked = binding.previewImage.isShowWatermark
                    binding.watermakSwitch.setOnCheckedChangeListener(checkedListener)
                }
                AppConfigUtils.Builds.SUBS, AppConfigUtils.Builds.FREE -> {
                    // The answer arrives asynchronously; until then the switch stays checked and
                    // has no listener attached.
                    FilterloopApp.billingManager.isProContentUnlocked()
                            .subscribe(object : Consumer<Boolean> {
                                override fun accept(unlocked: Boolean) {
                                    if (unlocked) {
                                        binding.previewImage.showLogo(!binding.previewImage.isShowWatermark)
                                        binding.watermakSwitch.setChecked(binding.previewImage.isShowWatermark)
                                        binding.watermakSwitch.setOnCheckedChangeListener(checkedListener)
                                    } else {
                                        // Without the unlock the listener is reattached right
                                        // away, and the switch stays at the checked value forced
                                        // above.
                                        binding.watermakSwitch.setOnCheckedChangeListener(checkedListener)
                                        // If a rewarded video can be shown, the dialog offers it
                                        // or a subscription; otherwise the subscription screen
                                        // opens directly.
                                        if (AdsManagerHolder.getInstance(this@ShareActivity).isRewardedVideoAvailable()) {
                                            val view = LayoutInflater.from(this@ShareActivity).inflate(R.layout.dialog_try_premium, null)
                                            val builder = AlertDialog.Builder(this@ShareActivity).setView(view).create()
                                            view.findViewById<View>(R.id.video)?.setOnClickListener {
                                                AdsManagerHolder.getInstance(this@ShareActivity).showRewardedAds(applicationContext)
                                                // From now on, every switch change goes to the else
                                                // branch below and simply mirrors the switch into
                                                // the preview logo.
                                                canRemoveWatermark = true
                                                builder.dismiss()
                                            }
                                            view.findViewById<View>(R.id.premium)?.setOnClickListener {
                                                // The "bundle.open.subs.from" extra and the logged
                                                // "from" value both name this dialog as the entry
                                                // point, unlike the "click_on_watermark" value used
                                                // when no video is available.
                                                startActivity(Intent(this@ShareActivity, SubscriptionActivity::class.java).putExtra("bundle.open.subs.from", "click_on_watermark_dialog"))
                                                AppEventsLogger.newLogger(this@ShareActivity).logEvent("open_subscription", Bundle().apply { putString("from", "click_on_watermark_dialog") })
                                                builder.dismiss()
                                            }
                                            view.findViewById<ImageView>(R.id.close).setOnClickListener {
                                                builder.dismiss()
                                            }
                                            builder.show()
                                        } else {
                                            startActivity(Intent(this@ShareActivity, SubscriptionActivity::class.java).putExtra("bundle.open.subs.from", "click_on_watermark"))
                                            AppEventsLogger.newLogger(this@ShareActivity).logEvent("open_subscription", Bundle().apply { putString("from", "click_on_watermark") })
                                        }
                                    }
                                }
                            })
                            .addTo(compositeDisposable)
                }
            }
        } else {
            // The logo is shown exactly when the switch is checked.
            binding.previewImage.showLogo(binding.watermakSwitch.isChecked())
        }
    }

    private fun shareOnDevice() {
        // Like every share action, this sends the tab-derived size and the switch state; the
        // presenter later calls back with a uri through the matching override.
        presnter.onShareOnDeviceClicked(this, imageSize(), binding.watermakSwitch.isChecked)
    }

    private fun shareOnInstagram() {
        if (isInstagramInstalled()) {
            presnter.onShareOnInstagramClicked(this, imageSize(), binding.watermakSwitch.isChecked)
        } else {
            // Instagram, Messenger and Tumblr are checked by package presence before calling the
            // presenter, so the presenter never runs when the app is missing.
            showMessage("Instagram app not found")
        }
    }

    private fun shareOnEmail() {
        presnter.onShareOnEmailClicked(this, imageSize(), binding.watermakSwitch.isChecked)
    }

    private fun shareOnFacebook() {
        // A null result means neither Facebook package exists. The same lookup later supplies the
        // package for the intent.
        if (isFacebookInstalled() != null) {
            presnter.onShareOnFacebookClicked(this, imageSize(), binding.watermakSwitch.isChecked)
        } else {
            showMessage("Facebook app not found")
        }
    }

    private fun shareOnMessenger() {
        if (isMessengerInstalled()) {
            presnter.onShareOnMessengerClicked(this, imageSize(), binding.watermakSwitch.isChecked)
        } else {
            showMessage("Messenger app not found")
        }
    }

    private fun shareOnTumblr() {
        if (isTumblrInstalled()) {
            presnter.onShareOnTumblrClicked(this, imageSize(), binding.watermakSwitch.isChecked)
        } else {
            showMessage("Tumblr app not found")
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun loadImage(imagePath: String) {
        Glide.with(this)
                .load(imagePath)
                .apply(RequestOptions()
                        .encodeQuality(60)
                        .format(DecodeFormat.PREFER_RGB_565))
                .into(binding.previewImage)
    }

    override fun showSavingDialog(show: Boolean) {
        if (show) {
            // progressDialog comes from the base class; the presenter toggles it around saving.
            progressDialog.show()
        } else {
            progressDialog.dismiss()
        }
    }

    override fun onSavingError(throwable: Throwable) {
        // The exception is reported to Crashlytics before the generic message is shown.
        Crashlytics.logException(throwable)
        showMessage("Error when saving")
    }

    fun save() {
        presnter.onSaveClicked(this, imageSize(), binding.watermakSwitch.isChecked)
    }

    fun print() {
        presnter.onPrintClicked(this, imageSize(), binding.watermakSwitch.isChecked)
    }

    override fun shareOnDevice(uri: Uri) {
        try {
            with(Intent(Intent.ACTION_SEND)) {
                data = uri
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)

                val shareIntent = Intent.createChooser(this, resources.getString(R.string.share))
                // Each target uses its own request code (8 device, 10 Instagram, 11 Facebook, 12
                // Messenger, 13 Tumblr). Any failure to start the activity is caught and produces
                // no message.
                startActivityForResult(shareIntent, 8)
            }
        } catch (ignored: Throwable) {
        }
    }

    override fun shareOnFacebook(uri: Uri) {
        try {
            with(Intent(Intent.ACTION_SEND)) {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.hashTag))
                // This is the katana package if installed, otherwise lite; shareOnFacebook checked
                // earlier that it is not null.
                `package` = isFacebookInstalled()
                startActivityForResult(this, 11)
            }
        } catch (ignored: Throwable) {
        }
    }

    override fun shareOnMessenger(uri: Uri) {
        try {
            with(Intent(Intent.ACTION_SEND)) {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.hashTag))
                // Setting a package restricts ACTION_SEND to that single app, so no chooser is
                // shown.
                `package` = "com.facebook.orca"
                startActivityForResult(this, 12)
            }
        } catch (ignored: Throwable) {
        }
    }

    override fun shareOnInstagram(uri: Uri) {
        try {
            with(Intent(Intent.ACTION_SEND)) {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.hashTag))
                `package` = "com.instagram.android"
                startActivityForResult(this, 10)
            }
        } catch (ignored: Throwable) {
        }
    }

    override fun shareOnTumblr(uri: Uri) {
        try {
            with(Intent(Intent.ACTION_SEND)) {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.hashTag))
                `package` = "com.tumblr"
                startActivityForResult(this, 13)
            }
        } catch (ignored: Throwable) {
        }
    }

    override fun shareOnEmail(uri: Uri) {
        try {
            with(Intent(Intent.ACTION_SEND)) {
                // Unlike the other targets, email failures are reported to the user instead of
                // being ignored.
                type = "application/image"
                putExtra(Intent.EXTRA_SUBJECT, "#filterloopapp")
                putExtra(Intent.EXTRA_STREAM, uri)
                startActivity(Intent.createChooser(this, "Send email..."))
            }
        } catch (e: Exception) {
            showMessage("Email clients not found")
        }
    }

    override fun onSaveComplete(uri: Uri) {
        showMessage("Saved to pictures")
    }

    override fun print(uri: Uri) {
        try {
            val assetList = ArrayList<Asset>()
            assetList.add(Asset(uri))
            // Opens the Kite print shop in its LIVE environment, with the shared uri as the only
            // asset.
            KiteSDK.getInstance(this, getString(R.string.kite_public_key), KiteSDK.DefaultEnvironment.LIVE).startShopping(this, assetList)
        } catch (t: Throwable) {
            showMessage("Error when try to print")
        }
    }

    private fun isInstagramInstalled(): Boolean {
        var instagramInstalled = false
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, so
            // reaching the next line means the app is installed.
            packageManager.getApplicationInfo("com.instagram.android", 0)
            instagramInstalled = true
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        return instagramInstalled
    }

    private fun isMessengerInstalled(): Boolean {
        var messengerInstalled = false
        try {
            packageManager.getApplicationInfo("com.facebook.orca", 0)
            messengerInstalled = true
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        return messengerInstalled
    }

    private fun isTumblrInstalled(): Boolean {
        var tumblrInstalled = false
        try {
            packageManager.getApplicationInfo("com.tumblr", 0)
            tumblrInstalled = true
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        return tumblrInstalled
    }

    private fun isFacebookInstalled(): String? {
        try {
            // Tries the main Facebook app first and falls back to the lite one; any Throwable
            // counts as "not installed".
            return packageManager.getApplicationInfo("com.facebook.katana", 0).packageName
        } catch (e: Throwable) {
            try {
                return packageManager.getApplicationInfo("com.facebook.lite", 0).packageName
            } catch (e: Throwable) {
                return null
            }

        }
    }

    private fun imageSize(): ImageSize {
        // selectedTabPosition is -1 when no tab is selected, which the else branch maps to MAX,
        // the same as the full-size tab.
        return when (binding.tabHost.selectedTabPosition) {
            0 -> ImageSize.SMALL
            1 -> ImageSize.MEDIUM
            2 -> ImageSize.MAX
            else -> ImageSize.MAX
        }
    }

    /**
     * These match the tab labels: SMALL is a third, MEDIUM a half, and MAX the full decoded size.
     */
    enum class ImageSize {
        SMALL, MEDIUM, MAX
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the earned watermark removal so a new instance of this screen starts locked
        // again.
        canRemoveWatermark = false
    }
}
