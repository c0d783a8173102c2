/*
 * Describes one texture image as an ActiveAndroid-persisted filter model and turns it into a
 * GPUImage blend filter. getFilter takes the shared two-input filter of the current TexturesMode
 * and sets on it the bitmap that getTexture decodes, either from app assets or from a file path.
 * getFilterRx runs the same work on an IO thread and delivers the filter on the main thread.
 * TexturesMode.getNext cycles through the ten blend modes, and getTextureName turns the current
 * mode into a display label. Equality and hashing look only at fromAssets, name, path, packName
 * and the superclass.
 */
package com.welrovik.filterloop.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.activeandroid.annotation.Column;
import com.welrovik.ultralabtools.models.AbstractFilterModel;
import com.welrovik.ultralabtools.models.Price;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class TextureModel extends AbstractFilterModel {


    /**
     * Removed from path when fromAssets is set, because AssetManager.open takes a path relative to
     * the assets root.
     */
    private static final String ASSETS_PREFIX = "file:///android_asset/";
    public static final String TAG = "logd";

    @Column(name = "fromAssets")
    private boolean fromAssets = false;
    @Column(name = "name")
    private String name;
    @Column(name = "path")
    private String path;
    @Column(name = "packName")
    private String packName;
    @Column(name = "TexturePackModel")
    private TexturePackModel packModel;
    @Column(name = "price")
    private Price price = Price.FREE;

    private boolean selected = false;

    private TexturesMode texturesMode = TexturesMode.BLEND_SCREEN;

    public TextureModel() {
        super();
    }

    public TextureModel(boolean fromAssets, String name, String path, String packName, TexturePackModel packModel) {
        this.fromAssets = fromAssets;
        this.name = name;
        this.path = path;
        this.packName = packName;
        this.packModel = packModel;
    }

    public boolean isFromAssets() {
        return fromAssets;
    }

    public void setFromAssets(boolean fromAssets) {
        this.fromAssets = fromAssets;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setPackModel(TexturePackModel packModel) {
        this.packModel = packModel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTextureName() {
        // Drops the BLEND_ prefix and turns underscores into spaces; for example, BLEND_SOFT_LIGHT
        // becomes "SOFT LIGHT".
        return texturesMode.toString().replaceAll("BLEND_", "").replaceAll("_", " ");
    }

    public TexturesMode getTexturesMode() {
        return texturesMode;
    }

    public void setTexturesMode(TexturesMode texturesMode) {
        this.texturesMode = texturesMode;
    }

    @Override
    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    /**
     * <p>
     * Load filter for this texture.
     * </p>
     *
     * @param context Context
     * @return two input filter
     */
    @Override
    public GPUImageFilter getFilter(Context context) {
        // Each mode holds one filter, created when the enum loads, so every model with this mode
        // gets the same object and this call replaces that object's bitmap; a null from getTexture
        // is passed straight to setBitmap.
        GPUImageTwoInputFilter filter = texturesMode.getFilter();
        filter.setBitmap(getTexture(context));
        return filter;
    }

    @Override
    public Single<GPUImageFilter> getFilterRx(Context context) {
     // Bitmap decoding runs on the io scheduler, and the filter is delivered on the Android main
     // thread.
     return   Single.fromCallable(() -> getFilter(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Bitmap getTexture(Context context) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks BitmapFactory for a mutable bitmap rather than an immutable one.
            options.inMutable = true;
            if (isFromAssets()) {
                try (InputStream stream = context.getAssets().open(path.replaceAll(ASSETS_PREFIX, ""))) {
                    return BitmapFactory.decodeStream(stream, null, options);
                }
            } else {
                // Otherwise path is read as a file-system path.
                return BitmapFactory.decodeFile(path, options);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object object) {
        // Requires exactly the same class, so a subclass instance never equals a TextureModel.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        TextureModel textureModel = (TextureModel) object;
        // price, packModel, selected and texturesMode are left out, so the same image with another
        // mode or pack model still compares equal.
        return fromAssets == textureModel.fromAssets &&
                Objects.equals(name, textureModel.name) &&
                Objects.equals(path, textureModel.path) &&
                Objects.equals(packName, textureModel.packName);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal models always produce the same hash.
        return Objects.hash(super.hashCode(), fromAssets, name, path, packName);
    }

    @Override
    public String toString() {
        return "TextureModel{" +
                "fromAssets=" + fromAssets +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", packName='" + packName + '\'' +
                '}';
    }

    /**
     * Blend modes in the order that getNext walks them; each constant owns one filter instance for
     * the life of the process.
     */
    public enum TexturesMode {
        BLEND_SCREEN(new GPUImageScreenBlendFilter()),
        BLEND_LIGHTEN(new GPUImageLightenBlendFilter()),
        BLEND_OVERLAY(new GPUImageOverlayBlendFilter()),
        BLEND_SOFT_LIGHT(new GPUImageSoftLightBlendFilter()),
        BLEND_HARD_LIGHT(new GPUImageHardLightBlendFilter()),
        BLEND_MULTIPLY(new GPUImageMultiplyBlendFilter()),
        BLEND_COLOR_BURN(new GPUImageColorBurnBlendFilter()),
        BLEND_COLOR_DODGE(new GPUImageColorDodgeBlendFilter()),
        BLEND_EXCLUSION(new GPUImageExclusionBlendFilter()),
        BLEND_DIFFERENCE(new GPUImageDifferenceBlendFilter());


        private GPUImageTwoInputFilter filter;

        TexturesMode(GPUImageTwoInputFilter filter) {
            this.filter = filter;
        }

        public GPUImageTwoInputFilter getFilter() {
            return filter;
        }

        /**
         * Steps to the next constant in declaration order and wraps from BLEND_DIFFERENCE back to
         * BLEND_SCREEN.
         */
        public TexturesMode getNext() {
            switch (this) {
                case BLEND_SCREEN:
                    return BLEND_LIGHTEN;
                case BLEND_LIGHTEN:
                    return BLEND_OVERLAY;
                case BLEND_OVERLAY:
                    return BLEND_SOFT_LIGHT;
                case BLEND_SOFT_LIGHT:
                    return BLEND_HARD_LIGHT;
                case BLEND_HARD_LIGHT:
                    return BLEND_MULTIPLY;
                case BLEND_MULTIPLY:
                    return BLEND_COLOR_BURN;
                case BLEND_COLOR_BURN:
                    return BLEND_COLOR_DODGE;
                case BLEND_COLOR_DODGE:
                    return BLEND_EXCLUSION;
                case BLEND_EXCLUSION:
                    return BLEND_DIFFERENCE;
                case BLEND_DIFFERENCE:
                    return BLEND_SCREEN;
                default:
                    return BLEND_SCREEN;
            }
        }
    }
}
