/** Stand-in for GPUImage 1.x's hue filter (no GL runs here): it keeps its parameters. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private float hue = 0.0f;

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
