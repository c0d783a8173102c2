/** Stand-in for GPUImage 1.x's gamma filter (no GL runs here): it keeps its parameters. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    private float gamma = 1.0f;

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public float getGamma() {
        return gamma;
    }
}
