/*
 * Shows a child's development targets, using the "sid" and "sex" intent extras. Each onResume
 * schedules a worker fetch of the Target for sid and shows the progress dialog. The worker stores
 * the result in target_course and posts 1 to fill the header and list, or 2 to show an error
 * alert. Tapping a row opens TargetDetailActivity with the whole Target and the tapped position.
 */
package com.garlaria.nanyangkindergarten.teacher;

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

import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.TargetAdapter;
import com.garlaria.nanyangkindergarten.entity.Target;
import com.garlaria.nanyangkindergarten.manage.TargetManage;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

public class TargetActivity extends MyBaseActivity {

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;

	@ViewInject(R.id.add)
	private TextView add;
	/**
	 * 幼儿姓名
	 */
	@ViewInject(R.id.item_kid_name)
	private TextView item_kid_name;

	/**
	 * 幼儿班级
	 */
	@ViewInject(R.id.item_kid_class)
	private TextView item_kid_class;

	/**
	 * 头像
	 */
	@ViewInject(R.id.item_kid_head)
	private CircleImageView item_kid_head;

	/**
	 * 出生日期
	 */
	@ViewInject(R.id.item_kid_bday)
	private TextView item_kid_bday;

	@ViewInject(R.id.item_sex)
	private ImageView item_sex;

	@ViewInject(R.id.target_list)
	private ListView target_list;

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	private DisplayImageOptions options;
	private String head = "";
	private String username = "";
	private String sid;
	private int sex;
	private Dialog mDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target);
		ViewUtils.inject(this);
		// default_user is shown while loading, for an empty URI and on failure; images are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisc(true).build();
		name.setText("发展目标");
		add.setVisibility(View.GONE);
		Intent intent = getIntent();
		head = intent.getStringExtra("Head");
		username = intent.getStringExtra("userName");
		sid = intent.getStringExtra("sid");
		// Only sex 1 selects the boy icon in loadData, so the default of 2, or any other value,
		// shows the girl icon.
		sex = intent.getIntExtra("sex", 2);
		target_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TargetActivity.this,
						TargetDetailActivity.class);
				// The whole loaded Target is passed, and the position tells the detail screen
				// which row was tapped.
				intent.putExtra("target", target_course);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		target_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

	}

	@Override
	protected void onResume() {
		// Data reloads every time the screen comes to the foreground, for example on returning
		// from the detail screen. The handler's messages run on the main thread only after
		// onResume returns, so mDialog is already set when case 1 or 2 dismisses it.
		getData(sid);
		showRequestDialog();
		super.onResume();
	}

	private void showRequestDialog() {
		// 显示进度条
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(TargetActivity.this,
				"请稍后...");
		mDialog.show();
	}

	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
					case 1:
						mDialog.dismiss();
						loadData();
						break;
					case 2:
						mDialog.dismiss();
						LoadingDataError();
						break;
					default:
						break;
			}
		};
	};

	Target target_course = null;

	/**
	 * 加载数据
	 */
	public void loadData() {
		// The name, head image and birthday come from the server Target, while sex comes from the
		// intent extra.
		item_kid_name.setText(target_course.Name);
		if (sex == 1) {
			item_sex.setImageDrawable(getResources().getDrawable(
					R.drawable.boy_icon));
		} else {
			item_sex.setImageDrawable(getResources().getDrawable(
					R.drawable.girl_icon));
		}

		target_list.setAdapter(new TargetAdapter(this, target_course.growthAimLists));

		ImageLoader.getInstance().displayImage(target_course.Head,
				item_kid_head, options);
		item_kid_bday.setText(target_course.Birthday);
	}

	/**
	 * 加载数据异常
	 * 
	 */
	private void LoadingDataError() {
		alertDialog("服务器出故障啦!");
	}

	public void getData(final String sid) {


		// A null reply posts 2, so the error alert is shown and target_course keeps its previous
		// value.
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				Target target = new Target();
				Target listCourse = new TargetManage(TargetActivity.this, sid)
						.getDataFromServer(null);
				if (listCourse != null) {
					target_course = listCourse;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	/**
	 * 提示dialog
	 * 
	 * @param message
	 */
	private void alertDialog(String message) {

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
