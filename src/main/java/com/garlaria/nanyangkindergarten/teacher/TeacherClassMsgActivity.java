/*
 * Shows a paged list of class messages, fetched one page at a time, with load-more at the bottom.
 * onResume and onRefresh reset to page 1 and clear the list; onLoadMore advances curPage.
 * getClassMsgData fetches on a worker thread, stores the page in classMsgs and posts to handler.
 * On the main thread, handler either appends that page or, on failure, steps curPage back and
 * shows an error dialog.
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
import android.widget.TextView;

import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.ClassMsgAdapter;
import com.garlaria.nanyangkindergarten.entity.ClassMsg;
import com.garlaria.nanyangkindergarten.manage.TeacherClassMsgManage;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class TeacherClassMsgActivity extends MyBaseActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.lv_class_msg)
	private XListView lv_class_msg;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;

	ClassMsgAdapter classMsgAdapter = null;
	public List<ClassMsg> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_class_msg);
		 ViewUtils.inject(this);
		initTitle();
		list = new ArrayList<ClassMsg>();

		classMsgAdapter = new ClassMsgAdapter(list, this);
		lv_class_msg.setAdapter(classMsgAdapter);
		// Only load-more is enabled, so onRefresh runs only when called directly.
		lv_class_msg.setPullLoadEnable(true);
		lv_class_msg.setPullRefreshEnable(false);
		lv_class_msg.setXListViewListener(this);

		lv_class_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(TeacherClassMsgActivity.this,
						ClassMsgDetailActivity.class);
				// 列表首项为下拉头部，数据下标需减一
				if (position - 1 >= 0) {
					intent.putExtra("ClassMsg", list.get(position - 1));
					startActivity(intent);
				}

			}

		});

	}

	@Override
	protected void onResume() {
		// Every return to this screen, including coming back from a message detail, clears the
		// list and reloads from page 1.
		list.clear();
		classMsgAdapter.notifyDataSetChanged();
		curPage = 1;
		showRequestDialog();
		getClassMsgData(curPage);
		super.onResume();
	}

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private int curPage = 1;
	/**
	 * Holds the most recent page, handed from the worker thread to loadData.
	 */
	List<ClassMsg> classMsgs = null;

	/**
	 * The parameter shadows the curPage field, so the worker uses the page number passed at the
	 * call.
	 */
	public void getClassMsgData(int curPage) {

		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				List<ClassMsg> cClassMsgs = null;
				TeacherClassMsgManage um = new TeacherClassMsgManage(
						TeacherClassMsgActivity.this, curPage);
				cClassMsgs = um.getDataFromServer(null);
				// A null result posts message 2, so an error is shown; a non-null result, even an
				// empty page, posts 1 and is appended.
				if (cClassMsgs != null) {
					classMsgs = cClassMsgs;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
				
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadData();
				break;
			case 2:
				LoadingDataError();
				break;
			}
		}

	};

	/**
	 * Appends rather than replaces, so the pages add up: after pages 1 and 2, list holds both in
	 * order.
	 */
	public void loadData() {
		mDialog.dismiss();
		list.addAll(classMsgs);
		classMsgAdapter.notifyDataSetChanged();
		onLoad();
	}

	private Dialog mDialog = null;

	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "数据加载...");
		mDialog.show();
	}

	private void LoadingDataError() {
		// Undoes the advance made by onLoadMore, e.g. a failed page 3 sets curPage back to 2, so
		// the next load-more requests page 3 again; page 1 is never lowered.
		if (curPage > 1) {
			curPage--;
		}
		onLoad();
		mDialog.dismiss();

		alertDialog("服务器出故障啦!");
	}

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

	/**
	 * 主界面标题栏
	 */
	public void initTitle() {
		name.setText("班级消息");
		add.setVisibility(View.GONE);
	}

	@OnClick({ R.id.back })
	public void back(View v) {
		finish();
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever one triggered the fetch.
	 */
	private void onLoad() {
		lv_class_msg.stopRefresh();
		lv_class_msg.stopLoadMore();
		lv_class_msg.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		list.clear();
		curPage = 1;
		showRequestDialog();
		getClassMsgData(curPage);
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the fetch; LoadingDataError lowers it again if the
		// fetch fails.
		curPage++;
		showRequestDialog();
		getClassMsgData(curPage);
	}
}
