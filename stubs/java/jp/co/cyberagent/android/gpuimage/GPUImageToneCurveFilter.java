/** Stand-in for the forked GPUImage 1.x tone curve filter (no GL runs here): it reads .acv curve files and keeps the control points. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private PointF[] rgbCompositeControlPoints;
    private PointF[] redControlPoints;
    private PointF[] greenControlPoints;
    private PointF[] blueControlPoints;

    public GPUImageToneCurveFilter() {
        reset();
    }

    /** Back to the straight line through (0,0), (0.5,0.5) and (1,1) on every curve. */
    public void reset() {
        rgbCompositeControlPoints = linear();
        redControlPoints = linear();
        greenControlPoints = linear();
        blueControlPoints = linear();
    }

    private static PointF[] linear() {
        return new PointF[]{new PointF(0.0f, 0.0f), new PointF(0.5f, 0.5f), new PointF(1.0f, 1.0f)};
    }

    /**
     * Reads a Photoshop .acv file: version, curve count, then per curve its point count and
     * (output, input) pairs, all big-endian shorts in 0..255. The curves are RGB, red, green, blue.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            readShort(input); // version
            int totalCurves = readShort(input);
            List<PointF[]> curves = new ArrayList<>(totalCurves);
            for (int i = 0; i < totalCurves; i++) {
                int pointCount = readShort(input);
                PointF[] points = new PointF[pointCount];
                for (int j = 0; j < pointCount; j++) {
                    int y = readShort(input);
                    int x = readShort(input);
                    points[j] = new PointF(x / 255.0f, y / 255.0f);
                }
                curves.add(points);
            }
            input.close();
            if (curves.size() > 0) rgbCompositeControlPoints = curves.get(0);
            if (curves.size() > 1) redControlPoints = curves.get(1);
            if (curves.size() > 2) greenControlPoints = curves.get(2);
            if (curves.size() > 3) blueControlPoints = curves.get(3);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int readShort(InputStream input) throws IOException {
        int high = input.read();
        int low = input.read();
        if ((high | low) < 0) {
            throw new IOException("Unexpected end of curve file");
        }
        return (short) ((high << 8) | low);
    }

    public void setRgbCompositeControlPoints(PointF[] points) {
        rgbCompositeControlPoints = points;
    }

    public PointF[] getRgbCompositeControlPoints() {
        return rgbCompositeControlPoints;
    }

    public void setRedControlPoints(PointF[] points) {
        redControlPoints = points;
    }

    public PointF[] getRedControlPoints() {
        return redControlPoints;
    }

    public void setGreenControlPoints(PointF[] points) {
        greenControlPoints = points;
    }

    public PointF[] getGreenControlPoints() {
        return greenControlPoints;
    }

    public void setBlueControlPoints(PointF[] points) {
        blueControlPoints = points;
    }

    public PointF[] getBlueControlPoints() {
        return blueControlPoints;
    }
}
