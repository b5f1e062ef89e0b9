/*
 * Lets a user pick a video, preview its thumbnail, describe it and submit it to the server, either
 * as a draft or published. On creation it launches a video picker. On a worker task it fetches the
 * template, keyword and student lists, which the later choosers read from initClassTime_course.
 * Chooser activities report back through onActivityResult, which stores the template id mt,
 * keyword ids kws, recipient id, visibility isPublic and draft flag isValid in fields. Sending
 * runs in stages chained by handler messages: fetch upload parameters, POST the video file, then
 * register the returned URL together with the description.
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

import com.common.utils.Cookie;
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
import com.garlaria.nanyangkindergarten.activity.TipBoxActivity;
import com.garlaria.nanyangkindergarten.entity.InitDCSH;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.manage.AddDCSHFileInitManage;
import com.garlaria.nanyangkindergarten.manage.AddDCSHFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchFileUploadParamsManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DCSHSendVideoActivity extends MyBaseActivity{
	
	@ViewInject(R.id.ll_others)
	private LinearLayout ll_others;
	
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	
	@ViewInject(R.id.edt_send_pic)
	private EditText edt_send_pic;
	
	@ViewInject(R.id.preview_video_parent)
	private RelativeLayout preview_video_parent;
	
	List<String> img_path_list;
	
	private String imagePath;
	
	@ViewInject(R.id.iv_videodata)
	private ImageView iv_videodata;

	private Cookie mCookie;
	private String path;
	
	@ViewInject(R.id.tv_keyreslt)
	private TextView tv_keyreslt;
	@ViewInject(R.id.tv_getresult)
 	private TextView tv_getresult;
	private String filePath = null;  
    private String fileName = null;  
    private String fileSuffix = "";
    
    @ViewInject(R.id.rl_choose)
	private RelativeLayout rl_choose;
    
    @ViewInject(R.id.back)
	private TextView back;
	@ViewInject(R.id.add)
	private TextView add;
    	/**
    	 * Each background job is scheduled through this object and calls done() as the last step
    	 * of its run().
    	 */
    	WorkerTaskWipeRepeat wipeRepeat=new WorkerTaskWipeRepeat();
    	/**
    	 * Draft flag sent with the entry: 0 after the confirm box returns 1, 1 after it returns 2,
    	 * and 2 for any other result.
    	 */
    	private int isValid=2;
    	/**
    	 * Student id sent with the entry. It stays "0" unless role() finds a parent account
    	 * (UserTypeId 2) and reads StudentId from the cookie store.
    	 */
    	private String sid="0";
    	@ViewInject(R.id.rl_gj)
    	private RelativeLayout rl_gj;
    	@ViewInject(R.id.rl_add_parent)
    	private RelativeLayout rl_add_parent;
    	/**
    	 * Progress dialog shared by every network stage. The handler and the upload callback
    	 * dismiss it, so it must be shown before those stages run.
    	 */
    	private  Dialog mDialog=null;
    	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_send_pic);
			ViewUtils.inject(this);
			// role() and the send-button check read user type and role ids through this cookie
			// store, so it is created before either runs.
			mCookie = new Cookie(this);
			
			init();
	
			name.setText("发视频");
			preview_video_parent.setVisibility(View.VISIBLE);
			Intent intent_video=new Intent(DCSHSendVideoActivity.this, ImageGridActivity.class);
			// The picker answers with request code 3114. Result code 0 closes this screen; any
			// other result supplies the video path and duration.
			startActivityForResult(intent_video, 3114);
			
	    	// The dialog stays up until getInitInfo posts message 1 or 2, and both messages only
	    	// dismiss it.
	    	showRequestDialog();
			getInitInfo();
			role();
		}
    	/**
    	 * Set by getInitInfo on the worker thread. choose, openKeyWord and role2 return without
    	 * acting while it is still null.
    	 */
    	InitDCSH initClassTime_course = null;
    	/**
    	 * Set by getUplodParams just before message 3 makes uploadFile read its sd, uid and
    	 * uploadUrl.
    	 */
    	UploadFileParams uploadFileParams_course=null;
	/**
	 * Created on the main thread while the activity is constructed. Messages from worker tasks and
	 * the upload callback are therefore handled on the UI thread, where views, toasts and finish()
	 * may be used.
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
				
			// Upload parameters have arrived, so the multipart POST of the video starts.
			case  3:
				uploadFile();
				break;
			// The entry was registered. Receivers of the "update" action get type 10 so they can
			// refresh, and then this screen closes.
			case 6:
				Toast.makeText(DCSHSendVideoActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				Intent intent=new Intent();
				intent.putExtra("type", 10);
				intent.setAction("update");
				sendBroadcast(intent);
				finish();
				break;
			// Posted when entry registration fails or the upload response is rejected. The screen
			// stays open, so the user can send again.
			case 7:
				mDialog.dismiss();
				Toast.makeText(DCSHSendVideoActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				break;
			}
		}

	};
    	@ViewInject(R.id.addparent)
    	public  TextView addparent;
    	
    	/**
    	 * Runs once from onCreate and changes only parent accounts (UserTypeId 2). For them the
    	 * recipient row is relabelled as a visibility choice and the student id is taken from the
    	 * cookie store. Staff (RoleId 1 or UserTypeId 1) and every other type keep the defaults.
    	 */
    	public void role(){
    
    		int userTypeId = mCookie.getShare().getInt("UserTypeId", 0);
    		int isAdmin = mCookie.getShare().getInt("isAdmin", 0);
    		int RoleId = mCookie.getShare().getInt("RoleId", 0);
    		if (RoleId == 1||userTypeId == 1) {
    			
    		}else  if (userTypeId == 2) {
    			addparent.setText("是否公开");
    			sid=mCookie.getShare().getString("StudentId", "0");
    		}else{
    			
    		}
    	}
    	/**
    	 * Chooses the picker for the recipient row using the same tests as role(). Parents get a
    	 * two-entry visibility list (request 1111). Everyone else gets the student list from the
    	 * init data (request 10), which returns a display name and an id.
    	 */
    	public void role2(){
    		
    		int userTypeId = mCookie.getShare().getInt("UserTypeId", 0);
    		int isAdmin = mCookie.getShare().getInt("isAdmin", 0);
    		int RoleId = mCookie.getShare().getInt("RoleId", 0);
    		if (RoleId == 1||userTypeId == 1) {
    			if (initClassTime_course == null) return;
    			Intent intent=new Intent(DCSHSendVideoActivity.this,AddParentAddressActivity.class);
        		intent.putExtra("studentlist",(Serializable) initClassTime_course.studentList);
    			startActivityForResult(intent, 10);
    		}else  if (userTypeId == 2) {
    			Intent intent=new Intent(DCSHSendVideoActivity.this,HalfScreenActivity.class);
    			List<String> list=new ArrayList<String>();
    			list.add("不公开");
    			list.add("公开");
    			intent.putExtra("listvalue", (Serializable)list);
    			startActivityForResult(intent, 1111);
    		}else{
    			if (initClassTime_course == null) return;
    			Intent intent=new Intent(DCSHSendVideoActivity.this,AddParentAddressActivity.class);
        		intent.putExtra("studentlist",(Serializable) initClassTime_course.studentList);
    			startActivityForResult(intent, 10);
    		}
    	
    	}
    	
    	
    	@OnClick(R.id.rl_add_parent)
    	public void addParent(View view) {
    		
    		role2();
        
    		
    	}
    	/**
    	 * Read from the launching intent. Value 3 hides the other-options block, the template and
    	 * keyword rows and the recipient row.
    	 */
    	private int  initActivity;
		private void init() {
			initActivity=getIntent().getIntExtra("initActivity", 0);
			if(initActivity==3){
				ll_others.setVisibility(View.GONE);
				rl_choose.setVisibility(View.GONE);

				rl_gj.setVisibility(View.GONE);
				rl_add_parent.setVisibility(View.GONE);
			}
		} 
   
    	@OnClick(R.id.iv_videodata)
    	public void videoplay(View view){
    	
    		// Hands the picked file path to any app that handles viewing MPEG video.
    		Intent intent = new Intent("android.intent.action.VIEW");
    		String type = "video/mpeg";
    		Uri uri = Uri.parse(path);
    		intent.setDataAndType(uri, type);
    		startActivity(intent);
    	}
    	
	
    	/**
    	 * Any earlier dialog is dismissed and dropped first, so the field always refers to the
    	 * dialog on screen.
    	 */
    	private void showRequestDialog() {
    		if (mDialog != null) {
    			mDialog.dismiss();
    			mDialog = null;
    		}
    		mDialog = DialogFactory.creatRequestDialog(DCSHSendVideoActivity.this, "请稍等...");
    		mDialog.show();
    	}
	private void getInitInfo() {

		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {

				InitDCSH initClassTime = new InitDCSH();
				initClassTime = new AddDCSHFileInitManage(
						DCSHSendVideoActivity.this).getDataFromServer(null);

				// A null reply posts message 2, which only closes the dialog and leaves
				// initClassTime_course null.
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
	 * Registers the uploaded video with the server. mt, kws, content and ft come in as arguments,
	 * while visibility, recipient id, student id and draft flag are read from fields when the task
	 * runs. A server answer of "0" posts message 6; any other answer posts 7.
	 */
	private void getAdd(final int mt,final String kws,final String content,final int ft, final String rs) {

		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				
				 String result = "";
				result = new AddDCSHFileManage(
						DCSHSendVideoActivity.this, mt, kws, content, ft, rs,isPublic+"",id,sid,isValid).getDataFromServer(null);

				if ("0".equals(result)) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(7);
				}

				wipeRepeat.done();
			}
		});
	}
	/**
	 * Second stage of sending, started from onActivityResult once the confirm box returns 1 or 2.
	 */
	private void getUplodParams() {
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {

				UploadFileParams uploadFileParams=new UploadFileParams();
				uploadFileParams = new SearchFileUploadParamsManage(
						DCSHSendVideoActivity.this).getDataFromServer(null);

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
	 * Third stage, run on the UI thread from message 3; it needs uploadFileParams_course set and
	 * path pointing at the picked file. The JSON reply must carry ResultType 0 and an AppendData
	 * object, and only its enocoderUrl is passed on. A missing key or a parse error lands in the
	 * catch and posts message 7.
	 */
	public void uploadFile(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("sd",uploadFileParams_course.sd);
		params.addBodyParameter("uid",uploadFileParams_course.uid);
		
		params.addBodyParameter("filedata", new File(path));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uploadFileParams_course.uploadUrl,params,new RequestCallBack<String>() {
			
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
	    			JSONObject jsonObject=new JSONObject(result);
	    			int ResultType=jsonObject.getInt("ResultType");
	    			if(ResultType==0){
	    				UploadSuccess uploadSuccess=new UploadSuccess();
	    				JSONObject jsonObject2=jsonObject.getJSONObject("AppendData");
	    				uploadSuccess.fileServiceId=jsonObject2.getString("fileServiceId");
	    				uploadSuccess.sourceUrl=jsonObject2.getString("sourceUrl");
	    				uploadSuccess.thumbUrl=jsonObject2.getString("thumbUrl");
	    				uploadSuccess.enocoderUrl=jsonObject2.getString("enocoderUrl");
	    				uploadSuccess.captureImgUrl=jsonObject2.getString("captureImgUrl");
	    				
	    				
	    				// ft 2 is passed for this video entry. The description is read from the
	    				// text box at the moment the upload finishes, not when send was pressed.
	    				getAdd(mt, kws, edt_send_pic.getText().toString(), 2, uploadSuccess.enocoderUrl);
	    				
	    			}else{
	    				handler.sendEmptyMessage(7);
	    			}
	    			
	    		
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			handler.sendEmptyMessage(7);
	    		}
	    	}
	    	
	    	// A transport failure only closes the dialog and shows a toast; no handler message is
	    	// posted.
	    	@Override
	    	public void onFailure(HttpException error, String msg) {
	    		mDialog.dismiss();
	    		Toast.makeText(DCSHSendVideoActivity.this, "音频上传发生错误", Toast.LENGTH_LONG).show();
	    	}
	    });
		
	}
	
	
	
	
	
	
	/**
	 * Message 1 only closes the progress dialog, because the fetched data is already stored in
	 * initClassTime_course.
	 */
	public void loadData() {
		
		mDialog.dismiss();
	}

	public void loadDataError() {

		mDialog.dismiss();
	}
	
	/**
	 * Validates the form before asking whether to save or publish. Non-parent users must have
	 * picked a template (mt not -1) and a keyword (kws not empty). Everyone needs a description
	 * that is neither empty nor the text "null". The confirm box answers with request code 110.
	 */
	@OnClick({R.id.back,R.id.add})
	public void initTiltleClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			int userTypeId = mCookie.getShare().getInt("UserTypeId", 0);
			int isAdmin = mCookie.getShare().getInt("isAdmin", 0);
			int RoleId = mCookie.getShare().getInt("RoleId", 0);
			if (userTypeId== 2){
			}else{
				if (mt == -1) {
					Toast.makeText(this, "请选择模板!", Toast.LENGTH_LONG).show();
					return;
				} else if ("".equals(kws)) {
					Toast.makeText(this, "请选择关键字!", Toast.LENGTH_LONG).show();
					return;
				}
			}
			if ("".equals(edt_send_pic.getText().toString())||"null"
					.equals(edt_send_pic.getText().toString())) {
				Toast.makeText(this, "请输入描述!", Toast.LENGTH_LONG).show();
				return;
			}else if("".equals(path)){
				Toast.makeText(this, "视频路径获取错误!", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent=new Intent(DCSHSendVideoActivity.this,TipBoxActivity.class);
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
	
	/**
	 * 选择关键字
	 * @param view
	 */
	@OnClick(R.id.rl_gj)
	public void openKeyWord(View view) {
		Intent intent = new Intent(DCSHSendVideoActivity.this,
				KeyWordsActivity.class);
		 
		// Without init data there is no keyword list to offer, so the click is ignored.
		if (initClassTime_course == null) return;
		intent.putExtra("keyword_list", (Serializable)initClassTime_course.keyWordParts_list);
		
		startActivityForResult(intent, 9);
    } 

	/**
	 * Rebuilds list_modulesPart from the template names on each click. Its positions then match
	 * modulesParts_list, so the chooser's 1-based result code can index both lists.
	 */
	@OnClick(R.id.rl_choose)
	public   void choose(View view) {
		if (initClassTime_course == null) return;
		list_modulesPart.clear();
		Intent intent=new Intent(DCSHSendVideoActivity.this,HalfScreenActivity.class);
		for (int i = 0; i < initClassTime_course.modulesParts_list.size(); i++) {
			list_modulesPart.add(initClassTime_course.modulesParts_list.get(i).Name);
		}
		intent.putExtra("listvalue", (Serializable)list_modulesPart);
		startActivityForResult(intent, 1003);
		
	}
	
	/**
	 * Visibility sent with the entry: 1 by default, 0 after a parent picks the first entry, 1
	 * again after the second.
	 */
	int isPublic=1;
	/**
	 * Request codes are 1111 visibility, 1003 template, 9 keywords, 10 recipients, 110 confirm box
	 * and 3114 video picker. Any case other than 1003, 9/9 and 10/10 falls to the last branch,
	 * where super.onActivityResult runs for every code except 3114, including 1111 and 110.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1111) {
           	// HalfScreenActivity was given {"不公开", "公开"}, so result 1 is the first entry and means
           	// not public, result 2 means public, and any other result changes nothing.
           	if (resultCode == 1) {
           		tv_username.setText("不公开");
           		isPublic=0;
           	}else if (resultCode == 2) {
           		tv_username.setText("公开");
           		isPublic=1;
           	}
		}
		if (requestCode == 1003) {
           	if (resultCode != 0) {
           		// Result codes are 1-based positions. For example, result 2 stores
           		// modulesParts_list.get(1).ClassFusionModulesId in mt and shows
           		// list_modulesPart.get(1). Result 0 leaves the choice unchanged.
           		mt=initClassTime_course.modulesParts_list.get(resultCode-1).ClassFusionModulesId;
           		tv_getresult.setText(list_modulesPart.get(resultCode-1));
           	}
		} else if (requestCode == 9 && resultCode == 9) {
			// kws holds the chosen keyword ids sent in the request, while content holds only the
			// names shown on screen.
			kws = data.getStringExtra("choose_result_kwsid");
			content = data.getStringExtra("choose_result_kws");
			tv_keyreslt.setText(content);
		} else if (resultCode == 10 && requestCode == 10) {
            String str = data.getStringExtra("username");
            id=data.getStringExtra("id");
            tv_username.setText(str);
        }else {
			// Results 1 and 2 both start the upload, after storing draft flag 0 or 1. Any other
			// result stores 2 and sends nothing.
			if(requestCode == 110){
				if(resultCode == 1){
					isValid=0;
					getUplodParams();
				}else if(resultCode == 2){
					isValid=1;
					getUplodParams();
				}else{
					isValid=2;
				}
			}
			if (requestCode ==3114) {
				if(resultCode==0){
					finish();
				}else{
	        	int duration = data.getIntExtra("dur", 0);
	 			path = data.getStringExtra("path");
	 			// The thumbnail is saved in the library's image folder under a timestamped name,
	 			// so each pick writes a new file.
	 			File file = new File(PathUtil.getInstance().getImagePath(),
	 					"thvideo" + System.currentTimeMillis());
	 			FileOutputStream fos = null;
	 			try {
	 				if (!file.getParentFile().exists()) {
	 				file.getParentFile().mkdirs();
	 			}
	 				// Kind 3 is MediaStore's MICRO_KIND size. If no frame can be read, the app's
	 				// video icon is used instead.
	 				Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(path, 3);
	 				if (ThumbBitmap == null) {
	 					EMLog.d("chatactivity",
	 							"problem load video thumbnail bitmap,use default icon");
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
	 				if (fos != null) {
	 					try {
	 						fos.close();
	 					} catch (IOException e) {
	 						e.printStackTrace();
	 					}
	 				}
 }
}
}else{
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/** un used **/
	
	private Bitmap getBitmap(String path) {
		// inSampleSize 2 keeps every second pixel along each axis, so a 1920x1080 image decodes to
		// 960x540.
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inJustDecodeBounds = false;
		int sx = 2;
		ops.inSampleSize = sx;
		Bitmap bm = BitmapFactory.decodeFile(path, ops);

		return bm;
		


	}
	/**
	 * Template id for the entry. -1 means none chosen, which the send button rejects for
	 * non-parent users.
	 */
	int mt = -1;
	/**
	 * Keyword ids returned by the keyword chooser; empty until one is picked.
	 */
	String kws = "";
	String content = "";
	/**
	 * Recipient id returned by the address chooser; empty until one is chosen.
	 */
	private String id="";
	
	
	/**
	 * Template names in the same order as modulesParts_list. The chooser shows them, and the
	 * result position reads them back.
	 */
	List<String> list_modulesPart = new ArrayList<String>();
	
}
