/*
 * Shows an editable curve chart with four separate curves (RGB, red, green, blue), each starting
 * as five points on the diagonal from (0,0) to (100,100). Only one curve list is shown at a time:
 * setCurrentMode swaps the chart data and the renderer's point center color, and the stored lists
 * keep their edits until reset rebuilds them. A replacement touch handler moves points only
 * vertically; dragging a selected point sets its height from the finger, while moving elsewhere
 * nudges the point nearest the finger's x. After each touch event the first shown line is scaled
 * to 0–1 and passed to the ValueListener along with the mode.
 */
package com.welrovik.filterloop.ui.view.curves;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.NonNull;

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

/**
 * Builds on the library line chart; the data and touchHandler fields it assigns are inherited from
 * the chart view.
 */
public class CurvesView extends LineChartView {
    private static final String TAG = "logd";
    /**
     * One list per mode; the same Line objects are shown again whenever their mode returns, so
     * point heights set in one mode stay there until reset replaces all four lists.
     */
    private List<Line> rgbLines;
    private List<Line> redLines;
    private List<Line> blueLines;
    private List<Line> greenLines;

    /**
     * Only getRGBLines uses this count; the single-channel builders always make exactly one line.
     */
    private int numberOfLines = 1;
    /**
     * Because x and y are set to j * 25, five points span 0 to 100 in steps of 25, the range the
     * touch code clamps to and the callback divides by 100.
     */
    private int numberOfPoints = 5;

    private ValueShape shape = ValueShape.CIRCLE;

    /**
     * Created in setChartRenderer; reset and setCurrentMode dereference it, so it must exist
     * before either runs.
     */
    private LineChartRendererHelper lineChartRendererHelper;

    private CurrentMode currentMode = CurrentMode.RGB;
    /**
     * May stay null; callValueCallback checks it before calling.
     */
    private ValueListener valueListener;

    public enum CurrentMode {
        RGB, RED, GREEN, BLUE
    }

    public CurvesView(Context context) {
        super(context);
        initialize();
    }

    public CurvesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CurvesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    public void setChartRenderer(ChartRenderer renderer) {
        // The renderer passed in is not used; a LineChartRendererHelper is always installed
        // instead and kept so its point center color can be changed per mode.
        lineChartRendererHelper = new LineChartRendererHelper(getContext(), this, this);
        super.setChartRenderer(lineChartRendererHelper);
    }

    private void initialize() {
        // Replace the default touch handler so points can be dragged vertically.
        touchHandler = new ChartTouchHelper(getContext(), this);
        // Called after the handler swap, so the zoom setting applies to the replacement handler.
        this.setZoomEnabled(false);
        // Builds all four curve lists and shows the RGB one, which needs lineChartRendererHelper
        // to be set already.
        reset();

    }

    /**
     * Each call creates fresh LineChartData around the given list with both axes removed,
     * replacing whatever data the chart showed before.
     */
    private void setData(List<Line> lines) {
        data = new LineChartData(lines);
        data.setAxisXBottom(null);
        data.setAxisYLeft(null);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        setLineChartData(data);
    }


    /**
     * Builds one cubic red line of numberOfPoints points on the diagonal, drawn with white points;
     * the green and blue builders differ only in the color resource.
     */
    @NonNull
    private List<Line> getREDLines() {
        List<Line> lines = new ArrayList<>();
        List<PointValue> values = new ArrayList<>();

        for (int j = 0; j < numberOfPoints; ++j) {
            // For j = 0..4 this gives (0,0), (25,25), (50,50), (75,75), (100,100).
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

    /**
     * Same as getREDLines but with the green curve color.
     */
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

    /**
     * Same as getREDLines but with the blue curve color.
     */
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

    /**
     * Builds numberOfLines diagonal lines in the RGB color; unlike the channel builders it leaves
     * the point color unset.
     */
    @NonNull
    private List<Line> getRGBLines() {
        List<Line> lines = new ArrayList<>();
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

    /**
     * Returns early on the current mode, so choosing it again does not rebuild chart data.
     * Otherwise the point center color and the shown list change together, and the newly shown
     * list keeps whatever heights it had when it was last shown.
     */
    public void setCurrentMode(CurrentMode mode) {
        if (mode == currentMode)
            return;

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

    /**
     * Reads only the first line of the shown data and maps point i to x = i / (n - 1) and y =
     * value / 100, ignoring the stored x. With five points at heights 0, 30, 50, 75, 100 this
     * yields (0,0), (0.25,0.3), (0.5,0.5), (0.75,0.75), (1,1). The array is built even when no
     * listener is set.
     */
    private void callValueCallback() {

        List<PointValue> values = ((Line) data.getLines().get(0)).getValues();
        PointF[] floats = new PointF[values.size()];
        for (int i = 0; i < floats.length; i++) {
            PointValue pointValue = values.get(i);
            floats[i] = new PointF((1f / (values.size() - 1)) * (float) i  , pointValue.getY() / 100);
        }

        if (valueListener != null) {
            valueListener.onValuesChanged(floats, currentMode);
        }
    }

    /**
     * Discards every edit by rebuilding all four lists, then shows RGB. currentMode is assigned
     * directly rather than through setCurrentMode, whose early return would skip the data swap
     * when the mode already is RGB.
     */
    public void reset() {

        redLines = getREDLines();
        greenLines = getGREENLines();
        rgbLines = getRGBLines();
        blueLines = getBLUELines();

        lineChartRendererHelper.setPointCenterColor(Color.WHITE);
        setData(rgbLines);
        currentMode = CurrentMode.RGB;
    }

    /**
     * Returns the starting diagonal in the raw 0–100 chart scale, not the 0–1 scale that
     * callValueCallback reports, and logs each point.
     */
    public PointF[] getDefaultValues() {
        PointF[] pointFS = new PointF[numberOfPoints];
        for (int j = 0; j < numberOfPoints; ++j) {
            pointFS[j] = new PointF(j*25, j*25);
            Log.d(TAG, "getDefaultValues: "+pointFS[j]);
        }
        return pointFS;
    }

    /**
     * Receives the scaled points of the first shown line and the mode they belong to.
     */
    public interface ValueListener {
        void onValuesChanged(PointF[] points, CurrentMode currentMode);
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }



    /**
     * Keeps the library's gesture detectors but replaces value touch handling with vertical point
     * editing, reading the outer view's data and measured size directly.
     */
    private class ChartTouchHelper extends ChartTouchHandler {
        /**
         * Y of the previous event, compared with the current one to tell which way the finger
         * moved.
         */
        private float eventY;

        public ChartTouchHelper(Context context, Chart chart) {
            super(context, chart);
        }

        @Override
        public boolean handleTouchEvent(MotionEvent event) {
            boolean needsInvalidate = false;

            boolean tapTouch = gestureDetector.onTouchEvent(event);
            boolean scaleTouch = scaleGestureDetector.onTouchEvent(event);

            if (scaleTouch || tapTouch) {
                needsInvalidate = true;
            }

            if (isZoomEnabled && scaleGestureDetector.isInProgress() && this.viewParent != null) {
                this.viewParent.requestDisallowInterceptTouchEvent(true);
            }

            if (this.isValueTouchEnabled) {
                boolean computeTouch = computeTouch(event);
                if (computeTouch || needsInvalidate) {
                    needsInvalidate = true;
                }
            }

            // Runs on every event, so the listener is also called for touches that changed no
            // point.
            callValueCallback();
            return needsInvalidate;
        }

        @Override
        public boolean handleTouchEvent(MotionEvent event, ViewParent parent, ContainerScrollType containerScrollType) {
            return super.handleTouchEvent(event, parent, containerScrollType);
        }

        /**
         * Saves the previous selection, asks the renderer for a value under (x, y) and stores it.
         * Landing on a different point from the one already selected counts as not touched, so a
         * gesture does not pass from one point to another; otherwise the renderer's touched state
         * decides.
         */
        private boolean checkTouch(float x, float y) {
            oldSelectedValue.set(selectedValue);
            selectedValue.clear();
            if (renderer.checkTouch(x, y)) {
                selectedValue.set(renderer.getSelectedValue());
            }

            if (oldSelectedValue.isSet() && selectedValue.isSet() && !oldSelectedValue.equals(selectedValue)) {
                return false;
            } else {
                return renderer.isTouched();
            }
        }

        private boolean computeTouch(MotionEvent event) {
            boolean handled = false;
            // Positive when the finger moved toward the top of the screen, since screen y grows
            // downward; it must be computed before eventY is overwritten on the next line.
            boolean isUp = (eventY - event.getY()) > 0f;
            eventY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    boolean wasTouchedBeforeAction = renderer.isTouched();
                    boolean isTouched = checkTouch(event.getX(), eventY);
                    // No change in touched state means there is nothing to select or deselect, and
                    // the event is reported as unhandled.
                    if (wasTouchedBeforeAction == isTouched) {
                        break;
                    }

                    if (isValueSelectionEnabled) {
                        // Clear previous value, if it should not be selected only cleared.
                        selectionModeOldValue.clear();
                        if (wasTouchedBeforeAction && !renderer.isTouched()) {
                            // This handle situation when user click twice on the same point (finger must be lifted
                            // between clicks), then first click should select a point and second click should remove
                            // selection. This have to be done here because when ACTION_DOWN is performed renderer
                            // still has old data about selected value, in ACTION_UP renderer already has no data about
                            // selected value.
                            chart.callTouchListener();
                            handled = true;
                            break;
                        }
                    }

                    handled = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (selectedValue.isSet()) {
                        // Move the selected point to the finger's height, in percent of the view.
                        PointValue pointValue = data.getLines().get(selectedValue.getFirstIndex()).getValues().get(selectedValue.getSecondIndex());
                        float mheight = getMeasuredHeight();
                        // The finger's y becomes a percentage of the full measured height, flipped
                        // so the top is 100: in a 400 px tall view, y = 100 gives att 25 and moves
                        // the point to 75.
                        float att = eventY * 100f / mheight;
                        float newy = 100 - att;

                        // Clamps to the 0–100 curve range when the finger goes above or below the
                        // view.
                        if (newy > 100) newy = 100;
                        else if (newy < 0) newy = 0;
                        pointValue.set(pointValue.getX(), newy);
                        invalidate();
                    } else {
                        // Nudge the point closest to the finger's x up or down by the move direction.
                        float y = eventY;
                        float height = getMeasuredHeight();
                        float x = event.getX();
                        float width = getMeasuredWidth();
                        // Treats the chart's x range as 0–100 across the whole view width; with
                        // width 800 and x = 300 this gives 37.5.
                        float xPercentage = x * 100 / width;



                        PointValue closest = null;
                        float lowestDiff = Float.MAX_VALUE;


                        for (int i = 0; i < data.getLines().get(0).getValues().size(); ++i) {
                            PointValue pointValue = data.getLines().get(0).getValues().get(i);
                            float pX = pointValue.getX();
                            float diff = Math.abs(pX - xPercentage);
                            // Strict comparison keeps the first point on ties: at 37.5 the points
                            // at 25 and 50 are both 12.5 away, so the one at 25 is chosen.
                            if (diff < lowestDiff) {
                                lowestDiff = diff;
                                closest = pointValue;
                            }
                        }

                        if (closest != null ) {

                            // Each move event shifts the point by 0.1 in the finger's direction,
                            // however far the finger moved, and the result is clamped to 0–100.
                            float newy = closest.getY() + (isUp ? 0.1f : -0.1f);
                            if (newy > 100) newy = 100;
                            else if (newy < 0) newy = 0;
                            closest.set(closest.getX(), newy);
                        }
                    }
                    // Reports the new values during the move; handleTouchEvent reports them again
                    // after this returns.
                    callValueCallback();

                    handled = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture only drops the touch state; points keep the heights they
                    // were moved to.
                    if (renderer.isTouched()) {
                        renderer.clearTouch();
                        handled = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    if (renderer.isTouched()) {
                        // Rechecks the point under the finger on lift; if it is not the touched
                        // point, the touch is cleared without calling the chart's touch listener.
                        if (checkTouch(event.getX(), eventY)) {
                            if (isValueSelectionEnabled) {
                                // Check for two different value selection for example when user touch one point with
                                // finger 1 and then touch another point with finger 2, without removing finger 1.

                                if (!selectionModeOldValue.equals(selectedValue)) {
                                    selectionModeOldValue.set(selectedValue);
                                    chart.callTouchListener();
                                }
                            } else {
                                // Without value selection mode the touch is released right away.
                                chart.callTouchListener();
                                renderer.clearTouch();
                            }
                        } else {
                            renderer.clearTouch();
                        }
                        handled = true;
                    }
                    break;
                default:
                    break;
            }
            return handled;
        }

    }
}
