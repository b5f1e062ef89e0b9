/*
 * Shows one kindergarten health-check record. onCreate parses the record id from the "mid" extra,
 * schedules a fetch and shows a loading dialog. The worker stores the result in
 * getStudentState_course and posts 0 or 1 to the Handler. The Handler dismisses the dialog, then
 * either copies the fields into the text views or shows a failure toast.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.entity.GetStudentState;
import com.garlaria.nanyangkindergarten.manage.GetStudentStateManage;

/**
 * 学生园检信息
 */
public class GardenCheckHealthActivity extends MyBaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.name)
	private TextView name;
	/**
	 * 年龄
	 */
	@ViewInject(R.id.tv_birth)
	private TextView tv_birth;
	/**
	 * 身高
	 */
	@ViewInject(R.id.tv_height)
	private TextView tv_height;
	/**
	 * 体重
	 */
	@ViewInject(R.id.tv_weight)
	private TextView tv_weight;
	/**
	 * 身高较上次
	 */
	@ViewInject(R.id.add_height)
	private TextView add_height;
	/**
	 * 体重较上次
	 */
	@ViewInject(R.id.add_weight)
	private TextView add_weight;
	/**
	 * 班级
	 */
	@ViewInject(R.id.tv_grade)
	private TextView tv_grade;
	/**
	 * Record id, parsed in onCreate from the "mid" string extra; for example "12" gives 12.
	 * Integer.parseInt throws NumberFormatException if the extra is absent or is not a decimal
	 * integer.
	 */
	private int mid;
	
	private Dialog mDialog = null;
	GetStudentState getStudentState_course = null;
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garden_check_health);
		ViewUtils.inject(this);
		initTitle();
		// Must run before getInit, because the scheduled task reads mid when it builds
		// GetStudentStateManage.
		mid = Integer.parseInt(this.getIntent().getStringExtra("mid"));
		getInit();
		showRequestDialog();
	}
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(
				GardenCheckHealthActivity.this, "数据加载...");
		mDialog.show();

	}
	private void initTitle(){
		name.setText("园检");
		add.setVisibility(View.INVISIBLE);
	}
	@OnClick(R.id.back)
	public void back(View view){
		finish();
	}
	/**
	 * Message 0 means the fetch succeeded and the record is stored, 1 means it returned null. Both
	 * branches dismiss the loading dialog first.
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
				Toast.makeText(GardenCheckHealthActivity.this, "获取失败!", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/**
	 * A null result from getDataFromServer is the only failure signal. done() is called on both
	 * paths after the message is sent.
	 */
	public void getInit(){
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			
			@Override
			public void run() {
				GetStudentState result;
				
				GetStudentStateManage getStudentStateManage = new GetStudentStateManage(GardenCheckHealthActivity.this,mid);
				result = getStudentStateManage.getDataFromServer(null);
				if (result != null ) {
					getStudentState_course =  result;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
				wipeRepeat.done();
			}
			
		});
	}
	/**
	 * Runs only after message 0, so getStudentState_course is set. It copies the six fetched
	 * strings as they are; age goes into tv_birth.
	 */
	public void getData(){
		tv_birth.setText(getStudentState_course.age);
		tv_grade.setText(getStudentState_course.ClassName);
		tv_height.setText(getStudentState_course.Height);
		add_height.setText(getStudentState_course.ChangeHeight);
		add_weight.setText(getStudentState_course.ChangeWeight);
		tv_weight.setText(getStudentState_course.Weight);
		
	}
}
