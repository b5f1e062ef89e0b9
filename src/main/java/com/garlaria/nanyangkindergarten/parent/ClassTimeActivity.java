/*
 * Shows a paged list of class-time posts, lets the user open, praise or collect one, and shows a
 * badge for new messages. Each server call runs in a WorkerTask scheduled on wipeRepeat, stores
 * its result in a shared field (course or res) and posts a numeric code to handler, which updates
 * list and difAdapter on the main thread. Every handler branch dismisses mDialog, so
 * showRequestDialog is called before each request started here. The field click carries the chosen
 * row from open or zanClassTime to the later collect or praise step.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.ParentStoreActivity;
import com.garlaria.nanyangkindergarten.apater.ParentDifAdapter;
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.entity.ClassTimeNews;
import com.garlaria.nanyangkindergarten.manage.ParentCollectClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.ParentPraiseClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchParentClassLifesManage;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 班级时光列表页面
public class ClassTimeActivity extends FragmentActivity implements XListView.IXListViewListener {
    /**
     * Loading dialog; showRequestDialog replaces it and the handler branches dismiss it.
     */
    private Dialog mDialog = null;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.add)
    private TextView add;
    @ViewInject(R.id.newmsg)
    private TextView newmsg;
    @ViewInject(R.id.lv_data)
    private XListView lv_data;
    @ViewInject(R.id.dian)
    private TextView dian;

    @ViewInject(R.id.line)
    private View line;
    /**
     * Same instance the adapter reads, so every change to it is followed by notifyDataSetChanged.
     */
    List<ClassTimeFile> list;
    ParentDifAdapter difAdapter;

    public boolean isFinish = false;
    /**
     * Last page number reported by the server; totalcount is the server's total page count,
     * compared in onLoadMore.
     */
    private int page = 1;
    private int totalcount = 0;
    /**
     * Index into list of the row picked through open or zanClassTime.
     */
    int click = 0;
    /**
     * Raw praise response, written by the worker in zanClassTime and read by handler case 5.
     */
    private String res = "";

    /**
     * Latest page response, replaced by the worker just before it posts code 1.
     */
    private ClassTimeNews course = new ClassTimeNews();    // 存储返回的数据

    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
    /**
     * Codes: 1 page loaded, 2 request failed, 4 collected, 5 praise answered.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    LoadData();
                    break;
                case 2:
                    LoadingDataError();
                    break;
                case 3:
                    // 从列表中移除当前项
                    list.remove(click);
                    difAdapter.notifyDataSetChanged(); // 数据刷新
                    mDialog.dismiss();
                    break;
                case 4:
                    // 收藏
                    mDialog.dismiss();
                    Toast.makeText(ClassTimeActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                    break;

                case 5:
                    // 点赞
                    mDialog.dismiss();
                    // A response of "7" means this user already praised the item; anything else
                    // counts as a new praise.
                    if ("7".equals(res)) {
                        Toast.makeText(ClassTimeActivity.this, "你已经赞过了!", Toast.LENGTH_LONG).show();
                    } else {
                        // The count is raised locally for the row at click, with no reload from
                        // the server.
                        list.get(click).PraiseCount = list.get(click).PraiseCount + 1;
                        Toast.makeText(ClassTimeActivity.this, "已赞!", Toast.LENGTH_LONG).show();
                        difAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is fixed.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题

        this.setContentView(R.layout.activity_class_time);
        // Binds the @ViewInject fields and @OnClick methods; initTitle below uses name and add, so
        // it must run first.
        ViewUtils.inject(this);
        initTitle();
        list = new ArrayList<ClassTimeFile>();
        difAdapter = new ParentDifAdapter(ClassTimeActivity.this, list);
        lv_data.setAdapter(difAdapter);
        lv_data.setPullLoadEnable(true);
        lv_data.setPullRefreshEnable(false);
        lv_data.setXListViewListener(this);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one, so position 0 is ignored and position n opens
                // list item n-1.
                if (position - 1 >= 0) {
                    Intent intent = new Intent(ClassTimeActivity.this, ParentClassTimeDetailActivity.class);
                    intent.putExtra("cfid", list.get(position - 1).ClassFusionId + "");
                    startActivity(intent);
                }

            }
        });
        showRequestDialog();
        getRegisterInfo(page);
    }

    @OnClick(R.id.newmsg)
    public void newmsg(View v) {
        // Clears the stored count along with the badge; the next loaded page sets it again.
        course.NewMessageCount = 0;
        newmsg.setVisibility(View.GONE);
        Intent newIntent = new Intent(ClassTimeActivity.this, ParentClassTimeMsgActivity.class);
        startActivity(newIntent);
    }

    private void initTitle() {
        name.setText("班级时光");
        add.setVisibility(View.VISIBLE);
        add.setText("收藏夹");
    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.add)
    public void add(View v) {
        Intent store_collect = new Intent(ClassTimeActivity.this, ParentStoreActivity.class);
        startActivity(store_collect);
    }

    /**
     * 弹出收藏选项框
     */
    public void open(int pos) {
        // Builds a two-choice menu: the item's CollectText and cancel; onActivityResult acts on
        // request 1000.
        click = pos;
        Intent openHalfActivity = new Intent(this, HalfScreenActivity.class);
        List<String> list = new ArrayList<String>();
        list.add(this.list.get(click).CollectText);            // 获取文件的收藏状态
        list.add("取消");
        // ArrayList is Serializable, and the cast selects the putExtra overload that takes it.
        openHalfActivity.putExtra("listvalue", (Serializable) list);
        startActivityForResult(openHalfActivity, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            switch (resultCode) {
                // Only result code 1 starts collecting; any other result, including cancel, does
                // nothing.
                case 1:
                    showRequestDialog();
                    // 收藏该文件
                    collectClassTime(list.get(click).ClassFusionId);
                    break;
            }
        }
    }

    /**
     * 为指定的zan加一
     */
    public void zanClassTime(final int cfid, int poi) {
        showRequestDialog();
        click = poi;
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                String result = new ParentPraiseClassTimeFileManage(ClassTimeActivity.this, cfid).getDataFromServer(null);
                // An empty body or the literal text "null" is a failure, posting code 2, which
                // only closes the dialog and list loading state.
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
     * 收藏逻辑
     */
    public void collectClassTime(final int cfid) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                // This local res hides the field res, so collecting never changes what case 5
                // reads.
                String res = new ParentCollectClassTimeFileManage(ClassTimeActivity.this, cfid)
                        .getDataFromServer(null);

                // Any other body counts as success; its content is not examined.
                if (!"".equals(res) && !"null".equals(res)) {
                    handler.sendEmptyMessage(4);    // 收藏成功
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }

    @Override
    public void onDestroy() {
        isFinish = true;
        super.onDestroy();
    }

    /**
     * 分页加载班级时光数据
     */
    public void getRegisterInfo(final int page) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {

                ClassTimeNews cm = new ClassTimeNews();
                // The empty ClassTimeNews created above is replaced at once; null from the server
                // means failure.
                cm = new SearchParentClassLifesManage(ClassTimeActivity.this, page)
                        .getDataFromServer(null);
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

    /**
     * Ends the list's refresh and load-more states; both success and failure paths call it.
     */
    private void onLoad() {
        lv_data.stopRefresh();
        lv_data.stopLoadMore();
        lv_data.setRefreshTime("刚刚");
    }

    /**
     * 数据加载完成后 加载数据
     */
    private void LoadData() {
        line.setVisibility(View.VISIBLE);
        // Appends rather than replaces, so pages accumulate; onRefresh clears list before asking
        // again for page 1.
        for (int i = 0; i < course.classtimefilelist.size(); i++) {                // 循环所有的信息内容
            list.add(course.classtimefilelist.get(i));
        }
        if (course.NewMessageCount == 0) {
            newmsg.setVisibility(View.GONE);
        } else {
            newmsg.setVisibility(View.VISIBLE);
            newmsg.setText("你有" + course.NewMessageCount + "新消息");
        }
        difAdapter.notifyDataSetChanged(); // 数据刷新
        // page follows the server's PageNumber, not the number requested, so the next load-more
        // asks for that plus one.
        page = course.PageNumber;
        totalcount = course.TotalPageCount;
        mDialog.dismiss();
        onLoad();
    }

    /**
     * 网络请求错误
     */
    private void LoadingDataError() {
        mDialog.dismiss();
        onLoad();
    }

    /***
     * 提示框
     */
    private void showRequestDialog() {
        // Closes any earlier dialog first so only one is on screen.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "数据加载中...");
        mDialog.show();
    }

    @Override
    public void onRefresh() {
        // Resets paging and empties the list before fetching page 1; no new dialog is shown here.
        line.setVisibility(View.GONE);
        page = 1;
        totalcount = 0;
        list.clear();
        getRegisterInfo(page);
    }

    @Override
    public void onLoadMore() {
        // Example: with page 3 and 3 total pages, no request is sent. Otherwise page 4 is
        // requested, and the server's PageNumber then becomes page.
        if (page >= totalcount) {
            Toast.makeText(ClassTimeActivity.this, "没有更多内容加载了", Toast.LENGTH_LONG).show();
            // Still ends the load-more state so the footer stops waiting.
            onLoad();
        } else {
            showRequestDialog();
            getRegisterInfo(page + 1);
        }
    }
}
