/*
 * Lists SortModel rows and implements SectionIndexer, using the first character of each row's sort
 * letter as the section number. getView asks the indexer for the first row of the current row's
 * section and shows the letter header only on that row. The list must already be grouped by sort
 * letter, for example sorted with PinyinComparator, for each group to get a single header. Avatars
 * load through the shared ImageLoader, with the default user image as placeholder, empty-URI and
 * failure image.
 */
package com.garlaria.nanyangkindergarten.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 按拼音首字母分组的通讯录列表：每组第一行上方显示字母，行内是头像、姓名和称呼。
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list;
	private Context mContext;
	private DisplayImageOptions options;
	/** 行布局，SortAdapter2 换成带勾选框的 */
	protected int itemLayout = R.layout.item_sort_contact;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * 换成新的列表（比如搜索结果）并刷新。
	 */
	public void updateListView(List<SortModel> list) {
		// The new list is used by reference, not copied.
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(itemLayout, null);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.head = (CircleImageView) convertView
					.findViewById(R.id.contact_head);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.contact_name);
			viewHolder.tvAppellation = (TextView) convertView
					.findViewById(R.id.contact_appellation);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);

		// 这一行是本字母组的第一行时才显示字母
		int section = getSectionForPosition(position);
		// Example: for rows sorted A, A, B, row 1 has section 'A' (65) but the first row for 65 is
		// 0, so its header is hidden. Row 2 is the first 'B' and shows "B".
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(model.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		// The avatar is loaded asynchronously into the recycled view, so the default image shows
		// until it arrives.
		ImageLoader.getInstance().displayImage(model.getHead(),
				viewHolder.head, options);
		viewHolder.tvName.setText(model.getName());
		viewHolder.tvAppellation.setText(model.getAppellation1());
		return convertView;
	}

	final static class ViewHolder {
		TextView tvLetter;
		CircleImageView head;
		TextView tvName;
		TextView tvAppellation;
	}

	/**
	 * 这一行的字母组，即首字母的字符值。
	 */
	@Override
	public int getSectionForPosition(int position) {
		// The section is the char's value, so 'A' gives 65 and '#' gives 35; an empty sort letter
		// would throw.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 首字母等于 section 的第一行，没有时返回 -1。
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each getView call can cost a full pass over the list.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
