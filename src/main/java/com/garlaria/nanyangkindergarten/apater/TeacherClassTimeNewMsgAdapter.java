/*
 * Binds new class-time comment entries to list rows, one row per NewCommentsParts item, showing
 * the commenter's avatar, name, reply text and time. Each row also shows week and module text
 * taken from the entry's first newCommentsClassFusionParts element. The constructor readies the
 * shared ImageLoader and one DisplayImageOptions set, and getView reuses both for every avatar
 * request. Rows are recycled through a tag-stored holder, so the child views are looked up once
 * per inflated row.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.NewCommentsParts;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.util.List;

public class TeacherClassTimeNewMsgAdapter extends BaseAdapter {
	private List<NewCommentsParts> list;
	private Context context;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public TeacherClassTimeNewMsgAdapter(List<NewCommentsParts> list, Context context){
		this.list = list;
		this.context = context;
		// ImageLoader is a process-wide singleton; it is initialised here, before any getView call
		// can ask it to display an avatar.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// One options object serves all rows: the same drawable stands in while loading, for an
		// empty URI and on failure. Bitmaps are cached in memory and on disk, and corners are
		// rounded with radius 20.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_empty)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_empty)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .displayer(new RoundedBitmapDisplayer(20))
        .build();
	}
	public int getCount() {
		return list.size();
	}
	
	
	public Object getItem(int position) {
		return list.get(position);
	}
	
	
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * A fresh row is inflated, and its six child views are found once and stored in the tag; a
	 * recycled row gets them back from the tag. All six are then overwritten, so no text from an
	 * earlier item remains.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if(convertView==null){
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_newmsg_classtime, null);
			mHoder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			mHoder.name = (TextView) convertView.findViewById(R.id.name);
			mHoder.message= (TextView) convertView.findViewById(R.id.message);
			mHoder.time= (TextView) convertView.findViewById(R.id.time);
			mHoder.week = (TextView) convertView.findViewById(R.id.week);
			mHoder.mod = (TextView) convertView.findViewById(R.id.mod);
			convertView.setTag(mHoder);
		}else{
			mHoder = (ViewHoder)convertView.getTag();
		}
		//getheadImage
		imageLoader.displayImage(list.get(position).UserHead, mHoder.avatar, options);
		
		mHoder.name.setText(list.get(position).UserName);
		mHoder.message.setText(list.get(position).ReplyContent);
		mHoder.time.setText(list.get(position).CreateTime);
		// Only the first fusion part is read, so each item needs at least one element here or
		// get(0) throws.
		mHoder.week.setText(list.get(position).newCommentsClassFusionParts.get(0).Week);
		// A module text equal to the literal string null is swapped for the fixed placeholder
		// text; any other value is shown as it is.
		String s = "null".equals(list.get(position).newCommentsClassFusionParts.get(0).ModulesTypeText)?"无":list.get(position).newCommentsClassFusionParts.get(0).ModulesTypeText;
		mHoder.mod.setText(s);
		
		return convertView;
	}
	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	private class ViewHoder{
		private CircleImageView avatar;
		private TextView name;
		private TextView message;
		private TextView time;
		private TextView week;
		private TextView mod;
	}
}
