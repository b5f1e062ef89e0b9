/*
 * Shows one child's header (name, sex icon, head image, birthday) above a list of description
 * entries, and lets the teacher add or delete entries. Data loads through GetChayimisoshuManage on
 * a worker thread at creation and again on every resume. Handler message 1 fills the header and
 * replaces the list contents in place. The add button toggles a popup whose photo, video and voice
 * items open the matching send screens. Deleting goes through open(), HalfScreenActivity and
 * onActivityResult, with the position held in click until handler message 3 removes that row.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.RecordingVoiceActivity;
import com.garlaria.nanyangkindergarten.apater.ChayimiaoshuDifAdapter;
import com.garlaria.nanyangkindergarten.entity.Chayimiao;
import com.garlaria.nanyangkindergarten.entity.GrowthList;
import com.garlaria.nanyangkindergarten.manage.DeleteChaYiManage;
import com.garlaria.nanyangkindergarten.manage.GetChayimisoshuManage;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChayimiaoshuActrivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.add)
    private ImageView add;
    @ViewInject(R.id.lv)
    private ListView lv;

    @ViewInject(R.id.item_kid_head)
    private CircleImageView item_kid_head;
    @ViewInject(R.id.item_kid_name)
    private TextView item_kid_name;

    @ViewInject(R.id.item_kid_bday)
    private TextView item_kid_bday;

    @ViewInject(R.id.item_sex)
    private ImageView item_sex;

    @ViewInject(R.id.item_kid_class)
    private TextView item_kid_class;

    private DisplayImageOptions options;

    private String head = "";
    private String username = "";
    /**
     * Overwritten from the intent with a default of 0; only the value 1 shows the boy icon, and
     * every other value shows the girl icon.
     */
    private int sex = 2;
    private String sid;//身份标识码

    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

    private PopupWindow popupwindow;

    ChayimiaoshuDifAdapter chayimiaoshuDifAdapter = null;
    List<GrowthList> list = null;

    /**
     * List position chosen in open(), read again in onActivityResult to pick the id and in handler
     * case 3 to remove the row.
     */
    private int click = 0;

    /**
     * Message codes: 1 means loaded, 2 means load failed, 3 means the delete succeeded, 4 means
     * the delete failed.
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
                case 3:
                    // Removes the row at click, the same position whose id was passed to
                    // deleteChaYi.
                    list.remove(click);
                    chayimiaoshuDifAdapter.notifyDataSetChanged();
                    Toast.makeText(ChayimiaoshuActrivity.this,"删除成功！",Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(ChayimiaoshuActrivity.this,"删除失败！",Toast.LENGTH_LONG).show();
                    break;

            }
        }
    };

    /**
     * Written on the worker thread before message 1, then read by loadData.
     */
    Chayimiao target_course = null;

    private Dialog mDialog = null;//数据请求等待框

    String resultTypeString ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_chayimiaoshu);
        ViewUtils.inject(this);
        intview();

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_user)
                .showImageForEmptyUri(R.drawable.default_user)
                .showImageOnFail(R.drawable.default_user).cacheInMemory(true)
                .cacheOnDisc(true).build();

        Intent intent_dataIntent = getIntent();

        head = intent_dataIntent.getStringExtra("Head");
        username = intent_dataIntent.getStringExtra("userName");
        sid = intent_dataIntent.getStringExtra("sid");
        sex = intent_dataIntent.getIntExtra("sex",0);

        // Stores sid in a Cookie under the key "sid_chayi" before loading starts.
        Cookie cookie = new Cookie(this);
        cookie.set("sid_chayi",sid);

        // getData starts before the list exists. Handler messages are processed only after
        // onCreate returns, so list and adapter are ready when loadData runs.
        showRequestDialog();
        getData(sid);
        list = new ArrayList<>();
        chayimiaoshuDifAdapter = new ChayimiaoshuDifAdapter(this,list,0);
        lv.setAdapter(chayimiaoshuDifAdapter);

    }

    @Override
    protected void onResume() {
        // Reloads on every return to the screen, so entries added in the send screens appear. On
        // first launch this follows the load already started in onCreate.
        getData(sid);
        super.onResume();

    }

    /**
     * Stores the tapped position and opens a half-screen chooser with the options delete and
     * cancel; the answer comes back in onActivityResult with request code 1000.
     */
    public void open(int click) {
        this.click = click;

        Intent openHalfActivity = new Intent(
                ChayimiaoshuActrivity.this,
                HalfScreenActivity.class);
        List<String> list = new ArrayList<>();
        list.add("删除");
        list.add("取消");

        // ArrayList is Serializable, so the cast lets the whole list travel as one extra.
        openHalfActivity.putExtra("listvalue",(Serializable) list);
        startActivityForResult(openHalfActivity, 1000);

    }

    /**
     * Clears and refills the same list object the adapter holds, so notifyDataSetChanged shows the
     * new entries without building a new adapter.
     */
    public void loadData() {

        mDialog.dismiss();
        item_kid_name.setText(target_course.Name);
        if (sex == 1 ) {
            item_sex.setImageDrawable(getResources().getDrawable(R.drawable.boy_icon));
        }else {
            item_sex.setImageDrawable(getResources().getDrawable(R.drawable.girl_icon));
        }
        ImageLoader.getInstance().displayImage(target_course.Head,
                item_kid_head, options);
        list.clear();
        list.addAll(target_course.growthAimLists);
        chayimiaoshuDifAdapter.notifyDataSetChanged();
        item_kid_bday.setText(target_course.Birthday);
    }

    /**
     * Skips the alert once the activity is finishing, where showing a dialog is not wanted.
     */
    private void LoadingDataError() {
        mDialog.dismiss();
        // 用户已离开的界面不再弹框
        if (!isFinishing()) {
            alertDialog("服务器出故障啦!");
        }
    }

    private void alertDialog(String str) {
        DialogUtil alertDialog = new DialogUtil(ChayimiaoshuActrivity.this);
        alertDialog.setMessage(str);
        alertDialog.setPositiveButton("确  定");
        alertDialog.setCancelButton("取消");
        alertDialog.setDialogListener(new DialogListener() {

            @Override
            public void positive(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.cancel();
            }
        });
        alertDialog.showDialog();
    }


    /**
     * Sends message 1 with target_course set, or message 2 when the manager returns null.
     */
    public void getData(final String sid) {

        wipeRepeat.scheduleWorkerTask(new WorkerTask() {

            @Override
            public void run() {
                Chayimiao target =  new GetChayimisoshuManage(
                        ChayimiaoshuActrivity.this, sid).getDataFromServer(null);
                if (target != null) {
                    target_course = target;
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }

    private void intview() {

        name.setText(R.string.chayimiaoshu);
    }


    private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "数据加载...");
        mDialog.show();
    }

    @OnClick(R.id.back)
    public void backClick(View V) {
        finish();
    }

    @OnClick(R.id.add)
    public void addClick(View V) {

        // A second tap closes an open popup; otherwise a new popup is built and shown below the
        // add button.
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
        } else {
            initmPopupWindowView();
            popupwindow.showAsDropDown(V, 0, 0);
        }
    }

    @Override
    protected void onPause() {
        // Closes the popup so it does not stay attached while the activity is paused.
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
        }
        super.onPause();
    }

    /**
     * Receives clicks from the popup's three items, which initmPopupWindowView wires to this
     * activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_add_photo:

                Intent intent_pic=new Intent(ChayimiaoshuActrivity.this,ChaYiSendPicActivity.class);
                startActivity(intent_pic);
                break;
            case R.id.item_add_video:

                Intent intent = new Intent(ChayimiaoshuActrivity.this,
                        ChaYiSendVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.item_add_voice:
                Intent intent_voi=new Intent(ChayimiaoshuActrivity.this,RecordingVoiceActivity.class);
                startActivity(intent_voi);
                break;

            default:
                break;
        }
    }



    /**
     * Builds a fresh popup on each open, sized to its content.
     */
    public void initmPopupWindowView() {
        View customView = getLayoutInflater().inflate(R.layout.item_popwindow,
                null, false);
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView);
        popupwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv_pic = (TextView) customView.findViewById(R.id.item_add_photo);
        TextView tv_video = (TextView) customView
                .findViewById(R.id.item_add_video);
        TextView tv_voice = (TextView) customView
                .findViewById(R.id.item_add_voice);

        tv_pic.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        tv_voice.setOnClickListener(this);
    }

    /**
     * Only the result "0" counts as success (message 3); any other value, including null, sends
     * message 4 and leaves the list unchanged.
     */
    public void deleteChaYi( final String StudentGrowthId) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {

            @Override
            public void run() {
                resultTypeString = new DeleteChaYiManage(ChayimiaoshuActrivity.this,StudentGrowthId).getDataFromServer(null);
                if ("0".equals(resultTypeString)) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(4);
                }
                wipeRepeat.done();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 1000 triggers a delete; any other result leaves the list
        // as it is.
        if (requestCode == 1000
                && resultCode == 1) {
            // Appending "" turns the id into a String for the delete request.
            deleteChaYi(list.get(click).StudentGrowthIdDes+"");
        }
    }
}
