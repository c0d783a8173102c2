/*
 * Backs a store screen for one pack: it finds the pack's StoreModel, loads its detail items into
 * the RecyclerView through the bound BaseImageService, and sets the bottom download/offer area to
 * match the pack's type. Subclasses supply every view id, the adapter, the purchase query and the
 * purchase flow. Clicks all go through onClick, which dispatches by view id to buying, the offer,
 * an action dialog or download(). A purchase found in onResume, or a return from an action page,
 * turns the pack FREE or starts its download. The shared storeModel must be set before any of the
 * view setup or click handling runs.
 */
package com.welrovik.ultralabtools.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.welrovik.basecomponents.services.BaseService;
import com.welrovik.ultralabtools.R;
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreInAdapter;
import com.welrovik.ultralabtools.models.Price;
import com.welrovik.ultralabtools.models.StoreDetailModel;
import com.welrovik.ultralabtools.models.StoreModel;
import com.welrovik.ultralabtools.services.BaseImageService;
import com.welrovik.ultralabtools.tasks.events.EventHandler;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAbstractStoreInActivity extends BaseAbstractActivity implements View.OnClickListener {

    protected TextView title;
    protected View progress;
    protected List<StoreModel> packLists;
    protected View downloadButton;
    protected RecyclerView list;
    protected List<StoreDetailModel> storeDetailList;
    protected View header;
    protected BaseAbstractStoreInAdapter adapter;
    protected StoreModel storeModel;
    protected ProgressDialog progressDialog;

    private TextView downloadButtonTitle;
    protected View closeOffer;
    private TextView offerDescription;
    private TextView offerAction;
    protected View actionView;
    protected View offerView;
    private TextView actionButton;
    /**
     * Length of both the slide-in and the slide-out of the offer panel.
     */
    public static final int DURATION = 300; //ms

    /**
     * Returned through setResult once a download finishes, so the caller can tell that it should
     * refresh.
     */
    private Intent resultIntent = new Intent().setAction("action.refresh");

    /**
     * Kept as a field so that every updateData subscription reuses the same setData callback.
     */
    private Consumer<List<StoreDetailModel>> listConsumer = this::setData;

    /**
     * Reached only after updateData's retries are used up.
     */
    private Consumer<Throwable> throwableConsumer = e -> {
        e.printStackTrace();
        showMessage("Can't get filters information");
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();

        // Two ways in: with only a product id, the full pack list is fetched and searched;
        // otherwise the caller passes the model and the list as parcelables.
        if (getIntent().hasExtra("bundle.force.product.id")) {
            BaseAbstractStoreInActivity storeInActivity = this;
            // storeInActivity is captured because `this` inside the lambda would still be the
            // activity, but the field assignment needs to be explicit against the loop variable of
            // the same name.
            compositeDisposable.add(getServiceObservable()
                    .cast(BaseImageService.class)
                    .flatMap(BaseImageService::getStoreData)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(storeModels -> {
                        packLists = storeModels;
                        for (StoreModel storeModel : storeModels) {
                            // Matched case-insensitively. The first match wins and loads its
                            // details, sets the title and logs the open event.
                            if (storeModel.getProductId().equalsIgnoreCase(getIntent()
                                    .getStringExtra("bundle.force.product.id"))) {
                                storeInActivity.storeModel = storeModel;
                                updateData(storeInActivity.storeModel.getProductId());
                                title.setText(storeInActivity.storeModel.getPackTitle().toUpperCase());
                                EventHandler.event(EventHandler.Events.EVENT_PACK_OPEN, this, storeInActivity.storeModel.getProductId());
                                return;
                            }
                        }
                        // No pack matched the id, or the fetch failed, so the screen closes
                        // instead of staying empty.
                        storeInActivity.onBackPressed();
                    }, e -> storeInActivity.onBackPressed()));
        } else {
            // If this extra is missing, nothing is loaded and the progress view stays visible.
            storeModel = getIntent().getParcelableExtra("bundle.filter");
            if (storeModel != null) {
                // Kept only for downloadAllPacks.
                packLists = getIntent().getParcelableArrayListExtra("bundle.pack.list");
                updateData(storeModel.getProductId());
                title.setText(storeModel.getPackTitle().toUpperCase());
                EventHandler.event(EventHandler.Events.EVENT_PACK_OPEN, this, storeModel.getProductId());
            }
        }
    }

    /**
     * Must run before any data arrives: setData, configureActionView and the offer animations all
     * dereference these views without null checks.
     */
    private void initialize() {
        list = (RecyclerView) findViewById(getListId());
        adapter = getAdapter();
        list.setAdapter(adapter);
        progress = findViewById(getProgressId());
        title = (TextView) findViewById(getTitleId());
        findViewById(getBackButtonId()).setOnClickListener(view -> onBackPressed());
        closeOffer = findViewById(getCloseOfferButtonId());
        downloadButtonTitle = (TextView) findViewById(getDownloadButtonTitleId());
        downloadButton = findViewById(getDownloadButtonId());
        offerDescription = (TextView) findViewById(getOfferDescriptionId());
        actionButton = (TextView) findViewById(getActionButtonId());
        offerAction = (TextView) findViewById(getOfferActionId());
        offerView = findViewById(getOfferViewId());
        actionView = findViewById(getActionViewId());
        // actionView is measured up front so its measured height is already known when the offer
        // slide distance is computed.
        actionView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // -1 from getHeaderViewId means no header. setData then skips the header binding.
        header = getHeaderViewId() != -1 ? LayoutInflater.from(this).inflate(getHeaderViewId(), null) : null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Runs on the main thread with the detail list for storeModel and assumes storeModel is
     * already set. It fills the optional header, hides the spinner, fills the adapter and then
     * configures the download area.
     */
    protected void setData(List<StoreDetailModel> storeDetailList) {
        this.storeDetailList = storeDetailList;
        if (header != null) {
            if (-1 != getHeaderTitleId()) {
                ((TextView) header.findViewById(getHeaderTitleId())).setText(storeModel.getPackTitle() != null ? storeModel.getPackTitle().toUpperCase() : "");
            }
            if (-1 != getHeaderDescription()) {
                ((TextView) header.findViewById(getHeaderDescription())).setText(storeModel.getPackDescription() != null ? storeModel.getPackDescription().toUpperCase() : "");
            }
            // The header image view id is used unconditionally, so a subclass with a header must
            // return a real id here.
            Glide.with(this).load(storeModel.getPackPreview()).into(((ImageView) header.findViewById(getHeaderImageId())));
            adapter.setHeader(header, true);
        }
        progress.setVisibility(View.GONE);
        adapter.addAll(storeDetailList);
        // The adapter is set again after adding items so the list picks up the header and the new
        // rows.
        list.setAdapter(adapter);
        configureActionView();
    }

    /**
     * Chooses the text and listeners of the bottom area from storeModel's type. DOWNLOADED and
     * DOWNLOADING only relabel the button and attach no listener, so clicks there do nothing.
     */
    protected void configureActionView() {
        downloadButton.setVisibility(View.VISIBLE);
        switch (storeModel.getType()) {
            case ACTION:
                offerView.setVisibility(View.GONE);
                downloadButtonTitle.setText(storeModel.getDownloadButtonTitle().toUpperCase());
                downloadButtonTitle.setOnClickListener(this);
                break;
            case PAID:
                // A PAID pack the user can't download yet keeps the offer view and wires its buy,
                // offer and close controls. A pack the subclass allows through canDownloadPaid is
                // treated like FREE.
                if (!canDownloadPaid()) {
                    actionButton.setText(storeModel.getDownloadButtonTitle().toUpperCase());
                    String offerDescription = storeModel.getOfferDescription();
                    this.offerDescription.setText(offerDescription == null ? "" : offerDescription.toUpperCase());
                    String offerTitle = storeModel.getOfferTitle();
                    // Falls back to a fixed label when the model has no offer title.
                    offerAction.setText(offerTitle == null ? "BUY OFFER" : offerTitle.toUpperCase());
                    actionButton.setOnClickListener(this);
                    offerAction.setOnClickListener(this);
                    closeOffer.setOnClickListener(this);
                    downloadButtonTitle.setText(storeModel.getDownloadButtonTitle().toUpperCase());
                    downloadButtonTitle.setOnClickListener(this);
                } else {
                    offerView.setVisibility(View.GONE);
                    downloadButtonTitle.setText("DOWNLOAD");
                    downloadButtonTitle.setOnClickListener(this);
                }
                break;
            case PURCHASED:
            case FREE:
                offerView.setVisibility(View.GONE);
                downloadButtonTitle.setText("DOWNLOAD");
                downloadButtonTitle.setOnClickListener(this);
                break;
            case DOWNLOADED:
                downloadButtonTitle.setText(getResources().getString(R.string.downloaded));
                break;
            case DOWNLOADING:
                downloadButtonTitle.setText(getResources().getString(R.string.downloading));
                break;
            default:
                break;
        }
    }

    /**
     * Slides the action view up from below to its laid-out position. The view becomes visible only
     * once the animation starts, so it never flashes at its final place first.
     */
    protected void showOffer() {
        actionView.clearAnimation();
        // Offset to start from, as computed by getFromYDelta.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, getFromYDelta(), 0);
        translateAnimation.setDuration(DURATION);
        translateAnimation.setInterpolator(new LinearOutSlowInInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                actionView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        actionView.startAnimation(translateAnimation);
    }

    /**
     * Moves the panel down by its own height less the download button's. For example, with a 400
     * px action view and a 120 px button the panel starts 280 px lower, so only a strip the height
     * of the button is left in view.
     */
    protected int getFromYDelta() {
        return (actionView.getMeasuredHeight() - downloadButton.getMeasuredHeight());
    }

    /**
     * Reverse of showOffer: slides the panel down by getToYDelta and hides it with GONE only when
     * the animation ends.
     */
    protected void hideOffer() {
        actionView.clearAnimation();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, getToYDelta());
        translateAnimation.setDuration(DURATION);
        translateAnimation.setInterpolator(new FastOutSlowInInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                actionView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        actionView.startAnimation(translateAnimation);
    }

    /**
     * Same distance as getFromYDelta, so hiding ends exactly where showing began.
     */
    protected int getToYDelta() {
        return (actionView.getMeasuredHeight() - downloadButton.getMeasuredHeight());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs a close only if a pack was resolved, matching the open event sent from onCreate.
        if (storeModel != null) {
            EventHandler.event(EventHandler.Events.EVENT_PACK_CLOSE, this, storeModel.getProductId());
        }
    }

    /**
     * Fetches the pack's detail items from the bound service and hands them to setData. On error
     * the whole chain is resubscribed up to 10 times before throwableConsumer shows the failure
     * message.
     */
    protected void updateData(final String productId) {
        compositeDisposable.add(getServiceObservable()
                .cast(BaseImageService.class)
                .flatMap(service -> service.getStoreDetailData(productId))
                .observeOn(AndroidSchedulers.mainThread())
                .retry(10)
                .subscribe(listConsumer, throwableConsumer));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Purchases are checked on every resume, so a purchase finished outside this screen
        // unlocks the pack when the user comes back.
        compositeDisposable.add(getAllPurchases().subscribe(this::onPurchasesUpdate,
                e -> e.printStackTrace()));
    }

    /**
     * Compares each purchase id with the pack id and the offer id, ignoring case. A match turns
     * the local model into a free pack with price 0 and rebuilds the download area. Nothing
     * happens before storeModel is known.
     */
    public void onPurchasesUpdate(List<String> purchases) {
        if (storeModel != null) {
            for (String purchase : purchases) {
                String packId = storeModel.getProductId();
                String offerId = storeModel.getOfferProductId();
                if (((packId != null) && packId.equalsIgnoreCase(purchase)) ||
                        ((offerId != null) && offerId.equalsIgnoreCase(purchase))) {
                    // Only the in-memory model changes here, and configureActionView runs once for
                    // each matching purchase.
                    storeModel.setType(StoreModel.Type.FREE);
                    storeModel.setPackPrice(0F);
                    storeModel.setDisplayPackPrice("FREE");
                    configureActionView();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Checked before anything else, so without a connection even the close-offer control does
        // nothing and only shows the message.
        if (!hasInternetConnection()) {
            showMessage(getResources().getString(R.string.no_internet_connection));
            return;
        }

        // Ids are compared with if/else, not switch, because they come from abstract getters
        // rather than constants.
        int id = v.getId();
        if (id == getActionButtonId()) {
            boughtItem(storeModel.getProductId());
        } else if (id == getOfferActionId()) {
            buyOffer();
        } else if (id == getDownloadButtonTitleId()) {
            List<String> downloadPackQueue = new ArrayList<>();
            downloadPackQueue.add(storeModel.getProductId());
            // A single-item queue holding the current pack is built first and is used only by the
            // PAID and FREE/PURCHASED branches.
            switch (storeModel.getType()) {
                case ACTION:
                    doAction();
                    break;
                case PAID:
                    if (canDownloadPaid()) {
                        download(downloadPackQueue, Price.PAID);
                    } else {
                        // Without an offer product the pack is bought directly; with one, the
                        // offer panel slides in so the user can choose.
                        if (storeModel.getOfferProductId() == null) {
                            boughtItem(storeModel.getProductId());
                        } else {
                            showOffer();
                        }
                    }
                    break;
                case PURCHASED:
                case FREE:
                    download(downloadPackQueue, Price.FREE);
                    break;
                default:
                    break;
            }
        } else if (id == getCloseOfferButtonId()) {
            hideOffer();
        }
    }

    //Should buy items
    protected abstract void boughtItem(String packId);

    /**
     * Buys the offer product instead of the pack. The offer action is wired only for PAID packs,
     * so the id is normally set.
     */
    private void buyOffer() {
        if (storeModel.getOfferProductId() != null) {
            boughtItem(storeModel.getOfferProductId());
        } else {
            showMessage("Error when buying offers");
        }
    }

    /**
     * Collects the ids of PAID packs from packLists and queues them all with Price.FREE. It needs
     * packLists to be set.
     */
    private void downloadAllPacks() {
        List<String> pendingPacks = new ArrayList<>();
        for (StoreModel store : packLists) {
            if (store.getType() == StoreModel.Type.PAID && store.getType() != StoreModel.Type.DOWNLOADED) {
                pendingPacks.add(store.getProductId());
            }
        }
        download(pendingPacks, Price.FREE);
    }

    /**
     * Hands the queue to the bound image service, passing the current detail count (0 before
     * setData) and the price tier. The listener below updates this screen as the packs finish.
     */
    public void download(List<String> downloadPackQueue, Price price) {
        requestService(new BaseService.Requester<BaseImageService>() {
            @Override
            public void requestService(BaseImageService baseImageService) {
                baseImageService.download(
                        BaseAbstractStoreInActivity.this,
                        downloadPackQueue, true,
                        storeDetailList == null ? 0 : storeDetailList.size(),
                        price, new BaseImageService.FiltersDownloadListener() {
                            @Override
                            public void onFilterDownloaded(StoreDetailModel model) {

                            }

                            @Override
                            public void onPackDownloaded(String packId) {
                                // Only the pack shown here updates the UI: the offer closes and
                                // the button is relabelled and disabled so it can't start a second
                                // download.
                                if (storeModel.getProductId().equalsIgnoreCase(packId)) {
                                    hideOffer();
                                    // A failure to set the label is ignored so the button is still
                                    // disabled below.
                                    try {
                                        downloadButtonTitle.setText(getResources().getString(R.string.downloaded));
                                    } catch (Throwable e) {
                                    }
                                    downloadButtonTitle.setOnClickListener(null);
                                    downloadButtonTitle.setClickable(false);
                                    downloadButtonTitle.setEnabled(false);
                                    offerView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onDownloadError(String error) {
                                showMessage(error);
                            }

                            @Override
                            public void onDownloadFinish() {
                                // Sets the result without finishing, so the caller receives it
                                // only when the user leaves this screen.
                                setResult(RESULT_OK, resultIntent);
                            }

                            @Override
                            public void onCancel() {
                                showMessage("Canceled");
                            }
                        });
            }
        });
    }

    @Override
    protected void checkNotDownloaded() {
    }

    /**
     * Shows the pack's action dialog. On confirm, the uppercased display price picks the page to
     * open, and each page is started for a result so onActivityResult can unlock the pack
     * afterwards.
     */
    public void doAction() {
        final BaseAbstractStoreInActivity activity = this;
        new AlertDialog.Builder(this)
                .setMessage(storeModel.getActionMessage())
                .setTitle(storeModel.getActionTitle())
                .setPositiveButton(storeModel.getActionSubmitButtonTitle(), (dialog, which) -> {
                    // getDisplayPackPrice must not be null here. A value other than the three
                    // known ones closes the dialog and does nothing.
                    String displayPackPrice = activity.storeModel.getDisplayPackPrice().toUpperCase();
                    if (displayPackPrice.equalsIgnoreCase("FOLLOW")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        try {
                            intent.setData(Uri.parse(activity.storeModel.getActionUrl()));
                            activity.startActivityForResult(intent, 4);
                        } catch (final Exception e) {
                            try {
                                intent.setData(Uri.parse("https://www.instagram.com/example_account/"));
                                activity.startActivityForResult(intent, 4);
                            } catch (final Throwable ex) {
                            }
                        }
                    } else if (displayPackPrice.equalsIgnoreCase("FEEDBACK")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        try {
                            // The app-store scheme is tried first and the web listing is used if
                            // no activity can handle it. FEEDBACK and REVIEW open the same page.
                            intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                            activity.startActivityForResult(intent, 8);
                        } catch (final Exception e) {
                            try {
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                                activity.startActivityForResult(intent, 8);
                            } catch (final Throwable ex) {
                            }
                        }
                    } else if (displayPackPrice.equalsIgnoreCase("REVIEW")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        try {
                            intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                            activity.startActivityForResult(intent, 8);
                        } catch (final Exception e) {
                            try {
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                                activity.startActivityForResult(intent, 8);
                            } catch (final Throwable ex) {
                            }
                        }
                    }
                })
                .setNegativeButton(storeModel.getActionCancelButtonTitle(), (dialog, which) -> dialog.cancel())
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 4 and 8 are the pages opened by doAction. Returning from either downloads
        // the pack for free whatever resultCode says, because there is no way to check the follow
        // or review.
        if (requestCode == 4 || requestCode == 8) {
            if (storeModel != null) {
                List<String> downloadPackQueue = new ArrayList<>();
                downloadPackQueue.add(storeModel.getProductId());
                download(downloadPackQueue, Price.FREE);
            }
        }
    }

    /**
     * The first call only creates the dialog, showing it if status is true, and uses the progress
     * value only from the second call on. After that, progress 0 shows an indeterminate bar and,
     * for example, progress 5 of 12 details shows a bar at 5/12.
     */
    public void showProgress(boolean status, int progress) {
        if (progressDialog != null) {
            if (status) {
                if (progress == 0) {
                    progressDialog.setIndeterminate(true);
                } else {
                    progressDialog.setIndeterminate(false);
                    progressDialog.setProgress(progress);
                }
                progressDialog.show();
            } else {
                progressDialog.cancel();
            }
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Downloading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // The maximum is fixed at creation from storeDetailList, so this needs setData to have
            // run first.
            progressDialog.setMax(storeDetailList.size());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            if (status) {
                progressDialog.show();
            }
        }
    }

    protected abstract int getOfferDescriptionId();

    protected abstract int getOfferActionId();

    protected abstract int getActionButtonId();

    protected abstract int getActionViewId();

    protected abstract int getOfferViewId();

    /**
     * Subclasses override this to let PAID packs download without buying, for example when some
     * wider unlock is active.
     */
    protected boolean canDownloadPaid() {
        return false;
    }

    /**
     * Should emit the product ids the user owns; onPurchasesUpdate matches them against the pack
     * and offer ids.
     */
    protected abstract Single<List<String>> getAllPurchases();

    protected abstract int getCloseOfferButtonId();

    protected abstract int getBackButtonId();

    protected abstract void logException(Throwable e);

    protected abstract int getTitleId();

    protected abstract int getProgressId();

    protected abstract int getListId();

    /**
     * Return -1 for a screen without a header. The header title and description getters use -1 the
     * same way.
     */
    protected abstract int getHeaderViewId();

    protected abstract int getHeaderTitleId();

    protected abstract int getHeaderDescription();

    protected abstract int getHeaderImageId();

    protected abstract int getDownloadButtonTitleId();

    protected abstract int getDownloadButtonId();

    protected abstract BaseAbstractStoreInAdapter getAdapter();

    /**
     * Defaults to the light theme; subclasses may override it.
     */
    protected Theme getDialogTheme() {
        return Theme.LIGHT;
    }

}
