/*
 * Runs a photo editing screen: a GPU preview of the current photo plus one horizontal list whose
 * adapter changes with the edit mode, covering filters, adjustments, textures and a custom
 * texture. onViewCreated loads the bitmap off the main thread, shows it, then asks for a service
 * that fills the filter and texture pack lists. Choosing a pack or adjustment moves `mode` into an
 * _IN state through startProcessing, where the seek bar, curves view or texture controls tune the
 * live GPU filter. applyFilter renders the result and commits it to `photo`, the data model's
 * bitmap holder and the history stack, while cancelProcessing returns to the committed photo.
 * revertChanges pops history to step back, and `photo` is recycled whenever it is replaced.
 */
package com.welrovik.filterloop.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jni.bitmap_operations.JniBitmapHolder;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.adapters.AdjustAdapter;
import com.welrovik.filterloop.adapters.FilterAdapter;
import com.welrovik.filterloop.adapters.PreviewFiltersAdapter;
import com.welrovik.filterloop.adapters.PreviewTexturesAdapter;
import com.welrovik.filterloop.adapters.TexturesAdapter;
import com.welrovik.filterloop.app.FilterloopApp;
import com.welrovik.filterloop.models.AdjustModel;
import com.welrovik.filterloop.models.TextureModel;
import com.welrovik.filterloop.models.TexturePackModel;
import com.welrovik.filterloop.service.ServiceHelper;
import com.welrovik.filterloop.view.ColoredSeekBar;
import com.welrovik.filterloop.view.curves.CurvesView;
import com.welrovik.ultralabtools.adapters.BaseAbstractAdapter;
import com.welrovik.ultralabtools.fragments.BaseAbstractFragment;
import com.welrovik.ultralabtools.models.AbstractPackModel;
import com.welrovik.ultralabtools.models.DataModel;
import com.welrovik.ultralabtools.models.FilterModel;
import com.welrovik.ultralabtools.models.FiltersPackModel;
import com.welrovik.ultralabtools.models.HistoryData;
import com.welrovik.ultralabtools.models.HistoryManager;
import com.welrovik.ultralabtools.services.BaseAbstractService;
import com.welrovik.ultralabtools.tasks.events.EventHandler;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import me.grantland.widget.AutofitTextView;

/**
 * Acts as its own click, touch and seek-bar listener and as the requester that receives the
 * service; the shared state is `mode`, `photo` and the current GPU filters, and every handler
 * switches on `mode`.
 */
public class EditFragment extends BaseAbstractFragment<TransactionHandler> implements BaseAbstractService.Requester<ServiceHelper>,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    // data objects
    private DataModel data;
    /**
     * Last committed bitmap. Filtered previews are built over it, and each path that replaces it
     * (apply, revert, destroy) recycles the old instance after the views have been repointed.
     */
    private Bitmap photo;

    // context
    Context context;

    // filters adapter
    FilterAdapter filterAdapter;
    /**
     * Each adapter backs the single RecyclerView for one mode: pack previews at the top level, the
     * items of a chosen pack inside an _IN mode. setAdapter picks one of them from `mode`.
     */
    private PreviewFiltersAdapter previewFiltersAdapter;
    /**
     * Built with the extra true flag; its item 0 is the custom texture slot that
     * onCustomTextureReceived fills and resetCustom clears.
     */
    private TexturesAdapter customTexturesAdapter;
    private AdjustAdapter adjustAdapter;
    private TexturesAdapter texturesAdapter;
    private PreviewTexturesAdapter previewTexturesAdapter;

    // view's
    private AutofitTextView filtersMode, adjustMode, textureMode, curvesRGB, galleryMode,
            curvesBLUE, curvesRED, curvesGREEN, revertCount;
    /**
     * processingButtons is visible only between startProcessing and cancelProcessing, and
     * onBackPressed reads that visibility to decide whether an edit is open.
     */
    private View cancelFilter, applyFilter, processingButtons, modeButtonsParent, curvesHost, revert;
    /**
     * Shown when a texture or custom texture edit starts and hidden again by cancelProcessing.
     */
    private LinearLayout texturesControlsHost;
    private AppCompatImageView textureRevert, textureForward, textureRotate, textureFlipVertical, textureColorize,
            textureFlipHorizontal, textureInvert;
    /**
     * originalHost overlays the unfiltered photo while the preview is pressed, so the user can
     * compare it with the edit.
     */
    private View navigationView, originalHost;
    /**
     * Upsell banner; showBanner and hideBanner fade it, and onBackPressed closes it before doing
     * anything else.
     */
    private View bannerClose, bannerGet, banner;
    private ImageView back, share, originalImage;
    private RecyclerView list;
    GPUImageView filteredView;
    SeekBar seekBar;
    /**
     * Tone curve editor, shown only while a curves adjustment is selected; its points reach the
     * filter through valueListener.
     */
    private CurvesView curvesView;
    private FrameLayout textureColorizeProgressHost;
    /**
     * Hue slider for the current texture. Its raw progress is passed to setHue, and it is reset to
     * 360 when a texture edit is cancelled or a different texture is picked.
     */
    private ColoredSeekBar textureColorizeProgress;

    // control objects
    private List<FiltersPackModel> allFiltersPacks;
    private List<TexturePackModel> allTexturesPacks;
    /**
     * Process-wide history singleton. Its count drives the revert badge, and a count of -1 is the
     * case in which onViewCreated stores the first snapshot.
     */
    private HistoryManager historyManager;

    // models
    FiltersPackModel filtersPackModel;
    /**
     * Filter selected in FILTERS_IN. The preview pack listener sets it before the filter list can
     * be clicked, and filterAdapterClickListener relies on that.
     */
    FilterModel filter;
    /**
     * Wraps the GPU filter for the selected adjustment and maps raw seek-bar progress onto it;
     * valueListener also reaches its curves adjuster through it.
     */
    private AdjustModel.FilterAdjuster filterAdjuster;
    /**
     * Selected adjustment item, kept so the previous selection can be cleared when another is
     * picked or the edit is cancelled.
     */
    private AdjustModel adjustModel;
    /**
     * Selected texture item; texturesOnItemClickListener compares a click against it to tell a
     * repeat click from a new choice.
     */
    private TextureModel textureModel;

    // tools objects
    private GPUImageTwoInputFilter currentAppliedTexture;
    /**
     * Live filter in FILTERS_IN. It is replaced asynchronously by getFilterRx, so a seek-bar move
     * before that callback fires finds the previous filter or null.
     */
    GPUImageFilter currentAppliedFilter;

    // current edit mode
    EditModes mode = EditModes.FILTERS;

    /**
     * Builds the views, then loads the photo from the data model's bitmap holder on an io thread.
     * The photo is shown only once loading completes, and only after that is the service
     * requested, so the pack lists fill in over an image that is already visible. A missing holder
     * or a failed load leaves the screen through onBackPressed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            this.context = view.getContext();
            // initialize must run before the load because it sets `data` and `historyManager`,
            // which the block below reads.
            initialize();

            if (data != null && data.getBitmapHolder() != null) {

                Flowable.create((FlowableOnSubscribe<Bitmap>) subscriber -> {
                    try {
                        Bitmap bitmap = data.getBitmapHolder().getBitmap();
                        // A null bitmap from the holder is treated like any other failure, which
                        // navigates back.
                        if (bitmap == null) {
                            subscriber.onError(new RuntimeException("Something went wrong"));
                        } else {

                            // The history gets its first snapshot only when its count is -1, so
                            // returning to this screen with existing history does not add a
                            // duplicate base entry.
                            if (historyManager.getHistoryCount() == -1) {
                                historyManager.addToHistory(new HistoryData(new JniBitmapHolder(bitmap)));
                            }
                            // onNext only stores the bitmap; showing it happens in onComplete,
                            // which runs on the main thread after the 500 ms subscription delay.
                            subscriber.onNext(bitmap);
                            subscriber.onComplete();
                        }
                    } catch (Throwable t) {
                        subscriber.onError(new RuntimeException("Something went wrong"));
                    }

                }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).delaySubscription(500, TimeUnit.MILLISECONDS)
                        .subscribe(bitmap -> EditFragment.this.photo = bitmap, throwable -> {
                            EditFragment.this.onBackPressed();
                        }, () -> {
                            // Shows the loaded photo with an identity filter and then requests the
                            // service, whose callbacks fill the pack adapters.
                            setBitmapAndClear(EditFragment.this.photo);
                            transactionHandler.requestService(EditFragment.this);
                        });

            } else {
                // No bitmap holder means there is nothing to edit, so the screen closes at once.
                onBackPressed();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_fragment;
    }

    /**
     * Binds views, creates the six adapters and wires every listener. It must run after `view`
     * exists and `context` is set, since adapters and footers use that context. It also shows the
     * revert button at once when history already holds entries.
     */
    private void initialize() {
        // initialize the data objects
        historyManager = HistoryManager.getInstance();

        // initialize data
        data = transactionHandler.getDataModel();

        // find the views
        list = (RecyclerView) view.findViewById(R.id.list);

        cancelFilter = view.findViewById(R.id.filter_cancel);
        applyFilter = view.findViewById(R.id.filter_apply);
        filteredView = (GPUImageView) view.findViewById(R.id.filtered_view);
        // CENTER_INSIDE scales the whole photo into the preview without cropping, so applying the
        // filter renders the full image.
        filteredView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

        // find processing buttons
        processingButtons = view.findViewById(R.id.processing_buttons);
        applyFilter = view.findViewById(R.id.filter_apply);
        cancelFilter = view.findViewById(R.id.filter_cancel);

        // seek bar
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);

        // initialize adapters
        previewFiltersAdapter = new PreviewFiltersAdapter(R.layout.filter_item, view.getContext());
        filterAdapter = new FilterAdapter(R.layout.filter_item, view.getContext());
        adjustAdapter = new AdjustAdapter(R.layout.adjust_item, context);
        previewTexturesAdapter = new PreviewTexturesAdapter(R.layout.filter_item, context);
        texturesAdapter = new TexturesAdapter(R.layout.filter_item, context);
        // The third argument true marks this adapter as the custom-texture list, the one whose
        // resetCustom and item 0 are used later.
        customTexturesAdapter = new TexturesAdapter(R.layout.filter_item, context, true);

        // mode buttons
        modeButtonsParent = view.findViewById(R.id.mode_buttons_parent);
        filtersMode = (AutofitTextView) view.findViewById(R.id.filters_button);
        adjustMode = (AutofitTextView) view.findViewById(R.id.adjust_button);
        textureMode = (AutofitTextView) view.findViewById(R.id.textures_button);
        galleryMode = (AutofitTextView) view.findViewById(R.id.gallery_button);

        // other controls
        navigationView = view.findViewById(R.id.navigation_view);
        back = (ImageView) view.findViewById(R.id.navigation_back);
        share = (ImageView) view.findViewById(R.id.navigation_close);

        // curves stuff
        curvesHost = view.findViewById(R.id.curves_host);
        // Curve views are looked up inside curvesHost, so they resolve only when the layout nests
        // them there.
        curvesView = (CurvesView) curvesHost.findViewById(R.id.curves_view);
        curvesBLUE = (AutofitTextView) curvesHost.findViewById(R.id.curves_blue);
        curvesRED = (AutofitTextView) curvesHost.findViewById(R.id.curves_red);
        curvesGREEN = (AutofitTextView) curvesHost.findViewById(R.id.curves_green);
        curvesRGB = (AutofitTextView) curvesHost.findViewById(R.id.curves_rgb);

        // textures controls
        texturesControlsHost = (LinearLayout) view.findViewById(R.id.textures_controls_host);
        textureRevert = (AppCompatImageView) texturesControlsHost.findViewById(R.id.texture_revert);
        textureForward = (AppCompatImageView) texturesControlsHost.findViewById(R.id.texture_forward);
        textureRotate = (AppCompatImageView) texturesControlsHost.findViewById(R.id.texture_rotate);
        textureFlipVertical = (AppCompatImageView) texturesControlsHost.findViewById(R.id.texture_flip_vertical);
        textureFlipHorizontal = (AppCompatImageView) texturesControlsHost.findViewById(R.id.texture_flip_horizontal);
        textureInvert = (AppCompatImageView) texturesControlsHost.findViewById(R.id.texture_invert);
        textureColorize = (AppCompatImageView) texturesControlsHost.findViewById(R.id.texture_colorize);
        // The white tint marks the colorize button as off; the texture_colorize click clears the
        // tint when the hue slider is open and restores white when it closes.
        textureColorize.setColorFilter(Color.WHITE);

        textureColorizeProgressHost = (FrameLayout) texturesControlsHost.findViewById(R.id.texture_colorize_progress_host);
        textureColorizeProgress = (ColoredSeekBar) texturesControlsHost.findViewById(R.id.texture_colorize_progress);


        // compare image's
        originalHost = view.findViewById(R.id.original_host);
        originalImage = (ImageView) view.findViewById(R.id.original_image);

        // revert
        revert = view.findViewById(R.id.revert);
        revertCount = (AutofitTextView) view.findViewById(R.id.revert_count);

        // ********* BANNER views **********
        banner = view.findViewById(R.id.banner);
        bannerGet = view.findViewById(R.id.banner_get);
        bannerClose = view.findViewById(R.id.banner_close);

        // set click listeners
        // BANNER
        banner.setOnClickListener(this);
        // All banner, texture, curves and mode buttons route into onClick, which dispatches on the
        // view id.
        bannerGet.setOnClickListener(this);
        bannerClose.setOnClickListener(this);

        // revert
        revert.setOnClickListener(this);

        // for editing
        originalHost.setOnClickListener(this);

        // textures controls listener's
        textureColorizeProgress.setOnSeekBarChangeListener(colorizeProgress);
        textureRevert.setOnClickListener(this);
        textureForward.setOnClickListener(this);
        textureRotate.setOnClickListener(this);
        textureFlipVertical.setOnClickListener(this);
        textureFlipHorizontal.setOnClickListener(this);
        textureInvert.setOnClickListener(this);
        textureColorize.setOnClickListener(this);
        textureColorizeProgressHost.setOnClickListener(this);

        // curves listeners
        curvesView.setValueListener(valueListener);
        curvesBLUE.setOnClickListener(this);
        curvesRED.setOnClickListener(this);
        curvesGREEN.setOnClickListener(this);
        curvesRGB.setOnClickListener(this);
        applyFilter.setOnClickListener(this);
        cancelFilter.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        // touch shows the original image for comparison
        view.findViewById(R.id.filters_view_parent).setOnTouchListener(this);
        // The parent and the GPU view share one touch handler, so pressing anywhere on the preview
        // area shows the original.
        filteredView.setOnTouchListener(this);

        // set the on-click listener's
        filtersMode.setOnClickListener(this);
        adjustMode.setOnClickListener(this);
        textureMode.setOnClickListener(this);
        galleryMode.setOnClickListener(this);
        share.setOnClickListener(this);
        back.setOnClickListener(this);

        // set the adapters' item click listeners
        filterAdapter.setOnItemClickListener(filterAdapterClickListener);
        // Each list item click is handled by the field listener that matches its adapter's model
        // type.
        adjustAdapter.setOnItemClickListener(adjustModeOnItemClickListener);
        previewTexturesAdapter.setOnItemClickListener(previewTexturesOnItemClickListener);
        previewFiltersAdapter.setOnItemClickListener(previewAdapterClickListener);
        texturesAdapter.setOnItemClickListener(texturesOnItemClickListener);
        customTexturesAdapter.setOnItemClickListener(customModelOnItemClickListener);

        // set the footers
        View footer = getFooter(context);

        // Only the adjust adapter gets a footer here; the preview adapters get theirs in
        // requestService once their data arrives.
        adjustAdapter.setFooter(footer);

        // The revert badge shows the history count, and the button stays hidden while that count
        // is zero or below.
        if (historyManager.getHistoryCount() > 0) {
            revertCount.setText(String.valueOf(historyManager.getHistoryCount()));
            revert.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Inflates a fresh "more" footer that opens the store flow. A new instance is made on every
     * call because one View can have only one parent, so adapters cannot share a footer.
     */
    @NonNull
    private View getFooter(Context context) {
        View footer = LayoutInflater.from(context).inflate(R.layout.footer_more, null);
        footer.setOnClickListener(v -> {
            openStore();
        });
        return footer;
    }

    /**
     * Press-and-hold comparison: ACTION_DOWN shows the original overlay and ACTION_UP hides it.
     * Returning true on DOWN is what lets the view receive the later MOVE and UP events; any other
     * action, such as a cancel, falls through, hides the overlay and reports the event as
     * unhandled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.filters_view_parent:
            case R.id.filtered_view:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        originalHost.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                        originalHost.setVisibility(View.GONE);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        return true;
                }
                break;
        }

        originalHost.setVisibility(View.GONE);
        return false;
    }


    /**
     * Dispatches every button click by view id. The list's layout params are read first because
     * the mode buttons resize the list: full width for filters, textures and adjust, wrap content
     * for the gallery mode.
     */
    @Override
    public void onClick(View v) {
        // get the list layout params
        ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
        switch (v.getId()) {
            case R.id.banner_close:
                hideBanner();
                break;

            // Hides the banner, then tries three ways to open the listing: a market URI carrying
            // referrer parameters, an alternate app-store URI, and finally a web URL. Each
            // startActivity is wrapped so that an ActivityNotFoundException moves on to the next
            // try, and the last failure is ignored.
            case R.id.banner_get:
                hideBanner();

                String marketId = "com.welrovik.filterlooppro";
                String http = marketId + "&referrer=utm_source%3Dpass%2520from%2520free%2520app";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + http)));
                } catch (Throwable t) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + marketId)));
                    } catch (Throwable te) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + http)));
                        } catch (Throwable tee) {

                        }
                    }
                }
                break;

            // Each channel button first recolors the labels, then switches the curves view to edit
            // that channel's control points.
            case R.id.curves_rgb:
                setCurvesModeTextColor(CurvesView.CurrentMode.RGB);
                curvesView.setCurrentMode(CurvesView.CurrentMode.RGB);
                break;

            case R.id.curves_red:
                setCurvesModeTextColor(CurvesView.CurrentMode.RED);
                curvesView.setCurrentMode(CurvesView.CurrentMode.RED);
                break;

            case R.id.curves_green:
                setCurvesModeTextColor(CurvesView.CurrentMode.GREEN);
                curvesView.setCurrentMode(CurvesView.CurrentMode.GREEN);
                break;

            case R.id.curves_blue:
                setCurvesModeTextColor(CurvesView.CurrentMode.BLUE);
                curvesView.setCurrentMode(CurvesView.CurrentMode.BLUE);
                break;

            case R.id.navigation_back:
                onBackPressed();
                break;

            case R.id.revert:
                revertChanges();
                break;

            // Sharing opens only after a photo has loaded.
            case R.id.navigation_close:
                if (photo != null) {
                    transactionHandler.changeFragment(null, new ShareFragment());
                }
                break;

            // The four mode buttons share a pattern: set the base mode, highlight their own label,
            // attach the pack adapter only if it is not already attached (avoiding a rebind), and
            // reset the list width.
            case R.id.filters_button:
                this.mode = EditModes.FILTERS;
                if (list.getAdapter() != previewFiltersAdapter) {
                    list.setAdapter(previewFiltersAdapter);
                }
                filtersMode.setTextColor(getResources().getColor(R.color.active_text_inverse));
                adjustMode.setTextColor(getResources().getColor(R.color.inactive_text_inverse));
                textureMode.setTextColor(getResources().getColor(R.color.inactive_text_inverse));
                galleryMode.setTextColor(getResources().getColor(R.color.inactive_text_inverse));
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    list.requestLayout();
                }
                break;

            case R.id.textures_button:
                this.mode = EditModes.TEXTURES;
                adjustMode.setTextColor(getResources().getColor(R.color.inactive_text_inverse));
                filtersMode.setTextColor(getResources().getColor(R.color.inactive_text_inverse));
                textureMode.setTextColor(getResources().getColor(R.color.active_text_inverse));
                galleryMode.setTextColor(getResources().getColor(R.color.inactive_text_inverse));

                if (list.getAdapter() != previewTexturesAdapter) {
                    list.setAdapter(previewTexturesAdapter);
                }

                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    list.requestLayout();
                }
                break;

            case R.id.adjust_button:
                this.mode = EditModes.ADJUST;

                adjustMode.setTextColor(getResources().getColor(R.color.active_text_inverse));
                filtersMode.setTextColor(getResources().getColor(R.color.inactive_text_inverse));
                textureMode.setTextColor(getResources().getColor(R.color.inactive_text_inverse));
                galleryMode.setTextColor(getResources().getColor(R.color.inactive_text_inverse));

                if (list.getAdapter() != adjustAdapter) {
                    list.setAdapter(adjustAdapter);
                }
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    list.requestLayout();
                }
                break;

            // Gallery mode uses WRAP_CONTENT width, which matches the custom texture list that
            // cancelProcessing also restores with wrapped width.
            case R.id.gallery_button:
                this.mode = EditModes.CUSTOM_TEXTURE;
                adjustMode.setTextColor(getResources().getColor(R.color.inactive_text_inverse));
                filtersMode.setTextColor(getResources().getColor(R.color.inactive_text_inverse));
                textureMode.setTextColor(getResources().getColor(R.color.inactive_text_inverse));
                galleryMode.setTextColor(getResources().getColor(R.color.active_text_inverse));
                if (list.getAdapter() != customTexturesAdapter) {
                    list.setAdapter(customTexturesAdapter);
                }
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    list.requestLayout();
                }
                break;

            case R.id.filter_cancel:
                cancelProcessing();
                break;

            case R.id.filter_apply:
                applyFilter();
                break;

            // Rotation advances to the next step of the texture's rotation enum while both flip
            // flags are kept; requestRender redraws the preview with the change.
            case R.id.texture_rotate:
                currentAppliedTexture.setRotation(currentAppliedTexture.getRotation().getNext(),
                        currentAppliedTexture.isFlipHorizontal(), currentAppliedTexture.isFlipVertical());
                filteredView.requestRender();
                break;

            // Each flip toggles one axis and passes the current rotation and the other flip flag
            // through unchanged.
            case R.id.texture_flip_vertical:
                currentAppliedTexture.setRotation(currentAppliedTexture.getRotation(),
                        currentAppliedTexture.isFlipHorizontal(), !currentAppliedTexture.isFlipVertical());
                filteredView.requestRender();
                break;

            case R.id.texture_flip_horizontal:
                currentAppliedTexture.setRotation(currentAppliedTexture.getRotation(),
                        !currentAppliedTexture.isFlipHorizontal(), currentAppliedTexture.isFlipVertical());
                filteredView.requestRender();
                break;

            // Inverting renders a new bitmap on an io thread with a separate GPUImage and an
            // invert filter, then swaps it into the texture filter on the main thread.
            case R.id.texture_invert:
                if (currentAppliedTexture != null) {
                    Flowable.create((FlowableOnSubscribe<Bitmap>) subscriber -> {
                        try {
                            // A separate GPUImage is used so the preview view's image and filter
                            // are left untouched while the inverted texture renders.
                            GPUImage gpuImage = new GPUImage(context);
                            gpuImage.setImage(currentAppliedTexture.getBitmap());
                            gpuImage.setFilter(new GPUImageColorInvertFilter());
                            subscriber.onNext(gpuImage.getBitmapWithFilterApplied());
                        } catch (Throwable t) {
                            subscriber.onError(t);
                        }
                    }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(bitmap -> {
                                if (bitmap != null) {
                                    // The old texture bitmap is recycled only after the new one is
                                    // in hand, and the filter is then set again so the view takes
                                    // the new input.
                                    if (currentAppliedTexture.getBitmap() != null) {
                                        currentAppliedTexture.getBitmap().recycle();
                                    }
                                    currentAppliedTexture.setBitmap(bitmap);
                                    filteredView.setFilter(currentAppliedTexture);
                                    filteredView.requestRender();
                                }
                            }, throwable -> {
                                transactionHandler.showMessage("Error invert texture");
                            });
                }
                break;

            // Toggles the hue slider. When it closes, the button goes back to a white tint; when
            // it opens, the tint is cleared and the hue icon is shown.
            case R.id.texture_colorize:

                if (textureColorizeProgressHost.getVisibility() == View.VISIBLE) {
                    textureColorize.setColorFilter(Color.WHITE);
                    textureColorizeProgressHost.setVisibility(View.GONE);
                } else {
                    textureColorizeProgressHost.setVisibility(View.VISIBLE);
                    textureColorize.setColorFilter(0x00000000);
                    textureColorize.setImageResource(R.drawable.ic_texture_hue);
                }

                break;
        }
    }


    /**
     * Steps back one history entry. On an io thread it pops the last entry, emits its bitmap and
     * stores it in the data model's holder. If reading the entry fails, the entry is pushed back
     * so the history is not lost. onComplete always fires, so the progress dialog closes on the
     * main thread through doOnComplete.
     */
    private void revertChanges() {
        showProgress(true);
        Flowable.create((FlowableOnSubscribe<Bitmap>) subscriber -> {
            // revert removes the entry before the try, which is why the catch has to re-add it.
            HistoryData historyData = historyManager.revert();
            try {
                Bitmap bitmap = historyData.getInput().getBitmap();
                subscriber.onNext(bitmap);
                data.getBitmapHolder().storeBitmap(bitmap);
            } catch (Throwable t) {
                historyManager.addToHistory(historyData);
            }
            subscriber.onComplete();

        }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> showProgress(false))
                .subscribe(bitmap -> {
                    if (bitmap != null) {
                        // The old photo is kept in `loc` and recycled only after setBitmapAndClear
                        // has pointed the views at the new bitmap.
                        Bitmap loc = photo;

                        photo = bitmap;

                        setBitmapAndClear(photo);

                        if (loc != null) {
                            loc.recycle();
                        }

                        // The count is read again after the pop. For example, 3 entries become 2,
                        // the badge shows "2", and the button hides once the count reaches 0.
                        int c = historyManager.getHistoryCount();

                        revertCount.setText(String.valueOf(c));

                        revert.setVisibility(c > 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Enters an edit: hides the list, navigation and mode buttons, shows apply and cancel, closes
     * the hue slider, then shows the seek bar and reattaches the list. Callers must set `mode` to
     * an _IN value first, because showSeekBar and setAdapter both switch on it.
     */
    final void startProcessing() {
        this.list.setVisibility(View.INVISIBLE);
        this.navigationView.setVisibility(View.INVISIBLE);
        modeButtonsParent.setVisibility(View.GONE);
        processingButtons.setVisibility(View.VISIBLE);
        // The hue slider always starts closed in a new edit, with the button's tint reset to the
        // off state.
        textureColorizeProgressHost.setVisibility(View.GONE);
        textureColorize.setColorFilter(Color.WHITE);
        // setProgress in showSeekBar fires onProgressChanged under the new mode, so whatever
        // filter is current at that moment receives the default intensity.
        showSeekBar();
        setAdapter();
    }

    /**
     * Attaches the adapter for the current mode and makes the list visible again. ADJUST_IN keeps
     * the adjust adapter but removes its footer, and CUSTOM_TEXTURE_IN keeps whatever adapter is
     * attached.
     */
    private void setAdapter() {
        switch (mode) {
            case FILTERS:
                list.setAdapter(previewFiltersAdapter);
                break;

            case FILTERS_IN:
                list.setAdapter(filterAdapter);
                break;

            case ADJUST:
                // A footer is added back only if missing, since an adjustment edit removes it and
                // returning to ADJUST would otherwise show none.
                if (!adjustAdapter.hasFooter()) {
                    adjustAdapter.setFooter(getFooter(context));
                }
                list.setAdapter(adjustAdapter);
                break;

            // Inside an adjustment the "more" footer is dropped, and notifyDataSetChanged redraws
            // the list without it.
            case ADJUST_IN:
                adjustAdapter.removeFooter();
                adjustAdapter.notifyDataSetChanged();
                break;

            case TEXTURES:
                list.setAdapter(previewTexturesAdapter);
                break;

            case TEXTURES_IN:
                list.setAdapter(texturesAdapter);
                break;

            case CUSTOM_TEXTURE:
                list.setAdapter(customTexturesAdapter);
                break;
        }
        // The list is shown in every mode, undoing the INVISIBLE that startProcessing and
        // cancelProcessing set.
        this.list.setVisibility(View.VISIBLE);
    }

    /**
     * Recolors the channel labels so the active channel shows in its own color and the others in
     * white; the RGB label text is reset to "RGB" in each case.
     */
    private void setCurvesModeTextColor(CurvesView.CurrentMode mode) {
        switch (mode) {
            case RGB:
                curvesRGB.setText("RGB");
                curvesBLUE.setTextColor(Color.WHITE);
                curvesBLUE.setTextColor(Color.WHITE);
                curvesGREEN.setTextColor(Color.WHITE);
                curvesRED.setTextColor(Color.WHITE);
                break;

            case RED:
                curvesRGB.setText("RGB");
                curvesBLUE.setTextColor(Color.WHITE);
                curvesGREEN.setTextColor(Color.WHITE);
                curvesRGB.setTextColor(Color.WHITE);
                curvesRED.setTextColor(Color.RED);
                break;

            case GREEN:
                curvesRGB.setText("RGB");
                curvesBLUE.setTextColor(Color.WHITE);
                curvesGREEN.setTextColor(Color.GREEN);
                curvesRGB.setTextColor(Color.WHITE);
                curvesRED.setTextColor(Color.WHITE);
                break;

            case BLUE:
                curvesRGB.setText("RGB");
                curvesBLUE.setTextColor(Color.BLUE);
                curvesGREEN.setTextColor(Color.WHITE);
                curvesRGB.setTextColor(Color.WHITE);
                curvesRED.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Sets the default progress for the edit being entered. FILTERS_IN starts at 100, which gives
     * intensity 1.0; the other _IN modes start at 50, which gives 0.5. Base modes keep the
     * previous value, and the bar is shown in every case.
     */
    private void showSeekBar() {
        switch (mode) {
            case FILTERS_IN:
                seekBar.setProgress(100);
                break;

            case ADJUST_IN:
                seekBar.setProgress(50);
                break;

            case TEXTURES_IN:
                seekBar.setProgress(50);
                break;

            case CUSTOM_TEXTURE_IN:
                seekBar.setProgress(50);
                break;
        }
        seekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the current edit without committing. It restores the base controls, clears the
     * selection for the edit's mode, shows the committed photo again and returns to the base mode.
     * The per-mode switch has to run before turnOffEditMode, because it reads the _IN value that
     * turnOffEditMode replaces.
     */
    private void cancelProcessing() {
        this.list.setVisibility(View.INVISIBLE);
        this.texturesControlsHost.setVisibility(View.GONE);
        // The transaction handler's cache is cleared on every cancel, including cancels that apply
        // calls after committing.
        transactionHandler.clearCache();
        modeButtonsParent.setVisibility(View.VISIBLE);
        navigationView.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.GONE);
        curvesHost.setVisibility(View.GONE);
        this.processingButtons.setVisibility(View.GONE);
        // Resetting the hue progress to 360 fires the colorize listener, which writes hue 360 to
        // the current texture filter if there is one.
        textureColorizeProgress.setProgress(360);

        ViewGroup.LayoutParams layoutParams = this.list.getLayoutParams();
        switch (mode) {
            case FILTERS_IN:
                if (filter != null) {
                    filter.setIsSelected(false);
                }

                if (layoutParams != null) {
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    this.list.requestLayout();
                }

                break;

            case ADJUST_IN:
                if (adjustModel != null) {
                    adjustModel.setIsSelected(false);
                }

                if (layoutParams != null) {
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    this.list.requestLayout();
                }
                adjustAdapter.setFooter(getFooter(context));

                break;

            case TEXTURES_IN:
                if (textureModel != null) {
                    textureModel.setIsSelected(false);
                }

                if (layoutParams != null) {
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    this.list.requestLayout();
                }
                break;

            // The custom slot is cleared and redrawn, and the list goes back to the wrapped width
            // used by the gallery mode.
            case CUSTOM_TEXTURE_IN:
                customTexturesAdapter.resetCustom();
                customTexturesAdapter.notifyDataSetChanged();

                if (layoutParams != null) {
                    layoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT;
                    this.list.requestLayout();
                }
                break;
        }

        // Restores the preview to the committed photo with an identity filter, dropping the live
        // edit.
        setBitmapAndClear(photo);

        turnOffEditMode();
        // Runs after turnOffEditMode, so the base mode's adapter is attached; for ADJUST this also
        // restores the footer.
        setAdapter();
    }

    /**
     * Maps each _IN mode back to its base mode and leaves base modes unchanged.
     */
    private void turnOffEditMode() {
        switch (mode) {
            case FILTERS_IN:
                this.mode = EditModes.FILTERS;
                break;

            case ADJUST_IN:
                this.mode = EditModes.ADJUST;
                break;

            case TEXTURES_IN:
                this.mode = EditModes.TEXTURES;
                break;

            case CUSTOM_TEXTURE_IN:
                this.mode = EditModes.CUSTOM_TEXTURE;
                break;

        }
    }

    /**
     * Renders the preview's current filter into a new bitmap and writes it as a JPEG at quality
     * 100 to "operative_photo.jpg" in the app's photo cache directory. The rendered bitmap is
     * returned even if the write fails. If rendering fails, it returns null, and the compress call
     * then throws inside the write try, which catches it.
     */
    @Nullable
    private Bitmap getBitmap(GPUImage gpuImage) {

        Bitmap newBitmap = null;
        try {
            newBitmap = gpuImage.getBitmapWithFilterApplied();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        OutputStream fOut = null;
        try {
            File photoCacheDirectory = new File(FilterloopApp.getPhotoCacheDirectory().getAbsolutePath());
            fOut = new FileOutputStream(new File(photoCacheDirectory.getAbsolutePath(), "operative_photo.jpg"));
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The finally block closes the stream when compress or flush throws before the close
            // inside the try.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return newBitmap;
    }

    /**
     * Commits the live edit. Rendering and the cache write run on an io thread, and the result
     * becomes the new `photo`, is stored in the data holder and is pushed onto the history. The
     * edit UI is then closed through cancelProcessing.
     */
    private void applyFilter() {

        showProgress(true);

        // fromCallable under RxJava 2 turns a null return into an error, so a failed render goes
        // to the error handler rather than the null branch.
        Flowable.fromCallable(() -> getBitmap(EditFragment.this.filteredView.getGPUImage()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
            // if bitmap is not exist
            if (bitmap == null) {
                // clear the states
                originalImage.setImageBitmap(photo);
                filteredView.setImage(photo);
            } else {
                // setBitmapAndClear still sees the old `photo` here, so the original view briefly
                // holds it; cancelProcessing below calls setBitmapAndClear again with the new
                // photo and repoints that view.
                setBitmapAndClear(bitmap);
                // clear the junk
                photo.recycle();
                // The old photo is recycled just above and the field then points at the rendered
                // bitmap, so each committed image is kept exactly once in `photo`.
                photo = null;
                photo = bitmap;
                // The data holder gets the committed bitmap, which revertChanges and other screens
                // read later.
                data.getBitmapHolder().storeBitmap(photo);
                callGarbageCollector().subscribe();
                // cancelProcessing runs after the commit to leave the _IN mode and restore the
                // base UI; by then `photo` already holds the result, so its setBitmapAndClear
                // shows the new image.
                cancelProcessing();
                showProgress(false);
                try {
                    // A history write failure is swallowed, so the edit stays applied but cannot
                    // be reverted, and the badge is not updated.
                    historyManager.addToHistory(new HistoryData(new JniBitmapHolder(bitmap)));
                    revertCount.setText(String.valueOf(historyManager.getHistoryCount()));
                    revert.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // nothing
                }
            }
        }, throwable -> {
            // clear the states
            originalImage.setImageBitmap(photo);
            // On failure the views are reset to the committed photo and the progress dialog
            // closes, but the edit UI stays open.
            filteredView.setImage(photo);
            showProgress(false);
        });
    }


    /**
     * Resets the preview to an identity GPUImageFilter showing `bitmap`, while the comparison view
     * always shows the `photo` field rather than the argument. It also starts a garbage collection
     * pass. The boolean result is always true.
     */
    private boolean setBitmapAndClear(Bitmap bitmap) {
        filteredView.setFilter(new GPUImageFilter());
        originalImage.setImageBitmap(photo);
        filteredView.setImage(bitmap);
        callGarbageCollector().subscribe();
        return true;
    }

    /**
     * Fills the filter pack previews and the texture pack previews from the service. The filter
     * adapter is also attached because FILTERS is the starting mode, while the texture adapter
     * waits for the textures button.
     */
    @Override
    public void requestService(ServiceHelper service) {
        service.getAllFilters().subscribe(
                (filtersPackModels -> {
                    // Each result gets its own footer, because one footer view cannot be added to
                    // two lists.
                    View footer = getFooter(context);
                    allFiltersPacks = filtersPackModels;
                    previewFiltersAdapter.clear();
                    previewFiltersAdapter.addAll(allFiltersPacks);
                    previewFiltersAdapter.setFooter(footer);
                    list.setAdapter(previewFiltersAdapter);
                })
        );

        service.getAllTextures().subscribe(
                (result -> {
                    View footer = getFooter(context);
                    allTexturesPacks = result;
                    previewTexturesAdapter.clear();
                    previewTexturesAdapter.addAll(allTexturesPacks);
                    previewTexturesAdapter.setFooter(footer);
                })
        );
    }

    /**
     * Opens the in-app store screen focused on one product id, passed under the
     * "bundle.force.product.id" argument key. Without a connection it shows a message and stays on
     * this screen.
     */
    final void openStoreForce(String id) {
        if (transactionHandler.hasInternetConnection()) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle.force.product.id", id);
            StoreInFragment f = new StoreInFragment();
            f.setArguments(bundle);
            transactionHandler.changeFragment(null, f);
            EventHandler.event(EventHandler.Events.EVENT_STORE_OPEN, context, "4");
        } else if (!transactionHandler.hasInternetConnection()) {
            transactionHandler.showMessage(getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Entry point for footer clicks. The comparison of two equal literals is true, so the banner
     * is shown and the store branches after it do not run.
     */
    protected void openStore() {
        if ("free".equalsIgnoreCase("free")) {
            showBanner();
        } else if (transactionHandler.hasInternetConnection()) {
            transactionHandler.changeFragment(null, new StoreFragment());
            EventHandler.event(EventHandler.Events.EVENT_STORE_OPEN, context, "4");
        } else if (!transactionHandler.hasInternetConnection()) {
            transactionHandler.showMessage(getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Fades the banner in over 300 ms. Visibility is set in onAnimationStart so the view is
     * VISIBLE while its alpha animates upward.
     */
    final void showBanner() {
        Animator animator = AnimatorInflater.loadAnimator(context, android.R.animator.fade_in);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                banner.setVisibility(View.VISIBLE);
            }
        });
        animator.setTarget(banner);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Fades the banner out over 300 ms and sets it GONE only in onAnimationEnd, so the fade stays
     * visible until it finishes.
     */
    private void hideBanner() {
        Animator animator = AnimatorInflater.loadAnimator(context, android.R.animator.fade_out);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                banner.setVisibility(View.GONE);
            }
        });
        animator.setTarget(banner);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Scrolls the list so the tapped item's center lines up with the list's center. With width
     * 1000 the middle is 500. An item spanning 700 to 900 has its center at 800, so the list
     * scrolls 300 right. An item spanning 100 to 300 has its center at 200, so it scrolls 300
     * left. Any exception, such as a detached view, is ignored.
     */
    final void smoothScroll(View v) {
        try {
            Rect bounds = new Rect();

            v.getGlobalVisibleRect(bounds);

            float mid = list.getMeasuredWidth() * .5f;

            // Both branches compute the same item center (left plus half the width equals right
            // minus half the width) and only differ in the sign of the scroll.
            if (bounds.left > mid) {
                // scroll right
                int x = (int) (bounds.left + bounds.width() * .5f - mid);
                list.smoothScrollBy(x, 0);
            } else {
                // scroll left
                int x = (int) (mid - (bounds.right - bounds.width() * .5f));
                list.smoothScrollBy(-x, 0);
            }
        } catch (Throwable t) {

        }
    }


    /**
     * Handles a tap on a texture pack. Packs in the PRE_INSTALLED state open the store for their
     * product, or show the banner when the price is LOCKED. Any other pack starts a texture edit
     * on its first texture.
     */
    private BaseAbstractAdapter.OnItemClickListener<TexturePackModel> previewTexturesOnItemClickListener = new BaseAbstractAdapter.OnItemClickListener<TexturePackModel>() {
        @Override
        public void onItemClicked(TexturePackModel texturePackModel, int position, View v) {
            smoothScroll(v);
            if (texturePackModel.getPackState() == AbstractPackModel.PackState.PRE_INSTALLED) {
                switch (texturePackModel.getPackPrice()) {
                    case FREE:
                    case PAID:
                    case ACTION:
                        openStoreForce(texturePackModel.getProductId());
                        break;

                    case LOCKED:
                        showBanner();
                        break;
                }
            } else if (texturePackModel.getPackState() == AbstractPackModel.PackState.PRE_INSTALLED) {
                switch (texturePackModel.getPackPrice()) {
                    case FREE:
                    case PAID:
                    case ACTION:
                        openStoreForce(texturePackModel.getProductId());
                        break;

                    case LOCKED:
                        showBanner();
                        break;
                }
            } else {
                // The mode must be set before startProcessing, which then sets the seek bar to 50,
                // matching the 0.5 intensity given to the first texture below.
                mode = EditModes.TEXTURES_IN;
                startProcessing();

                texturesAdapter.clear();
                texturesControlsHost.setVisibility(View.VISIBLE);
                // Starts on the pack's first texture with BLEND_SCREEN, the same blend used when a
                // different texture is picked later.
                textureModel = (TextureModel) texturePackModel.getTextures().get(0);
                textureModel.setIsSelected(true);
                textureModel.setTexturesMode(TextureModel.TexturesMode.BLEND_SCREEN);
                texturesAdapter.addAll(texturePackModel.getTextures());
                list.setAdapter(texturesAdapter);
                currentAppliedTexture = (GPUImageTwoInputFilter) textureModel.getFilter(context);
                currentAppliedTexture.setIntensity(0.5f);
                filteredView.setFilter(currentAppliedTexture);
            }
        }

        @Override
        public void onItemLongClicked(TexturePackModel model, int position, View v) {

        }
    };

    /**
     * Handles a tap inside the open texture pack. Tapping the selected texture again moves it to
     * the next blend mode. Tapping a different one resets the hue and starts it on BLEND_SCREEN. A
     * new filter is built either way, with its intensity taken from the seek bar, so a progress of
     * 40 gives 0.4.
     */
    private BaseAbstractAdapter.OnItemClickListener<TextureModel> texturesOnItemClickListener = new BaseAbstractAdapter.OnItemClickListener<TextureModel>() {
        @Override
        public void onItemClicked(TextureModel tm, int position, View v) {
            smoothScroll(v);

            // textureModel was set when the pack opened, so this comparison has an item to compare
            // against.
            if (textureModel.equals(tm)) {
                tm.setTexturesMode(tm.getTexturesMode().getNext());
            } else {
                textureColorizeProgress.setProgress(360);
                tm.setTexturesMode(TextureModel.TexturesMode.BLEND_SCREEN);
            }

            // The old item is deselected and redrawn before the field moves to the new one, so
            // exactly one row shows as selected.
            textureModel.setIsSelected(false);
            texturesAdapter.notifyItemChanged(textureModel);

            textureModel = tm;

            textureModel.setIsSelected(true);
            texturesAdapter.notifyItemChanged(textureModel);

            Bitmap currentBitmap = null;

            // The previous filter's bitmap is kept and recycled only after the view has switched
            // to the new filter, so the view never draws a recycled texture.
            if (currentAppliedTexture != null) {
                currentBitmap = currentAppliedTexture.getBitmap();
            }

            currentAppliedTexture = (GPUImageTwoInputFilter) textureModel.getFilter(context);
            currentAppliedTexture.setIntensity(seekBar.getProgress() * 0.01f);

            filteredView.setFilter(currentAppliedTexture);

            if (currentBitmap != null) {
                currentBitmap.recycle();
            }

            callGarbageCollector().subscribe();
        }

        @Override
        public void onItemLongClicked(TextureModel model, int position, View v) {

        }
    };

    /**
     * Handles a tap on the custom texture slot. The literal comparison is true, so the banner is
     * shown; the else branch holds the crop-and-blend flow.
     */
    private BaseAbstractAdapter.OnItemClickListener<TextureModel> customModelOnItemClickListener = new BaseAbstractAdapter.OnItemClickListener<TextureModel>() {
        @Override
        public void onItemClicked(TextureModel customTexture, int position, View v) {
            if ("free".equalsIgnoreCase("free")) {
                showBanner();
            } else {
                // An empty slot opens the crop screen as a target fragment of this one, added over
                // the container with slide animations and placed on the back stack.
                if (customTexture.getPath() == null) {
                    CropFragment cropFragment = CropFragment.newInstance();
                    cropFragment.setTargetFragment(EditFragment.this, 101010);
                    FragmentTransaction t = getFragmentManager().beginTransaction();
                    t.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left,
                            R.animator.slide_in_from_left, R.animator.slide_out_to_right)
                            .add(transactionHandler.getFragmentContainer(), cropFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    t.addToBackStack(cropFragment.getClass().getSimpleName());
                    t.commit();
                } else {
                    // A filled slot moves to its next blend mode, and the new mode's filter takes
                    // over the current texture bitmap, so the image is kept while the blend
                    // changes.
                    textureColorizeProgress.setProgress(360);
                    customTexture.setTexturesMode(customTexture.getTexturesMode().getNext());
                    GPUImageTwoInputFilter filter = customTexture.getTexturesMode().getFilter();
                    filter.setBitmap(currentAppliedTexture.getBitmap());
                    currentAppliedTexture = filter;
                    filteredView.setFilter(currentAppliedTexture);
                    customTexturesAdapter.notifyItemChanged(0);
                }
            }
        }

        @Override
        public void onItemLongClicked(TextureModel model, int position, View v) {

        }
    };

    /**
     * Handles a tap on an adjustment. Paid items show the banner. The first free tap from ADJUST
     * enters ADJUST_IN, and later taps switch adjustments inside the same edit. Each tap builds a
     * fresh adjuster, applies the current progress to it and chooses either the seek bar or the
     * curves editor.
     */
    private BaseAbstractAdapter.OnItemClickListener<AdjustModel> adjustModeOnItemClickListener = new BaseAbstractAdapter.OnItemClickListener<AdjustModel>() {
        @Override
        public void onItemClicked(AdjustModel adjustModel, int position, View v) {
            smoothScroll(v);

            if (adjustModel.isPaid()) {
                showBanner();
            } else {
                // Only the first tap calls startProcessing, so switching adjustments keeps the
                // current progress instead of resetting it to 50.
                if (mode == EditModes.ADJUST) {
                    EditFragment.this.mode = EditModes.ADJUST_IN;
                    startProcessing();
                }

                if (EditFragment.this.adjustModel != null) {
                    EditFragment.this.adjustModel.setIsSelected(false);
                    adjustAdapter.notifyItemChanged(EditFragment.this.adjustModel);
                }

                EditFragment.this.adjustModel = adjustModel;
                adjustModel.setIsSelected(true);
                adjustAdapter.notifyItemChanged(adjustModel);

                // A new adjuster is created for every tap, so settings from a previously chosen
                // adjustment do not carry over.
                filterAdjuster = new AdjustModel.FilterAdjuster(adjustModel.getAdjustMode());

                filteredView.setFilter(filterAdjuster.getFilter());

                if (filterAdjuster != null) {
                    filterAdjuster.adjust(seekBar.getProgress());
                }

                // The curves editor is cleared on every tap, so its points start fresh even when a
                // curves item is tapped again.
                curvesView.reset();

                filteredView.requestRender();

                // Curves adjustments reset their tone curve filter, open the curves editor on the
                // RGB channel and hide the seek bar; every other adjustment uses the seek bar
                // instead.
                if (filterAdjuster.isCurves()) {
                    ((GPUImageToneCurveFilter) filterAdjuster.getFilter()).reset();
                    setCurvesModeTextColor(CurvesView.CurrentMode.RGB);
                    curvesHost.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.GONE);
                } else {
                    seekBar.setVisibility(View.VISIBLE);
                    curvesHost.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onItemLongClicked(AdjustModel model, int position, View v) {

        }
    };


    /**
     * Handles a tap on a filter pack. PRE_INSTALLED packs open the store for their product or show
     * the banner when LOCKED. Others enter FILTERS_IN with the pack's filters, select the first
     * filter and load its GPU filter asynchronously.
     */
    private BaseAbstractAdapter.OnItemClickListener<FiltersPackModel> previewAdapterClickListener = new BaseAbstractAdapter.OnItemClickListener<FiltersPackModel>() {
        @Override
        public void onItemClicked(FiltersPackModel filtersPackModel, int position, View v) {
            smoothScroll(v);

            if (filtersPackModel.getPackState() == AbstractPackModel.PackState.PRE_INSTALLED) {
                switch (filtersPackModel.getPackPrice()) {
                    case FREE:
                    case PAID:
                    case ACTION:
                        openStoreForce(filtersPackModel.getProductId());
                        break;

                    case LOCKED:
                        showBanner();
                        break;
                }
            } else if (filtersPackModel.getPackState() == AbstractPackModel.PackState.PRE_INSTALLED) {
                openStoreForce(filtersPackModel.getProductId());
            } else {
                // Set before startProcessing so the seek bar defaults to 100, which is why the
                // first filter appears at full strength without an explicit intensity call.
                mode = EditModes.FILTERS_IN;
                startProcessing();
                EditFragment.this.filtersPackModel = filtersPackModel;
                filterAdapter.clear();
                // The filter adapter gets the data model's cached path before its items are added.
                filterAdapter.setPhotoPath(transactionHandler.getDataModel().getCachedPath());
                filterAdapter.addAll(filtersPackModel.getFilters());
                filter = (FilterModel) filterAdapter.getItem(0);
                filter.setIsSelected(true);
                // getFilterRx delivers the GPU filter later; until then the preview shows the
                // identity filter set by earlier resets.
                filter.getFilterRx(context).subscribe(gpuImageFilter -> {
                    currentAppliedFilter = gpuImageFilter;
                    filteredView.setFilter(currentAppliedFilter);
                    filteredView.requestRender();
                });
            }
        }

        @Override
        public void onItemLongClicked(FiltersPackModel filtersPackModel, int position, View v) {

        }
    };

    /**
     * Handles a tap on a filter inside the open pack. A repeat tap on the selected filter does
     * nothing. A new one is selected, loaded and given the current seek-bar intensity, so a
     * progress of 75 gives 0.75.
     */
    private BaseAbstractAdapter.OnItemClickListener<FilterModel> filterAdapterClickListener = new BaseAbstractAdapter.OnItemClickListener<FilterModel>() {
        @Override
        public void onItemClicked(FilterModel filterModel, int position, View v) {
            smoothScroll(v);

            if (!filterModel.equals(filter)) {
                filter.setIsSelected(false);
                filterAdapter.notifyItemChanged(filter);

                filter = filterModel;
                filterModel.setIsSelected(true);
                filterAdapter.notifyItemChanged(filter);

                filter.getFilterRx(context).subscribe(gpuImageFilter -> {
                    currentAppliedFilter = gpuImageFilter;
                    filteredView.setFilter(currentAppliedFilter);
                    gpuImageFilter.setIntensity(seekBar.getProgress() * 0.01f);
                    filteredView.requestRender();
                });
            }
        }

        @Override
        public void onItemLongClicked(FilterModel filterModel, int position, View v) {

        }
    };


    /**
     * Hue slider listener: the raw progress is the hue passed to the current texture filter, and
     * the preview is redrawn on every change.
     */
    private SeekBar.OnSeekBarChangeListener colorizeProgress = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (currentAppliedTexture != null) {
                currentAppliedTexture.setHue(progress);
                filteredView.requestRender();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Routes edited curve points to the channel of the tone curve adjuster chosen in the curves
     * view. The cast holds because the curves editor is made visible only when the selected
     * adjuster reports isCurves.
     */
    private CurvesView.ValueListener valueListener = new CurvesView.ValueListener() {
        @Override
        public void onValuesChanged(PointF[] points, CurvesView.CurrentMode mode) {
            if (filterAdjuster != null) {
                if (filterAdjuster.getAdjuster() != null) {
                    switch (mode) {
                        case RGB:
                            ((AdjustModel.FilterAdjuster.CurvesAdjuster) filterAdjuster.getAdjuster())
                                    .setRgbCompositeControlPoints(points);
                            break;

                        case RED:
                            ((AdjustModel.FilterAdjuster.CurvesAdjuster) filterAdjuster.getAdjuster())
                                    .setRedControlPoints(points);
                            break;

                        case GREEN:
                            ((AdjustModel.FilterAdjuster.CurvesAdjuster) filterAdjuster.getAdjuster())
                                    .setGreenControlPoints(points);
                            break;

                        case BLUE:
                            ((AdjustModel.FilterAdjuster.CurvesAdjuster) filterAdjuster.getAdjuster())
                                    .setBlueControlPoints(points);
                            break;
                    }
                    filteredView.requestRender();
                }
            }
        }
    };


    /**
     * Receives a cropped custom texture. A bitmap starts a CUSTOM_TEXTURE_IN edit that blends it
     * with slot 0's current mode, at the seek bar's default of 50, which gives 0.5. A null cancels
     * and clears the slot. Both paths pop the back stack.
     */
    public void onCustomTextureReceived(Bitmap customTexture, String path) {
        if (customTexture != null) {
            // The mode must be set before startProcessing; CUSTOM_TEXTURE_IN sets the seek bar to
            // 50 and leaves the custom adapter attached.
            this.mode = EditModes.CUSTOM_TEXTURE_IN;
            startProcessing();
            texturesControlsHost.setVisibility(View.VISIBLE);
            // Slot 0 of the custom adapter is the custom texture, so storing the path there
            // switches the next tap from "crop" to "cycle blend mode".
            TextureModel customTextureModel = customTexturesAdapter.getItem(0);
            customTextureModel.setPath(path);
            customTextureModel.setIsSelected(true);
            customTextureModel.setName("IMAGE");
            customTexturesAdapter.notifyItemChanged(0);
            currentAppliedTexture = customTextureModel.getTexturesMode().getFilter();
            currentAppliedTexture.setBitmap(customTexture);
            currentAppliedTexture.setIntensity(seekBar.getProgress() * 0.01f);
            filteredView.setFilter(currentAppliedTexture);
            filteredView.requestRender();
        } else {
            // cancelProcessing runs under the current mode, and the slot is then reset and redrawn
            // so it reads as empty.
            cancelProcessing();
            customTexturesAdapter.resetCustom();
            customTexturesAdapter.notifyItemChanged(0);
        }
        getFragmentManager().popBackStack();
    }

    /**
     * Back closes things in priority order: the banner first, then an open edit, which is
     * cancelled without committing, and only then the editor itself, by popping the back stack
     * through the preview entry inclusive. Failures of that pop are ignored.
     */
    @Override
    public void onBackPressed() {
        if (banner != null && banner.getVisibility() == View.VISIBLE) {
            hideBanner();
        } else if (processingButtons != null && processingButtons.getVisibility() == View.VISIBLE) {
            cancelProcessing();
        } else {
            try {
                getFragmentManager().popBackStack(PreviewFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Throwable t) {
                // nothing
            }
        }
    }


    /**
     * Maps seek-bar progress onto the live effect for the current _IN mode. Filters and textures
     * take progress times 0.01, so 30 gives 0.3; adjustments get the raw progress to map
     * themselves. Base modes ignore the bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case FILTERS_IN:
                if (currentAppliedFilter != null) {
                    currentAppliedFilter.setIntensity(progress * 0.01f);
                }
                filteredView.requestRender();
                break;

            case ADJUST_IN:
                if (filterAdjuster != null) {
                    filterAdjuster.adjust(progress);
                }
                filteredView.requestRender();
                break;

            case TEXTURES_IN:
                if (currentAppliedTexture != null) {
                    currentAppliedTexture.setIntensity(progress * 0.01f);
                }
                filteredView.requestRender();
                break;

            case CUSTOM_TEXTURE_IN:
                // The custom texture case uses whatever filter the view holds, since
                // onCustomTextureReceived and the blend-mode taps replace it directly.
                if (filteredView.getFilter() != null) {
                    filteredView.getFilter().setIntensity(progress * 0.01f);
                }
                filteredView.requestRender();
                break;
        }
    }

    /**
     * True for the four _IN modes, where apply and cancel are showing.
     */
    private boolean isInEditMode() {
        return mode == EditModes.ADJUST_IN || mode == EditModes.FILTERS_IN || mode == EditModes.TEXTURES_IN
                || mode == EditModes.CUSTOM_TEXTURE_IN;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Releases image memory on an io thread: the GPU image's data is deleted, `photo` is recycled
     * and the field is cleared. The comparison view's drawable is removed first on the calling
     * thread so it no longer draws the bitmap about to be recycled.
     */
    private void clearMemory() {
        if (originalImage != null) {
            originalImage.setImageDrawable(null);
        }

        Flowable.create(e -> {
            if (EditFragment.this.filteredView != null) {
                EditFragment.this.filteredView.getGPUImage().deleteImage();
            }

            if (EditFragment.this.photo != null) {
                EditFragment.this.photo.recycle();
            }
            EditFragment.this.photo = null;
            e.onNext(new Object());
            e.onComplete();
        }, BackpressureStrategy.MISSING)
                .subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Memory is released after the view is destroyed, so nothing draws the recycled photo.
        clearMemory();
    }


    /**
     * Base modes show pack or item lists. Each _IN mode is an open edit with apply and cancel, and
     * turnOffEditMode maps it back to its base mode.
     */
    enum EditModes {
        FILTERS, FILTERS_IN, ADJUST, ADJUST_IN, TEXTURES, TEXTURES_IN, CUSTOM_TEXTURE, CUSTOM_TEXTURE_IN
    }

    /**
     * Blocking progress dialog: it cannot be cancelled by back or by an outside tap, and shows a
     * circular progress layout.
     */
    @Override
    protected MaterialDialog getDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(context).cancelable(false).canceledOnTouchOutside(false)
                .customView(R.layout.circle_progress, false).backgroundColor(Color.WHITE).build();

        int p = (int) context.getResources().getDimension(R.dimen.dialog_width);

        // The window is sized to a square whose side is the dialog_width dimension converted to
        // whole pixels.
        dialog.getWindow().setLayout(p, p);
        return dialog;
    }
}
