/*
 * Asks for a new mobile number twice and, when both entries are non-empty and equal, sends it
 * through ChangeMobileManage on a worker task. The worker posts message 1 to the main-thread
 * handler when the server reply is "0" and message 2 otherwise. The handler then either shows a
 * toast and closes the screen, or shows a failure dialog.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.manage.ChangeMobileManage;

public class UpdatePhoneActivity extends MyBaseActivity {
	@ViewInject(R.id.add)
	private TextView add;//顶部的保存按钮
	@ViewInject(R.id.name)
	private TextView name;//标题
	@ViewInject(R.id.back)
	private TextView back;//顶部的返回按钮

	@ViewInject(R.id.editText1)
	private EditText editText1;
	
	@ViewInject(R.id.editText2)
	private EditText editText2;
	/**
	 * Schedules the network request off the main thread; each save click that passes validation
	 * goes through it.
	 */
	private WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	/**
	 * 获取UI线程的消息
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Messages arrive from the worker thread but are handled on the main thread, so the
			// toast, dialog and finish are safe to call here.
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_LONG).show();
				// Success closes the screen right after showing a toast. Failure keeps it open
				// so the user can retry.
				finish();
				break;
			case 2:
				alertDialog("修改失败！");
				break;
			}
		}
	};
	private Dialog mDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone);
		ViewUtils.inject(this);
		
		back.setText("取消");
		name.setText("修改手机号码");
		add.setText("完成");
	}

	//返回
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
	
	//保存
	@OnClick(R.id.add)
	public void save(View v){
		// Only the first field is checked for emptiness; an empty second field then fails the
		// equality check instead.
		if(editText1.getText().toString().length() >0){
			if(editText1.getText().toString().equals(editText2.getText().toString())){
				update(editText1.getText().toString());
			}else{
				Toast.makeText(this, "两次输入的结果不一致！", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
		}
	}

	public void update(final String mobileString) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// Blocking server call on the worker thread; its string reply decides which
				// message is posted.
				String str = new ChangeMobileManage(UpdatePhoneActivity.this,mobileString).getDataFromServer(null);
				if(str.equals("0")){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		});
	}
	
	/**
	 * 展示加载圈
	 */
	private void showRequestDialog() {
		// Any earlier loading dialog is dismissed first, so at most one is shown at a time.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(UpdatePhoneActivity.this, "请稍后...");
		mDialog.show();
	}
	/**
	 * 提示对话框
	 * 
	 * @param message 提示内容
	 */
	private void alertDialog(String message) {
		// Both buttons only close the dialog, leaving the form open for another try.
		final DialogUtil dialogUtil = new DialogUtil(UpdatePhoneActivity.this);
		dialogUtil.setMessage(message);
		dialogUtil.setPositiveButton("确  定");
		dialogUtil.setCancelButton("取消");
		dialogUtil.setDialogListener(new DialogListener() {

			@Override
			public void positive(Dialog dialog) {
				dialog.cancel();
			}

			@Override
			public void cancel(Dialog dialog) {
				dialog.cancel();
			}
		});
		dialogUtil.showDialog();
	}
}
