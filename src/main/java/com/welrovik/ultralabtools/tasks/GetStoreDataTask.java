/*
 * Loads the store listing for this project and device and turns each entry of its Packs array into
 * a store model. The first offer, if there is one, is copied onto every model. The request is
 * retried up to five times. A pack whose JSON lacks a required field is skipped on its own, while
 * a malformed root object yields an empty list.
 */
package com.welrovik.ultralabtools.tasks;

import com.welrovik.ultralabtools.app.IxdaRen;
import com.welrovik.ultralabtools.models.StoreModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GetStoreDataTask extends BaseBackgroundTask<List<StoreModel>> {

    private final String deviceId;

    public GetStoreDataTask(OnCompleteListener onCompleteListener, String deviceId) {
        super(onCompleteListener);
        this.deviceId = deviceId;
    }

    @Override
    protected List<StoreModel> doInBackground(List<StoreModel>... params) {
        List<StoreModel> dataList = new ArrayList<>();
        try {
            int connectionsCount = 0;
            String href = null;
            while (href == null && connectionsCount < 5) {
                href = connect();
                connectionsCount++;
            }
            if (href != null) {
                // The root must be an object holding both a Packs array and an Offers array. If
                // either is missing, parsing throws and the outer catch returns the empty list.
                JSONObject jsonObj = new JSONObject(href);
                JSONArray packs = jsonObj.getJSONArray("Packs");
                JSONArray offers = jsonObj.getJSONArray("Offers");
                for (int i = 0; i < packs.length(); i++) {
                    // The per-pack try means one bad pack drops only its own model: three packs
                    // with the second one missing Author give two models.
                    try {
                    StoreModel storeModel = new StoreModel();
                    // optJSONObject returns null for an empty Offers array, so the offer fields
                    // stay unset instead of failing.
                    JSONObject offer = offers.optJSONObject(0);
                    if (offer != null) {
                        storeModel.setOfferDescription(offer.getString("Description"));
                        storeModel.setOfferTitle(offer.getString("Title"));
                        storeModel.setOfferProductId(offer.getString("ProductId"));
                    }
                    JSONObject packsJSONObject = packs.getJSONObject(i);
                    storeModel.setPackId(packsJSONObject.getInt("PackId"));
                    storeModel.setPackVersion(packsJSONObject.getInt("PackVersionId"));
                    storeModel.setPackTitle(packsJSONObject.getString("Title"));
                    storeModel.setPackDescription(packsJSONObject.getString("Description"));
                    storeModel.setProductId(packsJSONObject.getString("ProductId"));
                    storeModel.setPackIcon(packsJSONObject.getString("Icon"));
                    storeModel.setPackPreview(packsJSONObject.getString("Preview"));
                    JSONArray folderStoreArray = packsJSONObject.getJSONArray("FolderStore");
                    if (folderStoreArray.length() > 0) {
                        // The last FolderStore entry becomes the pack type, so [2, 5] gives 5; an
                        // empty array leaves the type unset.
                        storeModel.setPackType(folderStoreArray.getInt(folderStoreArray.length() - 1));
                    }
                    JSONObject packObject = packsJSONObject.getJSONObject("Price");
                    String type = packObject.getString("Type");
                    storeModel.setPackPrice((float) packObject.getDouble("Price"));
                    // An unknown type leaves the model's type unset, and PAID with a price of 0 is
                    // set to FREE.
                    switch (type) {
                        case "ACTION":
                            storeModel.setType(StoreModel.Type.ACTION);
                            break;
                        case "PURCHASED":
                            storeModel.setType(StoreModel.Type.PURCHASED);
                            break;
                        case "PAID":
                            storeModel.setType(storeModel.getPackPrice() > 0 ? StoreModel.Type.PAID : StoreModel.Type.FREE);
                            break;
                    }
                    storeModel.setDisplayPackPrice(packObject.getString("DisplayPrice"));
                    storeModel.setDownloadButtonTitle(packObject.getString("DownloadButtonTitle"));
                    // This Action sits under Price and is optional, while the pack-level Action
                    // read for the size below is required.
                    JSONObject actionObject = packObject.optJSONObject("Action");
                    if (actionObject != null) {
                        storeModel.setActionTitle(actionObject.getString("Title"));
                        storeModel.setActionMessage(actionObject.getString("Message"));
                        storeModel.setActionSubmitButtonTitle(actionObject.getString("ApplyButtonTitle"));
                        storeModel.setActionCancelButtonTitle(actionObject.getString("CancelButtonTitle"));
                        // Once the action is present, Params and its Url become required; without
                        // them the pack is skipped.
                        JSONObject paramsObject = actionObject.getJSONObject("Params");
                        storeModel.setActionUrl(paramsObject.getString("Url"));
                    }
                    JSONObject authorObject = packsJSONObject.getJSONObject("Author");
                    storeModel.setPackAuthor(authorObject.getString("Name"));
                    // A pack without its own Action object throws here, after all its other fields
                    // were set, and is not added.
                    storeModel.setSize(packsJSONObject.getJSONObject("Action").getString("Count"));
                    dataList.add(storeModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {
            // Reached on a root parse failure or on a non-JSON exception inside the loop; models
            // added by then are still returned.
            ignored.printStackTrace();
        }
        return dataList;
    }

    /**
     * Requests the store listing with fixed platform and texture query values. It returns null on
     * an I/O failure or a non-2xx status, so the loop retries.
     */
    private String connect() {
        try {
            Document document = Jsoup
                    .connect("http://store.photopacks.example/api/v3/application/store?projectId=" + IxdaRen.projectId + "&idfa=" + deviceId + "&platform=1&withTextures=true")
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
