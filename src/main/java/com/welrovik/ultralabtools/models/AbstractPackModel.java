package com.welrovik.ultralabtools.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * Fields shared by filter and texture packs; stored as columns of each pack table.
 */
public abstract class AbstractPackModel extends Model {

    @Column(name = "packName")
    private String packName;

    @Column(name = "fromAssets")
    private boolean fromAssets = false;

    @Column(name = "packState")
    private PackState packState;

    @Column(name = "price")
    private Price price = Price.FREE;

    @Column(name = "previewPhoto")
    private String previewPhoto;

    @Column(name = "productId")
    private String productId;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public boolean isFromAssets() {
        return fromAssets;
    }

    public void setFromAssets(boolean fromAssets) {
        this.fromAssets = fromAssets;
    }

    public PackState getPackState() {
        return packState;
    }

    public void setPackState(PackState packState) {
        this.packState = packState;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public String getPreviewPhoto() {
        return previewPhoto;
    }

    public void setPreviewPhoto(String previewPhoto) {
        this.previewPhoto = previewPhoto;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * INSTALLED packs are on the device; PRE_INSTALLED ones are listed but still come from the
     * store. Declaration order is the sort order of pack lists.
     */
    public enum PackState {
        INSTALLED, PRE_INSTALLED
    }
}
