/** Stand-in for GPUImage 1.x's colour invert filter (no GL runs here). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {
}
