package com.welrovik.ultralabtools.models;

import android.content.Context;

import com.activeandroid.Model;

import io.reactivex.Single;

import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * A stored effect (filter or texture) that builds its GPU filter on demand.
 */
public abstract class AbstractFilterModel extends Model {

    public abstract GPUImageFilter getFilter(Context context);

    public abstract Single<GPUImageFilter> getFilterRx(Context context);

    public abstract Price getPrice();

    /**
     * Same class and same row: two unsaved models (no id) match here, so subclasses decide by
     * their own fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(getId(), ((AbstractFilterModel) o).getId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }
}
