/*
 * Shows kindergarten notices page by page in one list. GetNotice runs a ParentNoticeManage request
 * for the current page on a worker task, stores the result in notice_courseNotice and posts
 * message 1, or posts message 2 on null. The handler then calls loadData, which appends the page
 * and notifies the adapter, or loadDataError, which steps the page back. Each request is paired
 * with a loading dialog that both handler paths dismiss.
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
import com.garlaria.nanyangkindergarten.manage.ParentNoticeManage;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 幼儿园公告
 */
public class NoticeActivity extends MyBaseActivity implements
		com.garlaria.nanyangkindergarten.view.xlistview.XListView.IXListViewListener {
	@ViewInject(R.id.lv_msg_data)
	private XListView lv_msg_data;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.tv_msg_count)
	private TextView tv_msg_count;
	private TeacherNoticeAdapter teacherNoticeAdapter;
	/**
	 * Backing list of the single adapter; pages are appended to it and never replace it.
	 */
	private List<Notice> list;
	private WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Latest page from the server, handed from the worker thread to loadData.
	 */
	List<Notice> notice_courseNotice = null;
	int page = 1;
	private Dialog mDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		ViewUtils.inject(this);
		name.setText("幼儿园公告");
		add.setVisibility(View.GONE);
		list = new ArrayList<Notice>();
		lv_msg_data.setPullLoadEnable(true);
		lv_msg_data.setPullRefreshEnable(false);
		lv_msg_data.setXListViewListener(this);
		teacherNoticeAdapter = new TeacherNoticeAdapter(list,this);
		lv_msg_data.setAdapter(teacherNoticeAdapter);
		// The request is scheduled before the dialog exists. This works because loadData and
		// loadDataError, which both dismiss mDialog, run on the main thread only after onCreate
		// returns.
		GetNotice();
		showRequestDialog();
		lv_msg_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Row 0 is the header, so position 1 maps to list element 0.
				if (position - 1 >= 0) {
					Intent intent = new Intent(NoticeActivity.this,
							NoticeDetailActivity.class);
					intent.putExtra("listvalue",
							(Serializable) list.get(position - 1));
					startActivity(intent);
				}
			}
		});
	}

	
    /**
     * Message 1 means a page arrived; message 2 means the request returned null.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadData();
                    break;
                case 2:
                    loadDataError();
                    break;
            }
        };
    };
	
    public void GetNotice() // 幼儿园公告
	{
		WorkerTask workerTask = new WorkerTask() {

			@Override
			public void run() {
				List<Notice> list = new ArrayList<Notice>();
				ParentNoticeManage parentMonthManage = new ParentNoticeManage(NoticeActivity.this,
						page);
				// The server result replaces the empty list built above; null marks a failed
				// request.
				list = parentMonthManage.getDataFromServer(null);
				if (list != null) {
					notice_courseNotice = list;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		};
		wipeRepeat.scheduleWorkerTask(workerTask);
	}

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
        // The count shown comes from the total field of the page's first notice. An empty page
        // changes neither the count nor the list.
        if (notice_courseNotice.size() > 0) {
            tv_msg_count.setText("共有" + notice_courseNotice.get(0).total
                    + "条消息");
            list.addAll(notice_courseNotice);
            teacherNoticeAdapter.notifyDataSetChanged();
        }
        onLoad();
    }

    public void loadDataError() {
        mDialog.dismiss();
        // Keeps page at 1 or more; for example, a failed page 4 sets page back to 3.
        if (page > 1) {
            page -= 1;
        }
        onLoad();
    }

    
	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@Override
    public void onRefresh() {
        // Restarts from page 1; rows already in list stay, and loadData appends the result.
        page = 1;
        GetNotice();
        showRequestDialog();
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request. loadDataError steps it back.
        page += 1;
        GetNotice();
        showRequestDialog();
    }

    private void onLoad() {
        lv_msg_data.stopRefresh();
        lv_msg_data.stopLoadMore();
        lv_msg_data.setRefreshTime("刚刚");
    }

}
