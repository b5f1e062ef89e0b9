// Stand-in for GPUImage 1.x (a renderer, not served by any registry): the emboss filter, not drawn by the stand-in view.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImageFilter {
}
