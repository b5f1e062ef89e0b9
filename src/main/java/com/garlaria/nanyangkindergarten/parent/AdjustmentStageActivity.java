/*
 * Shows students' adjustment-period records under three tabs, each of which switches the adapter
 * mode and the visible header section. onCreate injects views, sets the title, wires the tab
 * listener, shows a loading dialog and starts a background fetch through StudentAdaptManage. The
 * worker stores the list in getStudentState_course and posts message 0 or 1. The handler then
 * dismisses the dialog on the UI thread and either fills the list or shows an error toast. The tab
 * listener reuses the stored list, so switching tabs never fetches again.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.garlaria.nanyangkindergarten.apater.StudentAdapter;
import com.garlaria.nanyangkindergarten.entity.StudentAdapt;
import com.garlaria.nanyangkindergarten.manage.StudentAdaptManage;

import java.util.List;

/**
 * 适应期记录
 */
public class AdjustmentStageActivity extends MyBaseActivity {
	 private Dialog mDialog = null;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.lv_data1)
	private ListView lv_data1;
	/**
	 * Written by the worker thread and read on the UI thread. It stays null until a fetch
	 * succeeds, which is why the tab listener checks it.
	 */
	List<StudentAdapt> getStudentState_course			=	null;	 //适应期记录
	@ViewInject(R.id.radio)
	private RadioGroup radioGroup_choose;
	@ViewInject(R.id.lin_data01)
	private LinearLayout lin_data01;
	@ViewInject(R.id.lin_data02)
	private LinearLayout lin_data02;
	@ViewInject(R.id.lin_data03)
	private LinearLayout lin_data03;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_adjustment_stage);
		// Injection must run before any @ViewInject field is used; otherwise initTitle and
		// setViewListener would reach null views.
		ViewUtils.inject(this);
		initTitle();
		 setViewListener();
		 // The dialog is created before the fetch starts, so both handler branches can dismiss a
		 // non-null mDialog.
		 showRequestDialog();
		 getInit();
	}
	public void setViewListener() {
		radioGroup_choose.setOnCheckedChangeListener(new radio_listener());
		lin_data01.setVisibility(View.VISIBLE);
		
		// Clicking the first tab fires radio_listener before any data has arrived, so at this
		// point only the section visibility changes.
		radioGroup_choose.getChildAt(0).performClick();
	}
	private void showRequestDialog() {
		if (this.mDialog != null) {
			this.mDialog.dismiss();
			this.mDialog = null;
		}
		this.mDialog = DialogFactory.creatRequestDialog(this, "数据加载...");
		this.mDialog.show();
	}
	
	/**
	 * Used only by getInit's task. done() is reached on both outcomes, after the message has been
	 * posted.
	 */
	WorkerTaskWipeRepeat wipeRepeat=new WorkerTaskWipeRepeat();
	public void getInit() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				StudentAdaptManage mStudentAdaptManage = new StudentAdaptManage(AdjustmentStageActivity.this);
				List<StudentAdapt> getStudentState = mStudentAdaptManage.getDataFromServer(null);
				if (getStudentState != null) // 成功
				{
					// Assigned before the message is sent, so the list is in place when the
					// handler runs getData.
					getStudentState_course=getStudentState;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
				wipeRepeat.done();
			}
		});
	}
	
	 /*****************************************子线程更新UI***************************************************************/
	Handler handler = new Handler() {

		// The handler is created along with the activity on the main thread, so these branches run
		// on the UI thread even though the worker sends the messages.
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {

			case 0:
				mDialog.dismiss();
				getData();
 
				break;
			case 1:// 请求网络失败
				mDialog.dismiss();
				Toast.makeText(AdjustmentStageActivity.this, "获取失败!", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	public void getData() {
		
		// Builds the adapter in mode 1, the same mode the first tab uses.
		lv_data1.setAdapter(new StudentAdapter(getStudentState_course, this,1));

	}
	/******************************************RadioButton监听器*****************************************************************************/	
	public class radio_listener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton	 radiobutton = (RadioButton) findViewById(checkedId);
		// The button's tag must hold an integer. Tag 1 selects adapter mode 1 and section 1, tag 2
		// selects mode 2 and section 2, and any other number selects mode 3 and section 3. A
		// missing or non-numeric tag throws here.
		int	choose_id = Integer.parseInt(radiobutton.getTag().toString());
			switch (choose_id) {
			case 1:
				if (getStudentState_course!=null) {
					 lv_data1.setAdapter(new StudentAdapter(getStudentState_course, AdjustmentStageActivity.this,1));
				}	
			lin_data01.setVisibility(View.VISIBLE);
			lin_data02.setVisibility(View.GONE);
			lin_data03.setVisibility(View.GONE);
			
			break;
		case 2:
			if (getStudentState_course!=null) {
				 lv_data1.setAdapter(new StudentAdapter(getStudentState_course, AdjustmentStageActivity.this,2));
			}	
		lin_data01.setVisibility(View.GONE);
		lin_data02.setVisibility(View.VISIBLE);
		lin_data03.setVisibility(View.GONE);
		
		break;

			default:
				if (getStudentState_course!=null) {
					 lv_data1.setAdapter(new StudentAdapter(getStudentState_course, AdjustmentStageActivity.this,3));
				}	
				lin_data01.setVisibility(View.GONE);
				lin_data02.setVisibility(View.GONE);
				lin_data03.setVisibility(View.VISIBLE);
				break;
			}
			
		}
	}
	private void initTitle() {
		name.setText("适应期记录");
		add.setVisibility(View.INVISIBLE);
	}
	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}
}
