/** Stand-in for GPUImage 1.x's lookup (LUT) filter (no GL runs here): it keeps the LUT bitmap and intensity. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
}
