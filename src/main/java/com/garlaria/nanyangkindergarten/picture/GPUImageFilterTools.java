/*
 * Maps a filter index to a GPUImage filter and hands it to a callback before returning. Indexes 1
 * to 5 give grayscale, sepia, colour invert, sketch and emboss. Every other value, including 0 and
 * negative numbers, falls through to the plain GPUImageFilter, which leaves the image as it is.
 */
package com.garlaria.nanyangkindergarten.picture;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;

/**
 * 美化用的滤镜：按序号 原图、黑白、怀旧、反色、素描、浮雕（与 BeautifyActivity 的标题一一对应）。
 */
public class GPUImageFilterTools {

	/** 生成第 position 个滤镜，直接交给 listener */
	public static void create(Context context, int position, OnGpuImageFilterChosenListener listener) {
		// The listener runs on the caller's thread, before create returns.
		listener.onGpuImageFilterChosenListener(createFilter(position));
	}

	private static GPUImageFilter createFilter(int position) {
		switch (position) {
		case 1:
			return new GPUImageGrayscaleFilter();
		case 2:
			return new GPUImageSepiaFilter();
		case 3:
			return new GPUImageColorInvertFilter();
		case 4:
			return new GPUImageSketchFilter();
		case 5:
			return new GPUImageEmbossFilter();
		default:
			return new GPUImageFilter();
		}
	}

	/**
	 * Receives the filter built by create.
	 */
	public interface OnGpuImageFilterChosenListener {
		void onGpuImageFilterChosenListener(GPUImageFilter filter);
	}

	/** 滤镜强度的调节；这里的滤镜都没有可调的强度 */
	public static class FilterAdjuster {
		public FilterAdjuster(GPUImageFilter filter) {
		}
	}
}
