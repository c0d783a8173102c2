/*
 * Sets up the pack detail screen by handing the base fragment its layout, view and resource ids,
 * its two adapters, a progress dialog and purchase handling. The service supplies installed
 * texture titles. Together with installedPacks from the base class, these decide whether the shown
 * pack counts as downloaded. Buying is delegated to the TransactionHandler.
 */
package com.welrovik.filterloop.fragments;

import android.graphics.Color;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.adapters.StoreInAdapter;
import com.welrovik.filterloop.adapters.StoreInListAdapter;
import com.welrovik.filterloop.service.ServiceHelper;
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreInAdapter;
import com.welrovik.ultralabtools.adapters.BaseAbstractStoreInListAdapter;
import com.welrovik.ultralabtools.fragments.BaseAbstractStoreInFragment;
import com.welrovik.ultralabtools.services.BaseAbstractService;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class StoreInFragment extends BaseAbstractStoreInFragment<TransactionHandler>{
    /**
     * Starts empty so that isDownloaded can run before onServiceRequested replaces the list.
     */
    private List<String> installedTextures = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.store_in_fragment;
    }

    @Override
    protected int getListId() {
        // getListId and getStoreInListId both return R.id.list.
        return R.id.list;
    }

    @Override
    protected int getTitleId() {
        return R.id.navigation_title;
    }

    @Override
    protected int getProgressId() {
        return R.id.progress;
    }

    @Override
    protected int getStoreInListId() {
        return R.id.list;
    }

    @Override
    protected int getCloseStoreInListButton() {
        return R.id.navigation_close;
    }

    @Override
    protected int getOfferViewId() {
        return R.id.pack_offer_view;
    }

    @Override
    protected int getActionViewId() {
        return R.id.action_view;
    }

    @Override
    protected int getDownloadButtonId() {
        return R.id.download_button;
    }

    @Override
    protected int getCloseOfferButtonId() {
        return R.id.close_offer;
    }

    @Override
    protected int getOfferDescriptionId() {
        return R.id.offer_description;
    }

    @Override
    protected int getOfferActionId() {
        return R.id.offer_action;
    }

    @Override
    protected int getActionButtonId() {
        return R.id.detail_action;
    }

    @Override
    protected int getDownloadButtonTitleId() {
        return R.id.download_button_title;
    }

    /**
     * The footer and header ids are layout resources, not view ids.
     */
    @Override
    protected int getFooterViewId() {
        return R.layout.store_in_footer;
    }

    @Override
    protected int getHeaderViewId() {
        return R.layout.store_in_header;
    }

    @Override
    protected int getStoreInListViewId() {
        return R.id.store_in_view_parent;
    }

    /**
     * Uses the same navigation_title view as getTitleId.
     */
    @Override
    protected int getStoreInListTitle() {
        return R.id.navigation_title;
    }

    @Override
    protected int getBackButtonId() {
        return R.id.navigation_back;
    }

    @Override
    protected int getHeaderImageId() {
        return R.id.header_photo;
    }

    @Override
    protected int getHeaderTitleId() {
        return R.id.detail_title;
    }

    @Override
    protected int getHeaderDescription() {
        return R.id.detail_text;
    }

    @Override
    protected BaseAbstractStoreInAdapter getAdapter() {
        return new StoreInAdapter(R.layout.store_in_item, getActivity(), transactionHandler);
    }

    @Override
    protected BaseAbstractStoreInListAdapter getListAdapter() {
        return new StoreInListAdapter(R.layout.store_in_list_item, getActivity());
    }

    @Override
    public void onServiceRequested(BaseAbstractService service) {
        // The service is cast to ServiceHelper, and the returned list replaces the empty default.
        installedTextures = ((ServiceHelper) service).getInstalledTextures();
    }

    @Override
    protected boolean isDownloaded() {
        // True when the current pack's title is in either list; storeModel is the base class's
        // field.
        return installedPacks.contains(storeModel.getPackTitle()) ||
                installedTextures.contains(storeModel.getPackTitle())    ;
    }

    @Override
    protected int getFromYDelta() {
        // Both deltas equal actionView's measured height, which stays 0 until actionView has been
        // measured.
        return actionView.getMeasuredHeight();
    }

    @Override
    protected int getToYDelta() {
        return actionView.getMeasuredHeight();
    }

    @Override
    protected Flowable<String> boughtItem(String sku) {
        // Passes the purchase for the given sku to the handler and returns its Flowable as is.
        return ((TransactionHandler) transactionHandler).boughtItem(sku);
    }

    @Override
    protected MaterialDialog getDialog(){
        MaterialDialog build =  new MaterialDialog.Builder(context)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .customView(R.layout.circle_progress, false)
                .backgroundColor(Color.WHITE)
                .build();
        // Builds the same square white progress dialog as StoreFragment, which cannot be cancelled
        // and is sized from dialog_width.
        int side = (int)context.getResources().getDimension(R.dimen.dialog_width);
        build.getWindow().setLayout(side, side);
        return build;
    }
}
