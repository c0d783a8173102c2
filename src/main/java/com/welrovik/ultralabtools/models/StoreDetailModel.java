package com.welrovik.ultralabtools.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item (filter or texture file) of a store pack, read from the pack's detail answer together
 * with the pack fields it belongs to.
 */
public class StoreDetailModel {

    private int packId;
    private int packVersion;
    private String packTitle;
    private String packDescription;
    private String productId;
    private String packIcon;
    private int folderApplication;
    private int packType;
    private String packPreview;
    private String size;
    private float packPrice;
    private StoreModel.Type type = StoreModel.Type.FREE;
    private String displayPackPrice;
    private String downloadButtonTitle;
    private int actionId;
    private String title;
    private String itemType;
    private String itemIcon;
    private String itemPreview;
    private String file;
    private boolean vsco;

    public StoreDetailModel() {
    }

    /**
     * @param pack the pack object of the detail answer
     * @param item one element of the pack's "Action"."Items"
     */
    public StoreDetailModel(JSONObject pack, JSONObject item) throws JSONException {
        packId = pack.getInt("PackId");
        packVersion = pack.getInt("PackVersionId");
        packTitle = pack.getString("Title");
        packDescription = pack.getString("Description");
        productId = pack.getString("ProductId");
        packIcon = pack.getString("Icon");
        folderApplication = pack.getInt("FolderApplication");
        packType = StoreModel.lastFolder(pack, packType);
        packPreview = pack.getString("Preview");
        size = pack.getJSONObject("Action").getString("Count");
        JSONObject price = pack.getJSONObject("Price");
        packPrice = (float) price.getDouble("Price");
        type = StoreModel.typeOf(price.getString("Type"), packPrice);
        displayPackPrice = price.getString("DisplayPrice");
        downloadButtonTitle = price.getString("DownloadButtonTitle");
        actionId = item.getInt("ActionId");
        title = item.getString("Title");
        itemType = item.getString("Type");
        itemIcon = item.getString("Icon");
        itemPreview = item.getString("Preview");
        file = item.getString("File");
        vsco = item.getBoolean("VSCO");
    }

    /**
     * The item's "Type" read as a FilterType, ignoring case; anything unknown is a FILTER.
     */
    public FilterType getFilterType() {
        for (FilterType filterType : FilterType.values()) {
            if (filterType.name().equalsIgnoreCase(itemType)) {
                return filterType;
            }
        }
        return FilterType.FILTER;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPackIcon() {
        return packIcon;
    }

    public void setPackIcon(String packIcon) {
        this.packIcon = packIcon;
    }

    public int getFolderApplication() {
        return folderApplication;
    }

    public void setFolderApplication(int folderApplication) {
        this.folderApplication = folderApplication;
    }

    public int getPackType() {
        return packType;
    }

    public String getPackPreview() {
        return packPreview;
    }

    public void setPackPreview(String packPreview) {
        this.packPreview = packPreview;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public float getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(float packPrice) {
        this.packPrice = packPrice;
    }

    public StoreModel.Type getType() {
        return type;
    }

    public void setType(StoreModel.Type type) {
        this.type = type;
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

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public String getItemPreview() {
        return itemPreview;
    }

    public void setItemPreview(String itemPreview) {
        this.itemPreview = itemPreview;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public boolean isVsco() {
        return vsco;
    }

    public void setVsco(boolean vsco) {
        this.vsco = vsco;
    }

    /**
     * What a pack item holds: a colour filter, or a texture to blend over the photo.
     */
    public enum FilterType {
        FILTER, TEXTURE
    }
}
