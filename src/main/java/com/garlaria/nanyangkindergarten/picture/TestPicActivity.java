/*
 * Reads every image path from the media store, newest first, into ImageItem entries shown in a
 * grid. The click handler keeps two records in step: each item's isSelected flag, which the
 * adapter turns into a check mark, and selectList, which keeps click order. Bimp.drr is only
 * changed when the complete button is pressed. Thumbnails are decoded on demand in getView and
 * kept in a small LRU cache.
 */
package com.garlaria.nanyangkindergarten.picture;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：手机里的图片排成网格，点一下选中、再点取消；“完成”把选中的图片路径按点选顺序加到
 * Bimp.drr 后关闭，发图界面回来时（onRestart）再去解码。连同已选的最多 9 张。
 */
public class TestPicActivity extends MyBaseActivity {
	/** 最多选几张图片（连同 Bimp.drr 里已有的） */
	private static final int MAX_PICTURES = 9;
	/** 缩略图解码后的边长下限（像素） */
	private static final int THUMBNAIL_SIZE = 200;

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.gridview)
	private GridView gridview;

	private List<ImageItem> dataList;
	/** 按点选顺序记下的图片路径 */
	private List<String> selectList = new ArrayList<String>();
	private ImageGridAdapter adapter;
	/**
	 * sizeOf is not overridden, so the limit of 60 counts entries, not bytes: at most 60
	 * thumbnails stay in memory whatever their pixel size.
	 */
	private LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(60);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_pic);
		ViewUtils.inject(this);
		name.setText("相册");
		add.setText("完成");
		dataList = getImageList();
		adapter = new ImageGridAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = dataList.get(position);
				// Deselecting is always allowed and removes the path by value. Selecting is
				// refused once the paths in Bimp.drr plus the new picks reach the limit. Example:
				// with 6 paths in Bimp.drr and 3 picked here, 6 + 3 = 9 ≥ 9, so the toast shows.
				if (item.isSelected) {
					item.isSelected = false;
					selectList.remove(item.imagePath);
				} else if (Bimp.drr.size() + selectList.size() >= MAX_PICTURES) {
					Toast.makeText(TestPicActivity.this, "最多选择" + MAX_PICTURES + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					item.isSelected = true;
					selectList.add(item.imagePath);
				}
				// Redraws the grid so the tapped cell's check mark follows its new state.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@OnClick(R.id.back)
	public void back(View v) {
		// Leaves Bimp.drr unchanged, so the picks made here are dropped.
		finish();
	}

	@OnClick(R.id.add)
	public void complete(View v) {
		// Appended after the paths already there, in click order.
		Bimp.drr.addAll(selectList);
		finish();
	}

	/** 从媒体库读出所有图片的路径，新加的在前 */
	private List<ImageItem> getImageList() {
		List<ImageItem> list = new ArrayList<ImageItem>();
		// Only the file-path column is requested, sorted by the time each image was added, latest
		// first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query can return null; the grid is then empty.
		if (cursor == null) {
			return list;
		}
		int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imagePath = cursor.getString(dataColumn);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	/** 按比例缩小解码的缩略图 */
	private Bitmap getThumbnail(String path) {
		Bitmap bitmap = thumbnails.get(path);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sampleSize = 1;
			// Keeps halving while another halving would leave both sides at least 200. Example:
			// for 1600x1200, s = 1 checks 800x600 and s = 2 checks 400x300, so s becomes 4. Then s
			// = 4 checks 200x150 and stops. The thumbnail is decoded at 400x300.
			while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE
					&& options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
				sampleSize *= 2;
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
			// A failed decode returns null and is not cached, so it is tried again the next time
			// the cell is drawn; the cell then shows no image.
			if (bitmap != null) {
				thumbnails.put(path, bitmap);
			}
		}
		return bitmap;
	}

	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_test_pic, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageItem item = dataList.get(position);
			// A path missing from the cache is decoded right here, on the thread that draws the
			// grid.
			holder.image.setImageBitmap(getThumbnail(item.imagePath));
			// Set on every bind, because a recycled cell would otherwise keep the previous item's
			// check mark.
			holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView image;
		ImageView selected;
	}
}
