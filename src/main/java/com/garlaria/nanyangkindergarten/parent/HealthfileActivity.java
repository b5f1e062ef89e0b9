/*
 * Lists the current year's health-check records. onCreate formats the current year and fetches
 * that year's list in a worker task, and the Handler then installs the adapter or shows a failure
 * toast. A tapped row opens GardenCheckHealthActivity when its type equals the kindergarten-check
 * string, and YearCheckHealthActivity otherwise, passing the row's id as "mid". The fetched list
 * is kept in getMedicalLists_course and shared by the worker, the adapter and the click listener.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.CheckHealthAdapter;
import com.garlaria.nanyangkindergarten.entity.GetMedicalList;
import com.garlaria.nanyangkindergarten.manage.GetMedicaListManage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 健康档案
 */
public class HealthfileActivity extends MyBaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.Lv_health)
	private ListView Lv_health;
	
	/**
	 * Set by the worker before message 0 is sent. The adapter gets this same list, so click
	 * positions index into it directly.
	 */
	List<GetMedicalList> getMedicalLists_course;
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private Dialog mDialog = null;
	/**
	 * Message 0 means the list was fetched and 1 means the fetch returned null. Both branches
	 * dismiss the loading dialog first.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mDialog.dismiss();
				getData();
				break;
			case 1:
				mDialog.dismiss();
				Toast.makeText(HealthfileActivity.this, "获取失败!", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthfile);
		ViewUtils.inject(this);
		initTitle();
		// The year is computed once here, so a different year is only picked up when the activity
		// is created again.
		getInit(getYear());
		showRequestDialog();
		Lv_health.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The type string is compared exactly. Any other value goes to the yearly-check
				// screen.
				if(getMedicalLists_course.get(position).type.equals("幼儿园园检")){
					Intent intent_garden = new Intent(HealthfileActivity.this, GardenCheckHealthActivity.class);
					intent_garden.putExtra("mid", getMedicalLists_course.get(position).id);
					startActivity(intent_garden);
				}else{
					Intent intent_year = new Intent(HealthfileActivity.this, YearCheckHealthActivity.class);
					intent_year.putExtra("mid",getMedicalLists_course.get(position).id);
					startActivity(intent_year);
				}
			}
		});
	}
	/**
	 * The year string is handed to GetMedicaListManage. A null result sends message 1, and done()
	 * is called on both paths.
	 */
	public void getInit(final String year){
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			
			@Override
			public void run() {
				List<GetMedicalList> result;
				
				GetMedicaListManage getAllExamInfoManage = new GetMedicaListManage(HealthfileActivity.this,year);
				result = getAllExamInfoManage.getDataFromServer(null);
				if (result != null) {
					getMedicalLists_course = result;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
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
		mDialog = DialogFactory.creatRequestDialog(
				HealthfileActivity.this, "数据加载...");
		mDialog.show();

	}
	/**
	 * Returns the device's current year as a four-digit string, using the default locale and time
	 * zone. Near midnight on the last day of a year, the result depends on the device's zone.
	 */
	public String getYear(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String createDate = formatter.format(curDate);
		return createDate;
	}
	private void initTitle(){
		name.setText("健康档案");
		add.setVisibility(View.INVISIBLE);
	}
	@OnClick(R.id.back)
	public void back(View view){
		finish();
	}
	/**
	 * Runs only after message 0, so the list is set.
	 */
	public void getData(){
		Lv_health.setAdapter(new CheckHealthAdapter(getMedicalLists_course, HealthfileActivity.this));
	}
}
