/*
 * Shows the current user's children and lets the user pick the active child or replace a child's
 * head photo. getData fetches the student list on a worker thread and hands it to handler, which
 * refills the adapter on the UI thread. A tap marks one student as chosen and stores its id and
 * name in the cookie store. changeHead records the student's id and list position, then opens a
 * two-option picker. onActivityResult follows the camera or the gallery path to a file path, and
 * uploadFile posts that file. On success the new head URL goes into both the cookie store and the
 * list row.
 */
package com.garlaria.nanyangkindergarten;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.MyMD5;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.easemob.chatuidemo.activity.BaseActivity;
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
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.apater.MyChildAdapter;
import com.garlaria.nanyangkindergarten.entity.Student;
import com.garlaria.nanyangkindergarten.manage.GetChildManager;
import com.garlaria.nanyangkindergarten.picture.ImageUtils;
import com.garlaria.nanyangkindergarten.utils.LocalUrl;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChangeStudentActivity extends BaseActivity {
	@ViewInject(R.id.listView1)
	private ListView listView1;
	@ViewInject(R.id.add)
	private ImageView add;
	@ViewInject(R.id.name)
	private TextView name;
	List<Student> list;
	Cookie cookie = null;
	MyChildAdapter myChildAdapter = null;
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * The handler is created on the UI thread, so its messages are handled there. Message 0
	 * reports a failed fetch and message 1 carries the fetched students.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Toast.makeText(ChangeStudentActivity.this, "服务器故障", Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				// The list is refilled in place because this is the same list object that onCreate
				// passed to the adapter.
				list.clear();
				list.addAll((List<Student>) msg.obj);
				myChildAdapter.notifyDataSetChanged();
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_student);
		// 向IOC容器注册改view有关的所有变量，为他们赋值
		ViewUtils.inject(this);
		add.setVisibility(View.INVISIBLE);
		name.setText("切换孩子");
		cookie = new Cookie(this);
		list = new ArrayList<Student>();
		myChildAdapter = new MyChildAdapter(ChangeStudentActivity.this, list);
		listView1.setAdapter(myChildAdapter);
		getData();
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only one student is chosen at a time: every flag is cleared before the tapped
				// row is set.
				for (Student student : list) {
					student.isChoose = false;
				}
				list.get(position).isChoose = true;
				// The chosen student is saved under the "StudentId" and "StudentName" keys so it
				// persists beyond this screen.
				cookie.set("StudentId", list.get(position).studentId);
				cookie.set("StudentName", list.get(position).name);
				myChildAdapter.notifyDataSetChanged();

			}
		});
	}

	public void getData() {

		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// A null result means the fetch failed and leads to message 0. Anything else is
				// cast to a list of students.
				Object object = new GetChildManager(ChangeStudentActivity.this)
						.getDataFromServer(null);

				if (object != null) {

					List<Student> list_course = (List<Student>) object;
					handler.obtainMessage(1, list_course).sendToTarget();
				} else {
					handler.sendEmptyMessage(0);
				}
				// done() runs after both branches, so it is reached whether or not the fetch
				// succeeded.
				wipeRepeat.done();
			}
		});

	}

	/**
	 * These record which student the photo is for. uploadFile sends sidString as "sid", and
	 * onSuccess updates the row at index, so changeHead must run before the upload starts.
	 */
	String sidString = "";
	int index = 0;

	public void changeHead(String id, int index) {
		this.sidString = id;
		this.index = index;
		Intent intent = new Intent(ChangeStudentActivity.this,
				HalfScreenActivity.class);
		List<String> list = new ArrayList<String>();
		list.add("拍照上传");
		list.add("相册中选");
		intent.putExtra("listvalue", (Serializable) list);
		// HalfScreenActivity is expected to return result code 1 for the first option (camera) and
		// 2 for the second (gallery), as onActivityResult handles them under request 1101.
		startActivityForResult(intent, 1101);
	}

	@Override
	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/** 待上传的图片文件路径 **/
	private String filePath = null;
	private String fileName = null;
	/** 文件类型，后缀 **/
	private String fileSuffix = "";
	private Dialog mDialog = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断是否成功
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		if (requestCode == 1101) {
			if (resultCode == 1) {
				// select from camera
				selectPicFromCamera();
			} else if (resultCode == 2) {
				// select from photo
				Intent intent3 = new Intent(Intent.ACTION_GET_CONTENT);
				intent3.setType("image/*");

				if (intent3.resolveActivity(getPackageManager()) != null) {
					startActivityForResult(intent3, 1102);
				} else {
				
					Toast.makeText(ChangeStudentActivity.this, "SD卡中未发现图片文件",
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// The camera path reads the URI from ImageUtils.imageUriFromCamera, which
			// openCameraImage sets, rather than from data. The output location was fixed through
			// EXTRA_OUTPUT.
			if (resultCode == Activity.RESULT_OK && requestCode == 5001) {
				String fileUrl = ImageUtils.imageUriFromCamera.toString();
				Uri uri = Uri.parse(fileUrl);
				if (uri.getScheme().compareTo(ContentResolver.SCHEME_FILE) == 0) {
					filePath = uri.toString();
					filePath = uri.toString().replace("file://", "");
					if (filePath.contains(".")) {
						// 获取上传文件的后缀
						fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
					}
				} else {

					filePath = uri.toString();
				}
				showRequestDialog();
				uploadFile();
			}
			// This check is separate from the camera branch, so request 1102 is tested even after
			// 5001 has been handled.
			if (requestCode == 1102) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				if (uri != null) {
					String type = cr.getType(uri);
					if (type != null) {
						if (type.startsWith("image")) {

							// The content URI is resolved to a file system path through the media
							// DATA column, because the upload needs a File.
							Cursor cursor = cr.query(uri, new String[] { ImageColumns.DATA }, null, null, null);
							cursor.moveToFirst();
							filePath = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));// 获取图片路径
							cursor.close();
							if (filePath == null) {
								Toast.makeText(this, "请选择正确的文件上传", Toast.LENGTH_LONG).show();
								return;
							}
							if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
								filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
							}
							// The suffix is everything after the last dot, so "/a/b.png" gives
							// "png". With no dot, lastIndexOf returns -1 and the whole path
							// becomes the suffix.
							fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
							showRequestDialog();
							uploadFile();
						} else {
							Toast.makeText(this, "请选择正确的文件上传", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, "请选择正确的文件上传", Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					Toast.makeText(this, "请选择正确的文件上传", Toast.LENGTH_LONG).show();
					return;
				}
			}
			// The superclass is called only for requests other than 1101, and never after one of
			// the early returns above.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Any open dialog is dismissed first, so mDialog tracks at most one dialog. The fetch handler
	 * and the upload callbacks close it.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, getResources()
				.getString(R.string.loading));
		mDialog.show();
	}

	/**
	 * 上传文件
	 */
	public void uploadFile() {

		// The user id comes from the "id" key of the cookie's shared preferences.
		String uid = cookie.getShare().getString("id", "uid");

		long time = System.currentTimeMillis();

		RequestParams params = new RequestParams();

		params.addBodyParameter("timestamp", time + "");
		// The token is the MD5 of the user id followed by the millisecond timestamp. For uid "42"
		// and time 1000 the hashed string is "421000".
		params.addBodyParameter("tk", MyMD5.MD5Encode(uid + time + ""));
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("sid", sidString);

		// The file at filePath is sent as the multipart "filedata" part alongside the text fields.
		params.addBodyParameter("filedata", new File(filePath));
		Log.e("AAA", "---http://kindergarten.example/Profile/UploadStudentHead" + "?timestamp="
				+ time + "&" + "tk=" + MyMD5.MD5Encode(uid + time + "") + "&uid="
				+ uid + "&filedata=" + filePath.toString() + "&sid="
				+ sidString);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://kindergarten.example/Profile/UploadStudentHead", params, new RequestCallBack<String>() {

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
					int ResultType = jsonObject.getInt("ResultType");

					String Message = jsonObject.getString("Message");
					// ResultType 0 means success. The value in AppendData is saved as
					// "StudentHead" even when it is empty, but the row at index is updated only
					// when it is non-empty.
					if (ResultType == 0) {
						String Data = jsonObject.getString("AppendData");
						cookie.set("StudentHead", Data);
						if (!"".equals(Data)) {
							list.get(index).head = Data;
							myChildAdapter.notifyDataSetChanged();
						}
						if (mDialog != null) {

							mDialog.dismiss();
							mDialog = null;
						}
					} else {
						Toast.makeText(ChangeStudentActivity.this, Message,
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
					Toast.makeText(
							ChangeStudentActivity.this,
							ChangeStudentActivity.this.getResources().getString(
									R.string.errorhead), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				Toast.makeText(
						ChangeStudentActivity.this,
						ChangeStudentActivity.this.getResources().getString(
								R.string.errorhead), Toast.LENGTH_LONG).show();
			}
		});
	}

	public void selectPicFromCamera() {
		// Without external storage the user sees a message and the camera is not opened.
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
			return;
		}
		openCameraImage();
	}
	private File mPhotoFile;
	private String mPhotoPath;

	public void openCameraImage() {
		// When storage is not mounted, nothing happens and no message is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File fileDirectory = new File(LocalUrl.localPhotoCachePath);
			if(!fileDirectory.exists()){
				fileDirectory.mkdirs();
			}
			try {
			    	// The photo goes into LocalUrl.localPhotoCachePath under a name from
			    	// ImageUtils.getPhotoFileName. The directory is created first if it is
			    	// missing.
			    	mPhotoPath = LocalUrl.localPhotoCachePath + "/" + ImageUtils.getPhotoFileName();
			    	mPhotoFile = new File(mPhotoPath);
			    	if(!mPhotoFile.exists()){
			    		mPhotoFile.createNewFile();
			    	}
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
			// The URI is stored in a static field so onActivityResult can find the photo when
			// request 5001 returns.
			ImageUtils.imageUriFromCamera = Uri.fromFile(mPhotoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.imageUriFromCamera);
			intent.putExtra("return-data", false);
			startActivityForResult(intent, 5001);
		}
	}
}
