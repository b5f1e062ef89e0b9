/*
 * Shows one class-time entry, identified by the "cfid" intent extra, lets the user like it, and
 * opens its first attached resource. onCreate shows a loading dialog and calls getRegisterInfo.
 * Its worker task stores the result in course and posts message 1 or 2. LoadData then fills the
 * text views and uses ResourceTypeId to choose between the picture grid, the file icon and the
 * video frame. Liking goes through zanClassTime, which keeps the server's reply in res and posts
 * message 6. Clicks on the video area or the file icon open the resource by its URL or download it
 * first.
 */
package com.garlaria.nanyangkindergarten.educational;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.easemob.chatuidemo.task.MyAsyncTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.ImageAdapter;
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.manage.PraiseClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchClassLifesDetailManage;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;

import java.io.File;

public class ClassTimeDetailActivity extends MyBaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.name)
    private TextView name;// 標題
    @ViewInject(R.id.add)
    private TextView add;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_grade)
    private TextView tv_grade;
    @ViewInject(R.id.tv_ban)
    private TextView tv_ban;
    @ViewInject(R.id.tv_week)
    private TextView tv_week;
    @ViewInject(R.id.tv_zan)
    private TextView tv_zan;
    @ViewInject(R.id.tv_replay)
    private TextView tv_replay;
    @ViewInject(R.id.intro)
    private TextView intro;
    @ViewInject(R.id.lv_replay)
    private ListView lv_replay;
    @ViewInject(R.id.gv_pic)
    private GridView gv_pic;
    @ViewInject(R.id.img_file)
    private ImageView img_file;
    @ViewInject(R.id.video_lin)
    private LinearLayout video_lin;

    /**
     * Entry id from the launching intent, 0 if the extra is absent.
     */
    int cfid = 0;
    /**
     * Replaced by the worker task's result; until that arrives, the click listeners and the like
     * handler see this default object.
     */
    private ClassTimeFile course = new ClassTimeFile();
    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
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
                case 6:
                    mDialog.dismiss();
                    // A reply of "7" means the entry was already liked. Any other reply adds one
                    // to the local count and shows it, without reloading from the server.
                    if ("7".equals(res)) {
                        Toast.makeText(ClassTimeDetailActivity.this, "你已经赞过了!", Toast.LENGTH_LONG).show();
                    } else {
                        course.PraiseCount = course.PraiseCount + 1;
                        Toast.makeText(ClassTimeDetailActivity.this, "已赞!", Toast.LENGTH_LONG).show();
                        tv_zan.setText(course.PraiseCount + "");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copy of the loaded entry's ResourceTypeId, used to pick the layout in LoadData.
     */
    int type = 0;
    private Dialog mDialog = null;
    /**
     * Last reply from the like request, written on the worker before message 6 is posted.
     */
    private String res = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_time_detail);
        ViewUtils.inject(this);
        name.setText("详情");
        add.setVisibility(View.GONE);
        cfid = getIntent().getIntExtra("cfid", 0);
        showRequestDialog();
        getRegisterInfo(cfid);
        video_lin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // This local shadows the type field, and the video is always offered with the
                // fixed MIME type "video/mpeg".
                String type = "video/mpeg";
                // Opens the first resource part only; an entry with none has nothing to open.
                if (course.classResourcePartsList.size() == 0) {
                    return;
                }
                Uri uri = Uri.parse(course.classResourcePartsList.get(0).Url);
                intent.setDataAndType(uri, type);
                startActivity(intent);
            }
        });
        img_file.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resource type 3 (audio) hands the URL straight to an audio player. Any other type
                // downloads the file first and opens it by its MIME type. With no part there is
                // nothing to open.
                if (course.classResourcePartsList.size() == 0) {
                    return;
                }
                // Type 3 is opened as "audio/x-mpeg" straight from its URL; other types go through
                // downLoad.
                if (course.ResourceTypeId == 3) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(course.classResourcePartsList.get(0).Url), "audio/x-mpeg");
                    startActivity(intent);
                } else {
                    downLoad(course.classResourcePartsList.get(0).Url);
                }
            }
        });
    }

    public void downLoad(String url) {
        HttpUtils http = new HttpUtils();
        // The target is "/sdcard" followed by the URL's last segment with its leading slash, e.g.
        // ".../files/a.doc" is saved as "/sdcard/a.doc".
        http.download(url, "/sdcard/" + url.substring(url.lastIndexOf("/"), url.length()), true,
                true, new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Called repeatedly while bytes arrive; each call dismisses the previous
                        // dialog and shows a new one, so one stays visible.
                        showRequestDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        // The viewer is chosen from the downloaded file's MIME type, as
                        // FileTypeUtil works it out from the File.
                        String type = FileTypeUtil.getInstance().getMIMEType(responseInfo.result);
                        intent.setDataAndType(Uri.fromFile(responseInfo.result), type);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        Toast.makeText(ClassTimeDetailActivity.this, "请尝试重新下载!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The parameter is the entry id, despite its name.
     */
    public void getRegisterInfo(final int ct) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {

            @Override
            public void run() {
                ClassTimeFile cm = new ClassTimeFile();
                cm = new SearchClassLifesDetailManage(ClassTimeDetailActivity.this, ct).getDataFromServer(null);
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

    private void LoadData() {
        // Relies on the dialog shown in onCreate before the request.
        mDialog.dismiss();
        type = course.ResourceTypeId;
        tv_date.setText(course.CreateTime);
        tv_grade.setText(course.ClassName);
        tv_ban.setText(course.ModulesTypeText);
        tv_zan.setText(course.PraiseCount + "");
        tv_replay.setText(course.ReplyCount + "");
        intro.setText(course.Content);
        // Type 0 shows no media, 1 the picture grid, 2 the video frame, 3 the file icon, and 4 the
        // file icon styled by the file extension. Other values leave the views as the layout set
        // them.
        switch (type) {
            case 0:
                gv_pic.setVisibility(View.GONE);
                img_file.setVisibility(View.GONE);
                video_lin.setVisibility(View.GONE);
                break;
            case 1:
                gv_pic.setVisibility(View.VISIBLE);
                img_file.setVisibility(View.GONE);
                video_lin.setVisibility(View.GONE);
                if (course.classResourcePartsList.size() > 0) {
                    gv_pic.setAdapter(new ImageAdapter(ClassTimeDetailActivity.this, course.classResourcePartsList));
                }
                break;
            case 2:
                img_file.setVisibility(View.GONE);
                gv_pic.setVisibility(View.GONE);
                video_lin.setVisibility(View.VISIBLE);
                // The frame is read from the video's URL on a worker, and set when it arrives.
                if (course.classResourcePartsList.size() > 0) {
                    new MyAsyncTask(video_lin).execute(course.classResourcePartsList.get(0).Url);
                }
                break;
            case 3:
                img_file.setVisibility(View.VISIBLE);
                gv_pic.setVisibility(View.GONE);
                video_lin.setVisibility(View.GONE);
                break;
            case 4:
                gv_pic.setVisibility(View.GONE);
                video_lin.setVisibility(View.GONE);
                img_file.setVisibility(View.VISIBLE);
                // With no part the icon stays the default one.
                if (course.classResourcePartsList.size() == 0) {
                    break;
                }
                String url = course.classResourcePartsList.get(0).Url;
                // Takes the text after the last dot, e.g. ".../report.pdf" gives "pdf", so
                // FindFileType gets "list_pdf".
                String filename = url.substring(url.lastIndexOf(".") + 1, url.length());
                FileTypeUtil.getInstance().FindFileType(this, "list_" + filename, img_file);
                break;

            default:
                break;
        }
    }

    private void LoadingDataError() {
        // Only the dialog is closed; the views keep the layout's defaults.
        mDialog.dismiss();
    }

    /** 显示请求对话框 */
    private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(ClassTimeDetailActivity.this, "数据加载中...");
        mDialog.show();
    }

    public void zanClassTime(final int cfid) {
        // The dialog is shown before the task is scheduled. Message 6 or 2 dismisses it.
        showRequestDialog();
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {

            @Override
            public void run() {
                String result = new PraiseClassTimeFileManage(ClassTimeDetailActivity.this, cfid).getDataFromServer(null);
                // An empty reply or the text "null" is treated as failure and only closes the
                // dialog through message 2.
                if (!"".equals(result) && !"null".equals(result)) {
                    res = result;
                    handler.sendEmptyMessage(6);
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }

    @OnClick(R.id.tv_zan)
    public void zan(View view) {
        // Uses the loaded entry's own ClassFusionId rather than the cfid field, so a tap before
        // loading finishes sends the default object's id.
        zanClassTime(course.ClassFusionId);
    }

    @OnClick(R.id.back)
    public void back(View view) {
        finish();
    }

}
