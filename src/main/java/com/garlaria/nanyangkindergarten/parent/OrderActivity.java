/*
 * Lists appointment orders page by page: each page is fetched on a worker task and handed back to
 * the UI thread through a Handler. onResume, the filter result in onActivityResult and onRefresh
 * all clear the list, reset curPage to 1 and request page 1 for the current otype, while
 * onLoadMore requests the next page and appends it. getResult stores a non-null page in
 * list_courseList and posts message 1, or posts 2 on null; loadData and loadDataError then stop
 * the list's loading state and dismiss the progress dialog opened before each request. Tapping a
 * row opens OrderDetailActivity with that Order.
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

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.OrderAdapter;
import com.garlaria.nanyangkindergarten.entity.Order;
import com.garlaria.nanyangkindergarten.manage.OrderManage;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名：OrderActivity
 * 描述：预约主界面
 */
public class OrderActivity extends MyBaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.name)
	private TextView name;
	/* 返回 */
	@ViewInject(R.id.back)
	private ImageView back;
	/* 添加 */
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.lv_order_msg)
	private XListView lv_order_msg;

	/**
	 * Backing list shared with orderAdapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private List<Order> list;
	private OrderAdapter orderAdapter;

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	Cookie cookie = null;
	/**
	 * 1-based number of the last page requested; onLoadMore increments it before fetching and
	 * loadDataError steps it back on failure.
	 */
	int curPage = 1;
	/**
	 * Last page fetched, written on the worker thread just before message 1 is sent and read by
	 * loadData on the UI thread.
	 */
	List<Order> list_courseList = null;
	/**
	 * Created during field initialization on the UI thread, so dispatchMessage runs there: message
	 * 1 appends list_courseList, 2 reports an error, others are ignored.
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
			default:
				break;
			}
		}
	};
	private Dialog mDialog = null;
	private int type = 0;
    /**
     * Filter code passed to OrderManage; starts at 0 and is changed only in onActivityResult.
     */
    private int otype=0;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ViewUtils.inject(this);
        cookie = new Cookie(this);
        initTitle();
        list = new ArrayList<Order>();
        orderAdapter = new OrderAdapter(this, list);
        lv_order_msg.setAdapter(orderAdapter);
        // 设置上拉加载，不设置下拉刷新
        lv_order_msg.setPullLoadEnable(true);
        lv_order_msg.setPullRefreshEnable(false);
        lv_order_msg.setXListViewListener(this);
        lv_order_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one ahead of list indices: position 1 opens list.get(0), and
				// position 0 is ignored.
				if(position-1>=0){
					Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("order", (Serializable)list.get(position-1));
					startActivity(intent);
				}
			}
		});
    }

    // 转圈等待框
 	@Override
 	protected void onResume() {
         super.onResume();
         // Every resume reloads from an empty list, so returning from the detail screen shows
         // fresh data from the first page for the current otype.
         list.clear();
         orderAdapter.notifyDataSetChanged();
         curPage = 1;
         showRequestDialog();
		 getResult(curPage,otype);
     }

	/**
	 * 功能：调用OrderManage类的方法，获取展示数据,参数为null所有
	 */
	public void getResult(final int curPage,final int otype) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				List<Order> list = new ArrayList<Order>();
				OrderManage main = new OrderManage(OrderActivity.this,curPage,otype);
				list = main.getDataFromServer(null);
				// A null result from the server call counts as failure and is routed to
				// loadDataError.
				if (list != null) {
					list_courseList = list;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	public void loadData() {
		onLoad();
		list.addAll(list_courseList);
		orderAdapter.notifyDataSetChanged();
		mDialog.dismiss();
	}
	public void loadDataError() {
		onLoad();
		// Stepping curPage back lets the next pull ask for the same page again: if page 3 fails,
		// curPage returns to 2 and the next onLoadMore requests 3. Page 1 stays at 1.
		if (curPage > 1) {
			curPage--;
		}
		mDialog.dismiss();
		alertDialog("服务器出故障啦!");
	}
	// 弹出提示方法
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
	/** 加载转圈 */
	private void showRequestDialog() {
		// A dialog left over from an earlier request is dismissed first, so mDialog holds only the
		// newest one.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");
		mDialog.show();
	}
	
	@OnClick(R.id.add)
	public void add(View view) {
		open();
	}

	public void open() {
		Intent openHalfActivity = new Intent(this, HalfScreenActivity.class);
		List<String> list = new ArrayList<String>();
		list.add("预约中");
		list.add("已结束");
		list.add("已截止");
		list.add("全部");
		openHalfActivity.putExtra("listvalue", (Serializable) list);
		startActivityForResult(openHalfActivity, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000) {
			list.clear();
			orderAdapter.notifyDataSetChanged();
			curPage = 1;
			showRequestDialog();
			// Result codes 1 to 4 map to otype 3, 1, 2 and 0; any other code leaves otype
			// unchanged, but the list is still cleared and page 1 reloaded.
			switch (resultCode) {
			case 1:
				this.otype = 3;
				break;
			case 2:
				this.otype = 1;
				break;
			case 3:
				this.otype = 2;
				break;
			case 4:
				this.otype = 0;
				break;
			default:
				break;
			}
			getResult(curPage,otype);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	private void initTitle() {
		name.setText("预约信息");
		add.setText("筛选");
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}
	
	/**
	 * 结束刷新和加载状态
	 */
	private void onLoad() {
		lv_order_msg.stopRefresh();
		lv_order_msg.stopLoadMore();
		lv_order_msg.setRefreshTime("刚刚");
	}
	/**
	 * 下拉刷新调用
	 */
	@Override
	public void onRefresh() {
		list.clear();
		curPage = 1;
		showRequestDialog();
		getResult(curPage, otype);
	}
	/**
	 * 上拉加载更多调用
	 */
	@Override
	public void onLoadMore() {
		// The page number advances before the request, and loadData appends the new rows after the
		// existing ones.
		curPage++;
		showRequestDialog();
		getResult(curPage, otype);
		
	}
}
