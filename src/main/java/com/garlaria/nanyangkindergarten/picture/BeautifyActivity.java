/*
 * Each filter preview is built from the adapter's getView and added straight into a LinearLayout
 * row, with the item's index choosing the filter. The chosen filter arrives through a
 * GPUImageFilterTools callback, is set on the main image, and a render is requested so the change
 * shows.
 */
package com.garlaria.nanyangkindergarten.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * 美化图片：显示裁剪后的图片（"bit"，JPEG 字节），下面一排滤镜预览，点哪个就给图片换上哪个滤镜；
 * “完成”把显示的图片存成文件，路径放在 "path" 里以结果码 999 返回。
 */
public class BeautifyActivity extends MyBaseActivity {
	/** 滤镜名称，顺序与 GPUImageFilterTools 的滤镜一一对应 */
	private static final String[] TITLES = { "原图", "黑白", "怀旧", "反色", "素描", "浮雕" };

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.gpuimage)
	private GPUImageView gpuimage;//显示的图片
	@ViewInject(R.id.filter_list)
	private LinearLayout filter_list;//滤镜预览

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautify);
		ViewUtils.inject(this);
		name.setText("美化");
		add.setText("完成");
		byte[] bit = getIntent().getByteArrayExtra("bit");
		// The "bit" extra is required; without it bit.length throws.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.length);
		gpuimage.setImage(bitmap);
		HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(this, TITLES, bitmap);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// Each view is created fresh with a null convertView and then added to the row, so
			// nothing is recycled.
			View item = adapter.getView(i, null, filter_list);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GPUImageFilterTools.create(BeautifyActivity.this, position,
							new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
								@Override
								public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
									gpuimage.setFilter(filter);
									gpuimage.requestRender();
								}
							});
				}
			});
			filter_list.addView(item);
		}
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/** 存下显示的图片，路径以 999 带回裁剪界面；存不下就留在这里 */
	@OnClick(R.id.add)
	public void complete(View v) {
		Bitmap bitmap;
		try {
			// capture reads back the image as currently filtered; if it is interrupted the screen
			// stays open and nothing is saved.
			bitmap = gpuimage.capture();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return;
		}
		// The millisecond timestamp in the name keeps each save distinct.
		String picName = "beautify_" + System.currentTimeMillis();
		if (!FileUtils.saveBitmap(bitmap, picName)) {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent();
		// The path is built from the same name: FileUtils.SDPATH, then picName, then ".JPEG".
		intent.putExtra("path", FileUtils.SDPATH + picName + ".JPEG");
		setResult(999, intent);
		finish();
	}
}
