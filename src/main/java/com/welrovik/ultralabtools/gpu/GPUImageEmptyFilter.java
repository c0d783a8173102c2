/*
 * Plugs a plain GPUImage filter into the intensity contract without any adjustable strength. It
 * also runs the library's draw hooks with every Throwable swallowed, so a failing draw step is
 * skipped instead of propagating to the caller.
 */
package com.welrovik.ultralabtools.gpu;

import android.support.annotation.FloatRange;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageEmptyFilter extends GPUImageFilter implements AbstractIntensityGpuImageFilter<GPUImageEmptyFilter> {
    public GPUImageEmptyFilter() {
    }

    public GPUImageEmptyFilter(String VERTEX_SHADER, String FRAGMENT_SHADER) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setIntensity(@FloatRange(from = 0, to = 1.0) float value) {
    }

    @Override
    public float getIntensity() {
        // Intensity is fixed because setIntensity ignores its argument, so this always reads 0.
        return 0;
    }

    @Override
    public GPUImageEmptyFilter getFilter() {
        // Returns itself, since the wrapper and the drawable filter are the same object.
        return this;
    }

    @Override
    public void recycle() {
        // Recycling maps straight to the library's destroy.
        destroy();
    }

    @Override
    protected void runOnDraw(Runnable runnable) {
        try {
            super.runOnDraw(runnable);
        } catch (Throwable ignored) {

        }
    }

    @Override
    protected void onDrawArraysPre() {
        try {
            super.onDrawArraysPre();
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void runPendingOnDrawTasks() {
        try {
            super.runPendingOnDrawTasks();
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        try {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
        } catch (Throwable e) {
        }
    }
}
