/*
 * A screen for sending a video: it opens a picker as soon as it starts, shows a JPEG thumbnail of
 * the chosen file, and then uploads the file together with a typed description. The chosen file's
 * location is kept in path. Pressing add first fetches upload parameters on a worker task, which
 * posts message 3 to the handler. The handler then runs uploadFile on the main thread. A
 * successful upload calls getAdd, which reports 6 or 7 back to the same handler, and that closes
 * the progress dialog opened at the start of the chain.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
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
import com.easemob.chatuidemo.activity.ImageGridActivity;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.manage.AddChaYiFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchFileUploadParamsManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * Reuses the send-picture layout and hides every section except the description box and the video
 * preview.
 */
public class ChaYiSendVideoActivity extends MyBaseActivity {
    @ViewInject(R.id.tv_keyreslt)
    private TextView tv_keyreslt;
    @ViewInject(R.id.tv_getresult)
    private TextView tv_getresult;
    @ViewInject(R.id.rl_choose)
    private RelativeLayout rl_choose;
    @ViewInject(R.id.rl_add_parent)
    private RelativeLayout rl_add_parent;
    @ViewInject(R.id.ll_others)
    private LinearLayout ll_others;
    @ViewInject(R.id.preview_video_parent)
    private RelativeLayout preview_video_parent;
    @ViewInject(R.id.rl_gj)
    private RelativeLayout rl_gj;
    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.iv_videodata)
    private ImageView iv_videodata;// /视频缩略图
    @ViewInject(R.id.back)
    private TextView back;// 返回
    @ViewInject(R.id.name)
    private TextView name;// 标题
    @ViewInject(R.id.add)
    private TextView add;// 添加
    @ViewInject(R.id.edt_send_pic)
    private EditText edt_send_pic;

    /**
     * Set from the picker result, then used both by the preview player and as the file sent in the
     * upload.
     */
    private String path;
    private int initActivity;
    private String imagePath;
    List<String> img_path_list;

    private String filePath = null;// 上传文件的路径
    private String fileName = null;// 上传文件文件名
    private String fileSuffix = "";// 上传文件后缀

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_pic);
        // Injection must follow setContentView so the annotated view fields and click methods bind
        // to the inflated layout.
        ViewUtils.inject(this);
        init();
        name.setText("发视频");
        preview_video_parent.setVisibility(View.VISIBLE);
        Intent intent_video = new Intent(this, ImageGridActivity.class);
        // The picker opens immediately, and its result comes back to onActivityResult under the
        // same request code.
        startActivityForResult(intent_video, 3114);
    }

    private void init() {
        ll_others.setVisibility(View.GONE);
        rl_choose.setVisibility(View.GONE);
        rl_gj.setVisibility(View.GONE);
        rl_add_parent.setVisibility(View.GONE);
    }

    /**
     * Hands path to any installed app that accepts a VIEW intent typed video/mpeg, so it relies on
     * a video having been picked first.
     */
    @OnClick(R.id.preview_video)
    public void videoplay(View view) {
        // 用默认播放器播放视频
        Intent intent = new Intent(
                "android.intent.action.VIEW");
        String type = "video/mpeg";
        Uri uri = Uri.parse(path);
        intent.setDataAndType(uri, type);
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3114) {
            // Backing out of the picker closes this screen, since there is nothing to send.
            if (resultCode == RESULT_CANCELED) {
                finish();
                return;
            }

            int duration = data.getIntExtra("dur", 0);

            path = data.getStringExtra("path");
            // The timestamp in the name gives each pick its own thumbnail file instead of
            // overwriting an earlier one.
            File file = new File(PathUtil.getInstance().getImagePath(),
                    "thvideo" + System.currentTimeMillis());
            FileOutputStream fos = null;
            try {
                // The parent folder must exist before the FileOutputStream below can create the
                // file.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(path, 3);
                // When no frame can be extracted, the bundled video icon is saved and shown
                // instead, so the preview still shows something.
                if (ThumbBitmap == null) {
                    EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
                    ThumbBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.app_panel_video_icon);
                }
                fos = new FileOutputStream(file);
                ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                iv_videodata.setBackground(new BitmapDrawable(ThumbBitmap));
                iv_videodata.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not the compress call succeeded.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only one progress dialog exists at a time, and each result path of the upload chain closes
     * it.
     */
    private Dialog mDialog = null;

    private void showRequestDialog() {
        // Any earlier dialog is dismissed first, so repeated presses do not stack dialogs.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(ChaYiSendVideoActivity.this, "请稍等...");
        mDialog.show();
    }

    /**
     * Shared by both worker tasks, and each task calls done() on it as its last step.
     */
    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
    UploadFileParams uploadFileParams_course = null;

    /**
     * Worker threads post bare codes here, so that UI work and the upload call run on the thread
     * that built the activity. Code 6 finishes the screen, while code 7 keeps it open so the user
     * can try again.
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
                case 3:// 上传文件（第一步）
                    uploadFile();
                    break;
                case 6:// 提交成功
                    mDialog.dismiss();
                    Toast.makeText(ChaYiSendVideoActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 7:// 提交失败
                    mDialog.dismiss();
                    Toast.makeText(ChaYiSendVideoActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void getAdd(final int PFileType,
            final String StudentGrowthIdDes,
            final String PContent,
            final String PResource) {
        // The server call runs off the main thread. A reply of exactly "0" counts as success, and
        // any other value, including null, is treated as failure.
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                String result = new AddChaYiFileManage(ChaYiSendVideoActivity.this,
                        StudentGrowthIdDes, PContent, PFileType, PResource)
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

    private void getUplodParams() {
        showRequestDialog();
        // The dialog is shown before the task is scheduled, so it covers the whole chain up to
        // message 6, 7, 2 or an HTTP failure.
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                UploadFileParams uploadFileParams = new UploadFileParams();
                uploadFileParams = new SearchFileUploadParamsManage(
                        ChaYiSendVideoActivity.this).getDataFromServer(null);
                if (uploadFileParams != null) {
                    // The parameters are stored in the field before message 3 is sent, because
                    // uploadFile reads them from there.
                    uploadFileParams_course = uploadFileParams;
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }

    /**
     * 上传文件
     */
    public void uploadFile() {
        // Sends a multipart body with the sd and uid values from the fetched parameters plus the
        // video file itself.
        RequestParams params = new RequestParams();
        params.addBodyParameter("sd",
                uploadFileParams_course.sd);
        params.addBodyParameter("uid",
                uploadFileParams_course.uid);
        params.addBodyParameter("filedata", new File(path));
        HttpUtils http = new HttpUtils();
        // The POST is sent to the upload URL that the server returned, and the callbacks below
        // handle its reply.
        http.send(HttpRequest.HttpMethod.POST,
                uploadFileParams_course.uploadUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        UploadSuccess uploadSuccess = new UploadSuccess();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int ResultType = jsonObject.getInt("ResultType");
                            // Only ResultType 0 counts as success. Of the URLs returned in
                            // AppendData, only enocoderUrl goes on to getAdd, sent with file type
                            // 2, an empty ID and the description text.
                            if (ResultType == 0) {
                                JSONObject AppendData = jsonObject.getJSONObject("AppendData");

                                uploadSuccess.fileServiceId = AppendData
                                        .getString("fileServiceId");
                                uploadSuccess.sourceUrl = AppendData.getString("sourceUrl");
                                uploadSuccess.thumbUrl = AppendData.getString("thumbUrl");
                                uploadSuccess.enocoderUrl = AppendData.getString("enocoderUrl");
                                uploadSuccess.captureImgUrl = AppendData.getString("captureImgUrl");
                                getAdd(2, "", edt_send_pic.getText().toString(), uploadSuccess.enocoderUrl);
                            } else {
                                handler.sendEmptyMessage(7);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(7);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport errors skip the handler and close the dialog and show the
                        // toast directly inside this callback.
                        mDialog.dismiss();
                        Toast.makeText(ChaYiSendVideoActivity.this, "音频上传发生错误",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 数据加载成功
     */

    public void loadData() {
        // Only closes the progress dialog.
        mDialog.dismiss();
    }

    /**
     * 数据加载失败
     */

    public void loadDataError() {
        // Sent when the upload parameters come back null, and only closes the dialog, so nothing
        // is uploaded.
        mDialog.dismiss();
    }

    @SuppressWarnings("rawtypes")
    @OnClick({
            R.id.back, R.id.add
    })
    public void initTiltleClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                // Rejects an empty description as well as the literal text "null".
                if ("".equals(edt_send_pic.getText().toString()) || "null".equals(edt_send_pic.getText().toString())) {
                    Toast.makeText(this, "请输入描述!", Toast.LENGTH_LONG).show();
                    return;
                }
                // 上传文件得到地址
                if ("".equals(path)) {
                    Toast.makeText(this, "视频路径获取错误!", Toast.LENGTH_LONG).show();
                } else {
                    getUplodParams();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the image at half size in each dimension, so 1920 by 1080 becomes 960 by 540, and
     * returns null if the file cannot be decoded.
     */
    private Bitmap getBitmap(String path) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = false;
        ops.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(path, ops);
        return bm;
    }
}
