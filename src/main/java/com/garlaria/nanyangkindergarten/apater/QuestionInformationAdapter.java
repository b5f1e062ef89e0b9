/*
 * Binds one questionnaire row with its title, completion count, times, teacher, an hour countdown,
 * a progress bar and a "new" marker. When FileUtils.getTimenow on EndTime is above 0, the row is
 * labelled in progress and shows elapsed progress. Otherwise it is labelled ended, with a full
 * bar, and the item's Over flag is set.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.QuestionInformationData;
import com.garlaria.nanyangkindergarten.utils.FileUtils;

import java.util.List;

public class QuestionInformationAdapter extends CommonAdapter<QuestionInformationData>{
	private Context context;
	
	private List<QuestionInformationData> mDatas;

	public QuestionInformationAdapter(List<QuestionInformationData> mDatas, Context mContext,
			int mItemLayoutId) {
		super(mDatas, mContext, mItemLayoutId);
		context=mContext;
		this.mDatas=mDatas;
	}

	@Override
	public void convert(ViewHolder viewHolder, QuestionInformationData item,
			final int i) {
		TextView tv_isUnderWay=viewHolder.getView(R.id.tv_isUnderWay);
		ImageView iv_new=viewHolder.getView(R.id.iv_new);
		TextView tv_peopleNum=viewHolder.getView(R.id.tv_peopleNum);
		TextView  tv_title=viewHolder.getView(R.id.tv_title);
		TextView tv_PromoterName=viewHolder.getView(R.id.tv_PromoterName);
		TextView tv_Countdown=viewHolder.getView(R.id.tv_Countdown);
		TextView tv_StartTime=viewHolder.getView(R.id.tv_StartTime);
		TextView tv_EndTime=viewHolder.getView(R.id.tv_EndTime);
		ProgressBar progressbar_updown=viewHolder.getView(R.id.progressbar_updown);
		
		tv_title.setText(item.Title);
		// AnswerCount is joined to a text suffix that reads as the number of people who completed
		// it.
		tv_peopleNum.setText(item.AnswerCount+"人完成");
		tv_StartTime.setText(item.StartTime);
		tv_EndTime.setText(item.EndTime);
		tv_PromoterName.setText(item.TeacherName);
		
		
		int temptime= FileUtils.getTimenow(item.EndTime);
		if(temptime>0){
			tv_Countdown.setText(temptime+"小时");
			tv_isUnderWay.setText("进行中");
			tv_isUnderWay.setBackgroundResource(R.drawable.wjdc_bq_jxz_a);
			int temptime2=FileUtils.getTime(item.StartTime, item.EndTime);
			Log.e("aa", "---temptime2="+temptime2);
			// Progress is the elapsed share of the getTime span, in whole percent. For example, a
			// span of 10 with 3 left gives ((10-3)*100)/10 = 70.
			int temp=((temptime2-temptime)*100)/temptime2;
			Log.e("aa", "---temp="+temp);
			progressbar_updown.setProgress(temp);
		}else{
			tv_Countdown.setText("0小时");
			tv_isUnderWay.setText("已结束");
			tv_isUnderWay.setBackgroundResource(R.drawable.wjdc_bq_yjs_a);
			progressbar_updown.setProgress(100);
			// This writes into the data item itself, so Over stays 1 after the row is bound.
			item.Over=1;
		}
		
		// INVISIBLE, unlike GONE, keeps the marker's space in the layout, so rows line up whether
		// or not the questionnaire has been answered.
		if("1".equals(item.hasAnswer)){
			iv_new.setVisibility(View.INVISIBLE);
		}else{
			iv_new.setVisibility(View.VISIBLE);
		}
		
		
		
		
	}

}
