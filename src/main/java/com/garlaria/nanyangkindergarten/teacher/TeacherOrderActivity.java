/*
 * Lists appointment orders for the class id stored under KinderGartenClassId, with paging and a
 * filter chosen on a half-screen activity. getResult fetches one page through TeacherOrderManage
 * on a worker task, stores it in list_courseList and posts message 1 or 2. The handler then either
 * appends that page or rolls the page back and shows an error dialog. A filter result sets type
 * and otype, clears the list and restarts from page 1, and every later refresh and load-more sends
 * those two fields.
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
import com.garlaria.nanyangkindergarten.manage.TeacherOrderManage;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherOrderActivity extends MyBaseActivity implements XListView.IXListViewListener{
	/**
	 * 返回上一层
	 */
	@ViewInject(R.id.back)
	private ImageView back;
	/**
	 * 标题
	 */
	@ViewInject(R.id.name)
	private TextView name;
	
	/**
	 * 右边
	 */
	@ViewInject(R.id.add)
	private TextView add;
	
	/**
	 * 展示预约信息
	 */
	@ViewInject(R.id.lv_order_msg)
	private XListView lv_order_msg;
	
	/**
	 * 数据
	 */
	private List<Order> list;
	/**
	 * Wraps the same list object, so appending to list and calling notifyDataSetChanged redraws
	 * the rows.
	 */
	private OrderAdapter orderAdapter;
	
	/**
	 * 异步管理类
	 */
	WorkerTaskWipeRepeat wipeRepeat=new WorkerTaskWipeRepeat();
	
	/**
	 * 记录cookie
	 */
	Cookie cookie=null; 
	
	/**
	 * 当前页
	 */
	int curPage=1;
	
	/**
	 * Written on the worker thread before message 1 and read by loadData; it holds only the latest
	 * page.
	 */
	List<Order> list_courseList=null;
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

	/**加载框
	 */
	private Dialog mDialog = null;
	
	/**
	 * 筛选类型
	 */
	
	private int type=0;
	
	/**
	 * 状态
	 */
	private int otype=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_order);
		ViewUtils.inject(this);
		cookie=new Cookie(this);
		
		initTitle();
		
		list=new ArrayList<Order>();
		orderAdapter=new OrderAdapter(this, list);
		lv_order_msg.setAdapter(orderAdapter);
		lv_order_msg.setPullLoadEnable(true);
		lv_order_msg.setPullRefreshEnable(false);
		lv_order_msg.setXListViewListener(this);
		showRequestDialog();
		// The first request uses type 0 and otype 0, the same values the filter fields start with
		// and that result code 6 restores.
		getResult(cookie.getShare().getString("KinderGartenClassId", "cid"),curPage,0,0);
		lv_order_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// Row 0 is not an order, so the tapped order is at index position-1; the cast
					// needs Order to implement Serializable.
					if(position-1>=0){
						Intent intent=new Intent(TeacherOrderActivity.this, TeacherOrderDetailActivity.class);
						intent.putExtra("order", (Serializable)list.get(position-1));
						startActivity(intent);
					}
			}
		});
		
	}
	

	/**
	 * 异步获取数据
	 * @param cid
	 * @param curPage
	 * @param type
	 * @param otype
	 */
	
	public void getResult(final String cid,final int curPage,final int type,final int otype){
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				List<Order> orderList=new ArrayList<Order>();
				// All four arguments are captured when the task is scheduled, so later changes to
				// curPage, type or otype do not affect a request already queued.
				TeacherOrderManage teacherOrderManage=new TeacherOrderManage(TeacherOrderActivity.this,cid, curPage, type, otype);
				orderList=teacherOrderManage.getDataFromServer(null);
				if (orderList != null) {
					list_courseList = orderList;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
				
			}
		});
		
	}
	
	/**
	 * 加载成功
	 */
	
	public void  loadData(){
		onLoad();
		// Each page is appended, so load-more grows the list; a filter change or a refresh empties
		// it first.
		list.addAll(list_courseList);
		orderAdapter.notifyDataSetChanged();	
		mDialog.dismiss();	
	}
	
	
	
	/**
	 * 加载失败
	 */
	
	public void  loadDataError(){
		// On failure the list stays as it was, the page goes back to the last loaded one, and a dialog is shown.
		onLoad();
		// For example, a failed request for page 4 leaves curPage at 3, so the next load-more asks
		// for 4 again.
		if(curPage>1){
			curPage-=1;
		}
		mDialog.dismiss();
		alertDialog("服务器出故障啦!");
	}
	
	
	
	
	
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
	
	
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");
		mDialog.show();
	}

	/**
	 * 筛选
	 * @param view
	 */
	@OnClick(R.id.add)
	public void add(View view){
		open();
	}
	
	
	public void open() {
		Intent openHalfActivity = new Intent(this, HalfScreenActivity.class);
		List<String> value = new ArrayList<String>();
		value.add("我的");
		value.add("提到我的");
		value.add("预约中");
		value.add("已结束");
		value.add("已截止");
		value.add("全部");
		openHalfActivity.putExtra("listvalue", (Serializable) value);
		// onActivityResult acts only on request code 1000.
		startActivityForResult(openHalfActivity,1000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000) {
			// Clears and redraws before the new request, so rows from the old filter disappear
			// even if that request then fails.
			list.clear();
			orderAdapter.notifyDataSetChanged();
			curPage=1;
			showRequestDialog();
			// Codes 1 and 2 change only type, and 3 to 5 change only otype, so each pick keeps the
			// other field from earlier picks. For example, choosing 2 then 4 requests type 2 with
			// otype 1. Code 6 resets both to 0, and any other code, such as the 0 of a cancelled
			// result, keeps both but still reloads page 1.
			switch (resultCode) {
			case 1:
				type=1;
				break;
			case 2:
				type=2;
				break;
			case 3:
				otype=3;
				break;
			case 4:
				otype=1;
				break;
			case 5:
				otype=2;
				break;
			case 6:
				type=0;
				otype=0;
				break;
			default:
				break;
			}
			getResult(cookie.getShare().getString("KinderGartenClassId", "cid"),curPage,type,otype);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private void initTitle(){
		name.setText("预约消息");
		add.setText("筛选");
	}
	
	@OnClick(R.id.back)
	public void back(View view){
		this.finish();
	}

	private void onLoad() {
		lv_order_msg.stopRefresh();
		lv_order_msg.stopLoadMore();
		lv_order_msg.setRefreshTime("刚刚");
	}
	
	
	@Override
	public void onRefresh() {
		// Keeps the current type and otype; only the list and the page are reset before the
		// request.
		list.clear();
		curPage=1;
		showRequestDialog();
		getResult(cookie.getShare().getString("KinderGartenClassId", "cid"),curPage,type,otype);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; loadDataError takes it back if the request fails.
		curPage+=1;
		showRequestDialog();
		getResult(cookie.getShare().getString("KinderGartenClassId", "cid"),curPage,type,otype);
	}

}
