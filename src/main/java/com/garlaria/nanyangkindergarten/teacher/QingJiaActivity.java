/*
 * Leave-request form for one student's attendance record, received as the TeacherSignDayClock
 * extra "DayClockList". Each option row opens HalfScreenActivity with a list of labels.
 * onActivityResult writes the returned code into the record, and init() redraws every row and
 * ClockState from it. Signing draws a bitmap in WritePadDialog and saves it as a JPEG. A worker
 * task then fetches upload parameters, and handler message 3 posts the file; the returned thumbUrl
 * becomes SignUrl. Submitting sends the record through SaveOneStudentManage on a worker task.
 * Handler messages 1 and 2 report the outcome on the main thread and close the shared progress
 * dialog mDialog.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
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
import com.garlaria.nanyangkindergarten.entity.DefaultEntity;
import com.garlaria.nanyangkindergarten.entity.TeacherSignDayClock;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.handwriting.DialogListener;
import com.garlaria.nanyangkindergarten.handwriting.WritePadDialog;
import com.garlaria.nanyangkindergarten.manage.SaveOneStudentManage;
import com.garlaria.nanyangkindergarten.manage.SearchFileUploadParamsManage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页-请假
 */
public class QingJiaActivity extends MyBaseActivity {
	@ViewInject(R.id.name)
	private TextView name;// 标题
	@ViewInject(R.id.add)
	private TextView add;// 提交
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.tv_qj_time)
	private RelativeLayout tv_qj_time;// 请假时间
	@ViewInject(R.id.tv_qj_detail)
	private TextView tv_qj_detail;// 请假时间数据展示
	@ViewInject(R.id.tv_qj_sign)
	private RelativeLayout tv_qj_sign;// 家长签名
	@ViewInject(R.id.tv_qj_sign_detail)
	private TextView tv_qj_sign_detail;// 签名状态
	@ViewInject(R.id.tv_qj_comedetail)
	private TextView tv_qj_comedetail;// 请假data数据
	@ViewInject(R.id.tv_qj_come)
	private RelativeLayout tv_qj_come;// ConditionType 1：家访 2：电话询问 3：家长请假
	@ViewInject(R.id.tv_is_eatrice_detaile)
	private TextView tv_is_eatrice_detaile;// 是否吃午饭展示
	@ViewInject(R.id.tv_is_eatrice)
	private RelativeLayout tv_is_eatrice;// Lunch是否吃午餐 1是
	@ViewInject(R.id.tv_qj_reson_detail)
	private TextView tv_qj_reson_detail;// 请假原因展示
	@ViewInject(R.id.tv_qj_reson)
	private RelativeLayout tv_qj_reson;// AbsentType 1:外出 2:在家 3:休养 4:患病
	@ViewInject(R.id.edt_hb_reson_detail)
	private EditText edt_hb_reson_detail;// 病况说明
	@ViewInject(R.id.tv_qj_status)
	private RelativeLayout tv_qj_status;// 病况
	@ViewInject(R.id.edt_bz)
	private EditText edt_bz;// 备注
	@ViewInject(R.id.rl_bz)
	private RelativeLayout rl_bz;// 备注

	/**
	 * Derived by init() from Forenoon/Afternoon: 1 for the 上午 label, 2 for 下午, 3 for 全天, 0 for no
	 * leave. It is sent as the clock state on submit.
	 */
	private int ClockState;// 当前考勤状态
	private Bitmap mSignBitmap;// 签名图片
	private String signPath;// 签名图片本地路径

	/**
	 * The single model behind the form. Every row label is rendered from it, and the selections,
	 * the signature URL and the edited texts are written back into it.
	 */
	private TeacherSignDayClock DayClockList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qing_jia);
		ViewUtils.inject(this);
		intview();
	}

	/**
	 * 初始化
	 */
	private void intview() {
		name.setText(R.string.qj);
		DayClockList = (TeacherSignDayClock) getIntent()
				.getSerializableExtra("DayClockList");
		init();
	}

	/**
	 * 用户操作注册点击事件
	 * 
	 * @param v
	 */
	@OnClick({ 2131427730, 2131427733, 2131427435, 2131427733, 2131427735,
			2131427737, 2131427739, 2131427741, 2131427436 })
	public void onClickQjtime(View v) {
		try {
			// The intent is built before the switch for every click, including back and submit,
			// but it is only started by the four option rows.
			Intent intent = new Intent(this, HalfScreenActivity.class);
			switch (v.getId()) {
			case R.id.back:// 返回上一层
				finish();
				break;
			case R.id.add:// 提交
				showRequestDialog();
				// Submit reads the model's Lunch, AbsentType and ConditionType fields, but takes
				// the illness note and remark straight from the edit boxes. SignUrl is passed
				// as-is, so it can be null or empty when nothing was signed.
				getData(DayClockList.StudentId + "", ClockState + "",
						DayClockList.Lunch + "", DayClockList.AbsentType + "",
						DayClockList.ConditionType + "",
						edt_hb_reson_detail.getText().toString(), edt_bz
								.getText().toString(), DayClockList.SignUrl);
				break;
			case R.id.tv_qj_time:
				List<String> valueList = new ArrayList<String>();
				valueList.add("上午");
				valueList.add("下午");
				valueList.add("全天");
				valueList.add("取消请假");
				intent.putExtra("listvalue", (Serializable) valueList);
				// The request code tells onActivityResult which field the returned code belongs
				// to: 1001 leave time, 1002 how the leave was reported, 1003 lunch, 1004 reason.
				startActivityForResult(intent, 1001);
				break;
			case R.id.tv_qj_come:
				List<String> valueList1 = new ArrayList<String>();
				valueList1.add("家访");
				valueList1.add("电话询问");
				valueList1.add("家长请假");
				intent.putExtra("listvalue", (Serializable) valueList1);
				startActivityForResult(intent, 1002);
				break;
			case R.id.tv_is_eatrice:
				List<String> valueList2 = new ArrayList<String>();
				valueList2.add("吃午饭");
				valueList2.add("不吃午饭");
				intent.putExtra("listvalue", (Serializable) valueList2);
				startActivityForResult(intent, 1003);
				break;
			case R.id.tv_qj_reson:
				List<String> valueList3 = new ArrayList<String>();
				valueList3.add("外出");
				valueList3.add("在家");
				valueList3.add("休养");
				valueList3.add("患病");
				intent.putExtra("listvalue", (Serializable) valueList3);
				startActivityForResult(intent, 1004);
				break;
			default:
				break;

			}
		} catch (Exception e) {
			// Any exception in a branch is only printed, and the screen stays as it was.
			e.printStackTrace();
		}

	}

	/**
	 * 签名
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_qj_sign)
	public void signName(View v) {
		// The pad opens only while no SignUrl exists; once a signature is uploaded, tapping this
		// row does nothing.
		if (DayClockList.SignUrl == null || "".equals(DayClockList.SignUrl)) {
			final WritePadDialog writeTabletDialog = new WritePadDialog(this,
					new DialogListener() {

						@Override
						public void refreshActivity(Object object) {
							mSignBitmap = (Bitmap) object;
							// createFile returns null when writing the JPEG fails, in which case
							// no upload is attempted.
							signPath = createFile();
							if (signPath != null) {
								getUplodParams();
							} else {
								Toast.makeText(QingJiaActivity.this, "签名失败",
										Toast.LENGTH_LONG).show();
							}
						}

					});
			writeTabletDialog.show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The edit boxes are copied into the model first because init() at the end resets
		// edt_hb_reson_detail from DiseaseNotice and edt_bz from Remark. Without this copy, text
		// typed before opening a picker would be lost.
		DayClockList.DiseaseNotice = edt_hb_reson_detail.getText().toString();
		DayClockList.Remark = edt_bz.getText().toString();
		// 上午下午全天
		if (requestCode == 1001 && resultCode != 0) {
			// Code 1 gives Afternoon 1 and Forenoon 0, which init() shows as 上午 with ClockState 1.
			// Code 3 clears both flags, giving 全天 and 3. Any other nonzero code, such as 4, sets
			// both flags to 1, which init() shows as a blank label with ClockState 0.
			if (resultCode == 1) {
				DayClockList.Afternoon = 1;
				DayClockList.Forenoon = 0;
			} else if (resultCode == 2) {
				DayClockList.Afternoon = 0;
				DayClockList.Forenoon = 1;
			} else if (resultCode == 3) {
				DayClockList.Afternoon = 0;
				DayClockList.Forenoon = 0;
			} else {
				DayClockList.Afternoon = 1;
				DayClockList.Forenoon = 1;
			}
			// init() runs at the end of this method and recomputes ClockState from the flags, so
			// code 4 ends up as 0.
			ClockState = resultCode;
		}

		// 请假方式
		if (requestCode == 1002 && resultCode != 0) {
			DayClockList.ConditionType = resultCode;
		}
		// 吃不吃午饭
		if (requestCode == 1003 && resultCode != 0) {
			DayClockList.Lunch = resultCode;
		}
		// 请假原因
		if (requestCode == 1004 && resultCode != 0) {
			DayClockList.AbsentType = resultCode;
			if (resultCode == 4) {
				tv_qj_status.setVisibility(View.VISIBLE);
				edt_hb_reson_detail.setText(DayClockList.DiseaseNotice);
			} else {
				tv_qj_status.setVisibility(View.GONE);
			}
		}
		init();
	}

	/** 根据模型初始化数据 **/
	private void init() {
		// 请假时间
		if (DayClockList.Afternoon == 0 && DayClockList.Forenoon == 0) {
			tv_qj_detail.setText("全天");
			ClockState = 3;
		} else if (DayClockList.Afternoon == 1 && DayClockList.Forenoon == 0) {
			tv_qj_detail.setText("上午");
			ClockState = 1;
		} else if (DayClockList.Afternoon == 0 && DayClockList.Forenoon == 1) {
			tv_qj_detail.setText("下午");
			ClockState = 2;
		} else {
			tv_qj_detail.setText("");
			ClockState = 0;
		}

		// 请假方式
		if (DayClockList.ConditionType == 1) {
			tv_qj_comedetail.setText("家访");
		} else if (DayClockList.ConditionType == 2) {
			tv_qj_comedetail.setText("电话询问");
		} else if (DayClockList.ConditionType == 3) {
			tv_qj_comedetail.setText("家长请假");
		} else {
			tv_qj_comedetail.setText("");
		}

		// 是否吃午饭
		if (DayClockList.Lunch == 1) {
			tv_is_eatrice_detaile.setText("吃午饭");
		} else {
			tv_is_eatrice_detaile.setText("不吃午饭");
		}

		// 请假原因
		if (DayClockList.AbsentType == 1) {
			tv_qj_reson_detail.setText("外出");
		} else if (DayClockList.AbsentType == 2) {
			tv_qj_reson_detail.setText("在家");
		} else if (DayClockList.AbsentType == 3) {
			tv_qj_reson_detail.setText("休养");
		} else if (DayClockList.AbsentType == 4) {
			tv_qj_reson_detail.setText("患病");
		} else {
			tv_qj_reson_detail.setText("");
		}

		// 病况
		if (DayClockList.AbsentType == 4) {
			tv_qj_status.setVisibility(View.VISIBLE);
			edt_hb_reson_detail.setText(DayClockList.DiseaseNotice);
		} else {
			tv_qj_status.setVisibility(View.GONE);
		}

		// 备注
		if (DayClockList.Remark != null && !"".equals(DayClockList.Remark)) {
			edt_bz.setText(DayClockList.Remark);
		}

		// 家长签名
		if (DayClockList.SignUrl != null && !"".equals(DayClockList.SignUrl)) {
			tv_qj_sign_detail.setText("已签名");
		} else {
			tv_qj_sign_detail.setText("未签名");
		}
	}

	/**
	 * 生成签名文件
	 * 
	 * @return
	 */
	private String createFile() {
		String signPath = null;
		ByteArrayOutputStream os = null;
		try {
			// The file goes in the external storage root and is named by the current time in
			// milliseconds. The bitmap is compressed to JPEG at quality 100 in memory, and the
			// bytes are then written out. An IOException makes the method return null.
			String sign_dir = Environment.getExternalStorageDirectory()
					+ File.separator;
			signPath = sign_dir + System.currentTimeMillis() + ".jpg";
			os = new ByteArrayOutputStream();
			mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			byte[] photoBytes = os.toByteArray();
			if (photoBytes != null) {
				FileOutputStream fos = new FileOutputStream(new File(signPath));
				try {
					fos.write(photoBytes);
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			signPath = null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return signPath;
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so these callbacks
	 * can touch views. Message 1 means a submit response arrived, 2 means a worker call returned
	 * nothing, and 3 means upload parameters are ready.
	 */
	Handler handler = new Handler() {
		@Override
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
				uploadFile();
				break;
			default:
				break;
			}
		}
	};

	public void loadErrorData() {
		Toast.makeText(this, "服务器出故障啦", Toast.LENGTH_LONG).show();
		// Both paths that send message 2 call showRequestDialog before starting their worker task,
		// so mDialog has been set by then.
		mDialog.dismiss();
	}

	private void loadData() {
		// ResultType 0 is success: the "updateSign" broadcast tells listeners to refresh, and the
		// screen closes. Otherwise the server's Message is shown and the form stays open for
		// another try.
		int type = mDefaultEntity.ResultType;
		if (type == 0) {
			Toast.makeText(this, "请假成功", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction("updateSign");
			sendBroadcast(intent);
			finish();
		} else {
			Toast.makeText(this, mDefaultEntity.Message, Toast.LENGTH_LONG)
					.show();
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * One scheduler is shared by the submit task and the upload-parameter task, and each task
	 * calls done() as its last step.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Written on the worker thread and read by loadData only after message 1 arrives.
	 */
	DefaultEntity mDefaultEntity;

	public void getData(final String sid, final String mClockState,
			final String mLunchState, final String mAbsentState,
			final String mConditionType, final String mDiseaseNotice,
			final String mRemark, final String Sign) {

		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				SaveOneStudentManage manage = new SaveOneStudentManage(
						QingJiaActivity.this, sid, mClockState, mLunchState,
						mAbsentState, mConditionType, mDiseaseNotice, mRemark,
						Sign);
				// A null response sends message 2, which shows the server-error toast.
				mDefaultEntity = manage.getDataFromServer(null);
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
	 * Set by the worker task before message 3 is sent, so uploadFile can read sd, uid and
	 * uploadUrl from it.
	 */
	UploadFileParams uploadFileParams_course = null;

	private void getUplodParams() {
		showRequestDialog();

		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// 后端接口
				UploadFileParams uploadFileParams = new UploadFileParams();
				SearchFileUploadParamsManage manage = new SearchFileUploadParamsManage(
						QingJiaActivity.this);
				uploadFileParams = manage.getDataFromServer(null);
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

	/************** 上传文件 ***********************/

	private Dialog mDialog = null;

	/**
	 * 上传文件
	 */
	public void uploadFile() {
		RequestParams params = new RequestParams();
		// The multipart body carries sd and uid from the fetched parameters plus the JPEG at
		// signPath under "filedata".
		params.addBodyParameter("sd", uploadFileParams_course.sd);
		params.addBodyParameter("uid", uploadFileParams_course.uid);
		params.addBodyParameter("filedata", new File(signPath));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uploadFileParams_course.uploadUrl, params,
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
					// The body must be JSON with ResultType, Message and AppendData. A missing key
					// makes a getter throw, which the catch below reports as an upload error. Only
					// thumbUrl is kept; it becomes SignUrl and is sent on the next submit.
					String result = responseInfo.result;
					try {
						JSONObject jsonObject = new JSONObject(result);
						int ResultType = jsonObject.getInt("ResultType");
						jsonObject.getString("Message");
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
							DayClockList.SignUrl = uploadSuccess.thumbUrl;
							tv_qj_sign_detail.setText("已签名");
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							Toast.makeText(QingJiaActivity.this, "签名上传成功",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(QingJiaActivity.this, "签名上传错误",
									Toast.LENGTH_LONG).show();
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						Toast.makeText(QingJiaActivity.this, "签名上传错误",
								Toast.LENGTH_LONG).show();
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					Toast.makeText(QingJiaActivity.this, "签名上传发生错误",
							Toast.LENGTH_LONG).show();
				}
			});
	}

	private void showRequestDialog() {
		// Any existing dialog is dismissed first, so mDialog only ever refers to the one currently
		// shown.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(QingJiaActivity.this,
				"正在加载中...");
		mDialog.show();
	}

}
