/*
 * Shows one student's development targets. On every resume it reads the stored student id, fetches
 * a Target record in a scheduled worker task and posts the outcome to the Handler, which either
 * fills the header and list or shows an error dialog. The fetched record is kept in target_course
 * and shared by the worker, loadData and the item-click listener. A tap opens the detail screen
 * with the whole record plus the tapped position. A loading dialog is shown right after the
 * request is scheduled and is dismissed by whichever Handler branch runs.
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
import android.widget.ListView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.PartentTargetAdapter;
import com.garlaria.nanyangkindergarten.entity.Target;
import com.garlaria.nanyangkindergarten.manage.TargetManage;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

/**
 * 发展目标列表
 *
 */
public class DevelopmentTargetActivity extends MyBaseActivity {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.add)
    private TextView add;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.item_kid_head)
    private CircleImageView item_kid_head;
    @ViewInject(R.id.item_kid_name)
    private TextView item_kid_name;
    @ViewInject(R.id.item_kid_bday)
    private TextView item_kid_bday;
    @ViewInject(R.id.item_kid_class)
    private TextView item_kid_class;
    @ViewInject(R.id.target_list)
    private ListView target_list;

    /**
     * Avatar options: the default user picture shows while loading, for an empty URI and on
     * failure, and images are cached in memory and on disc.
     */
    private DisplayImageOptions options;
    private Cookie mCookie = null;

    /**
     * Schedules the fetch task; the task calls done() on it at the end of run(), after posting its
     * result.
     */
    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
    private Dialog mDialog = null;
    /**
     * Created while the activity is built, so it uses that thread's Looper, the main one. Message
     * 1 means target_course holds fresh data and 2 means the fetch returned null; any other value
     * is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadData();
                    break;
                case 2:
                    LoadingDataError();
                    break;
            }
        }
    };
    /**
     * Last fetched record. The worker task writes it before sending message 1, and loadData and
     * the item-click listener read it.
     */
    Target target_course=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_target);
        ViewUtils.inject(this);
        mCookie=new Cookie(DevelopmentTargetActivity.this);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_user)
                .showImageForEmptyUri(R.drawable.default_user)
                .showImageOnFail(R.drawable.default_user)
                .cacheInMemory(true).cacheOnDisc(true)
                .build();
        name.setText("发展目标");
        add.setVisibility(View.GONE);
        getIntent();
        // Each tap passes the whole record and the tapped index. The index matches the order of
        // growthAimLists given to the adapter in loadData.
        target_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(DevelopmentTargetActivity.this,DelelopmentTargetDetailActivity.class);
                intent.putExtra("target",target_course);
                intent.putExtra("position",i);
                startActivity(intent);
            }
        });
        // Returning false marks the long press as not handled.
        target_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        // The request runs on every resume, so coming back from the detail screen reloads the
        // data. The id is read from mCookie's shared store under "StudentId", with an empty string
        // as fallback.
        getData(mCookie.getShare().getString("StudentId",""));
        showRequestDialog();
        super.onResume();
    }

    /**
     * Dismisses any earlier loading dialog before making a new one, so repeated resumes never
     * stack dialogs. The new dialog is the one that loadData and LoadingDataError dismiss.
     */
    private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(
                DevelopmentTargetActivity.this,
                "正在加载中...");
        mDialog.show();
    }

    /**
     * Runs on the main thread after message 1. Sex "1" puts the boy icon to the right of the name,
     * and any other value puts the girl icon there. The adapter gets growthAimLists directly, so
     * list positions equal that list's indexes.
     */
    public void loadData() {
        mDialog.dismiss();
        item_kid_name.setText(target_course.Name);
        if (target_course.Sex.equals("1")) {
            item_kid_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.boy_icon), null);
        } else {
            item_kid_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.girl_icon), null);
        }
        target_list.setAdapter(new PartentTargetAdapter(DevelopmentTargetActivity.this,target_course.growthAimLists));
        ImageLoader.getInstance().displayImage(target_course.Head,item_kid_head,options);
        item_kid_bday.setText(target_course.Birthday);

    }


    /**
     * Handles message 2 by replacing the loading dialog with an alert.
     */
    private void LoadingDataError() {
        mDialog.dismiss();
        alertDialog("服务器出故障啦!");
    }
    /**
     * Builds a fresh TargetManage for the given student id on each call. A null result from
     * getDataFromServer is the only failure signal, and done() is called on both paths.
     */
    public void getData(final String sid) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {

            @Override
            public void run() {
                Target result = new Target();

                TargetManage allTargetManage = new TargetManage(
                        DevelopmentTargetActivity.this,sid);
                result = allTargetManage.getDataFromServer(null);
                if (result != null) {
                    target_course = result;
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }

        });
    }

    @OnClick(R.id.back)
    public void back(View view){
        finish();
    }
    /**
     * The positive and cancel handlers both only cancel the dialog, so the two buttons behave the
     * same.
     */
    private void alertDialog(String message){
        DialogUtil dialog = new DialogUtil(DevelopmentTargetActivity.this);
        dialog.setMessage(message);
        dialog.setPositiveButton("确  定");
        dialog.setCancelButton("取消");
        dialog.setDialogListener(new DialogListener() {

            @Override
            public void positive(Dialog dlg) {
                 dlg.cancel();
            }

            @Override
            public void cancel(Dialog dlg) {
                dlg.cancel();
            }
        });
        dialog.showDialog();
    }
}
