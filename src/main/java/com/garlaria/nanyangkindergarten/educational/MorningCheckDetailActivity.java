/*
 * Shows one class's morning check: the day, the student totals and a list of students. The class
 * id comes from the "cid" extra read in init. Each onResume shows a loading dialog and calls
 * getData, which fetches on a worker thread and hands the result to the handler as the message
 * object. The handler stores the result on the UI thread and calls loadData to fill the header and
 * the list. Tapping a student opens ObserveEduActivity with that student's id, name and first
 * detail record.
 */
package com.garlaria.nanyangkindergarten.educational;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.MorningcheckAdapter;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheck;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheckDate;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheckDetails;
import com.garlaria.nanyangkindergarten.manage.GetMorningCheckManager;

import java.util.ArrayList;

//晨检中班级学生列表
public class MorningCheckDetailActivity extends MyBaseActivity {
	@ViewInject(R.id.date_GetMorningCheckDetails)
	private Button date_GetMorningCheckDetails;
	@ViewInject(R.id.lv_child_data)
	private ListView lv_child_data;
	@ViewInject(R.id.AllStudentCount_GetMorningCheckDetails)
	private TextView AllStudentCount_GetMorningCheckDetails;
	@ViewInject(R.id.NoAbsentCount_GetMorningCheckDetails)
	private TextView NoAbsentCount_GetMorningCheckDetails;
	@ViewInject(R.id.AbsentCount_GetMorningCheckDetails)
	private TextView AbsentCount_GetMorningCheckDetails;

	/**
	 * Set only by the handler; loadData reads its first entry for the header.
	 */
	private ArrayList<GetMorningCheckDate> mGetMorningCheckDate;
	private ArrayList<GetMorningCheckDetails> mGetMorningCheckDetailsList;
	private GetMorningCheck mGetMorningCheck;
	private String cid;

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private ImageView add;
	MorningcheckAdapter mMorningcheckAdapter;

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Runs on the UI thread. Case 1 stores the fetched result in the fields before loadData reads
	 * them; case 2 means the request returned null.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				mGetMorningCheck = (GetMorningCheck) msg.obj;
				mGetMorningCheckDate = mGetMorningCheck.GetMorningCheckDateList;
				mGetMorningCheckDetailsList = mGetMorningCheck.GetMorningCheckDetailsList;
				loadData();
				break;
			case 2:
				loadErrorData();
				break;
			default:
				break;
			}
		};
	};
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morning_check_detail);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// Null if the starting intent has no "cid" extra; the value is passed unchanged to
		// GetMorningCheckManager.
		cid = intent.getStringExtra("cid");
		name.setText("晨间检查");
		add.setVisibility(View.INVISIBLE);
		//学生列表
		lv_child_data.setDivider(getResources().getDrawable(R.color.line));
		lv_child_data.setDividerHeight(1);
		// Positions index mGetMorningCheckDetailsList, the same list the adapter was built from in
		// loadData.
		lv_child_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(
							MorningCheckDetailActivity.this,
							ObserveEduActivity.class);
					intent.putExtra("StudentId",
							mGetMorningCheckDetailsList.get(position).StudentId);
					intent.putExtra("Name",
							mGetMorningCheckDetailsList.get(position).Name);
					// The detail record is only added when the student has one, and only the first
					// record is sent.
					if (mGetMorningCheckDetailsList.get(position).mGetMorningCheckStudentsDetails
							.size() > 0) {
						intent.putExtra(
								"StudentsDetails",
								mGetMorningCheckDetailsList.get(position).mGetMorningCheckStudentsDetails
										.get(0));
					}
					// Tells ObserveEduActivity which screen opened it.
					intent.putExtra("Activity","MorningCheckDetailActivity");
					startActivity(intent);
				} catch (Exception e) {
					// Any exception while building the intent is printed, and no screen opens.
					e.printStackTrace();
				}
			}
		});
	}

	@OnClick(R.id.back)
	public void Back(View view) {
		this.finish();
	}

	@Override
	public void onResume() {
		// onResume runs right after onCreate, so it makes the first load too; a second load from
		// onCreate would empty the lists while the first one's are shown. Returning from
		// ObserveEduActivity reloads the data.
		showRequestDialog();
		getData();
		super.onResume();
	}

	// 获得数据
	public void getData() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// 获取对应班级的晨检数据
				GetMorningCheck result = new GetMorningCheckManager(
						MorningCheckDetailActivity.this, cid)
						.getDataFromServer(null);
				if (result != null) {
					handler.obtainMessage(1, result).sendToTarget();
				} else {
					handler.sendEmptyMessage(2);
				}
				// Called on both outcomes, after the message has been sent.
				wipeRepeat.done();
			}
		});
	}

	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");
		mDialog.show();
	}

	private void loadData() {
		int error = mGetMorningCheck.ResultType;
		if (error == 0) {// 成功获取数据
			// All header values come from the first date entry, and DayTime is shown after the
			// "今天是" prefix.
			date_GetMorningCheckDetails.setText("今天是"
					+ mGetMorningCheckDate.get(0).DayTime);
			AllStudentCount_GetMorningCheckDetails
					.setText(mGetMorningCheckDate.get(0).AllStudentCount + "");
			NoAbsentCount_GetMorningCheckDetails
					.setText(mGetMorningCheckDate.get(0).NoAbsentCount + "");
			// The absent-count field shows ClockStatdata.
			AbsentCount_GetMorningCheckDetails
					.setText(mGetMorningCheckDate.get(0).ClockStatdata + "");
			// A new adapter is built on each load, so returning to this screen shows the reloaded
			// list.
			mMorningcheckAdapter = new MorningcheckAdapter(
					mGetMorningCheckDetailsList,
					MorningCheckDetailActivity.this,
					R.layout.item_morningcheckdetail_adapter);
			lv_child_data.setAdapter(mMorningcheckAdapter);
		} else {
			Toast.makeText(this, mGetMorningCheck.Message, Toast.LENGTH_LONG)
					.show();
		}
		// Dismissed whether or not the result succeeded.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Runs when the request returned null.
	 */
	public void loadErrorData() {
		Toast.makeText(this, "服务器出故障啦", Toast.LENGTH_LONG).show();
		mDialog.dismiss();
	}
}
