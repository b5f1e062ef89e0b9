/*
 * Shows one class-session entry fetched by the id passed in the "cfid" intent extra, and lets the
 * user comment on it, reply to a listed reply, praise it and open its attached media. Each server
 * call runs as a WorkerTask scheduled on the shared wipeRepeat, then posts a numbered message to
 * the handler, which updates the views on the main thread. Every task calls wipeRepeat.done()
 * after posting its message. A request dialog is shown before a call and dismissed by the handler
 * or by the download callbacks. The course field is replaced by each load and is read by LoadData
 * and every click listener.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.garlaria.nanyangkindergarten.manage.CommentClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.PraiseClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.ReplayClassTimeFileManage;
import com.garlaria.nanyangkindergarten.manage.SearchTeacherClassLifesDetailManage;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;

import java.io.File;

/**
 * @Description: 课堂随堂详情界面
 */
public class ClassTeacherDetailActivity extends MyBaseActivity {

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_week)
	private TextView tv_week;
	@ViewInject(R.id.tv_grade)
	private TextView tv_grade;
	@ViewInject(R.id.beijing)
	private LinearLayout beijing;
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
	@ViewInject(R.id.img_operation)
	private ImageView img_operation;
	@ViewInject(R.id.lin_comment)
	private LinearLayout lin_comment;
	@ViewInject(R.id.lin_replay)
	private LinearLayout lin_replay;
	@ViewInject(R.id.edit_comment)
	private EditText edit_comment;
	@ViewInject(R.id.edit_replay)
	private EditText edit_replay;
	@ViewInject(R.id.btn_pl)
	// 评论
	private Button btn_pl;
	@ViewInject(R.id.btn_replay)
	// 回复
	private Button btn_replay;
	@ViewInject(R.id.lv_replay)
	// 回复列表
	private ListView lv_replay;
	@ViewInject(R.id.img_file)
	private ImageView img_file;
	@ViewInject(R.id.gv_pic)
	private GridView gv_pic;
	@ViewInject(R.id.video_lin)
	private LinearLayout video_lin;
	@ViewInject(R.id.rel)
	private RelativeLayout rel;

	/**
	 * Id of the displayed entry, parsed from the intent extra and used for loading and commenting.
	 */
	int cfid = 0;
	/**
	 * Id of the reply picked in lv_replay, sent as the target of replay; it stays "0" until an
	 * item is tapped.
	 */
	String cfrid = "0";
	/**
	 * Replaced wholesale on the worker thread by getRegisterInfo before message 1 is posted.
	 */
	private ClassTimeFile course = new ClassTimeFile();
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				LoadData();
				break;
			case 2:
				LoadingDataError();
				break;
			case 3:// 评论
				mDialog.dismiss();
				getRegisterInfo(cfid);
				lin_comment.setVisibility(View.GONE);
				Toast.makeText(ClassTeacherDetailActivity.this, "评论成功!", Toast.LENGTH_LONG).show();
				break;
			case 4:// 回复
				mDialog.dismiss();
				lin_replay.setVisibility(View.GONE);
				getRegisterInfo(cfid);
				Toast.makeText(ClassTeacherDetailActivity.this, "回复成功!", Toast.LENGTH_LONG).show();
				break;
			case 5:// 不能回复自己
				mDialog.dismiss();
				Toast.makeText(ClassTeacherDetailActivity.this, "你不能回复自己!", Toast.LENGTH_LONG).show();
				break;
			case 6:// 点赞
				mDialog.dismiss();
				// "7" means the entry was already praised. Any other result bumps the count
				// locally without a reload, so a PraiseCount of 4 shows 5.
				if ("7".equals(res)) {
					Toast.makeText(ClassTeacherDetailActivity.this, "你已经赞过了!", Toast.LENGTH_LONG).show();
				} else {
					course.PraiseCount = course.PraiseCount + 1;
					Toast.makeText(ClassTeacherDetailActivity.this, "已赞!", Toast.LENGTH_LONG).show();
					tv_zan.setText(course.PraiseCount + "");
				}
				break;
			}
		};
	};
	/**
	 * Copy of course.ResourceTypeId, set in LoadData to choose the media views.
	 */
	int type = 0;
	private Dialog mDialog = null;
	/**
	 * Written by the praise worker just before message 6, which reads it on the main thread.
	 */
	private String res = "";
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_teacher_detail);
		ViewUtils.inject(this);
		name.setText("详情");
		add.setVisibility(View.GONE);
		String c = getIntent().getStringExtra("cfid");
		// The extra must be a decimal integer string, or parseInt throws and the screen never
		// opens.
		cfid = Integer.parseInt(c);
		// LoadData or LoadingDataError dismisses this dialog when the first fetch answers.
		showRequestDialog();
		getRegisterInfo(cfid);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edit_replay.getWindowToken(), 0);

		video_lin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The MIME type is fixed, whatever the file at the URL really is.
				String type = "video/mpeg";
				// Opens the first resource part; an entry with none has nothing to open.
				if (course.classResourcePartsList.size() == 0) {
					return;
				}
				Uri uri = Uri.parse(course.classResourcePartsList.get(0).Url);
				intent.setDataAndType(uri, type);
				startActivity(intent);
			}
		});
		lv_replay.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes RepliesList, the same list given to the reply adapter in
				// LoadData, so the two must not diverge. Picking a reply swaps the comment bar for
				// the reply bar.
				cfrid = course.RepliesList.get(position).ClassFusionReplyId;
				lin_comment.setVisibility(View.GONE);
				lin_replay.setVisibility(View.VISIBLE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		img_file.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 3 is streamed by its URL; every other type is downloaded first and then
				// opened. With no part there is nothing to open.
				if (course.classResourcePartsList.size() == 0) {
					return;
				}
				// Type 3 is audio, matching the case in LoadData where this icon is made visible.
				if (course.ResourceTypeId == 3) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(course.classResourcePartsList.get(0).Url), "audio/x-mpeg");
					startActivity(intent);
				} else {
					downLoad(course.classResourcePartsList.get(0).Url);
				}
			}
		});

	}

	/**
	 * Opens the comment bar and hides the reply bar, so only one input bar shows at a time.
	 */
	@OnClick(R.id.img_operation)
	public void Img_Op(View view) {
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		lin_comment.setVisibility(View.VISIBLE);
		lin_replay.setVisibility(View.GONE);
	}

	@OnClick(R.id.btn_pl)
	public void comment(View view) {
		String comment = edit_comment.getText().toString();
		// Only an exactly empty string is rejected, so text made of spaces is still sent.
		if (!"".equals(comment)) {
			showRequestDialog();
			comment(cfid, comment);// 请求反馈
		} else {
			Toast.makeText(ClassTeacherDetailActivity.this, "请输入评论内容!", Toast.LENGTH_LONG).show();
		}
	}

	@OnClick(R.id.btn_replay)
	public void replay(View view) {
		String replay = edit_replay.getText().toString();
		if (!"".equals(replay)) {
			showRequestDialog();
			replay(cfrid, replay);// 请求反馈
		} else {
			Toast.makeText(ClassTeacherDetailActivity.this, "请输入回复内容!", Toast.LENGTH_LONG).show();
		}
	}

	// 回复数据发送
	public void replay(final String cfrid, final String content) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				String result = new ReplayClassTimeFileManage(ClassTeacherDetailActivity.this, cfrid, content)
						.getDataFromServer(null);
				// 0：成功 7：不能回复自己
				if ("0".equals(result)) {
					handler.sendEmptyMessage(4);
				} else if ("7".equals(result)) {
					handler.sendEmptyMessage(5);
				} else {
					// Every other result, including null, goes to message 2, which only dismisses
					// the dialog.
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	// 评论数据发送
	public void comment(final int ct, final String content) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				String result = new CommentClassTimeFileManage(ClassTeacherDetailActivity.this, ct, content)
						.getDataFromServer(null);
				// 0：成功
				if ("0".equals(result)) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	public void downLoad(String url) {
		HttpUtils http = new HttpUtils();
		http.download(url, "/sdcard/" + url.substring(url.lastIndexOf("/"), url.length()), true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				new RequestCallBack<File>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Runs on every progress callback, and each call dismisses the current
						// dialog and shows a new one.
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						// The MIME type comes from the downloaded file, so the system picks a
						// viewer that matches it.
						String type = FileTypeUtil.getInstance().getMIMEType(responseInfo.result);
						intent.setDataAndType(Uri.fromFile(responseInfo.result), type);
						startActivity(intent);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog != null) {
							mDialog.dismiss();
							// Only the failure path clears mDialog, so a later showRequestDialog
							// starts from null.
							mDialog = null;
						}
						Toast.makeText(ClassTeacherDetailActivity.this, "请尝试重新下载!", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 根据id获取详情
	public void getRegisterInfo(final int ct) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				ClassTimeFile cm = new ClassTimeFile();
				cm = new SearchTeacherClassLifesDetailManage(ClassTeacherDetailActivity.this, ct).getDataFromServer(null);
				if (cm != null) {
					course = cm;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	/**
	 * Fills the views from course. The server sends the text "null" for a missing ClassName or
	 * PraiseText, so the grade falls back to "无" and the praise text to "未知".
	 */
	private void LoadData() {
		mDialog.dismiss();
		type = course.ResourceTypeId;
		tv_date.setText(course.CreateTime);
		String gradeString = "无";
		if("null".equals(course.ClassName))
		{
		}else {
			gradeString = course.ClassName;
		}
		// With no class name, the grade label is hidden and the banner takes the other background,
		// so the fallback text is never seen.
		if ("null".equals(course.ClassName)) {
			tv_grade.setVisibility(View.GONE);
			beijing.setBackgroundResource(R.drawable.bjsg_bq_rq3);
		}
		tv_week.setText(course.Week);
		tv_grade.setText(gradeString);
		tv_ban.setText(course.ModulesTypeText);
		intro.setText(course.Content);
		tv_zan.setText(course.PraiseCount + "");
		tv_replay.setText(course.ReplyCount + "");
		String praiseresult = "未知";
		if("null".equals(course.PraiseText))
		{
		}else {
			praiseresult = course.PraiseText;
		}
		praise.setText(praiseresult);
		// ResourceTypeId picks the visible media view: 0 text only, 1 picture grid, 2 video frame,
		// 3 audio icon and 4 file icon. Any other value leaves all three views as they were.
		switch (type) {
		case 0: {// 图文
			gv_pic.setVisibility(View.GONE);
			img_file.setVisibility(View.GONE);
			video_lin.setVisibility(View.GONE);
			break;
		}
		case 1: {// 图片
			gv_pic.setVisibility(View.VISIBLE);
			img_file.setVisibility(View.GONE);
			video_lin.setVisibility(View.GONE);
			// With an empty list the grid gets no adapter and shows nothing.
			if (course.classResourcePartsList.size() > 0) {
				gv_pic.setAdapter(new ImageAdapter(ClassTeacherDetailActivity.this, course.classResourcePartsList));
			}
			break;
		}
		case 2: {// 视频
			img_file.setVisibility(View.GONE);
			gv_pic.setVisibility(View.GONE);
			video_lin.setVisibility(View.VISIBLE);
			// The frame is read from the video's URL on a worker, and set when it arrives.
			if (course.classResourcePartsList.size() > 0) {
				new MyAsyncTask(video_lin).execute(course.classResourcePartsList.get(0).Url);
			}
			break;
		}
		case 3: {// 音频
			img_file.setVisibility(View.VISIBLE);
			gv_pic.setVisibility(View.GONE);
			video_lin.setVisibility(View.GONE);
			break;
		}
		case 4: {// 文件
			gv_pic.setVisibility(View.GONE);
			video_lin.setVisibility(View.GONE);
			img_file.setVisibility(View.VISIBLE);
			// With no part the icon stays the default one.
			if (course.classResourcePartsList.size() == 0) {
				break;
			}
			String url = course.classResourcePartsList.get(0).Url;
			// Takes the text after the last dot, so ".../plan.docx" gives "docx" and looks up
			// "list_docx" for the icon.
			String filename = url.substring(url.lastIndexOf(".") + 1, url.length());
			FileTypeUtil.getInstance().FindFileType(ClassTeacherDetailActivity.this, "list_" + filename, img_file);
			break;
		}
		}
		// The reply adapter is rebuilt on every load, so lv_replay positions always match the
		// current RepliesList.
		lv_replay.setAdapter(new ClassTimeDetailAdapter(course.RepliesList, this));

	}

	/**
	 * Only closes the dialog, with no message to the user, so any failure code leaves the screen
	 * as it was.
	 */
	private void LoadingDataError() {
		mDialog.dismiss();
	}

	/**
	 * Replaces any open dialog so at most one request dialog exists, and the handler's dismiss
	 * calls need mDialog to be non-null.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "数据加载中...");
		mDialog.show();
	}

	/**
	 * Praises the entry with id cfid. An empty or "null" result posts message 2, and any other
	 * text is kept in res for case 6.
	 */
	public void zanClassTime(final int cfid) {
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				String result = new PraiseClassTimeFileManage(ClassTeacherDetailActivity.this, cfid)
						.getDataFromServer(null);
				if ("".equals(result) || "null".equals(result)) {
					handler.sendEmptyMessage(2);
				} else {
					res = result;
					handler.sendEmptyMessage(6);
				}
				wipeRepeat.done();
			}
		});
	}

	@OnClick(R.id.img_praise)
	public void zan(View view) {
		// Uses the loaded entry's ClassFusionId rather than the cfid field.
		zanClassTime(course.ClassFusionId);
	}

	@OnClick(R.id.back)
	public void back(View view) {
		this.finish();
	}
}
