/*
 * Plays back a recorded audio file whose path arrives in the "voice_path" extra, and lets a
 * teacher pick a template, keywords and a description before submitting it. On create, a worker
 * task loads the template and keyword data into initClassTime_course. Submitting fetches upload
 * parameters, POSTs the file, and then registers the returned encoder URL through getAdd as file
 * type 3. Worker tasks and HTTP callbacks report through message codes to handler, which dismisses
 * the one progress dialog held in mDialog. Playback shares mediaPlayer, isPlay and a 100 ms
 * polling runnable on handler2 that drives the seek bar and the time label.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.Intent;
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
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.entity.InitClassTime;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.manage.AddClassTimeFileInitManage;
import com.garlaria.nanyangkindergarten.manage.AddClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchFileUploadParamsManage;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发声音
 */
public class SendVoiceActivity extends MyBaseActivity {
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.back)
	private TextView back;

	@ViewInject(R.id.gv_imgdata)
	private MyGridView gv_imgdata;
	private String voice_filepath = "";

	@ViewInject(R.id.sendVoice_lin)
	private LinearLayout sendVoice_lin;

	@ViewInject(R.id.img_play)
	private ImageView img_play;

	@ViewInject(R.id.previre_play)
	private ImageView previre_play;

	@ViewInject(R.id.pro_voice)
	private SeekBar pro_voice;
	@ViewInject(R.id.tv_voice_time)
	private TextView tv_voice_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the picture-sending layout; the image grid is hidden and the voice panel shown
		// just below.
		setContentView(R.layout.activity_send_pic);
		ViewUtils.inject(this);
		name.setText("发声音");
		// init reads the injected views, so it must run after ViewUtils.inject.
		init();
		voice_filepath = getIntent().getStringExtra("voice_path");
		gv_imgdata.setVisibility(View.GONE);
		sendVoice_lin.setVisibility(View.VISIBLE);
		previre_play.setVisibility(View.GONE);
		mediaPlayer = new MediaPlayer();

		// On completion the progress polling stops and isPlay returns to false, so the next tap
		// takes the reset-and-start path in play.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				handler2.removeCallbacks(updateThread);
				img_play.setImageDrawable(getResources().getDrawable(
						R.drawable.mt_bfq_an_bf));
				mp.pause();
				isPlay = false;
			}
		});
		// The dialog shown here is dismissed by loadData or loadDataError once getInitInfo posts
		// message 1 or 2.
		showRequestDialog();
		getInitInfo();
	}

	private void init() {
		rl_add_parent.setVisibility(View.GONE);
		initActivity = getIntent().getIntExtra("initActivity", 0);

		if (initActivity == 3) {
			ll_others.setVisibility(View.GONE);
			rl_choose.setVisibility(View.GONE);
			rl_gj.setVisibility(View.GONE);
			rl_add_parent.setVisibility(View.GONE);
		}
	}

	/**
	 * Any earlier dialog is dismissed and replaced, so mDialog always refers to the latest one,
	 * which is the one the handler cases and upload callbacks dismiss.
	 */
	private void showRequestDialog() {
		// 显示进度条
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(SendVoiceActivity.this,
				"请稍等...");
		mDialog.show();
	}

	/**
	 * Shared by all three background requests; each task calls done() after it has posted its
	 * result message.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private Dialog mDialog = null;

	/**
	 * The result is stored in initClassTime_course before message 1 is posted, so the main thread
	 * sees it when the message arrives; a null result posts 2 instead. choose and openKeyWord do
	 * nothing while the field is still null.
	 */
	private void getInitInfo() {

		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				InitClassTime lct = new InitClassTime();
				InitClassTime listClassTime = new AddClassTimeFileInitManage(
						SendVoiceActivity.this).getDataFromServer(null);
				if (listClassTime != null) {
					initClassTime_course = listClassTime;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	/**
	 * This is the final step of a submit. A server reply of exactly "0" posts 6 (toast and
	 * finish); any other reply, including null, posts 7 and the screen stays open.
	 */
	private void getAdd(final int mt, final String kws,
			final String description, final int fileType, final String fileUrl) {

		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				String str = new AddClassTimeFileManage(SendVoiceActivity.this,
						mt, kws, description, fileType, fileUrl)
						.getDataFromServer(null);
				if ("0".equals(str)) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(7);
				}

				wipeRepeat.done();
			}
		});
	}

	InitClassTime initClassTime_course = null;
	UploadFileParams uploadFileParams_course = null;

	/**
	 * On success message 3 runs uploadFile on the main thread; on failure message 2 only dismisses
	 * the dialog, without a toast.
	 */
	private void getUplodParams() {
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				UploadFileParams listClassTime = new UploadFileParams();
				UploadFileParams listClassTime1 = new SearchFileUploadParamsManage(
						SendVoiceActivity.this).getDataFromServer(null);
				if (listClassTime1 != null) {
					uploadFileParams_course = listClassTime1;
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	/**
	 * uploadFile needs uploadFileParams_course to be set, and it is reached only through message
	 * 3, after that field has been stored. The request is a multipart POST of sd, uid and the
	 * audio file to the server-supplied uploadUrl.
	 */
	public void uploadFile() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sd", uploadFileParams_course.sd);
		params.addBodyParameter("uid", uploadFileParams_course.uid);
		params.addBodyParameter("filedata", new File(voice_filepath));
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				uploadFileParams_course.uploadUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String s = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(s);
							// A ResultType of 0 means success. A missing AppendData key makes
							// getString throw, which lands in the catch with an error toast.
							int ResultType = jsonObject.getInt("ResultType");
							if (ResultType == 0) {
								UploadSuccess us1 = new UploadSuccess();
								JSONObject jsonObject1 = jsonObject.getJSONObject("AppendData");
								us1.fileServiceId = jsonObject1
										.getString("fileServiceId");
								us1.sourceUrl =jsonObject1
										.getString("sourceUrl");
								us1.thumbUrl = jsonObject1
										.getString("thumbUrl");
								us1.enocoderUrl = jsonObject1
										.getString("enocoderUrl");
								us1.captureImgUrl = jsonObject1
										.getString("captureImgUrl");
								// The dialog stays open here; getAdd's message 6 or 7 dismisses
								// it.
								getAdd(mt, kws, edt_send_pic.getText()
										.toString(), 3, us1.enocoderUrl);
							} else {
								mDialog.dismiss();
								Toast.makeText(SendVoiceActivity.this, "上传失败",
										Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
							mDialog.dismiss();
							Toast.makeText(SendVoiceActivity.this, "音频上传发生错误",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						Toast.makeText(SendVoiceActivity.this, "音频上传发生错误",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}
				});
	}

	/**
	 * The message codes are 1 for init data loaded, 2 for any fetch failure, 3 for upload
	 * parameters ready, and 6 or 7 for the getAdd result.
	 */
	Handler handler = new Handler() {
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
				Toast.makeText(SendVoiceActivity.this, "上传成功", Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			case 7:
				mDialog.dismiss();
				Toast.makeText(SendVoiceActivity.this, "上传失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};

	/**
	 * 加载数据
	 */
	public void loadData() {
		mDialog.dismiss();
	}

	/**
	 * 加载数据异常
	 * 
	 */
	public void loadDataError() {
		mDialog.dismiss();
	}

	@OnClick(R.id.img_play)
	public void play(View v) {
		if (!isPlay) {
			img_play.setImageDrawable(getResources().getDrawable(
					R.drawable.mt_bfq_an_zt));
			try {
				// setDataSource is only valid on an idle player, so reset comes first. This also
				// means that resuming after a pause restarts playback from the beginning.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(voice_filepath);
				mediaPlayer.prepare();
				mediaPlayer.start();
				// The seek bar max is the duration in milliseconds, so the positions set by
				// updateThread map onto it directly.
				pro_voice.setMax(mediaPlayer.getDuration());
				isPlay = true;
				handler2.post(updateThread);
			} catch (Exception e) {
				e.printStackTrace();
				img_play.setImageDrawable(getResources().getDrawable(
						R.drawable.mt_bfq_an_bf));
			}
		} else {
			img_play.setImageDrawable(getResources().getDrawable(
					R.drawable.mt_bfq_an_bf));
			mediaPlayer.pause();
			isPlay = false;
			handler2.removeCallbacks(updateThread);
		}

	}

	@OnClick({ R.id.back, R.id.add })
	public void initTiltleClick(View view) {
		switch (view.getId()) {
		/* back事件 */
		case R.id.back:
			finish();
			break;
		/* 加提交事件 */
		case R.id.add:
			// The checks run in order: template, then keyword, then description (empty or the
			// literal "null"), then file path. Only when all pass are the upload parameters
			// fetched.
			if (mt == -1) {
				Toast.makeText(SendVoiceActivity.this, "请选择模板!", Toast.LENGTH_LONG)
						.show();
			} else if ("".equals(kws)) {
				Toast.makeText(SendVoiceActivity.this, "请选择关键字!",
						Toast.LENGTH_LONG).show();
			} else if ("".equals(edt_send_pic.getText().toString())
					|| "null".equals(edt_send_pic.getText().toString())) {
				Toast.makeText(SendVoiceActivity.this, "请输入描述!", Toast.LENGTH_LONG)
						.show();
			} else {
				if ("".equals(voice_filepath)) {
					Toast.makeText(SendVoiceActivity.this, "音频路径获取错误!",
							Toast.LENGTH_LONG).show();
				} else {
					getUplodParams();
				}
			}
			break;
		}
	}

	/***** musics ***********/
	private MediaPlayer mediaPlayer;
	Handler handler2 = new Handler();
	/**
	 * The runnable reschedules itself every 100 ms until removeCallbacks is called.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {
			pro_voice.setProgress(mediaPlayer.getCurrentPosition());
			tv_voice_time.setText(formatDuring(mediaPlayer
					.getCurrentPosition()));
			handler2.postDelayed(updateThread, 100);
		}
	};
	private boolean isPlay = false;

	/**
	 * The result is minutes within the hour and seconds, without zero padding. For example, 65000
	 * gives 1 and 5, so "1:5". For 3725000, the remainder is 125000, which gives "2:5" because
	 * hours are dropped.
	 */
	public static String formatDuring(long mss) {
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		return minutes + ":" + seconds;
	}

	@Override
	protected void onDestroy() {
		// Polling stops before release so that updateThread cannot query a released player. stop
		// and release are wrapped separately so release still runs if stop throws.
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

	@ViewInject(R.id.rl_add_parent)
	private RelativeLayout rl_add_parent;
	/**
	 * The result comes back with request and result codes 10 and sets tv_username.
	 */
	@OnClick(R.id.rl_add_parent)
	public void addParent(View view) {
		Intent intent = new Intent(this, AddParentAddressActivity.class);
		startActivityForResult(intent, 10);

	}

	@ViewInject(R.id.rl_choose)
	private RelativeLayout rl_choose;
	/**
	 * Template names are copied in the same order as modulesParts_list, because onActivityResult
	 * maps the returned 1-based index back into that list.
	 */
	@OnClick(R.id.rl_choose)
	public void choose(View view) {
		if (initClassTime_course == null) {
			return;
		}
		list_modulesPart.clear();
		Intent intent = new Intent(this, HalfScreenActivity.class);
		// 模板
		for (int i = 0; i < initClassTime_course.modulesParts_list.size(); i++) {
			list_modulesPart
					.add(initClassTime_course.modulesParts_list.get(i).Name);
		}
		intent.putExtra("listvalue", (Serializable) list_modulesPart);
		startActivityForResult(intent, 1003);
	}

	/**
	 * The selected keyword ids and text come back with request and result codes 9.
	 */
	@OnClick(R.id.rl_gj)
	public void openKeyWord(View view) {
		if (initClassTime_course == null) {
			return;
		}
		Intent intent = new Intent(this, KeyWordsActivity.class);
		intent.putExtra("keyword_list",
				(Serializable) initClassTime_course.keyWordParts_list);
		startActivityForResult(intent, 9);
	}

	@ViewInject(R.id.rl_gj)
	private RelativeLayout rl_gj;

	@ViewInject(R.id.ll_others)
	private LinearLayout ll_others;

	@ViewInject(R.id.tv_getresult)
	private TextView tv_getresult;

	@ViewInject(R.id.tv_keyreslt)
	private TextView tv_keyreslt;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.edt_send_pic)
	private EditText edt_send_pic;
	List<String> list_modulesPart = new ArrayList<String>();
	private int initActivity;
	/**
	 * A value of -1 means no template is chosen, and an empty kws means no keyword is chosen;
	 * submit checks both.
	 */
	int mt = -1;
	String kws = "";
	String content = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1003) {
			if (resultCode != 0) {
				// resultCode 0 means nothing was picked; for example, resultCode 2 selects index
				// 1, the second template.
				mt = initClassTime_course.modulesParts_list.get(resultCode - 1).ClassFusionModulesId;
				tv_getresult.setText(list_modulesPart.get(resultCode - 1));
			}
		} else if (requestCode == 9 && resultCode == 9) {
			// kws holds the chosen keyword ids sent to the server, and content holds the text that
			// is displayed.
			kws = data.getStringExtra("choose_result_kwsid");
			content = data.getStringExtra("choose_result_kws");
			tv_keyreslt.setText(content);
		} else if (resultCode == 10 && requestCode == 10) {
			String username = data.getStringExtra("username");
			tv_username.setText(username);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
