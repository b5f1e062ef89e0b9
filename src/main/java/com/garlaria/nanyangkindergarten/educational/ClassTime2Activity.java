/*
 * Shows a paged list of class-time entries fetched from a server, with a right-hand drawer menu
 * for choosing a category. The first load in onCreate, an "update" broadcast and a pull-up
 * load-more all go through getRegisterInfo. It runs the server query in a worker task and posts
 * message 1 or 2 to the handler. On the handler's thread, LoadData appends the returned entries,
 * records the page number and total page count, and dismisses the loading dialog. The fields ct,
 * page and totalcount decide what the next request asks for, and tapping a row opens the detail
 * screen with that entry's id.
 */
package com.garlaria.nanyangkindergarten.educational;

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
import com.garlaria.nanyangkindergarten.apater.DifAdapter2;
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.entity.ClassTimeNews;
import com.garlaria.nanyangkindergarten.manage.SearchClassLifesManage;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the XListView listener so that the list view calls onRefresh and onLoadMore on this
 * activity.
 */
public class ClassTime2Activity extends FragmentActivity implements XListView.IXListViewListener {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.name)
    private TextView name;// 标题
    @ViewInject(R.id.add)
    private TextView add;
    @ViewInject(R.id.dian)
    private TextView dian;// 右上角点点点
    @ViewInject(R.id.line)
    private View line;
    @ViewInject(R.id.lv_data)
    private XListView lv_data;
    @ViewInject(R.id.newmsg)
    private TextView newmsg;

    DifAdapter2 difAdapter;
    List<ClassTimeFile> list;
    /** 滑动的drawerlayout */
    private DrawerLayout mDrawerLayout;

    public boolean isFinish = false;
    /**
     * Category type sent with each request: 0 at start and after onRefresh, or the "type" extra of
     * the last "update" broadcast.
     */
    private int ct = 0;
    /**
     * Page number the server last reported; onLoadMore asks for page + 1.
     */
    private int page = 1;
    /**
     * Total page count from the last response; it is 0 until a response arrives or after
     * onRefresh.
     */
    private int totalcount = 0;
    /**
     * Latest response, written by the worker task before it posts message 1 and read by LoadData
     * on the handler's thread.
     */
    private ClassTimeNews course = new ClassTimeNews();
    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
    /**
     * Created on the activity's thread, so LoadData and LoadingDataError run there and may touch
     * views; message 1 means data arrived and 2 means the query returned null.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    LoadData();
                    break;
                case 2:
                    LoadingDataError();
                    break;
                default:
                    break;
            }
        }
    };
    private Dialog mDialog = null;

    UpdataReceiver updataReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_class_time);
        ViewUtils.inject(this);
        // Registered here and unregistered in onDestroy, so category changes are only heard while
        // the activity exists.
        UpdataReceiverinit();
        initTitle();
        list = new ArrayList<>();
        difAdapter = new DifAdapter2(this, list);
        lv_data.setAdapter(difAdapter);
        newmsg.setVisibility(View.GONE);

        // Only pull-up loading is enabled, so onRefresh is not reached by a pull-down gesture.
        lv_data.setPullLoadEnable(true);
        lv_data.setPullRefreshEnable(false);
        lv_data.setXListViewListener(this);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the rest shift by one, e.g. tapping position 3 opens
                // list.get(2).
                if (position - 1 >= 0) {
                    Intent intent = new Intent(ClassTime2Activity.this, ClassTimeDetailActivity.class);
                    intent.putExtra("cfid", list.get(position - 1).ClassFusionId);
                    startActivity(intent);
                }
            }
        });
        // initView must run before initEvents, which uses mDrawerLayout. The dialog is shown
        // before the first request because LoadData and LoadingDataError both dismiss it.
        initView();
        initEvents();
        showRequestDialog();
        getRegisterInfo(ct, page);
    }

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
     * 打开右侧菜单
     */
    public void OpenRightMenu(View view) {
        // The drawer is unlocked once open so it can be dragged shut; onDrawerClosed locks it
        // again so a swipe alone cannot open it.
        mDrawerLayout.openDrawer(Gravity.RIGHT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    /**
     * 设置侧滑菜单的滑动动画
     */
    private void initEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = mDrawerLayout.getChildAt(0);
                View mMenu = drawerView;

                // scale runs from 1 when closed to 0 when fully open, so rightScale shrinks the
                // content from 1 to 0.8, e.g. slideOffset 0.5 gives scale 0.5 and rightScale 0.9.
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;

                // A drawer tagged "LEFT" grows from 0.7 to 1 and fades in from 0.6 to 1. The
                // content slides right by the menu width times the offset and shrinks about its
                // left edge.
                if (drawerView.getTag().equals("LEFT")) {
                    float leftScale = 1 - 0.3f * scale;
                    ViewHelper.setScaleX(mMenu, leftScale);
                    ViewHelper.setScaleY(mMenu, leftScale);
                    ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                    ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
                    ViewHelper.setPivotX(mContent, 0);
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                } else {
                    // Any other drawer pushes the content left by the menu width times the offset
                    // and shrinks it about its right edge, toward the menu.
                    ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * slideOffset);
                    ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                }
            }

            @Override
            public void onDrawerOpened(View arg0) {
            }

            @Override
            public void onDrawerClosed(View arg0) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });
    }

    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    @Override
    public void onDestroy() {
        isFinish = true;
        super.onDestroy();
        if (updataReceiver != null) {
            unregisterReceiver(updataReceiver);
        }
    }

    private void UpdataReceiverinit() {
        updataReceiver = new UpdataReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver only reacts to broadcasts with the action "update".
        filter.addAction("update");
        registerReceiver(updataReceiver, filter);
    }

    /**
     * The server call runs inside the worker task, off the handler's thread. The parameters shadow
     * the fields, so the fields change only when LoadData reads the response. wipeRepeat.done() is
     * called after either message is posted.
     */
    public void getRegisterInfo(final int ct, final int page) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {

            @Override
            public void run() {
                ClassTimeNews cm = new ClassTimeNews();
                cm = new SearchClassLifesManage(ClassTime2Activity.this, ct, page).getDataFromServer(null);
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

    private void onLoad() {
        lv_data.stopRefresh();
        lv_data.stopLoadMore();
        lv_data.setRefreshTime("刚刚");
    }

    /**
     * Entries are appended, so pages pile up in list. For example, a response with PageNumber 2
     * and TotalPageCount 5 makes the next load-more ask for page 3.
     */
    private void LoadData() {
        line.setVisibility(View.VISIBLE);
        for (int i = 0; i < course.classtimefilelist.size(); i++) {
            list.add(course.classtimefilelist.get(i));
        }
        difAdapter.notifyDataSetChanged();
        page = course.PageNumber;
        totalcount = course.TotalPageCount;
        // Relies on showRequestDialog having run before the request; mDialog is null until then.
        mDialog.dismiss();
        onLoad();

    }

    /**
     * On failure the list, page and totalcount stay as they were, so the next load-more asks for
     * the same page again.
     */
    private void LoadingDataError() {
        mDialog.dismiss();
        onLoad();
    }

    /** 显示请求对话框 */
    private void showRequestDialog() {
        // Any dialog already showing is closed first, so each request shows one dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(ClassTime2Activity.this, "数据加载中...");
        mDialog.show();
    }

    class UpdataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching category closes the drawer and empties the list, then reloads page 1 with
            // the new type.
            if (intent.getAction().equals("update")) {
                // A missing "type" extra falls back to category 0.
                ct = intent.getIntExtra("type", 0);
                mDrawerLayout.closeDrawers();
                list.clear();
                difAdapter.notifyDataSetChanged();
                page = 1;
                showRequestDialog();
                getRegisterInfo(ct, page);
            }
        }
    }

    @Override
    public void onRefresh() {
        line.setVisibility(View.GONE);
        // Resets to category 0 and page 1 and empties the list; the line stays hidden until
        // LoadData shows it again.
        ct = 0;
        page = 1;
        totalcount = 0;
        list.clear();
        getRegisterInfo(ct, page);
    }

    @Override
    public void onLoadMore() {
        // With page 5 of totalcount 5 only the toast appears, while page 2 of 5 requests page 3.
        // While totalcount is still 0, page 1 already counts as the end.
        if (page >= totalcount) {
            Toast.makeText(ClassTime2Activity.this, "没有更多内容加载了", Toast.LENGTH_LONG).show();
            onLoad();
        } else {
            showRequestDialog();
            getRegisterInfo(ct, page + 1);
        }
    }

}
