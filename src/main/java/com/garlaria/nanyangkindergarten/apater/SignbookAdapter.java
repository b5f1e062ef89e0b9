/*
 * Builds the teacher's sign-in list, one row per student, directly on BaseAdapter with a private
 * holder. getView fills the index badge, name, avatar, morning and afternoon tags, leave button
 * and health-check button from the first DayClockList entry and the first
 * TeacherSignMorningCheckDetails entry. Rows alternate gray and white. Clicks on the leave and
 * health-check buttons go to the ListItemClickHelp callback with the row's position and the
 * clicked view's id. The avatar uses the same Universal Image Loader setup as the other adapters
 * that load avatars.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.garlaria.nanyangkindergarten.entity.TeacherSignstudents;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.myinterface.ListItemClickHelp;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.util.ArrayList;

public class SignbookAdapter extends BaseAdapter {
	private Context context;
	
	private ArrayList<TeacherSignstudents> list;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ListItemClickHelp callback;
	
	public SignbookAdapter(Context context,ArrayList<TeacherSignstudents> list,ListItemClickHelp callback){
		this.context=context;
		this.list=list;
		this.callback=callback;
		
		// The loader is the library's shared singleton, and these options show default_user while
		// loading, for an empty URI or on failure. Images are cached in memory and on disk, with
		// corners rounded at radius 20.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the TeacherSignstudents element, so callers must
		// index list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHoder view=null;
		if(convertView==null){
			// Inflating with a null parent means the root layout params of item_signadapter are
			// not applied. The holder is stored in the tag so that reused views skip findViewById.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_signadapter, null);
			view=new ViewHoder();
			view.tv_index=(TextView) convertView.findViewById(R.id.tv_index);
			view.item_back=(LinearLayout) convertView.findViewById(R.id.item_back);
			view.img_qj=(ImageView) convertView.findViewById(R.id.img_qj);
			view.img_gc=(ImageView) convertView.findViewById(R.id.img_gc);
			view.img_sw=(ImageView) convertView.findViewById(R.id.img_sw);
			view.img_xw=(ImageView) convertView.findViewById(R.id.img_xw);
			view.tv_name=(TextView) convertView.findViewById(R.id.tv_username);
			view.rel_index=(RelativeLayout) convertView.findViewById(R.id.rel_index);
			view.img_head=(CircleImageView) convertView.findViewById(R.id.img_sign_head);
			convertView.setTag(view);
		}else{
			view=(ViewHoder) convertView.getTag();
		}
		// An afternoon value of 0 in the first clock entry shows the absence tag dmc_bq_qx. A null
		// or empty list, or any other value, shows the normal afternoon tag. The morning check
		// below follows the same rule with Forenoon.
		if(list.get(position).DayClockList!=null&&list.get(position).DayClockList.size()>0
				&&list.get(position).DayClockList.get(0).Afternoon==0){
			view.img_xw.setImageDrawable(context.getResources().getDrawable(R.drawable.dmc_bq_qx));
		}else{
			view.img_xw.setImageDrawable(context.getResources().getDrawable(R.drawable.dmc_bq_xw));
		}
		if(list.get(position).DayClockList!=null&&list.get(position).DayClockList.size()>0
				&&list.get(position).DayClockList.get(0).Forenoon==0){
			view.img_sw.setImageDrawable(context.getResources().getDrawable(R.drawable.dmc_bq_qx));
		}else{
			view.img_sw.setImageDrawable(context.getResources().getDrawable(R.drawable.dmc_bq_sw));
		}
		view.tv_index.setText((position+1)+"");
		// When DayClockList is null, img_qj shows the same image as for an empty list.
		if(list.get(position).DayClockList!=null){
			if(list.get(position).DayClockList.size()>0){
				// Either half being 0 switches the leave button to dmc_btn_bj_qj. For example,
				// Forenoon 1 with Afternoon 0 gives that image.
				if(list.get(position).DayClockList.get(0).Afternoon==0||list.get(position).DayClockList.get(0).Forenoon==0){
					view.img_qj.setImageDrawable(context.getResources().getDrawable(R.drawable.dmc_btn_bj_qj));
				}else{
					view.img_qj.setImageDrawable(context.getResources().getDrawable(R.drawable.dmc_btn_bj_qj2));
				}
			}else{
				view.img_qj.setImageDrawable(context.getResources().getDrawable(R.drawable.dmc_btn_bj_qj2));
			}
		}else{
			view.img_qj.setImageDrawable(context.getResources().getDrawable(R.drawable.dmc_btn_bj_qj2));
		}
		// TeacherSignMorningCheckDetails must not be null here. A first Detail that is not exactly
		// "", including a null Detail, shows the health-check image dmc_btn_bj_gc, and an empty
		// list or an empty Detail shows dmc_btn_bj_zc.
		if(list.get(position).TeacherSignMorningCheckDetails.size()>0){
			if (!"".equals(list.get(position).TeacherSignMorningCheckDetails.get(0).Detail)){
				view.img_gc.setImageDrawable(context.getResources().getDrawable(R.drawable.dmc_btn_bj_gc));
			}else{
				view.img_gc.setImageDrawable(context.getResources().getDrawable(R.drawable.dmc_btn_bj_zc));
			}
		}else{
			view.img_gc.setImageDrawable(context.getResources().getDrawable(R.drawable.dmc_btn_bj_zc));
		}
		view.tv_name.setText(list.get(position).Name);
		// A null Head cancels any load still pending for this reused view before the default
		// avatar is set, so a late load from a previous row cannot replace it.
		if (list.get(position).Head != null)
			imageLoader.displayImage(list.get(position).Head, view.img_head,
					options, animateFirstListener);
		else{
			imageLoader.cancelDisplayTask(view.img_head);
			view.img_head.setImageDrawable(null);
			view.img_head.setBackgroundResource(R.drawable.user_default_man);
		}
		// Even positions are gray and odd ones are white, so the first row, at position 0, is
		// gray.
		if(position%2==0){
			view.item_back.setBackgroundColor(context.getResources().getColor(R.color.gray));
		}else{
			view.item_back.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		// A Sex value of "1" gives the index badge dmc_bh2, and any other value, including null,
		// gives dmc_bh1.
		if("1".equals(list.get(position).Sex)){
			view.rel_index.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dmc_bh2));
		}else{
			view.rel_index.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dmc_bh1));
		}
		
		// The listeners are replaced on every bind so that they capture this row's position rather
		// than that of the row the view last showed. The callback tells the two buttons apart by
		// v.getId().
		final View x = convertView;
		final int pos = position;
		view.img_qj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callback.onClick(x, parent, pos, v.getId());
			}
		});
		view.img_gc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callback.onClick(x, parent, pos, v.getId());
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views for one inflated layout. It is created only when convertView is
	 * null, and after that it is read back from the view's tag.
	 */
	private class ViewHoder{
		private TextView tv_index;
		private LinearLayout item_back;
		private ImageView img_qj;
		private ImageView img_gc;
		private ImageView img_sw;
		private ImageView img_xw;
		private TextView tv_name;
		private RelativeLayout rel_index;
		private CircleImageView img_head;
	}
	
}
