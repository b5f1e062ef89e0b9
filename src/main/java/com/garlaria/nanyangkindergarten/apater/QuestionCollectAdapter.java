/*
 * Binds one survey row with its summary, its start and end times, the teacher's name, a countdown,
 * a progress bar and a voted tag. The remaining count comes from FileUtils.getTimenow on EndTime,
 * and a value of 0 or less marks the survey as ended.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.QuestionInformationData;
import com.garlaria.nanyangkindergarten.utils.FileUtils;

import java.util.List;

public class QuestionCollectAdapter extends CommonAdapter<QuestionInformationData>{
	private Context context;
	
	private List<QuestionInformationData> mDatas;

	public QuestionCollectAdapter(List<QuestionInformationData> mDatas, Context mContext,
			int mItemLayoutId) {
		super(mDatas, mContext, mItemLayoutId);
		context=mContext;
		this.mDatas=mDatas;
	}

	@Override
	public void convert(ViewHolder viewHolder, QuestionInformationData item,
			final int i) {
		ImageView iv_zxxx_bq=viewHolder.getView(R.id.iv_zxxx_bq);
		ImageView iv_zxxx_tp=viewHolder.getView(R.id.iv_zxxx_tp);
		TextView tv_Summary=viewHolder.getView(R.id.tv_Summary);
		TextView tv_PromoterName=viewHolder.getView(R.id.tv_PromoterName);
		TextView tv_Countdown=viewHolder.getView(R.id.tv_Countdown);
		TextView tv_StartTime=viewHolder.getView(R.id.tv_StartTime);
		TextView tv_EndTime=viewHolder.getView(R.id.tv_EndTime);
		ProgressBar progressbar_updown=viewHolder.getView(R.id.progressbar_updown);
		
		tv_Summary.setText(item.Summary);
		tv_StartTime.setText(item.StartTime);
		tv_EndTime.setText(item.EndTime);
		tv_PromoterName.setText(item.TeacherName);
		// The raw remaining count is shown without a unit. The progress bar shows the share
		// already used of the total span that getTime gives.
		int temptime= FileUtils.getTimenow(item.EndTime);
		Log.e("aa", "---"+temptime);
		if(temptime>0){
			tv_Countdown.setText(temptime+"");
			iv_zxxx_bq.setBackgroundResource(R.drawable.wjdc_bq_jxz);
			int temptime2=FileUtils.getTime(item.StartTime, item.EndTime);
			// Integer arithmetic truncates the result. For example, a total of 48 with 12 left
			// gives ((48-12)*100)/48 = 75.
			int temp=((temptime2-temptime)*100)/temptime2;
			progressbar_updown.setProgress(temp);
		}else{
			tv_Countdown.setText("0");
			iv_zxxx_bq.setBackgroundResource(R.drawable.wjdc_bq_yjs);
			progressbar_updown.setProgress(100);
			// Ending is written back into the data item, so other code that reads Over sees this
			// survey as finished once its row has been bound.
			item.Over=1;
		}
		
		// A hasAnswer of "1" shows the voted tag zxxx_bq_ytp. Any other value, including null,
		// shows the not-voted tag.
		if("1".equals(item.hasAnswer)){
			iv_zxxx_tp.setBackgroundResource(R.drawable.zxxx_bq_ytp);
		}else{
			iv_zxxx_tp.setBackgroundResource(R.drawable.zxxx_bq_wtp);
		}
		
	}

}
