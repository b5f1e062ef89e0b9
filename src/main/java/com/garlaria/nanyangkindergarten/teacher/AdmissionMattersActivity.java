/*
 * Shows a class's admission review, with counts of students, passed, unpassed and not-written
 * entries and a list of students fetched from the server. getData, getThroughData and
 * getDeleteData each schedule a WorkerTask on the shared WorkerTaskWipeRepeat. That task calls a
 * manage class, stores the result in a field and posts a message code to handler. handler then
 * runs loadData, loadErrorData, loadData2 or loadData3 to update the screen. A successful approve
 * or clear calls getData again, so the counts and list reload under the same loading dialog.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.AdmissionMattersAdapter;
import com.garlaria.nanyangkindergarten.entity.AdmissionMatters;
import com.garlaria.nanyangkindergarten.entity.AdmissionMattersStudent;
import com.garlaria.nanyangkindergarten.entity.DefaultEntity;
import com.garlaria.nanyangkindergarten.manage.AdmissionMatterDeleteManage;
import com.garlaria.nanyangkindergarten.manage.AdmissionMatterThroughManage;
import com.garlaria.nanyangkindergarten.manage.AdmissionMattersManage;

import java.util.ArrayList;

public class AdmissionMattersActivity extends MyBaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private ImageView add;
	@ViewInject(R.id.Btn_date)
	private Button Btn_date;
	@ViewInject(R.id.tv_count1)
	private TextView tv_count1;
	@ViewInject(R.id.tv_count2)
	private TextView tv_count2;
	@ViewInject(R.id.tv_count3)
	private TextView tv_count3;
	@ViewInject(R.id.tv_count4)
	private TextView tv_count4;
	@ViewInject(R.id.lv_admissionmatters)
	private ListView lv_admissionmatters;
	/**
	 * Shared by all three requests; each task calls done() on it when it finishes, whether or not
	 * the server returned data.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private ArrayList<AdmissionMattersStudent> mAdmissionMattersStudent;
	/**
	 * Holds the rows that positions passed to Click refer to; it is an empty list until the first
	 * successful load, then points at the same list the adapter was built with.
	 */
	private ArrayList<AdmissionMattersStudent> mShownStudents = new ArrayList<AdmissionMattersStudent>();
	AdmissionMattersAdapter myAdapter;
	DefaultEntity mDefaultEntity;
	AdmissionMatters mAdmissionMatters;
	int click = 0;
	private Dialog mDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admission_matters);
		ViewUtils.inject(this);
		name.setText(R.string.admissionmatters);
		back.setVisibility(View.INVISIBLE);
		add.setVisibility(View.INVISIBLE);
		// The dialog opened here stays up until loadData or loadErrorData dismisses it.
		showRequestDialog();
		getData();
	}

	public void onClick(View item, View widget, int position, int which) {
		switch (which) {
		}
	}
	
	/**
	 * Type 1 asks the server to approve the student at position, 2 asks it to clear that student's
	 * entry, and 3 opens AdmissionModifyingActivity with the student id as "sid"; any other type
	 * does nothing.
	 */
	public void Click(int position, int type){
		click = position;
		if(type == 1){
			showRequestDialog();
			getThroughData(mShownStudents.get(position).StudentId);
		}else if(type == 2){
			showRequestDialog();
			getDeleteData(mShownStudents.get(position).StudentId);
		}else if(type == 3){
			Intent intent = new Intent(AdmissionMattersActivity.this, AdmissionModifyingActivity.class);
			intent.putExtra("sid",mShownStudents.get(position).StudentId);
			startActivity(intent);
		}
	}

	/**
	 * Built during construction on the activity's thread, so worker results reach the views from
	 * there. Message 1 is a list load, 3 an approval, 4 a clear, and 2 any request whose result
	 * was null.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				loadData();
				break;
			case 2:
				loadErrorData();
				break;
			case 3:
				loadData2();
				break;
			case 4:
				loadData3();
				break;
			default:
				break;
			}
		}
	};
	private void intview(){
		Btn_date.setText(mAdmissionMatters.ClassName + "入院信息审核");
		tv_count1.setText(mAdmissionMatters.StudentCount);
		tv_count2.setText(mAdmissionMatters.PassCount);
		tv_count3.setText(mAdmissionMatters.UnPassCount);
		tv_count4.setText(mAdmissionMatters.NotWriteCount);
		// If the adapter cannot be built, the exception is only printed and the previous adapter
		// stays in myAdapter.
		try {
			myAdapter = new AdmissionMattersAdapter(mAdmissionMattersStudent, this, 
					R.layout.item_admission_matters);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Makes Click index the same list the adapter displays.
		mShownStudents = mAdmissionMattersStudent;
		lv_admissionmatters.setAdapter(myAdapter);
		 myAdapter.notifyDataSetChanged();
	}
	/**
	 * 显示请求对话框
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		// Any dialog still showing is dismissed first, so only one request dialog is tracked at a
		// time.
		mDialog = DialogFactory.creatRequestDialog(this, "数据加载...");
		mDialog.show();
	}
	
	public void getData() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// A new list is created on each run, so a reload replaces the previous students
				// instead of appending to them.
				mAdmissionMattersStudent = new ArrayList<AdmissionMattersStudent>();
				AdmissionMattersManage manage = new AdmissionMattersManage(AdmissionMattersActivity.this);
				// A null result counts as a failure and is reported through message 2.
				mAdmissionMatters = manage.getDataFromServer(null);
				if (null != mAdmissionMatters) {
					if(mAdmissionMatters.mStudentsList.size() > 0){
						mAdmissionMattersStudent.addAll(mAdmissionMatters.mStudentsList);
					}
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	
	public void getThroughData(final  String sid) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				AdmissionMatterThroughManage manage = new AdmissionMatterThroughManage(AdmissionMattersActivity.this, sid);
				mDefaultEntity = manage.getDataFromServer(null);
				if (null != mDefaultEntity) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	
	public void getDeleteData(final  String sid) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				AdmissionMatterDeleteManage manage = new AdmissionMatterDeleteManage(AdmissionMattersActivity.this, sid);
				mDefaultEntity = manage.getDataFromServer(null);
				if (null != mDefaultEntity) {
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	
	public void loadErrorData(){
		Toast.makeText(this, "服务器出故障啦", Toast.LENGTH_LONG).show();
		mDialog.dismiss();
	}
	private void loadData2(){
		// ResultType 0 means success. The dialog is then left open because getData keeps using it
		// until loadData dismisses it. On any other value the server Message is shown and the
		// dialog is closed.
		int error = mDefaultEntity.ResultType;
		if (error == 0) {
			Toast.makeText(AdmissionMattersActivity.this, "审核成功", Toast.LENGTH_LONG).show();
			getData();
		} else {
			Toast.makeText(AdmissionMattersActivity.this, mDefaultEntity.Message, Toast.LENGTH_LONG).show();
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}
	
	/**
	 * Follows the same steps as loadData2, for the clear request.
	 */
	private void loadData3(){
		int error = mDefaultEntity.ResultType;
		if (error == 0) {
			Toast.makeText(AdmissionMattersActivity.this, "清空成功", Toast.LENGTH_LONG).show();
			getData();
		} else {
			Toast.makeText(AdmissionMattersActivity.this, mDefaultEntity.Message, Toast.LENGTH_LONG).show();
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}
	
	private void loadData() {
		// On 0 the counts and list are redrawn; otherwise the server message is shown. The dialog
		// is closed in both cases, which ends any reload started by an approval or a clear.
		int error = mAdmissionMatters.ResultType;
		if (error == 0) {
			intview();
		} else {
			Toast.makeText(AdmissionMattersActivity.this, mAdmissionMatters.Message, Toast.LENGTH_LONG).show();
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
