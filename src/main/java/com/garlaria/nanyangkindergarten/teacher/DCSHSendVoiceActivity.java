/*
 * Lets a user add a description and options to a recorded audio file, play it back, and submit it
 * in two server steps. onCreate shows a wait dialog and loads an InitDCSH on a worker task. That
 * object supplies the template names, keyword list and student list used by the picker screens
 * opened for request codes 1003, 9 and 10. Tapping add checks the form and opens a confirm box
 * with code 110; a result of 1 or 2 fetches upload parameters, posts the file, then sends the
 * returned enocoderUrl through getAdd. Worker tasks report back only through numbered messages to
 * handler, which does the UI steps and closes the shared dialog.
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

import com.common.utils.Cookie;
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
import com.garlaria.nanyangkindergarten.activity.TipBoxActivity;
import com.garlaria.nanyangkindergarten.entity.InitDCSH;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.manage.AddDCSHFileInitManage;
import com.garlaria.nanyangkindergarten.manage.AddDCSHFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchFileUploadParamsManage;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DCSHSendVoiceActivity extends MyBaseActivity {

	@ViewInject(R.id.back)
	private TextView back;

	@ViewInject(R.id.name)
	private TextView name;

	@ViewInject(R.id.add)
	private TextView add;

	@ViewInject(R.id.gv_imgdata)
	private MyGridView gv_imgdata;

	@ViewInject(R.id.edt_send_pic)
	private EditText edt_send_pic;

	@ViewInject(R.id.tv_getresult)
	private TextView tv_getresult;

	@ViewInject(R.id.rl_add_parent)
	private RelativeLayout rl_add_parent;

	@ViewInject(R.id.addparent)
	public TextView addparent;

	@ViewInject(R.id.tv_username)
	private TextView tv_username;

	@ViewInject(R.id.ll_others)
	private LinearLayout ll_others;

	@ViewInject(R.id.rl_choose)
	private RelativeLayout rl_choose;

	@ViewInject(R.id.rl_gj)
	private RelativeLayout rl_gj;

	@ViewInject(R.id.tv_keyreslt)
	private TextView tv_keyreslt;

	@ViewInject(R.id.sendVoice_lin)
	private LinearLayout sendVoice_lin;

	@ViewInject(R.id.previre_play)
	private ImageView previre_play;

	@ViewInject(R.id.tv_voice_time)
	private TextView tv_voice_time;

	@ViewInject(R.id.pro_voice)
	private SeekBar pro_voice;

	@ViewInject(R.id.img_play)
	private ImageView img_play;

	/**
	 * Set from the "voice_path" intent extra in onCreate; both playback and upload read it.
	 */
	private String voice_filepath = "";
	/**
	 * Set by the request-110 result: 0 for result 1, 1 for result 2, and 2 otherwise. It is passed
	 * unchanged to AddDCSHFileManage.
	 */
	private int isValid = 2;

	private Cookie mCookie;

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Stays "0" unless role() finds a type-2 user whose RoleId is not 1; then it takes the stored
	 * StudentId.
	 */
	private String sid = "0";

	private int initActivity;
	private Dialog mDialog = null;
	/**
	 * Null until getInitInfo succeeds. The template, keyword and parent pickers return early while
	 * it is null.
	 */
	InitDCSH initClassTime_course = null;

	/**
	 * Set by getUplodParams just before message 3 is sent, so uploadFile has it on that path.
	 */
	UploadFileParams uploadFileParams_course = null;

	/**
	 * Message codes: 1 means init data loaded, 2 means a load failed, 3 means upload parameters
	 * are ready, 6 means the submit was accepted, and 7 means the upload or submit failed. Worker
	 * tasks send these so that UI work runs on the thread that created this handler.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				loadData();
				break;
			case 3:
				uploadFile();
				break;

			case 2:

				loadDataError();

				break;

			case 6:
				// Reached only when AddDCSHFileManage returned the string "0".
				Toast.makeText(DCSHSendVoiceActivity.this, "上传成功",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.putExtra("type", 10);
				intent.setAction("update");
				sendBroadcast(intent);

				mDialog.dismiss();
				finish();
				break;

			case 7:
				mDialog.dismiss();
				Toast.makeText(DCSHSendVoiceActivity.this, "上传失败",
						Toast.LENGTH_LONG).show();
				break;

			}
		};
	};

	private MediaPlayer mediaPlayer;
	Handler handler2 = new Handler();
	/**
	 * Moves the seek bar and time label from the player's position. It reposts itself every 100
	 * ms, so it runs until removeCallbacks is called on completion, pause or destroy.
	 */
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			pro_voice.setProgress(mediaPlayer.getCurrentPosition());
			tv_voice_time.setText(formatDuring(mediaPlayer.getCurrentPosition()));
			handler2.postDelayed(updateThread, 100);
		}
	};
	private boolean isPlay = false;
	List<String> list_modulesPart = new ArrayList<String>();
	/**
	 * Defaults to 1. The request-1111 result can change it, and it is sent to the server as a
	 * string.
	 */
	int isPublic = 1;
	/**
	 * A value of -1 means no template is chosen; for users who are not type 2, add stops while it
	 * is -1.
	 */
	int mt = -1;
	String kws = "";
	String content = "";
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_pic);
		ViewUtils.inject(this);

		name.setText("发音频");

		mCookie = new Cookie(this);

		init();

		voice_filepath = getIntent().getStringExtra("voice_path");
		gv_imgdata.setVisibility(View.GONE);
		sendVoice_lin.setVisibility(View.VISIBLE);
		previre_play.setVisibility(View.GONE);

		mediaPlayer = new MediaPlayer();

		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						handler2.removeCallbacks(updateThread);
						img_play.setImageDrawable(getResources().getDrawable(
								R.drawable.mt_bfq_an_bf));
						mp.pause();
						isPlay = false;
					}
				});
		// This dialog covers the init load; messages 1 and 2 dismiss it.
		showRequestDialog();
		getInitInfo();
		role();
	}

	/**
	 * For a type-2 user whose RoleId is not 1, the addparent row becomes a public/private choice
	 * and sid comes from the stored StudentId. Every other user keeps sid "0" and the row's
	 * existing text.
	 */
	public void role() {
		int userType = mCookie.getShare().getInt("UserTypeId", 0);
		int IsAdmin = mCookie.getShare().getInt("isAdmin", 0);
		int RoleId = mCookie.getShare().getInt("RoleId", 0);

		if (RoleId == 1 || userType == 1) {
		} else if (userType == 2) {
			addparent.setText("是否公开");
			sid = mCookie.getShare().getString("StudentId", "0");
		}

	}

	public void role2() {
		int userType = mCookie.getShare().getInt("UserTypeId", 0);
		int IsAdmin = mCookie.getShare().getInt("isAdmin", 0);
		int RoleId = mCookie.getShare().getInt("RoleId", 0);

		// This condition reduces to RoleId != 1 and userType == 2. It is the same split as in
		// role(), so the label set there matches the screen opened here.
		if (RoleId != 1 && userType != 1 && userType == 2) {

			Intent intent = new Intent(DCSHSendVoiceActivity.this,
					HalfScreenActivity.class);
			List<String> list = new ArrayList<String>();

			list.add("不公开");
			list.add("公开");

			intent.putExtra("listvalue", (Serializable) list);
			startActivityForResult(intent, 1111);
		} else {
			// The parent picker needs the init data's studentList; its result comes back under
			// request 10.
			if (initClassTime_course == null) {
				return;
			}
			Intent intent = new Intent(DCSHSendVoiceActivity.this,
					AddParentAddressActivity.class);
			intent.putExtra("studentlist",
					(Serializable) initClassTime_course.studentList);
			startActivityForResult(intent, 10);
		}
	}

	@OnClick(R.id.addparent)
	public void addParent(View v) {
		role2();
	}

	private void init() {
		initActivity = getIntent().getIntExtra("initActivity", 0);
		// A value of 3 hides the template, keyword and parent rows, leaving only the description
		// and audio.
		if (initActivity == 3) {
			ll_others.setVisibility(View.GONE);
			rl_choose.setVisibility(View.GONE);
			rl_gj.setVisibility(View.GONE);
			rl_add_parent.setVisibility(View.GONE);

		}
	}

	private void showRequestDialog() {

		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(this, "请稍等...");

		mDialog.show();

	}

	private void getInitInfo() {

		// Runs off the main thread. On success it stores the result and posts 1; on null it posts
		// 2. It calls done() as its last step.
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				InitDCSH initClassTime = null;
				AddDCSHFileInitManage manage = new AddDCSHFileInitManage(
						DCSHSendVoiceActivity.this);
				initClassTime = manage.getDataFromServer(null);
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

	/**
	 * These parameters shadow the fields mt, kws and content. isPublic, id, sid and isValid are
	 * read from the fields when the task runs.
	 */
	private void getAdd(final int mt, final String kws, final String content,
			final int ft, final String rs) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				AddDCSHFileManage manage = new AddDCSHFileManage(
						DCSHSendVoiceActivity.this, mt, kws, content, ft, rs,
						isPublic + "", id, sid, isValid);
				String getBestRankPlanPositionList = manage
						.getDataFromServer(null);
				// Success requires the exact string "0"; any other value, including null, posts 7.
				if ("0".equals(getBestRankPlanPositionList)) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(7);
				}

				wipeRepeat.done();
			}
		});
	}

	private void getUplodParams() {

		// A new dialog is needed because the init dialog was already dismissed. Message 2, 6 or 7,
		// or the upload's onFailure, closes this one.
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				UploadFileParams initClassTime = null;
				SearchFileUploadParamsManage manage = new SearchFileUploadParamsManage(
						DCSHSendVoiceActivity.this);
				initClassTime = manage.getDataFromServer(null);
				if (initClassTime != null) {
					uploadFileParams_course = initClassTime;
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}

				wipeRepeat.done();
			}
		});
	}

	/**
	 * Sends a multipart POST with sd, uid and the audio file to the uploadUrl from the fetched
	 * parameters. On ResultType 0, five AppendData fields are read, but only enocoderUrl is passed
	 * on, with ft 3 and the current description text. A missing field or bad JSON goes to the
	 * catch, which posts 7.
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
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;
						try {

							JSONObject jsonObject = new JSONObject(result);
							int ResultType = jsonObject.getInt("ResultType");
							if (ResultType == 0) {
								UploadSuccess uploadSuccess = new UploadSuccess();
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("AppendData");
								uploadSuccess.fileServiceId = jsonObject2
										.getString("fileServiceId");
								uploadSuccess.sourceUrl = jsonObject2
										.getString("sourceUrl");
								uploadSuccess.thumbUrl = jsonObject2
										.getString("thumbUrl");
								uploadSuccess.enocoderUrl = jsonObject2
										.getString("enocoderUrl");
								uploadSuccess.captureImgUrl = jsonObject2
										.getString("captureImgUrl");

								getAdd(mt, kws, edt_send_pic.getText()
										.toString(), 3, uploadSuccess.enocoderUrl);
							} else {
								handler.sendEmptyMessage(7);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(7);
						}

					}

					// This path dismisses the dialog and shows its own toast instead of posting 7.
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						Toast.makeText(DCSHSendVoiceActivity.this, "音频上传发生错误",
								Toast.LENGTH_LONG).show();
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
	 * Drops hours and does not zero-pad. For example, 125000 ms gives 125000 % 3600000 / 60000 = 2
	 * and 125000 % 60000 / 1000 = 5, so the result is "2:5"; 3725000 ms also gives "2:5".
	 */
	public static String formatDuring(long mss) {
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		return minutes + ":" + seconds;

	}

	@OnClick(R.id.img_play)
	public void play(View view) {
		// Each start calls reset and then prepares synchronously from the file. Playing again
		// after a pause therefore starts from position 0, not from where it stopped. If any step
		// fails, the icon goes back to the play image.
		if (!isPlay) {
			img_play.setImageDrawable(getResources().getDrawable(
					R.drawable.mt_bfq_an_zt));

			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(voice_filepath);
				mediaPlayer.prepare();
				mediaPlayer.start();
				// The maximum is the duration in ms, so it uses the same units as
				// getCurrentPosition in updateThread.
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
	public void initTiltleClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.add:
			int userType = mCookie.getShare().getInt("UserTypeId", 0);

			int IsAdmin = mCookie.getShare().getInt("isAdmin", 0);

			int RoleId = mCookie.getShare().getInt("RoleId", 0);

			// Type-2 users skip the template and keyword checks; everyone else must have both
			// chosen.
			if (userType != 2) {
				if (mt == -1) {
					Toast.makeText(DCSHSendVoiceActivity.this, "请选择模板!",
							Toast.LENGTH_LONG).show();
					return;
				} else if ("".equals(kws)) {
					Toast.makeText(DCSHSendVoiceActivity.this, "请选择关键字!",
							Toast.LENGTH_LONG).show();
					return;
				}
			}

			// The description must not be empty or the literal text "null".
			if ("".equals(edt_send_pic.getText().toString())
					|| "null".equals(edt_send_pic.getText().toString())) {
				Toast.makeText(DCSHSendVoiceActivity.this, "请输入描述!",
						Toast.LENGTH_LONG).show();
				return;
			}

			// Only an empty path is rejected here.
			if ("".equals(voice_filepath)) {
				Toast.makeText(DCSHSendVoiceActivity.this, "音频路径获取错误!",
						Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(DCSHSendVoiceActivity.this,
					TipBoxActivity.class);
			intent.putExtra("title", "是否现在发布");
			intent.putExtra("content", "请选择现在发布，或是保存至草稿箱稍后发布。");
			intent.putExtra("tv1", "保存至草稿箱");
			intent.putExtra("tv2", "发布");
			intent.putExtra("isVisable1", true);
			intent.putExtra("isVisable2", true);
			// The choice comes back in onActivityResult under request code 110.
			startActivityForResult(intent, 110);

			break;

		}

	}

	@Override
	protected void onDestroy() {

		// The runnable is removed first so it cannot query the player after release. Stop and
		// release sit in separate try blocks, so a failed stop still lets release run.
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

	@OnClick(R.id.rl_choose)
	public void choose(View view) {

		if (initClassTime_course == null) {
			return;
		}
		// The list is rebuilt in the same order as modulesParts_list, so the index returned by the
		// picker maps to both lists.
		list_modulesPart.clear();
		Intent intent = new Intent(DCSHSendVoiceActivity.this,
				HalfScreenActivity.class);
		for (int i = 0; i < initClassTime_course.modulesParts_list.size(); i++) {

			list_modulesPart
					.add(initClassTime_course.modulesParts_list.get(i).Name);

		}

		intent.putExtra("listvalue", (Serializable) list_modulesPart);
		startActivityForResult(intent, 1003);

	}

	@OnClick(R.id.rl_gj)
	public void openKeyWord(View view) {
		if (initClassTime_course == null) {
			return;
		}
		Intent intent = new Intent(DCSHSendVoiceActivity.this,
				KeyWordsActivity.class);
		intent.putExtra("keyword_list",
				(Serializable) initClassTime_course.keyWordParts_list);
		startActivityForResult(intent, 9);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 marks the post as not public, result 2 as public, and a cancel changes nothing.
		if (requestCode == 1111) {
			if (resultCode == 1) {
				tv_username.setText("不公开");
				isPublic = 0;
			} else if (resultCode == 2) {
				tv_username.setText("公开");
				isPublic = 1;
			}
		}

		if (requestCode == 1003) {
			if (resultCode != 0) {

				// resultCode is 1-based and 0 means nothing was picked. For example, result 2
				// reads element 1 of both modulesParts_list and list_modulesPart.
				mt = initClassTime_course.modulesParts_list.get(resultCode - 1).ClassFusionModulesId;
				tv_getresult.setText(list_modulesPart.get(resultCode - 1));
			}

		} else if (requestCode == 9 && resultCode == 9) {
			// kws holds the chosen keyword ids; content holds the text shown in tv_keyreslt.
			kws = data.getStringExtra("choose_result_kwsid");
			content = data.getStringExtra("choose_result_kws");
			tv_keyreslt.setText(content);
		} else if (resultCode == 10 && requestCode == 10) {
			String result = data.getStringExtra("username");
			id = data.getStringExtra("id");
			tv_username.setText(result);

		} else {
			// Results for 1111 and 110, and any unmatched code, reach this branch;
			// super.onActivityResult is called only here.
			if (requestCode == 110) {
				// 1: publish now, 2: save as draft
				if (resultCode == 1) {
					// Both confirm results fetch upload parameters and differ only in isValid. Any
					// other result, including a cancel, sets it to 2 and uploads nothing.
					isValid = 0;
					getUplodParams();
				} else if (resultCode == 2) {
					isValid = 1;
					getUplodParams();
				} else {
					isValid = 2;
				}

			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
