/*
 * Shows one child's attendance per list row. convert turns the Forenoon, Afternoon and
 * MorningCheck string codes into a state icon, a parent-facing message, a leave-button image and
 * morning and afternoon markers. It also loads the child's avatar through the Universal Image
 * Loader. The constructor sets up the loader and the display options once, and every convert call
 * reuses them. Codes are compared with "1".equals and similar, so a null or unexpected code falls
 * through to the else branches instead of throwing.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.ParentAttendance;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.util.List;

public class ParticipationAdapter extends CommonAdapter<ParentAttendance>{
	private Context context;
	
	private List<ParentAttendance> mDatas;

	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	
	public ParticipationAdapter(List<ParentAttendance> mDatas, Context mContext,
			int mItemLayoutId) {
		super(mDatas, mContext, mItemLayoutId);
		context=mContext;
		this.mDatas=mDatas;
		
		// ImageLoader.getInstance returns the library's process-wide singleton, so the default
		// configuration passed to init here is shared with every other user of the loader.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The stub image, the empty-URI image and the failure image are all default_user. Bitmaps
		// are cached in memory and on disk, and RoundedBitmapDisplayer(20) draws them with a
		// corner radius of 20 pixels.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	@Override
	public void convert(ViewHolder viewHolder, ParentAttendance item, int i) {
		
		// The holder's views may carry content from an earlier row. Every branch below therefore
		// sets the state icon, the message and the leave image, so no stale value is left behind.
		ImageView img_student_state=viewHolder.getView(R.id.img_student_state);
		TextView tv_text_inGarden=viewHolder.getView(R.id.tv_text_inGarden);
		ImageView qj=viewHolder.getView(R.id.qj);
		// Branch order decides the result. For example, Forenoon "1", Afternoon "1", MorningCheck
		// "2" misses the first four branches and shows the health-check message. When no branch
		// matches, the state icon and message are cleared.
		if("1".equals(item.Forenoon)&&"1".equals(item.Afternoon)&&"1".equals(item.MorningCheck)){
			img_student_state.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_cqqk1));
			tv_text_inGarden.setText("您的孩子今天也在健康快乐的成长");
			qj.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_btn_qj2));
		}else if("0".equals(item.Forenoon)&&"1".equals(item.Afternoon)){
			img_student_state.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_cqqk2));
			tv_text_inGarden.setText("您的孩子今天上午请假了，请注意孩子出行安全");
			qj.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_btn_qj));
		}else if("1".equals(item.Forenoon)&&"0".equals(item.Afternoon)){
			img_student_state.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_cqqk3));
			tv_text_inGarden.setText("您的孩子今天下午请假了，请注意孩子出行安全");
			qj.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_btn_qj));
		}else if("0".equals(item.Forenoon)&&"0".equals(item.Afternoon)){
			img_student_state.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_cqqk4));
			tv_text_inGarden.setText("您的孩子今天请假了，请注意孩子出行安全");
			qj.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_btn_qj));
		}else if("2".equals(item.MorningCheck)){
			img_student_state.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_cqqk5));
			tv_text_inGarden.setText("您的孩子今天晨检检查出现健康状况，需要教师全日观察");
			qj.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_btn_qj));
		}else{
			img_student_state.setImageDrawable(null);
			tv_text_inGarden.setText("");
			qj.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_btn_qj));
		}
		// Only Forenoon decides the morning marker. "1" gives cqb_kq_sw, and any other value,
		// including null or "2", gives cqb_kq_sw2.
		ImageView img_morning=viewHolder.getView(R.id.img_morning);
		if("1".equals(item.Forenoon)){
			img_morning.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_kq_sw));
		}else{
			img_morning.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_kq_sw2));
		}
		ImageView img_afternoon=viewHolder.getView(R.id.img_afternoon);
		if("1".equals(item.Afternoon)){
			img_afternoon.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_kq_xw));
		}else{
			img_afternoon.setImageDrawable(context.getResources().getDrawable(R.drawable.cqb_kq_xw2));
		}
		
		CircleImageView child_head=viewHolder.getView(R.id.child_head);
		// An empty StudentHead still goes through displayImage, where showImageForEmptyUri shows
		// default_user. Only null reaches the else branch. There, cancelDisplayTask stops a load
		// started for a previous row on this reused view, so it cannot overwrite the default
		// background set next.
		if (item.StudentHead != null) {
			imageLoader.displayImage(item.StudentHead, child_head,
					options, animateFirstListener);

		} else {
			imageLoader.cancelDisplayTask(child_head);
			child_head.setImageDrawable(null);
			child_head.setBackgroundResource(R.drawable.user_default_man);
		}
	
	}

}
