/*
 * Shows one day's attendance and lunch summary for a date passed in by the caller. onCreate reads
 * the day and a normal/abnormal flag from the Intent, sets the title, shows a wait dialog and
 * schedules a background fetch through CountDetailManage. The worker thread only stores the result
 * in countDetail and posts message 1 or 0 to the handler. The handler runs on the main thread,
 * fills the text views and dismisses the dialog.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.CountDetail;
import com.garlaria.nanyangkindergarten.manage.CountDetailManage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CountDetailActivity extends BaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.add)
	private ImageView add;
	@ViewInject(R.id.name)
	private TextView name;
	
	@ViewInject(R.id.tv_all_day)
	private TextView tv_all_day;
	@ViewInject(R.id.tv_fact_day)
	private TextView tv_fact_day;
	
	@ViewInject(R.id.tv_eat_day)
	private TextView tv_eat_day;
	
	@ViewInject(R.id.tv_eatall_day)
	private TextView tv_eatall_day;
	
	@ViewInject(R.id.tv_no_eat_day)
	private TextView tv_no_eat_day;
	
	@ViewInject(R.id.tv_count)
	private TextView tv_count;
	
	@ViewInject(R.id.tv_result)
	private TextView tv_result;
	
	/**
	 * sd parses the incoming day extra, sd2 parses each server DayTime, and sd1 formats both for
	 * display, so a yyyy-MM-dd value is shown as yyyy年MM月dd日.
	 */
	SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sd1 = new SimpleDateFormat("yyyy年MM月dd日");
	
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private String day="";
	private int isNormal=0;
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there; what 0 reports a failed fetch and what 1 a stored countDetail.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mDialog.dismiss();
				Toast.makeText(CountDetailActivity.this, "服务器故障!",
						Toast.LENGTH_LONG).show();
				break;
			case 1:

				tv_all_day.setText(""+countDetail.AllDay);
				// Days attended are the total minus the absence entries in list, e.g. AllDay 22
				// with 3 entries shows 19; the lunch count below does the same with list_nolunch.
				tv_fact_day.setText(""+(countDetail.AllDay-countDetail.list.size()));
				tv_eatall_day.setText(""+countDetail.AllDay);
				tv_eat_day.setText(""+(countDetail.AllDay-countDetail.list_nolunch.size()));
				// A DayTime not in yyyy-MM-dd form throws here, leaving tv_count or tv_no_eat_day
				// unset, but the dialog is still dismissed after the catch.
				try{
					StringBuffer result1 = new StringBuffer();
					for(int i=0; i<countDetail.list.size(); i++){
						Date date = sd2.parse(countDetail.list.get(i).DayTime);
						result1.append(sd1.format(date) + "  ");
					}
					tv_count.setText(result1.toString() + "  " + "共" + countDetail.list.size() + "天");
					StringBuffer result2 = new StringBuffer();
					for(int i=0; i<countDetail.list_nolunch.size(); i++){
						Date date = sd2.parse(countDetail.list_nolunch.get(i).DayTime);
						result2.append(sd1.format(date) + "  ");
					}
					tv_no_eat_day.setText(result2.toString() + "  " + "共" + countDetail.list_nolunch.size() + "天");
				}catch(ParseException e){
					e.printStackTrace();
				}
			
				mDialog.dismiss();
				break;
			default:
				break;
			}

		}
	};
	
	CountDetail countDetail = new CountDetail();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_detail);
		ViewUtils.inject(this);
		add.setVisibility(View.GONE);
		Intent dataIntent = getIntent();
		// isNormal defaults to 0 when absent, which selects the normal label; any other value
		// selects the abnormal one.
		day = dataIntent.getStringExtra("day");
		isNormal = dataIntent.getIntExtra("isNormal", 0);
		try{
			Date date = sd.parse(day);
			if(isNormal == 0){
				name.setText(sd1.format(date) + "-" + "正常");
				tv_result.setText("正常");
			}else{
				name.setText(sd1.format(date) + "-" + "异常");
				tv_result.setText("异常");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The dialog must exist before scheduling, because both handler cases dismiss mDialog.
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {		
			@Override
			public void run() {
				CountDetail conutDetail_ = new CountDetailManage(CountDetailActivity.this, day).getDataFromServer(null);
				if(conutDetail_ != null){
					countDetail = conutDetail_;
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(0);
				}
				
				wipeRepeat.done();
			}
		});
		
	}
	private void showRequestDialog() {

		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(CountDetailActivity.this,
				"请稍等...");
		mDialog.show();

	}
	private Dialog mDialog = null;
	@Override
	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}
	
	
}
