/*
 * Screen for composing and submitting a text post, with different controls depending on the user
 * type and role read from stored values. On creation it shows a wait dialog and loads initial data
 * (templates, keywords, students) on a worker task; the handler closes the dialog once the load
 * ends. The user picks a template, keywords, contacts or visibility through child screens, whose
 * results onActivityResult stores in fields. Pressing add checks those fields, then asks through a
 * tip box whether to upload now. Both choices upload on a worker task, and a success closes this
 * screen.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.activity.TipBoxActivity;
import com.garlaria.nanyangkindergarten.entity.InitDCSH;
import com.garlaria.nanyangkindergarten.manage.AddDCSHFileInitManage;
import com.garlaria.nanyangkindergarten.manage.AddDCSHFileManage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DCSHSendTextActivity extends MyBaseActivity {
	@ViewInject(R.id.back)
	private TextView back;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.tv_getresult)
	private TextView tv_getresult;
	@ViewInject(R.id.tv_keyreslt)
	private TextView tv_keyreslt;
	@ViewInject(R.id.rl_gj)
	private RelativeLayout rl_gj;
	@ViewInject(R.id.rl_choose)
	private RelativeLayout rl_choose;
	@ViewInject(R.id.preview_video_parent)
	private RelativeLayout preview_video_parent;
	@ViewInject(R.id.rl_add_parent)
	private RelativeLayout rl_add_parent;
	@ViewInject(R.id.addparent)
	public TextView addparent;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.edt_send_pic)
	private EditText edt_send_pic;
	@ViewInject(R.id.ll_others)
	private LinearLayout ll_others;
	@ViewInject(R.id.iv_videodata)
	private ImageView iv_videodata;
	/**
	 * The fields up to the handler are read nowhere else in this class.
	 */
	private String imagePath;
	private int initActivity;
	private String path;
	private String filePath = null;
	private String fileName = null;
	private String fileSuffix = "";
	private Cookie mCookie;
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Sent with the upload: 0 or 1 from the result of the confirm box, and 2 if that box returns
	 * any other result.
	 */
	private int isValid = 2;
	/**
	 * Stays "0" unless role() loads the stored StudentId for a user type 2 account.
	 */
	private String studentId = "0";
	private Dialog mDialog = null;
	// 获取的初始化数据
	InitDCSH initClassTime_course = null;
	/**
	 * The handler is created with the activity on the main thread, so worker tasks post here to
	 * touch views. What 1 and 2 mean: the initial load succeeded or failed. What 6 and 7 mean: the
	 * server did or did not accept the upload.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadData();
				break;
			case 2:
				loadDataError();
				break;
			case 6:
			  Toast.makeText(DCSHSendTextActivity.this, "上传成功",
              Toast.LENGTH_LONG).show();
			Intent intent = new Intent();  
            // Broadcasts action "update" with type 10 before finishing, so any receiver for that
            // action is told that a post was added.
            intent.putExtra("type", 10);
            intent.setAction("update");  
            sendBroadcast(intent); 
			finish();
			break;
			case 7:
			Toast.makeText(DCSHSendTextActivity.this, "上传失败",
            Toast.LENGTH_LONG).show();
			break;
			}
		}
	};
	List<String> img_path_list;
	List<String> list_modulesPart = new ArrayList<String>();
	/**
	 * Defaults to public (1) until the visibility picker returns "不公开".
	 */
	private int isPublic = 1;
	/**
	 * A templateId of -1 and an empty keywordIds mean nothing has been chosen yet, and the add
	 * check tests for those values. An empty id means no contact has been chosen.
	 */
	int templateId = -1;
	String keywordIds = "";
	String content = "";
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_pic);
		// Injection must come before init(), which uses ll_others, and mCookie must be created
		// before role() reads from it.
		ViewUtils.inject(this);
		mCookie = new Cookie(this);
		init();
		name.setText("发文字");
		// 网络获取数据
		showRequestDialog();
		getInitInfo();
		role();
	}

	/**
	 * RoleId 1 or UserTypeId 1 is tested first, so a user type 2 account with RoleId 1 keeps the
	 * default label and studentId "0".
	 */
	public void role() {
		int userTypeId = mCookie.getShare().getInt("UserTypeId", 0);
		int isadmin = mCookie.getShare().getInt("isAdmin", 0);
		int roleid = mCookie.getShare().getInt("RoleId", 0);
		if (roleid == 1||userTypeId==1) {

		} else if (userTypeId == 2) {
			addparent.setText("是否公开");
			studentId = mCookie.getShare().getString("StudentId", "0");
		}
	}

	/**
	 * Uses the same role test as role(). Type 2 users get a two-entry visibility picker (request
	 * 1111), and every other user gets the student list (request 10). The student list is shown
	 * only after the initial data has arrived.
	 */
	public void role2() {
		int userTypeId = mCookie.getShare().getInt("UserTypeId", 0);
		int isadmin = mCookie.getShare().getInt("isAdmin", 0);
		int roleid = mCookie.getShare().getInt("RoleId", 0);
		if (roleid == 1||userTypeId==1) {
			if (initClassTime_course == null) {
				return;
			}
			Intent intent = new Intent(this, AddParentAddressActivity.class);
		
			intent.putExtra("studentlist", (Serializable) initClassTime_course.studentList);
			startActivityForResult(intent, 10);
		} else if (userTypeId == 2) {
			Intent intent=new Intent(this,HalfScreenActivity.class);
			List<String> list = new ArrayList<String>();
			list.add("不公开");
			list.add("公开");
			intent.putExtra("listvalue", (Serializable) list);
			startActivityForResult(intent, 1111);
		} else {
			if (initClassTime_course == null) {
				return;
			}
			Intent intent = new Intent(this, AddParentAddressActivity.class);
			intent.putExtra("studentlist", (Serializable) initClassTime_course.studentList);
			startActivityForResult(intent, 10);
		}
	}

	@OnClick(R.id.rl_add_parent)
	public void addParent(View v) {
		role2();
	}

	private void init() {
		initActivity = getIntent().getIntExtra("initActivity", 0);
		if (initActivity == 3) {
			ll_others.setVisibility(View.GONE);
		}
	}

	private void showRequestDialog() {
		// Any earlier dialog is dismissed first, so that only one wait dialog is ever left on
		// screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
			mDialog = DialogFactory.creatRequestDialog(this, "请稍等...");
		mDialog.show();
	}

	/**
	 * 网络获取初始化数据
	 */
	private void getInitInfo() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// 数据获取
				AddDCSHFileInitManage initManage;
				InitDCSH initClassTime = new InitDCSH();
				initManage = new AddDCSHFileInitManage(DCSHSendTextActivity.this);
				initClassTime = initManage.getDataFromServer(null);
				if (initClassTime != null) {
					// The result is stored in the field before message 1 is posted. The click
					// handlers read this field and do nothing while it is still null.
					initClassTime_course = initClassTime;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	/**
	 * ft and rs are sent as given; every caller in this class passes 0 and "". isPublic, id,
	 * studentId and isValid are read from fields when the task runs.
	 */
	private void getAdd(final int templateId,
			final String keywordIds, final String content, final int ft,
			final String rs) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// 数据获取
				AddDCSHFileManage initManage;
				String initClassTime = "";
				initManage = new AddDCSHFileManage(DCSHSendTextActivity.this,
						templateId, keywordIds, content, ft, rs, isPublic+"", id,
						studentId,isValid);
				initClassTime = initManage.getDataFromServer(null);
				// Only the exact reply "0" counts as success; any other reply, null included,
				// posts message 7.
				if ("0".equals(initClassTime)) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(7);
				}
				wipeRepeat.done();
			}
		});
	}

	/**
	 * Only dismisses the dialog; the loaded data is already stored in initClassTime_course.
	 */
	public void loadData() {
		mDialog.dismiss();
	}

	public void loadDataError() {
		mDialog.dismiss();
	}

	@OnClick({ R.id.back, R.id.add })
	public void initTiltleClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			int userTypeId = mCookie.getShare().getInt("UserTypeId", 0);
			int isadmin = mCookie.getShare().getInt("isAdmin", 0);
			int roleid = mCookie.getShare().getInt("RoleId", 0);
			// Only user type 2 may submit without a template and keywords. The description check
			// applies to everyone, and a typed "null" counts as empty.
			if (userTypeId != 2) {
				if (templateId == -1) {
					Toast.makeText(DCSHSendTextActivity.this, "请选择模板!",
							Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(keywordIds)) {
					Toast.makeText(DCSHSendTextActivity.this, "请选择关键字!",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			if ("".equals(edt_send_pic.getText().toString())||"null".equals(edt_send_pic.getText().toString())) {
				Toast.makeText(DCSHSendTextActivity.this, "请输入描述!",
						Toast.LENGTH_LONG).show();
				return;
			}
			// A user type 1 account whose RoleId is not 1 must also have picked a contact, which
			// onActivityResult stores in id.
			if (roleid != 1 && userTypeId == 1) {
				if ("".equals(id)) {
					Toast.makeText(DCSHSendTextActivity.this, "未选择联系人!",
							Toast.LENGTH_LONG).show();
					return;
				}
			} 
			Intent intent=new Intent(this,TipBoxActivity.class);
			intent.putExtra("title", "是否现在发布");
			intent.putExtra("content", "请选择现在发布，或是保存至草稿箱稍后发布。");
			intent.putExtra("tv1", "保存至草稿箱");
			intent.putExtra("tv2", "发布");
			intent.putExtra("isVisable1", true);
			intent.putExtra("isVisable2", true);
			// Nothing is uploaded here; the upload starts only when request 110 comes back in
			// onActivityResult.
			startActivityForResult(intent, 110);
			break;
		}
	}

	@OnClick(R.id.rl_gj)
	public void openKeyWord(View v) {
		Intent intent = new Intent(DCSHSendTextActivity.this,
				KeyWordsActivity.class);
		if (initClassTime_course == null) {
			return;
		}
		intent.putExtra("keyword_list", (Serializable) initClassTime_course.keyWordParts_list);
		startActivityForResult(intent, 9);
	}

	@OnClick(R.id.rl_choose)
	public void choose(View v) {
		if (initClassTime_course == null) {
			return;
		}
		list_modulesPart.clear();
		Intent intent = new Intent(this, HalfScreenActivity.class);
		// Template names are copied in server order, so the position the picker returns maps back
		// to the same entry in modulesParts_list.
		for (int i = 0; i < initClassTime_course.modulesParts_list.size(); i++) {
			list_modulesPart.add(initClassTime_course.modulesParts_list.get(i).Name);
		}
		intent.putExtra("listvalue", (Serializable) list_modulesPart);
		startActivityForResult(intent, 1003);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker list is {"不公开", "公开"}, so result 1 means not public, result 2 means
		// public, and any other result changes nothing. This check is not part of the else-if
		// chain below, so a 1111 result also
		// reaches super.onActivityResult.
		if (requestCode ==1111) {
			if (resultCode==1) {
				tv_username.setText("不公开");
				isPublic=0;
			} else if (resultCode==2) {
				tv_username.setText("公开");
				isPublic=1;
			}
		}
		if (requestCode == 1003) {
			// Results are 1-based and 0 means no choice. For example, result 3 reads entry index 2
			// for both the template id and its label.
			if (resultCode != 0) {
				templateId = initClassTime_course.modulesParts_list
						.get(resultCode - 1).ClassFusionModulesId;
				tv_getresult.setText(list_modulesPart.get(resultCode - 1));
			}
		} else if (requestCode == 9 && resultCode == 9) {
			// Request 9 stores the keyword ids for the upload and the keyword text for the label.
			// Request 10 stores the chosen contact's id and name.
			keywordIds = data.getStringExtra("choose_result_kwsid");
			content = data.getStringExtra("choose_result_kws");
			tv_keyreslt.setText(content);
		} else if (resultCode == 10 && requestCode == 10) {
			String username = data.getStringExtra("username");
			id = data.getStringExtra("id");
			tv_username.setText(username);
		} else {
			// A result of 1 or 2 uploads the current description with isValid set to 0 or 1. Any
			// other result sets isValid back to 2 and sends nothing.
			if (requestCode == 110) {
				if (resultCode==1) {
				
					isValid=0;
					getAdd(templateId, keywordIds, edt_send_pic.getText().toString(),0,
							"");
				} else if (resultCode==2) {
					isValid=1;
						getAdd(templateId, keywordIds, edt_send_pic.getText().toString(),0,
								"");
				} else {
					isValid=2;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
