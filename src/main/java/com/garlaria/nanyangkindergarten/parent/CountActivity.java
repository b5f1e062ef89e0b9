/*
 * Loads an attendance-count list from the server on a background worker and shows it with
 * CountAdapter. onCreate injects the views, sets the title, hides the add button, binds the row
 * click, opens a progress dialog and schedules the CountManage request. The worker replaces
 * list_Counts and sends message 1, or sends 0 when the result is null; handler closes the dialog
 * and then sets the adapter or shows a toast. Tapping a row opens CountDetailActivity with that
 * entry's day and isNormal.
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
import com.garlaria.nanyangkindergarten.activity.BaseActivity;
import com.garlaria.nanyangkindergarten.apater.CountAdapter;
import com.garlaria.nanyangkindergarten.entity.Count;
import com.garlaria.nanyangkindergarten.manage.CountManage;

import java.util.ArrayList;
import java.util.List;

public class CountActivity extends BaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;// 标题
	@ViewInject(R.id.add)
	private ImageView add;

	@ViewInject(R.id.lv_count_data)
	private ListView lv_count_data;

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	/**
	 * Created on the UI thread, so the adapter change and toast run there even though the worker
	 * sends the messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 服务器错误
				mDialog.dismiss();
				Toast.makeText(CountActivity.this, "服务器故障!", Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				mDialog.dismiss();
				// The adapter is given the same list object that the click listener indexes, so
				// positions line up.
				lv_count_data.setAdapter(new CountAdapter(CountActivity.this,
						list_Counts));
				break;
			}
		}
	};
	/**
	 * Replaced as a whole by the worker's result, never changed in place; it stays empty until
	 * message 1.
	 */
	private List<Count> list_Counts = new ArrayList<Count>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count);
		ViewUtils.inject(this);
		name.setText("缺勤统计");
		add.setVisibility(View.GONE);
		
		// Bound before any data arrives; with no adapter set there are no rows to tap until
		// message 1.
		lv_count_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(CountActivity.this,CountDetailActivity.class);
				intent.putExtra("day", list_Counts.get(position).day);
				intent.putExtra("isNormal", list_Counts.get(position).isNormal);
				startActivity(intent);
			}
		});

		// The dialog is opened before the worker is scheduled, so the handler always has a dialog
		// to close.
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				List<Count> list = new CountManage(
						CountActivity.this).getDataFromServer(null);
				if (list != null) {
					list_Counts = list;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
				wipeRepeat.done();
			}
		});
	}

	private Dialog mDialog = null;

	// 数据请求中
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "请稍等...");
		mDialog.show();
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}
}
