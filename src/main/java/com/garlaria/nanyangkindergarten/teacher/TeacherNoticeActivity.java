/*
 * Lists notices page by page, appending each fetched page and opening a notice's detail screen on
 * tap. GetNotice runs NoticeManage on a worker task for the current value of the page field. It
 * keeps the result in notice_courseNotice and posts message 1 on success or 2 on a null result.
 * The handler calls loadData or loadDataError on the main thread. onLoadMore and onRefresh set
 * page before fetching, and loadDataError steps it back after a failure.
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
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.TeacherNoticeAdapter;
import com.garlaria.nanyangkindergarten.educational.NoticeDetailActivity;
import com.garlaria.nanyangkindergarten.entity.Notice;
import com.garlaria.nanyangkindergarten.manage.NoticeManage;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherNoticeActivity extends MyBaseActivity implements XListView.IXListViewListener{

	/**
	 * 返回
	 */
	@ViewInject(R.id.back)
	private ImageView back;
	/**
	 * 标题
	 */
	@ViewInject(R.id.name)
	private TextView name;
	/**
	 * 添加
	 */
	@ViewInject(R.id.add)
	private TextView add;
	/**
	 * 异步
	 */
	private WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	
	/**
	 * 显示消息数量
	 */
	@ViewInject(R.id.tv_msg_count)
	private TextView tv_msg_count;
	
	/**
	 * 加载列表
	 */
	@ViewInject(R.id.lv_msg_data)
	private XListView lv_msg_data;
	
	/**
	 * 数据
	 */
	private List<Notice> list;
	private TeacherNoticeAdapter teacherNoticeAdapter;
	/**
	 * Latest non-null result from the worker thread, read by loadData on the main thread.
	 */
	List<Notice> notice_courseNotice=null;
	
	/**
	 * 页数
	 */
	int page=1;

	/**加载框
	 */
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_noticwe);
		ViewUtils.inject(this);
		
		name.setText("幼儿园公告");
		add.setVisibility(View.GONE);
		
		list=new ArrayList<Notice>();
	
		lv_msg_data.setPullLoadEnable(true);
		lv_msg_data.setPullRefreshEnable(false);
		lv_msg_data.setXListViewListener(this);
		teacherNoticeAdapter=new TeacherNoticeAdapter(list, this);
		
		lv_msg_data.setAdapter(teacherNoticeAdapter);
		
		// The fetch is scheduled before the dialog is shown. This works because loadData and
		// loadDataError run on the main thread only after onCreate returns, and mDialog exists by
		// then.
		GetNotice();
		showRequestDialog();
		
		lv_msg_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position-1>=0){
					Intent intent =new Intent(TeacherNoticeActivity.this, NoticeDetailActivity.class);
					// The cast needs Notice to implement Serializable; otherwise it throws
					// ClassCastException when a row is tapped.
					intent.putExtra("listvalue", (Serializable)list.get(position-1));
					startActivity(intent);
				}
			}
		});
		
	}
	
	/**
	 *获取消息
	 */
	public void GetNotice(){
		
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				List<Notice> noticesList=new ArrayList<Notice>();
				// page is read from the field when the task runs, not when it is scheduled, so the
				// value set by onLoadMore or onRefresh just before is the one requested.
				NoticeManage noticeManage=new NoticeManage(TeacherNoticeActivity.this, TeacherNoticeActivity.this.page);
				noticesList=noticeManage.getDataFromServer(null);
				if (noticesList != null) {
					notice_courseNotice = noticesList;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();	
			}
		});
	}
	

	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case 1:
				loadData();
				break;
			case 2:
                loadDataError();
				break;
			default:
				break;
			}
		}
	};
	
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "请稍等...");
		mDialog.show();
	}
	
	public void loadData() {
		mDialog.dismiss();
		// An empty page appends nothing and leaves the count text unchanged; the total shown comes
		// from the first item of the page.
		if(notice_courseNotice.size()>0){
			tv_msg_count.setText("共有"+notice_courseNotice.get(0).total+"消息");
			// Items are appended, never replaced, so each load-more adds its page after the rows
			// already shown.
			list.addAll(notice_courseNotice);
			teacherNoticeAdapter.notifyDataSetChanged();
		}
		onLoad();
	}
	
	public void loadDataError() {
		mDialog.dismiss();
		// Undoes the increment from onLoadMore, so the next pull asks for the same page again. For
		// example, if page 3 fails, page drops to 2 and the next load-more requests 3; page 1 is
		// never lowered.
		if(page>1){
			page=page-1;
		}
		onLoad();
	}
	
	@OnClick(R.id.back)
	public void back(View view) {
		this.finish();
	}
	
	private void onLoad() {
		lv_msg_data.stopRefresh();
		lv_msg_data.stopLoadMore();
		lv_msg_data.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		 page=1;
		 GetNotice();
	     showRequestDialog();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so that GetNotice reads the new number when its task runs.
		page=page+1;
		GetNotice();
		showRequestDialog();
	}
}
