/*
 * Lets the user set a new password. The header's add control becomes a "完成" button that validates
 * both fields, then schedules a worker task that sends the password through ChangePwdManage while
 * a progress dialog is shown. The task reports back through the handler with message 1 when the
 * server replies "0" and message 2 for any other reply. Both messages dismiss the dialog; 1 shows
 * a toast and finishes the screen, and 2 shows an alert so the user can retry.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.garlaria.nanyangkindergarten.manage.ChangePwdManage;

public class ChangePwdActivity extends MyBaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.editText1)
	private EditText editText1;
	@ViewInject(R.id.editText2)
	private EditText editText2;
	/**
	 * Schedules the update task built in update().
	 */
	private WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	/**
	 * Created without an explicit Looper as an activity field, so it is bound to the UI thread and
	 * the dialog and toast work below runs there. Overriding dispatchMessage handles every message
	 * directly.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// mDialog was opened by showRequestDialog in save, so each reply path closes it
				// before reporting.
				mDialog.dismiss();
				Toast.makeText(ChangePwdActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2:
				mDialog.dismiss();
				alertDialog("修改失败！");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		ViewUtils.inject(this);
		name.setText("修改密码");
		add.setText("完成");
	}

	@OnClick({ R.id.back })
	public void back(View v) {
		finish();
	}

	@OnClick({ R.id.add })
	public void save(View v) {
		String pwd;
		// Bounds are inclusive: 5 characters are rejected and 6 or 18 are accepted. Only the first
		// field is checked, but the equality test below holds the second field to the same length.
		if(editText1.getText().toString().length()<6||editText1.getText().toString().length()>18){
			Toast.makeText(this, "密码必须6-18位字符！", Toast.LENGTH_LONG).show();
			return;
		}
			if (editText1.getText().toString()
					.equals(editText2.getText().toString())) {
				pwd=editText1.getText().toString();
				update(pwd);
				showRequestDialog();
			} else {
				Toast.makeText(this, "两次输入的结果不一致！", Toast.LENGTH_LONG).show();
			}
		
	}
	
	/**
	 * The argument is the new password passed from save.
	 */
	public void update(final String mobileString) {

		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				ChangePwdManage registerManage = new ChangePwdManage(
						ChangePwdActivity.this, mobileString);


				String data = registerManage.getDataFromServer(null);

				// Only the exact string "0" counts as success; any other reply sends message 2.
				if (data.equals("0")) {
					handler.sendEmptyMessage(1);

				} else {

					handler.sendEmptyMessage(2);
				}
			}
		});

	}
	// 加载滚动的对话框
	private Dialog mDialog = null;

	/**
	 * Any earlier dialog is dismissed first so that mDialog refers to the single dialog the
	 * handler will later dismiss.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "请稍后...");
		mDialog.show();
	}

	// 提示dialog
	private void alertDialog(String message) {
		// Both buttons only cancel the alert, so the activity stays open and the fields keep their
		// text for another attempt.
		DialogUtil dialogUtil = new DialogUtil(this);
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
