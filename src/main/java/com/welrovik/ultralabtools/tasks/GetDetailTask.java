/*
 * Fetches one pack's detail from the store API and turns it into one model per action item. Each
 * model carries a copy of the pack-level fields plus that item's own fields. The request is
 * retried up to five times until a body comes back. With no body, or when parsing fails, the list
 * holds whatever was built before the failure, which may be nothing.
 */
package com.welrovik.ultralabtools.tasks;

import com.welrovik.ultralabtools.app.IxdaRen;
import com.welrovik.ultralabtools.models.StoreDetailModel;
import com.welrovik.ultralabtools.models.StoreModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GetDetailTask extends BaseBackgroundTask<List<StoreDetailModel>> {

    private String deviceId;
    private String filterId;

    public GetDetailTask(OnCompleteListener onCompleteListener, String deviceId, String filterId) {
        super(onCompleteListener);
        this.deviceId = deviceId;
        this.filterId = filterId;
    }


    @Override
    protected List<StoreDetailModel> doInBackground(List<StoreDetailModel>... params) {
        List<StoreDetailModel> dataList = new ArrayList<>();
        try {
            int connectionsCount = 0;
            String href = null;
            // connect returns null on any IOException, including non-2xx statuses because HTTP
            // errors are not ignored. Each failure uses one of the five attempts, and each attempt
            // is capped at 10 seconds.
            while (href == null && connectionsCount < 5) {
                href = connect();
                connectionsCount++;
            }
            if (href != null) {
                JSONArray packs = new JSONArray(href);
                // Only the first pack in the response array is read, and any others are ignored.
                JSONObject packsJSONObject = packs.getJSONObject(0);
                JSONArray jsonArray = packsJSONObject.getJSONObject("Action").getJSONArray("Items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    StoreDetailModel storeDetailModel = new StoreDetailModel();
                    storeDetailModel.setPackId(packsJSONObject.getInt("PackId"));
                    storeDetailModel.setPackVersion(packsJSONObject.getInt("PackVersionId"));
                    storeDetailModel.setPackTitle(packsJSONObject.getString("Title"));
                    storeDetailModel.setPackDescription(packsJSONObject.getString("Description"));
                    storeDetailModel.setProductId(packsJSONObject.getString("ProductId"));
                    storeDetailModel.setPackIcon(packsJSONObject.getString("Icon"));
                    storeDetailModel.setFolderApplication(packsJSONObject.getInt("FolderApplication"));
                    storeDetailModel.setPackPreview(packsJSONObject.getString("Preview"));
                    // Size is stored as the string form of the action's Count.
                    storeDetailModel.setSize(packsJSONObject.getJSONObject("Action").getString("Count"));
                    JSONObject packObject = packsJSONObject.getJSONObject("Price");
                    String type = packObject.getString("Type");
                    // The price must be set before the switch, because the PAID case reads it
                    // back.
                    storeDetailModel.setPackPrice((float) packObject.getDouble("Price"));
                    // A type outside these three leaves the model's type unset here. PAID with a
                    // price of 0 becomes FREE, so Price 0.0 gives FREE and 1.99 gives PAID.
                    switch (type) {
                        case "ACTION":
                            storeDetailModel.setType(StoreModel.Type.ACTION);
                            break;
                        case "PURCHASED":
                            storeDetailModel.setType(StoreModel.Type.PURCHASED);
                            break;
                        case "PAID":
                            storeDetailModel.setType(storeDetailModel.getPackPrice() > 0 ? StoreModel.Type.PAID : StoreModel.Type.FREE);
                            break;
                    }
                    storeDetailModel.setDisplayPackPrice(packObject.getString("DisplayPrice"));
                    storeDetailModel.setDownloadButtonTitle(packObject.getString("DownloadButtonTitle"));

                    // Reads the i-th entry of the same Items array that bounds the loop, so the
                    // index is always in range.
                    JSONObject itemJSONObj = packsJSONObject.optJSONObject("Action").getJSONArray("Items").getJSONObject(i);
                    storeDetailModel.setActionId(itemJSONObj.getInt("ActionId"));
                    storeDetailModel.setTitle(itemJSONObj.getString("Title"));
                    storeDetailModel.setItemType(itemJSONObj.getString("Type"));
                    storeDetailModel.setItemIcon(itemJSONObj.getString("Icon"));
                    storeDetailModel.setItemPreview(itemJSONObj.getString("Preview"));
                    storeDetailModel.setFile(itemJSONObj.getString("File"));
                    storeDetailModel.setVsco(itemJSONObj.getBoolean("VSCO"));
                    dataList.add(storeDetailModel);
                }
            }
        } catch (Exception ignored) {
            // A missing key or a wrong type anywhere stops the loop, but models already added are
            // still returned.
            ignored.printStackTrace();
        }
        return dataList;
    }

    /**
     * Returns the response body as text, or null on an I/O failure so the caller can retry.
     */
    private String connect() {
        try {
            Document document = Jsoup
                    .connect("http://store.photopacks.example/api/v3/application/pack?projectId=" + IxdaRen.projectId + "&productId=" + filterId + "&idfa=" + deviceId)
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
