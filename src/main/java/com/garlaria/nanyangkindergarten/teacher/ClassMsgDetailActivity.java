/*
 * Shows one class notice received as the "ClassMsg" intent extra and lets the current student add
 * a handwritten signature to it. onCreate decides whether the sign button shows, and onResume
 * fills the text views and sets up the attachment viewer. Signing runs as a chain: the pad dialog
 * returns a bitmap, createFile writes it as a JPEG, and getUplodParams fetches upload parameters
 * on a worker task. The handler then calls uploadFile on the main thread, and a successful upload
 * leads to commit on another worker task. The worker tasks and the main thread share mDialog,
 * uploadFileParams_course and signPath, and the handler's message codes pass results between them.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garlaria.nanyangkindergarten.apater.ImageAdapter2;
import com.garlaria.nanyangkindergarten.entity.ClassMsg;
import com.garlaria.nanyangkindergarten.entity.TargetRes;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.handwriting.DialogListener;
import com.garlaria.nanyangkindergarten.handwriting.WritePadDialog;
import com.garlaria.nanyangkindergarten.manage.CommitClassMsgSignManage;
import com.garlaria.nanyangkindergarten.manage.SearchFileUploadParamsManage;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class ClassMsgDetailActivity extends MyBaseActivity{
	/**
	 * Read from the intent in onCreate and used there without a null check; onResume checks it
	 * before filling views.
	 */
	ClassMsg classMsg = null;
	private Cookie cookie;
	
	@ViewInject(R.id.name) private TextView name;
	@ViewInject(R.id.add) private TextView add;
	@ViewInject(R.id.back)private ImageView back;
	@ViewInject(R.id.btn_sign) private Button btn_sign;
	@ViewInject(R.id.video_lin) private LinearLayout video_lin;
	@ViewInject(R.id.gv_pic) private MyGridView gv_pic;
	@ViewInject(R.id.img_file) private ImageView img_file;
	
	/**
	 * Written on the worker task in getUplodParams just before message 3 is posted, then read by
	 * uploadFile on the main thread.
	 */
	UploadFileParams uploadFileParams_course = null;
    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Created on the main thread, so the worker tasks use it to get back to the UI. Code 2 means
	 * the parameter query or the commit failed, code 3 means parameters are ready to upload, and
	 * code 4 means the commit succeeded. The dialog was already dismissed before commit, so case 4
	 * only shows a toast.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 2:
				if(mDialog!=null){
					mDialog.dismiss();
					mDialog = null ;
				}
				loadErrorData();
				break;
			case 3:
				uploadFile();
				break;
			case 4:
				Toast.makeText(ClassMsgDetailActivity.this, "签名上传成功!", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_msg_detail);
		ViewUtils.inject(this);
		initTitle();
		cookie = new Cookie(this);
		classMsg = (ClassMsg) getIntent().getSerializableExtra("ClassMsg");
		// The button shows only when NeedSign is 1 and no entry in list both matches the stored
		// StudentId and has a non-empty IsSignUrl. For example, with NeedSign 1 and a matching
		// entry whose IsSignUrl holds a URL, the button ends up hidden.
		if(classMsg.NeedSign==1){
			btn_sign.setVisibility(View.VISIBLE);
			if(classMsg.list!=null&&classMsg.list.size()>0){
				for(int i=0;i<classMsg.list.size();i++){
					// When no StudentId is stored, the default "" is compared with each entry's
					// StudentId.
					if(cookie.getShare().getString("StudentId", "").equals(classMsg.list.get(i).StudentId)){
						// An entry whose IsSignUrl is null would throw here, because equals is
						// called on it.
						if(!classMsg.list.get(i).IsSignUrl.equals("")){//表示已签名
							btn_sign.setVisibility(View.GONE);
						}
					}
				}
			}
		}else{
			btn_sign.setVisibility(View.GONE);
		}
	}
	
	@OnClick(R.id.btn_sign)public void btn_sign(View view){
		// The listener receives the drawn signature as an Object and casts it to Bitmap.
		WritePadDialog writeTabletDialog = new WritePadDialog(ClassMsgDetailActivity.this, new DialogListener() {
            @Override
            public void refreshActivity(Object object) {
                mSignBitmap = (Bitmap) object;
				// createFile reads mSignBitmap, so it has to be assigned first. A null path means
				// the write failed and the upload chain never starts.
				signPath = createFile();
            	if(signPath!=null){
            		getUplodParams();
            	}else{
            		Toast.makeText(ClassMsgDetailActivity.this, "签名失败", Toast.LENGTH_LONG).show();
            	}
            }
        });
        writeTabletDialog.show();
	}
	
	/**
	 * 查询文件上传参数并上传
	 */
	private void getUplodParams(){
	    // The progress dialog opened here stays up until a failure path or the upload callbacks
	    // dismiss it.
	    showRequestDialog();
	    wipeRepeat.scheduleWorkerTask(new WorkerTask() {
	        @Override
	        public void run() {
	        	UploadFileParams uploadFileParams = new UploadFileParams(); 
	            SearchFileUploadParamsManage manage = new SearchFileUploadParamsManage(ClassMsgDetailActivity.this);
	            // This server query runs off the main thread. A null result posts message 2;
	            // otherwise the parameters are stored and message 3 starts the upload.
	            uploadFileParams = manage.getDataFromServer(null);//查询文件上传时所需要的参数
	            if(uploadFileParams!=null){
	            	uploadFileParams_course = uploadFileParams;
	            	handler.sendEmptyMessage(3);
	            }else{
	            	handler.sendEmptyMessage(2);
	            }
	            // done() is called after either message has been posted, whatever the result.
	            wipeRepeat.done();
	        }
	    });
	}
	
	/**
	 * 上传文件
	 */
	public void uploadFile(){
	    // Needs uploadFileParams_course and signPath to be set already; getUplodParams and
	    // btn_sign guarantee that before message 3. Sends a multipart POST carrying sd, uid and
	    // the signature file.
	    RequestParams params = new RequestParams();
	    params.addBodyParameter("sd", uploadFileParams_course.sd);//传递具有唯一标示
	    params.addBodyParameter("uid", uploadFileParams_course.uid);//传递具有唯一标示
	    params.addBodyParameter("filedata", new File(signPath));//传递文件
	    HttpUtils http = new HttpUtils();
	    http.send(HttpRequest.HttpMethod.POST, uploadFileParams_course.uploadUrl, params, new RequestCallBack<String>() {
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
	                JSONObject jsonObject = new JSONObject(result);
	                // ResultType 0 is success. Any missing key, or a reply that is not JSON,
	                // throws into the catch below, which dismisses the dialog and shows the error
	                // toast.
	                int ResultType = jsonObject.getInt("ResultType");
	                String Message = jsonObject.getString("Message");
	                if(ResultType==0){
	                	UploadSuccess uploadSuccess = new UploadSuccess();
	                	JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
	                	uploadSuccess.fileServiceId = jsonObject2.getString("fileServiceId");
	                	uploadSuccess.sourceUrl = jsonObject2.getString("sourceUrl");
	                	uploadSuccess.thumbUrl = jsonObject2.getString("thumbUrl");
	                	uploadSuccess.enocoderUrl = jsonObject2.getString("enocoderUrl");
	                	uploadSuccess.captureImgUrl = jsonObject2.getString("captureImgUrl");
	                	if(mDialog!=null){
	                     	mDialog.dismiss();
	                     	mDialog = null ;
	                     }
	                	// Only thumbUrl is passed on, together with the notice id. The dialog is
	                	// closed before this call, so commit runs with no progress dialog shown.
	                	commit(uploadSuccess.thumbUrl,classMsg.ClassNoticeId);
	                }else{
	                	Toast.makeText(ClassMsgDetailActivity.this, "签名上传错误", Toast.LENGTH_LONG).show();
	 	               if(mDialog!=null){
	 	               	mDialog.dismiss();
	 	               	mDialog = null ;
	 	               }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                if(mDialog!=null){
	                	mDialog.dismiss();
	                	mDialog = null ;
	                }
	                Toast.makeText(ClassMsgDetailActivity.this, "签名上传错误", Toast.LENGTH_LONG).show();
	            }
	        }
	        @Override
	        public void onFailure(HttpException error, String msg) {
	            if(mDialog!=null){
                 	mDialog.dismiss();
                 	mDialog = null ;
                 }
	            Toast.makeText(ClassMsgDetailActivity.this, "签名上传发生错误", Toast.LENGTH_LONG).show();
	        }
	    });
	}
	
	/**
	 * 确认提交签名
	 * @param path
	 */
	public void commit(final String path, final String cnid){
		// Runs on a worker task. A result of exactly "0" posts message 4; any other value posts
		// message 2.
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
	        @SuppressWarnings("static-access")
			@Override
	        public void run() {
				// The starting value "2" is always overwritten by the server call below.
				String result = "2";
	            CommitClassMsgSignManage commitClassMsgSignManage = new CommitClassMsgSignManage(ClassMsgDetailActivity.this,cnid,path);
	            result = commitClassMsgSignManage.getDataFromServer(null);//确认提交签名
	            if("0".equals(result)){
	            	handler.sendEmptyMessage(4);
	            }else{
	            	handler.sendEmptyMessage(2);
	            }
	            wipeRepeat.done();
	        }
	    });
	}
	/**
	 * 加载服务器错误数据
	 */
	public void loadErrorData(){
		Toast.makeText(ClassMsgDetailActivity.this, "服务器出故障啦", Toast.LENGTH_LONG).show();
	}
	
	private String signPath;
	/**
	 * Writes mSignBitmap as a quality-100 JPEG at the root of external storage. The file is named
	 * after the current milliseconds, for example "<root>/1234567890.jpg". Only an IOException is
	 * caught; it makes the method return null.
	 */
	private String createFile() {
		 ByteArrayOutputStream baos = null;
		 String _path = null;
		 try {
			 String sign_dir = Environment.getExternalStorageDirectory()
					 + File.separator;
			 _path = sign_dir + System.currentTimeMillis() + ".jpg";
			 baos = new ByteArrayOutputStream();
			 mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			 byte[] photoBytes = baos.toByteArray();
			 if (photoBytes != null) {
				 // The inner finally closes the file stream even when write throws, and the
				 // IOException still reaches the outer catch.
				 FileOutputStream fos = new FileOutputStream(new File(_path));
				 try {
					 fos.write(photoBytes);
				 } finally {
					 fos.close();
				 }
			 }
		 } catch (IOException e) {
			 e.printStackTrace();
			 _path = null;
		 } finally {
			 // The in-memory stream is closed on every path, and a failure while closing it does
			 // not change the returned path.
			 try {
				 if (baos != null)
					 baos.close();
			 } catch (IOException e) {
				 e.printStackTrace();
			 }
		 }
		 return _path;
	}
	
	private Bitmap mSignBitmap;//手写签名板上签名图片

	@Override
	protected void onResume() {
		// Runs on every resume, so the text views are refreshed and detailFile sets up its
		// listeners again each time.
		if(classMsg!=null){
			tv_class_msg_state.setText(classMsg.State);
			tv_class_title.setText(classMsg.Title);
			tv_date.setText("发布日期 : "+classMsg.PublishTime);
			tv_person.setText("发布人 : "+classMsg.UserName);
			tv_content.setText(classMsg.Info);
			tv_001.setText(classMsg.ReadUserCount+"");//已读人数
			// Unread count is total minus read; with UserCount 30 and ReadUserCount 12 this shows
			// 18.
			tv_002.setText((classMsg.UserCount-classMsg.ReadUserCount)+"");//未读人数
			tv_003.setText(classMsg.SignUserCount+"");//签名人数
			// Unsigned count uses the same subtraction, with SignUserCount in place of
			// ReadUserCount.
			tv_004.setText((classMsg.UserCount-classMsg.SignUserCount)+"");//未签名人数
			// Only the first attachment's Type decides how all attachments are shown.
			detailFile(classMsg.res_list);
		}
		super.onResume();
	}

	public void initTitle() {
		name.setText("班级消息");
		add.setVisibility(View.GONE);
	}
	
	@OnClick(R.id.back)public void back(View v){
		finish();
	}

	private Dialog mDialog = null;
	/**
	 * Dismisses any dialog already showing first, so repeated calls leave only one dialog open.
	 */
	private void showRequestDialog(){
        if(mDialog!=null){
        	mDialog.dismiss();
        	mDialog = null ;
        }
        mDialog = DialogFactory.creatRequestDialog(ClassMsgDetailActivity.this, "请稍等...");
        mDialog.show();
    }
	
	@ViewInject(R.id.tv_class_msg_state) private TextView tv_class_msg_state;//消息状态
	@ViewInject(R.id.tv_class_title) private TextView tv_class_title;//消息标题
	@ViewInject(R.id.tv_date) private TextView tv_date;//发布日期
	@ViewInject(R.id.tv_person) private TextView tv_person;//发布人
	@ViewInject(R.id.tv_content) private TextView tv_content;//发布内容
	@ViewInject(R.id.tv_001) private TextView tv_001;//已读人数
	@ViewInject(R.id.tv_002) private TextView tv_002;//未读人数
	@ViewInject(R.id.tv_003) private TextView tv_003;//签名人数
	@ViewInject(R.id.tv_004) private TextView tv_004;//未签名人数
	
	private int type = 0;
	/**
	 * Type picks the view. 0 shows nothing, 4 is a document icon that downloads and opens the
	 * file, and 1 fills the image grid. 3 opens audio by URL, and any other value is treated as
	 * video. A null or empty list shows nothing.
	 */
	public void detailFile(final List<TargetRes> list){
		if(list!=null&&list.size()>0){
			this.type = list.get(0).Type;
			if(this.type==0){
				
			}else if(this.type==4){//文档
				img_file.setVisibility(View.VISIBLE);
				final String url = list.get(0).Url;
				// Takes the text after the last dot as the extension; "x/report.pdf" gives "pdf",
				// and the icon key becomes "list_pdf".
				String filename = url.substring(url.lastIndexOf(".")+1,url.length());
				FileTypeUtil.getInstance().FindFileType(ClassMsgDetailActivity.this,"list_"+filename,img_file);
				
				img_file.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							HttpUtils http = new HttpUtils();
							http.download(url, "/sdcard/"+url.substring(url.lastIndexOf("/"), url.length()), true, true, new RequestCallBack<File>() {
								
								@Override
								public void onStart() {
									
								}

								@Override
								public void onLoading(long total, long current, boolean isUploading) {
									// Called for each progress callback, so the request dialog is
									// replaced on every update.
									showRequestDialog();
								}

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									if(mDialog!=null){
										mDialog.dismiss();
									}
									Intent intent = new Intent();
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setAction(android.content.Intent.ACTION_VIEW);
									// The viewer intent uses a MIME type derived from the
									// downloaded file.
									String type = FileTypeUtil.getInstance().getMIMEType(responseInfo.result);
									intent.setDataAndType(Uri.fromFile(responseInfo.result), type);
									startActivity(intent);
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									if(mDialog!=null){
										mDialog.dismiss();
										mDialog = null ;
									}
									Toast.makeText(ClassMsgDetailActivity.this,
											"请尝试重新下载!",
											Toast.LENGTH_SHORT).show();
								}
							});
					}
				});
				
			}else if(this.type==1){//图片
				gv_pic.setVisibility(View.VISIBLE);
				// The adapter receives the whole list, not just the first entry.
				gv_pic.setAdapter(new ImageAdapter2(this, list));
			}else if(this.type==3){//录音
				img_file.setVisibility(View.VISIBLE);
				img_file.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						Uri uri = Uri.parse(list.get(0).Url);
						// Opens the remote URL directly with audio/x-mpeg and downloads nothing
						// first.
						intent.setDataAndType(uri, "audio/x-mpeg");
						ClassMsgDetailActivity.this.startActivity(intent);
					}
				});
			}else{//视频
				video_lin.setVisibility(View.VISIBLE);
				// Runs again on every resume, because detailFile is called from onResume.
				MyAsyncTask myAsyncTask = new MyAsyncTask(video_lin);
				myAsyncTask.execute(list.get(0).Url);
				video_lin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hands the first attachment's URL to a viewer with type video/mpeg.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						String type = "video/mpeg";
						Uri uri = Uri.parse(list.get(0).Url);
						intent.setDataAndType(uri, type);
						ClassMsgDetailActivity.this.startActivity(intent);
					}
				});
			}
		}
	}
	
}
