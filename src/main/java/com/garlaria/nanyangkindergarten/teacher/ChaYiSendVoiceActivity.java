/*
 * Shows a recorded voice clip with a description box, plays it back and uploads it as an entry. It
 * reuses the picture-sending layout and hides the sections the voice screen does not use. Tapping
 * add checks the description and path, then getUplodParams fetches upload parameters on a worker
 * thread. Handler message 3 triggers uploadFile, whose success response leads to getAdd, and
 * getAdd reports back with message 6 or 7. Playback toggles the MediaPlayer, and updateThread
 * polls it every 100 ms to move the seek bar and time label until the completion listener, a pause
 * or onDestroy stops it.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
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
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;

import org.json.JSONObject;

public class ChaYiSendVoiceActivity extends MyBaseActivity {

    @ViewInject(R.id.back)
    private TextView back;//返回
    @ViewInject(R.id.name)
    private TextView name;//标题
    @ViewInject(R.id.add)
    private TextView add;//添加

    @ViewInject(R.id.ll_others)
    private LinearLayout ll_others;//日记广角

    @ViewInject(R.id.tv_username)
    private TextView tv_username;//用户名称
    @ViewInject(R.id.tv_keyreslt)
    private TextView tv_keyreslt;//关键词
    @ViewInject(R.id.tv_getresult)
    private TextView tv_getresult;//关键词结果

    @ViewInject(R.id.rl_choose)
    private RelativeLayout rl_choose;//重点关注孩子
    @ViewInject(R.id.rl_gj)
    private RelativeLayout rl_gj;//重点关注

    @ViewInject(R.id.rl_add_parent)
    private RelativeLayout rl_add_parent;//添加亲子活动
    @ViewInject(R.id.edt_send_pic)
    private EditText edt_send_pic;

    private int initActivity;

    @ViewInject(R.id.sendVoice_lin)
    private LinearLayout sendVoice_lin;//发送语音界面
    @ViewInject(R.id.tv_voice_time)
    private TextView tv_voice_time;//语音录制时长
    @ViewInject(R.id.pro_voice)
    private SeekBar pro_voice;//语音进度条
    @ViewInject(R.id.img_play)
    private ImageView img_play;//播放

    @ViewInject(R.id.gv_imgdata)
    private MyGridView gv_imgdata;//图片列表
    @ViewInject(R.id.previre_play)
    private ImageView previre_play;//预览播放

    /**
     * Overwritten in onCreate from the launching intent; the add click treats an empty string as a
     * missing recording.
     */
    private String voice_filepath = "";


    /**
     * Shared scheduler for every background request here; each scheduled task calls done() when it
     * finishes.
     */
    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

    /**
     * Created only by showRequestDialog; handler cases 1, 2, 6 and 7 dismiss it, so they depend on
     * getUplodParams having shown it first.
     */
    private Dialog mDialog = null;//数据请求等待框

    /**
     * Written on the worker thread just before message 3 is sent, then read by uploadFile on the
     * handler's thread.
     */
    UploadFileParams uploadFileParams_course = null;

    /**
     * Message codes: 1 and 2 only close the wait dialog, 3 starts the file upload, 6 means the
     * entry was created and closes the screen, 7 reports a failed upload or entry creation.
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
                    uploadFile();//上传文件
                    break;
                case 6:
                    mDialog.dismiss();
                    Toast.makeText(ChaYiSendVoiceActivity.this,"上传成功",Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 7:
                    mDialog.dismiss();
                    Toast.makeText(ChaYiSendVoiceActivity.this,"上传失败",Toast.LENGTH_LONG).show();
                    break;

            }
        }
    };

    Handler handler2 = new Handler();
    /**
     * Re-posts itself every 100 ms until removeCallbacks is called. Example: at position 65000 ms
     * the bar moves to 65000 and the label reads "1:5".
     */
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            pro_voice.setProgress(mediaPlayer.getCurrentPosition());
            tv_voice_time.setText(formatDuring((long) mediaPlayer.getCurrentPosition()));//设置音频播放的当前时长

            handler2.postDelayed(updateThread, 100);
        }
    };

    private MediaPlayer mediaPlayer;
    /**
     * Drives the play button toggle; set true after a successful start and false on pause or
     * completion.
     */
    private boolean isPlay = false;

    private String id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_pic);
        ViewUtils.inject(this);
        name.setText("发声音");
        init();

        voice_filepath = getIntent().getStringExtra("voice_path");
       gv_imgdata.setVisibility(View.GONE);
        sendVoice_lin.setVisibility(View.VISIBLE);
        previre_play.setVisibility(View.GONE);

        mediaPlayer = new MediaPlayer();//初始化播放器
        // When the clip ends, polling stops and the icon returns to "play", so the next tap starts
        // playback again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//音频播放完毕后的操作
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler2.removeCallbacks(updateThread);//移除进度条的操作这是Thread的handle
                img_play.setImageDrawable(getResources().getDrawable(R.drawable.mt_bfq_an_bf));
                mp.pause();
                isPlay = false;
            }
        });

    }

    /**
     * Hides the shared layout's sections for other entry types, which the voice screen does not
     * use.
     */
    private void init() {
        ll_others.setVisibility(View.GONE);

        rl_choose.setVisibility(View.GONE);
        rl_gj.setVisibility(View.GONE);

        rl_add_parent.setVisibility(View.GONE);
    }


    /**
     * Dismisses any earlier dialog before creating a new one, because only one dialog is held in
     * mDialog.
     */
    private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "请稍等...");
        mDialog.show();
    }

    /**
     * Runs AddChaYiFileManage on a worker thread. Only the result "0" counts as success (message
     * 6); any other value, including null, sends message 7.
     */
    private void getAdd(final int PFileType,final String StudentGrowthIdDes,final String PContent,final String PResource) {

        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                String result = new AddChaYiFileManage(ChaYiSendVoiceActivity.this,StudentGrowthIdDes,PContent,PFileType,PResource).getDataFromServer(null);
                if ("0".equals(result)) {
                    handler.sendEmptyMessage(6);
                }else {
                    handler.sendEmptyMessage(7);
                }

                wipeRepeat.done();
            }
        });

    }

    /**
     * Shows the wait dialog, then fetches the upload parameters. A null result sends message 2,
     * which only closes the dialog.
     */
    private void getUplodParams() {
        showRequestDialog();
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {

            @Override
            public void run() {
                UploadFileParams uploadFileParams = new UploadFileParams();
                uploadFileParams = new SearchFileUploadParamsManage(ChaYiSendVoiceActivity.this).getDataFromServer(null);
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


    /**
     * Posts the file as a multipart form with sd, uid and filedata to the server-supplied
     * uploadUrl. It needs uploadFileParams_course to be set, which the message-3 path ensures.
     */
    public void uploadFile() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sd", uploadFileParams_course.sd);
        params.addBodyParameter("uid", uploadFileParams_course.uid);
        params.addBodyParameter("filedata", new File(voice_filepath));//模拟表单


        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                uploadFileParams_course.uploadUrl,
                params,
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

                        try {
                            // Only ResultType 0 goes on to create the record. Other values, and
                            // any parse error, send message 7 to the handler.
                            JSONObject jsonObject = new JSONObject(result);
                            int ResultType = jsonObject.getInt("ResultType");
                            if (ResultType == 0) {
                                UploadSuccess uploadSuccess = new UploadSuccess();
                                JSONObject jsonAppendData = jsonObject
                                        .getJSONObject("AppendData");

                                uploadSuccess.fileServiceId = jsonAppendData
                                        .getString("fileServiceId");
                                uploadSuccess.sourceUrl = jsonAppendData
                                        .getString("sourceUrl");
                                uploadSuccess.thumbUrl = jsonAppendData
                                        .getString("thumbUrl");
                                uploadSuccess.enocoderUrl = jsonAppendData
                                        .getString("enocoderUrl");
                                uploadSuccess.captureImgUrl = jsonAppendData
                                        .getString("captureImgUrl");

                                // Creates the entry as file type 3 with an empty growth id. It
                                // uses the description text as it is when the response arrives and
                                // the encoder URL as the resource.
                                getAdd(3,"",edt_send_pic.getText().toString(),uploadSuccess.enocoderUrl);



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
                        // Message 2 closes the wait dialog, and the toast explains why.
                        handler.sendEmptyMessage(2);
                        Toast.makeText(ChaYiSendVoiceActivity.this, "音频上传发生错误", Toast.LENGTH_LONG).show();
                    }
                });
    }


    public void loadData() {

        mDialog.dismiss();


    }

    public void loadDataError() {

        mDialog.dismiss();

    }

    /**
     * Drops hours and does not zero-pad. Example: 3725000 ms gives minutes (3725000 % 3600000) /
     * 60000 = 2 and seconds (3725000 % 60000) / 1000 = 5, so the result is "2:5".
     */
    public static String formatDuring(long mss) {
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return minutes +":"
                + seconds ;
    }


    /**
     * Each play calls reset() and prepares the file synchronously, so resuming after a pause
     * restarts from the beginning. If any step throws, the icon goes back to "play" and a toast is
     * shown.
     */
    @OnClick(R.id.img_play)
    public void play(View v) {
        if(!isPlay){
            img_play.setImageDrawable(getResources().getDrawable(R.drawable.mt_bfq_an_zt));
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(voice_filepath);//设置数据源,即文件路径
                mediaPlayer.prepare();
                mediaPlayer.start();

                // The maximum is set in milliseconds, so it matches the getCurrentPosition values
                // fed to the bar.
                pro_voice.setMax(mediaPlayer.getDuration());

                isPlay =true;

                handler2.post(updateThread);//启动与播放进度同步的进度条更新

            } catch (Exception e) {
                e.printStackTrace();
                img_play.setImageDrawable(getResources().getDrawable(R.drawable.mt_bfq_an_bf));
                Toast.makeText(ChaYiSendVoiceActivity.this, "音频播放失败", Toast.LENGTH_LONG).show();
            }
        }else {
            img_play.setImageDrawable(getResources().getDrawable(R.drawable.mt_bfq_an_bf));
            mediaPlayer.pause();

            isPlay =false;
            handler2.removeCallbacks(updateThread);//移除进度条的操作这是Thread的handle
        }
    }

    /**
     * Back closes the screen. Add requires a description that is neither empty nor the literal
     * "null", and a non-empty path, before the upload chain starts.
     */
    @OnClick({R.id.back, R.id.add})
    public void initTiltleClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                if ("".equals(edt_send_pic.getText().toString()) || "null".equals(edt_send_pic.getText().toString())) {
                    Toast.makeText(this, "请输入描述!", Toast.LENGTH_LONG).show();

                } else {
                    if ("".equals(voice_filepath)){
                        Toast.makeText(ChaYiSendVoiceActivity.this,"音频路径获取错误!",Toast.LENGTH_LONG).show();
                    }else {
                        getUplodParams();
                    }
                }


                break;
        }
    }



    /**
     * Stop and release are in separate try blocks, so an IllegalStateException from stop on a
     * player that never started does not skip release.
     */
    @Override
    protected void onDestroy() {
        // 停止进度条更新，避免访问已释放的播放器
        handler2.removeCallbacks(updateThread);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onDestroy();
    }
}
