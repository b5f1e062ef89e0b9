/*
 * Binds Album records into rows handed over by CommonAdapter, writing each album's last-changed
 * date and source into two text views.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.db.Album;

import java.util.ArrayList;
import java.util.List;

public class MyAlbumAdapter extends CommonAdapter<Album> {
	private Context context;
	private ArrayList<Integer> imgList = new ArrayList<Integer>();
	private ArrayList<Object> imgSize = new ArrayList<Object>();
	private List<Album> mDatas;

	// 构造函数
	public MyAlbumAdapter(List<Album> datas, Context mContext,
			int mItemLayoutId) {
		super(datas, mContext, mItemLayoutId);
		this.context = mContext;
		this.mDatas = datas;

	}

	// 重写转换
	@Override
	public void convert(ViewHolder viewHolder, Album albumBeen, int i) {
		// The picture view is looked up but left unchanged in this method.
		ImageView view = viewHolder.getView(R.id.item_album_pic);
		TextView item_album_time = viewHolder.getView(R.id.item_album_time);
		TextView item_album_from = viewHolder.getView(R.id.item_album_from);

		// Each bind overwrites both text views, so whatever a row showed before is replaced by
		// this album's values.
		item_album_time.setText(albumBeen.getLastChangedDate());
		item_album_from.setText(albumBeen.getFrom());

	}
}
