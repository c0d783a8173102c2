/*
 * Photo editing screen: it shows a downscaled preview of the current image in a GPU view and lets
 * the user pick a trend, filter, texture or adjustment from four tabs. The list adapter is swapped
 * by the selected tab and by the mode field. Picking an item sets mode, puts a filter on the
 * preview and shows the processing controls. applyFilter then re-renders the full-size file off
 * the main thread, in 1500-pixel segments when the filter allows it, and pushes the new file onto
 * the shared history so revert can step back. Catalogue and price lists load through four parallel
 * reactive streams whose consumers merge later refreshes into the models already shown.
 * cancelProcessing is the one path that returns every control, selection and the mode to NONE.
 */
package com.welrovik.filterloop.ui.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.BitmapRegionDecoder
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.util.Util
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovik.basecomponents.adapters.ItemClickListener
import com.welrovik.basecomponents.utils.Utils
import com.welrovik.filterloop.R
import com.welrovik.filterloop.SimpleSeekBarChangeListener
import com.welrovik.filterloop.app.FilterloopApp
import com.welrovik.filterloop.common.AdsManagerHolder
import com.welrovik.filterloop.common.AppConfigUtils
import com.welrovik.filterloop.common.CropUtils
import com.welrovik.filterloop.common.RemoteConfigManager
import com.welrovik.filterloop.databinding.ActivityEditBinding
import com.welrovik.filterloop.models.AdjustModel
import com.welrovik.filterloop.models.CustomHistoryData
import com.welrovik.filterloop.models.CustomTextureModel
import com.welrovik.filterloop.models.FilterAdjuster
import com.welrovik.filterloop.models.TextureModel
import com.welrovik.filterloop.models.TexturePackModel
import com.welrovik.filterloop.models.Trends
import com.welrovik.filterloop.service.ServiceHelper
import com.welrovik.filterloop.ui.adapters.AdjustAdapter
import com.welrovik.filterloop.ui.adapters.FilterAdapter
import com.welrovik.filterloop.ui.adapters.PreviewFiltersAdapter
import com.welrovik.filterloop.ui.adapters.PreviewTexturesAdapter
import com.welrovik.filterloop.ui.adapters.TexturesAdapter
import com.welrovik.filterloop.ui.adapters.TrendsAdapter
import com.welrovik.filterloop.ui.adapters.delegates.DelegatedItem
import com.welrovik.filterloop.ui.view.curves.CurvesView
import com.welrovik.jbo.JniBitmapHolder
import com.welrovik.ultralabtools.models.FilterModel
import com.welrovik.ultralabtools.models.FiltersPackModel
import com.welrovik.ultralabtools.models.HistoryManager
import com.welrovik.ultralabtools.models.Price
import com.welrovik.ultralabtools.tasks.events.EventHandler

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.Executors

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter
import jp.co.cyberagent.android.gpuimage.Rotation

class EditActivity : BaseActivity(), View.OnClickListener, View.OnTouchListener {

    /**
     * Current editing state, where NONE means browsing. The touch handler, the seek bar listener,
     * setAdapter and the per-segment render in getRegionWithFilter all branch on it, and
     * cancelProcessing is what puts it back to NONE.
     */
    var mode = EditModes.NONE
    /**
     * Filter shown while in FILTER mode. Its intensity follows the seek bar, and its erase mask is
     * cropped per segment when the full image is rendered.
     */
    var currentAppliedFilter: GPUImageFilter? = null
    /**
     * Adjustment filter built by the current FilterAdjuster. getRegionWithFilter reads its erase
     * mask during the full-size render.
     */
    private var currentAppliedAdjust: GPUImageFilter? = null
    private lateinit var previewTexturesAdapter: PreviewTexturesAdapter
    private lateinit var previewFiltersAdapter: PreviewFiltersAdapter
    lateinit var texturesAdapter: TexturesAdapter
    /**
     * Texture blend shown in TEXTURE mode. The rotate, flip, invert and hue controls change it in
     * place and then request a render.
     */
    internal var currentAppliedTexture: GPUImageTwoInputFilter? = null
    internal lateinit var filterAdapter: FilterAdapter
    private lateinit var adjustAdapter: AdjustAdapter
    private var filterAdjuster: FilterAdjuster? = null
    /**
     * Path of the image being edited. Every successful apply writes a new file and this follows
     * it, and revert moves it back.
     */
    internal lateinit var currentPath: String
    /**
     * Downscaled preview bitmap set by reloadImage. The previous one is recycled when a new one
     * arrives.
     */
    private var image: Bitmap? = null
    internal lateinit var binding: ActivityEditBinding
    private var photo: Bitmap? = null
    /**
     * Shared history instance, so the stack of applied files outlives this activity. onCreate
     * reads its count to decide whether to start a new history or resume the last entry.
     */
    private val historyManager = HistoryManager.getInstance() as HistoryManager<CustomHistoryData>
    /**
     * Region decoder over the full-size file, rebuilt on each reload. Worker threads read it
     * through getDecoder to decode one segment at a time.
     */
    private var decoder: BitmapRegionDecoder? = null
    /**
     * Counts item taps made while already processing. cancelProcessing sets it back to zero.
     */
    var clickCount = 0
    private lateinit var trendsAdapter: TrendsAdapter
    /**
     * Handle of the running apply, kept so that cancelling the progress dialog can dispose it.
     */
    private var applyFilterDisposable: Disposable? = null

    private var adjustModels: List<AdjustModel>? = null
    /**
     * Indexes of the editTypesTab tabs. They are compared against selectedTabPosition to choose
     * adapters and analytics values.
     */
    var TAB_POSITION_TRENDS: Int = 0
        private set
    val TAB_POSITION_FILTERS: Int = 1
    val TAB_POSITION_TEXTURES: Int = 2
    val TAB_POSITION_ADJUSTS: Int = 3

    /**
     * Pack lists from the first successful load. Later loads only copy prices and states into
     * these same objects, so the adapters keep their items and selections.
     */
    private var allFiltersPacks: List<FiltersPackModel>? = null
    private var allTexturesPacks: List<TexturePackModel>? = null

    /**
     * Guards reads of decoder made from the segment worker threads.
     */
    private val decoderLock = Any()

    /**
     * Items currently selected in each list. cancelProcessing deselects and clears all four.
     */
    internal var filter: FilterModel? = null
    internal var texture: TextureModel? = null
    private var adjust: AdjustModel? = null
    private var special: DelegatedItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // binding is assigned before super.onCreate, so if the base class calls getRootView,
        // getBannerView or getRemoveAdsView during its own setup, they find a ready binding.
        binding = DataBindingUtil.setContentView<ActivityEditBinding>(this, R.layout.activity_edit)
        super.onCreate(savedInstanceState)
        initialize()

        // Without the image path extra nothing can be edited. A dialog is shown instead, and both
        // its button and a cancel lead back through onBackPressed.
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("bundle.image.path")) {
            currentPath = intent.extras!!.getString("bundle.image.path")!!
            // A count of -1 is treated here as an empty history, so the incoming path becomes the
            // first entry. Any other count means a session already exists, and its last file
            // replaces the path from the extra.
            if (historyManager.historyCount == -1) {
                historyManager.addToHistory(CustomHistoryData(currentPath))
            } else {
                currentPath = historyManager.last().imagePath
            }
            // The untouched image is loaded into originalImage, which stays hidden until the user
            // presses on the preview.
            Glide.with(this)
                    .load(currentPath)
                    .apply(RequestOptions().dontTransform().fitCenter())
                    .into(binding.originalImage)

            // Preview decoding and catalogue loading run side by side; loadFilters does not wait
            // for the image.
            reloadImage(currentPath)
            loadFilters()
        } else {
            MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT)
                    .canceledOnTouchOutside(false)
                    .cancelable(true)
                    .cancelListener(DialogInterface.OnCancelListener { onBackPressed() })
                    .content("Oops, image handling failed")
                    .positiveText("OK")
                    .onPositive(MaterialDialog.SingleButtonCallback { dialog, which -> onBackPressed() })
                    .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // cantShowAds emits true when ads are off for this user, and then the remove-ads button is
        // hidden. Otherwise the button shows and one rewarded ad is tried. The fullscreen flag is
        // set only when the ads manager reports that the ad showed, so later resumes do not try
        // again.
        compositeDisposable.add(cantShowAds().subscribe {
            if (it) {
                binding.removeAds.visibility = View.GONE
            } else {
                binding.removeAds.visibility = View.VISIBLE
                if (!isFullscreenShowed) {
                    if (AdsManagerHolder.getInstance(this@EditActivity).showRewardedAds(applicationContext)) {
                        isFullscreenShowed = true
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Reports the renderer's maximum texture size to Answers. A value of 0 is skipped, so only
        // devices whose renderer has filled it in are counted.
        val maxTextureSize = binding.filteredView.gpuImage.renderer.maxTextureSize
        Log.d("BaseAbstractActivity", "onCreate: Max texture size $maxTextureSize")
        if (maxTextureSize != 0) {
            Answers.getInstance().logCustom(CustomEvent("Texture size").putCustomAttribute("Max texture size", maxTextureSize.toString()))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Image memory is released after the base teardown; clearMemory moves the heavy part to an
        // io thread.
        clearMemory()
    }

    /**
     * -1 is the id this screen gives the base class.
     */
    override fun getActivityId(): Int = -1

    override fun getRootView(): View {
        return binding.editRoot
    }

    override val bannerView: AdView? get() {
        return binding.banner
    }

    override val removeAdsView: View? get() {
        return binding.removeAds
    }

    private fun initialize() {
        // CENTER_INSIDE keeps the whole preview visible inside the GPU view without cropping.
        binding.filteredView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE)

        previewFiltersAdapter = PreviewFiltersAdapter(R.layout.item_filter, this)
        filterAdapter = FilterAdapter(R.layout.item_filter, this)
        adjustAdapter = AdjustAdapter(R.layout.item_filter, this)
        previewTexturesAdapter = PreviewTexturesAdapter(R.layout.item_filter, this)
        texturesAdapter = TexturesAdapter(R.layout.item_filter, this)
        trendsAdapter = TrendsAdapter(this)
        // A white tint marks the colorize and erase buttons as inactive. The click handler turns
        // the active one TRANSPARENT.
        binding.texturesControls?.textureColorize?.setColorFilter(Color.WHITE)
        binding.texturesControls?.textureErase?.setColorFilter(Color.WHITE)

        //OnClick
        binding.list.adapter = trendsAdapter
        // All these views route to onClick below, which dispatches on view id.
        binding.revert.setOnClickListener(this)
        binding.originalImage.setOnClickListener(this)
        binding.texturesControls?.eraserSize?.setOnSeekBarChangeListener(eraserChangeListener)
        binding.texturesControls?.eraserHardness?.setOnSeekBarChangeListener(eraserChangeListener)
        binding.texturesControls?.textureErase?.setOnClickListener(this)
        binding.texturesControls?.textureColorizeProgress?.setOnSeekBarChangeListener(colorizeProgress)
        binding.texturesControls?.textureRotate?.setOnClickListener(this)
        binding.texturesControls?.textureFlipVertical?.setOnClickListener(this)
        binding.texturesControls?.textureFlipHorizontal?.setOnClickListener(this)
        binding.texturesControls?.textureInvert?.setOnClickListener(this)
        binding.texturesControls?.textureColorize?.setOnClickListener(this)
        // The try button sends free and subscription builds to SubscriptionActivity; in the PRO
        // build it does nothing. The number in the extra depends on the tab and item: filters 4,
        // textures 6, a custom texture trend 3, a Beautify adjustment 1, a Curves adjustment 2,
        // and 0 otherwise. The "from" value names the selected pack or item, and falls back to the
        // tab's word when nothing is selected.
        binding.filterTry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (AppConfigUtils.currentBuild) {
                    AppConfigUtils.Builds.PRO -> {
                    }
                    AppConfigUtils.Builds.SUBS, AppConfigUtils.Builds.FREE -> {
                        var i = 0
                        val bundle = Bundle()
                        val selectedTabPosition = binding.editTypesTab.selectedTabPosition
                        if (selectedTabPosition == TAB_POSITION_FILTERS) {
                            i = 4
                            bundle.putString("from", filter?.packName ?: "filter")
                        } else if (selectedTabPosition == TAB_POSITION_TEXTURES) {
                            i = 6
                            bundle.putString("from", texture?.packName ?: "texture")
                        } else if (selectedTabPosition == TAB_POSITION_ADJUSTS) {
                            bundle.putString("from", adjust?.name ?: "adjust")
                        } else if (selectedTabPosition == TAB_POSITION_TRENDS) {

                            val trend = trendsAdapter.currentItem
                            if (trend != null) {
                                // Comparing javaClass exactly means only instances of these exact
                                // classes match, not subclasses.
                                if (trend.javaClass == CustomTextureModel::class.java) {
                                    i = 3
                                } else if (trend.javaClass == AdjustModel::class.java) {
                                    val adjustModel = trend as AdjustModel
                                    if (adjustModel.adjustMode == FilterAdjuster.AdjustMode.Beautify) {
                                        i = 1
                                    }
                                    if (adjustModel.adjustMode == FilterAdjuster.AdjustMode.Curves) {
                                        i = 2
                                    }
                                }
                            }
                            // In the trends tab "from" is the selected special's name, which is
                            // null when nothing is selected.
                            bundle.putString("from", special?.name)
                        }
                        // REQUEST_CODE_SUBSCRIBE makes onActivityResult reload the catalogue when
                        // the subscription screen returns OK with the refresh action.
                        startActivityForResult(
                                Intent(this@EditActivity, SubscriptionActivity::class.java)
                                        .putExtra("bundle.banner.video.number", i)
                                        .putExtra("bundle.open.subs.from", bundle.getString("from")),
                                REQUEST_CODE_SUBSCRIBE
                        )
                        var logger: AppEventsLogger
                        logger = AppEventsLogger.newLogger(this@EditActivity)
                        logger.logEvent("open_subscription", bundle)
                    }
                }
            }
        })

        // Switching tabs only swaps the list adapter. It does not leave the current processing
        // mode or clear the filter on the preview.
        binding.editTypesTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == TAB_POSITION_FILTERS) {
                    binding.list.adapter = previewFiltersAdapter
                } else if (tab.position == TAB_POSITION_TEXTURES) {
                    binding.list.adapter = previewTexturesAdapter
                } else if (tab.position == TAB_POSITION_ADJUSTS) {
                    binding.list.adapter = adjustAdapter
                } else if (tab.position == TAB_POSITION_TRENDS) {
                    binding.list.adapter = trendsAdapter
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // The curves tabs are ordered RGB, red, green, blue, matching the four CurvesView modes.
        // valueListener then writes points to the channel chosen here.
        binding?.curvesHost?.rgbTab?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> binding?.curvesHost?.curvesView?.setCurrentMode(CurvesView.CurrentMode.RGB)
                    1 -> binding?.curvesHost?.curvesView?.setCurrentMode(CurvesView.CurrentMode.RED)
                    2 -> binding?.curvesHost?.curvesView?.setCurrentMode(CurvesView.CurrentMode.GREEN)
                    3 -> binding?.curvesHost?.curvesView?.setCurrentMode(CurvesView.CurrentMode.BLUE)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Erase, eraser settings and the colorize host also route to onClick.
        binding?.texturesControls?.eraserHardness?.setOnSeekBarChangeListener(eraserChangeListener)
        binding?.texturesControls?.eraserSettings?.setOnClickListener(this)
        binding?.texturesControls?.textureErase?.setOnClickListener(this)
        binding?.texturesControls?.textureColorizeProgressHost?.setOnClickListener(this)
        binding?.curvesHost?.curvesView?.setValueListener(valueListener)
        binding.filterApply.setOnClickListener(this)
        binding.filterCancel.setOnClickListener(this)
        // One seek bar drives intensity for filters and textures and the amount for adjustments;
        // intensityChangeListener picks which by mode.
        binding.seekBar.setOnSeekBarChangeListener(intensityChangeListener)
        // Both the container and the GPU view forward touches to onTouch for the hold-to-compare
        // preview.
        binding.filtersViewParent.setOnTouchListener(this)
        binding.filteredView.setOnTouchListener(this)
        binding.navigationClose.setOnClickListener(this)
        binding.navigationBack.setOnClickListener(this)

        //Adapters
        filterAdapter.setOnItemClickListener(filterAdapterClickListener)
        adjustAdapter.setOnItemClickListener(adjustModeOnItemClickListener)
        previewTexturesAdapter.setOnItemClickListener(previewTexturesOnItemClickListener)
        previewFiltersAdapter.setOnItemClickListener(previewAdapterClickListener)
        texturesAdapter.setOnItemClickListener(texturesOnItemClickListener)
        trendsAdapter.setOnItemClickListener(trendsOnItemClickListener)
        // A history carried over from an earlier session shows the revert button with its count
        // right away.
        if (historyManager.historyCount > 0) {
            binding?.revertCount?.setText(historyManager.historyCount.toString())
            binding?.revert?.visibility = View.VISIBLE
        }

        binding.removeAds.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                removeAds()
            }
        })
    }

    private fun loadFilters() {
        // Child 1 of the flipper is shown while loading. The merged completion at the end switches
        // back to child 0.
        binding?.flipper?.displayedChild = 1
        val serviceObservable = getServiceObservable()

        var filters: Single<List<FiltersPackModel>>
        var textures: Single<List<TexturePackModel>>
        var adjusts: Single<List<AdjustModel>>
        var trends: Single<List<DelegatedItem>>

        // Each build type assembles its own four Singles for filters, textures, adjustments and
        // trends, with the billing manager's pro status and purchases fed into the combiners. In
        // PRO and FREE builds a failing purchase query is replaced by an empty list, so a billing
        // error does not stop the catalogue from loading.
        when (AppConfigUtils.currentBuild) {
            AppConfigUtils.Builds.PRO -> {
                filters = Single.zip(serviceObservable.flatMap(loadFilters10), RemoteConfigManager.getRemoteConfig(), FilterloopApp.billingManager.allPurchases().map(loadFilters11)
                        .onErrorReturnItem(ArrayList()), loadFilters12)
                textures = Single.zip(serviceObservable.flatMap(loadFilters13), RemoteConfigManager.getRemoteConfig(), FilterloopApp.billingManager.allPurchases().map(loadFilters14)
                        .onErrorReturnItem(ArrayList()), loadFilters15)
                // In the PRO build adjustments and trends are mapped item by item and collected
                // into lists, without any billing input.
                adjusts = Observable.fromIterable<AdjustModel>(AdjustModel.populate()).map(loadFilters16).toList()
                trends = Observable.fromIterable<DelegatedItem>(Trends.getTrends()).map(loadFilters17).toList()
            }
            AppConfigUtils.Builds.FREE -> {
                filters = Single.zip(FilterloopApp.billingManager.isProContentUnlocked(),
                        FilterloopApp.billingManager.allPurchases().map(loadFilters1).onErrorReturnItem(ArrayList()),
                        serviceObservable.flatMap<List<FiltersPackModel>>(loadFilters2),
                        loadFilters3)

                textures = Single.zip(
                        FilterloopApp.billingManager.isProContentUnlocked(),
                        FilterloopApp.billingManager.allPurchases().map(loadFilters4).onErrorReturnItem(ArrayList()),
                        serviceObservable.flatMap<List<TexturePackModel>>(loadFilters5),
                        loadFilters6
                )

                adjusts = Single.zip(
                        Single.fromCallable(loadFilters7),
                        FilterloopApp.billingManager.isProContentUnlocked(),
                        UnlockAdjustsA
                )

                trends = Single.zip(
                        Single.just(Trends.getTrends()),
                        FilterloopApp.billingManager.isProContentUnlocked(),
                        UnlockTrendsA
                )
            }
            AppConfigUtils.Builds.SUBS -> {
                filters = Single.zip(
                        serviceObservable.flatMap<List<FiltersPackModel>>(loadFilters18),
                        FilterloopApp.billingManager.isProContentUnlocked(),
                        UnlockFiltersPacks
                )

                textures = Single.zip(
                        serviceObservable.flatMap<List<TexturePackModel>>(loadFilters20),
                        FilterloopApp.billingManager.isProContentUnlocked(),
                        UnlockTexturePacks
                )

                adjusts = Single.zip(
                        Single.fromCallable(loadFilters22),
                        FilterloopApp.billingManager.isProContentUnlocked(),
                        UnlockAdjustsB
                )

                trends = Single.zip(
                        Single.just(Trends.getTrends()),
                        FilterloopApp.billingManager.isProContentUnlocked(),
                        UnlockTrendsB
                )
            }
        }
        // ReactiveX 2.0
        val flowObservable = filters.observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(filtersConsumer).flatMapCompletable(loadFiltersFiltersCompletable1)

        // Each stream runs its consumer on the main thread, because the consumers touch adapters
        // and views, and then turns into a Completable.
        val texturesObservable = textures.observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(texturesConsumer).flatMapCompletable(loadFiltersTexturesCompletable1)

        val adjustsObservable = adjusts.observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(adjustConsumer).flatMapCompletable(loadFiltersAdjustsCompletable1)

        // The first load fills the trends adapter. Later loads copy prices onto the equal items
        // already shown, which keeps their selection state.
        val trendsObservable = trends.observeOn(AndroidSchedulers.mainThread()).doOnSuccess(object : Consumer<List<DelegatedItem>> {
            override fun accept(delegatedItems: List<DelegatedItem>) {
                if (trendsAdapter.getAll().isEmpty()) {
                    trendsAdapter.addAll(delegatedItems)
                } else {
                    for (model in delegatedItems) {
                        for (packModel in trendsAdapter.getAll()) {
                            if (model as Any == packModel as Any) {
                                packModel.price = model.price
                            }
                        }
                    }
                    trendsAdapter.notifyDataSetChanged()
                    // The list is non-empty in this branch, so item 0 is in range. After a
                    // refresh, a FREE first trend swaps the try button back to apply.
                    if (trendsAdapter.getAll().get(0).price === Price.FREE) {
                        binding.filterTry.visibility = View.GONE
                        binding.filterApply.visibility = View.VISIBLE
                    }
                }
            }
        }).flatMapCompletable(loadFiltersTrendsCompletable2)

        // mergeArray runs the four streams together and completes only after all of them complete.
        // An error from any one of them ends the merge and goes to the error consumer instead of
        // the completion action.
        Completable.mergeArray(
                flowObservable,
                texturesObservable,
                adjustsObservable,
                trendsObservable
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action {
                    override fun run() {
                        binding.flipper.displayedChild = 0
                    }
                }, LoadFiltersErrorConsumer)
    }

    /**
     * The steps loadFilters chains per build. The service hands out the packs; the billing state
     * frees PAID packs: in FREE by the pro unlock or the pack's own purchase, in PRO by the remote
     * "make all packs free" flag or the pack's own purchase. PRO adjusts and trends are unlocked.
     */
    private val loadFilters1 = Function<Purchase.PurchasesResult, List<Purchase>> { it.purchasesList }
    private val loadFilters2 = Function<ServiceHelper, SingleSource<List<FiltersPackModel>>> { it.allFilters }
    private val loadFilters3 = Function3<Boolean, List<Purchase>, List<FiltersPackModel>, List<FiltersPackModel>> { unlocked, purchases, packs ->
        unlockFilterPacks(packs) { unlocked || purchased(purchases, it) }
    }
    private val loadFilters4 = loadFilters1
    private val loadFilters5 = Function<ServiceHelper, SingleSource<List<TexturePackModel>>> { it.allTextures }
    private val loadFilters6 = Function3<Boolean, List<Purchase>, List<TexturePackModel>, List<TexturePackModel>> { unlocked, purchases, packs ->
        unlockTexturePacks(packs) { unlocked || purchased(purchases, it) }
    }
    private val loadFilters7 = Callable<List<AdjustModel>> { AdjustModel.populate() }
    private val loadFilters10 = loadFilters2
    private val loadFilters11 = loadFilters1
    private val loadFilters12 = Function3<List<FiltersPackModel>, FirebaseRemoteConfig, List<Purchase>, List<FiltersPackModel>> { packs, config, purchases ->
        val allFree = config.getBoolean("android_make_all_packs_free")
        unlockFilterPacks(packs) { allFree || purchased(purchases, it) }
    }
    private val loadFilters13 = loadFilters5
    private val loadFilters14 = loadFilters1
    private val loadFilters15 = Function3<List<TexturePackModel>, FirebaseRemoteConfig, List<Purchase>, List<TexturePackModel>> { packs, config, purchases ->
        val allFree = config.getBoolean("android_make_all_packs_free")
        unlockTexturePacks(packs) { allFree || purchased(purchases, it) }
    }
    private val loadFilters16 = Function<AdjustModel, AdjustModel> { adjust ->
        if (adjust.price == Price.PAID) adjust.price = Price.FREE
        adjust
    }
    private val loadFilters17 = Function<DelegatedItem, DelegatedItem> { trend ->
        trend.setPrice(Price.FREE)
        trend
    }
    private val loadFilters18 = loadFilters2
    private val loadFilters20 = loadFilters5
    private val loadFilters22 = loadFilters7
    private val loadFiltersFiltersCompletable1 = Function<List<FiltersPackModel>, CompletableSource> { Completable.complete() }
    private val loadFiltersTexturesCompletable1 = Function<List<TexturePackModel>, CompletableSource> { Completable.complete() }
    private val loadFiltersAdjustsCompletable1 = Function<List<AdjustModel>, CompletableSource> { Completable.complete() }
    private val loadFiltersTrendsCompletable2 = Function<List<DelegatedItem>, CompletableSource> { Completable.complete() }

    /**
     * Product ids are compared ignoring case, as the service does for the store.
     */
    private fun purchased(purchases: List<Purchase>, productId: String?): Boolean {
        return productId != null && purchases.any { it.sku.equals(productId, ignoreCase = true) }
    }

    /**
     * Frees the PAID packs that free() accepts by product id, and their filters; mutates and
     * returns the input list, as UnlockFiltersPacks does.
     */
    private fun unlockFilterPacks(packs: List<FiltersPackModel>, free: (String?) -> Boolean): List<FiltersPackModel> {
        for (pack in packs) {
            if (pack.price == Price.PAID && free(pack.productId)) {
                pack.price = Price.FREE
                if (pack.id == null && !pack.hasFilters()) {
                    continue
                }
                for (filter in pack.filters) {
                    filter.price = Price.FREE
                }
            }
        }
        return packs
    }

    private fun unlockTexturePacks(packs: List<TexturePackModel>, free: (String?) -> Boolean): List<TexturePackModel> {
        for (pack in packs) {
            if (pack.price == Price.PAID && free(pack.productId)) {
                pack.price = Price.FREE
                if (pack.id == null && !pack.hasTextures()) {
                    continue
                }
                for (texture in pack.textures) {
                    texture.price = Price.FREE
                }
            }
        }
        return packs
    }

    /**
     * Loads the image at 70% of the screen width for the preview, for example 756 px on a
     * 1080-px-wide display. The preview is reset to a plain filter, the old bitmap is recycled,
     * and a new region decoder is opened on the same file for the segmented apply.
     */
    private fun reloadImage(path: String) {
        currentPath = path

        val adDisposable = Utils.getImage(this, path, (resources.displayMetrics.widthPixels * 0.7f).toInt())
                .map(reloadImage1).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(object : Consumer<Disposable> {
                    override fun accept(disposable: Disposable) {
                        // The success and error paths both dismiss the dialog shown here.
                        progressDialog.show()
                    }
                })
                .subscribe(object : Consumer<Bitmap> {
                    override fun accept(bitmap: Bitmap) {
                        progressDialog.dismiss()
                        // A plain GPUImageFilter clears any effect left from the previous edit
                        // before the new bitmap is shown.
                        binding.filteredView.setFilter(GPUImageFilter())
                        binding.filteredView.setImage(bitmap, true)
                        filterAdapter.photoPath = currentPath
                        // The old preview is recycled only after the new bitmap has been handed to
                        // the view.
                        if (image != null) {
                            image!!.recycle()
                            image = null
                            forceCallGc()
                        }
                        image = bitmap
                        if (decoder != null) {
                            decoder!!.recycle()
                        }
                        // The decoder reads the file itself, not the downscaled preview, so
                        // applied edits keep full resolution.
                        decoder = BitmapRegionDecoder.newInstance(path, false)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        throwable.printStackTrace()
                        progressDialog.dismiss()
                        showMessage("Oops, something went wrong")
                    }
                })

        // Adding the load to compositeDisposable lets it be disposed together with the activity's
        // other subscriptions.
        compositeDisposable.add(adDisposable)
    }

    /**
     * The preview goes to the GPU view as an ARGB_8888 bitmap; any other config is copied and the
     * decoded one recycled.
     */
    private val reloadImage1 = Function<Bitmap, Bitmap> { bitmap ->
        if (bitmap.config == Bitmap.Config.ARGB_8888) {
            bitmap
        } else {
            val copy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            bitmap.recycle()
            copy
        }
    }

    /**
     * Builds the "get more" tile that is appended to the preview and adjust lists; tapping it
     * opens the store. The 4 dp padding shrinks the add icon inside its background.
     */
    private fun getFooter(context: Context): View {
        val footer = LayoutInflater.from(context).inflate(R.layout.item_filter, null)
        val mImageView = footer.findViewById<ImageView>(R.id.image)
        mImageView.setBackgroundResource(R.drawable.more_back)
        mImageView.setImageResource(R.drawable.icon_add)
        val offset = Utils.dpToPx(4, context)
        mImageView.setPadding(offset, offset, offset, offset)
        val title = footer.findViewById<TextView>(R.id.title)
        title.setText(R.string.get_more)
        footer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openStore()
            }
        })
        return footer
    }

    /**
     * Only in NONE mode does a press on the preview show originalImage and a release hide it,
     * giving a hold-to-compare view. Returning true for down, move and up keeps the gesture coming
     * here. Other actions or views hide the original and return false. Outside NONE every touch
     * returns false, so the view handles it itself.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (mode == EditModes.NONE) {
            if (v.id == R.id.filters_view_parent || v.id == R.id.filtered_view) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        binding.originalImage.visibility = View.VISIBLE
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        binding.originalImage.visibility = View.GONE
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> return true
                    MotionEvent.ACTION_HOVER_MOVE -> return true
                    else -> {
                    }
                }
            }
            binding.originalImage.visibility = View.GONE
            return false
        }
        return false
    }

    /**
     * Colorize and erase exclude each other: turning one on tints it TRANSPARENT and the other
     * WHITE, and turning colorize on also switches erasing off.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.filter_apply -> applyFilter()
            R.id.filter_cancel -> cancelProcessing()
            R.id.revert -> revertChanges()
            R.id.navigation_close -> startActivity(Intent(this, ShareActivity::class.java).putExtra("bundle.image.path", currentPath))
            R.id.navigation_back -> onBackPressed()
            R.id.texture_colorize -> {
                // While the hue slider is open, the colorize icon changes to the hue image and
                // loses its white tint.
                if (binding.texturesControls?.textureColorizeProgressHost?.visibility == View.VISIBLE) {
                    binding.texturesControls?.textureColorize?.setColorFilter(Color.WHITE)
                    binding.texturesControls?.textureColorizeProgressHost?.visibility = View.GONE
                } else {
                    binding.texturesControls?.textureColorizeProgressHost?.visibility = View.VISIBLE
                    binding.texturesControls?.textureColorize?.setColorFilter(Color.TRANSPARENT)
                    binding.texturesControls?.textureColorize?.setImageResource(R.drawable.ic_texture_hue)
                }
                binding.texturesControls?.textureErase?.setColorFilter(Color.WHITE)
                binding.texturesControls?.eraserSettingsHost?.visibility = View.GONE
                binding.texturesControls?.eraserSettings?.visibility = View.GONE
                binding?.filteredView?.setEraseEnabled(false)
            }
            R.id.texture_erase -> {
                binding?.filteredView?.setEraseEnabled(true)
                binding?.texturesControls?.eraserSettings?.visibility = View.VISIBLE
                binding?.texturesControls?.textureErase?.setColorFilter(Color.TRANSPARENT)
                binding?.texturesControls?.textureColorize?.setColorFilter(Color.WHITE)
                binding?.texturesControls?.textureColorizeProgressHost?.visibility = View.GONE
            }

            // Eraser settings toggle between GONE and VISIBLE. Any state other than GONE,
            // including INVISIBLE, goes to GONE.
            R.id.eraser_settings -> binding.texturesControls?.eraserSettingsHost?.visibility = if (binding.texturesControls?.eraserSettingsHost?.visibility == View.GONE) View.VISIBLE else View.GONE
            // Flip, rotate and invert change the applied texture in place, and requestRender
            // redraws without rebuilding the filter. When no texture is applied, nothing happens.
            R.id.texture_flip_vertical -> if (currentAppliedTexture != null) {
                currentAppliedTexture!!.setTextureFlipVertical(!currentAppliedTexture!!.isFlipVertical)
                binding.filteredView.requestRender()
            }
            R.id.texture_flip_horizontal -> if (currentAppliedTexture != null) {
                currentAppliedTexture!!.setTextureFlipHorizontal(!currentAppliedTexture!!.isFlipHorizontal)
                binding.filteredView.requestRender()
            }
            R.id.texture_rotate -> if (currentAppliedTexture != null) {
                val rotation = currentAppliedTexture!!.rotation
                // rotation.next moves to the following Rotation value, so repeated taps cycle
                // through the rotations.
                val next = rotation.next
                currentAppliedTexture!!.setTextureRotation(next)
                binding.filteredView.requestRender()
            }

            R.id.texture_invert -> if (currentAppliedTexture != null) {
                currentAppliedTexture!!.isInverted = !currentAppliedTexture!!.isInverted
                binding.filteredView.requestRender()
            }
        }
    }

    /**
     * revert returns the entry to go back to, or null when there is none, and the image is
     * reloaded only in the first case. The badge and button visibility follow the count either
     * way, and the button hides at zero.
     */
    private fun revertChanges() {
        val data = historyManager.revert()
        if (data != null) {
            currentPath = data.imagePath
            reloadImage(currentPath)
        }
        val historyCount = historyManager.historyCount
        binding?.revertCount?.setText(historyCount.toString())
        binding?.revert?.visibility = if (historyCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * Switches to the processing layout: navigation and tabs are hidden, apply and cancel are
     * shown, the seek bar is preset for the mode, and the list changes to the detail adapter.
     * Callers set mode first, because showSeekBar and setAdapter read it.
     */
    fun startProcessing() {
        binding.navigationView.visibility = View.INVISIBLE
        binding.editTypesTab.visibility = View.GONE
        binding.processingButtons.visibility = View.VISIBLE
        binding.texturesControls?.textureColorizeProgressHost?.visibility = View.GONE
        showSeekBar()
        setAdapter()
    }

    /**
     * Picks the list adapter from the selected tab and the mode. In FILTER or TEXTURE mode it is
     * the detail adapter, otherwise the pack previews. In ADJUST mode the adjust list stays in
     * place and only loses its "get more" footer. When not adjusting the footer is put back, and
     * hasFooter prevents a second copy.
     */
    private fun setAdapter() {
        val i = binding.editTypesTab.selectedTabPosition
        if (i == TAB_POSITION_FILTERS) {
            if (mode == EditModes.FILTER) {
                binding.list.adapter = filterAdapter
            } else {
                binding.list.adapter = previewFiltersAdapter
            }
        } else if (i == TAB_POSITION_TEXTURES) {
            if (mode == EditModes.TEXTURE) {
                binding.list.adapter = texturesAdapter
            } else {
                binding.list.adapter = previewTexturesAdapter
            }
        } else if (i == TAB_POSITION_ADJUSTS) {
            if (mode == EditModes.ADJUST) {
                adjustAdapter.removeFooter()
                adjustAdapter.notifyDataSetChanged()
            } else {
                if (!adjustAdapter.hasFooter()) {
                    adjustAdapter.setFooter(getFooter(this))
                }
                binding.list.adapter = adjustAdapter
            }
        } else if (i == TAB_POSITION_TRENDS) {
            binding.list.adapter = trendsAdapter
        }
    }

    /**
     * Starting values are 100 for filters, giving intensity 1.0, and 50 for adjustments and
     * textures. NONE keeps the current position.
     */
    private fun showSeekBar() {
        when (mode) {
            EditModes.FILTER -> binding.seekBar.progress = 100
            EditModes.ADJUST -> binding.seekBar.progress = 50
            EditModes.TEXTURE -> binding.seekBar.progress = 50
            else -> {
            }
        }
        binding.seekBar.visibility = View.VISIBLE
    }

    /**
     * Returns to browsing. It clears the filter, erase mask and processing UI, resets the curves
     * and the hue to 360, deselects every selected item, restores the adjust footer, sets mode to
     * NONE and reselects the adapters. applyFilter also calls this after a successful apply.
     */
    private fun cancelProcessing() {
        clickCount = 0
        binding.texturesControls?.textureColorize?.setColorFilter(Color.WHITE)
        binding.texturesControls?.textureErase?.setColorFilter(Color.WHITE)
        binding.filterTry.visibility = View.GONE
        binding.filterApply.visibility = View.VISIBLE
        binding.filteredView.setFilter(GPUImageFilter())
        hideAndResetFiltersControls()
        clearCache()
        binding.editTypesTab.visibility = View.VISIBLE
        binding.navigationView.visibility = View.VISIBLE
        binding.seekBar.visibility = View.GONE
        binding.curvesHost?.root?.visibility = View.GONE
        binding.processingButtons.visibility = View.GONE
        binding.curvesHost?.curvesView?.reset()
        binding.texturesControls?.textureColorizeProgress?.setProgress(360)

        filter?.setSelected(false)
        adjust?.setSelected(false)
        texture?.setSelected(false)
        special?.setSelected(false)

        // A custom texture is reset only in the trends tab, which undoes the path and mode that
        // getCustomTexture and onCustomTextureReceived set on it.
        if (binding.editTypesTab.selectedTabPosition == TAB_POSITION_TRENDS) {
            if (special?.javaClass == CustomTextureModel::class.java) {
                (special as CustomTextureModel).reset()
            }
            trendsAdapter.notifyDataSetChanged()
        }

        if (!adjustAdapter.hasFooter()) {
            adjustAdapter.setFooter(getFooter(this))
        }

        // The references are cleared after deselecting, so the next tap in any list counts as a
        // new choice.
        filter = null
        adjust = null
        texture = null
        special = null

        // mode must be NONE before setAdapter runs, so that the preview adapters and the adjust
        // footer come back.
        mode = EditModes.NONE
        setAdapter()
    }

    /**
     * Turns off and clears the eraser and returns both eraser sliders to 50. It also hides the
     * texture panel and makes the texture-only buttons visible again, since the adjust listener
     * hides them.
     */
    private fun hideAndResetFiltersControls() {
        binding?.filteredView?.setEraseEnabled(false)
        binding?.filteredView?.clearEraseMask()
        binding?.texturesControls?.eraserSize?.progress = 50
        binding?.texturesControls?.eraserHardness?.progress = 50
        binding?.texturesControls?.root?.setVisibility(View.GONE)
        binding?.texturesControls?.textureRotate?.visibility = View.VISIBLE
        binding.texturesControls?.textureFlipHorizontal?.visibility = View.VISIBLE
        binding.texturesControls?.textureFlipVertical?.visibility = View.VISIBLE
        binding.texturesControls?.textureColorize?.visibility = View.VISIBLE
        binding.texturesControls?.textureInvert?.visibility = View.VISIBLE
        binding?.texturesControls?.eraserSettings?.visibility = View.GONE
        binding?.texturesControls?.eraserSettingsHost?.visibility = View.GONE
    }

    /**
     * Segment workers running on pool threads read the decoder through this lock.
     */
    private fun getDecoder(): BitmapRegionDecoder? {
        synchronized(decoderLock) {
            return decoder
        }
    }

    private fun getGPUImage(b: Bitmap, filter: GPUImageFilter?): GPUImage {
        val gpuImage = GPUImage(this)
        gpuImage.setImage(b)
        gpuImage.setFilter(filter)
        return gpuImage
    }

    /**
     * Cancelling the progress dialog disposes the running apply. On success the new file becomes
     * currentPath and is reloaded, processing is cancelled, and the file is pushed onto history
     * with the badge updated. On failure the current image is reloaded and the error goes to
     * Crashlytics. Either reload shows and then dismisses the same progress dialog.
     */
    private fun applyFilter() {
        progressDialog.setCancelable(true)
        progressDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface) {
                if (applyFilterDisposable != null) {
                    applyFilterDisposable!!.dispose()
                }
            }
        })
        progressDialog.show()

        // applyRx runs on io, and the result comes back on the main thread because views and
        // adapters are touched.
        applyFilterDisposable = applyRx(currentPath).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<String> {
            override fun accept(photoPath: String) {
                currentPath = photoPath
                reloadImage(currentPath)
                cancelProcessing()
                historyManager.addToHistory(CustomHistoryData(photoPath))
                binding?.revertCount?.setText(historyManager.historyCount.toString())
                binding?.revert?.visibility = View.VISIBLE
            }
        }, object : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                throwable.printStackTrace()
                reloadImage(currentPath)
                showMessage("Applying filter failed")
                Crashlytics.log("Applying filter failed with exception: $throwable")
                Crashlytics.logException(throwable)
            }
        })
    }

    /**
     * The first load stores the list, fills the adapter and adds the footer. Later loads copy
     * prices onto equal items. If an adjustment selected in ADJUST mode is now FREE, the try
     * button is swapped for apply.
     */
    private val adjustConsumer = object : Consumer<List<AdjustModel>> {
        override fun accept(trends: List<AdjustModel>) {
            adjustModels = trends
            if (adjustAdapter.getAll().isEmpty()) {
                adjustAdapter.addAll(trends)
                adjustAdapter.setFooter(getFooter(this@EditActivity))
            } else {
                for (obj in trends) {
                    for (packModel in adjustAdapter.getAll()) {
                        if (obj as Any == packModel as Any) {
                            packModel.price = obj.price
                        }
                    }
                }
                if (mode === EditModes.ADJUST) {
                    for (adj in adjustAdapter.getAll()) {
                        if (adj.isSelected() && adj.price === Price.FREE) {
                            binding.filterTry.visibility = View.GONE
                            binding.filterApply.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps one set of pack objects across loads. The first call fills the previews and adds the
     * footer. Later calls match packs by productId, ignoring case and skipping nulls, so "Pack"
     * matches "pack", and copy price and state. When both packs have ids, filter prices are copied
     * by name match, also ignoring case. When only the new pack has an id, its whole filter list
     * replaces the old one.
     */
    private val filtersConsumer = object : Consumer<List<FiltersPackModel>> {
        override fun accept(packModels: List<FiltersPackModel>) {
            val footer = getFooter(this@EditActivity)
            if (allFiltersPacks == null || allFiltersPacks!!.isEmpty()) {
                allFiltersPacks = packModels
                previewFiltersAdapter.clear()
                previewFiltersAdapter.addAll(allFiltersPacks)
                previewFiltersAdapter.setFooter(footer)
            } else {
                for (model in packModels) {
                    for (packModel in allFiltersPacks!!) {
                        if (model.productId != null && packModel.productId != null
                                && model.productId!!.equals(packModel.productId!!, ignoreCase = true)) {
                            packModel.price = model.price
                            packModel.packState = model.packState
                            Log.d("BaseAbstractActivity", ": ${packModel.price}")
                            Log.d("BaseAbstractActivity", ": ${packModel.packState}")
                            if (model.id != null && packModel.id != null) {
                                for (filterModel in model.filters) {
                                    for (filterModel1 in packModel.filters) {
                                        if (filterModel.name.equals(filterModel1.name, ignoreCase = true)) {
                                            filterModel1.price = filterModel.price
                                        }
                                    }
                                }
                            } else {
                                if (model.id != null) {
                                    packModel.filters = model.filters
                                }
                            }
                        }
                    }
                }
                // The previews are rebound only while the filters tab shows them. Otherwise the
                // adapter binds the updated models when it is next attached.
                if (binding.editTypesTab.selectedTabPosition == TAB_POSITION_FILTERS) {
                    previewFiltersAdapter.notifyDataSetChanged()
                }
                // A selected filter that has become FREE swaps the try button for apply while
                // still in FILTER mode.
                if (mode === EditModes.FILTER) {
                    for (model in filterAdapter.getAll()) {
                        if (model.isSelected && model.price === Price.FREE) {
                            binding.filterTry.visibility = View.GONE
                            binding.filterApply.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Does the same merge as filtersConsumer for texture packs, matching by productId and texture
     * name, with the same try-to-apply swap in TEXTURE mode.
     */
    private val texturesConsumer = object : Consumer<List<TexturePackModel>> {
        override fun accept(texturePackModels: List<TexturePackModel>) {
            val footer = getFooter(this@EditActivity)
            if (allTexturesPacks == null || allTexturesPacks!!.isEmpty()) {
                allTexturesPacks = texturePackModels
                previewTexturesAdapter.clear()
                previewTexturesAdapter.addAll(allTexturesPacks)
                previewTexturesAdapter.setFooter(footer)
            } else {
                for (model in texturePackModels) {
                    for (packModel in allTexturesPacks!!) {
                        if (model.productId != null && packModel.productId != null
                                && model.productId!!.equals(packModel.productId!!, ignoreCase = true)) {
                            packModel.price = model.price
                            packModel.packState = model.packState

                            if (model.id != null && packModel.id != null) {
                                for (textureModel in model.textures) {
                                    for (textureModel1 in packModel.textures) {
                                        if (textureModel.name.equals(textureModel1.name, ignoreCase = true)) {
                                            textureModel1.price = textureModel.price
                                        }
                                    }
                                }
                            } else {
                                if (model.id != null) {
                                    packModel.textures = model.textures
                                }
                            }
                        }
                    }
                }
                if (binding.editTypesTab.selectedTabPosition == TAB_POSITION_TEXTURES) {
                    previewTexturesAdapter.notifyDataSetChanged()
                }
                if (mode === EditModes.TEXTURE) {
                    for (model in texturesAdapter.getAll()) {
                        if (model.isSelected && model.price === Price.FREE) {
                            binding.filterTry.visibility = View.GONE
                            binding.filterApply.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the store at a given product with REQUEST_CODE_OPEN_STORE, so a refresh result reloads
     * prices. Without a connection only a message is shown.
     */
    fun openStoreForce(productId: String) {
        if (hasInternetConnection()) {
            startActivityForResult(
                    Intent(this, StoreActivity::class.java)
                            .putExtra("bundle.force.product.id", productId),
                    REQUEST_CODE_OPEN_STORE
            )
            EventHandler.event(EventHandler.Events.EVENT_STORE_OPEN, this, "4")
        } else if (!hasInternetConnection()) {
            showMessage(resources.getString(R.string.no_internet_connection))
        }
    }

    /**
     * Opens the store at its start page, with the same refresh handling and offline message as
     * openStoreForce.
     */
    protected fun openStore() {
        if (hasInternetConnection()) {
            startActivityForResult(Intent(this, StoreActivity::class.java), REQUEST_CODE_OPEN_STORE)
            EventHandler.event(EventHandler.Events.EVENT_STORE_OPEN, this, "1")
        } else if (!hasInternetConnection()) {
            showMessage(resources.getString(R.string.no_internet_connection))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The store and subscription screens ask for a reload by returning OK with
        // "action.refresh", matched ignoring case.
        if ((requestCode == REQUEST_CODE_OPEN_STORE || requestCode == REQUEST_CODE_SUBSCRIBE) && resultCode == Activity.RESULT_OK) {
            if (data != null && "action.refresh".equals(data.action, ignoreCase = true)) {
                loadFilters()
            }
        } else if (requestCode == REQUEST_CODE_CUSTOM_TEXTURE && resultCode == Activity.RESULT_OK) {
            // A picked custom texture arrives as an image path. A cancelled pick leaves processing
            // entirely.
            onCustomTextureReceived(data?.getStringExtra("bundle.image.path"))
        } else if (requestCode == REQUEST_CODE_CUSTOM_TEXTURE && resultCode == Activity.RESULT_CANCELED) {
            cancelProcessing()
        }
    }

    /**
     * Scrolls the list so the tapped item's center moves toward the list's horizontal center,
     * using the item's visible rect. For example, a list width of 1000 gives a center of 500. An
     * item with left 600 and width 200 scrolls by 600+100-500 = 200. One with left 100 and right
     * 300 scrolls by -(500-200) = -300. Any exception is swallowed.
     */
    fun smoothScroll(view: RecyclerView, v: View) {
        try {
            val containerRect = Rect()
            v.getGlobalVisibleRect(containerRect)
            val parentCenter = view.measuredWidth * 0.5f
            if (containerRect.left > parentCenter) {
                view.smoothScrollBy((containerRect.left + containerRect.width() * 0.5f - parentCenter).toInt(), 0)
            } else {
                view.smoothScrollBy((-(parentCenter - (containerRect.right - containerRect.width() * 0.5f))).toInt(), 0)
            }
        } catch (ignored: Throwable) {
        }

    }

    /**
     * Clears the original view on the main thread, then frees the GPU image and photo on an io
     * thread so teardown does not wait for them.
     */
    private fun clearMemory() {
        binding.originalImage.setImageDrawable(null)
        Completable.fromAction(object : Action {
            @Throws(Exception::class)
            override fun run() {
                destroyImages()
            }
        }).subscribeOn(Schedulers.io()).subscribe()
    }

    private fun destroyImages() {
        binding.filteredView.gpuImage.deleteImage()
        if (photo != null) {
            photo!!.recycle()
        }
        photo = null
        Runtime.getRuntime().gc()
    }

    /**
     * Takes one of two paths. If the current filter can be applied by part, applyRxSubscriber1
     * emits the full image as a Bitmap, which is rendered in segments with an automatic thread
     * count. Otherwise the whole image is loaded into a JniBitmapHolder on a new thread, scaled
     * down when larger than the view's max texture size, and filtered in one pass. Each path then
     * ends in its own flatMap step that yields the path String.
     */
    private fun applyRx(path: String): Single<String> {
        if (binding.filteredView.filter.canBeAppliedByPart()) {
            return Single.create(applyRxSubscriber1(path))
                    .subscribeOn(Schedulers.io())
                    .flatMap<Bitmap>(Function<Bitmap, SingleSource<Bitmap>> { b -> applyToRegionRx(b, -1) }).flatMap(saveToPhotoCache)
        } else {
            return Single.create(applyRxSubscriber4(path))
                    .subscribeOn(Schedulers.newThread())
                    .map(Function<JniBitmapHolder, JniBitmapHolder> { h ->
                        h.scaleIfLargeThen(binding.filteredView.maxTextureSizeOrDefault)
                        // The holder is returned itself so the next step can take its bitmap after
                        // scaling.
                        h
                    })
                    .map(Function<JniBitmapHolder, Bitmap> { h ->
                        val bitmap = h.bitmapAndFree!!
                        // A fresh instance of the preview filter carries the erase mask into the
                        // offscreen render, and setUseMask(1) switches the mask on.
                        val filter = binding.filteredView.filter
                        val newInstance = filter.newInstance()
                        newInstance.setEraseBitmap(filter.eraseBitmap)
                        newInstance.setUseMask(1)
                        val res = GPUImageNativeLibrary.applyFilter(this, bitmap, newInstance)
                        // When the native call returns a new bitmap, the input is recycled so only
                        // one full-size copy remains. When it filtered in place, the same bitmap
                        // is kept.
                        if (res != bitmap) {
                            bitmap.recycle()
                            Runtime.getRuntime().gc()
                        }
                        res
                    })
                    .flatMap(saveToPhotoCache)
        }
    }

    /**
     * Splits the image into count segments; for example, a 4000×3000 image gives ceil(4000/1500) =
     * 3. Each segment is decoded and filtered on a fixed pool, sized by calcThreadCount unless
     * threads is given. Each pair is mapped with b, the results are gathered into one list, and
     * that list is mapped with b again into the single result Bitmap.
     */
    private fun applyToRegionRx(b: Bitmap, threads: Int): Single<Bitmap> {
        val partHeight = 1500f
        val count = Math.ceil((Math.max(b.width, b.height) / partHeight).toDouble()).toInt()
        val out = RectF(0f, 0f, b.width.toFloat(), b.height.toFloat())
        val autoThreads = calcThreadCount(partHeight)
        // A new pool is created on every call, including the single-thread retry.
        val ex = Executors.newFixedThreadPool(if (threads != -1) threads else autoThreads)

        return generateSegments(partHeight, count, out)
                .flatMapIterable(applyToRegionRx1)
                .flatMap(Function<RectF, Observable<Pair<RectF, Bitmap>>> { rectF -> getRegionWithFilter(rectF, out).subscribeOn(Schedulers.from(ex)).toObservable() })
                .map(applyToRegionRx3(b))
                .toList()
                .map(applyToRegionRx4(b))
                .doFinally(Action { ex.shutdown() })
                .onErrorResumeNext(object : Function<Throwable, SingleSource<out Bitmap>> {
                    // The retry passes threads = 1, so a second out-of-memory failure cannot retry
                    // again. Any other error, or a failure of the retry, recycles b and passes the
                    // error on.
                    override fun apply(throwable: Throwable): SingleSource<out Bitmap> {
                        throwable.printStackTrace()
                        // On out of memory, retry once with a single thread
                        return if (throwable is OutOfMemoryError && threads == -1) {

                            Runtime.getRuntime().gc()
                            applyToRegionRx(b, 1)
                        } else {
                            b.recycle()
                            Runtime.getRuntime().gc()
                            Single.error(throwable)
                        }
                    }
                })
    }

    /**
     * Estimates how many segments fit in memory at once. One 1500×1500 ARGB_8888 segment is
     * 9,000,000 bytes, and times 4 scaled to MB that is 36 MB per thread. The heap figure is
     * maxMemory minus the used part (totalMemory minus freeMemory), so 256 − (100 − 40) = 196 MB
     * gives round(196/36) = 5 threads. A zero or negative figure still yields one thread.
     */
    private fun calcThreadCount(partHeight: Float): Int {
        val threadMemory = Util.getBitmapByteSize(partHeight.toInt(), partHeight.toInt(), Bitmap.Config.ARGB_8888) * 4.0f * 0.000001f
        val total = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()
        val totalMb = total * 0.000001f
        val count = Math.round(totalMb / threadMemory)
        return Math.max(1, count)
    }

    /**
     * Renders one segment. The rect is decoded from the full file and filtered by a fresh filter
     * for the current mode, so concurrent segments never share a filter instance. Erase masks and
     * texture bitmaps are cropped from the full-frame out rect down to this part. The pair carries
     * the rect next to the result. Any throwable, including out-of-memory, goes to onError, so
     * applyToRegionRx can retry.
     */
    private fun getRegionWithFilter(part: RectF, out: RectF): Single<Pair<RectF, Bitmap>> {
        return Single.create(object : SingleOnSubscribe<Pair<RectF, Bitmap>> {
            override fun subscribe(e: SingleEmitter<Pair<RectF, Bitmap>>) {
                try {
                    // round sets each edge to the nearest whole pixel, so 1499.6 becomes 1500.
                    val rect = Rect()
                    part.round(rect)
                    val decoder = getDecoder()
                    val crop = if (decoder != null) decoder.decodeRegion(rect, null) else null
                    var result: Bitmap? = null
                    when (mode) {
                        EditModes.FILTER -> {
                            // In FILTER mode the filter comes from the selected model, not from
                            // currentAppliedFilter. Intensity is read again from the seek bar, so
                            // progress 75 gives 0.75. Only the erase mask is taken from
                            // currentAppliedFilter.
                            val filter = this@EditActivity.filter?.getFilter(this@EditActivity)
                            if (filter != null) {
                                filter.setIntensity(binding.seekBar.progress * 0.01f)
                            }
                            if (filter != null) {
                                filter.setEraseBitmap(CropUtils.croppToPart(currentAppliedFilter?.eraseBitmap,
                                        out, RectF(part), 0, false, false))
                            }
                            // The mask flag is set only when cropping produced a mask.
                            if (filter?.eraseBitmap != null) {
                                filter.setUseMask(1)
                            }
                            result = GPUImageNativeLibrary.applyFilter(this@EditActivity, crop, filter)
                            filter?.recycle()
                        }
                        EditModes.ADJUST -> {
                            val adjust = currentAppliedAdjust
                            if (adjust != null) {
                                // For adjustments, the new instance is copied from the view's
                                // current filter, which holds the adjust settings, while the mask
                                // comes from currentAppliedAdjust.
                                val newInstance = binding.filteredView.filter.newInstance()
                                newInstance.setEraseBitmap(CropUtils.croppToPart(adjust.eraseBitmap,
                                        out, RectF(part), 0, false, false))
                                if (newInstance.eraseBitmap != null)
                                    newInstance.setUseMask(1)
                                result = GPUImageNativeLibrary.applyFilter(this@EditActivity, crop, newInstance)
                                newInstance.recycle()
                            }
                        }
                        EditModes.TEXTURE -> {
                            val texture = currentAppliedTexture
                            if (texture != null) {
                                val newInstance = texture.newInstance()
                                // The texture bitmap is cropped with the texture's rotation and
                                // both flips passed through, while the erase mask is cropped with
                                // no rotation or flip.
                                newInstance.setBitmap(CropUtils.croppToPart(texture.bitmap,
                                        out, RectF(part), texture.rotation.asInt(),
                                        texture.isFlipHorizontal, texture.isFlipVertical))
                                newInstance.setEraseBitmap(CropUtils.croppToPart(texture.eraseBitmap, out, RectF(part), 0,
                                        false, false))
                                if (newInstance.eraseBitmap != null)
                                    newInstance.setUseMask(1)
                                result = GPUImageNativeLibrary.applyFilter(this@EditActivity, crop, newInstance)
                                newInstance.recycle()
                            }
                        }
                        else -> {
                        }
                    }
                    // The decoded segment is recycled and a GC is requested before emitting, so
                    // each worker holds only its filtered result.
                    crop!!.recycle()
                    Runtime.getRuntime().gc()
                    e.onSuccess(Pair<RectF, Bitmap>(part, result))
                } catch (throwable: Throwable) {
                    e.onError(throwable)
                }

            }
        })
    }

    /**
     * Wraps generateSegmentsSubscriber, which receives the segment count, the segment height and
     * the full-image rect. The list of rects it emits is flattened into single segments by
     * applyToRegionRx.
     */
    private fun generateSegments(partHeight: Float, segmentCount: Int, out: RectF): Observable<List<RectF>> {
        return Observable.create(generateSegmentsSubscriber(segmentCount, partHeight, out))
    }

    /**
     * Decodes the full-size file as a mutable bitmap; the filtered segments are drawn onto it.
     */
    private fun applyRxSubscriber1(path: String) = SingleOnSubscribe<Bitmap> { e ->
        val options = BitmapFactory.Options()
        options.inMutable = true
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        val bitmap = BitmapFactory.decodeFile(path, options)
        if (bitmap != null) {
            e.onSuccess(bitmap)
        } else {
            e.onError(RuntimeException("Decoding $path failed"))
        }
    }

    private fun applyRxSubscriber4(path: String) = SingleOnSubscribe<JniBitmapHolder> { e -> e.onSuccess(JniBitmapHolder(path)) }

    /**
     * Both paths end by writing the result to a new file in the photo cache; the bitmap is
     * recycled once written.
     */
    private val saveToPhotoCache = Function<Bitmap, SingleSource<String>> { bitmap -> Utils.saveToCacheRx(bitmap, true) }

    private val applyToRegionRx1 = Function<List<RectF>, Iterable<RectF>> { it }

    /**
     * Draws a filtered segment into b at its rect and frees it. A segment with no result (no
     * effect for the mode) leaves that part of b as decoded.
     */
    private fun applyToRegionRx3(b: Bitmap) = Function<Pair<RectF, Bitmap>, RectF> { pair ->
        val segment: Bitmap? = pair.second
        if (segment != null) {
            Canvas(b).drawBitmap(segment, null, pair.first, null)
            if (segment != b) {
                segment.recycle()
            }
        }
        pair.first
    }

    private fun applyToRegionRx4(b: Bitmap) = Function<List<RectF>, Bitmap> { b }

    /**
     * Emits count segments of partHeight across the longer side of out, each spanning the other
     * side; the last one is cut at the edge. A 4000x3000 image gives 0-1500, 1500-3000 and
     * 3000-4000 wide strips, each 3000 high.
     */
    private fun generateSegmentsSubscriber(count: Int, partHeight: Float, out: RectF) = ObservableOnSubscribe<List<RectF>> { e ->
        val segments = ArrayList<RectF>()
        val horizontal = out.width() >= out.height()
        for (i in 0 until count) {
            val start = i * partHeight
            if (horizontal) {
                if (out.left + start < out.right) {
                    segments.add(RectF(out.left + start, out.top, Math.min(out.left + start + partHeight, out.right), out.bottom))
                }
            } else {
                if (out.top + start < out.bottom) {
                    segments.add(RectF(out.left, out.top + start, out.right, Math.min(out.top + start + partHeight, out.bottom)))
                }
            }
        }
        e.onNext(segments)
        e.onComplete()
    }

    /**
     * NONE is browsing. The other values say which kind of effect is being edited, and so which
     * branch the seek bar and the segment render take.
     */
    enum class EditModes {
        NONE, FILTER, ADJUST, TEXTURE
    }

    fun tryToShowFullScreenAd() {
    }

    /**
     * Handles trend taps. A PAID trend tapped while browsing is logged. Tapping a different trend
     * clears the preview filter, hue, eraser and panels, resets a previous custom texture and
     * drops to NONE, so the delegated listener starts processing afresh. Tapping the same trend
     * again keeps the mode, which lets a custom texture cycle its blend mode. The item is then
     * passed, by exact class, to the custom texture or adjustment listener.
     */
    private val trendsOnItemClickListener = object : ItemClickListener<DelegatedItem>() {
        override fun onItemClicked(delegatedItem: DelegatedItem, i: Int, view: View) {
            if (mode == EditModes.NONE) {
                if (delegatedItem.price === Price.PAID) {
                    val logger = AppEventsLogger.newLogger(this@EditActivity)
                    val bundle = Bundle()
                    bundle.putString("product_id", delegatedItem.name)
                    bundle.putString("from", "edit_screen_window")
                    logger.logEvent("event_click_on_paid_pack", bundle)
                }
            }

            if (special != null) {
                special!!.setSelected(false)
            }
            if (delegatedItem != special) {
                binding.filteredView.setFilter(GPUImageFilter())
                // 360 is the hue position that cancel and trend changes return to.
                binding.texturesControls?.textureColorizeProgress?.setProgress(360)
                resetEraser()
                binding.texturesControls?.root?.visibility = View.GONE
                binding.curvesHost?.root?.visibility = View.GONE
                showSeekBar()

                if (special?.javaClass == CustomTextureModel::class.java) {
                    (special as CustomTextureModel).reset()
                }
                mode = EditModes.NONE
            }

            special = delegatedItem
            special!!.setSelected(true)

            if (delegatedItem.javaClass == CustomTextureModel::class.java) {
                customModelOnItemClickListener.onItemClicked(delegatedItem as CustomTextureModel, i, view)
            } else if (delegatedItem.javaClass == AdjustModel::class.java) {
                adjustModeOnItemClickListener.onItemClicked(delegatedItem as AdjustModel, i, view)
            }
            trendsAdapter.notifyDataSetChanged()

            //ENABLE ERASE for all
            binding.filteredView.setEraseEnabled(true)
            binding.filteredView.setEraseEnabled(false)
        }

    }

    private val previewTexturesOnItemClickListener = PreviewTexturesItemClickListener(this)
    private val texturesOnItemClickListener = TexturesItemClickListener(this)
    /**
     * Handles adjustment taps, which can also come from trends. The texture panel is shown with
     * only its eraser controls. The first tap enters ADJUST and processing, and further taps only
     * count clicks. Paid items show try instead of apply, and a filter that cannot be erased hides
     * the panel.
     */
    private val adjustModeOnItemClickListener = object : ItemClickListener<AdjustModel>() {
        override fun onItemClicked(adjustModel: AdjustModel, i: Int, view: View) {
            smoothScroll(binding.list, view)

            binding.texturesControls?.root?.visibility = View.VISIBLE

            binding.texturesControls?.textureRotate?.visibility = View.GONE
            binding.texturesControls?.textureFlipHorizontal?.visibility = View.GONE
            binding.texturesControls?.textureFlipVertical?.visibility = View.GONE
            binding.texturesControls?.textureColorize?.visibility = View.GONE
            binding.texturesControls?.textureInvert?.visibility = View.GONE

            if (mode == EditModes.NONE) {
                mode = EditModes.ADJUST
                startProcessing()
            } else {
                clickCount++
                tryToShowFullScreenAd()
            }

            // Tapping the selected adjustment again skips the rebuild, which keeps its current
            // settings and erase mask.
            if (adjustModel != adjust) {
                resetEraser()
                if (adjust != null) {
                    adjust!!.setSelected(false)
                    adjustAdapter.notifyItemChanged(adjust)
                }
                adjust = adjustModel
                adjust!!.setSelected(true)
                adjustAdapter.notifyItemChanged(adjust)

                // A new FilterAdjuster is built for each newly chosen adjustment, and its filter
                // replaces whatever the preview showed.
                filterAdjuster = FilterAdjuster(adjustModel.adjustMode!!)
                currentAppliedAdjust = filterAdjuster!!.getFilter()
                binding.filteredView.setFilter(currentAppliedAdjust)
                if (filterAdjuster != null) {
                    // On the first tap showSeekBar has just set progress to 50, so the adjuster
                    // starts at 50.
                    filterAdjuster!!.adjust(binding.seekBar.progress)
                }
                binding.filteredView.requestRender()

                // The seek bar shows only for adjusters that can adjust.
                if (filterAdjuster != null && filterAdjuster!!.canAdjust()) {
                    binding.seekBar.visibility = View.VISIBLE
                } else {
                    binding.seekBar.visibility = View.GONE
                }

                // The cast requires a curves adjuster's filter to be a GPUImageToneCurveFilter.
                // reset clears any points left on it before the editor is shown on the RGB tab,
                // and the editor replaces the seek bar and the eraser panel.
                if (filterAdjuster != null && filterAdjuster!!.isCurves()) {
                    (currentAppliedAdjust as GPUImageToneCurveFilter).reset()
                    binding.curvesHost?.rgbTab?.getTabAt(0)?.select()
                    binding.curvesHost?.root?.visibility = View.VISIBLE
                    binding.seekBar.visibility = View.GONE
                    binding.texturesControls?.root?.visibility = View.GONE
                    resetEraser()
                } else {
                    binding.curvesHost?.root?.visibility = View.GONE
                }


                // Paid-item taps are logged only when the adjustment changes, not on repeated
                // taps.
                if (adjustModel.price === Price.PAID) {
                    val logger = AppEventsLogger.newLogger(this@EditActivity)
                    val bundle = Bundle()
                    bundle.putString("product_id", adjustModel.name)
                    bundle.putString("from", "edit_screen_window")
                    logger.logEvent("event_click_on_paid_pack", bundle)
                }
            }

            if (adjustModel.price === Price.PAID) {
                binding.filterTry.visibility = View.VISIBLE
                binding.filterApply.visibility = View.GONE
            } else {
                binding.filterTry.visibility = View.GONE
                binding.filterApply.visibility = View.VISIBLE
            }

            if (currentAppliedAdjust != null && !currentAppliedAdjust!!.canBeErased()) {
                binding.texturesControls?.root?.visibility = View.GONE
            }

            //ENABLE ERASE for all
            binding.filteredView.setEraseEnabled(true)
            binding.filteredView.setEraseEnabled(false)
        }

    }

    /**
     * Handles custom texture taps from trends. getCustomTexture either opens the picker or cycles
     * the blend mode, and then the try or apply button follows the item's price.
     */
    private val customModelOnItemClickListener = object : ItemClickListener<CustomTextureModel>() {
        override fun onItemClicked(bindable: CustomTextureModel, i: Int, view: View) {
            binding.filterTry.visibility = View.GONE
            binding.filterApply.visibility = View.VISIBLE
            getCustomTexture(bindable)
            if (bindable.price === Price.PAID) {
                binding.filterTry.visibility = View.VISIBLE
                binding.filterApply.visibility = View.GONE
            } else {
                binding.filterTry.visibility = View.GONE
                binding.filterApply.visibility = View.VISIBLE
            }
            //ENABLE ERASE for all
            binding.filteredView.setEraseEnabled(true)
            binding.filteredView.setEraseEnabled(false)
        }

    }

    private val previewAdapterClickListener = PreviewAdapterClickListener(this)
    private val filterAdapterClickListener = FilterAdapterClickListener(this)

    /**
     * Maps seek bar progress to the effect by mode. Filters and textures take progress/100 as
     * intensity, so 50 gives 0.5. An adjuster receives the raw progress, and only when it can
     * adjust. Every mode except NONE then requests a render.
     */
    private val intensityChangeListener = object : SimpleSeekBarChangeListener() {

        override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
            when (mode) {
                EditModes.FILTER -> {
                    if (currentAppliedFilter != null) {
                        run {
                            currentAppliedFilter!!.setIntensity(i * 0.01f)
                        }
                    }
                    binding.filteredView.requestRender()
                }
                EditModes.ADJUST -> {
                    if (filterAdjuster != null && filterAdjuster!!.canAdjust()) {
                        filterAdjuster!!.adjust(i)
                    }
                    binding.filteredView.requestRender()
                }
                EditModes.TEXTURE -> {
                    if (currentAppliedTexture != null) {
                        currentAppliedTexture!!.setIntensity(i * 0.01f)
                    }
                    binding.filteredView.requestRender()
                }
                else -> {
                }
            }
        }
    }

    /**
     * The eraser sliders map progress/100 to hardness and size, so the reset value 50 gives 0.5.
     */
    private val eraserChangeListener = object : SimpleSeekBarChangeListener() {
        override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
            when (seekBar.id) {
                R.id.eraser_hardness -> binding.filteredView.setEraserHardness(i * 0.01f)
                R.id.eraser_size -> binding.filteredView.setEraserSize(i * 0.01f)
            }
        }
    }

    /**
     * Hue is set straight from the progress value, without scaling.
     */
    private val colorizeProgress = object : SimpleSeekBarChangeListener() {
        override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
            if (currentAppliedTexture != null) {
                currentAppliedTexture!!.setHue(i)
                binding.filteredView.requestRender()
            }
        }
    }

    /**
     * Sends edited curve points to the channel selected by the rgb tab. If the adjuster is missing
     * or is not a CurvesAdjuster, the as? cast gives null and the points are dropped; only the
     * render request goes through.
     */
    private val valueListener = object : CurvesView.ValueListener {
        override fun onValuesChanged(fs: Array<PointF>, mode: CurvesView.CurrentMode?) {
            var curvesAdjuster: FilterAdjuster.CurvesAdjuster? = null
            if (filterAdjuster != null) {
                curvesAdjuster = filterAdjuster!!.getAdjuster() as? FilterAdjuster.CurvesAdjuster
            }
            if (mode != null) {
                when (mode) {
                    CurvesView.CurrentMode.RGB -> curvesAdjuster?.setRgbCompositeControlPoints(fs)
                    CurvesView.CurrentMode.RED -> curvesAdjuster?.setRedControlPoints(fs)
                    CurvesView.CurrentMode.GREEN -> curvesAdjuster?.setGreenControlPoints(fs)
                    CurvesView.CurrentMode.BLUE -> curvesAdjuster?.setBlueControlPoints(fs)
                }
            }
            binding.filteredView.requestRender()
        }
    }

    /**
     * Request codes that tell the three onActivityResult cases apart.
     */
    private val REQUEST_CODE_OPEN_STORE = 321
    private val REQUEST_CODE_SUBSCRIBE = 322
    private val REQUEST_CODE_CUSTOM_TEXTURE = 28

    /**
     * Loads the picked image with a size of 1024 and applies it as a texture. The custom texture
     * item is expected at position 3 of the trends list, and the cast fails if another item is
     * there. The filter of its current texturesMode gets the bitmap, the current intensity, no
     * inversion and normal orientation. On a load error, processing is cancelled and the item is
     * reset.
     */
    private fun onCustomTextureReceived(path: String?) {
        Utils.getImage(this@EditActivity, path, 1024)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Bitmap> {
                    override fun accept(photo: Bitmap) {
                        // mode is set before startProcessing so that the seek bar starts at 50 for
                        // the texture.
                        mode = EditModes.TEXTURE
                        startProcessing()

                        binding.texturesControls?.root?.visibility = View.VISIBLE

                        val customTextureModel = trendsAdapter.getItem(3) as CustomTextureModel
                        customTextureModel.path = path
                        customTextureModel.setSelected(true)
                        customTextureModel.name = "IMAGE"
                        texture = customTextureModel
                        trendsAdapter.notifyDataSetChanged()
                        currentAppliedTexture = customTextureModel.texturesMode.filter
                        if (currentAppliedTexture != null) {
                            currentAppliedTexture!!.setBitmap(photo)
                        }

                        if (currentAppliedTexture != null) {
                            currentAppliedTexture!!.setIntensity(binding.seekBar.progress * 0.01f)
                        }
                        if (currentAppliedTexture != null) {
                            currentAppliedTexture!!.isInverted = false
                        }
                        if (currentAppliedTexture != null) {
                            currentAppliedTexture!!.configureTexture(Rotation.NORMAL, false, false)
                        }
                        binding.filteredView.setFilter(currentAppliedTexture)
                        binding.filteredView.requestRender()

                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        cancelProcessing()
                        val customTextureModel = trendsAdapter.getItem(3) as CustomTextureModel
                        customTextureModel.reset()
                        trendsAdapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * A custom texture with no path asks AlbumActivity for an image. Once it has a path, each tap
     * moves texturesMode to its next value and carries the current bitmap over to the new mode's
     * filter, resetting hue to 360.
     */
    private fun getCustomTexture(customTexture: CustomTextureModel) {
        if (customTexture.path == null) {
            startActivityForResult(
                    Intent(this, AlbumActivity::class.java).putExtra("extra.max.size", 1024),
                    REQUEST_CODE_CUSTOM_TEXTURE
            )
        } else {
            binding.texturesControls?.textureColorizeProgress?.progress = 360
            val textureMode = customTexture.texturesMode.next
            customTexture.texturesMode = textureMode
            val nextFilter = customTexture.texturesMode.filter
            nextFilter.setBitmap(currentAppliedTexture?.bitmap)
            currentAppliedTexture = nextFilter
            binding.filteredView.setFilter(currentAppliedTexture)
            trendsAdapter.notifyDataSetChanged()
            clickCount++
            tryToShowFullScreenAd()
        }
    }

    /**
     * Back while processing only cancels processing. Otherwise the file at currentPath is deleted,
     * with errors ignored, and MainAlbumActivity is brought forward with CLEAR_TOP and the
     * processing-cancel action.
     */
    override fun onBackPressed() {
        if (binding.processingButtons.visibility == View.VISIBLE) {
            cancelProcessing()
        } else {
            try {
                File(currentPath).delete()
            } catch (ignored: Exception) {
            }

            startActivity(
                    Intent(this, MainAlbumActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .setAction("action.processing.cancel")
            )
        }
    }

    /**
     * Turns the eraser off, clears its mask and hides its settings. It runs when the selected
     * effect changes, so a mask drawn for one effect is not carried into the next.
     */
    fun resetEraser() {
        binding.filteredView.setEraseEnabled(false)
        binding.filteredView.clearEraseMask()
        binding.texturesControls?.eraserSettings?.visibility = View.GONE
        binding.texturesControls?.textureErase?.setColorFilter(Color.WHITE)
        binding.texturesControls?.eraserSettingsHost?.visibility = View.GONE
    }
}
