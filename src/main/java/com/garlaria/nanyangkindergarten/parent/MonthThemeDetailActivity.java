/*
 * Shows one monthly theme passed in as the serializable "listvalue" extra. onCreate fills the
 * title, author, time, content and year-month label, and onResume renders the attachments. Only
 * the first attachment's Type chooses the view: 4 shows a file icon that downloads and then opens
 * the file, 1 fills a grid with all attachments as images, and 3 opens the first URL as audio. Any
 * other non-zero type shows a video area that opens the first URL as video. Type 0, a null list or
 * an empty list shows nothing. The loading dialog is shared with the download callbacks.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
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
import com.garlaria.nanyangkindergarten.apater.ImageAdapter2;
import com.garlaria.nanyangkindergarten.entity.MonthsPart;
import com.garlaria.nanyangkindergarten.entity.TargetRes;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.util.List;

/**
 * 月主题详情界面
 */
public class MonthThemeDetailActivity extends MyBaseActivity {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.add)
    private TextView add;
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.notice_title)
    private TextView notice_title;

    @ViewInject(R.id.create_time)
    private TextView create_time;

    @ViewInject(R.id.create_name)
    private TextView create_name;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.gv_pic)
    private MyGridView gv_pic;
    @ViewInject(R.id.img_file)
    private ImageView img_file;
    @ViewInject(R.id.video_lin)
    private LinearLayout video_lin;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    MonthsPart notice;
    private Dialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_theme_detail);
        ViewUtils.inject(this);
        name.setText("主题详情");
        add.setVisibility(View.GONE);
        notice = (MonthsPart) getIntent().getSerializableExtra("listvalue");
        notice_title.setText(notice.Title);
        create_name.setText(notice.UserName);
        create_time.setText(notice.CreateTime);
        tv_content.setText(notice.Con);
        // Year and Month are joined to the characters for year and month with no padding, so a
        // Month of 5 ends the label in "5月".
        tv_date.setText(notice.Year+"年"+notice.Month+"月");
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the listeners, the adapter and the video task are set up again
        // each time the screen returns.
        detailFile(notice.list);
        super.onResume();
    }

    @OnClick(R.id.back)
    public void back(View view) {
        finish();
    }

    /**
     * Replaces any existing dialog with a new one. onLoading can fire many times during one
     * download, and each call here dismisses the old dialog and shows a fresh one.
     */
    private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(
                MonthThemeDetailActivity.this, "正在下载...");
        mDialog.show();
    }

    /**
     * Type of the first attachment, stored by detailFile; 0 means nothing is shown.
     */
    private int type = 0;

    public void detailFile(final List<TargetRes> list) {
        if (list != null && list.size() > 0) {
            type = list.get(0).Type;
            if (type != 0) {
                if (type == 4) {
                    img_file.setVisibility(View.VISIBLE);
                    final String url = list.get(0).Url;
                    // The extension is everything after the last dot; for example ".../report.pdf"
                    // gives "pdf", which becomes "list_pdf" for the icon lookup. A URL with no dot
                    // yields the whole URL, since lastIndexOf returns -1.
                    String filename = url.substring(url.lastIndexOf(".") + 1, url.length());
                    FileTypeUtil.getInstance().FindFileType(MonthThemeDetailActivity.this, "list_" + filename.toString(), img_file);
                    img_file.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HttpUtils http = new HttpUtils();
                            // The tail starts at the last slash, slash included, and is appended
                            // to "/sdcard/". So ".../files/a.doc" yields "/sdcard//a.doc".
                            String downloadPath = "/sdcard/" + url.substring(url.lastIndexOf("/"), url.length());
                            http.download(url, downloadPath, true, true, new RequestCallBack<File>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    showRequestDialog();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Intent.ACTION_VIEW);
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
                                    Toast.makeText(MonthThemeDetailActivity.this, "请尝试重新下载!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else if (type == 1) {
                    gv_pic.setVisibility(View.VISIBLE);
                    gv_pic.setAdapter(new ImageAdapter2(MonthThemeDetailActivity.this, list));
                } else if (type == 3) {
                    img_file.setVisibility(View.VISIBLE);
                    img_file.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent it = new Intent();
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            it.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(list.get(0).Url);
                            // Audio opens straight from the remote URL with the fixed type
                            // "audio/x-mpeg", and nothing is downloaded.
                            it.setDataAndType(uri, "audio/x-mpeg");
                            startActivity(it);
                        }
                    });

                } else {
                    video_lin.setVisibility(View.VISIBLE);
                    // Starts MyAsyncTask with the video layout and the first URL on each resume.
                    new MyAsyncTask(video_lin).execute(list.get(0).Url);
                    video_lin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Video also opens from the remote URL, with the fixed type
                            // "video/mpeg". Unlike the other two intents, this one adds no
                            // NEW_TASK flag.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String type = "video/mpeg";
                            Uri uri = Uri.parse(list.get(0).Url);
                            intent.setDataAndType(uri, type);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

}
