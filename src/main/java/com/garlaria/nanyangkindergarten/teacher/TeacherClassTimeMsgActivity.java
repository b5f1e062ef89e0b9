/*
 * Shows a teacher's new comments one server page at a time and opens the detail screen for a
 * tapped entry. getInitInfo fetches a page on a worker task through TeacherSearchNewCommentManage.
 * It stores the result in the shared field newComments_course and posts message 0 on success or 1
 * on a null result. The handler runs on the main thread, copies that field into list, page and
 * totalcount, then starts clearMsg as a second background request. onLoadMore compares page with
 * totalcount to decide whether another fetch is sent.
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
import com.garlaria.nanyangkindergarten.manage.ClearManage;
import com.garlaria.nanyangkindergarten.manage.TeacherSearchNewCommentManage;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class TeacherClassTimeMsgActivity extends MyBaseActivity implements com.garlaria.nanyangkindergarten.view.xlistview.XListView.IXListViewListener{
	
	/**
	 * 返回上一层
	 */
	@ViewInject(R.id.back)
	private ImageView backImageView;
	@ViewInject(R.id.name)
	private TextView nameTextView;	
	/**
	 * 标题右边
	 */
	@ViewInject(R.id.add)
	private TextView addTextView;
	/**
	 * 新消息
	 */
	@ViewInject(R.id.lv_newmsg_classtime)
	private XListView lv_newmsg_classtime;
	
	/**
	 * 异步管理类
	 */
	WorkerTaskWipeRepeat wipeRepeat=new WorkerTaskWipeRepeat();
	
	/**
	 * 新评论
	*/
	 List<NewCommentsParts> list=null;
	 /**
	  * Wraps the same list object that the handler clears and refills, so notifyDataSetChanged is
	  * enough to redraw it.
	  */
	 TeacherClassTimeNewMsgAdapter teacherClassTimeNewMsgAdapter=null;
	/**
	 * 页数
	 */
	private int page = 1;
	/**
	 * 总页数
	 * */
	private int totalcount = 0;
	
	/**
	 * Written on the worker thread just before message 0 and read by the handler; it holds only
	 * the most recent successful response.
	 */
	NewComments newComments_course=null;
	
	/**加载框
	 */
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_class_time_msg);
		ViewUtils.inject(this);
		nameTextView.setText("新消息");
		addTextView.setVisibility(View.GONE);
		lv_newmsg_classtime.setPullLoadEnable(true);
		lv_newmsg_classtime.setPullRefreshEnable(false);
		lv_newmsg_classtime.setXListViewListener(this);
		showRequestDialog();
		// The request is scheduled before list and the adapter exist. This works because the
		// handler can only run on the main thread after onCreate returns.
		getInitInfo(page);
		list=new ArrayList<NewCommentsParts>();
		teacherClassTimeNewMsgAdapter=new TeacherClassTimeNewMsgAdapter(list,this);
		lv_newmsg_classtime.setAdapter(teacherClassTimeNewMsgAdapter);
		
		lv_newmsg_classtime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is not a data row, so data rows start at 1 and the list index is
				// position-1; a tap at 0 does nothing.
				if(position-1>=0){
					Intent intent =new Intent(TeacherClassTimeMsgActivity.this, ClassTeacherDetailActivity.class);
					intent.putExtra("cfid", list.get(position-1).ClassFusionHostId);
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
	
	
	/**
	 * The parameter shadows the page field, so the requested number is fixed when the task is
	 * scheduled; the field changes only when a response arrives.
	 */
	public void getInitInfo(final int page){
		wipeRepeat.scheduleWorkerTask(new WorkerTask(){
			@Override
			public void run() {
				TeacherSearchNewCommentManage teacherSearchNewCommentManage=new TeacherSearchNewCommentManage(TeacherClassTimeMsgActivity.this, page);
				NewComments newComments=teacherSearchNewCommentManage.getDataFromServer(null);
				if(newComments!=null){
					newComments_course=newComments;
					// The handler reads newComments_course on message 0, so the field must be
					// assigned before the message is sent.
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}	
				// Called on both the success and the failure path.
				wipeRepeat.done();
			}
			
		});
	}
	
	Handler handler = new Handler() {

		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case 0:
				{
					mDialog.dismiss();
					// page and totalcount come from the response, not from the number requested.
					// For example, a reply with PageNumber 2 and TotalPageCount 3 lets the next
					// load-more ask for 3, and the one after that only shows the toast.
					page=newComments_course.PageNumber;
					totalcount=newComments_course.TotalPageCount;
					// The list is cleared before adding, so each successful response replaces the
					// shown items with that page's items rather than appending them.
					list.clear();
					list.addAll(newComments_course.newCommentsParts);
					teacherClassTimeNewMsgAdapter.notifyDataSetChanged();
					onLoad();
					// Runs only after a successful load, never on message 1.
					clearMsg();
					break;
				}
			case 1:
				{
					// On failure list, page and totalcount keep their previous values.
					mDialog.dismiss();
					alertDialog("服务器故障!");
					onLoad();
				}
				
				break;
			default:
				break;
			}

		}

	};
	
	/**
	 * 清除消息
	*/
	public void clearMsg(){
		// Scheduled from the handler after each successful page load, on the same wipeRepeat
		// instance as the page requests.
		wipeRepeat.scheduleWorkerTask(new WorkerTask(){
			@Override
			public void run() {
				boolean flag=false;
				ClearManage clearManage=new ClearManage(TeacherClassTimeMsgActivity.this);
				String re=clearManage.getDataFromServer(null);
				if("0".equals(re)){
					flag=true;
				}
				wipeRepeat.done();	
			}
			
		});
	}
	
	/**
	 * 提示
	 * @param msg
	 */
	private void alertDialog(String msg) {
		DialogUtil dialogUtil = new DialogUtil(this);
		dialogUtil.setMessage(msg);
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
	 * Any dialog still showing is dismissed before a new one replaces it, so mDialog refers to
	 * only one loading dialog at a time.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "数据加载...");
		mDialog.show();
	}
	
	@OnClick(R.id.back)
	public void back(View view) {
		this.finish();
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 and empties the list before refetching. No new dialog is created on
		// this path, so the handler dismisses whatever mDialog last held.
		page=1;
		list.clear();
		getInitInfo(page);
	}

	@Override
	public void onLoadMore() {
		// When the current page reaches or passes the total, no request is sent. A toast is shown and the
		// footer is reset by onLoad.
		if(page>=totalcount){
			Toast.makeText(this, "没有更多内容加载了", Toast.LENGTH_LONG).show();
			onLoad();
		}else{
			showRequestDialog();
			getInitInfo(page + 1);	
		}	
	}
}
