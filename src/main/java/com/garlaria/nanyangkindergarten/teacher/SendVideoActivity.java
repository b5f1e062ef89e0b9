/*
 * Lets a teacher post a video. On creation it opens a video picker and also loads template and
 * keyword options behind a wait dialog. The picked file's path is kept, and a thumbnail is saved
 * and shown. Submitting runs three stages in order: a worker task fetches upload parameters,
 * handler message 3 starts a multipart HTTP upload of the file, and a good upload reply starts a
 * second worker task that saves the post with the returned encoded-video URL. mDialog stays up
 * across the whole chain until a failure path or message 6 dismisses it.
 */
package com.garlaria.nanyangkindergarten.teacher;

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
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.entity.InitClassTime;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.manage.AddClassTimeFileInitManage;
import com.garlaria.nanyangkindergarten.manage.AddClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchFileUploadParamsManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发视频
 */

public class SendVideoActivity extends MyBaseActivity {

    @ViewInject(R.id.tv_getresult)
    private TextView tv_getresult;

    @ViewInject(R.id.tv_keyreslt)
    private TextView tv_keyreslt;

    @ViewInject(R.id.tv_username)
    private TextView tv_username;


    @ViewInject(R.id.edt_send_pic)
    private EditText edt_send_pic;


    @ViewInject(R.id.preview_video_parent)
    private RelativeLayout preview_video_parent;
    @ViewInject(R.id.iv_videodata)
    private ImageView iv_videodata;

    @ViewInject(R.id.back)
    private TextView back;

    private String imagePath;
    /**
     * Local file path of the chosen video, set from the picker result. It is used for playback,
     * for the thumbnail and as the upload body.
     */
    private String path;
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
     * Upload endpoint and form values, fetched again before each upload. uploadFile reads this
     * field, so it must be set before message 3 is handled.
     */
    UploadFileParams uploadFileParams_course = null;
    /**
     * Message 3 hands the upload to uploadFile on the handler's thread. Message 2 is sent both by
     * a failed option load and by a failed parameter fetch; in both cases it only dismisses the
     * dialog and shows the user nothing.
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
                case 3:
                    uploadFile();
                    break;
                case 6:
                    mDialog.dismiss();
                    Toast.makeText(SendVideoActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 7:
                    mDialog.dismiss();
                    Toast.makeText(SendVideoActivity.this, "上传失败", Toast.LENGTH_LONG).show();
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

    List<String> list_modulesPart = new ArrayList<String>();

    /**
     * mt -1 and an empty kws mean no template or keyword is chosen, and either one blocks
     * submission.
     */
    int mt = -1;
    String kws = "";
    String content = "";
    private int initActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_pic);
        ViewUtils.inject(this);
        init();
        name.setText("发视频");
        // Shows the video preview area, then starts the picker with request code 3114. The option
        // load begins right after, so it runs while the picker is open.
        preview_video_parent.setVisibility(View.VISIBLE);
        Intent intent_video = new Intent(SendVideoActivity.this, ImageGridActivity.class);
        startActivityForResult(intent_video, 3114);
        showRequestDialog();
        getInitInfo();

    }

    private void init() {
        rl_add_parent.setVisibility(View.GONE);
        initActivity=getIntent().getIntExtra("initActivity",0);
        // Mode 3 hides the template, keyword and parent rows along with ll_others, so those
        // pickers cannot be opened in that mode.
        if(initActivity==3)
        {
            ll_others.setVisibility(View.GONE);
            rl_choose.setVisibility(View.GONE);
            rl_gj.setVisibility(View.GONE);
            rl_add_parent.setVisibility(View.GONE);
        }
    }


    // 播放视频
    @OnClick(R.id.rl_video)
    public void videoplay(View v) {
        // Passes the file to whatever app handles the VIEW action, and always declares the type
        // video/mpeg, whatever the file's real format.
        Intent intent = new Intent("android.intent.action.VIEW");
        String type = "video/mpeg";
        Uri uri = Uri.parse(path);
        intent.setDataAndType(uri, type);
        startActivity(intent);
    }

    // 弹出Dialog
    private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(SendVideoActivity.this,
                "请稍等...");
        mDialog.show();
    }

    // 获取加载的内容(初始化)
    private void getInitInfo() {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {

            @Override
            public void run() {
                InitClassTime initClassTime = new InitClassTime();
                AddClassTimeFileInitManage addClassTimeFileInitManage = new AddClassTimeFileInitManage(
                        SendVideoActivity.this);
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
    private void getAdd(final int mt, final String kws, final String content, final int ft, final String rs) {
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {

            @Override
            public void run() {
                AddClassTimeFileManage addClassTimeFileManage = new AddClassTimeFileManage(
                        SendVideoActivity.this, mt, kws, content, ft, rs);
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


    // 上传视频必须的参数
    private void getUplodParams() {
        // Shows the wait dialog that stays up through parameter fetch, upload and save. Each
        // failure path dismisses it: message 2, message 7 or onFailure.
        showRequestDialog();
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {

            @Override
            public void run() {
                UploadFileParams uploadFileParams = new UploadFileParams();
                uploadFileParams = new SearchFileUploadParamsManage(
                        SendVideoActivity.this)
                        .getDataFromServer(null);
                // A null result means the parameters could not be fetched, so no upload is
                // attempted.
                if (uploadFileParams != null) {
                    uploadFileParams_course = uploadFileParams;
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }

    // 上传视频文件,成功后提交内容
    public void uploadFile() {
        // sd and uid come from the fetched parameters, and filedata carries the video file at
        // path. The body is posted to the fetched uploadUrl.
        RequestParams params = new RequestParams();
        params.addBodyParameter("sd", uploadFileParams_course.sd);
        params.addBodyParameter("uid", uploadFileParams_course.uid);
        params.addBodyParameter("filedata", new File(path));
        HttpUtils http = new HttpUtils();
        // xUtils sends the request asynchronously and reports through this callback. onStart and
        // onLoading are empty, so the wait dialog is the only sign of progress.
        http.send(HttpRequest.HttpMethod.POST,
                uploadFileParams_course.uploadUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The reply must be JSON with ResultType 0 and an AppendData object
                            // that holds all five keys. getString throws if any key is missing,
                            // and the catch turns that into message 7. Of the five values, only
                            // enocoderUrl is passed on.
                            int ResultType = jsonObject.getInt("ResultType");
                            if (ResultType == 0) {
                                UploadSuccess uploadSuccess = new UploadSuccess();
                                JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
                                uploadSuccess.fileServiceId = jsonObject2.getString("fileServiceId");
                                uploadSuccess.sourceUrl = jsonObject2.getString("sourceUrl");
                                uploadSuccess.thumbUrl = jsonObject2.getString("thumbUrl");
                                uploadSuccess.enocoderUrl = jsonObject2.getString("enocoderUrl");
                                uploadSuccess.captureImgUrl = jsonObject2.getString("captureImgUrl");
                                // Saves the post with ft 2 and the encoded-video URL as the final
                                // argument. This second worker task posts 6 or 7 itself, so the
                                // dialog stays open until then. The description is read again from
                                // the edit box at this moment.
                                getAdd(mt, kws, edt_send_pic.getText().toString(), 2, uploadSuccess.enocoderUrl);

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
                        // A transport failure ends the chain here with its own message instead of
                        // message 7.
                        mDialog.dismiss();
                        Toast.makeText(SendVideoActivity.this, "视频上传发生错误", Toast.LENGTH_LONG).show();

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

    @OnClick({R.id.back, R.id.add})
    public void initTiltleClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                finish();
                break;

            case R.id.add:
                // The checks stop at the first failure: template, then keyword, then a description
                // that is neither empty nor the text null. Only when all pass does the three-stage
                // upload start.
                if (mt == -1) {
                    Toast.makeText(SendVideoActivity.this, "请选择模板!", Toast.LENGTH_LONG).show();
                } else if ("".equals(kws)) {
                    Toast.makeText(SendVideoActivity.this, "请选择关键字!", Toast.LENGTH_LONG).show();
                } else if ("".equals(edt_send_pic.getText().toString()) || "null".equals(edt_send_pic.getText().toString())) {
                    Toast.makeText(SendVideoActivity.this, "请输入描述!", Toast.LENGTH_LONG).show();
                }
                else if ("".equals(path)) {
                    Toast.makeText(SendVideoActivity.this, "视频路径获取错误!", Toast.LENGTH_LONG).show();
                } else {
                    getUplodParams();


                }
                break;

        }

    }

    @OnClick({R.id.rl_gj})
    public void openKeyWord(View v) {
        // Clicks made before the options have loaded do nothing, and the load is not retried from
        // here.
        if (initClassTime_course == null) {
            return;
        }
        Intent intent = new Intent(SendVideoActivity.this, KeyWordsActivity.class);
        intent.putExtra("keyword_list", (Serializable) initClassTime_course.keyWordParts_list);
        startActivityForResult(intent, 9);
    }

    @OnClick({R.id.rl_add_parent})
    public void addParent(View v) {
        Intent intent = new Intent(SendVideoActivity.this, AddParentAddressActivity.class);
        startActivityForResult(intent, 10);
    }

    @OnClick(R.id.rl_choose)
    public void choose(View v) {
        if (initClassTime_course == null) {
            return;
        }
        // Rebuilt in modulesParts_list order, so the position the picker returns indexes both
        // lists.
        list_modulesPart.clear();
        Intent intent = new Intent(SendVideoActivity.this, HalfScreenActivity.class);
        for (int i = 0; i < initClassTime_course.modulesParts_list.size(); i++) {
            list_modulesPart.add(initClassTime_course.modulesParts_list.get(i).Name);
        }
        intent.putExtra("listvalue", (Serializable) list_modulesPart);
        startActivityForResult(intent, 1003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003) {
            // resultCode is a 1-based position, and 0 means no choice. For example, 3 picks index
            // 2 for both the module id and the label.
            if (resultCode != 0) {
                mt = initClassTime_course.modulesParts_list.get(resultCode - 1).ClassFusionModulesId;
                tv_getresult.setText(list_modulesPart.get(resultCode - 1));

            }
        } else if (requestCode == 9 && resultCode == 9) {
            kws = data.getStringExtra("choose_result_kwsid");
            content = data.getStringExtra("choose_result_kws");
            tv_keyreslt.setText(content);
        } else if (resultCode == 10 && requestCode == 10) {
            String s = data.getStringExtra("username");
            tv_username.setText(s);
        } else if (requestCode == 3114) {
            // Leaving the picker without a video (result 0, the value of RESULT_CANCELED) closes
            // this screen, which then has nothing to send.
            if (resultCode == 0) {

                finish();
            } else {
                Bitmap bitmap = null;
                data.getIntExtra("dur", 0);
                path = data.getStringExtra("path");
                // 拍摄视频缩略图路径
                File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                try {
                    // Creates the image directory if it is missing, so opening the output stream
                    // does not fail on a missing parent.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // Kind 3 is MediaStore's MICRO_KIND, a small square thumbnail. If no frame can
                    // be read, the app's video icon is used instead, so the preview always has an
                    // image.
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, 3);
                    if (bitmap == null) {
                        EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
                        bitmap = BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.app_panel_video_icon);
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        // Writes the thumbnail as a JPEG at quality 100. The preview is set only
                        // if the write succeeds, because an exception skips the next two lines.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        iv_videodata.setBackground(new BitmapDrawable(bitmap));
                        iv_videodata.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally whether or not the write failed; a close
                        // error is only logged.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Decodes an image file with inSampleSize 2, which halves each side. For example, 1280x720
     * becomes 640x360, a quarter of the pixels. BitmapFactory returns null if the file cannot be
     * decoded.
     */
    private Bitmap getBitmap(String path) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = false;
        ops.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(path, ops);
        return bm;
    }


}
