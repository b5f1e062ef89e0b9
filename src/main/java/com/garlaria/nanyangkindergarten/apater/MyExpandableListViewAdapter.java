/*
 * Feeds an expandable list from TeacherAddressList groups, each holding a childList of
 * TeacherAddressChildList entries. Group and child rows each cache their views in their own holder
 * tag, and avatars load through the shared ImageLoader with default_user as the placeholder,
 * empty-URL and failure image. Group and child ids are positions, not stable ids.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressChildList;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressList;
import com.garlaria.nanyangkindergarten.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 按班级分组的通讯录：组行是班级名和人数，子行是头像、姓名和称呼。
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<TeacherAddressList> list;
	private DisplayImageOptions options;

	public MyExpandableListViewAdapter(Context context,
			List<TeacherAddressList> list) {
		this.context = context;
		this.list = list;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Expects childList to be non-null for every group; a group with an empty list shows no
		// children.
		return list.get(groupPosition).childList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).childList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only unique within a group; hasStableIds false keeps the list from relying on these ids
		// across changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_address_group, null);
			groupHolder = new GroupHolder();
			groupHolder.txt = (TextView) convertView
					.findViewById(R.id.group_name);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		TeacherAddressList group = list.get(groupPosition);
		// The label is the group name followed by the head count in parentheses, e.g. GroupName
		// "Class A" and PersonCount 25 give "Class A(25)".
		groupHolder.txt.setText(group.GroupName + "(" + group.PersonCount + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is reused only among child rows, so its tag is an ItemHolder here.
		ItemHolder itemHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_address_child, null);
			itemHolder = new ItemHolder();
			itemHolder.img = (CircleImageView) convertView
					.findViewById(R.id.address_head);
			itemHolder.txt = (TextView) convertView
					.findViewById(R.id.address_name);
			itemHolder.txt1 = (TextView) convertView
					.findViewById(R.id.address_appellation);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		TeacherAddressChildList child = list.get(groupPosition).childList
				.get(childPosition);
		// Loading by URL also replaces whatever image a recycled row was showing.
		ImageLoader.getInstance().displayImage(child.Head, itemHolder.img,
				options);
		itemHolder.txt.setText(child.UserName);
		// Only the first appellation field is shown.
		itemHolder.txt1.setText(child.Appellation1);
		return convertView;
	}

	/**
	 * 子行要能点，调用方用 OnChildClickListener 打开联系人详情。
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
