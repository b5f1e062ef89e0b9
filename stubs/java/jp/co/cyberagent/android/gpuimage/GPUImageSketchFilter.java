// Stand-in for GPUImage 1.x (a renderer, not served by any registry): the pencil sketch filter, not drawn by the stand-in view.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSketchFilter extends GPUImageFilter {
}
