/*
 * Lets the user pick an avatar image, either from a content picker or by taking a photo with the
 * camera, previews it, and posts it to a server URL. Intent extras from the caller supply the
 * initial image URL, the session id and the upload endpoint. Both picking paths end in
 * onActivityResult, which resolves the choice to a filesystem path in filePath and shows it in
 * iv_img. The upload button only proceeds once filePath is set. uploadFile then sends that file in
 * a POST, and the xUtils callbacks close the loading dialog and either finish the activity or show
 * an error.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.Cookie;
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
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.picture.ImageUtils;
import com.garlaria.nanyangkindergarten.utils.LocalUrl;
import com.garlaria.nanyangkindergarten.utils.MySelfToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 描	述：个人头像上传页面
 */
public class UploadPicActivity extends BaseActivity {

	/**
	 * These view fields are filled by ViewUtils.inject in onCreate, so they are null until that
	 * call has run.
	 */
	@ViewInject(R.id.iv_img)
	private ImageView iv_img;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_add_now)
	private TextView tv_add_now;
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	@ViewInject(R.id.tv_addzp)
	private TextView tv_addzp;
	@ViewInject(R.id.tv_text)
	private TextView tv_text;
	/**
	 * url starts as the intent's current image URL and is later replaced by the local path of the
	 * picked image.
	 */
	String url;
	String temp;
	private Cookie mCookie;
	private File mPhotoFile;
	private String mPhotoPath;

	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	Cookie cookie = null;
	String uid;
	String sid;
	boolean isUpload = true;
	/**
	 * Filesystem path of the image to upload; it stays null until a pick or photo succeeds, which
	 * is what OnClickaddnow checks.
	 */
	private String filePath = null;
	String mRequestUrl;
	/**
	 * Extension of the picked file without the dot, e.g. jpg for /sdcard/a/b.jpg; it keeps its
	 * previous value when a new path has no extension.
	 */
	private String fileSuffix = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_pic);
		// Injection has to follow setContentView, since it looks up the annotated ids in the
		// inflated layout.
		ViewUtils.inject(this);
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		cookie = new Cookie(UploadPicActivity.this);
		init();
	}
	private void init() {
		uid = getIntent().getStringExtra("uid");
		sid = getIntent().getStringExtra("sid");
		url=getIntent().getStringExtra("url");
		temp=getIntent().getStringExtra("temp");
		isUpload=false;
		mRequestUrl = getIntent().getStringExtra("mRequestUrl");

		// Only an exactly empty url shows the hint text; any other value is handed to ImageLoader
		// as a remote preview.
		if(!"".equals(url)){
			ImageLoader.getInstance()
			.displayImage(url, iv_img, options);
			tv_text.setVisibility(View.INVISIBLE);
		}else{
			tv_text.setVisibility(View.VISIBLE);
		}
	}
	@OnClick(R.id.tv_back)
	public void OnClickback(View v) {
		finish();
	}
	@OnClick(R.id.tv_add_now)
	public void OnClickaddnow(View v) {
		// The loading dialog opened here is closed by the upload callbacks.
		if(filePath != null && !"".equals(filePath)){
			showRequestDialog(UploadPicActivity.this.getResources().getString(R.string.loading));
			uploadFile();//开始上传头像
		}
		else{
			MySelfToast.showMsg(UploadPicActivity.this, "请先选择上传图片");
		}
	}
	@OnClick(R.id.tv_add)
	public void OnClickadd(View v) {
		// Opens any activity that can return image content; its result comes back to
		// onActivityResult under request 1102.
		Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
		imageIntent.setType("image/*");
		// resolveActivity returns null when no installed app handles the intent, and then a toast
		// is shown instead of starting it.
		if (imageIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(imageIntent, 1102);
		}else {
			Toast.makeText(UploadPicActivity.this, "SD卡中未发现图片文件", Toast.LENGTH_LONG).show();
		}


	}
	@OnClick(R.id.tv_addzp)
	public void OnClickaddzp(View v) {
		selectPicFromCamera();
	}
	
	public void selectPicFromCamera() {
		// The camera writes into external storage, so the capture is refused with a toast when
		// that storage is not mounted.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String st = "SD卡不存在";
			Toast.makeText(this, st, Toast.LENGTH_SHORT)
			.show();
			return;
		}
		openCameraImage();
	}

	public void openCameraImage() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// The cache directory is created on demand so the target file below can be made inside
			// it.
			final File fileDirectory = new File(LocalUrl.localPhotoCachePath);
			if (!fileDirectory.exists()) {
				fileDirectory.mkdirs();
			}
			try {

				mPhotoPath = LocalUrl.localPhotoCachePath + "/"
						+ ImageUtils.getPhotoFileName();

				mPhotoFile = new File(mPhotoPath);

				// An empty target file is created up front; if that throws, the method returns and
				// the camera is never started.
				if (!mPhotoFile.exists()) {
					mPhotoFile.createNewFile();
				}

			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// The target Uri is kept in the static ImageUtils.imageUriFromCamera because the 5001
			// branch of onActivityResult reads it back from there, not from the returned intent.
			ImageUtils.imageUriFromCamera = Uri
					.fromFile(mPhotoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					ImageUtils.imageUriFromCamera);

			// With EXTRA_OUTPUT set the photo lands in mPhotoFile, and return-data false asks the
			// camera not to return a bitmap in the result.
			intent.putExtra("return-data", false);
			startActivityForResult(intent, 5001);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled result changes nothing but still falls through to super.onActivityResult.
		if (resultCode == RESULT_CANCELED) {

		} else if (requestCode == 1101) {
			// Result 1 of request 1101 starts the camera and result 2 the content picker; this
			// branch returns before super is called.
			if (resultCode == 1) {

				selectPicFromCamera();
			} else if (resultCode == 2) {

				Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
				imageIntent.setType("image/*");
				if (imageIntent.resolveActivity(getPackageManager()) != null) {
					startActivityForResult(imageIntent, 1102);
				}else {
					Toast.makeText(UploadPicActivity.this,
							"SD卡中未发现图片文件", Toast.LENGTH_LONG).show();
				}


			}
			return;
		} else {
			if ((resultCode == RESULT_OK)
					&& requestCode == 5001) {
				String myImageUrl = ImageUtils.imageUriFromCamera
						.toString();

				Uri myUri = Uri.parse(myImageUrl);

				if ((myUri.getScheme()).compareTo("file") == 0) {

					{
						filePath = myUri.toString();
						filePath = myUri.toString().replace(
								"file://", "");
						if (filePath.contains(".")) {
							fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
						}
					}
				}
				else {
					filePath = myUri.toString();
				}
				// url now holds a local path, so the preview is decoded from disk with
				// getLoacalBitmap instead of ImageLoader.
				url = filePath;
				if(!"".equals(url)){
					Bitmap bitmap = getLoacalBitmap(url);
					iv_img.setImageBitmap(bitmap);
					tv_text.setVisibility(View.INVISIBLE);
				}else{
					tv_text.setVisibility(View.VISIBLE);
				}
			}
			// For the content picker the Uri must be non-null and its MIME type must start with
			// image; otherwise a toast is shown and filePath is left as it was.
			if (requestCode == 1102) {
				Uri uri = data.getData();

				ContentResolver cr = this.getContentResolver();

				if(uri ==null){
					Toast.makeText(UploadPicActivity.this,
							"请选择正确的文件上传", Toast.LENGTH_LONG).show();
					return;
				}

				String type = cr.getType(uri);

				if(type == null) {
					Toast.makeText(UploadPicActivity.this,
							"请选择正确的文件上传", Toast.LENGTH_LONG).show();
					return;
				}

				if(type.startsWith("image")){
					// The DATA column gives the filesystem path that uploadFile needs; a null
					// cursor, an empty cursor or a null value all end in the same toast.
					Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
					String pickedPath = null;
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							pickedPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						}
						cursor.close();
					}
					if (pickedPath == null) {
						Toast.makeText(UploadPicActivity.this,
								"请选择正确的文件上传", Toast.LENGTH_LONG).show();
						return;
					}
					filePath = pickedPath;
					// The suffix is taken only when the last dot comes after the last slash, so
					// /a.b/photo yields none while /a/photo.png yields png.
					if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
						String mSelectedImageFileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
						fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
					}

					url = filePath;
					if(!"".equals(url)){
						Bitmap bitmap = getLoacalBitmap(url);
						iv_img.setImageBitmap(bitmap);
						tv_text.setVisibility(View.INVISIBLE);
					}else{
						tv_text.setVisibility(View.VISIBLE);
					}
				}else{
					Toast.makeText(UploadPicActivity.this,
							"请选择正确的文件上传", Toast.LENGTH_LONG).show();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/** 
	 * 上传头像 
	 * */
	public void uploadFile() {
		// The user id is read from preferences under key id, with the literal uid as the default,
		// and replaces the value taken from the intent.
		uid=cookie.getShare().getString("id", "uid");
		System.currentTimeMillis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("sid", sid);
		// The file goes out as the filedata body part next to uid and sid, posted to mRequestUrl.
		params.addBodyParameter("filedata", new File(filePath));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				mRequestUrl,
				params,
				new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					// The response must be JSON with an integer ResultType and a string Message;
					// ResultType 0 counts as success, and any other value shows Message as the
					// error.
					JSONObject jsonObject = new JSONObject(result);
					int ResultType = jsonObject.getInt("ResultType");
					String Message = jsonObject.getString("Message");
					if(ResultType == 0){
						closeDialog();
						MySelfToast.showMsg(UploadPicActivity.this, "上传头像成功");
						finish();
					}else{
						Toast.makeText(UploadPicActivity.this,
								Message, Toast.LENGTH_LONG).show();
						closeDialog();
					}


				} catch (Exception e) {
					// A body that is not this JSON is printed, the dialog closed and an error shown.
					e.printStackTrace();
					closeDialog();
					Toast.makeText(UploadPicActivity.this,
							"头像上传发生错误", Toast.LENGTH_LONG).show();
				}

			}


			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure closes the dialog and shows a generic error toast.
				closeDialog();
				Toast.makeText(UploadPicActivity.this,
						"头像上传发生错误", Toast.LENGTH_LONG).show();
			}
		});
	}
	/** 
	 * 加载本地图片 
	 * @param url 
	 * @return 
	 */  
	public static Bitmap getLoacalBitmap(String url) {  
		// Returns null when the file cannot be opened or BitmapFactory cannot decode it; the
		// stream is closed in finally either way.
		Bitmap bitmap = null;

		FileInputStream fis = null;
		try {  
			fis = new FileInputStream(url);  
			bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片  
		} catch (FileNotFoundException e) {  
			e.printStackTrace();  
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}  

		return bitmap;  
	}  
}
