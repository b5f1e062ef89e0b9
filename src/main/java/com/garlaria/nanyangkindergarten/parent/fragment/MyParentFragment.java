/*
 * Shows the parent's "my" page: it fills the user name, student name and avatar from the Cookie
 * store, sets a decoded background image, and sends taps to other activities. Tapping the avatar
 * opens a chooser (request 1101), whose result code leads either to a camera capture (request
 * 5001) into a cache file or to a gallery pick (request 1102). Both paths resolve a local path
 * into filePath, show a loading dialog and call uploadFile, which posts the file with a uid and
 * timestamp token. On success the returned avatar URL is saved as "Head" and displayed. The camera
 * target URI is carried from openCameraImage to onActivityResult in the static
 * ImageUtils.imageUriFromCamera.
 */
package com.garlaria.nanyangkindergarten.parent.fragment;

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
import com.garlaria.nanyangkindergarten.ChangeStudentActivity;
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

public class MyParentFragment extends Fragment {

	/**
	 * Created in onCreateView and read through getShare() in onActivityCreated and uploadFile, so
	 * it is set before any of the preference reads.
	 */
	Cookie cookie;
	@ViewInject(R.id.myteacher_system_LinLayout)
	private LinearLayout myteacher_system_LinLayout;
	@ViewInject(R.id.img_head) private CircleImageView img_head;
	@ViewInject(R.id.tv_result01) private TextView tv_result01;
	@ViewInject(R.id.tv_result02) private TextView tv_result02;
	@ViewInject(R.id.tv_result03) private TextView tv_result03;
	@ViewInject(R.id.tv_school_name) private TextView tv_school_name;
	@ViewInject(R.id.tv_grade) private TextView tv_grade;
	@ViewInject(R.id.tv_username) private TextView tv_username;
	@ViewInject(R.id.class_change) private TextView class_change;
	@ViewInject(R.id.user_type) private TextView user_type;
	// 头像显示配置
	DisplayImageOptions options;
	@ViewInject(R.id.my_rel_back) private RelativeLayout my_rel_back;
	@ViewInject(R.id.about_lin) private LinearLayout about_lin;
	/**
	 * Kept as a field so that onDestroy can recycle the same bitmap that onCreateView decoded for
	 * the header background.
	 */
	private Bitmap backgroundBitmap;
	@ViewInject(R.id.update_phone) private LinearLayout update_phone;
	// 选择照片模块
	private File mPhotoFile;
	/**
	 * The camera writes its capture to this path, which is cache dir + "/" +
	 * ImageUtils.getPhotoFileName().
	 */
	private String mPhotoPath;

	/**
	 * Set by either upload path in onActivityResult just before uploadFile, which builds a File
	 * from it.
	 */
	private String filePath = null;// 最后的图片路径
	private String fileName = null;// 图片的名称
	private String fileSuffix = "";// 图片的后缀
	/**
	 * Holds the one loading dialog; showRequestDialog replaces it, and each upload callback branch
	 * dismisses it and sets it to null.
	 */
	private Dialog mDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		 
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myteacher, null);
		// Binds the @ViewInject fields and @OnClick methods to the inflated view, so it must run
		// before my_rel_back is used below.
		ViewUtils.inject(this, v);		
		cookie = new Cookie(getActivity());
		backgroundBitmap = BitmapUtils.readBitMap(getActivity(),R.drawable.wd_pic);
		BitmapDrawable bd = new BitmapDrawable(getResources(),backgroundBitmap);
		my_rel_back.setBackgroundDrawable(bd);
		return v;
	}

	@Override
	public void onDestroy() {
		// The isRecycled check keeps the bitmap from being recycled a second time.
		if (!backgroundBitmap.isRecycled()) {   
	          backgroundBitmap.recycle();   
	          System.gc();  
	      }
		super.onDestroy();
	}

	@OnClick(R.id.update_phone)
	public void update_phone(View view){
		Intent intent = new Intent(getActivity(), UpdatePhoneActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.class_change)
	public void changeStudent(View view){
		Intent changeStudentIntent = new Intent(getActivity(), ChangeStudentActivity.class);
		startActivity(changeStudentIntent);
	}

	@OnClick(R.id.about_lin)
	public void about(View view){
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// titleClick calls getView(), which is available here because onCreateView has already
		// returned the view.
		titleClick();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Built before its first use below and reused when an upload succeeds. default_user is
		// shown while loading, for an empty URI and on failure, and corners are rounded with
		// radius 20.
		options = builder.showStubImage(R.drawable.default_user).showImageForEmptyUri(R.drawable.default_user).showImageOnFail(R.drawable.default_user).cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20)).build();

		// Missing keys fall back to empty strings, so the text views are blank rather than null.
		tv_result01.setText(cookie.getShare().getString("UserName",""));
		tv_username.setText(cookie.getShare().getString("UserName",""));
		tv_result03.setText(cookie.getShare().getString("StudentName",""));
		tv_grade.setVisibility(View.GONE);

		tv_result02.setText("监护人");/*UserType:"监护人"*/
		user_type.setText("用户类型");
		class_change.setText("切换孩子");

		String head = cookie.getShare().getString("Head","");
		// An empty "Head" skips loading and leaves the layout's own image in place.
		if(!"".equals(head)) {
			ImageLoader.getInstance().displayImage(head,img_head,options);
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Sets the shared title bar to "我的" and hides its back and add icons, which this page does not
	 * use.
	 */
	public void titleClick() {
		ImageView im_back = (ImageView) getView().findViewById(R.id.back);
		ImageView im_add = (ImageView) getView().findViewById(R.id.add);
		TextView tv_name = (TextView) getView().findViewById(R.id.name);
		tv_name.setText("我的");
		im_back.setVisibility(View.INVISIBLE);
		im_add.setVisibility(View.INVISIBLE);
	}


	// 点击更多
	@OnClick(R.id.myteacher_system_LinLayout)
	public void onClick(View view) {
		Intent openActivity = new Intent(getActivity(), MySystemActivity.class);
		startActivity(openActivity);
	}

	// 点击头像
	@OnClick(R.id.img_head)
	public void img_head(View view) {
		Intent intent = new Intent(getActivity(), HalfScreenActivity.class);
		List<String> list = new ArrayList<String>();
		list.add("拍照上传");
		list.add("相册中选");
		intent.putExtra("listvalue", (Serializable) list);
		// onActivityResult reads the chooser's result code for request 1101, with 1 meaning camera
		// and 2 meaning album.
		startActivityForResult(intent, 1101);
	}

	public void selectPicFromCamera() {
		// If no SD card is found, a toast is shown and the camera is not opened.
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(getActivity(), st, Toast.LENGTH_SHORT).show();
			return;
		}

		openCameraImage();
	}

	public void openCameraImage() {
		// A second storage check; if storage is not mounted, the method returns without any
		// message.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File fileDirectory = new File(LocalUrl.localPhotoCachePath);
		if (!fileDirectory.exists()) {
			fileDirectory.mkdirs();
		}
		try {
			mPhotoPath = LocalUrl.localPhotoCachePath + "/" + ImageUtils.getPhotoFileName();
			mPhotoFile = new File(mPhotoPath);
			// Creates the empty target file first; if creation fails with an IOException, the
			// camera is not started.
			if (!mPhotoFile.exists()) {
				mPhotoFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Stored statically so the 5001 result branch can read it back. EXTRA_OUTPUT makes the
		// camera write the full image to this file.
		ImageUtils.imageUriFromCamera = Uri.fromFile(mPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.imageUriFromCamera);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 5001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result code of 0 (RESULT_CANCELED) does nothing at all.
		if (resultCode == 0) {
		} else {
			// 弹出框点的选项 1是拍照 2是相册中选择
			if (requestCode == 1101) {
				// Result codes other than 1 and 2 for request 1101 fall through and are ignored.
				if (resultCode == 1) {
					// 拍照
					selectPicFromCamera();
				} else if (resultCode == 2) {
					// 相册中选择
					Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
					imageIntent.setType("image/*");
					// resolveActivity returns null when no installed app can pick an image, so a
					// toast is shown instead.
					if (imageIntent.resolveActivity(getActivity().getPackageManager()) != null) {
						startActivityForResult(imageIntent, 1102); // 请求码跟onActivityResult中一致即可
					} else {
						Toast.makeText(getActivity(), "SD卡中未发现图片文件", Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// For requests other than 1101, a camera result is handled only when it is
				// RESULT_OK (-1).
				if (resultCode == Activity.RESULT_OK && requestCode == 5001) {
					// 获取拍摄的图片后的处理
					String myImageUrl = ImageUtils.imageUriFromCamera.toString();
					final Uri uri = Uri.parse(myImageUrl);
					if (uri.getScheme().compareTo("file") == 0) { // 如果Uri的scheme为file，使用文件的路径；否则使用Uri字符串
						filePath = uri.toString();
						filePath = uri.toString().replace("file://", ""); // 将URI转换成文件路径。
						if (filePath.contains(".")) {
							fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1); // 获取文件后缀
						}
					} else {
						filePath = uri.toString(); // 执行else，说明filePath不是一个路径换成了Uri
					}
					showRequestDialog();
					uploadFile();
				}

				if (requestCode == 1102) {
					// 如果是直接从相册获取
					Uri uri = data.getData();
					ContentResolver resolver = getActivity().getContentResolver();
					if (uri == null) {
						Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
						return;
					}
					// getType returns the content's MIME type, or null when the provider does not
					// know it. Null is rejected with the same toast.
					String fileType = resolver.getType(uri);
					if (fileType == null) {
						Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
						return;
					}
					if (fileType.startsWith("image")) {
						// 判断文件是否为图片文件
						Cursor cursor = resolver.query(uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
						cursor.moveToFirst();
						// 图片路径:/mnt/sdcard/DCIM/Camera/1470293544614.jpg
						filePath = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA));
						cursor.close();
						if (filePath == null) {
							Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
							return;
						}
						// The suffix is taken only when the last dot comes after the last slash.
						// For /mnt/sdcard/DCIM/Camera/1470293544614.jpg this gives "jpg". For
						// /a.b/c it is skipped, and fileSuffix keeps its earlier value.
						if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
							// 图片名称:1470293544614
							String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
							// 图片后缀:jpg
							fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
						}
						showRequestDialog();
						uploadFile();
					} else {
						Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
					}
				}
				// Reached for every non-cancelled result that is not from request 1101.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private void showRequestDialog() {
		// Dismisses any earlier dialog first, so a repeated upload never leaves two dialogs on
		// screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(getActivity(), "正在加载中...");
		mDialog.show();
	}

	public void uploadFile() {
		// Falls back to the literal "uid" when no "id" preference is stored. That fallback is also
		// what gets hashed into tk.
		String uid = cookie.getShare().getString("id", "uid");
		long time = System.currentTimeMillis();
		// tk = MD5(uid + timestamp)
		RequestParams params = new RequestParams();

		params.addBodyParameter("timestamp", time + "");
		// The token is the MD5 of uid followed by the millisecond timestamp in decimal; uid "12"
		// with time 1000 hashes "121000". The same time value is sent as "timestamp".
		params.addBodyParameter("tk", MyMD5.MD5Encode(uid +time+""));
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("sid", cookie.getShare().getString("StudentId",""));
		// For a non-file URI, filePath holds the URI string itself, and that string is used as the
		// file path.
		params.addBodyParameter("filedata", new File(filePath));

		Log.e("AAA", "---http://kindergarten.example//Profile/UploadUserHead?timestamp=" + time + "&tk=" + MyMD5.MD5Encode(uid + time + "") + "&uid=" + uid + "&filedata=" + filePath.toString());
		HttpUtils http = new HttpUtils();
		// The request is sent asynchronously, and the response is handled in the callbacks below.
		http.send(HttpRequest.HttpMethod.POST,"http://kindergarten.example//Profile/UploadUserHead",params, new RequestCallBack<String>() {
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
					// getInt and getString throw when a key is missing, which sends control to the
					// catch branch with its generic error toast.
					int ResultType = jsonObject.getInt("ResultType");
					String Message = jsonObject.getString("Message");
					if(ResultType == 0) {
						String Data = jsonObject.getString("AppendData");
						// Saving the returned URL under "Head" lets onActivityCreated show the new
						// avatar the next time the page is built.
						cookie.set("Head",Data);
						if (!"".equals(Data)) {
							ImageLoader.getInstance().displayImage(Data, img_head, options);
						}
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
					}else {
						// A non-zero ResultType shows the server's own Message.
						Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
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
					Toast.makeText(getActivity(),"头像上传发生错误", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
					// A network or HTTP failure closes the dialog and shows the same generic error
					// as a parse failure.
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					Toast.makeText(getActivity(),"头像上传发生错误", Toast.LENGTH_LONG).show();
			}
		});
	}
}
