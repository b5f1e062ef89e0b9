/*
 * Shows one student's morning health-check record as two lists and lets the teacher edit it, sign
 * it and save it to the server. The top list holds condition, check detail, handling advice and
 * the health teacher's signature status; tapping one of the first three rows opens
 * TeacherChuliActivity with preset options, and onActivityResult writes the chosen text into
 * StudentsDetails and rebuilds both lists. Tapping the signature row opens a drawing pad; the
 * bitmap is saved as a JPEG, upload parameters are fetched on a worker task, and the file is then
 * posted over HTTP. Worker tasks report back to the main thread through handler codes 1, 2 and 3.
 * StudentsDetails, mDialog, mDefaultEntity, uploadFileParams_course and signPath are shared
 * between these steps.
 */
package com.garlaria.nanyangkindergarten.educational;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.garlaria.nanyangkindergarten.apater.ObserveType01Adapter;
import com.garlaria.nanyangkindergarten.apater.ObserveType02Adapter;
import com.garlaria.nanyangkindergarten.entity.DefaultEntity;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheckStudentsDetails;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.handwriting.DialogListener;
import com.garlaria.nanyangkindergarten.handwriting.WritePadDialog;
import com.garlaria.nanyangkindergarten.manage.HealthEditMorningCheckManage;
import com.garlaria.nanyangkindergarten.manage.SearchFileUploadParamsManage;
import com.garlaria.nanyangkindergarten.teacher.TeacherChuliActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ObserveEduActivity extends MyBaseActivity{
	@ViewInject(R.id.back)   //返回
	private ImageView back;
	@ViewInject(R.id.add)  //添加
	private TextView add;
	@ViewInject(R.id.name)  //名字
	private TextView name;
	@ViewInject(R.id.lv_observe01)
	private ListView lv_observe01;
	@ViewInject(R.id.lv_observe02)
	private ListView lv_observe02;
	@ViewInject(R.id.btn_delete)
	private Button btn_delete;
	/**
	 * StudentId falls back to 0 when the intent has no extra; MId is the record's Id, copied from
	 * StudentsDetails in intview, and stays 0 when no record was passed in.
	 */
	private int StudentId,MId;
	private String Name;
	private String InitActivity;
	ObserveType01Adapter mObserveType01Adapter;
	ObserveType02Adapter mObserveType02Adapter;
	WorkerTaskWipeRepeat wipeRepeat = new  WorkerTaskWipeRepeat();
	DefaultEntity mDefaultEntity;
	/**
	 * Created while the activity is being constructed, so messages are handled on the main thread:
	 * 1 means mDefaultEntity holds a save result, 2 means either server fetch returned null, and 3
	 * means upload parameters are ready.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				loadData();
				break;//加载数据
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
	/**
	 * The record being edited. It is null when no record came with the intent, is created on
	 * demand by addClick, onActivityResult and a successful upload, and is replaced by an empty
	 * one in deleteClick.
	 */
	private GetMorningCheckStudentsDetails StudentsDetails;
	private List<String> list; //健康状况
	private List<String> list1;//保健检查情况
	private List<String> list2;//处理建议
	/**
	 * value is the chosen text returned by TeacherChuliActivity; values says which top-list field
	 * it belongs to, 1 to 3, or 0 when the extra is missing.
	 */
	private String value; //内容
	private int values;//标记
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_observe);
		ViewUtils.inject(this);
		intview();
		}

	private void intview() {
		InitActivity = getIntent().getStringExtra("Activity");
		StudentId = getIntent().getIntExtra("StudentId", 0);
		Name=getIntent().getStringExtra("Name");
		btn_delete.setVisibility(View.VISIBLE);
		// A passed-in record drives both the lists and MId; without one, both lists show the fixed
		// default rows.
		StudentsDetails = (GetMorningCheckStudentsDetails) getIntent().getSerializableExtra("StudentsDetails");
		if(StudentsDetails!=null){
			MId=StudentsDetails.Id;
		}
		name.setText(Name);
		if(StudentsDetails!=null){
			lv_observe01.setAdapter(new ObserveType01Adapter(this, getDataTop(StudentsDetails)));
			lv_observe02.setAdapter(new ObserveType02Adapter(this, getDataBottom(StudentsDetails)));	
		}else{
			lv_observe01.setAdapter(new ObserveType01Adapter(this, getDataTop()));
			lv_observe02.setAdapter(new ObserveType02Adapter(this, getDataBottom()));	
		}
		// position follows the row order built by getDataTop: 0 condition, 1 check detail, 2
		// handling advice, 3 signature.
		lv_observe01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				Intent intent= new Intent(ObserveEduActivity.this,HalfScreenActivity.class);
				switch (position) {
				case 0://健康状况-----------------------
					Intent Intent1=new Intent(ObserveEduActivity.this,TeacherChuliActivity.class);
					list=new ArrayList<String>();
					list.add("咳嗽");
					list.add("感冒");
					list.add("发烧");
					list.add("拉肚子");
					// The option list goes over as a Serializable ArrayList. Field numbers 1 to 3
					// here line up with the values numbers 1 to 3 that onActivityResult maps onto
					// Condition, Detail and Dispose.
					Intent1.putExtra("listvalue", (Serializable)list);
					Intent1.putExtra("Field",1);
					// All three pickers use request code 1000, so onActivityResult can tell them
					// apart only by the returned values extra.
					startActivityForResult(Intent1, 1000);
					break;
				case 1://保健检查情况----------
					Intent Intent2=new Intent(ObserveEduActivity.this,TeacherChuliActivity.class);
					list1=new ArrayList<String>();
					list1.add("咽红");
					list1.add("扁桃体肿");
					list1.add("发烧");
					list1.add("眼睛发红");
					list1.add("打喷嚏");
					list1.add("精神好");
					list1.add("体温正常");
					Intent2.putExtra("listvalue", (Serializable)list1);
					Intent2.putExtra("Field",2);
					startActivityForResult(Intent2, 1000);
					break;
				case 2://处理建议-----------------------------
					Intent Intent3=new Intent(ObserveEduActivity.this,TeacherChuliActivity.class);
					list2=new ArrayList<String>();
					list2.add("服药");
					list2.add("多喝水");
					list2.add("多休息");
					list2.add("多运动");
					Intent3.putExtra("listvalue", (Serializable)list2);
					Intent3.putExtra("Field", 3);
					startActivityForResult(Intent3, 1000);
					break;
				case 3:   //电子签名----------------------
					// The pad hands back the drawn signature as an Object that is cast to Bitmap
					// and kept in mSignBitmap, which createFile then reads.
					WritePadDialog writeTabletDialog =new WritePadDialog(ObserveEduActivity.this, new DialogListener() {
						@Override
						public void refreshActivity(Object object) {
							mSignBitmap = (Bitmap) object;
							signPath = createFile();
							// The upload chain starts only once the JPEG exists on disk, because
							// uploadFile sends the file found at signPath.
							if(signPath!= null){
								getUplodParams();
							}
							else{
								Toast.makeText(ObserveEduActivity.this, "签名失败", Toast.LENGTH_LONG).show();
							}
						}
					});
					writeTabletDialog.show();
					break;
				default:
					break;
				}
			}
		});	
	}
	
	//加载底部详细信息
	private List<Map<String, Object>> getDataBottom(GetMorningCheckStudentsDetails studentsDetails) {
		List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("name", "体温");
		if(studentsDetails.Temperature!=null&&!"".equals(studentsDetails.Temperature)){
			map.put("value",   studentsDetails.Temperature );
		}else{
			map.put("value",  "正常" );
		}
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("name", "精神");
		if(studentsDetails.Spirit!=null&&!"".equals(studentsDetails.Spirit)){
			map.put("value",   studentsDetails.Spirit );
		}else{
			map.put("value",  "正常" );
		}
		list.add(map);
		
		map=new HashMap<String,Object>();
		map.put("name", "食欲");
		if(studentsDetails.Appetite!=null&&!"".equals(studentsDetails.Appetite)){
			map.put("value",   studentsDetails.Appetite );
		}else{
			map.put("value",  "正常" );
		}
		list.add(map);
		
		map=new HashMap<String,Object>();
		map.put("name", "睡眠");
		if(studentsDetails.Sleep!=null&&!"".equals(studentsDetails.Sleep)){
			map.put("value",   studentsDetails.Sleep );
		}else{
			map.put("value",  "正常" );
		}
		list.add(map);
		
		map=new HashMap<String,Object>();
		map.put("name", "活动");
		if(studentsDetails.Activity!=null&&!"".equals(studentsDetails.Activity)){
			map.put("value",   studentsDetails.Activity );
		}else{
			map.put("value",  "正常" );
		}
		list.add(map);
		
		map=new HashMap<String,Object>();
		map.put("name", "大小便");
		if(studentsDetails.Wc!=null&&!"".equals(studentsDetails.Wc)){
			map.put("value",   studentsDetails.Wc);
		}else{
			map.put("value",  "正常" );
		}
		list.add(map);
		
		map=new HashMap<String,Object>();
		map.put("name", "处理");
		if(studentsDetails.SurveyDispose!=null&&!"".equals(studentsDetails.SurveyDispose)){
			map.put("value",   studentsDetails.SurveyDispose );
		}else{
			map.put("value",  "正常" );
		}
		list.add(map);
		
		// The last row only reports whether TeacherSign is set, never its content.
		if(studentsDetails.TeacherSign!=null&&!"".equals(studentsDetails.TeacherSign)){
			map=new HashMap<String,Object>();
			map.put("name", "电子签名");
			map.put("value", "已签字");
			list.add(map);
		}else{
			map=new HashMap<String,Object>();
			map.put("name", "电子签名");
			map.put("value", "未签字");
			list.add(map);
		}
		
		return list;
	}

	//加载顶部详细信息
	private List<Map<String, Object>> getDataTop(GetMorningCheckStudentsDetails studentsDetails) {
		List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("name", "幼儿情况");
		if(studentsDetails.Condition!=null&&!"".equals(studentsDetails.Condition)){
			map.put("value",   studentsDetails.Condition );
		}else{
			map.put("value",  "正常" );
		}
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("name", "保健检查情况");
		if(studentsDetails.Detail!=null&&!"".equals(studentsDetails.Detail)){
			map.put("value",  studentsDetails.Detail );
		}else{
			map.put("value",  "正常" );
			}
		list.add(map);
		
		map=new HashMap<String,Object>();
		map.put("name", "处理建议");
		if(studentsDetails.Dispose!=null&&!"".equals(studentsDetails.Dispose)){
			map.put("value",   studentsDetails.Dispose );
		}else{
			map.put("value",  "正常" );
			}
		list.add(map);
		// uploadFile sets HealthTeacherSign to the uploaded thumbnail URL, so after a successful
		// upload this row switches to 已签字.
		if(studentsDetails.HealthTeacherSign!=null&&!"".equals(studentsDetails.HealthTeacherSign)){
			map=new HashMap<String,Object>();
			map.put("name", "电子签名");
			map.put("value", "已签字");
			list.add(map);
		}else{
			map=new HashMap<String,Object>();
			map.put("name", "电子签名");
			map.put("value", "未签字");
			list.add(map);
		}
		return list;
	}
	@OnClick(R.id.btn_delete)
	public void deleteClick(View v){
		StudentsDetails=new GetMorningCheckStudentsDetails();
		lv_observe01.setAdapter(new ObserveType01Adapter(this, getDataTop()));
		lv_observe02.setAdapter(new ObserveType02Adapter(this, getDataBottom()));
	}
	@OnClick(R.id.back)
	public void backClick(View v){
		finish();
		
	}
	@OnClick(R.id.add)
	public void addClick(View v){
		// The dialog is shown before the worker task is scheduled; loadData or loadErrorData takes
		// it down once the result arrives.
		showRequestDialog();
		if(StudentsDetails==null){
			StudentsDetails= new GetMorningCheckStudentsDetails();
		}
		// Only the top-list fields and the health teacher's signature are sent. Detail, Dispose
		// and HealthTeacherSign fill the dietary, peanutS and teacherS parameters, in that order.
		getData(ObserveEduActivity.this,MId,StudentId,StudentsDetails.Condition,StudentsDetails.Detail,StudentsDetails.Dispose,StudentsDetails.HealthTeacherSign);
	}

	/**
	 * The manager's request runs on a worker task. Its result is stored in mDefaultEntity before
	 * message 1 is sent, so loadData reads it on the main thread.
	 */
	public void getData(final Context context,final int mid, final int sid, final String condition, final String dietary, final String peanutS, final String teacherS){
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				HealthEditMorningCheckManage mAttendanceManage = new HealthEditMorningCheckManage(ObserveEduActivity.this,mid, sid, condition, dietary, peanutS, teacherS);
				mDefaultEntity = mAttendanceManage.getDataFromServer(null);
				if (mDefaultEntity != null) {
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
				// done() is called on both branches, after the message has been sent.
				wipeRepeat.done();
			}
		});
	}
	/**
	 * Fetches the parameters the upload needs (sd, uid, uploadUrl) on a worker task; it is called
	 * only after createFile has produced a path.
	 */
	private void getUplodParams() {
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				UploadFileParams uploadFileParams = new UploadFileParams();
				SearchFileUploadParamsManage mSearchFileUploadParamsManage = new SearchFileUploadParamsManage(ObserveEduActivity.this);
				uploadFileParams = mSearchFileUploadParamsManage.getDataFromServer(null);
				if (uploadFileParams != null) {
					// The parameters are stored in the field before message 3 is sent, because
					// uploadFile reads them from this field.
					uploadFileParams_course = uploadFileParams;
					handler.sendEmptyMessage(3);
				}
				else{handler.sendEmptyMessage(2);}
				wipeRepeat.done();
			}
		});
	}
	UploadFileParams uploadFileParams_course = null;
	
	/**
	 * Runs on the main thread when message 3 arrives. It posts sd, uid and the signature file as
	 * body parameters to the URL returned by the parameter fetch.
	 */
	public void uploadFile(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("sd", uploadFileParams_course.sd);
		params.addBodyParameter("uid", uploadFileParams_course.uid);
		params.addBodyParameter("filedata", new File(signPath));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uploadFileParams_course.uploadUrl,params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply must be JSON with an int ResultType, a Message and an AppendData
				// object holding five string keys. A missing key or malformed text throws, and the
				// catch below then dismisses the dialog and shows the error toast.
				String result = responseInfo.result;
			try{
				JSONObject jsonObject = new JSONObject(result);  //创建json对象
				int ResultType = jsonObject.getInt("ResultType");//提交结果状态码
				String Message = jsonObject.getString("Message");//结果说明
				if(ResultType == 0){//成功
					UploadSuccess uploadSuccess = new UploadSuccess();
					JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
					uploadSuccess.fileServiceId = jsonObject2.getString("fileServiceId");
					uploadSuccess.sourceUrl = jsonObject2.getString("sourceUrl");
					uploadSuccess.thumbUrl = jsonObject2.getString("thumbUrl");
					uploadSuccess.enocoderUrl = jsonObject2.getString("enocoderUrl");
					uploadSuccess.captureImgUrl = jsonObject2.getString("captureImgUrl");
					if(StudentsDetails==null){
						StudentsDetails= new GetMorningCheckStudentsDetails();
					}
					// Only the thumbnail URL is written to the record, and it becomes
					// HealthTeacherSign, which addClick later sends to the server.
					StudentsDetails.HealthTeacherSign =uploadSuccess.thumbUrl;
					// Only the top list is rebuilt, because the bottom list's signature row
					// depends on TeacherSign, which this path does not change.
					lv_observe01.setAdapter(new ObserveType01Adapter(ObserveEduActivity.this, getDataTop(StudentsDetails)));
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					Toast.makeText(ObserveEduActivity.this, "签名上传成功", Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(ObserveEduActivity.this, "签名上传错误", Toast.LENGTH_LONG).show();
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
				}
				}
				catch(Exception e){
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					Toast.makeText(ObserveEduActivity.this, "签名上传错误", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				Toast.makeText(ObserveEduActivity.this, "签名上传发生错误", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private Dialog mDialog = null;
	/**
	 * Any earlier dialog is dismissed first, so at most one loading dialog is tracked in mDialog.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(ObserveEduActivity.this, "正在加载中...");
		mDialog.show();
	}
	/**
	 * A ResultType of 0 shows the server message and closes the screen. Any other value shows the
	 * message but keeps the screen open so the teacher can try again. The dialog is dismissed in
	 * both cases.
	 */
	private void loadData() {
		int resultType = mDefaultEntity.ResultType;
		if (resultType == 0) {
			Toast.makeText(this, mDefaultEntity.Message,Toast.LENGTH_LONG).show();
			finish();
		}else{
			Toast.makeText(this, mDefaultEntity.Message,Toast.LENGTH_LONG).show();
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	/**
	 * Handles message 2, which both fetches send when the server returns nothing.
	 */
	public void loadErrorData() {
		Toast.makeText(this, "服务器出故障啦",Toast.LENGTH_LONG).show();
		mDialog.dismiss();
	}
	
	/**
	 * Default top rows, used when no record exists. The labels and order are the same as in the
	 * detailed version, with every value set to 正常 and the signature shown as 未签名.
	 */
	public List<Map<String, Object>> getDataTop() {
		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("name", "幼儿情况");
		map.put("value","正常");
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("name", "保健检查情况");
		map.put("value","正常");
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("name", "处理建议");
		map.put("value","正常");
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("name", "电子签名");
		map.put("value","未签名");
		list.add(map);
		return list;
	}
	
	/**
	 * Default bottom rows: the same eight labels as the detailed version, all 正常, with the
	 * signature shown as 未签字.
	 */
	public List<Map<String, Object>> getDataBottom() {
		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("name", "体温");
		map.put("value","正常");
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("name", "精神");
		map.put("value","正常");
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("name", "食欲");
		map.put("value","正常");
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("name", "睡眠");
		map.put("value","正常");
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("name", "活动");
		map.put("value","正常");
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("name", "大小便");
		map.put("value","正常");
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("name", "处理");
		map.put("value","正常");
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("name", "电子签名");
		map.put("value","未签字");
		list.add(map);
		return list;
	}
	
	private String signPath; //签名图片路径
	private Bitmap mSignBitmap;
	/**
	 * Writes mSignBitmap as a JPEG named after the current time in milliseconds at the root of
	 * external storage, for example <root>/<millis>.jpg, and returns that path.
	 */
	private String createFile() {
		// Null if the file cannot be written; the callback then shows "签名失败".
		String signPath = null;
		ByteArrayOutputStream baos = null;
		try {
			String rootPath = Environment.getExternalStorageDirectory() + File.separator ;
			signPath = rootPath + System.currentTimeMillis() + ".jpg";

			baos = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG setting, so the image is compressed as little as
			// possible.
			mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] photoBytes = baos.toByteArray();
			if (photoBytes != null) {
				// The stream is closed in the finally block even when the write fails. The
				// IOException then reaches the outer catch, which clears the path.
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
			// The byte buffer is closed separately, and an error here is only logged, so signPath
			// is not affected.
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return signPath;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1000:
			if(data!=null){
				values=data.getIntExtra("values", 0);
				value=data.getStringExtra("value");
				// A record is created first so that a pick made before any record exists can still
				// be stored and later sent by addClick.
				if(StudentsDetails==null){
					StudentsDetails= new GetMorningCheckStudentsDetails();
				}
				if(value!=null){
					if(values==1){
						StudentsDetails.Condition=value;
					}else if(values==2){
						StudentsDetails.Detail=value;
					}else if(values==3){
						StudentsDetails.Dispose=value;
					}
				}
				if(StudentsDetails!=null){
					lv_observe01.setAdapter(new ObserveType01Adapter(ObserveEduActivity.this, getDataTop(StudentsDetails)));
					lv_observe02.setAdapter(new ObserveType02Adapter(ObserveEduActivity.this, getDataBottom(StudentsDetails)));	
				}else{
					lv_observe01.setAdapter(new ObserveType01Adapter(ObserveEduActivity.this, getDataTop()));
					lv_observe02.setAdapter(new ObserveType02Adapter(ObserveEduActivity.this, getDataBottom()));	
				}	
			}
			break;
		}
	}
}
