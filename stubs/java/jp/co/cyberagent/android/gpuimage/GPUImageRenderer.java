/** Stand-in for GPUImage 1.x's GL renderer: no GL context exists here to report a max texture size, so it reports 0 (unknown). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRenderer {

    public int getMaxTextureSize() {
        return 0;
    }
}
