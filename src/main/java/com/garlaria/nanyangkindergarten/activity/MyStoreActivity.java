/*
 * Shows a paged list of collected items and lets the user open one, remove it from the collection,
 * delete it or praise it. Each server call runs as a WorkerTask scheduled on wipeRepeat and posts
 * a numbered message to handler, which updates list, the adapter and the loading dialog on the UI
 * thread. The state shared between worker and handler is classTimeNews_course (last page), res
 * (praise reply), click (target row) and page/totalcount. A row action must set click, through
 * open() or zanClassTime(), before its request goes out, because the reply acts on whatever row
 * click names when it arrives.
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
import com.garlaria.nanyangkindergarten.apater.StoreAdapter;
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.entity.ClassTimeNews;
import com.garlaria.nanyangkindergarten.manage.CollectClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.DeleteClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.PraiseClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchTeacherCollectManage;
import com.garlaria.nanyangkindergarten.teacher.ClassTeacherDetailActivity;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyStoreActivity extends MyBaseActivity implements XListView.IXListViewListener {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.add)
    private TextView add;
    @ViewInject(R.id.lv_store_data)
    private XListView lv_store_data;
    @ViewInject(R.id.line)
    private View line;
    StoreAdapter difAdapter;
    /**
     * Backs difAdapter: rows are appended in LoadData, removed on message 3 and cleared in
     * onRefresh.
     */
    List<ClassTimeFile> list;

    /**
     * Runs each server request off the UI thread; every task calls done() as its last step, after
     * posting its result message, in both the success and the failure branch.
     */
    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
    public boolean isFinish = false;
    /**
     * Index into list of the row an action targets, set by open() and zanClassTime() and read when
     * the reply is handled; the most recent call decides which row the reply acts on.
     */
    int click = 0;
    /**
     * Raw praise reply, written by the worker in zanClassTime just before it posts message 5, and
     * read by case 5.
     */
    private String res = "";

    // 1: page loaded, 2: request failed, 3: deleted, 4: collected, 5: praise answered
    Handler handler = new Handler() {

        // Runs on the UI thread, since the handler is built while the activity is constructed
        // there; every case dismisses mDialog, directly or through LoadData or LoadingDataError.
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    LoadData();
                    break;
                case 2:
                    LoadingDataError();
                    break;
                case 3:
                    // Removes the row chosen in open(), using the index saved there before the
                    // uncollect or delete request was sent.
                    list.remove(click);
                    difAdapter.notifyDataSetChanged();
                    mDialog.dismiss();
                    break;
                case 4:
                    mDialog.dismiss();
                    Toast.makeText(MyStoreActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    mDialog.dismiss();
                    // the server answers "7" when the item was already praised
                    if ("7".equals(res))
                        Toast.makeText(MyStoreActivity.this, "你已经赞过了!", Toast.LENGTH_LONG).show();
                    else {
                        // Counts the praise locally on the saved row instead of reloading the
                        // page.
                        list.get(click).PraiseCount++;
                        Toast.makeText(MyStoreActivity.this, "已赞!", Toast.LENGTH_LONG).show();
                        difAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    };

    /**
     * Last page returned by getInit, stored before message 1 is posted so LoadData can read it.
     */
    ClassTimeNews classTimeNews_course = null;

    private Dialog mDialog = null;

    private int ct = 0;
    /**
     * page holds the server's PageNumber of the last loaded page and totalcount its
     * TotalPageCount; onLoadMore compares them to decide whether to ask for page + 1.
     */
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
        difAdapter = new StoreAdapter(this, list);
        lv_store_data.setAdapter(difAdapter);
        lv_store_data.setPullLoadEnable(true);
        lv_store_data.setPullRefreshEnable(false);
        lv_store_data.setXListViewListener(this);
        lv_store_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one ahead of list indices: position n opens list item n - 1, and
                // position 0 has no list row, so it is ignored.
                if (position - 1 >= 0) {
                    Intent intent = new Intent(MyStoreActivity.this, ClassTeacherDetailActivity.class);
                    intent.putExtra("cfid", list.get(position - 1).ClassFusionId + "");
                    startActivity(intent);
                }
            }
        });
        // The dialog shown here is dismissed by LoadData or LoadingDataError when the first page
        // reply arrives.
        showRequestDialog();
        getInit(page);
    }

    /**
     * Stops both the refresh and the load-more indicator, whichever one is running.
     */
    private void onLoad() {
        lv_store_data.stopRefresh();
        lv_store_data.stopLoadMore();
        lv_store_data.setRefreshTime("刚刚");
    }

    private void LoadData() {
        line.setVisibility(View.VISIBLE);
        // Appends the new page after the rows already shown, so pages accumulate in order;
        // onRefresh empties list first so that loading starts again from page 1.
        for (int i = 0; i < classTimeNews_course.classtimefilelist.size(); i++) {
            list.add(classTimeNews_course.classtimefilelist.get(i));
        }
        difAdapter.notifyDataSetChanged();
        // Paging state comes from the reply rather than the requested number, e.g. a reply with
        // PageNumber 2 and TotalPageCount 3 leaves page 2 and totalcount 3.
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
    public void back(View v) {
        finish();
    }

    /**
     * Remembers the row, then opens HalfScreenActivity with three option labels passed as a
     * Serializable list under "listvalue"; the choice comes back in onActivityResult under request
     * code 1000.
     */
    public void open(int position) {
        click = position;
        Intent openHalfActivity = new Intent(this, HalfScreenActivity.class);
        List<String> list = new ArrayList<String>();
        list.add("取消收藏");
        list.add("删除");
        list.add("取消");
        openHalfActivity.putExtra("listvalue", (Serializable) list);
        startActivityForResult(openHalfActivity, 1000);
    }

    /**
     * Sends a praise for cfid and stores poi in click so that case 5 can raise that row's
     * PraiseCount; an empty or "null" reply posts message 2, which only closes the dialog and the
     * list indicators.
     */
    public void zanClassTime(final int cfid, int poi) {
        showRequestDialog();
        click = poi;
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                String result = new PraiseClassTimeFileManage(MyStoreActivity.this, cfid).getDataFromServer(null);
                if (!"".equals(result) && !"null".equals(result)) {
                    res = result;
                    handler.sendEmptyMessage(5);
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }

    /**
     * Fetches one page of collected items; a non-null result goes to classTimeNews_course before
     * message 1, and null posts message 2.
     */
    public void getInit(final int page) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                ClassTimeNews classTimeNews = new ClassTimeNews();
                classTimeNews = new SearchTeacherCollectManage(MyStoreActivity.this, page).getDataFromServer(null);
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

        // Result code 1 sends a collect request and 2 a delete request for the row saved in click;
        // any other result code, or another request code, does nothing. Both show the loading
        // dialog, and a non-empty reply removes that row through message 3.
        if (requestCode == 1000)
            switch (resultCode) {
                case 1:
                    showRequestDialog();
                    collectClassTime(list.get(click).ClassFusionId);
                    break;
                case 2:
                    showRequestDialog();
                    deleteClassTime(list.get(click).ClassFusionId);
                    break;
            }

    }

    public void collectClassTime(final int cfid) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                String result = new CollectClassTimeFileManage(MyStoreActivity.this, cfid).getDataFromServer(null);
                if (!"".equals(result) && !"null".equals(result)) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }

    public void deleteClassTime(final int cfid) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                String result = new DeleteClassTimeFileManage(MyStoreActivity.this, cfid).getDataFromServer(null);
                if (!"".equals(result) && !"null".equals(result)) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }

    /**
     * Dismisses and drops any earlier dialog before creating a new one, so mDialog always refers
     * to the dialog that the next reply will dismiss.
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
     * Resets paging to page 1 and empties list before the request; the reply is then appended to
     * the empty list, and no loading dialog is shown on this path.
     */
    @Override
    public void onRefresh() {
        line.setVisibility(View.GONE);
        ct = 0;
        page = 1;
        list.clear();
        getInit(page);
    }

    /**
     * With page 2 and totalcount 3 this requests page 3 and leaves page unchanged; LoadData then
     * sets page to 3, so the next pull only shows the no-more toast and stops the indicator.
     */
    @Override
    public void onLoadMore() {
        if (page >= totalcount) {
            Toast.makeText(this, "没有更多内容加载了", Toast.LENGTH_LONG).show();
            onLoad();
        } else {
            showRequestDialog();
            getInit(page + 1);
        }
    }
}
