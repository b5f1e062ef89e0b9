/*
 * Lets a teacher compose and submit a text post. On creation it shows a wait dialog and loads
 * template and keyword options from the server in a worker task. The template and keyword rows
 * then open picker activities, whose results fill mt and kws. The add button checks those choices
 * and submits the typed description. Worker tasks touch no views: they post numbered messages to
 * handler, which dismisses the dialog and reports or closes the screen on the UI thread. Both
 * pickers need the loaded options before they can open.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.entity.InitClassTime;
import com.garlaria.nanyangkindergarten.manage.AddClassTimeFileInitManage;
import com.garlaria.nanyangkindergarten.manage.AddClassTimeFileManage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发文字
 */

public class SendTextActivity extends MyBaseActivity {

    // 模板
    @ViewInject(R.id.tv_getresult)
    private TextView tv_getresult;

    // 发给家长
    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    // 关键字
    @ViewInject(R.id.tv_keyreslt)
    private TextView tv_keyreslt;


    @ViewInject(R.id.edt_send_pic)
    private EditText edt_send_pic;


    @ViewInject(R.id.preview_video_parent)
    private RelativeLayout preview_video_parent;
    @ViewInject(R.id.iv_videodata)
    private ImageView iv_videodata;
    @ViewInject(R.id.back)
    private TextView back;

    private String imagePath;
    List<String> img_path_list;

    @ViewInject(R.id.name)
    private TextView name;

    private String filePath = null;
    private String fileName = null;
    private String fileSuffix = ""; // 文件后缀名

    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
    private Dialog mDialog = null;
    InitClassTime initClassTime_course = null;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity, which is the UI thread. Messages 1 and 2 end the option load, and 6 and 7 end
     * a submission. Each case dismisses mDialog without a null check, so a dialog must have been
     * shown before any of these messages is sent.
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
                case 6:
                    mDialog.dismiss();
                    Toast.makeText(SendTextActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                    // The screen closes only after a confirmed save. After message 7 the form
                    // stays filled so the user can try again.
                    finish();
                    break;
                case 7:
                    mDialog.dismiss();
                    Toast.makeText(SendTextActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    break;

            }

        }
    };

    @ViewInject(R.id.add)
    private TextView add;
    @ViewInject(R.id.rl_choose)
    private RelativeLayout rl_choose;
    @ViewInject(R.id.rl_gj)
    private RelativeLayout rl_gj;
    @ViewInject(R.id.ll_others)
    private LinearLayout ll_others;

    @ViewInject(R.id.rl_add_parent)
    private RelativeLayout rl_add_parent;

    /**
     * Template names kept in the same order as initClassTime_course.modulesParts_list, so one
     * picker position indexes both the label and the module id.
     */
    List<String> list_modulesPart = new ArrayList<String>();
    private String path;
    /**
     * mt -1 means no template is chosen, and it blocks submission. kws holds the chosen keyword id
     * string and content its display text; an empty kws also blocks submission.
     */
    int mt= -1;
    String kws="";
    String content="";
    private int initActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_pic);
        ViewUtils.inject(this);
        init();
        name.setText("发文字");
        showRequestDialog();
        getInitInfo();
    }

    private void init()
    {
        rl_add_parent.setVisibility(View.GONE);
        // Read from the launching intent with a default of 0. Only the value 3 changes the layout,
        // by hiding ll_others.
        initActivity=getIntent().getIntExtra("initActivity",0);
        if(initActivity==3)
        {
            ll_others.setVisibility(View.GONE);
        }
    }



    // 弹出Dialog
    private void showRequestDialog() {
        // Dismisses and drops any earlier dialog first, so repeated calls leave one visible
        // dialog, and mDialog refers to it.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(SendTextActivity.this,
                "请稍等...");
        mDialog.show();
    }
    // 获取加载的内容(初始化)
    private void getInitInfo() {
        // Runs the blocking server call off the UI thread. A non-null result is stored in
        // initClassTime_course before message 1 is posted, so code running after that message sees
        // it. done() is called after the message on both branches.
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {

            @Override
            public void run() {
                InitClassTime initClassTime = new InitClassTime();
                AddClassTimeFileInitManage addClassTimeFileInitManage = new AddClassTimeFileInitManage(
                        SendTextActivity.this);
                initClassTime = addClassTimeFileInitManage
                        .getDataFromServer(null);
                if (initClassTime != null) {
                    initClassTime_course = initClassTime;
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }


    // 上传内容
    private void getAdd(final int mt, final  String kws, final  String content,final  int ft) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {

            @Override
            public void run() {
                AddClassTimeFileManage addClassTimeFileManage = new AddClassTimeFileManage(
                        SendTextActivity.this, mt, kws, content, ft,"");
                String result = addClassTimeFileManage
                        .getDataFromServer(null);
                if ("0".equals(result)) {
                    handler.sendEmptyMessage(6);
                } else {
                    handler.sendEmptyMessage(7);
                }
                wipeRepeat.done();
            }
        });
    }
    /**
     * 加载成功的数据
     */
    public void loadData() {


        mDialog.dismiss();
    }
    /**
     * 加载错误的数据
     */
    public void loadDataError() {
        mDialog.dismiss();
    }
    @OnClick({R.id.back,R.id.add})
    public void initTiltleClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                finish();
                break;

            case R.id.add:
                // The checks run in order and stop at the first failure, so only one toast
                // appears: template first, then keyword, then a description that is neither empty
                // nor the literal text null.
                if(mt==-1)
                {
                    Toast.makeText(SendTextActivity.this,"请选择模板!",Toast.LENGTH_LONG).show();
                }
                else if("".equals(kws))
                {
                    Toast.makeText(SendTextActivity.this,"请选择关键字!",Toast.LENGTH_LONG).show();
                }
                else if("".equals(edt_send_pic.getText().toString())||"null".equals(edt_send_pic.getText().toString()))
                {
                    Toast.makeText(SendTextActivity.this,"请输入描述!",Toast.LENGTH_LONG).show();
                }
                else if("".equals(path))
                {
                    Toast.makeText(SendTextActivity.this,"视频路径获取错误!",Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The dialog is shown before the task is scheduled, so the handler for 6 or 7
                    // has a dialog to dismiss.
                    showRequestDialog();
                    getAdd(mt, kws, edt_send_pic.getText().toString(),0);
                }
                break;

        }

    }

    @OnClick({R.id.rl_gj})
    public void openKeyWord(View v) {
        // With no options loaded there is nothing to list, so the click retries the fetch behind a
        // new wait dialog. The user must tap again once loading succeeds.
        if (initClassTime_course == null) {
            showRequestDialog();
            getInitInfo();
            return;
        }
        Intent intent=new Intent(SendTextActivity.this, KeyWordsActivity.class);
        intent.putExtra("keyword_list", (Serializable) initClassTime_course.keyWordParts_list);
        startActivityForResult(intent, 9);
    }
    @OnClick({R.id.rl_add_parent})
    public void addParent(View v) {
        Intent intent=new Intent(SendTextActivity.this, AddParentAddressActivity.class);
        startActivityForResult(intent, 10);
    }
    @OnClick(R.id.rl_choose)
    public void choose(View v)
    {
        if (initClassTime_course == null) {
            showRequestDialog();
            getInitInfo();
            return;
        }
        // Cleared and rebuilt on every open so its order matches modulesParts_list, which
        // onActivityResult relies on.
        list_modulesPart.clear();
        Intent intent=new Intent(SendTextActivity.this,HalfScreenActivity.class);
        for(int i=0;i<initClassTime_course.modulesParts_list.size();i++)
        {
            list_modulesPart.add(initClassTime_course.modulesParts_list.get(i).Name);
        }
        intent.putExtra("listvalue", (Serializable) list_modulesPart);
        startActivityForResult(intent, 1003);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003) {
            // The picker returns a 1-based position as resultCode; 0 (also the value of
            // RESULT_CANCELED) is ignored. For example, resultCode 2 selects index 1, whose
            // ClassFusionModulesId becomes mt and whose name becomes the label.
            if (resultCode != 0) {
                mt = initClassTime_course.modulesParts_list.get(resultCode-1).ClassFusionModulesId;
                tv_getresult.setText(list_modulesPart.get(resultCode-1));

            }
        } else if (requestCode==9&&resultCode==9) {
            // Applied only when the keyword screen returns result code 9 for request 9. The id
            // string drives checking and submission; the text is only displayed.
            kws=data.getStringExtra("choose_result_kwsid");
            content=data.getStringExtra("choose_result_kws");
            tv_keyreslt.setText(content);
        }else if(resultCode==10&&requestCode==10){
            String s=data.getStringExtra("username");
            tv_username.setText(s);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
