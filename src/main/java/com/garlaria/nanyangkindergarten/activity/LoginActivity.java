/*
 * Reads the account and password, runs the login request and an optional chat-server login on a
 * worker thread, then reports the outcome to the main thread through handler by message code: 0
 * for no result, 1 for success, 2 for a rejection by the server. The worker writes the login field
 * before sending, and the handler reads it on the main thread.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.HuanxinGetuserInfo;
import com.garlaria.nanyangkindergarten.entity.Login;
import com.garlaria.nanyangkindergarten.manage.HuanxinGetUserInfoManager;
import com.garlaria.nanyangkindergarten.manage.LoginManager;
import com.garlaria.nanyangkindergarten.parent.ParentActivity;
import com.garlaria.nanyangkindergarten.teacher.MainActivity;

/**
 * 登录：家长进入 ParentActivity，教职工进入 MainActivity。
 */
public class LoginActivity extends MyBaseActivity {
	@ViewInject(R.id.login_account)
	private EditText login_account;
	@ViewInject(R.id.login_pwd)
	private EditText login_pwd;
	/**
	 * Tasks queued here run one at a time, so a repeated tap waits for the earlier attempt to
	 * finish.
	 */
	private WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private Login login;
	private Dialog mDialog = null;

	/**
	 * Created on the main thread during construction, so its messages are handled there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Every code closes the progress dialog shown by login().
			mDialog.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(LoginActivity.this, "服务器故障", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// userTypeId 2 opens the parent home; any other value opens the staff home.
				Intent home = new Intent(LoginActivity.this, login.userTypeId == 2 ? ParentActivity.class : MainActivity.class);
				// NEW_TASK with CLEAR_TASK drops this screen from the back stack, so Back from
				// home does not return to login.
				home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(home);
				finish();
				break;
			case 2:
				// Shows the server's message when resultType is not 0.
				Toast.makeText(LoginActivity.this, login.msg, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.login_btn)
	public void login(View v) {
		final String account = login_account.getText().toString();
		final String pwd = login_pwd.getText().toString();
		mDialog = DialogFactory.creatRequestDialog(this, "正在登录...");
		mDialog.show();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// A null result comes from a failed request or parse and maps to code 0.
				login = new LoginManager(LoginActivity.this, account, pwd).getDataFromServer(null);
				if (login == null) {
					handler.sendEmptyMessage(0);
				} else if (login.resultType == 0) {
					// 用本用户的聊天账号登录聊天服务器；没有聊天账号时不登录
					HuanxinGetuserInfo chat = new HuanxinGetUserInfoManager(LoginActivity.this).getDataFromServer(null);
					if (chat != null && chat.ResultType == 0) {
						EMChatManager.getInstance().login(chat.username, chat.password, new EMCallBack() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onError(int code, String message) {
							}

							@Override
							public void onProgress(int progress, String status) {
							}
						});
					}
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				// Advances the queue; the scheduler's finally then sees this task is no longer
				// current and does not advance again.
				wipeRepeat.done();
			}
		});
	}

	@OnClick(R.id.login_forget)
	public void forget(View v) {
		startActivity(new Intent(this, ForgetPasswordActivity.class));
	}
}
