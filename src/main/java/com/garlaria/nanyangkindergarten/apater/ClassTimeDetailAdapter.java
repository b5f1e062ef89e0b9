/*
 * Shows comment replies as rows, each with the commenter's name, text, time and avatar, plus an
 * optional nested reply block beneath. Avatars load asynchronously through the Universal Image
 * Loader singleton. The constructor initializes that singleton with a default configuration before
 * any row is bound. The nested block appears only when the item carries a nested reply part with a
 * usable user id. Otherwise the block is hidden, so a recycled row never shows a stale nested
 * reply.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.Replies;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.util.List;

public class ClassTimeDetailAdapter extends BaseAdapter {

	public List<Replies> list;
	public Context context;
	protected ImageLoader imageLoader ;
	/**
	 * Both avatar slots share these options. The default_user drawable stands in while loading,
	 * for an empty URI and on failure. Bitmaps are cached in memory and on disk and drawn with
	 * corners rounded to a radius of 5 pixels.
	 */
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


	public ClassTimeDetailAdapter(List<Replies> list,Context context) {
		this.list = list;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// init must run before displayImage. It acts on the singleton, so this configuration
		// applies app-wide, not only to this adapter.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_user)
		.showImageForEmptyUri(R.drawable.default_user)
		.showImageOnFail(R.drawable.default_user)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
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
		ViewHoder mHoder = null;
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_classtime_detail, null);
			mHoder.name = (TextView)convertView.findViewById(R.id.name);
			mHoder.message = (TextView)convertView.findViewById(R.id.message);
			mHoder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			mHoder.time = (TextView)convertView.findViewById(R.id.time);
			mHoder.name2 = (TextView)convertView.findViewById(R.id.name2);
			mHoder.message2 = (TextView)convertView.findViewById(R.id.message2);
			mHoder.avatar2 = (CircleImageView) convertView.findViewById(R.id.avatar2);
			mHoder.time2 = (TextView)convertView.findViewById(R.id.time2);
			mHoder.list_item02 = (RelativeLayout)convertView.findViewById(R.id.list_item02);
			
			
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		
		mHoder.name.setText(list.get(position).UserName);
		mHoder.message.setText("评论 : "+list.get(position).ReplyContent+"");
		// Loading is asynchronous; the stub image from the options fills the avatar until the
		// bitmap arrives.
		imageLoader.displayImage(list.get(position).UserHead, mHoder.avatar, options, animateFirstListener);
		mHoder.time.setText(list.get(position).CreateTime);
		
		if(list.get(position).replies_TPart == null){
			mHoder.list_item02.setVisibility(View.GONE);
		}else{
			// UserId is checked both for null and for the literal text null. Either form counts as
			// no nested reply, and the block is hidden.
			if(list.get(position).replies_TPart.UserId != null&&!"null".equals(list.get(position).replies_TPart.UserId)){
				mHoder.list_item02.setVisibility(View.VISIBLE);
				mHoder.name2.setText(list.get(position).replies_TPart.UserName);
				// The nested text names the outer commenter: 回复： followed by that user's name, a
				// colon and the nested reply content.
				mHoder.message2.setText("回复："+list.get(position).UserName+":"+list.get(position).replies_TPart.ReplyContent+"");
				imageLoader.displayImage(list.get(position).replies_TPart.UserHead, mHoder.avatar2, options, animateFirstListener);
				mHoder.time2.setText(list.get(position).replies_TPart.CreateTime);
				
			}else{
				mHoder.list_item02.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHoder {
		
		CircleImageView avatar,avatar2;
		TextView name,message,time;
		TextView name2,message2,time2;
		RelativeLayout list_item02;
		
	}
}
