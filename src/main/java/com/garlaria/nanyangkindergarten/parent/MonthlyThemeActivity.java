/*
 * Shows a parent the month themes of one semester, loaded page by page from the server, with a
 * grid of months that filters the theme list. getInIt runs a ParentMonthManage request for the
 * current page and semester on a worker task. The task stores the result in
 * searchMonthThemes_course and posts message 0, or posts message 1 if the result is null. On the
 * main thread the handler then rebuilds the month grid, appends the page to list_mList, rebinds
 * the list and dismisses the loading dialog. Switching semester clears the list and reloads from
 * page 1, and load-more advances page until TotalPageCount is reached.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.garlaria.nanyangkindergarten.apater.MonthThemeAdapter;
import com.garlaria.nanyangkindergarten.entity.MonthsPart;
import com.garlaria.nanyangkindergarten.entity.SearchMonthThemes;
import com.garlaria.nanyangkindergarten.manage.ParentMonthManage;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 家长查询每月主题
 */
public class MonthlyThemeActivity extends MyBaseActivity implements
		com.garlaria.nanyangkindergarten.view.xlistview.XListView.IXListViewListener {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.lv_month_theme)
	private XListView lv_month_theme;
	@ViewInject(R.id.gv_data)
	private GridView gv_data;
	@ViewInject(R.id.left_click)
	private ImageView left_click;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.right_click)
	private ImageView right_click;
	/**
	 * page is the 1-based page last requested; totalcount holds the server's TotalPageCount and
	 * bounds onLoadMore.
	 */
	private int page = 1;
	private int totalcount = 1;
	private List<MonthsPart> list_mList = null; // 每月主题集合
	/**
	 * 1 goes with the label 上学期 and 2 with 下学期, as switchSemester sets them.
	 */
	private int semester = 1;// 学期
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Latest server response, written on the worker thread and read by the handler. The month grid
	 * adapter and the grid click listener both index its mList.
	 */
	SearchMonthThemes searchMonthThemes_course = null;
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monthly_theme);
		ViewUtils.inject(this);
		initTitle();
		// The dialog must exist before the request because both handler branches call
		// mDialog.dismiss().
		showRequestDialog();
		getInIt();
		// Created after the request is scheduled, yet still before any result is handled, since
		// handler messages are dispatched on the main thread only after onCreate returns.
		list_mList = new ArrayList<MonthsPart>();
		lv_month_theme.setPullLoadEnable(true);
		lv_month_theme.setPullRefreshEnable(false);
		lv_month_theme.setXListViewListener(this);
		String[] month = { "上学期,下学期" };
		gv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				List<MonthsPart> list = new ArrayList<MonthsPart>();
				// Walks one index per month in mList, reaching cells through getChildAt: the
				// tapped cell gets white text on the pressed background and every other cell is
				// reset to the normal look.
				for (int i = 0; i < searchMonthThemes_course.mList.size(); i++) {
					if (position == i) {
						TextView textview = (TextView) arg0.getChildAt(position)
								.findViewById(R.id.tv_index);
						textview.setTextColor(getResources().getColor(
								R.color.white));
						textview.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.apripressbg));
					} else {
						TextView textview = (TextView) arg0.getChildAt(i)
								.findViewById(R.id.tv_index);
						textview.setTextColor(getResources().getColor(
								R.color.btn_color));
						textview.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.april_bg));
					}
				}
				// Keeps only the loaded themes of the tapped month. For example, tapping a cell
				// whose Month is 9 shows just the themes with Month 9 from the pages loaded so
				// far.
				for (int i = 0; i < list_mList.size(); i++) {
					if (searchMonthThemes_course.mList.get(position).Month == list_mList
							.get(i).Month) {
						list.add(list_mList.get(i));
					}
				}
				lv_month_theme.setAdapter(new MonthThemeAdapter(list,
						MonthlyThemeActivity.this));
			}
		});

		lv_month_theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Position 0 is the XListView header, so data rows start at 1. The row is read
				// through the shown adapter, which may hold only the chosen month's themes.
				if (position - 1 >= 0) {
					Intent intent = new Intent(MonthlyThemeActivity.this,
							MonthThemeDetailActivity.class);
					intent.putExtra("listvalue",
							(Serializable) arg0.getItemAtPosition(position));
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Runs on the main thread. Message 0 means searchMonthThemes_course holds a fresh result;
	 * message 1 means the request returned null.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				gv_data.setAdapter(new MyAdapter());
				totalcount = searchMonthThemes_course.TotalPageCount;
				// Appends the new page, so list_mList holds every page loaded since the last
				// clear.
				list_mList.addAll(searchMonthThemes_course.monthsParts);
				lv_month_theme.setAdapter(new MonthThemeAdapter(list_mList,
						MonthlyThemeActivity.this));
				mDialog.dismiss();
				onLoad();
				break;
			case 1:
				mDialog.dismiss();
				// Undoes the page++ of onLoadMore so the next load-more asks for the same page
				// again; for example, a failed page 3 leaves page at 2. Page never drops below 1.
				if (page > 1) {
					page -= 1;
				}
				Toast.makeText(MonthlyThemeActivity.this, "获取失败!",
						Toast.LENGTH_LONG).show();
				onLoad();
				break;
			default:
				break;
			}

		}
	};

	@OnClick({ R.id.right_click, R.id.left_click })
	public void switchSemester(View v) {
		page = 1;
		// The current label text decides the direction, which keeps the label and semester in
		// step. Each switch restarts from page 1 with an empty list.
		if (tv_date.getText().toString().equals("上学期")) {
			semester = 2;
			tv_date.setText("下学期");
			list_mList.clear();
			showRequestDialog();
			getInIt();
		} else {
			semester = 1;
			tv_date.setText("上学期");
			list_mList.clear();
			showRequestDialog();
			getInIt();
		}
	}

	public void getInIt() {
		WorkerTask workerTask = new WorkerTask() {

			@Override
			public void run() {
				ParentMonthManage parentMonthManage = new ParentMonthManage(
						MonthlyThemeActivity.this, page, semester);
				SearchMonthThemes result = parentMonthManage
						.getDataFromServer(null);
				if (result != null) {
					searchMonthThemes_course = result;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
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
		mDialog = DialogFactory.creatRequestDialog(this, "数据加载...");
		mDialog.show();
	}

	private void initTitle() {
		name.setText("每月主题");
		add.setVisibility(View.INVISIBLE);
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/**
	 * Backs the month grid with one cell per entry of mList, each showing its Month; a fresh view
	 * is inflated on every call.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return searchMonthThemes_course.mList.size();

		}

		@Override
		public Object getItem(int position) {

			return searchMonthThemes_course.mList.get(position);

		}

		@Override
		public long getItemId(int position) {

			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(MonthlyThemeActivity.this,
					R.layout.item_textview, null);
			TextView tv_index = (TextView) view.findViewById(R.id.tv_index);
			tv_index.setText(searchMonthThemes_course.mList.get(position).Month
					+ "");
			return view;
		}

	}

	@Override
	public void onRefresh() {
		list_mList.clear();
		getInIt();
	}

	@Override
	public void onLoadMore() {
		// With totalcount 3, a pull at page 3 only shows the toast, while a pull at page 1
		// requests page 2.
		if (page >= totalcount) {
			Toast.makeText(this, "没有更多内容加载了", Toast.LENGTH_LONG).show();
			onLoad();
		} else {
			page++;
			showRequestDialog();
			getInIt();
		}
	}

	/**
	 * Closes both the refresh and load-more indicators; it is called after every outcome so the
	 * list never stays in its loading state.
	 */
	private void onLoad() {
		lv_month_theme.stopRefresh();
		lv_month_theme.stopLoadMore();
		lv_month_theme.setRefreshTime("刚刚");
	}
}
