/*
 * Fills each row of a student list with an avatar, a name, a state tag background and three action
 * icons. The base CommonAdapter hands convert a row's ViewHolder, item and position. Each icon
 * click reports that position and an action number from 1 to 3 back to the hosting
 * AdmissionMattersActivity.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.AdmissionMattersStudent;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.teacher.AdmissionMattersActivity;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.util.List;

/**
 * 入园事宜统计查看
 * 
 * @类名称：AdmissionMattersAdapter.java
 */
public class AdmissionMattersAdapter extends CommonAdapter<AdmissionMattersStudent> {
	private Context context;
	private List<AdmissionMattersStudent> mDatas;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Each construction initializes the ImageLoader singleton with its default configuration
	 * before building the display options.
	 */
	public AdmissionMattersAdapter(List<AdmissionMattersStudent> mDatas, Context mContext, int mItemLayoutId) {
		super(mDatas, mContext, mItemLayoutId);
		this.context = mContext;
		this.mDatas = mDatas;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// default_user is shown while loading, for an empty URI and on failure, and loaded avatars
		// are drawn with rounded corners of radius 5.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user).showImageOnFail(R.drawable.default_user)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5)).build();
	}

	@Override
	public void convert(ViewHolder viewHolder, final AdmissionMattersStudent item, final int position) {
		CircleImageView img_sign_head = viewHolder.getView(R.id.img_sign_head);
		/* 显示图像 */
		if (item.Head != null) {
			// Reached only for a non-null Head; a null Head skips loading entirely.
			imageLoader.displayImage(item.Head, img_sign_head,
					options, animateFirstListener);
		}
		final LinearLayout item_back = viewHolder.getView(R.id.item_back);
		RelativeLayout rel_index = viewHolder.getView(R.id.rel_index);
		TextView tv_username = viewHolder.getView(R.id.tv_username);
		final ImageView img_1 = viewHolder.getView(R.id.img_1);
		final ImageView img_2 = viewHolder.getView(R.id.img_2);
		final ImageView img_3 = viewHolder.getView(R.id.img_3);
		// State 2 and state 1 pick the first two tag backgrounds; any other value, null included,
		// gets the third.
		if("2".equals(item.State)){
			rel_index.setBackgroundResource(R.drawable.rysh_bq1);
		}
		else if("1".equals(item.State)){
			rel_index.setBackgroundResource(R.drawable.rysh_bq2);
		}
		else{
			rel_index.setBackgroundResource(R.drawable.rysh_bq3);
		}
		// Rows alternate colors: even positions such as 0 and 2 are gray, odd ones white.
		if(position%2==0){
			item_back.setBackgroundColor(context.getResources().getColor(R.color.gray));
		}else {
			item_back.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		// An exactly empty Name falls back to showing the student number.
		if("".equals(item.Name)){
			tv_username.setText(item.StudentNo);
		}else{
			tv_username.setText(item.Name);
		}
		// context must be an AdmissionMattersActivity, since it is cast when an icon is clicked;
		// Click receives the row position and 1, 2 or 3 for the icon.
		img_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AdmissionMattersActivity) context).Click(position,1);
			}
		});
		img_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AdmissionMattersActivity) context).Click(position,2);
			}
		});
		img_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AdmissionMattersActivity) context).Click(position,3);
			}
		});
	}
}
