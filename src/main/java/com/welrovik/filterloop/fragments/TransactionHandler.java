/*
 * Declares what the store fragments need from their host: purchase and restore streams, data
 * storage, fragment and container control, ads and a bitmap getter.
 */
package com.welrovik.filterloop.fragments;

import android.graphics.Bitmap;

import com.welrovik.ultralabtools.fragments.BaseTransactionHandler;
import com.welrovik.ultralabtools.models.DataModel;

import io.reactivex.Flowable;

public interface TransactionHandler extends BaseTransactionHandler{
    Flowable<String> boughtItem(String skuFilter);
    DataModel getDataModel();
    void putData(DataModel dataModel);
    void recycleFragments();
    Bitmap getFake();
    void showAds();
    int getFragmentContainer();
    Flowable<String> restorePurchases();
}
