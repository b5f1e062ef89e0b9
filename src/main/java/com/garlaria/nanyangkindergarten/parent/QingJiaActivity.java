/*
 * Shows and edits a parent's leave request for one day of a child's attendance. On create it reads
 * the day from the launching intent, shows a loading dialog and fetches that day's record on a
 * worker task. The handler turns the worker's message codes into UI work on the main thread. The
 * time, lunch and reason rows each open a half-screen picker, and onActivityResult writes the
 * picked code into the shared record before init() redraws every row from it. Submitting posts the
 * record's fields to the server; on success a tip box opens, and its return broadcasts an update
 * and closes this screen.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.garlaria.nanyangkindergarten.activity.TipBoxActivity;
import com.garlaria.nanyangkindergarten.entity.DefaultEntity;
import com.garlaria.nanyangkindergarten.entity.TeacherSignDayClock;
import com.garlaria.nanyangkindergarten.manage.ParentSaveOneStudentManage;
import com.garlaria.nanyangkindergarten.manage.ParentStudentStateManage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 家长请假
 */
public class QingJiaActivity extends MyBaseActivity {
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.add)
    private TextView add;
    @ViewInject(R.id.tv_qj_detail)
    private TextView tv_qj_detail;
    @ViewInject(R.id.tv_qj_comedetail)
    private TextView tv_qj_comedetail; //请假人
    @ViewInject(R.id.tv_is_eatrice_detaile)
    private TextView tv_is_eatrice_detaile;  //是否吃午饭
    @ViewInject(R.id.tv_qj_reson_detail)
    private TextView tv_qj_reson_detail; //请假原因
    @ViewInject(R.id.tv_qj_sign_detail)
    private TextView tv_qj_sign_detail; //是否签名
    @ViewInject(R.id.edt_hb_reson_detail)
    private EditText edt_hb_reson_detail;
    @ViewInject(R.id.edt_bz)
    private EditText edt_bz;

    /**
     * Day of the leave, taken from the "dateTime" extra; it is both the key for the fetch and the
     * first field of the submit.
     */
    private String DayTime;
    private Bitmap mSignBitmap;
    /**
     * Leave span code sent on submit: 1 morning, 2 afternoon, 3 whole day, 0 cancelled. init()
     * recomputes it from the Forenoon and Afternoon flags.
     */
    private int ClockState;

    @ViewInject(R.id.tv_qj_status)
    private RelativeLayout tv_qj_status;
    @ViewInject(R.id.tv_qj_time)
    private RelativeLayout tv_qj_time;
    @ViewInject(R.id.tv_is_eatrice)
    private RelativeLayout tv_is_eatrice;
    @ViewInject(R.id.tv_qj_come)
    private RelativeLayout tv_qj_come;
    @ViewInject(R.id.tv_qj_reson)
    private RelativeLayout tv_qj_reson;
    @ViewInject(R.id.tv_qj_sign)
    private RelativeLayout tv_qj_sign;
    @ViewInject(R.id.rl_bz)
    private RelativeLayout rl_bz;

    DefaultEntity mDefaultEntity;
    /**
     * Stays null until the fetch in initData returns; the pickers edit its fields in place and
     * submit reads them back, so taps before the fetch throw inside the try blocks and are only
     * printed.
     */
    private TeacherSignDayClock mTeacherSignDayClock;

    /**
     * Both the fetch and the submit are scheduled through this object, and each task calls done()
     * after posting its result message.
     */
    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
    /**
     * Created on the main thread with the no-argument constructor, so messages posted by worker
     * tasks are handled on the UI thread: 1 means the submit returned a response, 2 means either
     * request returned null, 3 means the fetch returned a record.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    loadData();
                    break;
                case 2:
                    loadErrorData();
                    break;
                case 3:
                    // ResultType 0 means the fetch succeeded and the rows are filled; any other
                    // value only shows the server's Message.
                    int error = mTeacherSignDayClock.ResultType;
                    if (error == 0) {
                        init();
                    } else {
                        Toast.makeText(QingJiaActivity.this, mTeacherSignDayClock.Message, Toast.LENGTH_LONG).show();
                    }
                    // The loading dialog opened in intview() is dismissed on both branches.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Dialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qing_jia);
        ViewUtils.inject(this);
        intview();
    }

    private void intview() {
        DayTime = getIntent().getStringExtra("dateTime");
        name.setText(R.string.qj);
        // The signature and remark rows stay hidden, though init() still fills the signature label
        // and submit still sends SignUrl and Remark from the record.
        tv_qj_sign.setVisibility(View.GONE);
        rl_bz.setVisibility(View.GONE);
        // The dialog is shown before the fetch is scheduled; handler case 3 or loadErrorData
        // dismisses it.
        showRequestDialog();
        initData(DayTime);
    }

    /**
     * Single click handler for back, submit and the picker rows. The HalfScreenActivity intent is
     * built up front but only launched for picker rows, which pass their labels under "listvalue".
     * onActivityResult treats the returned result code as the 1-based position of the chosen
     * entry, with 0 as no choice.
     */
    @OnClick({2131427730, 2131427733, 2131427435, 2131427733, 2131427735, 2131427737, 2131427739, 2131427436})
    public void onClickQjtime(View view) {
        try {
            Intent mentintent = new Intent(this, HalfScreenActivity.class);
            switch (view.getId()) {
                case R.id.back: // 返回
                    finish();
                    break;
                case R.id.add: // 提交
                    // Sends the record's current fields as strings, with the disease notice taken
                    // from the edit box. For example, a whole-day leave with lunch and reason 在家
                    // sends ClockState "3", Lunch "1" and AbsentType "2".
                    getData(DayTime, mTeacherSignDayClock.StudentId + "", ClockState + "", mTeacherSignDayClock.Lunch + "", mTeacherSignDayClock.AbsentType + "", mTeacherSignDayClock.ConditionType + "", edt_hb_reson_detail.getText().toString(), (mTeacherSignDayClock.Remark), mTeacherSignDayClock.SignUrl);
                    // The dialog is dismissed by loadData or loadErrorData when the submit reports
                    // back.
                    showRequestDialog();

                    break;
                case R.id.tv_qj_time: // 请假时间
                    // Entry order must match the result codes handled for 1001: 上午 is 1, 下午 is 2
                    // and 全天 is 3; any other nonzero code cancels.
                    List<String> mqjdate = new ArrayList<String>();
                    mqjdate.add("上午");
                    mqjdate.add("下午");
                    mqjdate.add("全天");
                    mqjdate.add("取消请假");
                    mentintent.putExtra("listvalue", (Serializable) mqjdate);
                    startActivityForResult(mentintent, 1001);
                    break;
                case R.id.tv_is_eatrice: // 是否吃午饭
                    // Order must match init(), which shows 吃午饭 only for Lunch 1.
                    List<String> mqjwufan = new ArrayList<String>();
                    mqjwufan.add("吃午饭");
                    mqjwufan.add("不吃午饭");
                    mentintent.putExtra("listvalue", (Serializable) mqjwufan);
                    startActivityForResult(mentintent, 1003);
                    break;
                case R.id.tv_qj_reson: // 请假原因
                    // Order must match the AbsentType codes read in init(): 1 外出, 2 在家, 3 休养, 4
                    // 患病.
                    List<String> mqjstatus = new ArrayList<String>();
                    mqjstatus.add("外出");
                    mqjstatus.add("在家");
                    mqjstatus.add("休养");
                    mqjstatus.add("患病");
                    mentintent.putExtra("listvalue", (Serializable) mqjstatus);
                    startActivityForResult(mentintent, 1004);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            if (requestCode == 1001) {// 请假时间返回
                // ClockState(1:上午；2：下午；3：全天)
                if (resultCode == 1) { // 上午
                    mTeacherSignDayClock.Afternoon = 1;
                    mTeacherSignDayClock.Forenoon = 0;

                } else if (resultCode == 2) { // 下午
                    mTeacherSignDayClock.Afternoon = 0;
                    mTeacherSignDayClock.Forenoon = 1;
                } else if (resultCode == 3) { // 全天
                    mTeacherSignDayClock.Afternoon = 0;
                    mTeacherSignDayClock.Forenoon = 0;
                } else if (resultCode != 0) {// 取消请假
                    // Any other nonzero result code sets both flags to 1, which reads back
                    // as a cancelled leave.
                    mTeacherSignDayClock.Afternoon = 1;
                    mTeacherSignDayClock.Forenoon = 1;
                }
                // init() below recomputes this from the flags. A result of 0 leaves the flags
                // untouched, so the previous state comes back; code 4 sets both flags to 1, which
                // ends as 0.
                ClockState = resultCode;
            }
            if (requestCode == 1002) {// 请假人返回
                // 3：家长请假
                if (resultCode != 0) {
                    mTeacherSignDayClock.ConditionType = resultCode;
                }
            }
            if (requestCode == 1003) {// 是否吃午饭
                if (resultCode != 0) {
                    mTeacherSignDayClock.Lunch = resultCode;

                }
            }
            if (requestCode == 1004) {// 请假原因返回
                // 1：请假外出 2：请假在家 3：请假休养 4：患病
                if (resultCode != 0) {
                    mTeacherSignDayClock.AbsentType = resultCode;
                    // Choosing 患病 reveals the illness row and fills its edit box from the stored
                    // DiseaseNotice; any other reason hides it.
                    if (resultCode == 4) { //患病
                        tv_qj_status.setVisibility(View.VISIBLE);
                        edt_hb_reson_detail.setText(mTeacherSignDayClock.DiseaseNotice);
                    } else {
                        tv_qj_status.setVisibility(View.GONE);
                    }

                }
            }
            // Request 110 is the tip box opened by loadData after a successful submit; it
            // broadcasts the action "updateParticipation" and closes this screen.
            if (requestCode == 110) {
                Intent intent = new Intent();
                intent.setAction("updateParticipation");
                sendBroadcast(intent);
                finish();
            }
            // Copy the typed notice into the record before init() runs, because init() refills the
            // edit box from DiseaseNotice and would otherwise overwrite what was typed.
            if (tv_qj_status.getVisibility() == View.VISIBLE) {
                mTeacherSignDayClock.DiseaseNotice = edt_hb_reson_detail.getText().toString();
            }
            // Runs after every result, including a picker closed with code 0, so the labels always
            // reflect the record.
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every row from mTeacherSignDayClock and derives ClockState from the flags, so it
     * must run only after the record is loaded.
     */
    private void init() {
        // Flag table: both 0 gives 全天 (3); Afternoon 1 with Forenoon 0 gives 上午 (1); Afternoon 0
        // with Forenoon 1 gives 下午 (2); any other pair, such as 1 and 1, gives an empty label and
        // 0.
        if (mTeacherSignDayClock.Afternoon == 0 && mTeacherSignDayClock.Forenoon == 0) { //全天
            tv_qj_detail.setText("全天");
            ClockState = 3; //3：全天
        } else if (mTeacherSignDayClock.Afternoon == 1 && mTeacherSignDayClock.Forenoon == 0) { //上午
            tv_qj_detail.setText("上午");
            ClockState = 1; //1：上午
        } else if (mTeacherSignDayClock.Afternoon == 0 && mTeacherSignDayClock.Forenoon == 1) { //下午
            tv_qj_detail.setText("下午");
            ClockState = 2;//2：下午
        } else { //取消请假
            tv_qj_detail.setText("");
            ClockState = 0;//0：取消请假
        }
        // Each redraw sets ConditionType to 3, which matches the fixed 家长请假 label and is the value
        // the next submit sends.
        mTeacherSignDayClock.ConditionType = 3;
        tv_qj_comedetail.setText("家长请假");
        // Only Lunch 1 shows 吃午饭; 0, 2 or any other value shows 不吃午饭.
        if (mTeacherSignDayClock.Lunch == 1) {
            tv_is_eatrice_detaile.setText("吃午饭");
        } else {
            tv_is_eatrice_detaile.setText("不吃午饭");
        }
        // AbsentType outside 1 to 4, such as 0 on a record with no reason yet, leaves the reason
        // label empty.
        if (mTeacherSignDayClock.AbsentType == 1) {
            tv_qj_reson_detail.setText("外出");
        } else if (mTeacherSignDayClock.AbsentType == 2) {
            tv_qj_reson_detail.setText("在家");
        } else if (mTeacherSignDayClock.AbsentType == 3) {
            tv_qj_reson_detail.setText("休养");
        } else if (mTeacherSignDayClock.AbsentType == 4) {
            tv_qj_reson_detail.setText("患病");
        } else {
            tv_qj_reson_detail.setText("");
        }
        if (mTeacherSignDayClock.AbsentType == 4) { //患病
            tv_qj_status.setVisibility(View.VISIBLE);
            edt_hb_reson_detail.setText(mTeacherSignDayClock.DiseaseNotice);
        } else {
            tv_qj_status.setVisibility(View.GONE);
        }
        // A null or empty SignUrl counts as unsigned.
        if (mTeacherSignDayClock.SignUrl != null && !"".equals(mTeacherSignDayClock.SignUrl)) {
            tv_qj_sign_detail.setText("已签名");
        } else {
            tv_qj_sign_detail.setText("未签名");
        }
    }

    /**
     * The field values arrive as final strings captured at tap time, so picker changes made while
     * the request runs do not affect it.
     */
    public void getData(final String DayTime, final String sid, final String mClockState,
                        final String mLunchState, final String mAbsentState,
                        final String mConditionType, final String mDiseaseNotice,
                        final String mRemark, final String Sign) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                mDefaultEntity = new ParentSaveOneStudentManage(QingJiaActivity.this, DayTime, sid,
                        mClockState, mLunchState, mAbsentState, mConditionType, mDiseaseNotice, mRemark, Sign).getDataFromServer(null);
                // A null entity is treated as a failed request (code 2); a non-null one goes to
                // loadData, which still checks ResultType.
                if (mDefaultEntity != null) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }

    /**
     * The worker thread assigns the fetched record to the field, and the main thread reads it only
     * after message 3 arrives.
     */
    public void initData(final String DayTime) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                mTeacherSignDayClock = new ParentStudentStateManage(QingJiaActivity.this, DayTime).getDataFromServer(null);
                if (mTeacherSignDayClock != null) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }

    /**
     * Any dialog still showing is dismissed first, so at most one loading dialog is referenced by
     * mDialog.
     */
    private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(QingJiaActivity.this, "正在加载中...");
        mDialog.show();
    }

    /**
     * ResultType 0 opens TipBoxActivity with request code 110, whose return is handled in
     * onActivityResult; any other value shows the server's Message.
     */
    private void loadData() {
        int error = mDefaultEntity.ResultType;
        if (error == 0) {
            Intent intent = new Intent(QingJiaActivity.this, TipBoxActivity.class);
            startActivityForResult(intent, 110);
        } else {
            Toast.makeText(QingJiaActivity.this, mDefaultEntity.Message, Toast.LENGTH_LONG).show();
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Shared failure path for both the fetch and the submit: shows a fixed server-failure toast
     * and dismisses the loading dialog.
     */
    public void loadErrorData() {
        Toast.makeText(QingJiaActivity.this, "服务器出故障啦", Toast.LENGTH_LONG).show();
        mDialog.dismiss();
    }
}
