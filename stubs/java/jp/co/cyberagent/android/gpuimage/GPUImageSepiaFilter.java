// Stand-in for GPUImage 1.x (a renderer, not served by any registry): the sepia tone filter, not drawn by the stand-in view.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
}
