/*
 * Collects the product id of every pack the store API returns for a given product id and this
 * device. The request is retried up to five times. With no response, or on a parsing failure, it
 * returns the ids gathered so far, which may be none.
 */
package com.welrovik.ultralabtools.tasks;

import com.welrovik.ultralabtools.app.IxdaRen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GetIdsTask extends BaseBackgroundTask<List<String>> {

    private final String filterId;

    public GetIdsTask(OnCompleteListener onCompleteListener, String filterId) {
        super(onCompleteListener);
        this.filterId = filterId;
    }

    @Override
    protected List<String> doInBackground(List<String>... params) {
        List<String> dataList = new ArrayList<>();
        try {
            int connectionsCount = 0;
            String href = null;
            // Each attempt that ends in an I/O error or a non-2xx status yields null and uses one
            // of five tries, each with a 10-second timeout.
            while (href == null && connectionsCount < 5) {
                href = connect();
                connectionsCount++;
            }
            if (href != null) {
                JSONArray packs = new JSONArray(href);
                for (int i = 0; i < packs.length(); i++) {
                    JSONObject packsObject = packs.getJSONObject(i);
                    dataList.add(packsObject.getString("ProductId"));
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return dataList;
    }

    private String connect() {
        try {
            // Unlike the detail request, this one takes the device id from IxdaRen rather than
            // from the constructor.
            Document document = Jsoup
                    .connect("http://store.photopacks.example/api/v3/application/pack?projectId=" + IxdaRen.projectId + "&productId=" + filterId + "&idfa=" + IxdaRen.uniqueDeviceId)
                    .ignoreContentType(true)
                    .ignoreHttpErrors(false)
                    .timeout(10000)
                    .get();
            return document.body().text();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
