/** Stand-in for GPUImage 1.x's Exclusion blend filter (no GL runs here): a two-input filter keeping its texture and parameters. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {
}
