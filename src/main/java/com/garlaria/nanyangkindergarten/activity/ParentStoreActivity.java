/*
 * Shows the parent's favourites as a paged XListView. getInit fetches one page on a
 * WorkerTaskWipeRepeat worker, stores the response in classTimeNews_course and posts message 1 or
 * 2 to the main-thread handler, which appends the rows or stops the loading indicators. Row
 * actions follow the same path: open shows a two-option half screen, onActivityResult sends the
 * removal request, and zanClassTime sends a praise request. Both actions record the row index in
 * click, which the handler later uses to remove that row or raise its praise count.
 */
package com.garlaria.nanyangkindergarten.activity;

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
import com.garlaria.nanyangkindergarten.apater.ParentStoreAdapter;
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.entity.ClassTimeNews;
import com.garlaria.nanyangkindergarten.manage.ParentCollectClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.ParentPraiseClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchParentCollectManage;
import com.garlaria.nanyangkindergarten.parent.ParentClassTimeDetailActivity;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParentStoreActivity extends MyBaseActivity implements
		XListView.IXListViewListener {

	/**
	 * 返回
	 */
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.line)
	private View line;
	/**
	 * 加号
	 */
	@ViewInject(R.id.add)
	private TextView add;
	/**
	 * 名称
	 */
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.lv_store_data)
	private XListView lv_store_data;
	ParentStoreAdapter difAdapter;
	/**
	 * 数据投线程
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	public boolean isFinish = false;
	List<ClassTimeFile> list;
	/**
	 * Index of the row an action targets, set by open or zanClassTime and read later by the
	 * handler when the result arrives.
	 */
	int click = 0;
	/**
	 * Raw praise response, written on the worker thread before message 5 is sent so the handler
	 * can read it.
	 */
	private String res = "";
	/**
	 * Message codes: 1 page loaded, 2 request failed or returned nothing, 3 removal done, 4
	 * collect done, 5 praise answered. All UI changes happen here on the main thread because the
	 * requests run on workers.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LoadData();
				break;
			case 2:
				LoadingDataError();
				break;
			case 3:
				list.remove(click);
				difAdapter.notifyDataSetChanged();
				mDialog.dismiss();
				break;
			case 4:
				mDialog.dismiss();
				Toast.makeText(ParentStoreActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
				break;
			case 5:
				mDialog.dismiss();
				// A response of "7" is reported as already praised; any other non-empty response
				// raises the row's PraiseCount locally, for example from 12 to 13, without
				// refetching.
				if ("7".equals(res)) {
					Toast.makeText(ParentStoreActivity.this, "你已经赞过了!", Toast.LENGTH_LONG)
							.show();
				} else {
					list.get(click).PraiseCount = list.get(click).PraiseCount + 1;
					Toast.makeText(ParentStoreActivity.this, "已赞!", Toast.LENGTH_LONG).show();
					difAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	ClassTimeNews classTimeNews_course = null;
	private Dialog mDialog = null;
	private int ct = 0;
	private int page = 1;
	private int totalcount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_store);
		ViewUtils.inject(this);
		name.setText("收藏夹");
		add.setVisibility(View.GONE);
		list = new ArrayList<ClassTimeFile>();
		difAdapter = new ParentStoreAdapter(this, list);
		lv_store_data.setAdapter(difAdapter);
		lv_store_data.setPullLoadEnable(true);
		lv_store_data.setPullRefreshEnable(false);
		lv_store_data.setXListViewListener(this);
		lv_store_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's first position is not a data row, so position n maps to list index n
				// - 1 and position 0 is ignored.
				if (position - 1 >= 0) {
					Intent intent = new Intent(ParentStoreActivity.this,
							ParentClassTimeDetailActivity.class);
					intent.putExtra("cfid", list.get(position - 1).ClassFusionId
							+ "");
					startActivity(intent);
				}
			}

		});
		showRequestDialog();
		getInit(page);

	}

	private void onLoad() {
		lv_store_data.stopRefresh();
		lv_store_data.stopLoadMore();
		lv_store_data.setRefreshTime("刚刚");
	}

	private void LoadData() {
		line.setVisibility(View.VISIBLE);
		// Appends the new page to the existing rows instead of replacing them, so onRefresh must
		// clear the list first.
		for (int i = 0; i < classTimeNews_course.classtimefilelist.size(); i++) {

			list.add(classTimeNews_course.classtimefilelist.get(i));
		}
		difAdapter.notifyDataSetChanged();
		// The server's page number and total page count drive onLoadMore. They change only on
		// success, so a failed request leaves page unchanged and the next pull retries the same
		// page.
		page = classTimeNews_course.PageNumber;
		totalcount = classTimeNews_course.TotalPageCount;
		mDialog.dismiss();
		onLoad();

	}

	private void LoadingDataError() {
		mDialog.dismiss();
		onLoad();
	}

	@OnClick(R.id.back)
	public void back(View view) {

		finish();
	}

	public void open(int position) {
		click = position;
		Intent openHalfActivity = new Intent(ParentStoreActivity.this,
				HalfScreenActivity.class);
		List<String> list = new ArrayList<String>();
		list.add("取消收藏");
		list.add("取消");
		openHalfActivity.putExtra("listvalue", (Serializable) list);
		startActivityForResult(openHalfActivity, 1000);
	}

	public void zanClassTime(final int cfid, int poi) {
		showRequestDialog();
		click = poi;
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {

				String result = new ParentPraiseClassTimeFileManage(
						ParentStoreActivity.this, cfid)
						.getDataFromServer(null);
				// An empty or "null" response is treated as failure and sent as message 2, which
				// only closes the dialog and the loading indicators.
				if ("".equals(result) || "null".equals(result)) {
					handler.sendEmptyMessage(2);
				} else {
					res = result;
					handler.sendEmptyMessage(5);
				}
				wipeRepeat.done();
			}
		});

	}

	public void getInit(final int page) {

		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				ClassTimeNews classTimeNews = new ClassTimeNews();
				classTimeNews = new SearchParentCollectManage(
						ParentStoreActivity.this, page)
						.getDataFromServer(null);
				if (classTimeNews != null) {
					classTimeNews_course = classTimeNews;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			switch (resultCode) {
			// Result code 1 from the half screen sends the request for the row stored in click;
			// other codes do nothing.
			case 1:
				showRequestDialog();
				collectClassTime(list.get(click).ClassFusionId);
				break;
			}
		}
	}

	public void collectClassTime(final int cfid) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {

				String result = new ParentCollectClassTimeFileManage(
						ParentStoreActivity.this, cfid)
						.getDataFromServer(null);
				// On a non-empty response, message 3 removes the row locally rather than reloading
				// the page.
				if ("".equals(result) || "null".equals(result)) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(3);
				}
				wipeRepeat.done();
			}
		});

	}

	// 请求dialog
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "数据加载中...");
		mDialog.show();
	}

	@Override
	public void onRefresh() {
		line.setVisibility(View.GONE);
		// Restarts from page 1 with an empty list, so the append in LoadData yields only the fresh
		// results.
		ct = 0;
		page = 1;
		list.clear();
		getInit(page);
	}

	@Override
	public void onLoadMore() {
		// Uses the page and totalcount from the last successful response: page 3 of 3 shows the
		// no-more toast and only stops the footer, while page 2 of 3 requests page 3.
		if (page >= totalcount) {
			Toast.makeText(this, "没有更多内容加载了", Toast.LENGTH_LONG).show();
			onLoad();
		} else {
			showRequestDialog();
			getInit(page + 1);
		}

	}
}
