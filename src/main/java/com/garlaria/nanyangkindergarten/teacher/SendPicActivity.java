/*
 * Lets a teacher compose a class activity post: choose a template and keywords, collect up to nine
 * pictures in a grid, type a description, then upload each picture and publish the post. On start
 * it loads templates and keywords in a worker task. The add button checks the input, fetches
 * upload parameters, posts every file over HTTP, and once all files have answered sends the post
 * with the collected thumbnail URLs. Worker tasks report back through handler message codes, so
 * views are only touched on the main thread. Picture paths and decoded bitmaps live in the static
 * Bimp.drr and Bimp.bmp lists, with Bimp.max counting how many paths are decoded;
 * GridAdapter.loading() keeps the two in step.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.garlaria.nanyangkindergarten.entity.InitClassTime;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.manage.AddClassTimeFileInitManage;
import com.garlaria.nanyangkindergarten.manage.AddClassTimeFileManage;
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
 * 生活动态发送图片
 */
public class SendPicActivity extends MyBaseActivity {
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.back)
	private TextView back; // 返回
	@ViewInject(R.id.add)
	private TextView add; // 添加
	@ViewInject(R.id.previre_play)
	private ImageView previre_play;
	 //gridview展示
	@ViewInject(R.id.gv_imgdata)
	private MyGridView gv_imgdata;
	private GridAdapter adapter; //gridview gv_imgdata的适配器
	
	@ViewInject(R.id.rl_gj)
	private RelativeLayout rl_gj;
	@ViewInject(R.id.rl_add_parent)
    private RelativeLayout rl_add_parent;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.ll_others)
	private LinearLayout ll_others;
	@ViewInject(R.id.tv_keyreslt)
	private TextView tv_keyreslt;
	@ViewInject(R.id.edt_send_pic)
	private EditText edt_send_pic;
	@ViewInject(R.id.tv_getresult)
	private TextView tv_getresult;
	@ViewInject(R.id.rl_choose)
	private RelativeLayout rl_choose;
	/**
	 * Read from the launching intent in init(); defaults to 0 when the extra is absent.
	 */
	private int initActivity; //请求发送图片信息来哪个页面 3班级活动
	private String filePath = null;
	private String fileName = null;
	private String fileSuffix = "";
	/**
	 * Every task scheduled here calls wipeRepeat.done() as its last step, after posting its result
	 * to the handler.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();//消除重复任务
	private Dialog mDialog = null;
	/**
	 * Templates and keywords from the server; stays null until getInitInfo succeeds, and the
	 * template and keyword pickers do nothing while it is null.
	 */
	InitClassTime initClassTime_course = null;
	/**
	 * Upload endpoint plus the sd and uid fields; set just before message 3 starts uploadFile(),
	 * which reads it for every file.
	 */
	UploadFileParams uploadFileParams_course = null;
	/**
	 * 班级活动进来信息初始化信息
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be injected before init() and setViewEvent() touch them, and the dialog must
		// exist before getInitInfo() can lead to loadData() dismissing it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_pic);
		ViewUtils.inject(this);
		init();
		setViewEvent();
		showRequestDialog();
		getInitInfo();
	}
	
	private void showRequestDialog() {
		// Keeps a single request dialog, because loadData(), loadDataError() and uploadsAnswered()
		// each dismiss whatever mDialog currently holds.
		if (mDialog != null) {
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
				InitClassTime result = new InitClassTime();
				AddClassTimeFileInitManage manage = new AddClassTimeFileInitManage(SendPicActivity.this);
				result = manage.getDataFromServer(null);
				// A null result means the request failed; it is reported as message 2, which only
				// closes the dialog.
				if(result != null){
					initClassTime_course = result;
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	//发送最新动态
	private void getAdd(final int mt,final String kws,final String content,final int ft,final String rs) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				String result = null;
				AddClassTimeFileManage manage = new AddClassTimeFileManage(SendPicActivity.this, mt, kws, content, ft, rs);
				result = manage.getDataFromServer(null);
				// The server signals success with the string "0"; any other value, null included,
				// becomes message 7.
				if("0".equals(result)){
					handler.sendEmptyMessage(6);
				}else{
					handler.sendEmptyMessage(7);
				}
				wipeRepeat.done();
			}
		});
	}
	//上传图片前先获取上传参数
	private void getUplodParams() {
		// The dialog stays open through the parameter request and every upload, and closes in
		// uploadsAnswered() or on message 2.
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				UploadFileParams result = new UploadFileParams();
				SearchFileUploadParamsManage manage = new SearchFileUploadParamsManage(SendPicActivity.this);
				result = manage.getDataFromServer(null);
				if(result != null){
					uploadFileParams_course = result;
					handler.sendEmptyMessage(3);	
				}else{
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}	
	public void uploadFile()
	{
		// The same list of saved JPEG paths that the preview screen receives.
		List<String> list = getFileList();
		for (int i = 0; i < list.size(); i++) {
			// One separate POST per file, each carrying sd and uid, so the requests run
			// concurrently and may answer in any order.
			RequestParams params = new RequestParams();
			params.addBodyParameter("sd", uploadFileParams_course.sd);
			params.addBodyParameter("uid",uploadFileParams_course.uid);
			params.addBodyParameter("filedata", new File(list.get(i)));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, uploadFileParams_course.uploadUrl, params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}
						@Override
						public void onLoading(long total, long current,boolean isUploading) {
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
						// position counts every callback, success or failure, whatever ResultType says;
						// the post is sent only when it reaches the number of files.
						position++;
							String result = responseInfo.result;
							try {
								JSONObject jsonObject = new JSONObject(result);
								int ResultType = jsonObject.getInt("ResultType");
								if(ResultType == 0){
									UploadSuccess uploadSuccess = new UploadSuccess();
									JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
									uploadSuccess.fileServiceId = jsonObject2.getString("fileServiceId");
									uploadSuccess.sourceUrl = jsonObject2.getString("sourceUrl");
									uploadSuccess.thumbUrl = jsonObject2.getString("thumbUrl");
									uploadSuccess.enocoderUrl = jsonObject2.getString("enocoderUrl");
									uploadSuccess.captureImgUrl = jsonObject2.getString("captureImgUrl");
									// Thumbnail URLs are joined with a trailing comma; for example
									// two successes give "t1,t2,".
									sb.append(uploadSuccess.thumbUrl+",");
								}
								// Shows the error toast as long as no file has succeeded yet, even
								// when later files still may.
								if("".equals(sb.toString())){
									Toast.makeText(SendPicActivity.this, "图片上传发生错误", Toast.LENGTH_LONG).show();
								}
								uploadsAnswered(list.size());
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(SendPicActivity.this, "图片上传发生错误", Toast.LENGTH_LONG).show();
								uploadsAnswered(list.size());
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							position++;
							Toast.makeText(SendPicActivity.this, "图片上传发生错误", Toast.LENGTH_LONG).show();
							uploadsAnswered(list.size());
						}
			});
	    }
	}
	/** Once every file has answered, posts the pictures that uploaded, if any, and closes the dialog. */
	private void uploadsAnswered(int files) {
		if(position == files){
			// If every upload failed, sb is still empty and no post is sent, but the dialog still
			// closes.
			if(!"".equals(sb.toString())){
				// ft is always 1 here, and the keyword ids and template id come from the pickers.
				getAdd(mt, kws, edt_send_pic.getText().toString(), 1, sb.toString());
			}
			mDialog.dismiss();
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		// Overrides dispatchMessage instead of handleMessage, so every message goes through this
		// switch. Codes: 1 data loaded, 2 request failed, 3 upload parameters ready, 6 post
		// accepted, 7 post rejected.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: //初始化班级动态模板和关键字
				loadData();
				break;
			case 2: //http请求加载失败
				loadDataError();
				break;
			case 3: 
				uploadFile();
				break;
			case 6:
				Toast.makeText(SendPicActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				// After a successful post the shared picture state is wiped; adapter.update() then
				// sees an empty Bimp.drr and resets Bimp.max to 0.
				FileUtils.deleteDir();
				Bimp.drr.clear();
				Bimp.bmp.clear();
				adapter.update();
				finish();
				break;
			case 7:
				Toast.makeText(SendPicActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	public void loadData(){
		mDialog.dismiss();
	}
	//初始化数据失败
	public void loadDataError(){
		mDialog.dismiss();
	}
	private void init(){
		rl_add_parent.setVisibility(View.GONE);
		// 3 marks entry from class activities, which hides the ll_others section.
		initActivity = getIntent().getIntExtra("initActivity", 0); //3班级活动
		if(initActivity == 3){
			ll_others.setVisibility(View.GONE);
		}
	}
	@OnClick({R.id.back,R.id.add})
	public void initTiltleClick(View view){
		switch (view.getId()) {
		case R.id.back: //返回
			// Clears the static picture lists so the next visit starts with an empty grid.
			FileUtils.deleteDir();
			Bimp.drr.clear();
			Bimp.bmp.clear();
			adapter.update();
			finish();
			break;
		case R.id.add: //发布最新动态或者发送图片
			// Checks run in this order: template, keywords, at least one picture, then a
			// description that is neither empty nor the text "null".
			if(mt == -1){
				Toast.makeText(SendPicActivity.this, "请选择模板!", Toast.LENGTH_LONG).show();
				return;
			}
			if("".equals(kws)){
				Toast.makeText(SendPicActivity.this, "请选择关键字!", Toast.LENGTH_LONG).show();
				return;
			}
			if(Bimp.drr.size() <= 0){
				Toast.makeText(SendPicActivity.this, "未选择图片!", Toast.LENGTH_LONG).show();
				return;
			}
			if("".equals(edt_send_pic.getText().toString()) || "null".equals(edt_send_pic.getText().toString())){
				Toast.makeText(SendPicActivity.this, "请输入描述!", Toast.LENGTH_LONG).show();
				return;
			}
			// Resets the URL buffer and answer counter so a second attempt counts from zero.
			sb = new StringBuffer();
			position = 0;
			getUplodParams();
			break;
		default:
			break;
		}
	}
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
		 // Clears the same shared state as the back button, but without refreshing the adapter.
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		 {
			Bimp.drr.clear();
			Bimp.bmp.clear();
			FileUtils.deleteDir();
			finish();
		 }
		return super.onKeyDown(keyCode, event);
	 }
	//选择关键字 
	@OnClick(R.id.rl_gj)
	public void openKeyWord(View view){
			if(initClassTime_course == null){
				return;
			}
			Intent intent = new Intent(SendPicActivity.this,KeyWordsActivity.class);
			intent.putExtra("keyword_list", (Serializable)initClassTime_course.keyWordParts_list);
			// Answers with result code 9 and the keyword ids and names, handled in
			// onActivityResult.
			startActivityForResult(intent, 9);
	}
	/**
	 * 从添加页面返回时，刷新页面显示
	 */
	@Override
	protected void onRestart() {
		// loading() decodes any entries of Bimp.drr past Bimp.max, so new paths show up in the
		// grid when this screen returns to the front.
		adapter.update();
		super.onRestart();
	}
	@OnClick(R.id.rl_add_parent)
	public void addParent(View view){
		Intent intent = new Intent(SendPicActivity.this,AddParentAddressActivity.class);
		startActivityForResult(intent, 10);
	}
	//班级发布模板选择
	List<String> list_modulesPart = new ArrayList<String>();
	@OnClick(R.id.rl_choose)
	public void choose(View view){
		if(initClassTime_course == null){
			return;
		}
		// Rebuilt on each open, in the same order as modulesParts_list, so the index returned
		// later maps to both lists.
		list_modulesPart.clear();
		Intent intent = new Intent(SendPicActivity.this,HalfScreenActivity.class);
		for (int i = 0; i < initClassTime_course.modulesParts_list.size(); i++) {
			list_modulesPart.add(initClassTime_course.modulesParts_list.get(i).Name);
		}
		intent.putExtra("listvalue", (Serializable)list_modulesPart);
		startActivityForResult(intent, 1003);
	}
	/**
	 * Counts upload answers, success or failure; compared with the file count in
	 * uploadsAnswered().
	 */
	int position = 0;
	StringBuffer sb = null;
	/**
	 * Grid index of the picture whose action menu is open; used by the preview, crop and delete
	 * branches.
	 */
	int click_position = 0;
	public void setViewEvent() {
		gv_imgdata.setVisibility(View.VISIBLE);
		gv_imgdata.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		gv_imgdata.setAdapter(adapter);
		gv_imgdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tile just past the last bitmap is the add tile, which opens the camera or
				// album menu; any other tile opens the per-picture menu.
				if (position == Bimp.bmp.size()) {
					Intent intent = new Intent(SendPicActivity.this,HalfScreenActivity.class);
					List<String> list = new ArrayList<String>();
					list.add("拍照");
					list.add("相册中选");
					list.add("取消");
					intent.putExtra("listvalue", (Serializable)list);
					startActivityForResult(intent, 1001);
				} else {
					click_position = position;
					Intent intent = new Intent(SendPicActivity.this,HalfScreenActivity.class);
					List<String> list = new ArrayList<String>();
					list.add("预览");
					list.add("美化");
					list.add("删除");
					list.add("取消");
					intent.putExtra("listvalue", (Serializable)list);
					startActivityForResult(intent, 1002);
				}
			}
		});
	}
	
	 public void selectPicFromCamera() {
		  // Without external storage the camera is not opened, only a toast is shown.
		  boolean sdCardExist =CommonUtils.isExitsSdcard();
		  if(!sdCardExist){
		     String st = getResources().getString(R.string.sd_card_does_not_exist);
		     Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
		     return;
		  }
		 ImageUtils.openCameraImage(this);
	 }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1003){
			// resultCode is a 1-based index into the template names, with 0 for no choice; for
			// example 2 selects modulesParts_list.get(1) and list_modulesPart.get(1).
			if(resultCode != 0){
				mt = initClassTime_course.modulesParts_list.get(resultCode - 1).ClassFusionModulesId;
				tv_getresult.setText(list_modulesPart.get(resultCode - 1));
			}
		}else if(requestCode == 9 && resultCode == 9){
			kws = data.getStringExtra("choose_result_kwsid");
			content = data.getStringExtra("choose_result_kws");
			tv_keyreslt.setText(content);
		}else if (requestCode == 1001) {
			// 拍照
			if (resultCode == 1) {
				selectPicFromCamera();
			}
			// 相册选取
			if (resultCode == 2) {
				Intent intent = new Intent(SendPicActivity.this, TestPicActivity.class);
				startActivity(intent);
			}
		} else if (requestCode == 1002) {
			// 预览
			if (resultCode == 1) {
				Intent intent = new Intent(SendPicActivity.this, GallaryActivity.class);
				intent.putExtra("img_data", (Serializable) getFileList());
				intent.putExtra("position", click_position);
				startActivity(intent);
			}
			// 美化
			if (resultCode == 2) {
				Intent intent = new Intent(SendPicActivity.this, CropActivity.class);
				intent.putExtra("path", getFileList().get(click_position));
				startActivityForResult(intent, 888);
			}
			// 删除
			if (resultCode == 3) {
				// Removes the path and its bitmap at the same index and lowers Bimp.max, so
				// Bimp.max still equals the number of decoded entries.
				Bimp.drr.remove(click_position);
				Bimp.bmp.remove(click_position);
				Bimp.max--;
				adapter.update();
			}
		} else if (requestCode == 888 && resultCode == 888) {
			// Replaces the cropped picture: the old entry is removed and the new path appended, so
			// it moves to the end of the grid and is decoded on the next adapter.update().
			Bimp.drr.remove(click_position);
			Bimp.bmp.remove(click_position);
			Bimp.max--;
			Bimp.drr.add(data.getStringExtra("path"));
		} else if (resultCode == RESULT_OK) {
			if(requestCode == 5001){ //相机拍摄
				String myImageUrl = ImageUtils.imageUriFromCamera.toString();
		        Uri uri = Uri.parse(myImageUrl);
		        if (uri.getScheme().compareTo("file") == 0) {
		            filePath = uri.toString();
		            filePath = uri.toString().replace("file://", "");
		            if (filePath.contains(".")) {
		                fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
		                Bimp.drr.add(filePath);
		            }else{
		            	Bimp.drr.add(filePath);
		            }
		        } else {
		        	// For any other scheme the current value of filePath is added unchanged.
		        	Bimp.drr.add(filePath);
		        }
			}
		} else if(resultCode == 10 && requestCode == 10){
			String result = data.getStringExtra("username");
			tv_username.setText(result);
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * -1 means no template chosen yet; the add button refuses to send while it holds -1.
	 */
	int mt = -1; //班级动态模板id
	/**
	 * Comma-free id text from KeyWordsActivity; empty means no keyword chosen.
	 */
	String kws = "";
	String content = "";
	/**
	 * Maps each picture path to FileUtils.SDPATH plus its base name plus ".JPEG", the same base
	 * name loading() passes to FileUtils.saveBitmap. For example ".../DCIM/a.jpg" becomes SDPATH +
	 * "a.JPEG". Every path needs a dot after its last slash, otherwise substring throws.
	 */
	public List<String> getFileList() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < Bimp.drr.size(); i++) {
			String Str = Bimp.drr.get(i).substring(
					Bimp.drr.get(i).lastIndexOf("/") + 1,
					Bimp.drr.get(i).lastIndexOf("."));
			list.add(FileUtils.SDPATH + Str + ".JPEG");
		}
		return list;
	}
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;
		private int selectedPosition = -1;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// Caps the grid at nine pictures: with 9 bitmaps the count is 9 and the add tile
			// disappears; with 3 it is 4, the last being the add tile.
			if (Bimp.bmp.size() + 1 == 10) {
				return Bimp.bmp.size();
			}
			return (Bimp.bmp.size() + 1);
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_addpic_unfocused));
				// Position 9 would be an add tile after nine pictures, so it is hidden.
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Runs on the main thread, so the loading thread's messages can refresh the grid without
		 * touching views itself.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void loading() {
			// Decodes on a background thread. Holding the Bimp.class lock keeps two update() calls
			// from decoding the same index at once.
			new Thread(new Runnable() {
				public void run() {
					synchronized (Bimp.class) {
					while (true) {
						if (Bimp.drr.size() != 0) {
							// Done once every path is decoded; a final refresh is posted before
							// leaving the loop.
							if (Bimp.max == Bimp.drr.size()) {
								Log.i("TAG", "执行2" + Bimp.drr.size());
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								break;
							} else {
								try {
									Log.i("TAG", "执行3" + Bimp.drr.size() + "Bimp.max" + Bimp.max);
									// Bimp.max is the index of the next path to decode. For
									// example, with 3 paths and Bimp.max at 1, indices 1 and 2 are
									// decoded, then Bimp.max reaches 3 and the loop ends.
									String path = Bimp.drr.get(Bimp.max);
									System.out.println(path);
									Bitmap bm = Bimp.revitionImageSize(path);
									Bimp.bmp.add(bm);
									String newStr = path.substring(
											path.lastIndexOf("/") + 1,
											path.lastIndexOf("."));
									FileUtils.saveBitmap(bm, "" + newStr);
									// Advanced only after the bitmap is added, so Bimp.max always
									// equals the bitmaps already in Bimp.bmp.
									Bimp.max += 1;
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								} catch (IOException e) {

									e.printStackTrace();
									// Drops the path that could not be loaded so the loop moves on.
									if (Bimp.bmp.size() > Bimp.max) {
										Bimp.bmp.remove(Bimp.max);
									}
									Bimp.drr.remove(Bimp.max);
								}
							}
						}else{//解决了第一次加载不执行的问题
							Log.i("TAG", "执行1" + Bimp.drr.size());
							// With no paths left, the decoded count is reset so the next picture
							// is decoded from index 0.
							Bimp.max = 0;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						}
					}
					}
				}
			}).start();
		}
	}
}
