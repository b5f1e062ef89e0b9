/*
 * Shows one circular avatar per seat entry: filled seats load the user's Head URL through the
 * shared ImageLoader, empty seats show a fixed drawable. Rows are recycled without a holder, so
 * the image view is looked up on every bind.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.SetUser;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.util.List;

/**
 * 预约时段的座位格：每个座位一个圆形头像，flag 为 true 的是空位。
 */
public class CicleImageAdapter extends BaseAdapter {
	private Context context;
	private List<SetUser> list;
	private DisplayImageOptions options;

	/**
	 * userCount 为该时段可预约人数；调用者已用空位把 list 补足到这个数。
	 */
	public CicleImageAdapter(Context context, List<SetUser> list, int userCount) {
		this.context = context;
		this.list = list;
		// default_user shows while loading, for an empty URL and on failure; loaded images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cicle_image, parent, false);
		}
		CircleImageView head = (CircleImageView) convertView.findViewById(R.id.circleImageView1);
		SetUser user = list.get(position);
		if (user.flag) {
			// 空位
			ImageLoader.getInstance().cancelDisplayTask(head);
			head.setImageResource(R.drawable.order_seat_empty);
		} else {
			ImageLoader.getInstance().displayImage(user.Head, head, options);
		}
		return convertView;
	}
}
