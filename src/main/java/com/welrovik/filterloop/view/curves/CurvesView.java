/*
 * Shows an editable tone curve for four channels (RGB, red, green, blue) on a hellocharts line
 * chart and reports its points to a listener. Each channel has its own list holding a five-point
 * line that starts as the diagonal from (0,0) to (100,100). setCurrentMode swaps which list is
 * installed as chart data, and reset rebuilds all four. The inner touch handler changes point
 * heights while the finger moves, either dragging a point the renderer selected or nudging the
 * point nearest in x. After each event, callValueCallback scales the shown line to the 0..1 range
 * for the ValueListener.
 */
package com.welrovik.filterloop.view.curves;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.welrovik.filterloop.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ChartTouchHandler;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.renderer.ChartRenderer;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.Chart;
import lecho.lib.hellocharts.view.LineChartView;

public class CurvesView extends LineChartView {
    private static final String TAG = "logd";
    /**
     * Only the RGB builder reads this; the red, green and blue builders each make exactly one
     * line.
     */
    private int numberOfLines = 1;
    /**
     * Seed points sit 25 units apart, so five points reach exactly 100, the upper bound the touch
     * code clamps to.
     */
    private int numberOfPoints = 5;
    private ValueShape shape = ValueShape.CIRCLE;

    /**
     * Per-channel line lists; setData hands one of these to the chart depending on the mode.
     */
    private List<Line> redLines;
    private List<Line> greenLines;
    private List<Line> blueLines;
    private List<Line> rgbLines;
    /**
     * Must name the list last passed to setData; setCurrentMode compares against it and skips work
     * when unchanged.
     */
    private CurrentMode currentMode = CurrentMode.RGB;
    private ValueListener valueListener;
    /**
     * Assigned in setChartRenderer, not in a constructor, so it can be null until that runs; reset
     * checks for this.
     */
    private LineChartRendererHelper lineChartRendererHelper;

    public CurvesView(Context context) {
        super(context);
        initialize();

    }

    public CurvesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CurvesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @Override
    public void setChartRenderer(ChartRenderer renderer) {
        // Ignores the renderer passed in and installs a LineChartRendererHelper for this view,
        // keeping a reference so the point centre colour can change per mode.
        lineChartRendererHelper = new LineChartRendererHelper(getContext(), this, this);
        super.setChartRenderer(lineChartRendererHelper);
    }

    private void initialize() {
        // Replaces the inherited touchHandler field with ChartTouchHelper, whose handleTouchEvent
        // edits point heights.
        touchHandler = new ChartTouchHelper(getContext(), this);
        // With zoom off, the isZoomEnabled branch in handleTouchEvent is skipped.
        setZoomEnabled(false);
        reset();
    }

    private void setData(List<Line> lines) {
        // Builds fresh LineChartData around the given list on each call, with no axes and a base
        // value of negative infinity, then installs it.
        data = new LineChartData(lines);
        data.setAxisXBottom(null);
        data.setAxisYLeft(null);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        setLineChartData(data);
    }

    @NonNull
    private List<Line> getREDLines() {
        List<Line> lines = new ArrayList<>();

        List<PointValue> values = new ArrayList<>();
        // Seeds the identity curve: j * 25 gives (0,0), (25,25), (50,50), (75,75), (100,100).
        for (int j = 0; j < numberOfPoints; ++j) {
            values.add(new PointValue(j * 25, j * 25));
        }
        Line line = new Line(values);
        line.setColor(getResources().getColor(R.color.curve_color_red));
        line.setShape(shape);
        line.setCubic(true);
        line.setFilled(false);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setStrokeWidth(4);
        line.setPointRadius(8);
        line.setPointColor(Color.WHITE);
        lines.add(line);

        return lines;
    }

    private int dp2px(int dp) {
        return ChartUtils.dp2px(getContext().getResources().getDisplayMetrics().density, dp);
    }

    @NonNull
    private List<Line> getGREENLines() {
        List<Line> lines = new ArrayList<>();

        List<PointValue> values = new ArrayList<>();
        for (int j = 0; j < numberOfPoints; ++j) {
            values.add(new PointValue(j * 25, j * 25));
        }
        Line line = new Line(values);
        line.setColor(getResources().getColor(R.color.curve_color_green));
        line.setShape(shape);
        line.setCubic(true);
        line.setFilled(false);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setStrokeWidth(4);
        line.setPointRadius(8);
        line.setPointColor(Color.WHITE);
        lines.add(line);
        return lines;
    }

    @NonNull
    private List<Line> getBLUELines() {
        List<Line> lines = new ArrayList<>();

        List<PointValue> values = new ArrayList<>();
        for (int j = 0; j < numberOfPoints; ++j) {
            values.add(new PointValue(j * 25, j * 25));
        }
        Line line = new Line(values);
        line.setColor(getResources().getColor(R.color.curve_color_blue));
        line.setShape(shape);
        line.setCubic(true);
        line.setFilled(false);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setStrokeWidth(4);
        line.setPointRadius(8);
        line.setPointColor(Color.WHITE);
        lines.add(line);
        return lines;
    }

    @NonNull
    private List<Line> getRGBLines() {
        List<Line> lines = new ArrayList<>();
        // Makes numberOfLines lines, but callValueCallback and the nearest-point search only read
        // the first.
        for (int i = 0; i < numberOfLines; ++i) {

            List<PointValue> values = new ArrayList<>();
            for (int j = 0; j < numberOfPoints; ++j) {
                values.add(new PointValue(j * 25, j * 25));
            }
            Line line = new Line(values);
            line.setColor(getResources().getColor(R.color.curve_color_rgb));
            line.setShape(shape);
            line.setCubic(true);
            line.setFilled(false);
            line.setHasLabels(false);
            line.setHasLabelsOnlyForSelected(false);
            line.setHasLines(true);
            line.setHasPoints(true);
            line.setStrokeWidth(4);
            line.setPointRadius(8);
            lines.add(line);
        }

        return lines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrentMode(CurrentMode mode) {
        // Calling with the current mode does nothing, so it cannot be used to refresh data. It
        // sets the renderer's point centre colour before installing that channel's list, and does
        // not call the value listener.
        if (mode != currentMode) {
            currentMode = mode;
            switch (mode) {
                case RGB:
                    lineChartRendererHelper.setPointCenterColor(Color.WHITE);
                    setData(rgbLines);
                    break;
                case RED:
                    lineChartRendererHelper.setPointCenterColor(Color.RED);
                    setData(redLines);
                    break;
                case GREEN:
                    lineChartRendererHelper.setPointCenterColor(Color.GREEN);
                    setData(greenLines);
                    break;
                case BLUE:
                    lineChartRendererHelper.setPointCenterColor(Color.BLUE);
                    setData(blueLines);
                    break;
            }
        }
    }

    private void callValueCallback() {
        // Reads only the first line of the shown data.
        List<PointValue> values = data.getLines().get(0).getValues();
        PointF[] points = new PointF[values.size()];
        for (int i = 0; i < points.length; ++i) {
            PointValue pointValue = values.get(i);
            // x comes from the index, not the point: with 5 values x is i / 4, giving 0, 0.25,
            // 0.5, 0.75, 1. y is divided by 100, so a point at 75 reports 0.75.
            points[i] = new PointF(((float) 1 / (values.size() - 1)) * i, pointValue.getY() / 100);
        }
        if (valueListener != null) {
            valueListener.onValuesChanged(points, currentMode);
        }
    }

    /**
     * Rebuilding all four lists discards every channel's edits. The mode is forced to RGB to match
     * the data now shown, and the renderer's point colour is set to match RGB.
     */
    public void reset() {
        redLines = getREDLines();
        greenLines = getGREENLines();
        rgbLines = getRGBLines();
        blueLines = getBLUELines();
        if (lineChartRendererHelper != null) {
            lineChartRendererHelper.setPointCenterColor(Color.WHITE);
        }
        setData(rgbLines);
        currentMode = CurrentMode.RGB;
    }

    public PointF[] getDefaultValues() {
        // Returns the seed points on the 0..100 chart scale, not the 0..1 scale that
        // callValueCallback reports, logging each one.
        PointF[] points = new PointF[numberOfPoints];
        for (int i = 0; i < numberOfPoints; ++i) {
            points[i] = new PointF(i * 25, i * 25);
            Log.d(TAG, "getDefaultValues: " + points[i]);
        }
        return points;
    }

    public enum CurrentMode {
        RGB, RED, GREEN, BLUE
    }

    /**
     * Receives the shown line's points after touch handling, tagged with the mode in force.
     */
    public interface ValueListener {
        public void onValuesChanged(PointF[] points, CurrentMode mode);
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }


    /**
     * Overrides the library handler's touch logic so that finger moves edit point heights, reading
     * and writing the outer view's data and size.
     */
    private class ChartTouchHelper extends ChartTouchHandler {
        /**
         * Last y seen by computeTouch, used to tell whether the finger moved up since the previous
         * event.
         */
        private float eventY;

        public ChartTouchHelper(Context context, Chart chart) {
            super(context, chart);
        }

        @Override
        public boolean handleTouchEvent(MotionEvent event) {
            boolean needInvalidate = gestureDetector.onTouchEvent(event);
            // The scale detector is evaluated before the OR, so it sees every event even when the
            // gesture detector already returned true.
            needInvalidate = scaleGestureDetector.onTouchEvent(event) || needInvalidate;

            if (isZoomEnabled) {
                if (scaleGestureDetector.isInProgress() && viewParent != null) {
                    viewParent.requestDisallowInterceptTouchEvent(true);
                }
            }
            if (isValueTouchEnabled) {

                needInvalidate = computeTouch(event) || needInvalidate;
            }
            // Runs after every event, including down and up, whether or not value touch is
            // enabled.
            callValueCallback();
            return needInvalidate;
        }

        @Override
        public boolean handleTouchEvent(MotionEvent event, ViewParent viewParent,
                                        ContainerScrollType containerScrollType) {
            return super.handleTouchEvent(event, viewParent, containerScrollType);
        }


        /**
         * Check if touched point is near line/point and point. Depends on used chart renderer and
         * current selection mode.
         */
        private boolean checkTouch(float touchX, float touchY) {
            // Keeps the previous selection before the renderer picks a new one.
            oldSelectedValue.set(selectedValue);
            selectedValue.clear();

            if (renderer.checkTouch(touchX, touchY)) {
                selectedValue.set(renderer.getSelectedValue());
            }

            // A touch that lands on a different value from the one already selected counts as not
            // touched.
            if (oldSelectedValue.isSet() && selectedValue.isSet()
                    && !oldSelectedValue.equals(selectedValue)) {
                return false;
            }

            return renderer.isTouched();
        }

        private boolean computeTouch(MotionEvent event) {
            boolean needInvalidate = false;
            // Compares with the previous event's y before overwriting it. Screen y shrinks upward,
            // so 300 then 280 gives 20 > 0 and up is true. Every branch below uses the updated
            // eventY.
            boolean up = 0f < eventY - event.getY();
            eventY = event.getY();
            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:
                    // Acts only if the renderer still holds a touch. In selection mode the
                    // listener fires only when the selection differs from the last one reported;
                    // otherwise it fires and the touch is cleared.
                    if (renderer.isTouched()) {
                        if (checkTouch(event.getX(), eventY)) {
                            if (isValueSelectionEnabled) {
                                if (!selectionModeOldValue.equals(selectedValue)) {
                                    selectionModeOldValue.set(selectedValue);
                                    chart.callTouchListener();
                                }
                            } else {
                                chart.callTouchListener();
                                renderer.clearTouch();
                            }
                        } else {
                            renderer.clearTouch();
                        }
                        needInvalidate = true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Redraws only when the touched state flips; in selection mode it also forgets
                    // the last reported selection and fires the listener when a touch is lost.
                    boolean wasTouched = renderer.isTouched();
                    boolean isTouched = checkTouch(event.getX(), eventY);
                    if (wasTouched != isTouched) {
                        needInvalidate = true;
                        if (isValueSelectionEnabled) {
                            selectionModeOldValue.clear();
                            if (wasTouched && !renderer.isTouched()) {
                                chart.callTouchListener();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging a selected point keeps its x and sets y straight from the finger
                    // position.
                    if (selectedValue.isSet()) {
                        PointValue subcolumnValue = data.getLines().get(selectedValue.getFirstIndex()).getValues().get(selectedValue.getSecondIndex());
                        // Maps screen y to 0..100 with the top at 100: on a 400 px tall view,
                        // eventY 100 gives 100 - 25 = 75. A finger outside the view is clamped to
                        // the range.
                        float value = 100 - (100 * eventY / getMeasuredHeight());
                        if (value > 100) {
                            value = 100;
                        } else if (value < 0) {
                            value = 0;
                        }
                        subcolumnValue.set(subcolumnValue.getX(), value);
                        invalidate();
                    } else {
                        float y = 100 - (100 * eventY / getMeasuredHeight());
                        // x on the 0..100 scale; on a 400 px wide view a touch at 140 gives 35.
                        float x = 100 * event.getX() / getMeasuredWidth();
                        float treshold = Float.MAX_VALUE;
                        PointValue minPointValue = null;
                        // nudge the point nearest to the touch on the x axis up or down
                        for (int i = 0; i < data.getLines().get(0).getValues().size(); i++) {
                            PointValue pointValue = data.getLines().get(0).getValues().get(i);
                            float lacThreshold = Math.abs(pointValue.getX() - x);
                            // Strict < keeps the first point on a tie. For x = 35 the distances
                            // are 35, 10, 15, 40, 65, so the point at 25 wins.
                            if (lacThreshold < treshold) {
                                minPointValue = pointValue;
                                treshold = lacThreshold;
                            }
                        }

                        if (minPointValue != null) {
                            // Each move event shifts it by 0.1 in the finger's direction, clamped
                            // to 0..100, so a visible change takes many events.
                            float newY = minPointValue.getY() + (up ? 0.1f : -0.1f);
                            if (newY > 100) {
                                newY = 100;
                            } else if (newY < 0) {
                                newY = 0;
                            }
                            minPointValue.set(minPointValue.getX(), newY);

                        }
                    }
                    // Reports after either branch so the listener sees the edited values.
                    callValueCallback();
                    needInvalidate = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Drops any touch the renderer holds; heights already changed during the move
                    // stay changed.
                    if (renderer.isTouched()) {
                        renderer.clearTouch();
                        needInvalidate = true;
                    }
                    break;
            }
            return needInvalidate;
        }
    }
}
