/*
 * Shows one development goal of a child and lets the parent confirm it, ask about it, or open its
 * attachment. onCreate takes a serialized Target and a position from the Intent, and every later
 * step reads growthAimLists.get(position) of that Target. onResume fills the child header, the
 * goal text, the reply list and the attachment view. Confirming, asking and deleting each run a
 * server call on wipeRepeat's worker thread. Each call reports back to the shared handler by
 * message number, and the handler dismisses the shared mDialog and shows the outcome.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.ImageAdapter2;
import com.garlaria.nanyangkindergarten.apater.TargetChatAdapter;
import com.garlaria.nanyangkindergarten.entity.Target;
import com.garlaria.nanyangkindergarten.entity.TargetRes;
import com.garlaria.nanyangkindergarten.manage.ParentDeleteTargetManage;
import com.garlaria.nanyangkindergarten.manage.QuestionManage;
import com.garlaria.nanyangkindergarten.manage.SureTargetManage;
import com.garlaria.nanyangkindergarten.picture.SubtitleActivity;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.CircleImageView;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.util.List;

public class DelelopmentTargetDetailActivity extends MyBaseActivity {

	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.item_kid_head)
	private CircleImageView item_kid_head;

	@ViewInject(R.id.item_kid_name)
	private TextView item_kid_name;

	@ViewInject(R.id.item_kid_bday)
	private TextView item_kid_bday;
	@ViewInject(R.id.gv_pic)
	private MyGridView gv_pic;
	@ViewInject(R.id.listView1)
	private ListView listView1;
	
	@ViewInject(R.id.btn_goal)
	private Button btn_goal;
	@ViewInject(R.id.btn_question)
	private Button btn_question;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	
	@ViewInject(R.id.video_lin)
	private LinearLayout video_lin;
	@ViewInject(R.id.target_lin)
	private LinearLayout target_lin;
	
	private DisplayImageOptions options;

	/**
	 * Must be present in the launching Intent; onCreate and onResume dereference it directly.
	 */
	Target target_course = null;
	/**
	 * Index into target_course.growthAimLists; defaults to 0 and must be within the list's bounds.
	 */
	int position=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delelopment_target_detail);
		ViewUtils.inject(this);

		Intent intent_data = getIntent();
		target_course = (Target) intent_data.getSerializableExtra("target");
		position = intent_data.getIntExtra("position",0);
		// For goal type 2 the goal controls are made invisible, which, unlike GONE, keeps their
		// space in the layout.
		if(target_course.growthAimLists.get(position).GrowthAimType==2){
			target_lin.setVisibility(View.INVISIBLE);
		}else{
			target_lin.setVisibility(View.VISIBLE);
		}
		name.setText("发展目标");
		add.setVisibility(View.GONE);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.btn_goal)
	public void btn_goal(View view) {
		showRequestDialog();
		// Confirms the goal with type 2; the reply arrives as message 1 or 2.
		sure(2,target_course.growthAimLists.get(position).GrowthAimIdDes);
	}

	@OnClick(R.id.btn_question)
	public void question_view(View view) {
		Intent intent = new Intent(this,SubtitleActivity.class);
		// Request code 11 is matched in onActivityResult; SubtitleActivity must also return result
		// code 11 with a result_value extra for the question to be sent.
		startActivityForResult(intent, 11);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11 && resultCode == 11){
			showRequestDialog();
			question(target_course.growthAimLists.get(position).GrowthAimIdDes,data.getStringExtra("result_value"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	/**
	 * Sends the text returned by SubtitleActivity as a question on the goal; a reply of "0" counts
	 * as success and posts 3, anything else, including null, posts 4.
	 */
	public void question(final String gaId,final String content) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				String result = new QuestionManage(
						DelelopmentTargetDetailActivity.this, gaId,content)
						.getDataFromServer(null);
				if ("0".equals(result)) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
				wipeRepeat.done();
			}
		});
	}
	/**
	 * Routes each worker result by message number: 1, 3 and 5 are the successes of confirm,
	 * question and delete, and 2, 4 and 6 their failures. Every case expects mDialog to have been
	 * shown before the call.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mDialog.dismiss();
				break;
			case 2:
				mDialog.dismiss();
				alertDialog("确定目标失败!");
				break;
			case 3:
				mDialog.dismiss();
				Toast.makeText(DelelopmentTargetDetailActivity.this, "成功，即将自动跳转...",
						Toast.LENGTH_LONG).show();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 3000);
				break;
			case 4:
				mDialog.dismiss();
				alertDialog("服务器故障!");
				break;
			case 5:
				mDialog.dismiss();
				Toast.makeText(DelelopmentTargetDetailActivity.this, "成功，即将自动跳转...",
						Toast.LENGTH_LONG).show();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 3000);
				break;
			case 6:
				mDialog.dismiss();
				alertDialog("删除疑问失败!");
				break;
			default:
				break;
			}
		};
	};

	private Dialog mDialog = null;

	@Override
	protected void onResume() {
		// Runs on every resume, so the views are rebuilt each time the screen returns, including
		// after SubtitleActivity. Sex "1" selects the boy icon and any other value the girl icon.
		item_kid_name.setText(target_course.Name);
		if (target_course.Sex.equals("1")) {
			item_kid_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
					.getDrawable(R.drawable.boy_icon), null);
		} else {
			item_kid_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
					.getDrawable(R.drawable.girl_icon), null);
		}
		ImageLoader.getInstance().displayImage(target_course.Head,
				item_kid_head, options);

		item_kid_bday.setText(target_course.Birthday);
		tv_content.setText(target_course.growthAimLists.get(position).Info);
		listView1.setAdapter(new TargetChatAdapter(target_course.growthAimLists.get(position).growthAimPRelpayList,this));
		// Must follow setAdapter, because the height is measured from the adapter's items.
		setListViewHeightBasedOnChildren(listView1);
		detailFile(target_course.growthAimLists.get(position).resList);
		super.onResume();
	}

	/**
	 * 动态设置 listview的高度
	 * 
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Each row is measured with a 0 spec, which is MeasureSpec.UNSPECIFIED, so it reports its
		// natural height; with 3 rows of 100 px and a 2 px divider the list gets 100*3 + 2*2 = 304
		// px.
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// 获取listview的每一个item
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// listView.getDividerHeight()获取子项间分隔符的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	/**
	 * Dismisses any earlier dialog first, so mDialog points to the latest dialog, the one the
	 * handler dismisses.
	 */
	private void showRequestDialog() {

		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(
				DelelopmentTargetDetailActivity.this, "请稍后...");
		mDialog.show();

	}

	/**
	 * type is passed unchanged to SureTargetManage; the only caller here passes 2. A reply of "0"
	 * posts 1, and any other reply posts 2.
	 */
	public void sure(final int type,final String gaId) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				String result = new SureTargetManage(
						DelelopmentTargetDetailActivity.this, gaId, type)
						.getDataFromServer(null);
				if ("0".equals(result)) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	private void alertDialog(String str) {
		DialogUtil dialogUtil = new DialogUtil(this);
		dialogUtil.setMessage(str);
		dialogUtil.setPositiveButton("确  定");
		dialogUtil.setCancelButton("取消");
		dialogUtil.setDialogListener(new DialogListener() {

			@Override
			public void positive(Dialog dialog) {
				dialog.cancel();
			}

			@Override
			public void cancel(Dialog dialog) {
				dialog.cancel();
			}
		});
		dialogUtil.showDialog();
	}
	/**
	 * Shows the wait dialog itself, unlike sure and question, whose callers show it; "0" posts 5
	 * and any other reply posts 6.
	 */
	public void delete(final String growthAimIdDes) {
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				String result = new ParentDeleteTargetManage(
						DelelopmentTargetDetailActivity.this, growthAimIdDes)
						.getDataFromServer(null);
				if ("0".equals(result)) {
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(6);
				}
				wipeRepeat.done();
			}
		});
	}
	@ViewInject(R.id.img_file)
	private ImageView img_file;

	/**
	 * Attachment kind taken from the first resource; the Type of later entries is not consulted.
	 */
	private int type = 0;

	/**
	 * Chooses one attachment view from the first entry's Type: 0 shows nothing, 1 an image grid of
	 * the whole list, 3 an audio icon, 4 a file icon that downloads on tap, and any other value a
	 * video preview. A null or empty list leaves all of them as laid out.
	 */
	public void detailFile(final List<TargetRes> list) {
		if (list != null && list.size() > 0) {
			type = list.get(0).Type;
			if (type == 0) {
				// type 0 has no attachment to show
			} else if (type == 1) {
				gv_pic.setVisibility(View.VISIBLE);
				gv_pic.setAdapter(new ImageAdapter2(this, list));
			} else if (type == 3) {
				img_file.setVisibility(View.VISIBLE);
				img_file.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						// Only the first entry's Url is opened, handed to any app that views
						// audio/x-mpeg.
						Uri uri = Uri.parse(list.get(0).Url);
						intent.setDataAndType(uri, "audio/x-mpeg");
						startActivity(intent);
					}
				});

				// ++++播放音频
			} else if (type != 4) {
				// Reached for every Type other than 0, 1, 3 and 4, such as 2; MyAsyncTask gets the
				// first Url and video_lin, and a tap opens the Url as video/mpeg.
				video_lin.setVisibility(View.VISIBLE);
				MyAsyncTask task = new MyAsyncTask(video_lin);
				task.execute(list.get(0).Url);

				video_lin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						String type = "video/mpeg";
						Uri uri = Uri.parse(list.get(0).Url);
						intent.setDataAndType(uri, type);
						startActivity(intent);
					}
				});

			} else {
				img_file.setVisibility(View.VISIBLE);
				String url = list.get(0).Url;
				// The icon key is the text after the last dot, so a Url ending in report.pdf gives
				// pdf and the lookup key list_pdf; a Url with no dot yields the whole Url.
				String filename = url.substring(url.lastIndexOf(".") + 1,
						url.length());
				FileTypeUtil.getInstance().FindFileType(this,
						"list_" + filename, img_file);
				img_file.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HttpUtils http = new HttpUtils();
						// The download target is /sdcard/ plus the Url's text from its last slash,
						// so a Url ending in /report.pdf is saved as /sdcard//report.pdf.
						http.download(url, "/sdcard/"
								+ url.substring(url.lastIndexOf("/"), url.length()), true, true,
								new RequestCallBack<File>() {

									@Override
									public void onStart() {
									}

									@Override
									public void onLoading(long total,
											long current, boolean isUploading) {
										// Each progress callback replaces the wait dialog with a
										// new one through showRequestDialog, so only the newest
										// stays open until onSuccess or onFailure dismisses it.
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
										intent.setAction(Intent.ACTION_VIEW);

										// The MIME type comes from the saved file, and the file is
										// offered to any app that can view that type.
										String type = FileTypeUtil
												.getInstance().getMIMEType(
														responseInfo.result);
										intent.setDataAndType(
												Uri.fromFile(responseInfo.result),
												type);
										startActivity(intent);
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										if (mDialog != null) {
											mDialog.dismiss();
										}
										Toast.makeText(
												DelelopmentTargetDetailActivity.this,
												"请尝试重新下载!", Toast.LENGTH_SHORT)
												.show();
									}
								});
					}
				});
			}
		}
	}

}
