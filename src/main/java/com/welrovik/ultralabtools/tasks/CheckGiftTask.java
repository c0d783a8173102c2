/*
 * Looks up, on a background task, the product id unlocked by a gift code. It yields the id string,
 * or null when the code matches nothing or the request fails.
 */
package com.welrovik.ultralabtools.tasks;

import org.json.JSONArray;
import org.jsoup.Jsoup;

public class CheckGiftTask extends BaseBackgroundTask<String> {

    private final static String URL = "http://store.photopacks.example/api/pack/getproductidbypromocode?promoCode=";
    private final String giftCode;

    public CheckGiftTask(String giftCode, OnCompleteListener onCompleteListener) {
        super(onCompleteListener);
        this.giftCode = giftCode;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // HTTP errors are not thrown here, so an error page body fails JSON parsing and the
            // method returns null.
            JSONArray productId = new JSONArray(Jsoup.connect(URL + giftCode).followRedirects(true).ignoreContentType(true).ignoreHttpErrors(true).timeout(10000).get().body().text());
            if (productId.length() > 0 && !productId.getString(0).isEmpty()) {
                return productId.getString(0);
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return null;
    }
}
