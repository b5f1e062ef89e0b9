/*
 * Screen for composing a picture post: the user picks up to nine images into the static Bimp
 * lists, writes a description, and chooses a template, keywords and recipients, or, for a parent,
 * whether the post is public. On creation a background task fetches the InitDCSH choices that the
 * template, keyword and recipient pickers need. Pressing add checks the input and asks whether to
 * save a draft or publish. Either choice fetches upload parameters, posts each image file, joins
 * the returned thumbnail URLs and submits them with the form through AddDCSHFileManage. Worker
 * tasks report back through the handler by message code, and picker screens answer through
 * onActivityResult by request code.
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

import com.common.utils.Cookie;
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
import com.garlaria.nanyangkindergarten.activity.TipBoxActivity;
import com.garlaria.nanyangkindergarten.entity.InitDCSH;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.manage.AddDCSHFileInitManage;
import com.garlaria.nanyangkindergarten.manage.AddDCSHFileManage;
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

public class DCSHSendPicActivity extends MyBaseActivity
{
	
	@ViewInject(R.id.add)
	private TextView add;
	
	@ViewInject(R.id.edt_send_pic)
	private EditText edt_send_pic;
	
	@ViewInject(R.id.back)
	private TextView back;
	
	// 拍照在sd卡中的保存路径
	private String filePath = null;
	private String fileName = null;
	private String fileSuffix = "";
	/**
	 * Post state from the draft dialog: 0 saves a draft, 1 publishes, 2 means neither was chosen;
	 * passed on to getAdd.
	 */
	private int isValid=2;
	
	/**
	 * Runs the init, upload-parameter and submit tasks; each task calls done() after posting its
	 * result message.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Read from the launching intent; the value 3 hides ll_others in init().
	 */
	private int initActivity;
	@ViewInject(R.id.ll_others)
	private LinearLayout ll_others;
	/**
	 * Student id sent with the post; it stays "0" unless role() finds a parent account and takes
	 * StudentId from the cookie.
	 */
	private String sid="0";
	private Dialog mDialog = null;
	
	/**
	 * Set by worker threads before they post message 1 or 3, so the handler reads the loaded
	 * value. initClassTime_course stays null until the init fetch succeeds, and the pickers return
	 * early while it is null.
	 */
	InitDCSH initClassTime_course = null;
	UploadFileParams uploadFileParams_course = null;
	
	/**
	 * Created on the main thread with the activity, so every case runs on the UI thread even
	 * though the messages come from worker tasks. Codes 1 and 2 end a fetch by closing the dialog,
	 * 3 starts the uploads, and 6 and 7 report the final submit.
	 */
	Handler handler = new Handler()
	{
		public void dispatchMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 1:
			{
				loadData();
				break;
			}
			case 2:
			{
			  loadDataError();
				break;
			}
			case 3:
			{
			  uploadFile();
				break;
			}
			
			// The post was accepted: the picked images and their saved copies are dropped so the
			// screen starts empty next time, and action "update" with type 10 is broadcast before
			// closing.
			case 6:
			{
				Toast.makeText(DCSHSendPicActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				FileUtils.deleteDir();
				Bimp.drr.clear();
				Bimp.bmp.clear();
				adapter.update();
				Intent intent = new Intent();
				intent.putExtra("type", 10);
				intent.setAction("update");
				sendBroadcast(intent);
				finish();
				
				break;
			}
			case 7:
			{
				Toast.makeText(DCSHSendPicActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				break;
			}
			}
		};
	};
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_pic);
		ViewUtils.inject(this);
		mCookie = new Cookie(this);
		init();
		setViewEvent(); 
		showRequestDialog();
		getInitInfo();
		role();
	}
	
	/**
	 * Only a parent account (UserTypeId 2) whose RoleId is not 1 changes: the recipient row is
	 * relabelled to ask about visibility and sid becomes the cookie's StudentId. Example:
	 * UserTypeId 2 with RoleId 3 gives sid = StudentId, while UserTypeId 1 leaves sid as "0".
	 */
	public void role(){
		int UserTypeId = mCookie.getShare().getInt("UserTypeId", 0);
		int isadmin = mCookie.getShare().getInt("isAdmin", 0);
		int RoleId = mCookie.getShare().getInt("RoleId", 0);
		if(!(RoleId==1)&&!(UserTypeId==1))
		{
			 if(UserTypeId==2)
			{
				addparent.setText("是否公开");
				sid=mCookie.getShare().getString("StudentId", "0");
		
			}
		}
	}
	/**
	 * Uses the same parent test as role(). A parent gets a public/private picker answered under
	 * request 1111; anyone else gets the recipient picker under request 10, which needs the init
	 * data and does nothing before it has loaded.
	 */
	public void role2()
	{
		int UserTypeId = mCookie.getShare().getInt("UserTypeId", 0);
		int isadmin = mCookie.getShare().getInt("isAdmin", 0);
		int RoleId = mCookie.getShare().getInt("RoleId", 0);
		if(!(RoleId==1)&&!(UserTypeId==1)&&UserTypeId==2)
		{
			Intent intent2=new Intent(this,HalfScreenActivity.class);
			List<String> list=new ArrayList<String>();
			list.add("不公开");
			list.add("公开");
			intent2.putExtra("listvalue", (Serializable) list);
			startActivityForResult(intent2, 1111);
		}
		else
		{
			if (initClassTime_course == null) return;
			Intent intent2=new Intent(this,AddParentAddressActivity.class);
			intent2.putExtra("studentlist", (Serializable) initClassTime_course.studentList);
			startActivityForResult(intent2,10);
		}
	}
	
	@OnClick(R.id.rl_add_parent)
  public void addParent(View view)
	{
		role2();
	}
	
	/**
	 * Any open dialog is closed first, so mDialog always refers to the visible dialog and each
	 * later dismiss closes it.
	 */
	private void showRequestDialog()
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "请稍等...");
		mDialog.show();
	}

	/**
	 * Runs the init fetch off the UI thread; a null result counts as failure, which only closes
	 * the dialog and leaves initClassTime_course null.
	 */
	private void getInitInfo()
	{
		wipeRepeat.scheduleWorkerTask(new WorkerTask()
		{
			public void run()
			{
				InitDCSH initClassTime = new InitDCSH();
				initClassTime = new AddDCSHFileInitManage(DCSHSendPicActivity.this).getDataFromServer(null);

				if (initClassTime != null)
				{
					initClassTime_course = initClassTime;
					handler.sendEmptyMessage(1);
				}
				else
				{
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
		
	}
	/**
	 * Submits the post after all uploads, with rs as the joined thumbnail list. A result of "0"
	 * counts as success (message 6); any other value, null included, is failure (message 7).
	 */
	private void getAdd(final int mt,final String kws,final String content,final int ft,final String rs,final int isValid)
	{
		wipeRepeat.scheduleWorkerTask(new WorkerTask()
		{
			public void run()
			{
				// isPublic, sutdent_id and sid are read from the fields when the task runs, not
				// passed in.
				String result = new AddDCSHFileManage(DCSHSendPicActivity.this,mt, kws, content,ft,rs,isPublic+"",sutdent_id,sid,isValid).getDataFromServer(null);

				if ("0".equals(result))
				{
					handler.sendEmptyMessage(6);
				}
				else
				{
					handler.sendEmptyMessage(7);
				}
				wipeRepeat.done();
			}
		});
		
	}
	/**
	 * Second stage of sending: shows the dialog again and fetches the upload endpoint and
	 * credentials. Success posts 3, which runs uploadFile; failure posts 2, which only closes the
	 * dialog.
	 */
	private void getUplodParams()
	{
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask()
		{
			public void run()
			{
				UploadFileParams uploadFileParams = new UploadFileParams();;
				uploadFileParams = new SearchFileUploadParamsManage(DCSHSendPicActivity.this).getDataFromServer(null); 
				if (uploadFileParams != null)
				{
					uploadFileParams_course = uploadFileParams;
					handler.sendEmptyMessage(3);
				}
				else
				{
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	
	/**
	 * Starts one POST per picked file, all at once. The callbacks count responses in position and
	 * collect thumbnail URLs in sb, which the add button reset. Only when the count reaches the
	 * number of files is the post submitted, with sb as the picture list.
	 */
	public void uploadFile()
	{
		final List<String> fileList = getFileList();
		// count completed uploads from zero for every new upload run
		position = 0;
		for (int i = 0; i < fileList.size(); i++)
		{
			RequestParams params = new RequestParams();
			params.addBodyParameter("sd", uploadFileParams_course.sd);
			params.addBodyParameter("uid", uploadFileParams_course.uid);
			
			// Uploads the JPEG copies named by getFileList, not the files the user picked.
			params.addBodyParameter("filedata", new File(fileList.get(i)));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, uploadFileParams_course.uploadUrl, params, new RequestCallBack<String>()
			{
				@Override
				public void onStart() {
				}
				
				public void onLoading(long total, long current, boolean isUploading) {
				}
				
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Counted before parsing, so a response with a non-zero ResultType still
					// counts toward the total but adds no URL.
					position++;
					String result = responseInfo.result;
					try {
						JSONObject jsonObject = new JSONObject(result);
						
						int ResultType = jsonObject.getInt("ResultType");
						if (ResultType == 0) {
							UploadSuccess uploadSuccess = new UploadSuccess();
							
							JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
							uploadSuccess.fileServiceId = jsonObject2.getString("fileServiceId");
							uploadSuccess.sourceUrl = jsonObject2.getString("sourceUrl");
							uploadSuccess.thumbUrl = jsonObject2.getString("thumbUrl");
							uploadSuccess.enocoderUrl = jsonObject2.getString("enocoderUrl");
							uploadSuccess.captureImgUrl = jsonObject2.getString("captureImgUrl");
							// Each thumbnail URL is followed by a comma: with two files returning
							// a and b, sb becomes "a,b," and that string is sent as rs.
							sb.append(uploadSuccess.thumbUrl+",");
						}
				 // After the last response, an empty sb means no upload reported ResultType 0, so
				 // nothing is submitted.
				 if(position==fileList.size()&&"".equals(sb.toString()))
						{
							mDialog.dismiss();
							Toast.makeText(DCSHSendPicActivity.this, "图片上传发生错误", Toast.LENGTH_LONG).show();
						}
						

						else if(position==fileList.size())
						{
							getAdd(mt, kws, edt_send_pic.getText().toString(), 1, sb.toString(), isValid);
							mDialog.dismiss();
						}
					} catch (Exception e) {
						// A JSON error in any response closes the dialog and shows the error
						// toast; position was already advanced.
						e.printStackTrace();
						mDialog.dismiss();
						Toast.makeText(DCSHSendPicActivity.this, "图片上传发生错误", Toast.LENGTH_LONG).show();
					}

				}
				
				public void onFailure(HttpException error, String msg) {
					// A failed request closes the dialog and shows the toast without advancing
					// position.
					mDialog.dismiss();
					Toast.makeText(DCSHSendPicActivity.this, "图片上传发生错误", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	public void loadData()
	{
		mDialog.dismiss();
	}

	public void loadDataError()
	{
		mDialog.dismiss();
	}
	
	private void init()
	{
		initActivity = getIntent().getIntExtra("initActivity", 0);
		if(initActivity == 3){
			ll_others.setVisibility(View.GONE);
		}
	}
	
	
	@OnClick({R.id.back, R.id.add})	
	public void initTiltleClick(View view)
	{
		switch (view.getId())
		{
		// Discards the picked images, their saved copies and the static Bimp lists before leaving,
		// so the next screen that uses Bimp starts empty.
		case R.id.back:
			FileUtils.deleteDir();
			Bimp.drr.clear();
			Bimp.bmp.clear();
			adapter.update();
			finish();
			break;
		// Checks run in order: non-parents must pick a template and keywords; everyone needs at
		// least one picture and a description other than empty or the literal "null"; a type-1
		// user without RoleId 1 must also pick recipients. Each failure shows a toast and stops.
		case R.id.add:
		  int userTypeId = mCookie.getShare().getInt("UserTypeId", 0);
		  int isadmin = mCookie.getShare().getInt("isAdmin", 0);
		  int RoleId = mCookie.getShare().getInt("RoleId", 0);
		  
		  if(userTypeId!=2)
			{
			  if (mt==-1) {
					Toast.makeText(DCSHSendPicActivity.this, "请选择模板!", Toast.LENGTH_LONG).show();
					break;
				}
				else if("".equals(kws)){
					Toast.makeText(DCSHSendPicActivity.this, "请选择关键字!", Toast.LENGTH_LONG).show();
					break;
				}
			}
			if(Bimp.drr.size()<=0)
			{
				Toast.makeText(DCSHSendPicActivity.this, "未选择图片!", Toast.LENGTH_LONG).show();
				break;
			}
			else if("".equals(edt_send_pic.getText().toString())||"null".equals(edt_send_pic.getText().toString()))
			{
				Toast.makeText(DCSHSendPicActivity.this, "请输入描述!", Toast.LENGTH_LONG).show();
				break;
			}
			if(!(RoleId==1)&&(userTypeId==1)&&("".equals(sutdent_id)))
			{
				Toast.makeText(DCSHSendPicActivity.this, "未选择联系人!", Toast.LENGTH_LONG).show();
				break;
			}
		  // sb is reset here so uploadFile starts with an empty URL list; the dialog's answer
		  // comes back under request 110.
		  sb = new StringBuffer();
			Intent intent = new Intent(DCSHSendPicActivity.this,TipBoxActivity.class);
		  intent.putExtra("title", "是否现在发布");
			intent.putExtra("content", "请选择现在发布，或是保存至草稿箱稍后发布。");
			intent.putExtra("tv1", "保存至草稿箱");
			intent.putExtra("tv2", "发布");
		 intent.putExtra("isVisable1", true);
			intent.putExtra("isVisable2", true);
			startActivityForResult(intent, 110);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Clears the same state as the back button, acting only on the first key-down so a
			// held key does not repeat it.
			if (event.getRepeatCount() == 0)
			{
				Bimp.drr.clear();
				Bimp.bmp.clear();
				FileUtils.deleteDir();
				finish();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private GridAdapter adapter;
	@ViewInject(R.id.gv_imgdata)
	private MyGridView gv_imgdata;
	private Cookie mCookie;
	
	/**
	 * Shows the decoded bitmaps in Bimp.bmp followed by one add tile; it keeps no list of its own
	 * and reads Bimp on every call.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private boolean shape;
		private int selectedPosition = -1;

		public GridAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape()
		{
			return shape;
		}

		public void setShape(boolean shape)
		{
			this.shape = shape;
		}

		public void update()
		{
			loading();
		}

		public int getCount()
		{
			// One tile per bitmap plus the add tile, capped at nine: with 9 bitmaps, 9 + 1 is 10,
			// so the add tile is dropped and 9 is returned; with 4 bitmaps the count is 5.
			if (Bimp.bmp.size() + 1 == 10)
			{
				return Bimp.bmp.size();
			}
			return (Bimp.bmp.size() + 1);
		}

		public Object getItem(int arg0)
		{
			return null;
		}

		public long getItemId(int arg0)
		{
			return 0;
		}

		public void setSelectedPosition(int position)
		{
			selectedPosition = position;
		}

		public int getSelectedPosition()
		{
			return selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			
			if (convertView == null)

			{
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The tile after the last bitmap is the add tile; onItemClick uses the same position
			// test to tell it apart.
			if (position == Bimp.bmp.size())
			{

				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 9)
				{
					holder.image.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder
		{
			public ImageView image;
		}

		/**
		 * Created on the UI thread when setViewEvent builds the adapter, so messages from the
		 * loading thread refresh the grid on that thread.
		 */
		Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Decodes, on a new thread, every path in Bimp.drr from index Bimp.max on, so bitmaps
		 * already in Bimp.bmp are not decoded twice; max counts the paths already decoded. Loading
		 * threads take the Bimp class lock and so run one at a time. Example: with three paths and
		 * max 1, it decodes indices 1 and 2, leaves max at 3 and returns.
		 */
		public void loading()
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					synchronized (Bimp.class)
					{
					while (Bimp.drr.size() != 0)
					{
						// All paths are decoded, so the grid is refreshed once and the loop stops,
						// keeping max equal to the list size for the next update.
						if (Bimp.max == Bimp.drr.size())
						{
							Log.i("TAG", "执行2"+Bimp.drr.size());

							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);

							return;
						}
						else
						{
							try
							{
								Log.i("TAG", "执行3"+Bimp.drr.size()+"Bimp.max"+Bimp.max);
								
								String path = Bimp.drr.get(Bimp.max);
								
								System.out.println(path);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								// The saved copy takes the file's base name, so "/dcim/IMG_5.jpg"
								// gives "IMG_5"; getFileList builds upload paths from the same
								// base name.
								String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								
								
								
							}
							catch (IOException e)
							{
								// A path that can't be read is dropped from drr, with its bitmap
								// if one was added, and max is not advanced, so the loop goes on
								// with the entry that moved into that index.
								e.printStackTrace();
								if (Bimp.bmp.size() > Bimp.max)
								{
									Bimp.bmp.remove(Bimp.max);
								}
								Bimp.drr.remove(Bimp.max);
							}
						}
					}
					
					Log.i("TAG", "执行1"+Bimp.drr.size());
					// Reached only when drr is empty, so decoding of the next picks starts from
					// index 0.
					Bimp.max = 0;
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					}
				}
			}).start();
		}
	}

	/**
	 * Lists template names in the order of modulesParts_list; the picker's result code is that
	 * index plus one, read under request 1003.
	 */
	@OnClick({R.id.rl_choose})
	public void choose(View view){
		if (initClassTime_course == null) return;
		list_modulesPart.clear();
		Intent intent = new Intent(this, HalfScreenActivity.class);
		for (int i=0;i<initClassTime_course.modulesParts_list.size();i++)
		{
			list_modulesPart.add(initClassTime_course.modulesParts_list.get(i).Name);
		}
		intent.putExtra("listvalue", (Serializable) list_modulesPart);
		startActivityForResult(intent, 1003);
	}
	
	/**
	 * Builds the adapter and starts the first decode before attaching it. Tapping the add tile
	 * opens a source menu (request 1001); tapping an image stores its index in click_position and
	 * opens a preview, edit and delete menu (request 1002).
	 */
	public void setViewEvent()
	{
		gv_imgdata.setVisibility(View.VISIBLE);
		gv_imgdata.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		gv_imgdata.setAdapter(adapter);
		gv_imgdata.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position == Bimp.bmp.size())
				{
					Intent intent = new Intent(DCSHSendPicActivity.this,HalfScreenActivity.class);
					List<String> list=new ArrayList<String>();
					list.add("拍照");
					list.add("相册中选");
					list.add("取消");
					intent.putExtra("listvalue", (Serializable) list);
					startActivityForResult(intent, 1001);
				}
				else
				{
					click_position = position;
					Intent intent = new Intent(DCSHSendPicActivity.this,HalfScreenActivity.class);
					List<String> list=new ArrayList<String>();
					list.add("预览");
					list.add("美化");
					list.add("删除");
					list.add("取消");
					intent.putExtra("listvalue", (Serializable) list);
					startActivityForResult(intent, 1002);
				}
			}
		});
	}
	/**
	 * The chosen keyword ids and labels return under request 9 with result 9.
	 */
	@OnClick(R.id.rl_gj)
	public void openKeyWord(View view){
		if (initClassTime_course == null) return;
		Intent intent = new Intent(DCSHSendPicActivity.this, KeyWordsActivity.class);
		intent.putExtra("keyword_list",(Serializable) initClassTime_course.keyWordParts_list);
		startActivityForResult(intent, 9);
	}
	
	/**
	 * Decodes any paths added to Bimp.drr while the activity was stopped and refreshes the grid.
	 */
	protected void onRestart()
	{
		adapter.update();
		super.onRestart();
	}

	/**
	 * Opens the camera only when external storage is present; the photo is read back under request
	 * 5001 from ImageUtils.imageUriFromCamera.
	 */
	public void selectPicFromCamera()
	{
		if (!CommonUtils.isExitsSdcard())
		{
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
			return;
		}

		ImageUtils.openCameraImage(this);
	}

	/**
	 * Number of upload responses handled in the current run.
	 */
	int position = 0;
	StringBuffer sb=null;
	List<String> list_modulesPart=new ArrayList<String>();
	/**
	 * Index of the tapped image; the preview, crop and delete results use it.
	 */
	int click_position=0;
	/**
	 * 1 (public) unless a parent picks 不公开; getAdd sends it as a string.
	 */
	int isPublic=1;
	/**
	 * ClassFusionModulesId of the chosen template; -1 means none and stops non-parents from
	 * sending.
	 */
	int mt=-1;
	/**
	 * Keyword ids from KeyWordsActivity; while empty, non-parents can't send.
	 */
	String kws="";
	/**
	 * Keyword labels shown in tv_keyreslt; the description that is sent is read from edt_send_pic
	 * instead.
	 */
	String content="";
	/**
	 * Recipient id from AddParentAddressActivity; while empty, a type-1 user without RoleId 1
	 * can't send.
	 */
	private String sutdent_id="";
	/**
	 * The 1111 test stands alone, so a 1111 result also passes through the chain below and ends at
	 * super.onActivityResult. Pickers answer with result codes that count list entries from 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode==1111)
		{
			// Result 1 is the first entry, "不公开", result 2 is "公开", and any other code, including
			// a cancel, changes nothing.
			if(resultCode==1)
			{
				tv_username.setText("不公开");
				isPublic=0;
			}
			else if(resultCode==2)
			{
				tv_username.setText("公开");
				isPublic=1;
			}
		}
		if (requestCode == 1003)
		{
			if (resultCode != 0)
			{
				// Result codes count from 1, so resultCode 2 picks the second template, at index
				// 1.
				mt =initClassTime_course.modulesParts_list.get(resultCode - 1).ClassFusionModulesId;
				tv_getresult.setText(list_modulesPart.get(resultCode - 1));
			}
		}
		else if(requestCode == 9 && resultCode == 9)
		{
				kws = data.getStringExtra("choose_result_kwsid");
			  content= data.getStringExtra("choose_result_kws");
			  tv_keyreslt.setText(content);
		}
		else if(requestCode==1001)
		{
			if(resultCode==1)
			{
				selectPicFromCamera();
			}
			if(resultCode==2)
			{
				Intent intent = new Intent(DCSHSendPicActivity.this, TestPicActivity.class);
				startActivity(intent);
			}
		}
		else if(requestCode==1002)
		{
			if(resultCode==1)
			{
				Intent intent=new Intent(this,GallaryActivity.class);
				intent.putExtra("img_data", (Serializable) getFileList());
				intent.putExtra("position", click_position);
				startActivity(intent);
			}
			if(resultCode==2)
			{

				Intent intent2 = new Intent(this,CropActivity.class);
      			intent2.putExtra("path", getFileList().get(click_position));
      			startActivityForResult(intent2, 888);
			}
			if(resultCode==3)
			{
				// Delete removes the path and the bitmap at the same index and lowers max by one;
				// the update then finds max equal to the list size and only refreshes.
				Bimp.drr.remove(click_position);
				Bimp.bmp.remove(click_position);
				Bimp.max=Bimp.max-1;
				adapter.update();
			}
		}
		else if (requestCode == 888&&resultCode == 888)
		{
			// The cropped image replaces the old one but is appended at the end of the list. It is
			// decoded by the adapter.update call below.
			Bimp.drr.remove(click_position);
			Bimp.bmp.remove(click_position);
			// Example: with three images and max 3, cropping the first leaves max 2 with drr size
			// 3, so update decodes only index 2, the cropped file.
			Bimp.max=Bimp.max-1;
			Bimp.drr.add(data.getStringExtra("path"));
			adapter.update();
		}
		else
		{
			if (resultCode == RESULT_OK)
			{
				switch (requestCode)
				{
				case 5001:
					String myImageUrl = ImageUtils.imageUriFromCamera.toString();
					Uri uri = Uri.parse(myImageUrl);
					// 从URI获得文件的完整路径
					if (uri.getScheme().compareTo("file") == 0)
					{
						filePath = uri.toString();
						filePath = uri.toString().replace("file://", "");
						if (filePath.contains("."))
						{
							fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
							Bimp.drr.add(filePath);
						}
						else
							Bimp.drr.add(filePath);
					}
					else
					{
						Bimp.drr.add(filePath);
					}
					adapter.update();
					break;
				}

			}
			else if(resultCode==10&&requestCode==10)
			{
				String result = data.getStringExtra("username");
				sutdent_id= data.getStringExtra("id");
				System.out.println("studentid==="+sutdent_id);
				tv_username.setText(result);
			}
			else
			{
				if(requestCode==110)
				{
					// Result 1 from the tip box saves a draft and 2 publishes; both start the
					// upload, and any other answer sends nothing.
					if(resultCode==1)
					{
					 //保存至草稿箱	
						isValid=0;
						getUplodParams();
						
					}
					else if(resultCode==2)
					{
				   //发表	
						isValid=1;
						getUplodParams();
					}
					else{
						isValid=2;
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Maps each picked path to its JPEG copy under FileUtils.SDPATH by base name, so
	 * "/a/b/IMG_5.jpg" becomes SDPATH + "IMG_5.JPEG". Each file name needs a '.', otherwise
	 * substring throws.
	 */
	public List<String> getFileList()
	{
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < Bimp.drr.size(); i++)
		{
			String Str = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
			list.add(FileUtils.SDPATH + Str + ".JPEG");
		}
		return list;
	}

	  @ViewInject(R.id.tv_username)
	  private TextView tv_username;//联系人选择
	  @ViewInject(R.id.tv_getresult)
	  private TextView tv_getresult;//模板选择
	  @ViewInject(R.id.tv_keyreslt)
	  private TextView tv_keyreslt;//关键字选择
	  @ViewInject(R.id.previre_play)
	  private ImageView previre_play;//播放按钮
	  @ViewInject(R.id.rl_choose)
	  private RelativeLayout rl_choose;
	  @ViewInject(R.id.rl_add_parent)
	  private RelativeLayout rl_add_parent;
	  @ViewInject(R.id.addparent)
	  public TextView addparent;//添加家长
		@ViewInject(R.id.rl_gj)
	  private RelativeLayout rl_gj;
	  @ViewInject(R.id.name)
	  private TextView name;
}
