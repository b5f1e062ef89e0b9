/*
 * Shows a teacher's paged list of class-time posts and lets the user open, praise, collect or
 * delete each one. Each server call is scheduled on wipeRepeat as a WorkerTask. The task runs a
 * manage object, stores any result in a field and posts a numbered message to handler. Handler
 * then updates list, the adapter and the loading dialog. onCreate wires the adapter, drawer and
 * receiver before the first page request. An "update" broadcast clears the list and reloads from
 * page 1.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.nineoldandroids.view.ViewHelper;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.MyStoreActivity;
import com.garlaria.nanyangkindergarten.apater.DifAdapter;
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.entity.ClassTimeNews;
import com.garlaria.nanyangkindergarten.manage.CollectClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.DeleteClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.PraiseClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchTeacherClassLifesManage;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级时光
 * 
 */
public class ClassTeacherActivity extends FragmentActivity implements
		XListView.IXListViewListener {

	/** 返回键 */
	@ViewInject(R.id.back)
	private ImageView back;

	/** 标题 */
	@ViewInject(R.id.name)
	private TextView name;

	/** 添加记录 */
	@ViewInject(R.id.add)
	private TextView add;

	/** 右点点 */
	@ViewInject(R.id.dian)
	private TextView dian;

	/** 获取数据列表 */
	@ViewInject(R.id.lv_data)
	private XListView lv_data;

	/**
	 * Set in onDestroy so that handler ignores messages from worker tasks that finish after the
	 * screen is gone.
	 */
	public boolean isFinish = false;

	/**
	 * Page number last reported by the server; onLoadMore asks for page + 1.
	 */
	private int page = 1;

	/**
	 * Page count from the server; while it is 0, before the first reply, onLoadMore with page 1
	 * reports that nothing more can load.
	 */
	private int totalcount = 0;

	DifAdapter difAdapter;

	/**
	 * Backing list shared with difAdapter; LoadData appends to it and a delete removes from it,
	 * each followed by notifyDataSetChanged.
	 */
	List<ClassTimeFile> list;

	/**
	 * Index into list of the item the last menu or praise action targets; handler cases 3 and 5
	 * read it when the reply arrives.
	 */
	int click = 0;

	// 抽屉式------------------------------------------------
	private android.support.v4.widget.DrawerLayout mDrawerLayout;

	UpdataReceiver updataReceiver;

	/**
	 * Type extra from the last "update" broadcast, where 6 opens MyStoreActivity; onRefresh resets
	 * it to 0.
	 */
	int ct = 0;

	@ViewInject(R.id.newmsg)
	private TextView newmsg;

	/**
	 * Clears the stored unread count before hiding the banner and opening the message screen.
	 */
	@OnClick(R.id.newmsg)
	public void newmsg(View view) {
		course.NewMessageCount = 0;
		newmsg.setVisibility(View.GONE);
		Intent newIntent = new Intent(this, TeacherClassTimeMsgActivity.class);
		startActivity(newIntent);
	}

	@ViewInject(R.id.line)
	private View line;

	private void initTitle() {
		name.setText("班级时光");
		add.setVisibility(View.GONE);
		dian.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.dian)
	public void dian(View view) {
		OpenRightMenu(view);
	}

	/**
	 * Opens a half-screen menu whose three entries are the item's CollectText, delete and cancel;
	 * request code 1000 routes the choice to onActivityResult.
	 */
	public void open(int position) {
		click = position;
		Intent openHalfActivity = new Intent(this, HalfScreenActivity.class);
		List<String> list = new ArrayList<String>();
		list.add(this.list.get(click).CollectText);
		list.add("删除");
		list.add("取消");
		openHalfActivity.putExtra("listvalue", (Serializable) list);
		startActivityForResult(openHalfActivity, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 1 and 2 match the first two menu entries, collect and delete, and both act
		// on list.get(click) as set by open.
		if (requestCode == 1000) {
			switch (resultCode) {
			case 1:
				showRequestDialog();
				collectClassTime(list.get(click).ClassFusionId);
				break;
			case 2:
				showRequestDialog();
				deleteClassTime(list.get(click).ClassFusionId);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * An empty or "null" reply posts message 2 (error); any other reply posts 3, which removes
	 * list[click]. done() is called after either message is posted.
	 */
	public void deleteClassTime(final int cfid) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				DeleteClassTimeFileManage ixm = new DeleteClassTimeFileManage(
						ClassTeacherActivity.this, cfid);
				String result = ixm
						.getDataFromServer(null);
				if ("".equals(result) || "null".equals(result)) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(3);
				}
				wipeRepeat.done();
			}
		});
	}
	/**
	 * Praise reply passed from the worker thread to handler case 5, where "7" means the post was
	 * already praised.
	 */
	private String res="";
	
	/**
	 * Records poi in click before scheduling, so that case 5 raises PraiseCount on that item; a
	 * reply of "7" leaves the count as it is.
	 */
	public void zanClassTime(final int cfid, int poi) {

		showRequestDialog();

		click = poi;
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				PraiseClassTimeFileManage ixm = new PraiseClassTimeFileManage(
						ClassTeacherActivity.this, cfid);
				String result = ixm
						.getDataFromServer(null);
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

	/**
	 * Same flow as deleteClassTime, but success posts message 4, which only shows a toast and
	 * leaves the list unchanged.
	 */
	public void collectClassTime(final int cfid) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				CollectClassTimeFileManage ixm = new CollectClassTimeFileManage(
						ClassTeacherActivity.this, cfid);
				String result = ixm
						.getDataFromServer(null);
				if ("".equals(result) || "null".equals(result)) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(4);
				}
				wipeRepeat.done();
			}
		});
	}

	/**
	 * 显示右点点菜单
	 * 
	 * @param view
	 */
	public void OpenRightMenu(View view) {
		// The drawer stays locked closed outside this call; unlocking lets the user drag it shut,
		// and onDrawerClosed locks it again.
		mDrawerLayout.openDrawer(Gravity.RIGHT);
		mDrawerLayout.setDrawerLockMode(
				DrawerLayout.LOCK_MODE_UNLOCKED,
				Gravity.RIGHT);
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Child 0 of the drawer layout is the content. scale runs from 1 when closed to 0
				// when open, so rightScale shrinks the content from 1.0 to 0.8; slideOffset 0.5
				// gives scale 0.5 and rightScale 0.9.
				View mContent = mDrawerLayout
						.getChildAt(0);
				View mMenu = drawerView;
				float scale = 1 - slideOffset;
				float rightScale = 0.8f
						+ scale * 0.2f;

				// A drawer tagged "LEFT" also zooms its menu from 0.7 to 1 and fades it from 0.6
				// to 1 alpha; any other drawer only shifts the content.
				if (drawerView.getTag().equals("LEFT")) {
					float leftScale = 1 - 0.3f * scale;

					ViewHelper.setScaleX(mMenu, leftScale);
					ViewHelper.setScaleY(mMenu, leftScale);
					ViewHelper.setAlpha(mMenu, 0.6f + 0.4f
							* (1 - scale));
					ViewHelper.setTranslationX(
							mContent,
							mMenu.getMeasuredWidth()
									* (1 - scale));
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				} else {
					// Moves the content left by menu width times offset and pivots it on its right
					// edge, so it shrinks toward the menu side.
					ViewHelper.setTranslationX(
							mContent,
							-mMenu.getMeasuredWidth()
									* slideOffset);
					ViewHelper.setPivotX(mContent, mContent
							.getMeasuredWidth());
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				mDrawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
						Gravity.RIGHT);
			}
		});

	}

	/**
	 * Starts the right drawer locked closed so that it opens only through the dots button.
	 */
	private void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		mDrawerLayout.setDrawerLockMode(
				DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.RIGHT);
	}

	@Override
	public void onDestroy() {
		// Set before teardown so that pending handler messages are dropped.
		isFinish = true;
		super.onDestroy();
		if (updataReceiver != null) {
			unregisterReceiver(updataReceiver);
		}
	}

	class UpdataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads from page 1 and closes any open drawer; type 6 also opens the store screen.
			if (intent.getAction().equals("update")) {
				onRefresh();
				ct = intent.getIntExtra("type", 0);
				mDrawerLayout.closeDrawers();

				if (ct == 6) {
					Intent store_collect = new Intent(ClassTeacherActivity.this,
							MyStoreActivity.class);
					startActivity(store_collect);
				}

			}

		}
	}

	private void UpdataReceiverinit() {
		updataReceiver = new UpdataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update");
		registerReceiver(updataReceiver, filter);
	}

	private ClassTimeNews course = new ClassTimeNews();

	// 网络操作-------------------------
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	// --------------------------------------------------
	public void getRegisterInfo(final int page) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				ClassTimeNews cm = new ClassTimeNews();
				SearchTeacherClassLifesManage ixm = new SearchTeacherClassLifesManage(
						ClassTeacherActivity.this, page);
				cm = ixm
						.getDataFromServer(null);

				// A null result counts as failure (message 2); otherwise the page is stored in
				// course for LoadData to read on the UI thread.
				if (cm != null) {

					course = cm;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}

				wipeRepeat.done();
			}
		});
	}

	// ----------------------------------------------
	Handler handler = new Handler() {
		// dispatchMessage runs on the thread that created the Handler, here the UI thread, so list
		// and view changes happen here. The codes are 1 page loaded, 2 failure, 3 deleted, 4
		// collected and 5 praised.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (isFinish) {
				return;
			}
			switch (msg.what) {
			case 1:
				LoadData();
				break;
			case 2:
				LoadingDataError();
				break;
			case 3:
				// Removal shifts every later item down by one index.
				list.remove(click);
				difAdapter.notifyDataSetChanged();
				mDialog.dismiss();
				break;
			case 4:
				mDialog.dismiss();
				Toast.makeText(ClassTeacherActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
				break;
			case 5: 
				mDialog.dismiss();
				if("7".equals(res))
				{
					Toast.makeText(ClassTeacherActivity.this, "你已经赞过了!", Toast.LENGTH_LONG).show();
				}
				else
				{
					list.get(click).PraiseCount=list.get(click).PraiseCount+1;
					Toast.makeText(ClassTeacherActivity.this, "已赞!", Toast.LENGTH_LONG).show();
					difAdapter.notifyDataSetChanged();
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ends both pull states of the list after each load, whether it succeeded or failed.
	 */
	private void onLoad() {
		lv_data.stopRefresh();
		lv_data.stopLoadMore();
		lv_data.setRefreshTime("刚刚");
	}

	/**
	 * Appends rather than replaces, so pages build up; only onRefresh clears the list.
	 */
	private void LoadData() {

		line.setVisibility(View.VISIBLE);

		for (int i = 0; i < course.classtimefilelist.size(); i++) {
			list.add(course.classtimefilelist.get(i));
		}

		if (course.NewMessageCount == 0) {
			newmsg.setVisibility(View.GONE);
		} else {
			newmsg.setVisibility(View.VISIBLE);
			newmsg.setText("你有" + course.NewMessageCount + "新消息");
		}

		difAdapter.notifyDataSetChanged();
		// Taken from the reply so onLoadMore can compare them; PageNumber 2 with TotalPageCount 3
		// allows one more load.
		page = course.PageNumber;
		totalcount = course.TotalPageCount;
		mDialog.dismiss();
		onLoad();
	}

	private void LoadingDataError() {
		mDialog.dismiss();
		onLoad();
	}

	// 显示对话框-----------------------------------
	private Dialog mDialog = null;

	/**
	 * Dismisses any earlier dialog first so that mDialog holds one at most; handler results
	 * dismiss it.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "数据加载中...");
		mDialog.show();
	}

	/**
	 * Resets paging and empties the list before fetching page 1; no new dialog is shown here.
	 */
	@Override
	public void onRefresh() {

		line.setVisibility(View.GONE);

		ct = 0;
		page = 1;
		totalcount = 0;

		// 内容----------------强制刷新
		list.clear();
		difAdapter.notifyDataSetChanged();
		getRegisterInfo(page);
	}

	@Override
	public void onLoadMore() {

		// Stops asking once the current page reaches the server's page count.
		if (page >= totalcount) {

			Toast.makeText(ClassTeacherActivity.this, "没有更多内容加载了", Toast.LENGTH_LONG).show();
			onLoad();
		} else {
			// page changes only when LoadData copies PageNumber from a reply, so a failed request
			// leaves it as it was.
			int nextPage = page + 1;

			// 内容----------------加载更多
			showRequestDialog();
			getRegisterInfo(nextPage);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_class_teacher);
		ViewUtils.inject(this);

		UpdataReceiverinit();
		initTitle();
		// The list and adapter are created before any request, since handler cases use both.
		list = new ArrayList<ClassTimeFile>();
		difAdapter = new DifAdapter(ClassTeacherActivity.this, list);
		lv_data.setAdapter(difAdapter);
		lv_data.setPullLoadEnable(true);
		// Pull-to-refresh is off, so full reloads come only from the "update" broadcast.
		lv_data.setPullRefreshEnable(false);
		lv_data.setXListViewListener(this);

		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if ((position - 1) >= 0) {
					Intent intent = new Intent(ClassTeacherActivity.this,
							ClassTeacherDetailActivity.class);
					intent.putExtra("cfid", list.get(position - 1).ClassFusionId
							+ "");
					startActivity(intent);
				}

			}
		});

		initView();

		initEvents();

		showRequestDialog();

		// The first page is requested with the loading dialog already showing.
		getRegisterInfo(page);

	}
}
