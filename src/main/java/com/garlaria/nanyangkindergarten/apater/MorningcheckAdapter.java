/*
 * Binds morning-check records into list rows through CommonAdapter's convert callback, one row per
 * GetMorningCheckDetails. Each row gets a one-based index, a background that alternates gray and
 * white, a badge chosen by sex, an avatar from the shared ImageLoader, the child's name and a
 * status icon. The status icon is read from the first entry of the record's check details. Every
 * view is set on both branches so that a reused row keeps nothing from its earlier record.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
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
import com.garlaria.nanyangkindergarten.entity.GetMorningCheckDetails;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.util.List;

//晨检
public class MorningcheckAdapter extends CommonAdapter<GetMorningCheckDetails> {
	/**
	 * Kept for resource lookups in convert.
	 */
	private Context context;
	private List<GetMorningCheckDetails> mDatas;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	protected ImageLoader imageLoader;

	DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

	public MorningcheckAdapter(List<GetMorningCheckDetails> datas,
			Context mContext, int mItemLayoutId) {
		super(datas, mContext, mItemLayoutId);
		this.context = mContext;
		this.mDatas = datas;

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// default_user is shown while loading, for an empty URI and on failure; corners are
		// rounded with a radius of 20 pixels.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user) // 设置图片显示的默认图片
				.showImageForEmptyUri(R.drawable.default_user) // 设置图片网址为空或错误时的默认图片
				.showImageOnFail(R.drawable.default_user) // 图片加载错误显示的图片
				.cacheInMemory(true) // 启用内存缓存
				.cacheOnDisc(true) // 启动磁盘缓存
				.displayer(new RoundedBitmapDisplayer(20)) // 是否圆角,弧度为多少
				.build();// 开始构建
	}

	@Override
	public void convert(ViewHolder viewHolder, GetMorningCheckDetails item, int i) {
		TextView tv_index = viewHolder.getView(R.id.tv_index);
		// Shown index is one-based: i = 0 displays "1".
		tv_index.setText((i + 1) + "");
		LinearLayout item_back = viewHolder.getView(R.id.item_back);
		RelativeLayout rel_index = viewHolder.getView(R.id.rel_index);
		// Even rows are gray and odd rows white, so rows 0, 1, 2 go gray, white, gray.
		if (i % 2 == 0) {
			item_back.setBackgroundColor(context.getResources().getColor(
					R.color.gray));
		} else {
			item_back.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}
		
			// 性别： 1男，2女
			if ("1".equals(item.Sex)) {
				// Only a Sex of exactly "1" reaches this branch; null or any other value gets
				// dmc_bh1, because equals is called on the literal.
				rel_index.setBackgroundDrawable((context.getResources()
						.getDrawable(R.drawable.dmc_bh2)));
			} else {
				rel_index.setBackgroundDrawable((context.getResources()
						.getDrawable(R.drawable.dmc_bh1)));
			}
		

		CircleImageView img_sign_head = viewHolder.getView(R.id.img_sign_head);
		// An empty string is still passed to displayImage, where the empty-URI option shows
		// default_user.
		if (item.Head != null) {
			imageLoader.displayImage(item.Head, img_sign_head, options,
					animateFirstListener);
		} else {
			// Cancelling the pending load stops an earlier request made for this reused view from
			// filling it after the fallback is set.
			imageLoader.cancelDisplayTask(img_sign_head);
			img_sign_head.setImageDrawable(null);
			img_sign_head.setBackgroundResource(R.drawable.user_default_man);
		}
		TextView tv_username = viewHolder.getView(R.id.tv_username);
		tv_username.setText(item.Name);
		ImageView img_gc = viewHolder.getView(R.id.img_gc);
		// Only the first detail entry counts; a null list here would throw.
		if (item.mGetMorningCheckStudentsDetails.size() > 0) {
			// Both fields must be exactly "" for dmc_btn_bj_zc; a null field fails "".equals and
			// selects dmc_btn_bj_gc.
			if ("".equals(item.mGetMorningCheckStudentsDetails.get(0).Condition)
					&& "".equals(item.mGetMorningCheckStudentsDetails.get(0).Detail)) {
				img_gc.setBackgroundResource(R.drawable.dmc_btn_bj_zc);
			} else {
				img_gc.setBackgroundResource(R.drawable.dmc_btn_bj_gc);
			}
		} else {
			// With no detail entries the row shows the same icon as a check with empty condition
			// and detail.
			img_gc.setBackgroundResource(R.drawable.dmc_btn_bj_zc);
		}

	}
}
