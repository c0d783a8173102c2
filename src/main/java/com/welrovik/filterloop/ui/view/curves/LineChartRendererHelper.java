package com.welrovik.filterloop.ui.view.curves;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.provider.LineChartDataProvider;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.Chart;

/**
 * Line renderer that fills the centre of every drawn point with one colour, so the curve's points
 * show which channel is edited.
 */
public class LineChartRendererHelper extends LineChartRenderer {
    private final LineChartDataProvider dataProvider;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRendererHelper(Context context, Chart chart, LineChartDataProvider dataProvider) {
        super(context, chart, dataProvider);
        this.dataProvider = dataProvider;
        centerPaint.setColor(Color.WHITE);
    }

    public void setPointCenterColor(int color) {
        centerPaint.setColor(color);
    }

    /**
     * Points are drawn unclipped by the base renderer; the centres go on top, at half the point
     * radius.
     */
    @Override
    public void drawUnclipped(Canvas canvas) {
        super.drawUnclipped(canvas);
        for (Line line : dataProvider.getLineChartData().getLines()) {
            if (!line.hasPoints()) {
                continue;
            }
            float radius = ChartUtils.dp2px(density, line.getPointRadius()) / 2f;
            for (PointValue value : line.getValues()) {
                canvas.drawCircle(computator.computeRawX(value.getX()), computator.computeRawY(value.getY()), radius, centerPaint);
            }
        }
    }
}
