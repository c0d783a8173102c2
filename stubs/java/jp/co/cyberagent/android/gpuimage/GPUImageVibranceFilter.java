/** Stand-in for GPUImage 1.x's vibrance filter (no GL runs here): it keeps its parameters. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVibranceFilter extends GPUImageFilter {
    private float vibrance = 0.0f;

    public void setVibrance(float vibrance) {
        this.vibrance = vibrance;
    }

    public float getVibrance() {
        return vibrance;
    }
}
