/*
 * Lets the user pick pictures, write a description and post them together; the grid shows at most
 * nine. Picked paths live in the shared static Bimp.drr and decoded bitmaps in Bimp.bmp. Bimp.max
 * counts how many paths are decoded. GridAdapter.update decodes new paths on a thread and saves
 * the JPEG copies that getFileList names. Sending goes getUplodParams, then handler code 3 starts
 * uploadFile, which posts every copy and, after the last reply, calls getAdd. getAdd's result
 * reaches the handler as 6 or 7. clear runs on leaving so the next picture screen starts empty.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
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
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.manage.AddChaYiFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchFileUploadParamsManage;
import com.garlaria.nanyangkindergarten.picture.Bimp;
import com.garlaria.nanyangkindergarten.picture.CropActivity;
import com.garlaria.nanyangkindergarten.picture.FileUtils;
import com.garlaria.nanyangkindergarten.picture.GallaryActivity;
import com.garlaria.nanyangkindergarten.picture.ImageUtils;
import com.garlaria.nanyangkindergarten.picture.TestPicActivity;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 成长寄语发图片：相册或拍照选的图片（Bimp）上传到文件服务，再作为孩子（Cookie sid_chayi）的一条记录保存。
 */
public class ChaYiSendPicActivity extends MyBaseActivity {
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.gv_imgdata)
	private MyGridView gv_imgdata;
	private GridAdapter adapter;
	@ViewInject(R.id.ll_others)
	private LinearLayout ll_others;
	@ViewInject(R.id.rl_add_parent)
	private RelativeLayout rl_add_parent;
	@ViewInject(R.id.edt_send_pic)
	private EditText edt_send_pic;
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private Dialog mDialog = null;
	/**
	 * Filled by getUplodParams before code 3 is sent. uploadFile reads sd, uid and uploadUrl from
	 * it, so it must not run before then.
	 */
	UploadFileParams uploadFileParams_course = null;
	/**
	 * Counts upload replies in the current send and is compared with the file count to find the
	 * last reply.
	 */
	int position = 0;
	/**
	 * Collects each uploaded thumbnail URL followed by a comma. The add click makes a fresh one
	 * before each send.
	 */
	StringBuffer sb = null;
	/**
	 * Grid index of the picture whose menu was opened, read later by the preview, beautify and
	 * delete results.
	 */
	int click_position = 0;
	/**
	 * Set when a reply has a non-zero ResultType or cannot be parsed, so the last reply does not
	 * save the record.
	 */
	boolean uploadFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_pic);
		ViewUtils.inject(this);
		name.setText("发图片");
		ll_others.setVisibility(View.GONE);
		rl_add_parent.setVisibility(View.GONE);
		gv_imgdata.setVisibility(View.VISIBLE);
		gv_imgdata.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter();
		// Decodes any paths already in Bimp.drr, for example ones left by a picker; the grid
		// refreshes when it finishes.
		adapter.update();
		gv_imgdata.setAdapter(adapter);
		gv_imgdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是添加，其余是已选的图片
				List<String> list = new ArrayList<String>();
				if (position == Bimp.bmp.size()) {
					list.add("拍照");
					list.add("相册中选");
				} else {
					click_position = position;
					list.add("预览");
					list.add("美化");
					list.add("删除");
				}
				list.add("取消");
				Intent intent = new Intent(ChaYiSendPicActivity.this, HalfScreenActivity.class);
				intent.putExtra("listvalue", (Serializable) list);
				// 1001 is the add menu and 1002 a picture's menu. onActivityResult treats result
				// code n as the n-th row, so 1001 with 1 opens the camera, and "取消" (3 or 4) falls
				// through to super.
				startActivityForResult(intent, position == Bimp.bmp.size() ? 1001 : 1002);
			}
		});
	}

	private void showRequestDialog() {
		// Closes any earlier dialog first so repeated sends do not stack dialogs.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "请稍等...");
		mDialog.show();
	}

	/** 图片的地址（逗号隔开）作为孩子的一条成长记录保存，类型 1 */
	private void getAdd(final String PContent, final String PResource) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				String result = new AddChaYiFileManage(ChaYiSendPicActivity.this, "", PContent, 1, PResource).getDataFromServer(null);
				// Only the exact reply "0" counts as saved. A null or any other reply gives 7.
				handler.sendEmptyMessage("0".equals(result) ? 6 : 7);
				wipeRepeat.done();
			}
		});
	}

	private void getUplodParams() {
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				UploadFileParams result = new SearchFileUploadParamsManage(ChaYiSendPicActivity.this).getDataFromServer(null);
				// On null, code 2 only closes the dialog, and nothing is uploaded.
				if (result != null) {
					uploadFileParams_course = result;
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	/** 每张图片一次上传；全部回来后保存记录 */
	public void uploadFile() {
		// Every request is sent without waiting for the one before, so replies, and the URLs they
		// append, come back in any order.
		final List<String> list = getFileList();
		// Reset for each send because these fields outlive one attempt.
		position = 0;
		uploadFailed = false;
		for (int i = 0; i < list.size(); i++) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("sd", uploadFileParams_course.sd);
			params.addBodyParameter("uid", uploadFileParams_course.uid);
			params.addBodyParameter("filedata", new File(list.get(i)));
			new HttpUtils().send(HttpRequest.HttpMethod.POST, uploadFileParams_course.uploadUrl, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					position++;
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.getInt("ResultType") == 0) {
							// With two pictures the buffer ends as "url1,url2," including the
							// trailing comma, and is passed as PResource.
							sb.append(jsonObject.getJSONObject("AppendData").getString("thumbUrl") + ",");
						} else {
							uploadFailed = true;
							mDialog.dismiss();
							Toast.makeText(ChaYiSendPicActivity.this, "图片上传发生错误", Toast.LENGTH_LONG).show();
							return;
						}
						if ("".equals(sb.toString())) {
							mDialog.dismiss();
							Toast.makeText(ChaYiSendPicActivity.this, "图片上传发生错误", Toast.LENGTH_LONG).show();
						} else if (position == list.size() && !uploadFailed) {
							getAdd(edt_send_pic.getText().toString(), sb.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
						uploadFailed = true;
						mDialog.dismiss();
						Toast.makeText(ChaYiSendPicActivity.this, "图片上传发生错误", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mDialog.dismiss();
					Toast.makeText(ChaYiSendPicActivity.this, "图片上传发生错误", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Created on the main thread, so worker tasks post here to touch views. Codes are 2 for
	 * parameters not fetched, 3 for parameters ready, 6 for saved and 7 for not saved.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 2:
				mDialog.dismiss();
				break;
			case 3:
				uploadFile();
				break;
			case 6:
				mDialog.dismiss();
				Toast.makeText(ChaYiSendPicActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				// Runs before finish so the shared picture lists do not carry over to the next
				// screen.
				clear();
				finish();
				break;
			case 7:
				mDialog.dismiss();
				Toast.makeText(ChaYiSendPicActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/** 清掉各发图界面共用的已选图片和保存的副本 */
	private void clear() {
		FileUtils.deleteDir();
		// Both lists empty and max back to 0 keep update's decode loop in step with them.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
	}

	@OnClick({ R.id.back, R.id.add })
	public void initTiltleClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			clear();
			finish();
			break;
		case R.id.add:
			// Checks the picked paths rather than the bitmaps, so a picture still being decoded
			// counts as picked.
			if (Bimp.drr.size() <= 0) {
				Toast.makeText(this, "未选择图片!", Toast.LENGTH_LONG).show();
				return;
			}
			// The literal text "null" is refused just like an empty description.
			if ("".equals(edt_send_pic.getText().toString()) || "null".equals(edt_send_pic.getText().toString())) {
				Toast.makeText(this, "请输入描述!", Toast.LENGTH_LONG).show();
				return;
			}
			sb = new StringBuffer();
			getUplodParams();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held key clears only once. The event still goes to super, so
		// back still closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			clear();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 从相册、相机或美化回来时解码新加的图片 */
	@Override
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001 && resultCode == 1) {
			if (!CommonUtils.isExitsSdcard()) {
				Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
				return;
			}
			ImageUtils.openCameraImage(this);
		} else if (requestCode == 1001 && resultCode == 2) {
			startActivity(new Intent(this, TestPicActivity.class));
		} else if (requestCode == 1002 && resultCode == 1) {
			Intent intent = new Intent(this, GallaryActivity.class);
			// Passes the saved JPEG copies, not the original picked paths.
			intent.putExtra("img_data", (Serializable) getFileList());
			intent.putExtra("position", click_position);
			startActivity(intent);
		} else if (requestCode == 1002 && resultCode == 2) {
			Intent intent = new Intent(this, CropActivity.class);
			// The crop screen works on the saved copy, and its result code 888 carries the new
			// path.
			intent.putExtra("path", getFileList().get(click_position));
			startActivityForResult(intent, 888);
		} else if (requestCode == 1002 && resultCode == 3) {
			// Both lists and max drop together, so index i stays the same picture in drr and bmp.
			// Example: deleting index 1 of 3 decoded pictures leaves max 2 for 2 bitmaps.
			Bimp.drr.remove(click_position);
			Bimp.bmp.remove(click_position);
			Bimp.max--;
			adapter.update();
		} else if (requestCode == 888 && resultCode == 888) {
			// 美化后的图片替换原图，加在最后
			Bimp.drr.remove(click_position);
			Bimp.bmp.remove(click_position);
			Bimp.max--;
			// Only the path is added. bmp gets its bitmap on the next update, which starts at max,
			// so lowering max above is needed.
			Bimp.drr.add(data.getStringExtra("path"));
		} else if (requestCode == 5001 && resultCode == RESULT_OK) {
			// Only the camera file's path is added here, and decoding is left to
			// GridAdapter.update.
			Bimp.drr.add(Uri.parse(ImageUtils.imageUriFromCamera.toString()).getPath());
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 已选图片保存的副本：SDPATH 下同名的 .JPEG */
	public List<String> getFileList() {
		List<String> list = new ArrayList<String>();
		for (String path : Bimp.drr) {
			// Example: ".../IMG_1.png" maps to SDPATH + "IMG_1.JPEG". The name is cut between the
			// last "/" and the last ".", the same name update saves under.
			list.add(FileUtils.SDPATH + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".JPEG");
		}
		return list;
	}

	/** 已选的图片，最后一格是添加（满 9 张时没有） */
	public class GridAdapter extends BaseAdapter {
		public int getCount() {
			// Example: 3 pictures give 4 cells, with cell 3 as the add cell.
			return Bimp.bmp.size() == 9 ? 9 : Bimp.bmp.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			// The cell at index bmp.size() is the add icon, which is decoded again on every bind.
			image.setImageBitmap(position == Bimp.bmp.size()
					? BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused) : Bimp.bmp.get(position));
			return convertView;
		}

		/**
		 * Views must change on the main thread, so the decoding thread posts here to refresh the
		 * grid.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				notifyDataSetChanged();
			}
		};

		/** 在新线程里把 drr 中还没解码的图片（从 max 起）解码进 bmp，并存一份副本 */
		public void update() {
			new Thread(new Runnable() {
				public void run() {
					// Locking on Bimp.class keeps two update threads from decoding and adding the
					// same entry twice.
					synchronized (Bimp.class) {
					if (Bimp.drr.size() == 0) {
						// If the paths were emptied elsewhere, decoding restarts from index 0.
						Bimp.max = 0;
					}
					// Example: with 5 paths and max 3, indexes 3 and 4 are decoded, ending with
					// max 5.
					while (Bimp.max < Bimp.drr.size()) {
						try {
							String path = Bimp.drr.get(Bimp.max);
							Bitmap bm = Bimp.revitionImageSize(path);
							Bimp.bmp.add(bm);
							FileUtils.saveBitmap(bm, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
							Bimp.max += 1;
						} catch (IOException e) {
							e.printStackTrace();
							// Stops at the first unreadable picture. max stays on it, so the next
							// update tries it again.
							break;
						}
					}
					}
					// Sent even after a failure so the grid still refreshes.
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
	}
}
