/*
 * Shows one class-time entry for a parent, fetched by the id passed as the string extra "cfid",
 * with its text, praise count, reply list and one kind of attachment, and lets the parent comment
 * on it and praise it. Server calls run as worker tasks scheduled on wipeRepeat and report back by
 * posting message codes to handler, which updates views on the main thread and dismisses the
 * shared loading dialog mDialog. Each successful load replaces course, and the click handlers and
 * LoadData read it. A successful comment starts a fresh load. Attachments open in outside apps
 * through ACTION_VIEW, with plain files downloaded first.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.easemob.chatuidemo.task.MyAsyncTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.ClassTimeDetailAdapter;
import com.garlaria.nanyangkindergarten.apater.ImageAdapter;
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.manage.ParentCommentClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.PraiseClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchParentClassLifesDetailManage;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;

import java.io.File;

public class ParentClassTimeDetailActivity extends MyBaseActivity {

	// 声明组件
	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.add)
	private TextView add;

	@ViewInject(R.id.rel)
	private RelativeLayout rel;

	@ViewInject(R.id.name)
	private TextView name;

	@ViewInject(R.id.tv_date)
	private TextView tv_date;

	@ViewInject(R.id.tv_grade)
	private TextView tv_grade;

	@ViewInject(R.id.tv_week)
	private TextView tv_week;

	@ViewInject(R.id.tv_ban)
	private TextView tv_ban;

	@ViewInject(R.id.intro)
	private TextView intro;

	@ViewInject(R.id.tv_zan)
	private TextView tv_zan;

	@ViewInject(R.id.tv_replay)
	private TextView tv_replay;

	@ViewInject(R.id.praise)
	private TextView praise;

	@ViewInject(R.id.edit_comment)
	private EditText edit_comment;

	@ViewInject(R.id.edit_replay)
	private EditText edit_replay;

	@ViewInject(R.id.lin_comment)
	private LinearLayout lin_comment;

	@ViewInject(R.id.lin_replay)
	private LinearLayout lin_replay;

	@ViewInject(R.id.lv_replay)
	private ListView lv_replay;

	@ViewInject(R.id.gv_pic)
	private GridView gv_pic;

	@ViewInject(R.id.img_operation)
	private ImageView img_operation;

	@ViewInject(R.id.btn_pl)
	private Button btn_pl;

	@ViewInject(R.id.btn_replay)
	private Button btn_replay;

	@ViewInject(R.id.img_file)
	private ImageView img_file;

	@ViewInject(R.id.video_lin)
	private LinearLayout video_lin;

	@ViewInject(R.id.beijing)
	private LinearLayout beijing;

	InputMethodManager imm;

	// 参数
	int cfid = 0;
	String cfrid = "0";
	/**
	 * Starts as an empty entry and is replaced whole by a successful getRegisterInfo. Click
	 * handlers read its first part's Url, so they see whatever the last load brought.
	 */
	private ClassTimeFile course = new ClassTimeFile();
	/**
	 * Shared scheduler for the load, comment and praise tasks. The load and praise tasks call
	 * done() on it when they finish.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Built while the activity is created, so messages are handled on the main thread. Codes: 1
	 * load succeeded, 2 a call failed, 3 comment posted, 6 praise answer stored in res.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:// 数据加载成功
				LoadData();
			 break;
			case 2:	//数据加载失败
				LoadingDataError();
			 break;
			case 3:	//评论成功
				mDialog.dismiss();
				// Reloads the entry so the new comment and reply count appear. The dialog is
				// already dismissed, and the reload's LoadData dismisses it again without showing
				// a new one.
				getRegisterInfo(cfid);
				lin_comment.setVisibility(View.GONE);
				Toast.makeText(
						ParentClassTimeDetailActivity.this, "评论成功!",
						Toast.LENGTH_LONG).show();
			 break;
			case 4:	//回复成功
				mDialog.dismiss();
				getRegisterInfo(cfid);
				lin_replay.setVisibility(View.GONE);
				Toast.makeText(
						ParentClassTimeDetailActivity.this, "回复成功!",
						Toast.LENGTH_LONG).show();
				break;
			case 5:	//不能回复自己
				mDialog.dismiss();
				Toast.makeText(
						ParentClassTimeDetailActivity.this, "你不能回复自己!",
						Toast.LENGTH_LONG).show();
			 break;
			case 6://赞
				mDialog.dismiss();
				// res is set by the praise task before it sends 6. A reply of "7" means this
				// parent already praised the entry. Any other reply counts as success, and the
				// count is raised locally without a reload: 4 shown becomes 5.
				if( "7".equals(res)){
					Toast.makeText(
							ParentClassTimeDetailActivity.this, "你已经赞过了!",
							Toast.LENGTH_LONG).show();
				}else{
					course.PraiseCount = course.PraiseCount + 1;
					Toast.makeText(
							ParentClassTimeDetailActivity.this, "已赞!",
							Toast.LENGTH_LONG).show();
					tv_zan.setText(course.PraiseCount+"");
					
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Copy of course.ResourceTypeId, set each time LoadData runs.
	 */
	int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_class_time_detail);
		ViewUtils.inject(this);

		name.setText("详情");
		add.setVisibility(View.GONE);
		Intent intent = getIntent();

		String cd = intent.getStringExtra("cfid");
		// The extra must hold a decimal integer string; a missing or non-numeric value makes
		// parseInt throw here.
		cfid = Integer.parseInt(cd);

		// Whichever handler message ends the load dismisses this dialog: LoadData on success,
		// LoadingDataError on failure.
		showRequestDialog();
		getRegisterInfo(cfid);
		// 实例化输入法管理器
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏输入法
		imm.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edit_replay.getWindowToken(), 0);

		video_lin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The URL is handed to an outside video player with a fixed MIME type rather than
				// one read from the file.
				String type = "video/mpeg";
				// The video view is only shown for type 2 entries; one with no part has nothing to
				// open.
				if (course.classResourcePartsList.size() == 0) {
					return;
				}
				Uri uri = Uri.parse(course.classResourcePartsList.get(0).Url);
				intent.setDataAndType(uri, type);
				startActivity(intent);
			}
		});

		img_file.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (course.classResourcePartsList.size() == 0) {
					return;
				}
				// img_file is shown for types 3 and 4. Audio streams from its URL in an outside
				// player; anything else is downloaded first and then opened.
				if (course.ResourceTypeId == 3) {//音频播放
					Intent mediaIntent = new Intent();
					mediaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mediaIntent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(course.classResourcePartsList.get(0).Url);
					mediaIntent.setDataAndType(uri, "audio/x-mpeg");
					startActivity(mediaIntent);
				} else {
					downLoad(course.classResourcePartsList.get(0).Url);
				}
			}
		});
	}

	@OnClick(R.id.img_operation)
	public void Img_Op(View view) {
		// Toggles the soft keyboard, then shows the comment box in place of the reply box.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// 显示评论布局
			lin_comment.setVisibility(View.VISIBLE);
			lin_replay.setVisibility(View.GONE);
			edit_comment.requestFocus();
	}
	//发表评论
	@OnClick(R.id.btn_pl)
	public void comment(View view) {
		String comment = edit_comment.getText().toString();
		// Only an exactly empty string is rejected; text of spaces alone is still sent.
		if(!"".equals(comment)){
			showRequestDialog();
			comment(cfid, comment);
		}else{
			Toast.makeText(ParentClassTimeDetailActivity.this, "请输入评论内容!",
					Toast.LENGTH_LONG).show();
		}
	}
	// 发表评论
	public void comment(final int classTimeId,final String content) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				String result_String = new ParentCommentClassTimeFileManage(
						ParentClassTimeDetailActivity.this, classTimeId , content)
						.getDataFromServer(null);
				// The server answers "0" on success. Any other answer sends 2, which only closes
				// the dialog and shows no message.
				if("0".equals(result_String) ){
					handler.sendEmptyMessage(3);
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	//文件下载
	public  void downLoad(String url){
		HttpUtils http = new HttpUtils();
		// The target is "/sdcard/" plus the URL's last segment, slash included. For
		// ".../docs/plan.pdf" it is "/sdcard/" + "/plan.pdf".
		http.download(url,
				"/sdcard/"+url.subSequence(url.lastIndexOf("/"), url.length()),
				true, 
				true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {						
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Progress callbacks can arrive many times, and each one dismisses the
						// current dialog and shows a new one.
						showRequestDialog();
					}

					@Override
					public void onSuccess(
							ResponseInfo<File> responseInfo) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
		
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW); //设置意图动作
						
						 //设置意图的数据和类型
						String type = FileTypeUtil.getInstance().getMIMEType(responseInfo.result);
						intent.setDataAndType(Uri.fromFile(responseInfo.result), type); 
						startActivity(intent);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						Toast.makeText(ParentClassTimeDetailActivity.this, "请尝试重新下载!", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	
	public void getRegisterInfo(final int classTimeId) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// Runs on the worker thread. course is assigned there before message 1 is posted,
				// so LoadData on the main thread sees the new entry.
				ClassTimeFile cls = new ClassTimeFile();
				cls = new SearchParentClassLifesDetailManage(
						ParentClassTimeDetailActivity.this, classTimeId)
						.getDataFromServer(null);
				if (cls != null) {
					course = cls;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	private void LoadData() {
		mDialog.dismiss();
		type = course.ResourceTypeId;
		tv_date.setText(course.CreateTime);		
		String gradeString = "";
		// A missing class name arrives as the literal string "null". The label then shows "无" but
		// is hidden, and the header background changes.
		if("null".equals(course.ClassName)){
			gradeString = "无";
		}else{
		 gradeString = course.ClassName;
		}
		if("null".equals(course.ClassName)){
			tv_grade.setVisibility(View.GONE);
			beijing.setBackgroundResource(R.drawable.bjsg_bq_rq3);
		}
		tv_grade.setText(gradeString);
		tv_week.setText(course.Week);
		tv_ban.setText(course.ModulesTypeText);	
		intro.setText(course.Content);
		tv_zan.setText(course.PraiseCount+"");
		tv_replay.setText(course.ReplyCount+"");	
		
		String praiseresult = "";
		// Like the class name, "null" praise text is shown as "无".
		if("null".equals(course.PraiseText)){	
			praiseresult = "无";
		}else{
			praiseresult = course.PraiseText;
		}
		praise.setText(praiseresult);
		
		// type is ResourceTypeId, which the audio click check reads too. Each case
		// decides which of the grid, file icon and video panel is visible.
		switch (type) {
		case 0:// 纯文本
			gv_pic.setVisibility(View.GONE);
			img_file.setVisibility(View.GONE);
			video_lin.setVisibility(View.GONE);
			break;
		case 1:// 图片
			gv_pic.setVisibility(View.VISIBLE);
			img_file.setVisibility(View.GONE);
			video_lin.setVisibility(View.GONE);
			// With an empty parts list the grid keeps no adapter.
			if (course.classResourcePartsList.size() > 0) {
				ImageAdapter adapter = new ImageAdapter(this,
						course.classResourcePartsList);
				gv_pic.setAdapter(adapter);
			}
			break;
		case 2:// 视频
			img_file.setVisibility(View.GONE);
			gv_pic.setVisibility(View.GONE);
			video_lin.setVisibility(View.VISIBLE);
			// The frame is read from the video's URL on a worker, and set when it arrives.
			if (course.classResourcePartsList.size() > 0) {
				new MyAsyncTask(video_lin).execute(course.classResourcePartsList.get(0).Url);
			}
			break;
		case 3://音频播放
			img_file.setVisibility(View.VISIBLE);
			gv_pic.setVisibility(View.GONE);
			video_lin.setVisibility(View.GONE);
		
			break;
		case 4://文件
			gv_pic.setVisibility(View.GONE);
			video_lin.setVisibility(View.GONE);
			img_file.setVisibility(View.VISIBLE);			
			// With no part the icon stays the default one.
			if (course.classResourcePartsList.size() == 0) {
				break;
			}
			String url = course.classResourcePartsList.get(0).Url;
			// Takes the text after the last dot as the extension: ".../notes.docx" gives "docx",
			// so the icon key is "list_docx".
			String filename = url.substring(url.lastIndexOf(".")+1, url.length());
			FileTypeUtil.getInstance().FindFileType(this,"list_"+filename,  img_file);
			break;
		default:
			break;
		}
		
		// 设置回复列表
		ClassTimeDetailAdapter adapter = new ClassTimeDetailAdapter(
				course.RepliesList, this);
		lv_replay.setAdapter(adapter);
	}

	private void LoadingDataError() {
		mDialog.dismiss();
	}


	private Dialog mDialog = null;
	private String res = "";

	// 显示请求网络数据的对话框
	private void showRequestDialog() {
		// Only one loading dialog is kept. An open one is dismissed before its replacement is
		// shown, so dialogs do not stack.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory
				.creatRequestDialog(ParentClassTimeDetailActivity.this,"数据加载中...");
		mDialog.show();
	}
	
	
	//赞
	public void zanClassTime(final int cfid) {
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				String result_string = new PraiseClassTimeFileManage(ParentClassTimeDetailActivity.this, cfid).getDataFromServer(null);
				// An empty reply or the literal "null" counts as failure (2). Otherwise the reply
				// is stored in res before sending 6, because the handler reads it there.
				if( "".equals(result_string) || "null".equals(result_string)){//赞没成功
					handler.sendEmptyMessage(2);
				}else{//赞成功了
					res = result_string;
					handler.sendEmptyMessage(6);
				}
				wipeRepeat.done();
			}
		});
	}

	@OnClick(R.id.tv_zan)
	public void zan(View view){
		// Praises by the loaded entry's ClassFusionId, not the intent's cfid. Before the first
		// load succeeds, that is the default value of a fresh ClassTimeFile.
		zanClassTime(course.ClassFusionId);
	}
	
	// ///////////////////////点击事件///////////////////////////

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}
}
