package com.welrovik.ultralabtools.gpu.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrovik.ultralabtools.models.AbstractFilterModel;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Glide transformation that renders a loaded thumbnail through a model's GPU filter. The cache key
 * follows the model, so each filter keeps its own cached preview.
 */
public class GPUFilterTransformation extends BitmapTransformation {
    private static final String ID = "com.welrovik.ultralabtools.gpu.transformations.GPUFilterTransformation";

    private final Context context;
    private final AbstractFilterModel model;

    public GPUFilterTransformation(Context context, AbstractFilterModel model) {
        this.context = context.getApplicationContext();
        this.model = model;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(toTransform);
        gpuImage.setFilter(model.getFilter(context));
        return gpuImage.getBitmapWithFilterApplied();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + model.hashCode()).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GPUFilterTransformation && model.equals(((GPUFilterTransformation) o).model);
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + model.hashCode();
    }
}
