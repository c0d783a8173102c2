/** Stand-in for the forked GPUImage 1.x's skin tone filter (no GL runs here): it keeps its parameters. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSkinToneFilter extends GPUImageFilter {
    private float skinToneAdjust = 0.0f;

    public void setSkinToneAdjust(float skinToneAdjust) {
        this.skinToneAdjust = skinToneAdjust;
    }

    public float getSkinToneAdjust() {
        return skinToneAdjust;
    }
}
