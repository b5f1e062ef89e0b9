/*
 * Shows an existing entry, identified by LiveFusionIdDes, for editing or deletion. onCreate reads
 * the title, id and resource list from the launching intent, draws the first attachment through
 * detailFile, and fetches the entry's module, keywords and students on a worker task. Picker
 * activities then change the shared fields mt, kws, id and isPublic, and the save button opens a
 * confirmation whose result sends the edit through getAdd. Worker tasks never touch views: they
 * store results in fields and post a code to handler, which runs the matching UI step on the main
 * thread.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.easemob.chatuidemo.task.MyAsyncTask;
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
import com.garlaria.nanyangkindergarten.activity.TipBoxActivity;
import com.garlaria.nanyangkindergarten.apater.ImageAdapter2;
import com.garlaria.nanyangkindergarten.entity.DefaultEntity;
import com.garlaria.nanyangkindergarten.entity.InitDCSH;
import com.garlaria.nanyangkindergarten.entity.KeyWordParts;
import com.garlaria.nanyangkindergarten.entity.ModulesParts;
import com.garlaria.nanyangkindergarten.entity.TargetRes;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.manage.AddDCSHFileInitManage;
import com.garlaria.nanyangkindergarten.manage.AddDCSHFileManage;
import com.garlaria.nanyangkindergarten.manage.DCSHLifeDeleteManage;
import com.garlaria.nanyangkindergarten.manage.SearchFileUploadParamsManage;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DCSHfixActivity extends MyBaseActivity{
	
	@ViewInject(R.id.back)
	private TextView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.edt_send_pic)
	private EditText edt_send_pic;
	@ViewInject(R.id.iv_videodata)
	private ImageView iv_videodata;
	@ViewInject(R.id.video_lin)
	private LinearLayout video_lin;
	private String  path;
	@ViewInject(R.id.preview_video_parent)
	private RelativeLayout preview_video_parent;
	
	@ViewInject(R.id.rl_add_parent)
	private RelativeLayout rl_add_parent;
	@ViewInject(R.id.ll_others)
	private LinearLayout ll_others;
	@ViewInject(R.id.rl_choose)
	private RelativeLayout rl_choose;
	
	
	@ViewInject(R.id.rl_gj)
	private RelativeLayout rl_gj;
	private String imagePath;
	private String filePath = null;
	private String fileName = null;
	private String fileSuffix = "";
	@ViewInject(R.id.img_file)
	private ImageView img_file;//文件
	private String Title;
	private String LiveFusionIdDes; //点滴生活id
	/**
	 * Resources of the entry from the intent; the first element's Type and Url decide which
	 * attachment view is shown.
	 */
	private ArrayList<TargetRes> DuoCaiShengHuoResourceList;
	@ViewInject(R.id.gv_pic)
	private MyGridView gv_pic;	
	/**
	 * Copied from the first resource: 4 is a file, 1 is images, 3 is audio, and any other non-zero
	 * value is shown as video; 0 shows nothing.
	 */
	private int type;
	@ViewInject(R.id.tv_delete)
	private TextView tv_delete;
	
	private Cookie mCookie;
	/**
	 * Runs every background request here; each shown task calls wipeRepeat.done() as its last
	 * step, whether the request returned data or not.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Set from the confirmation dialog (request 110): result 1 gives 0, result 2 gives 1, and
	 * anything else gives 2. It is read by getAdd when its task runs.
	 */
	private int isValid=2;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_dcshfix);
		ViewUtils.inject(this);
		mCookie = new Cookie(this);
		init();
		name.setText("编辑修改");
		 Title=getIntent().getStringExtra("Title");
		 LiveFusionIdDes = getIntent().getStringExtra("LiveFusionIdDes");
		 DuoCaiShengHuoResourceList = (ArrayList<TargetRes>) getIntent().getSerializableExtra("DuoCaiShengHuoResourceList");
		 // type is read only when at least one resource exists; detailFile sets it again under the
		 // same rule.
		 if (DuoCaiShengHuoResourceList.size()>0) {
			 type =DuoCaiShengHuoResourceList.get(0).Type;
		}
		 edt_send_pic.setText(Title);
		 detailFile(DuoCaiShengHuoResourceList);
		 // The dialog stays up until the fetch posts code 1 or 2, and both loadData and
		 // loadDataError dismiss it.
		 showRequestDialog();
		 getInitInfo(LiveFusionIdDes);
		 
		 role();
	}
	
	
	/**
	 * 家长的加号
	 */
	@ViewInject(R.id.addparent)
	public TextView addparent;
	/**
	 * Stays "0" unless role() finds a UserTypeId 2 user, and is then the stored StudentId; getAdd
	 * sends it.
	 */
	private String sid="0";
	/**
	 * 家长显示公开
	 */
	public void role() {
		// Missing preference keys read as 0. Only a user with RoleId other than 1 and UserTypeId 2
		// gets the label and sid changed.
		int UserTypeId=mCookie.getShare().getInt("UserTypeId",0);
		int isAdmin=mCookie.getShare().getInt("isAdmin",0);
		int RoleId=mCookie.getShare().getInt("RoleId",0);
		if (RoleId!=1) {
			if (UserTypeId!=1) {
				if (UserTypeId==2) {
					addparent.setText("是否公开");
					sid = mCookie.getShare().getString("StudentId", "0");
				}
			}
		}
	}
	
	/**
	 * 教师添加时的设置
	 */
	public void role2() {
		int UserTypeId=mCookie.getShare().getInt("UserTypeId",0);
		int isAdmin=mCookie.getShare().getInt("isAdmin",0);
		int RoleId=mCookie.getShare().getInt("RoleId",0);
		// The check reduces to RoleId not 1 and UserTypeId 2. Those users choose visibility
		// (request 1111); everyone else picks students (request 10), which needs the fetched data.
		if (RoleId!=1 && UserTypeId!=1 && UserTypeId==2) {
			// 是否公开
			Intent intent = new Intent(this,
					com.garlaria.nanyangkindergarten.activity.HalfScreenActivity.class);
			// The order matters: onActivityResult treats resultCode 1 as the first entry, "不公开".
			// Code 2 is "公开", and any other code, including 0, changes nothing.
			List<String> list = new ArrayList<String>();
			list.add("不公开");
			list.add("公开");
			intent.putExtra("listvalue", (Serializable) list);
			startActivityForResult(intent, 1111);
		} else {
			if (initClassTime_course == null) {
				return;
			}
			Intent intent = new Intent(this, AddParentAddressActivity.class);
			intent.putExtra("studentlist",(Serializable) initClassTime_course.studentList);
			startActivityForResult(intent, 10);
		}
	}
	
	@OnClick(R.id.rl_add_parent)
	public void addParent(View view){
		role2();
	}
	
	private void init() {
		// Mode 3 hides the module, keyword, picker and add-parent rows, so none of their pickers
		// can be opened in that mode.
		initActivity = getIntent().getIntExtra("initActivity", 0);
		if (initActivity == 3) {
			ll_others.setVisibility(View.GONE);
			rl_choose.setVisibility(View.GONE);
			rl_gj.setVisibility(View.GONE);
			rl_add_parent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 播放视频
	 * @param view
	 */
	@OnClick(R.id.video_lin)
	public void videoplay(View view){
		// 调用系统播放器播放视频
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "video/mpeg";
		Uri uri = Uri.parse(path);
		intent.setDataAndType(uri, type);
		startActivity(intent);
	}
	
	@OnClick(R.id.tv_delete)
	public void delete(View view){
		// The outcome arrives on handler code 4, or code 2 when the request returned nothing.
		showRequestDialog();
		deleteData(LiveFusionIdDes);
	}
	
	
	private Dialog mDialog = null;
	/**
	 * Any earlier dialog is dismissed first, so mDialog only ever refers to the one on screen.
	 */
	private void showRequestDialog() {
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "请稍等...");
		mDialog.show();
	}
	
	private void getInitInfo() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				InitDCSH  initClassTime = new InitDCSH();
				initClassTime = new AddDCSHFileInitManage(DCSHfixActivity.this).getDataFromServer(null);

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
	 * Written on the worker thread, then read on the main thread by loadData, the pickers and the
	 * save path. Each of these returns early or skips its work while this is still null.
	 */
	InitDCSH  initClassTime_course = null;
	/**
	 * A non-null result is stored and posts 1 (loadData); null posts 2, which only dismisses the
	 * dialog.
	 */
	private void getInitInfo(final String LiveFusionIdDes) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				InitDCSH  initClassTime = new InitDCSH();
				initClassTime = new AddDCSHFileInitManage(DCSHfixActivity.this, LiveFusionIdDes).getDataFromServer(null);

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
	 * isPublic, id, sid and isValid are read inside run(), so they take their values at execution
	 * time, not at scheduling time. The server string "0" posts 6; any other value, including
	 * null, posts 7.
	 */
	private void getAdd(final String LiveFusionIdDes,final int mt,final String kws,final String content,final int ft,final String rs) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				// isPublic+"" sends "0" or "1" as text.
				String result = new AddDCSHFileManage(DCSHfixActivity.this,LiveFusionIdDes, mt, kws, content, ft, rs, isPublic+"",id,sid,isValid)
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
	
	//获取上传文件的params
	UploadFileParams uploadFileParams_course = null;
	/**
	 * Shows the dialog, then fetches the upload parameters. On success it posts code 3, which
	 * makes handler start uploadFile.
	 */
	private void getUplodParams() {
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				UploadFileParams uploadFileParams = new UploadFileParams();
				uploadFileParams = new SearchFileUploadParamsManage(DCSHfixActivity.this).getDataFromServer(null);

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
	 * Set by the delete worker before it posts 4; loadDatadelete reads it on the main thread.
	 */
	DefaultEntity  mDeleteEntity;
	public void deleteData(final String liveFusionIdDes) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				mDeleteEntity = new DCSHLifeDeleteManage(DCSHfixActivity.this,liveFusionIdDes).getDataFromServer(null);

				if (mDeleteEntity != null) {
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
		
	}
	
	/**
	 * Created on the main thread as an activity field, so every code runs there. Codes 1 and 2 end
	 * the initial fetch, 3 starts the upload, 4 finishes a delete, and 6 and 7 report a save.
	 * Other codes are ignored.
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
			case 4:
				loadDatadelete();
				break;
				
			case 6:
				Toast.makeText(DCSHfixActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				// Listeners registered for action "update" receive type 10 and can refresh before
				// this screen closes.
				intent.putExtra("type", 10);
				intent.setAction("update");
				DCSHfixActivity.this.sendBroadcast(intent);
				finish();
				break;
			case 7:
				Toast.makeText(DCSHfixActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				break;
				
			default:
				break;
			}
		};
	};

	
	private void loadDatadelete() {
		// ResultType 0 shows the server message and closes the screen. Any other value shows the
		// message but keeps the screen open and removes the dialog, so the user can try again.
		int  error = mDeleteEntity.ResultType;
		if (error == 0) {
			Toast.makeText(this, mDeleteEntity.Message, Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(this, mDeleteEntity.Message, Toast.LENGTH_LONG).show();
			if (null != mDialog) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}
	
	/**
	 * 上传视频文件
	 */
	public void uploadFile(){
		// Posts sd, uid and the file at path as a multipart body to the uploadUrl returned by the
		// parameter fetch.
		RequestParams params = new RequestParams(); 
		params.addBodyParameter("sd", uploadFileParams_course.sd);
		params.addBodyParameter("uid", uploadFileParams_course.uid);
		params.addBodyParameter("filedata",new File(path));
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
		            String  result = responseInfo.result;
		           try {
		        	   JSONObject jsonObject = new JSONObject(result);
		        	   int ResultType = jsonObject.getInt("ResultType");
		        	   // Only ResultType 0 continues. A non-zero type, a missing AppendData or a
		        	   // missing key ends quietly in the catch, with no message to the user.
		        	   if (ResultType == 0) {
		        		   UploadSuccess uploadSuccess  = new UploadSuccess();
		        		   JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
		        		   uploadSuccess.fileServiceId = jsonObject2.getString("fileServiceId");
		        		   uploadSuccess.sourceUrl= jsonObject2.getString("sourceUrl");
		        		   uploadSuccess.thumbUrl = jsonObject2.getString("thumbUrl");
		        		   uploadSuccess.enocoderUrl = jsonObject2.getString("enocoderUrl");
		        		   uploadSuccess.captureImgUrl = jsonObject2.getString("captureImgUrl");
		        		   
		        		   // The uploaded file replaces the attachment: file type 2 and the
		        		   // encoder URL become ft and rs for the save.
		        		   getAdd(LiveFusionIdDes, mt, kws, edt_send_pic.getText().toString(), 2, uploadSuccess.enocoderUrl);
		        	   }
		           } catch (Exception e) {
		        	   e.printStackTrace();
		           }
		           
		        }  

		        @Override  
		        public void onFailure(HttpException error, String msg) {  
		        	Toast.makeText(DCSHfixActivity.this, "音频上传发生错误", Toast.LENGTH_LONG).show();
		        }  
		});  
	}
	
	List<String>img_path_list;
	
	private int initActivity ; 
	
	
	public void loadData(){
		// mt and kws start from the saved entry, so saving without opening the pickers keeps the
		// current module and keywords.
		mDialog.dismiss();

		mt = initClassTime_course.ModulesTypeId;
		kws = initClassTime_course.KeywordIds;
		// 显示筛选的结果
		String temp1 = "", temp2 = "";
		// The module and the keywords are looked up by their ids. For example, "5,9" shows the
		// names of keywords 5 and 9.
		for (ModulesParts part : initClassTime_course.modulesParts_list) {
			// If no module id matches, the result label keeps its layout text.
			if (part.ClassFusionModulesId == initClassTime_course.ModulesTypeId) {
				tv_getresult.setText(part.Name);
			}
		}
		
		// Each id is trimmed before it is compared, and every name gets a trailing comma. For
		// example, " 5, 9" with keywords 5 "A" and 9 "B" gives "A,B,". An empty KeywordIds splits
		// to one empty string, which matches nothing.
		String [] arr = initClassTime_course.KeywordIds.split(",");
		for (int i = 0; i < arr.length; i++) {
			for (KeyWordParts part : initClassTime_course.keyWordParts_list) {
				if (String.valueOf(part.ClassFusionKeyWordId).equals(arr[i].trim())) {
					temp2 += part.Name + ",";
				}
			}
		}
		tv_keyreslt.setText(temp2);
		// Checked students append "Value,Text;" to id. For example, (12,"X") and (15,"Y") give
		// "12,X;15,Y;", while the label shows "X,Y,".
		for (int i = 0; i < initClassTime_course.studentList.size(); i++) {
			if (initClassTime_course.studentList.get(i).isChecked == true) {
				temp1 += initClassTime_course.studentList.get(i).Text + ",";
				id += initClassTime_course.studentList.get(i).Value + "," +initClassTime_course.studentList.get(i).Text+";";
			}
		}
		tv_username.setText(temp1);
	}
	public void loadDataError(){
		mDialog.dismiss();
	}
	
	/**
	 * Holds the "Value,Text;" list of selected students. The student picker (request 10) replaces
	 * it as a whole, and getAdd sends it.
	 */
	private String id = "";
	
	@OnClick({R.id.back,R.id.add})
	public void initTiltleClick(View view){
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add://保存
			int UserTypeId=mCookie.getShare().getInt("UserTypeId",0);
			int isAdmin=mCookie.getShare().getInt("isAdmin",0);
			int RoleId=mCookie.getShare().getInt("RoleId",0);
			// Users other than UserTypeId 2 must have a module (mt not -1) and keywords. Every
			// user must enter a description that is neither empty nor the literal text "null".
			if (UserTypeId!=2) {
				if (mt==-1) {
					Toast.makeText(this, "请选择模板!", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(kws)) {
					Toast.makeText(this, "请选择关键字!", Toast.LENGTH_LONG).show();
					return;
				}
			} 
			if ("".equals(edt_send_pic.getText().toString())||"null".equals(edt_send_pic.getText().toString())) {
				Toast.makeText(this, "请输入描述!", Toast.LENGTH_LONG).show();
				return;
			}
				// The answer returns under request 110: result 1 is the first button (drafts) and
				// result 2 is publish.
				Intent  intent = new Intent(this,TipBoxActivity.class);
				intent.putExtra("title", "是否现在发布");
				intent.putExtra("content", "请选择现在发布，或是保存至草稿箱稍后发布。");
				intent.putExtra("tv1", "保存至草稿箱");
				intent.putExtra("tv2", "发布");
				intent.putExtra("isVisable1", true);
				intent.putExtra("isVisable2", true);
				startActivityForResult(intent, 110);
			
			break;

		default:
			break;
		}
	}
	
	@OnClick(R.id.rl_gj)
	public void openKeyWord(View view){
		if (initClassTime_course == null) {
			return;
		}
		Intent intent = new Intent(this, KeyWordsActivity.class);
		intent.putExtra("keyword_list",(Serializable) initClassTime_course.keyWordParts_list);	
		startActivityForResult(intent, 9);
	}
	
	@ViewInject(R.id.tv_getresult)
	private TextView tv_getresult;//筛选结果
	@ViewInject(R.id.tv_username)
	private TextView tv_username;//取得的上级姓名
	/**
	 * Starts public; the 1111 picker sets 0 for result 1 and 1 for result 2.
	 */
	int isPublic =1 ;//是否公开,0不公开,1公开
	
	

	List<String>list_modulesPart = new ArrayList<String>();
	@OnClick(R.id.rl_choose)
	public void choose(View view ){
		if (initClassTime_course == null) {
			return;
		}
		// The list is rebuilt in the same order as modulesParts_list, so the picker's 1-based
		// result minus one indexes both lists.
		list_modulesPart.clear();
		Intent intent = new Intent(this,com.garlaria.nanyangkindergarten.activity.HalfScreenActivity.class);
		
		for (int i = 0; i < initClassTime_course.modulesParts_list.size(); i++) {
			list_modulesPart.add(initClassTime_course.modulesParts_list.get(i).Name);
		}
		intent.putExtra("listvalue", (Serializable) list_modulesPart);
		startActivityForResult(intent, 1003);
	}
	@ViewInject(R.id.tv_keyreslt)
	private TextView tv_keyreslt;//取得的关键词
	/**
	 * Replaced by the fetched ModulesTypeId in loadData, then by the module picker.
	 */
	int mt = 0;//选到的id
	String kws = "";
	String content = "";
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1111 matches none of the branches below, so it also reaches the final else and
		// calls super.
		if (requestCode==1111) {
			if (resultCode==1) {
				tv_username.setText("不公开");
				isPublic = 0;
			} else if (resultCode==2) {
				tv_username.setText("公开");
				isPublic = 1;
			}
		} 
		if(requestCode==1003){
			if(resultCode==0){
			}else{
				// resultCode is the 1-based row, and 0 means nothing was chosen. For example,
				// result 3 takes the third module's id and name.
				mt = initClassTime_course.modulesParts_list.get(resultCode-1).ClassFusionModulesId;
				tv_getresult.setText(list_modulesPart.get(resultCode-1));
			}
		}else if(requestCode == 9 && resultCode == 9){//关键字
			// 取得关键词的id
			kws = data.getStringExtra("choose_result_kwsid");
			content = data.getStringExtra("choose_result_kws");
			tv_keyreslt.setText(content);
		}else if (resultCode==10&&requestCode==10) {//选上级下级的值
			String result2=data.getStringExtra("username");
			String idsString =data.getStringExtra("id");
			id = idsString;
			tv_username.setText(result2);
			
		}else{
			// The save uses the fetched PFileType, which must parse as an int, and PResource, so
			// the existing attachment is sent unchanged. Nothing is sent before the fetch has
			// completed.
			if (requestCode==110 && initClassTime_course != null) {
				if (resultCode == 1) {
					isValid = 0;
					getAdd(LiveFusionIdDes,mt,kws,edt_send_pic.getText().toString(),Integer.parseInt( initClassTime_course.PFileType),initClassTime_course.PResource);
				} else if (resultCode==2) {
					isValid = 1;
					getAdd(LiveFusionIdDes,mt,kws,edt_send_pic.getText().toString(),Integer.parseInt( initClassTime_course.PFileType),initClassTime_course.PResource);
				}else {
					isValid = 2;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private Bitmap getBitmap(String path) {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inJustDecodeBounds = false;
		ops.inSampleSize = 2;
		// 缩小一般
		Bitmap bm = BitmapFactory.decodeFile(path, ops);
		return bm;
	}
	/**
	 * Only the first resource's Type and Url are used, except for images, where the whole list
	 * goes to the grid. A null or empty list leaves every attachment view hidden.
	 */
	public void detailFile(final ArrayList<TargetRes> list) {
		if (list!=null&& list.size()>0) {
			type = list.get(0).Type;
			
			if (type != 0) {
				if (type == 4) {
					//附件
					img_file.setVisibility(View.VISIBLE);
					final String url = list.get(0).Url;
					// Takes the text after the last dot. For example, ".../doc/report.pdf" gives
					// "pdf", which is looked up as "list_pdf" to pick the icon.
					String filename = url.substring(url.lastIndexOf(".") + 1,url.length());
					FileTypeUtil.getInstance().FindFileType(this, "list_"+filename,img_file);

					img_file.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							HttpUtils http = new HttpUtils();
							 // The target is "/sdcard" plus everything from the URL's last slash,
							 // so ".../doc/report.pdf" is saved as "/sdcard/report.pdf".
							 http.download(url, "/sdcard"+"/"+url.substring(url.lastIndexOf("/"), url.length()), true, true, new RequestCallBack<File>(){
								    @Override
								    public void onStart() {
								        
								    }
								    
								    @Override
								    public void onLoading(long total, long current, boolean isUploading) {
								        // Every progress report replaces the dialog with a new
								        // one, and onSuccess dismisses the last one.
								        showRequestDialog();
								    }
								    
								    @Override
								    public void onSuccess(ResponseInfo<File> responseInfo) {
								    	mDialog.dismiss();
								    	Intent intent = new Intent();   
								    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
								    	intent.setAction(Intent.ACTION_VIEW);  
								    	// The MIME type comes from the downloaded file, so the
								    	// system picks a viewer that fits it.
								    	String type = FileTypeUtil.getInstance().getMIMEType(responseInfo.result);
								    	intent.setDataAndType(Uri.fromFile(responseInfo.result), type);   
								    	startActivity(intent); 
								    }
								    
								    @Override
								    public void onFailure(HttpException error, String msg) {
								        if (null != mDialog) {
								        	mDialog.dismiss();
								        	mDialog = null;
								        }
								        Toast.makeText(DCSHfixActivity.this, "请尝试重新下载!", Toast.LENGTH_SHORT).show();
								    }
								});
						}
					});
				} else if (type == 1) {
					//图片
					gv_pic.setVisibility(View.VISIBLE);
					// Images are the only case that shows every resource, through ImageAdapter2.
					gv_pic.setAdapter(new ImageAdapter2(this,list));
				} else if (type == 3) {
					//音频
					img_file.setVisibility(View.VISIBLE);
					img_file.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(list.get(0).Url); 
							// The audio URL is handed to the system directly as "audio/x-mpeg";
							// nothing is downloaded first.
							intent.setDataAndType(uri,  "audio/x-mpeg"); 
							startActivity(intent); 
						}
					});
				} else {
					//如果是视频
					video_lin.setVisibility(View.VISIBLE);
					// MyAsyncTask gets the video container and the first URL. A click then passes
					// the same URL to a system player as "video/mpeg".
					new MyAsyncTask(video_lin).execute(list.get(0).Url);
					video_lin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 调用系统播放器播放视频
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
