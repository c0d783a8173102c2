/*
 * Stores one image filter as a row in the ActiveAndroid Filters table: its name, pack, price and a
 * file path that points either into the app's assets or at a file on disk. getFilter turns the
 * path into a GPUImage filter: a tone curve for .acv files, a lookup-table bitmap for anything
 * else, and a plain GPUImageFilter when no path is set. getFilterRx does the same work off the
 * main thread. The selection flag, overlay mode and preview path carry no Column annotation, so
 * they exist only in memory. OverlayMode lists the blend filters and steps through them in a fixed
 * cycle.
 */
package com.welrovik.ultralabtools.models;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

@Table(name = "Filters")
public class FilterModel extends AbstractFilterModel {

    public static final String TAG = "logd";
    @Column(name = "fromAssets")
    private boolean fromAssets = false;
    @Column(name = "name")
    private String name;

    @Column(name = "path")
    private String path;

    @Column(name = "packName")
    private String packName;

    @Column(name = "price")
    private Price price = Price.FREE;

    /**
     * Not a column, so a row loaded from the database starts unselected.
     */
    private boolean selected = false;

    private OverlayMode overlayMode = OverlayMode.NORMAL;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Column(name = "FiltersPackModel")
    private FiltersPackModel packModel;

    @Override
    public Single<GPUImageFilter> getFilterRx(Context context) {
        // Nothing runs until something subscribes; getFilter then runs on an io thread and the
        // result arrives on the Android main thread, where callers can update views.
        return Single.fromCallable(() -> getFilter(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public GPUImageFilter getFilter(Context context) {
        if (path == null) {
            return new GPUImageFilter();
        }
        // ".acv" files are tone curves, anything else is a lookup table image
        boolean isAcv = path.split("\\.")[path.split("\\.").length - 1].equalsIgnoreCase("acv");
        GPUImageFilter gpuImageFilter = isAcv ? new GPUImageToneCurveFilter() : new GPUImageLookupFilter();
        if (fromAssets) {
            InputStream input = null;
            try {
                // Here the path is relative to the assets folder and is opened through the
                // AssetManager.
                input = context.getAssets().open(path);
                if (isAcv) {
                    ((GPUImageToneCurveFilter) gpuImageFilter).setFromCurveFileInputStream(input);
                } else {
                    ((GPUImageLookupFilter) gpuImageFilter).setBitmap(BitmapFactory.decodeStream(input));
                }
            } catch (Throwable ignored) {
                // Any failure here, such as a missing asset or a bad curve file, is only logged.
                ignored.printStackTrace();
            } finally {
                // The stream is always closed; on an exception the filter is returned without its
                // data.
                if (input != null) {
                    try {
                        input.close();
                    } catch (Throwable ignored) {
                    }
                }
            }

        } else {
            // Here the path is a filesystem path, and any failure is dropped without logging; the
            // filter is returned with whatever data it got.
            try {
                if (isAcv) {
                    InputStream inputStream = new FileInputStream(new File(path));

                    try {
                        ((GPUImageToneCurveFilter) gpuImageFilter).setFromCurveFileInputStream(inputStream);
                    } finally {
                        // Closes the file even when parsing the curve throws.
                        inputStream.close();
                    }
                } else {
                    ((GPUImageLookupFilter) gpuImageFilter).setBitmap(BitmapFactory.decodeFile(path));
                }
            } catch (Throwable ignored) {
            }
        }
        return gpuImageFilter;
    }

    public OverlayMode getOverlayMode() {
        return overlayMode;
    }

    public void setOverlayMode(OverlayMode overlayMode) {
        this.overlayMode = overlayMode;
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

    public boolean isFromAssets() {
        return fromAssets;
    }

    public void setFromAssets(boolean fromAssets) {
        this.fromAssets = fromAssets;
    }

    public void setPackModel(FiltersPackModel packModel) {
        this.packModel = packModel;
    }

    @Override
    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "FilterModel{" +
                "fromAssets=" + fromAssets +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", packName='" + packName + '\'' +
                ", price=" + price +
                '}';
    }

    public void setPreviewPhotoPath(String previewPhotoPath) {
        this.previewPhotoPath = previewPhotoPath;
    }

    public String getPreviewPhotoPath() {
        return previewPhotoPath;
    }

    private String previewPhotoPath;

    public enum OverlayMode {
        /**
         * Each constant holds one filter instance, made when the enum is loaded and handed to
         * every caller of getFilter.
         */
        NORMAL(new GPUImageLookupFilter()),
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

        OverlayMode(GPUImageTwoInputFilter filter) {
            this.filter = filter;
        }

        public GPUImageTwoInputFilter getFilter() {
            return filter;
        }

        /**
         * Follows the declaration order, and BLEND_DIFFERENCE wraps back to NORMAL, so repeated
         * calls cycle through all eleven modes.
         */
        public OverlayMode getNext() {
            switch (this) {
                case NORMAL:
                    return BLEND_SCREEN;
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
                default:
                    return NORMAL;
            }
        }

    }

    @Override
    public boolean equals(Object o) {
        // super.equals must agree first; after that only the asset flag, name, path and pack name
        // count, and price, selection, overlay mode and preview path are ignored.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        FilterModel that = (FilterModel) o;
        return fromAssets == that.fromAssets &&
                Objects.equals(name, that.name) &&
                Objects.equals(path, that.path) &&
                Objects.equals(packName, that.packName);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, plus the parent hash, so equal filters get
        // equal hashes.
        return Objects.hash(super.hashCode(), fromAssets, name, path, packName);
    }
}
