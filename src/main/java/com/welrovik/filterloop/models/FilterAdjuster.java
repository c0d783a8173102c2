package com.welrovik.filterloop.models;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBeautifyFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSkinToneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Builds the filter of one adjustment and maps the seek bar (0..100) onto its parameter. For
 * every seek bar adjustment 50 is the middle of its range, which leaves the photo unchanged except
 * for Vignette and Beautify, whose ranges start at "none". Curves has no seek bar: its points come
 * from the curves editor through the CurvesAdjuster.
 */
public class FilterAdjuster {

    public enum AdjustMode {
        Sharpen, Contrast, Brightness, Hue, Saturation, Exposure, Vignette, Temperature, Tone, Vibrance, Curves, SkinTone, Beautify
    }

    private final GPUImageFilter filter;
    private final Adjuster<?> adjuster;
    private final CurvesAdjuster curvesAdjuster;

    public FilterAdjuster(AdjustMode mode) {
        Adjuster<?> adjuster = null;
        CurvesAdjuster curvesAdjuster = null;
        switch (mode) {
            case Sharpen:
                adjuster = new Adjuster<GPUImageSharpenFilter>(new GPUImageSharpenFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        filter.setSharpness(range(percentage, -4.0f, 4.0f));
                    }
                };
                break;
            case Contrast:
                adjuster = new Adjuster<GPUImageContrastFilter>(new GPUImageContrastFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        filter.setContrast(range(percentage, 0.0f, 2.0f));
                    }
                };
                break;
            case Brightness:
                adjuster = new Adjuster<GPUImageBrightnessFilter>(new GPUImageBrightnessFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        filter.setBrightness(range(percentage, -1.0f, 1.0f));
                    }
                };
                break;
            case Hue:
                adjuster = new Adjuster<GPUImageHueFilter>(new GPUImageHueFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        filter.setHue(range(percentage, -180.0f, 180.0f));
                    }
                };
                break;
            case Saturation:
                adjuster = new Adjuster<GPUImageSaturationFilter>(new GPUImageSaturationFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        filter.setSaturation(range(percentage, 0.0f, 2.0f));
                    }
                };
                break;
            case Exposure:
                adjuster = new Adjuster<GPUImageExposureFilter>(new GPUImageExposureFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        filter.setExposure(range(percentage, -2.0f, 2.0f));
                    }
                };
                break;
            case Vignette:
                // The vignette starts at 0.75 of the radius (no vignette) and grows inwards to 0.
                adjuster = new Adjuster<GPUImageVignetteFilter>(new GPUImageVignetteFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        filter.setVignetteStart(range(percentage, 0.75f, 0.0f));
                    }
                };
                break;
            case Temperature:
                adjuster = new Adjuster<GPUImageWhiteBalanceFilter>(new GPUImageWhiteBalanceFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        filter.setTemperature(range(percentage, 2000.0f, 8000.0f));
                    }
                };
                break;
            case Tone:
                adjuster = new Adjuster<GPUImageGammaFilter>(new GPUImageGammaFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        filter.setGamma(range(percentage, 0.2f, 1.8f));
                    }
                };
                break;
            case Vibrance:
                adjuster = new Adjuster<GPUImageVibranceFilter>(new GPUImageVibranceFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        filter.setVibrance(range(percentage, -1.2f, 1.2f));
                    }
                };
                break;
            case SkinTone:
                adjuster = new Adjuster<GPUImageSkinToneFilter>(new GPUImageSkinToneFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        filter.setSkinToneAdjust(range(percentage, -0.3f, 0.3f));
                    }
                };
                break;
            case Beautify:
                adjuster = new Adjuster<GPUImageBeautifyFilter>(new GPUImageBeautifyFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        filter.setSmoothness(range(percentage, 0.0f, 1.0f));
                    }
                };
                break;
            case Curves:
                curvesAdjuster = new CurvesAdjuster(new GPUImageToneCurveFilter());
                break;
        }
        this.adjuster = adjuster;
        this.curvesAdjuster = curvesAdjuster;
        this.filter = adjuster != null ? adjuster.filter : curvesAdjuster.filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    /**
     * The seek bar adjuster, or the CurvesAdjuster for Curves.
     */
    public Object getAdjuster() {
        return curvesAdjuster != null ? curvesAdjuster : adjuster;
    }

    /**
     * True when the seek bar drives this adjustment; Curves is driven by the curves editor.
     */
    public boolean canAdjust() {
        return adjuster != null;
    }

    public boolean isCurves() {
        return curvesAdjuster != null;
    }

    /**
     * Applies a seek bar position (0..100); ignored by Curves, whose points the editor sets.
     */
    public void adjust(int percentage) {
        if (adjuster != null) {
            adjuster.adjust(percentage);
        }
    }

    public static abstract class Adjuster<T extends GPUImageFilter> {
        protected final T filter;

        Adjuster(T filter) {
            this.filter = filter;
        }

        public abstract void adjust(int percentage);

        /**
         * Linear map of 0..100 onto start..end, e.g. 25 on -4..4 gives -2.
         */
        protected float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }

    /**
     * Hands the curves editor's points (0..1 on both axes) to the tone curve filter, one channel at
     * a time.
     */
    public static class CurvesAdjuster {
        private final GPUImageToneCurveFilter filter;

        CurvesAdjuster(GPUImageToneCurveFilter filter) {
            this.filter = filter;
        }

        public void setRgbCompositeControlPoints(PointF[] points) {
            filter.setRgbCompositeControlPoints(points);
        }

        public void setRedControlPoints(PointF[] points) {
            filter.setRedControlPoints(points);
        }

        public void setGreenControlPoints(PointF[] points) {
            filter.setGreenControlPoints(points);
        }

        public void setBlueControlPoints(PointF[] points) {
            filter.setBlueControlPoints(points);
        }
    }
}
