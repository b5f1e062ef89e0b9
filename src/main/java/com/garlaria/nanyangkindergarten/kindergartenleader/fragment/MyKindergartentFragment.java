/*
 * Shows the leader's own profile page: name and role labels filled from the cookie, a cached
 * avatar, and entries that open the phone change, about and system screens. Tapping the avatar
 * opens a two-choice chooser under request 1101; result code 1 goes to the camera (request 5001)
 * and 2 to a gallery pick (request 1102). Both paths put a local file path in filePath, show a
 * loading dialog and call uploadFile, which posts the image with a timestamp and hashed token. On
 * success the returned avatar URL is stored in the cookie under Head and displayed.
 */
package com.garlaria.nanyangkindergarten.kindergartenleader.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.MyMD5;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.AboutActivity;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.MySystemActivity;
import com.garlaria.nanyangkindergarten.activity.UpdatePhoneActivity;
import com.garlaria.nanyangkindergarten.picture.ImageUtils;
import com.garlaria.nanyangkindergarten.utils.BitmapUtils;
import com.garlaria.nanyangkindergarten.utils.LocalUrl;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyKindergartentFragment extends Fragment {
	@ViewInject(R.id.myteacher_system_LinLayout)
	private LinearLayout myteacher_system_LinLayout;
	@ViewInject(R.id.about_lin)
	private LinearLayout about_lin;
	@ViewInject(R.id.update_phone)
	private LinearLayout update_phone;
	@ViewInject(R.id.tv_grade)
	private TextView tv_grade;
	@ViewInject(R.id.lin_03)
	private LinearLayout lin_03;
	@ViewInject(R.id.tv_result01)
	private TextView tv_result01;
	@ViewInject(R.id.tv_result02)
	private TextView tv_result02;
	@ViewInject(R.id.tv_result03)
	private TextView tv_result03;
	@ViewInject(R.id.user_type)
	private TextView user_type;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.img_head)
	private CircleImageView img_head;
	@ViewInject(R.id.my_rel_back)
	private RelativeLayout my_rel_back;
	@ViewInject(R.id.class_change)
	private TextView class_change;
	/**
	 * Created in onCreateView; uploadFile reads the user id from it and writes the new avatar URL
	 * into it.
	 */
	Cookie cookie;
	/**
	 * Shared by the first avatar load and the refresh after an upload.
	 */
	DisplayImageOptions options;
	/**
	 * Background decoded in onCreateView and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	
    /**
     * Set by onActivityResult from the camera or gallery result and read by uploadFile, which
     * needs a plain file system path for new File(filePath).
     */
    private String filePath= null; // 全局路径，所有的图片上传地址均为此值
    private String fileName = null;
    /**
     * Taken from the text after the last dot of filePath on each pick.
     */
    private String fileSuffix = ""; // 文件后缀名
    private Dialog mDialog = null;// 加载对话框
	/**
	 * Target file for the camera capture, created before the camera starts.
	 */
	private File mPhotoFile;
	private String mPhotoPath;
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()) .inflate(R.layout.fragment_myteacher, null);
    	ViewUtils.inject(this,v);
    	cookie=new Cookie(getActivity());
    	// Stub, empty and failed loads all show default_user; images are cached in memory and on
    	// disc and drawn with a corner radius of 20.
    	options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_user)
		.showImageForEmptyUri(R.drawable.default_user)
		.showImageOnFail(R.drawable.default_user)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		// The role labels are fixed text, and the name comes from cookie key UserName, empty when
		// absent.
		lin_03.setVisibility(View.GONE);
		tv_result01.setText(cookie.getShare().getString("UserName", ""));
		tv_result02.setText("园长");
		tv_grade.setText("园长");
		tv_username.setText(cookie.getShare().getString("UserName", ""));
		
		String head = cookie.getShare().getString("Head", "");
		// With no stored head URL the CircleImageView keeps whatever image the layout gives it.
		if(!"".equals(head)){
			ImageLoader.getInstance().displayImage(head,img_head,options);
		}
    	bitmap = BitmapUtils.readBitMap(getActivity(),R.drawable.wd_pic);
		BitmapDrawable bd = new BitmapDrawable(getResources(),bitmap);
		my_rel_back.setBackgroundDrawable(bd);
		return v;
	}
    @Override
    public void onDestroy() {
    	// bitmap is assigned only in onCreateView, so this assumes that method ran.
    	if(!bitmap.isRecycled()){
			bitmap.recycle();   //回收图片所占的内存  
			System.gc();  //提醒系统及时回收
			}
    	super.onDestroy();
    }
	
	/**
	 * 修改手机号
	 * @param view
	 */
	@OnClick(R.id.update_phone)
	public void update_phone(View view){
    	Intent intent = new Intent(getActivity(), UpdatePhoneActivity.class);
		startActivity(intent);
    }
	/**
	 * 关于
	 * @param view
	 */
	@OnClick(R.id.about_lin)
	public void about(View view){
    	Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);
    }
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
        // titleClick uses getView(), which onCreateView has already supplied by this point.
        titleClick();
		super.onActivityCreated(savedInstanceState);
	}
    /**
	 * 设置标题栏
	 */
	public void titleClick(){
    	// The views come from this fragment's own layout; INVISIBLE hides back and add but keeps
    	// their space so the title stays in place.
    	ImageView im_back = (ImageView) getView().findViewById(R.id.back);
    	ImageView im_add = (ImageView) getView().findViewById(R.id.add);
    	TextView name = (TextView) getView().findViewById(R.id.name);
    	//-----------设置文本------------
    	name.setText("我的");
    	//-----------设置可见------------
    	im_back.setVisibility(View.INVISIBLE);
    	im_add.setVisibility(View.INVISIBLE);
    }
    
    /**
	 * 我的系统
	 * @param view
	 */
	@OnClick(R.id.myteacher_system_LinLayout)
	public void onClick(View view){
		Intent openActivity = new Intent(getActivity(),MySystemActivity.class);
		startActivity(openActivity);
	}
	
	/**
     * 上传图片
     */
    @OnClick(R.id.img_head)
    public  void img_head(View v) {
		Intent intent = new Intent(getActivity(), HalfScreenActivity.class);
		// onActivityResult treats result code 1 as camera and 2 as gallery, and the labels are
		// listed in that same order.
		List<String> list = new ArrayList<String>();
		list.add("拍照上传");
		list.add("相册中选");
		// 传递数据
		intent.putExtra("listvalue", (Serializable) list);
		startActivityForResult(intent, 1101);
    }
	/**
	 * 用照相机获取头像
	 */
	public void selectPicFromCamera() {
		// Shows a toast and stops when there is no SD card; openCameraImage then checks storage
		// again and does nothing if it is not mounted.
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(getActivity(), st, Toast.LENGTH_SHORT).show();
			return;
		}
		openCameraImage();
	}
    /**
     * 打开相机
     */
    public void openCameraImage() {
        String storageState = Environment.getExternalStorageState();		
        if(storageState.equals(Environment.MEDIA_MOUNTED)){
            Intent intent =  new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The cache folder and an empty file are created first so the camera has a Uri to
            // write to; an IOException returns without starting the camera.
            File myCaptureFile = new File(LocalUrl.localPhotoCachePath);
            if(!myCaptureFile.exists()){
                myCaptureFile.mkdirs();
            }
        	try {
				mPhotoPath = LocalUrl.localPhotoCachePath+"/"+ImageUtils.getPhotoFileName();
				mPhotoFile = new File(mPhotoPath);
				if(!mPhotoFile.exists()){
					mPhotoFile.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
        	// Stored in a static field on ImageUtils because onActivityResult for 5001 reads it
        	// back instead of reading the result Intent.
        	ImageUtils.imageUriFromCamera = Uri.fromFile(mPhotoFile);
            // EXTRA_OUTPUT makes the camera write the full image into mPhotoFile.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.imageUriFromCamera);
            
            intent.putExtra("return-data", false);
            
            startActivityForResult(intent, 5001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A resultCode of 0 equals Activity.RESULT_CANCELED, so a cancelled chooser, camera or
    	// gallery is ignored; the chooser's own codes 1 and 2 are nonzero.
    	if (resultCode != 0) {
    		if (requestCode == 1101) {
    			if (resultCode == 1) {
    				selectPicFromCamera();
    			} else if (resultCode == 2) {
    				Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
    				imageIntent.setType("image/*");
    				// Checks that some app can handle ACTION_GET_CONTENT for images before
    				// launching it; otherwise it shows a toast.
    				if (imageIntent.resolveActivity(getActivity().getPackageManager()) != null) {
    					startActivityForResult(imageIntent, 1102);          	
    				} else {
    					Toast.makeText(getActivity(), "SD卡中未发现图片文件", Toast.LENGTH_LONG).show();
    				}
    			}
    		} else {
    			//拍照后的图片
    			if (resultCode == Activity.RESULT_OK && requestCode == 5001) {
    				String myImageUrl = ImageUtils.imageUriFromCamera.toString();
    				Uri myUri = Uri.parse(myImageUrl);
    				if (myUri.getScheme().compareTo("file") == 0) {
    					filePath = myUri.toString();
    					filePath = myUri.toString().replace("file://", ""); // 本地文件路径
    					if (filePath.contains(".")) {
    						fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
    					}
    				} else {
    					filePath = myUri.toString();
    				}
    				showRequestDialog();
    				uploadFile();    			
    			}
    			
    			//选择图片上传
    			if (requestCode == 1102) {
    				Uri myUri = data.getData();
    				ContentResolver resolver = getActivity().getContentResolver();
    				if (myUri == null) {
    					Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
    					return;
    				}
    				// A null Uri, unknown MIME type, missing cursor or null DATA value each stop
    				// with the same toast; only image types go on.
    				String mimeType = resolver.getType(myUri);
    				if (mimeType == null) {
    					Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
    					return;
    				}
    				if (mimeType.startsWith("image")) { // 图片等文件上传
    					// The DATA column gives the file's path on disk, which uploadFile needs
    					// for new File.
    					Cursor cursor = resolver.query(myUri, new String[] { MediaStore.Images.ImageColumns.DATA },null, null, null);
    					if (cursor == null) {
    						Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
    						return;
    					}
    					// finally closes the cursor even if reading the column throws.
    					try {
    					cursor.moveToFirst();
    					
    					filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
    					} finally {
    						cursor.close();
    					}
    					if (filePath == null) {
    						Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
    						return;
    					}
    					if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
    						filePath.substring(filePath.lastIndexOf("/") + 1,filePath.lastIndexOf("."));
    					}
    					// With no dot lastIndexOf is -1, so the whole path becomes the suffix;
    					// "/a/p.png" gives "png".
    					fileSuffix = filePath.substring(filePath.lastIndexOf(".")+ 1);
    					showRequestDialog();
    		    		uploadFile();
    				} else {
    					Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
    				}
    			}
    			super.onActivityResult(requestCode, resultCode, data);
    		}
    	}
    }
	/**
	 * Dismisses any earlier dialog so only one is tracked; each upload outcome dismisses it and
	 * sets it to null.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(getActivity(), "正在加载中...");
		mDialog.show();
	}
    public void uploadFile(){
    	
    	// The user id comes from cookie key id; the second argument is returned when none is
    	// stored.
    	String uid = cookie.getShare().getString("id", "uid");
    	long time = System.currentTimeMillis();
    	
		RequestParams params = new RequestParams();
		params.addBodyParameter("timestamp", time+"");
		// tk is the MD5 of uid followed by the same millisecond time sent as timestamp, e.g. uid
		// "7" at time 1000 hashes the text "71000".
		params.addBodyParameter("tk", MyMD5.MD5Encode(uid + time));
		params.addBodyParameter("uid", uid);
		// The picked image goes in the filedata part, built from filePath as it stands.
		params.addBodyParameter("filedata", new File(filePath));
		
		Log.e("AAA", "---http://api.kindergarten.example//Profile/UploadUserHead?timestamp="+time+"&uid="+uid+"&filedata="+filePath.toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"http://api.kindergarten.example//Profile/UploadUserHead",params,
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
					JSONObject jsonObject = new JSONObject(result);
					// The reply is JSON with ResultType, Message and AppendData; ResultType 0
					// means success, and AppendData then holds the new avatar URL.
					int ResultType = jsonObject.getInt("ResultType");
					String Message = jsonObject.getString("Message");
					
	            	if (ResultType==0) {
						String Data = jsonObject.getString("AppendData");
						// Saved under Head so onCreateView shows the new avatar the next time the
						// view is built.
						cookie.set("Head", Data);
		    			if(!"".equals(Data)){
		    				ImageLoader.getInstance().displayImage(Data,img_head,options);
		    			}
		    			
		    			if (mDialog != null) {                                                  
		            		mDialog.dismiss();
		            		mDialog = null;                                                   
		            	}
					}else {
						// Any other ResultType shows the server's Message as a toast.
						Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
		    			
		    			if (mDialog != null) {                                                   
		            		mDialog.dismiss();
		            		mDialog = null;                                                 
		            	}	            		

					}
				} catch (Exception e) {
					// JSON parse errors and missing keys end here and get the same toast as a
					// network failure.
					e.printStackTrace();
					Toast.makeText(getActivity(), "头像上传发生错误", Toast.LENGTH_LONG).show();
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
				}
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network or HTTP failure; every outcome closes the dialog, so it cannot stay on
                // screen.
                Toast.makeText(getActivity(), "头像上传发生错误", Toast.LENGTH_LONG).show();
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }
}
