/*
 * Supplies a base store screen that lists store models from the image service and updates their
 * state from installed packs and purchases. onCreate takes the adapter, list, progress view and
 * back button from subclass hooks, then loads the store data. onResume re-marks downloaded and
 * purchased models. Clicking an item opens a details activity for a result. A refresh result is
 * kept and returned as RESULT_OK when the user goes back. When started with a forced product id,
 * the screen opens details at once and closes after that screen returns.
 */
package com.welrovik.ultralabtools.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.welrovik.basecomponents.adapters.BaseAdapter;
import com.welrovik.basecomponents.services.BaseService;
import com.welrovik.basecomponents.utils.Utils;
import com.welrovik.ultralabtools.R;
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreAdapter;
import com.welrovik.ultralabtools.models.StoreModel;
import com.welrovik.ultralabtools.services.BaseImageService;
import com.welrovik.ultralabtools.tasks.events.EventHandler;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseAbstractStoreActivity extends BaseAbstractActivity implements BaseAdapter.OnItemClickListener<StoreModel> {

    /**
     * Request code that onActivityResult checks before accepting a refresh result from the details
     * screen.
     */
    private static int REQUEST_OPEN_DETAILS = 8;

    protected View progress;
    public RecyclerView list;
    /**
     * Null until onDataReceived runs; findDownloaded and findPurchased do nothing while it is
     * null.
     */
    protected List<StoreModel> mStoreModels;

    protected BaseAbstractStoreAdapter adapter;

    private MaterialDialog dialog;

    protected abstract Single<List<String>> getAllPurchases();

    /**
     * Protected and assigned at construction, so a subclass can replace it before updateData
     * subscribes it in onCreate.
     */
    protected Consumer<List<StoreModel>> listConsumer = this::onDataReceived;

    /**
     * Runs only after the retries in updateData are exhausted.
     */
    private Consumer<Throwable> throwableConsumer = throwable -> {
        showMessage("Connection error");
        Log.d(TAG, "throwableConsumer", throwable);
        throwable.printStackTrace();
    };

    /**
     * Non-null only after the details screen returns the refresh action; onBackPressed chooses
     * RESULT_OK or RESULT_CANCELED by it.
     */
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getAdapter must return a non-null adapter, because the click listener and the
        // RecyclerView use it right after.
        adapter = getAdapter();

        list = (RecyclerView) findViewById(getListId());

        progress = findViewById(getProgressId());

        findViewById(getBackButtonId()).setOnClickListener(v -> onBackPressed());

        adapter.setOnItemClickListener(this);

        list.setAdapter(adapter);

        updateData();

        // Forced-open mode copies the product id into a fresh bundle and launches details straight
        // away; onActivityResult then closes this screen.
        if (getIntent() != null && getIntent().hasExtra("bundle.force.product.id")) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle.force.product.id", getIntent().getStringExtra("bundle.force.product.id"));
            openStoreInActivity(bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fires after super.onDestroy has already disposed the subscriptions.
        EventHandler.event(EventHandler.Events.EVENT_STORE_CLOSE, this, null);
    }

    @Override
    public void onBackPressed() {
        if (resultIntent != null) {
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    protected abstract Intent getStoreInIntent();

    protected abstract int getProgressId();

    protected abstract int getListId();

    protected abstract BaseAbstractStoreAdapter getAdapter();

    protected abstract int getBackButtonId();

    private void openStoreInActivity(Bundle bundle) {
        // The subclass intent gets the bundle's extras merged in, and REQUEST_OPEN_DETAILS tags
        // the result.
        startActivityForResult(getStoreInIntent().putExtras(bundle), REQUEST_OPEN_DETAILS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the models are usually not loaded yet, so both scans skip.
        // onDataReceived later runs findPurchased but not findDownloaded.
        findDownloaded();
        findPurchased();
    }

    private void findDownloaded() {
        if (mStoreModels != null) {
            compositeDisposable.add(
                    getServiceObservable().cast(BaseImageService.class)
                            .flatMap(BaseImageService::getInstalled)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(list -> {
                                for (StoreModel model : mStoreModels) {
                                    for (String pack : list) {
                                        // Matches installed pack names to pack titles ignoring
                                        // case, checking every model against every pack. Null
                                        // models are skipped.
                                        if (model != null && pack.equalsIgnoreCase(model.getPackTitle())) {
                                            model.setType(StoreModel.Type.DOWNLOADED);
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            })
            );
        }
    }

    protected void setData(List<StoreModel> data) {
        adapter.clear();
        adapter.addAll(data);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onItemClicked(StoreModel model, int position, View view) {

        if (!hasInternetConnection()) {
            showMessage(getResources().getString(R.string.no_internet_connection));
            return;
        }

        Bundle bundle = new Bundle();
        // The cast requires mStoreModels to be an ArrayList. Details receives the full list plus
        // the clicked model.
        bundle.putParcelableArrayList("bundle.pack.list", (ArrayList<? extends Parcelable>) mStoreModels);
        bundle.putParcelable("bundle.filter", model);

        openStoreInActivity(bundle);
    }

    @Override
    public void onItemLongClicked(StoreModel model, int position, View view) {

    }

    protected void updateData() {
        getServiceObservable().cast(BaseImageService.class)
                .subscribe(service -> {
                            // The subclass hook sees the service before the store data request
                            // starts.
                            onServiceRequested(service);
                            compositeDisposable.add(
                                    service.getStoreData()
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .retry(10).subscribe(listConsumer, throwableConsumer)
                            );
                        }
                );
    }

    protected void onDataReceived(List<StoreModel> storeModels) {
        mStoreModels = storeModels;
        setData(mStoreModels);
        // Runs the purchase scan as soon as data arrives, because the scan in onResume may have
        // run while mStoreModels was still null.
        findPurchased();
    }

    protected abstract void onServiceRequested(BaseService service);

    protected void findPurchased() {
        if (getAllPurchases() != null && mStoreModels != null) {
            compositeDisposable.add(
                    getAllPurchases()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(productIdsList -> {
                                        for (StoreModel model : mStoreModels) {

                                            // Null ids become empty strings so toLowerCase cannot
                                            // fail. Purchase ids must be lowercase to match:
                                            // "Pack_A" matches "pack_a" only.
                                            String productId = model.getProductId() == null ? "" : model.getProductId();
                                            String offerProductId = model.getOfferProductId() == null ? "" : model.getOfferProductId();

                                            // Only PAID models change, so downloaded or already
                                            // purchased entries keep their type.
                                            if ((productIdsList.contains(productId.toLowerCase()) || productIdsList.contains(offerProductId.toLowerCase())) && model.getType() == StoreModel.Type.PAID) {
                                                model.setType(StoreModel.Type.PURCHASED);
                                                model.setPackPrice(0);
                                                model.setDisplayPackPrice("FREE");
                                                adapter.notifyItemChanged(model);
                                            }
                                        }
                                    },
                                    Throwable::printStackTrace
                            )
            );
        }
    }

    protected Theme getDialogTheme() {
        return Theme.LIGHT;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The action is compared ignoring case, and any other result leaves resultIntent
        // unchanged.
        if (requestCode == REQUEST_OPEN_DETAILS && data != null && "action.refresh".equalsIgnoreCase(data.getAction())) {
            resultIntent = data;
            adapter.notifyDataSetChanged();
        }
        // In forced-open mode, any returning result closes this screen, whatever its request code.
        if (getIntent() != null && getIntent().hasExtra("bundle.force.product.id"))
            onBackPressed();
    }

    protected MaterialDialog getProgressDialog() {
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(this)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .theme(Theme.LIGHT)
                    .progressIndeterminateStyle(true)
                    .build();

            // Sizes the dialog window to a 48 dp square converted to pixels, shaped for the
            // indeterminate progress indicator.
            int size = Utils.dpToPx(48, this);
            dialog.getWindow().setLayout(size, size);
        }
        return dialog;
    }

    @Override
    protected void checkNotDownloaded() {
    }
}
