package com.welrovik.filterloop.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.welrovik.filterloop.ui.adapters.delegates.DelegatedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

@RunWith(RobolectricTestRunner.class)
public class AdjustRulesTest {

    @Test
    public void seekBarMapsOntoEachAdjustmentsRange() {
        FilterAdjuster sharpen = new FilterAdjuster(FilterAdjuster.AdjustMode.Sharpen);
        sharpen.adjust(25);
        assertEquals(-2f, ((GPUImageSharpenFilter) sharpen.getFilter()).getSharpness(), 1e-4);
        FilterAdjuster temperature = new FilterAdjuster(FilterAdjuster.AdjustMode.Temperature);
        temperature.adjust(50);
        assertEquals(5000f, ((GPUImageWhiteBalanceFilter) temperature.getFilter()).getTemperature(), 1e-2);
        FilterAdjuster vignette = new FilterAdjuster(FilterAdjuster.AdjustMode.Vignette);
        vignette.adjust(100);
        assertEquals(0f, ((GPUImageVignetteFilter) vignette.getFilter()).getVignetteStart(), 1e-4);
        assertTrue(vignette.canAdjust());
    }

    @Test
    public void curvesTakeTheEditorsPointsNotTheSeekBar() {
        FilterAdjuster curves = new FilterAdjuster(FilterAdjuster.AdjustMode.Curves);
        assertTrue(curves.isCurves());
        assertFalse(curves.canAdjust());
        GPUImageToneCurveFilter filter = (GPUImageToneCurveFilter) curves.getFilter();
        PointF[] before = filter.getRgbCompositeControlPoints();
        curves.adjust(80);
        assertSame(before, filter.getRgbCompositeControlPoints());

        PointF[] red = {new PointF(0f, 0.1f), new PointF(1f, 0.9f)};
        ((FilterAdjuster.CurvesAdjuster) curves.getAdjuster()).setRedControlPoints(red);
        assertSame(red, filter.getRedControlPoints());
    }

    /** EditActivity reads the custom texture back from position 3 of the trends. */
    @Test
    public void trendsHoldTheCustomTextureAtThreeAndBeautifyAndCurves() {
        List<DelegatedItem> trends = Trends.getTrends();
        assertTrue(trends.get(3) instanceof CustomTextureModel);
        assertEquals(FilterAdjuster.AdjustMode.Beautify, ((AdjustModel) trends.get(0)).getAdjustMode());
        assertEquals(FilterAdjuster.AdjustMode.Curves, ((AdjustModel) trends.get(1)).getAdjustMode());
        // A reload's fresh item matches the shown one, so its price can be copied over.
        assertEquals(trends.get(1), Trends.getTrends().get(1));
    }
}
