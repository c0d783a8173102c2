package com.welrovik.ultralabtools.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pack of the store list, read from one entry of the store's "Packs" array plus the store's
 * first offer. Passed between the store screens as a Parcelable.
 */
public class StoreModel implements Parcelable {

    private String productId;
    private String packTitle;
    private String packDescription;
    private String packPreview;
    private String packIcon;
    private int packId;
    private int packVersion;
    private int packType;
    private float packPrice;
    private String displayPackPrice;
    private String downloadButtonTitle;
    private Type type = Type.FREE;
    private String offerProductId;
    private String offerTitle;
    private String offerDescription;
    private String actionTitle;
    private String actionMessage;
    private String actionSubmitButtonTitle;
    private String actionCancelButtonTitle;
    private String actionUrl;
    private String packAuthor;
    private String size;

    public StoreModel() {
    }

    /**
     * @param pack  one element of "Packs"
     * @param offer the store's offer, or null when it has none
     */
    public StoreModel(JSONObject pack, JSONObject offer) throws JSONException {
        if (offer != null) {
            offerDescription = offer.getString("Description");
            offerTitle = offer.getString("Title");
            offerProductId = offer.getString("ProductId");
        }
        packId = pack.getInt("PackId");
        packVersion = pack.getInt("PackVersionId");
        packTitle = pack.getString("Title");
        packDescription = pack.getString("Description");
        productId = pack.getString("ProductId");
        packIcon = pack.getString("Icon");
        packPreview = pack.getString("Preview");
        packType = lastFolder(pack, packType);
        JSONObject price = pack.getJSONObject("Price");
        packPrice = (float) price.getDouble("Price");
        type = typeOf(price.getString("Type"), packPrice);
        displayPackPrice = price.getString("DisplayPrice");
        downloadButtonTitle = price.getString("DownloadButtonTitle");
        JSONObject action = price.optJSONObject("Action");
        if (action != null) {
            actionTitle = action.getString("Title");
            actionMessage = action.getString("Message");
            actionSubmitButtonTitle = action.getString("ApplyButtonTitle");
            actionCancelButtonTitle = action.getString("CancelButtonTitle");
            actionUrl = action.getJSONObject("Params").getString("Url");
        }
        packAuthor = pack.getJSONObject("Author").getString("Name");
        size = pack.getJSONObject("Action").getString("Count");
    }

    /**
     * The store's price type: ACTION and PURCHASED as given, PAID only with a price above zero
     * (else FREE), anything else FREE.
     */
    static Type typeOf(String priceType, float price) {
        switch (priceType) {
            case "ACTION":
                return Type.ACTION;
            case "PURCHASED":
                return Type.PURCHASED;
            case "PAID":
                return price > 0 ? Type.PAID : Type.FREE;
            default:
                return Type.FREE;
        }
    }

    /**
     * The pack's type is the last folder of its "FolderStore" list; without one it stays as it
     * was.
     */
    static int lastFolder(JSONObject pack, int current) throws JSONException {
        JSONArray folders = pack.optJSONArray("FolderStore");
        if (folders != null && folders.length() > 0) {
            return folders.getInt(folders.length() - 1);
        }
        return current;
    }

    protected StoreModel(Parcel in) {
        productId = in.readString();
        packTitle = in.readString();
        packDescription = in.readString();
        packPreview = in.readString();
        packIcon = in.readString();
        packId = in.readInt();
        packVersion = in.readInt();
        packType = in.readInt();
        packPrice = in.readFloat();
        displayPackPrice = in.readString();
        downloadButtonTitle = in.readString();
        type = Type.values()[in.readInt()];
        offerProductId = in.readString();
        offerTitle = in.readString();
        offerDescription = in.readString();
        actionTitle = in.readString();
        actionMessage = in.readString();
        actionSubmitButtonTitle = in.readString();
        actionCancelButtonTitle = in.readString();
        actionUrl = in.readString();
        packAuthor = in.readString();
        size = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(packTitle);
        dest.writeString(packDescription);
        dest.writeString(packPreview);
        dest.writeString(packIcon);
        dest.writeInt(packId);
        dest.writeInt(packVersion);
        dest.writeInt(packType);
        dest.writeFloat(packPrice);
        dest.writeString(displayPackPrice);
        dest.writeString(downloadButtonTitle);
        dest.writeInt(type.ordinal());
        dest.writeString(offerProductId);
        dest.writeString(offerTitle);
        dest.writeString(offerDescription);
        dest.writeString(actionTitle);
        dest.writeString(actionMessage);
        dest.writeString(actionSubmitButtonTitle);
        dest.writeString(actionCancelButtonTitle);
        dest.writeString(actionUrl);
        dest.writeString(packAuthor);
        dest.writeString(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoreModel> CREATOR = new Creator<StoreModel>() {
        @Override
        public StoreModel createFromParcel(Parcel in) {
            return new StoreModel(in);
        }

        @Override
        public StoreModel[] newArray(int size) {
            return new StoreModel[size];
        }
    };

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPackTitle() {
        return packTitle;
    }

    public void setPackTitle(String packTitle) {
        this.packTitle = packTitle;
    }

    public String getPackDescription() {
        return packDescription;
    }

    public void setPackDescription(String packDescription) {
        this.packDescription = packDescription;
    }

    public String getPackPreview() {
        return packPreview;
    }

    public void setPackPreview(String packPreview) {
        this.packPreview = packPreview;
    }

    public String getPackIcon() {
        return packIcon;
    }

    public void setPackIcon(String packIcon) {
        this.packIcon = packIcon;
    }

    public int getPackId() {
        return packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public int getPackVersion() {
        return packVersion;
    }

    public void setPackVersion(int packVersion) {
        this.packVersion = packVersion;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public float getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(float packPrice) {
        this.packPrice = packPrice;
    }

    public String getDisplayPackPrice() {
        return displayPackPrice;
    }

    public void setDisplayPackPrice(String displayPackPrice) {
        this.displayPackPrice = displayPackPrice;
    }

    public String getDownloadButtonTitle() {
        return downloadButtonTitle;
    }

    public void setDownloadButtonTitle(String downloadButtonTitle) {
        this.downloadButtonTitle = downloadButtonTitle;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getOfferProductId() {
        return offerProductId;
    }

    public void setOfferProductId(String offerProductId) {
        this.offerProductId = offerProductId;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getActionMessage() {
        return actionMessage;
    }

    public void setActionMessage(String actionMessage) {
        this.actionMessage = actionMessage;
    }

    public String getActionSubmitButtonTitle() {
        return actionSubmitButtonTitle;
    }

    public void setActionSubmitButtonTitle(String actionSubmitButtonTitle) {
        this.actionSubmitButtonTitle = actionSubmitButtonTitle;
    }

    public String getActionCancelButtonTitle() {
        return actionCancelButtonTitle;
    }

    public void setActionCancelButtonTitle(String actionCancelButtonTitle) {
        this.actionCancelButtonTitle = actionCancelButtonTitle;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getPackAuthor() {
        return packAuthor;
    }

    public void setPackAuthor(String packAuthor) {
        this.packAuthor = packAuthor;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public enum Type {
        ACTION, PURCHASED, PAID, FREE, DOWNLOADED, DOWNLOADING, LOCKED
    }
}
