/*
 * Contract for a GPU image filter wrapper with a 0 to 1 intensity, its filter and a release step.
 */
package com.welrovik.ultralabtools.gpu;

import android.support.annotation.FloatRange;

public interface AbstractIntensityGpuImageFilter<T> {
    void setIntensity(@FloatRange(from = 0, to = 1.0) float value);

    float getIntensity();

    T getFilter();

    void recycle();
}
