package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.TeacherClassTimeNewMsgAdapter;
import com.garlaria.nanyangkindergarten.entity.NewComments;
import com.garlaria.nanyangkindergarten.entity.NewCommentsParts;
import com.garlaria.nanyangkindergarten.manage.ParentClearManage;
import com.garlaria.nanyangkindergarten.manage.ParentSearchNewCommentManage;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists new comments for the parent, a page at a time, and clears the unread state on the server
 * after each successful load.
 */
public class ParentClassTimeMsgActivity extends MyBaseActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.add)
	private TextView addTextView;// 添加

	@ViewInject(R.id.name)
	private TextView nameTextView;// 标题

	@ViewInject(R.id.back)
	private ImageView backImageView;// 返回

	@ViewInject(R.id.lv_newmsg_classtime)
	private XListView lv_newmsg_classtime;

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	List<NewCommentsParts> list = null;
	TeacherClassTimeNewMsgAdapter teacherClassTimeNewMsgAdapter = null;
	private int page = 1;
	private int totalcount = 0;
	NewComments newComments_course = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_class_time_msg);
		ViewUtils.inject(this);
		nameTextView.setText("新消息");
		addTextView.setVisibility(View.GONE);

		lv_newmsg_classtime.setPullLoadEnable(true);
		lv_newmsg_classtime.setPullRefreshEnable(false); // 刷新
		lv_newmsg_classtime.setXListViewListener(this);
		showRequestDialog();
		// The request starts before list exists. This is safe because the handler only runs on the
		// main thread after onCreate returns.
		getInitInfo(page);
		list = new ArrayList<NewCommentsParts>();
		teacherClassTimeNewMsgAdapter = new TeacherClassTimeNewMsgAdapter(list,
				this);
		lv_newmsg_classtime.setAdapter(teacherClassTimeNewMsgAdapter);

		lv_newmsg_classtime
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> av, View view,
							int position, long id) {
						// XListView puts a header at position 0, so data rows are shifted by one
						// and a tap on the header is ignored.
						if ((position - 1) >= 0) {
							Intent intent = new Intent(
									ParentClassTimeMsgActivity.this,
									ParentClassTimeDetailActivity.class);
							intent.putExtra("cfid",
									(list.get(position - 1).ClassFusionHostId));
							startActivity(intent);
						}
					}

				});
	}

	private void onLoad() {
		lv_newmsg_classtime.stopRefresh();
		lv_newmsg_classtime.stopLoadMore();
		lv_newmsg_classtime.setRefreshTime("刚刚");
	}

	public void getInitInfo(final int page) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				NewComments newComments = new ParentSearchNewCommentManage(
						ParentClassTimeMsgActivity.this, page).getDataFromServer(null);
				if (newComments != null) {
					newComments_course = newComments;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
				wipeRepeat.done();
			}
		});
	}

	// 清除新消息
	public void clearMsg() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {

				ParentClearManage clear_manage = new ParentClearManage(ParentClassTimeMsgActivity.this);
				String resultString = clear_manage.getDataFromServer(null);
				if ("0".equals(resultString)) {

				} else {

				}
				wipeRepeat.done();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0://请求数据成功
				mDialog.dismiss();
				// page and totalcount come straight from the server reply, and onLoadMore compares
				// the two.
				page = newComments_course.PageNumber;
				totalcount = newComments_course.TotalPageCount;
				// Each reply replaces the shown rows rather than appending to them.
				list.clear();
				list.addAll(newComments_course.newCommentsParts);
				teacherClassTimeNewMsgAdapter.notifyDataSetChanged();
				onLoad();
				// Runs after every successful load, so the server's new-comment state is cleared
				// as soon as the comments are displayed.
				clearMsg();

				break;
			case 1://请求失败
				mDialog.dismiss();
				alertDialog("服务器故障!");
				onLoad();
				break;
			default:
				break;
			}
		}
	};

	// 提示对话框
	private void alertDialog(String str) {
		DialogUtil dialog = new DialogUtil(ParentClassTimeMsgActivity.this);
		dialog.setMessage(str);
		dialog.setPositiveButton("确  定");
		dialog.setCancelButton("取消");
		dialog.setDialogListener(new DialogListener() {

			@Override
			public void positive(Dialog dialog) {
				dialog.cancel();

			}

			@Override
			public void cancel(Dialog dialog) {
				dialog.cancel();
			}
		});
		dialog.showDialog();
	}

	private Dialog mDialog = null;

	// 显示请求网络数据的对话框
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(
				ParentClassTimeMsgActivity.this, "数据加载...");
		mDialog.show();
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	@Override
	public void onRefresh() {// 刷新
		page = 1;
		list.clear();
		getInitInfo(page);
	}

	@Override
	public void onLoadMore() {
		// The next request asks for the page after the one in the last reply.
		if (page >= totalcount) {
			Toast.makeText(ParentClassTimeMsgActivity.this, "没有更多内容加载了",
					Toast.LENGTH_LONG).show();
			onLoad();
		} else {
			showRequestDialog();
			getInitInfo(page + 1);
		}
	}

}
