/** Stand-in for the forked GPUImage 1.x's beautify (skin smoothing) filter (no GL runs here): it keeps its parameters. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBeautifyFilter extends GPUImageFilter {
    private float smoothness = 0.0f;

    public void setSmoothness(float smoothness) {
        this.smoothness = smoothness;
    }

    public float getSmoothness() {
        return smoothness;
    }
}
