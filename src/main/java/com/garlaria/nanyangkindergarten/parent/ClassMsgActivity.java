/*
 * Shows the parent's class messages in a paged XListView. Load-more fetches the next page on a
 * worker task and appends it, and every return to the screen reloads from page one. The worker
 * stores its result in the shared classMsgs field and signals the handler. The handler then
 * appends on the main thread, shows an error on failure, and steps curPage back when a page brings
 * nothing. Tapping a row opens ClassMsgDetailActivity with that message.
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
import com.garlaria.nanyangkindergarten.apater.ParentClassMsgAdapter;
import com.garlaria.nanyangkindergarten.entity.ClassMsg;
import com.garlaria.nanyangkindergarten.manage.ParentClassMsgManage;
import com.garlaria.nanyangkindergarten.teacher.ClassMsgDetailActivity;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长的班级消息：分页列出孩子班级的通知，点开查看详情并签名。
 */
public class ClassMsgActivity extends MyBaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.lv_class_msg)
	private XListView lv_class_msg;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;

	private ParentClassMsgAdapter parentClassMsgAdapter;
	private List<ClassMsg> list = new ArrayList<ClassMsg>();
	/**
	 * The last page fetched by the worker; it is written off the main thread and read by handler
	 * after the message arrives.
	 */
	private List<ClassMsg> classMsgs = null;
	private int curPage = 1;
	private WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_class_msg);
		ViewUtils.inject(this);
		name.setText("班级消息");
		add.setVisibility(View.GONE);
		parentClassMsgAdapter = new ParentClassMsgAdapter(list, this);
		lv_class_msg.setAdapter(parentClassMsgAdapter);
		lv_class_msg.setPullLoadEnable(true);
		// Pull-down refresh is off. onResume calls onRefresh instead, which also runs the first
		// load after onCreate.
		lv_class_msg.setPullRefreshEnable(false);
		lv_class_msg.setXListViewListener(this);
		lv_class_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表首项为下拉头部，数据下标需减一
				if (position - 1 >= 0) {
					Intent intent = new Intent(ClassMsgActivity.this, ClassMsgDetailActivity.class);
					// ClassMsg goes into the Intent as an extra, so it must be Serializable or
					// Parcelable.
					intent.putExtra("ClassMsg", list.get(position - 1));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 每次回到本页都从第一页重新加载，签名后的状态随之更新。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	private void getClassMsgData(final int page) {
		// Closes a loading dialog that is still open before replacing it, so no older dialog is
		// left on screen once mDialog is reassigned.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = DialogFactory.creatRequestDialog(this, "数据加载...");
		mDialog.show();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				classMsgs = new ParentClassMsgManage(ClassMsgActivity.this, page).getDataFromServer(null);
				// 1 means a list came back (possibly empty); 2 means the request returned null.
				handler.sendEmptyMessage(classMsgs != null ? 1 : 2);
				wipeRepeat.done();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			mDialog.dismiss();
			if (msg.what == 1) {
				list.addAll(classMsgs);
				parentClassMsgAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(ClassMsgActivity.this, "服务器出故障啦!", Toast.LENGTH_LONG).show();
			}
			// Undoes the page advance when a later page fails or is empty. At page 3 with no
			// results curPage returns to 2, so the next load-more asks for page 3 again. Page 1 is
			// never decremented.
			if ((msg.what != 1 || classMsgs.isEmpty()) && curPage > 1) {
				curPage--;
			}
			lv_class_msg.stopRefresh();
			lv_class_msg.stopLoadMore();
			lv_class_msg.setRefreshTime("刚刚");
		}
	};

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@Override
	public void onRefresh() {
		// Clearing before the request keeps a refresh from appending page one on top of the older
		// rows.
		list.clear();
		parentClassMsgAdapter.notifyDataSetChanged();
		curPage = 1;
		getClassMsgData(curPage);
	}

	@Override
	public void onLoadMore() {
		curPage++;
		getClassMsgData(curPage);
	}
}
