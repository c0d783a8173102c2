/*
 * Presents a subscription purchase screen. onCreate binds the layout, attaches the news list
 * adapter and routes every purchase, restore and terms tap to the injected SubscriptionPresenter,
 * tagging each purchase with a source string taken from the launching intent. The presenter drives
 * the screen back through the SubscriptionView callbacks, which switch the offer flipper between a
 * loading state and a button layout, fill the news list, toggle progress and dialogs, and set the
 * activity result. A successful purchase or restore sets RESULT_OK with action.refresh so the
 * caller can reload, and failures set RESULT_CANCELED.
 */
package com.welrovik.filterloop.ui.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.VideoView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.databinding.DataBindingUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welrovik.filterloop.R
import com.welrovik.filterloop.databinding.ActivitySubscriptionV2Binding
import com.welrovik.filterloop.models.SubscriptionNewsModel
import com.welrovik.filterloop.mvp.presenter.SubscriptionPresenter
import com.welrovik.filterloop.mvp.view.SubscriptionView
import com.welrovik.filterloop.ui.adapters.SubscriptionAdapter

class SubscriptionActivity: BaseActivity(), SubscriptionView {

    /**
     * Valid only after onCreate has assigned binding, because binding is lateinit.
     */
    override fun getRootView(): View = binding.root
    override fun getActivityId(): Int = -1

    @InjectPresenter
    lateinit var presenter: SubscriptionPresenter
    /**
     * The presenter receives the application context rather than this activity, so it keeps no
     * reference to the screen's Context.
     */
    @ProvidePresenter
    fun providePresenter(): SubscriptionPresenter = SubscriptionPresenter(applicationContext)

    lateinit var binding: ActivitySubscriptionV2Binding
    private lateinit var adapter: SubscriptionAdapter
    /**
     * Built on the first showRestoreDialog call and reused by later show and hide calls.
     */
    private var restoreDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_subscription_v_2)

        adapter = SubscriptionAdapter(R.layout.item_subscription_news, this@SubscriptionActivity)
        binding.list.adapter = adapter

        binding.close.setOnClickListener {
            onBackPressed()
        }

        binding.restore.setOnClickListener {
            presenter.restoreSubscription()
        }

        binding.privacy.setOnClickListener {
            showTerms()
        }

        //ButtonsType1
        binding.subsButtonsType1?.annually?.setOnClickListener {
            // The source is read at click time. It falls back to "subs_screen" both when the key
            // is absent and when the intent has no extras at all.
            val from = intent?.extras?.getString("bundle.open.subs.from", "subs_screen") ?:
                    "subs_screen"

            presenter.subscribe(this, "filterloop.annually.2.sub", from)
        }
        binding.subsButtonsType1?.week?.setOnClickListener {
            val from = intent?.extras?.getString("bundle.open.subs.from", "subs_screen") ?:
                    "subs_screen"

            presenter.subscribe(this, "filterloop.weekly.2.sub", from)
        }
        binding.subsButtonsType1?.lifetime?.setOnClickListener {
            val from = intent?.extras?.getString("bundle.open.subs.from", "subs_screen") ?:
                    "subs_screen"

            // The lifetime option goes through purchase with a one-off product id, while weekly
            // and annual go through subscribe.
            presenter.purchase(this, "filterloop.unlock.pro.content", from)
        }

        //ButtonsType2
        binding.subsButtonsType2?.lifetime1?.setOnClickListener {
            val from = intent?.extras?.getString("bundle.open.subs.from", "subs_screen") ?:
                    "subs_screen"

            presenter.purchase(this, "filterloop.unlock.pro.content", from)
        }
        binding.subsButtonsType2?.weekly2?.setOnClickListener {
            val from = intent?.extras?.getString("bundle.open.subs.from", "subs_screen") ?:
                    "subs_screen"

            presenter.subscribe(this, "filterloop.weekly.2.sub", from)
        }
        binding.subsButtonsType2?.annually2?.setOnClickListener {
            val from = intent?.extras?.getString("bundle.open.subs.from", "subs_screen") ?:
                    "subs_screen"

            presenter.subscribe(this, "filterloop.annually.2.sub", from)
        }
        binding.subsButtonsType2?.annually3?.setOnClickListener {
            val from = intent?.extras?.getString("bundle.open.subs.from", "subs_screen") ?:
                    "subs_screen"

            presenter.subscribe(this, "filterloop.annually.2.sub", from)
        }
        binding.subsButtonsType2?.otherPlans?.setOnClickListener {
            // Reveals the extra plans on the flipper's second child. Nothing in this class flips
            // it back.
            binding.subsButtonsType2?.morePlansFlipper?.displayedChild = 1
        }

        // A missing number gives 0, which getVideoByNumber maps to the default clip.
        val videoNumber = intent?.extras?.getInt("bundle.banner.video.number", 0) ?: 0
        configureNewsHeader(videoNumber)
    }

    override fun showLoadingButtonsView() {
        binding.offersFlipper.displayedChild = 0
    }

    /**
     * Types 0, 1 and any unknown value all show child 1, and only 2 shows child 2. Child 0 is kept
     * for the loading state.
     */
    override fun showButtonsType(type: Int) {
        when(type) {
            0 -> binding.offersFlipper.displayedChild = 1
            1 -> binding.offersFlipper.displayedChild = 1
            2 -> binding.offersFlipper.displayedChild = 2
            else -> binding.offersFlipper.displayedChild = 1
        }
    }

    private fun configureNewsHeader(video: Int) {
        // Inflate the header asynchronously, off the main thread
        val concurrentLayoutInflator = AsyncLayoutInflater(this)
        // The callback runs after onCreate returns, so the header is added late. This relies on
        // adapter having been assigned earlier in onCreate.
        concurrentLayoutInflator.inflate(R.layout.header_subscription_news, null, AsyncLayoutInflater.OnInflateFinishedListener { view, _, _ ->
            val videoView = view.findViewById<VideoView>(R.id.video)

            // Builds an android.resource URI from the raw resource id returned by
            // getVideoByNumber.
            val path = Uri.parse("android.resource://$packageName/${getVideoByNumber(video)}")
            // Playback starts only once the player is prepared, and looping keeps the banner clip
            // repeating.
            videoView.setOnPreparedListener(MediaPlayer.OnPreparedListener { mediaPlayer ->
                mediaPlayer.isLooping = true
                mediaPlayer.start()
            })
            videoView.setVideoURI(path)

            adapter.setHeader(view, false)
        })


    }

    /**
     * The dialog cannot be cancelled by the user, so it stays open until the presenter calls this
     * with false.
     */
    override fun showRestoreDialog(show: Boolean) {
        if (restoreDialog == null) {
            restoreDialog = MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT)
                    .content("Restoring subscriptions...")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(false)
                    .canceledOnTouchOutside(false)
                    .build()
        }

        if (show) restoreDialog?.show() else restoreDialog?.dismiss()
    }

    override fun onSubscriptionNotFound() {
        setResult(Activity.RESULT_CANCELED)
        showMessage("Subscriptions not found for this account")
    }

    override fun onRestoreComplete() {
        // Sets the refresh result but does not finish, so the user stays on the screen after
        // restoring.
        setResult(Activity.RESULT_OK, Intent().setAction("action.refresh"))

        showMessage("Subscription restored")
    }

    override fun onRestoreFailed() {
        setResult(Activity.RESULT_CANCELED)
        // The retry action repeats the same presenter call as the restore button.
        showMessageWithAction("Restore subscription failed", "RETRY") {
            presenter.restoreSubscription()
        }
    }

    override fun onNewsLoaded(it: MutableList<SubscriptionNewsModel>) {
        // Clearing first makes each load replace the list instead of appending duplicates.
        adapter.clear()
        adapter.addAll(it)
    }

    override fun onNewsLoadingFailed(exception: Throwable) {
        showMessage("News loading failed")
    }

    override fun showNewsLoadingProgress(show: Boolean) {
        binding.progress.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onSubscriptionFinished() {
        Log.d("BaseAbstractActivity", "onSubscriptionFinished")

        // Unlike a restore, a finished purchase closes the screen at once and returns the refresh
        // result to the caller.
        setResult(Activity.RESULT_OK, Intent().setAction("action.refresh"))
        finish()
    }

    override fun onSubscriptionFailed() {
        setResult(Activity.RESULT_CANCELED)
        showMessage("Subscription failed")
    }

    private fun showTerms() {
        MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title(R.string.sub_terms_title)
                .content(R.string.sub_terms_content)
                .show()
    }


    /**
     * Numbers 1 to 6 select a clip; 0, negatives and anything above 6 keep the slide clip. For
     * example, 3 gives dbl_exposure and 9 gives slide.
     */
    private fun getVideoByNumber(video: Int): Int {
        var r = R.raw.slide

        when (video) {
            1 -> r = R.raw.beautify
            2 -> r = R.raw.curves
            3 -> r = R.raw.dbl_exposure
            4 -> r = R.raw.filters
            5 -> r = R.raw.sparkle
            6 -> r = R.raw.textures
        }

        return r
    }

}
