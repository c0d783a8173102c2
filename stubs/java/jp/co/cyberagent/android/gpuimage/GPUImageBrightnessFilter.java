/** Stand-in for GPUImage 1.x's brightness filter (no GL runs here): it keeps its parameters. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0.0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getBrightness() {
        return brightness;
    }
}
