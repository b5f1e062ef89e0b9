/*
 * Binds teacher entries to item_address_child rows, the same row layout the address book uses for
 * its children, filling avatar, name and appellation. Each row caches its three views in a private
 * holder tag, and avatars go through the shared ImageLoader with default_user as placeholder.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressChildList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息页“+”弹出的老师列表：每行是头像、姓名和称呼。
 */
public class PropAdapter extends BaseAdapter {
	private List<TeacherAddressChildList> list;
	private Context context;
	private DisplayImageOptions options;

	public PropAdapter(List<TeacherAddressChildList> list, Context context) {
		this.list = list;
		this.context = context;
		// The default image also covers an empty Head URL and a failed load; results are cached in
		// memory and on disk.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_address_child, parent, false);
			holder = new ViewHolder();
			// Typed as ImageView, so it works with whatever ImageView subclass the layout declares
			// at address_head.
			holder.head = (ImageView) convertView.findViewById(R.id.address_head);
			holder.name = (TextView) convertView.findViewById(R.id.address_name);
			holder.appellation = (TextView) convertView
					.findViewById(R.id.address_appellation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TeacherAddressChildList teacher = list.get(position);
		// displayImage rebinds the recycled view to this teacher's URL, so an earlier row's avatar
		// is not left behind.
		ImageLoader.getInstance().displayImage(teacher.Head, holder.head, options);
		holder.name.setText(teacher.UserName);
		// Only Appellation1 is shown.
		holder.appellation.setText(teacher.Appellation1);
		return convertView;
	}

	private class ViewHolder {
		ImageView head;
		TextView name;
		TextView appellation;
	}
}
