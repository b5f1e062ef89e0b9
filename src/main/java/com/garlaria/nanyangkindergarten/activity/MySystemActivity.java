/*
 * Settings menu: it injects the header and row views, sets the header title, hides the add icon,
 * and maps each row click to starting another activity. The password row first shows a confirm
 * dialog and opens ChangePwdActivity only on its positive button; the other rows open their
 * activity directly, and back finishes this screen.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.DialogListener;
import com.common.utils.EditDialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;

public class MySystemActivity extends MyBaseActivity {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.add)
    private ImageView add;
    @ViewInject(R.id.SystemActivity_pwd)
    private LinearLayout SystemActivity_pwd;
    @ViewInject(R.id.SystemActivity_sec)
    private LinearLayout SystemActivity_sec;
    @ViewInject(R.id.SystemActivity_newmessage)
    private LinearLayout SystemActivity_newmessage;
    @ViewInject(R.id.SystemActivity_out)
    private LinearLayout SystemActivity_out;
    @ViewInject(R.id.SystemActivity_time)
    private LinearLayout SystemActivity_time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysystem);
        ViewUtils.inject(this);
        intview();
    }

    private void intview() {
        name.setText(R.string.System_Actrivity_title);
        // INVISIBLE rather than GONE keeps the header's layout space for the add icon.
        add.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.SystemActivity_pwd)
    public void onClickPwd(View v) {
        alertDialog();
    }

    @OnClick(R.id.SystemActivity_sec)
    public void onClickSec(View v) {
        Intent openActivity = new Intent(this, ChangeEmailActivity.class);
        startActivity(openActivity);
    }

    /**
     * Starts LoginActivity with no intent flags; this activity is not finished here.
     */
    @OnClick(R.id.SystemActivity_out)
    public void onClickout(View v) {
        Intent openActivity = new Intent(MySystemActivity.this, LoginActivity.class);
        startActivity(openActivity);
    }
    @OnClick(R.id.SystemActivity_newmessage)
    public void onClicknewmessage(View v) {
        Intent openActivity = new Intent(this, MySystemMessageActivity.class);
        startActivity(openActivity);
    }
    /**
     * Bound only through its view id; no field is injected for this row.
     */
    @OnClick(R.id.SystemActivity_newAlarm)
    public void onClicknewAlarm(View v) {
        Intent openActivity = new Intent(this, MySystemAlarmActivity.class);
        startActivity(openActivity);
    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    /**
     * Both buttons close the dialog with cancel(); only the positive one starts ChangePwdActivity,
     * and it does so before closing the dialog.
     */
    private void alertDialog() {
        EditDialogUtil dialogUtil = new EditDialogUtil(this);
        dialogUtil.setPositiveButton("确  定");
        dialogUtil.setCancelButton("取消");
        dialogUtil.setDialogListener(new DialogListener() {

            @Override
            public void positive(Dialog dialog) {
                Intent openActivity = new Intent(MySystemActivity.this, ChangePwdActivity.class);
                startActivity(openActivity);

                dialog.cancel();
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.cancel();
            }
        });

        dialogUtil.showDialog();
    }

}
