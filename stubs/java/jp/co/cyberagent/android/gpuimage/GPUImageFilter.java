// Stand-in for GPUImage 1.x (a renderer, not served by any registry): the base filter, which leaves the picture as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
