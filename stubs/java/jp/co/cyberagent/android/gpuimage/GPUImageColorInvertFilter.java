// Stand-in for GPUImage 1.x (a renderer, not served by any registry): the inverted colours filter, not drawn by the stand-in view.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {
}
