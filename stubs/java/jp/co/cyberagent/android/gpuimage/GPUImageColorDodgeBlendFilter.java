/** Stand-in for GPUImage 1.x's ColorDodge blend filter (no GL runs here): a two-input filter keeping its texture and parameters. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {
}
