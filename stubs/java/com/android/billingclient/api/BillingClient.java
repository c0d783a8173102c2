package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing client (not served). No store can be reached here: the account owns
 * nothing, so every product is unpaid and every purchase flow ends as BILLING_UNAVAILABLE.
 */
public class BillingClient {
    /** What the store holds for this account: empty, so everything is unpaid. Only tests add to it. */
    public static final List<Purchase> OWNED = new ArrayList<>();

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    private BillingClient() {
    }

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : OWNED) {
            if (purchase.getType().equals(skuType)) result.add(purchase);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, result);
    }

    public int launchBillingFlow(Activity activity, String sku, String skuType) {
        for (Purchase purchase : OWNED) {
            if (purchase.getSku().equals(sku)) return BillingResponse.ITEM_ALREADY_OWNED;
        }
        return BillingResponse.BILLING_UNAVAILABLE;
    }
}
