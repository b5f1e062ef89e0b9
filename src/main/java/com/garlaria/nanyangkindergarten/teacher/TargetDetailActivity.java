/*
 * Shows one growth aim of a child, taken from a Target passed in the launching intent at index
 * "position", and lets the teacher reply to it or delete a reply. onCreate reads the extras and
 * injects views, while onResume refills the child details, review state, reply list and attachment
 * view each time the screen resumes. A reply goes first to SubtitleActivity under request code 11,
 * then to a background worker. Both reply and delete post a message code to handler, which
 * dismisses the progress dialog held in mDialog and either finishes the screen after a delay or
 * shows an alert.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
import com.garlaria.nanyangkindergarten.apater.TeacherTargetChatAdapter;
import com.garlaria.nanyangkindergarten.entity.Target;
import com.garlaria.nanyangkindergarten.entity.TargetRes;
import com.garlaria.nanyangkindergarten.manage.TeacherDeleteTargetManage;
import com.garlaria.nanyangkindergarten.manage.TeacherReplayManage;
import com.garlaria.nanyangkindergarten.picture.SubtitleActivity;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.CircleImageView;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.util.List;

public class TargetDetailActivity extends MyBaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.name)
	private TextView name;

	@ViewInject(R.id.video_lin)
	private LinearLayout video_lin;
	@ViewInject(R.id.listView1)
	private ListView listView1;

	@ViewInject(R.id.target_info)
	private TextView target_info;

	@ViewInject(R.id.item_kid_head)
	private CircleImageView item_kid_head;
	@ViewInject(R.id.item_kid_name)
	private TextView item_kid_name;
	@ViewInject(R.id.item_kid_class)
	private TextView item_kid_class;
	@ViewInject(R.id.item_kid_bday)
	private TextView item_kid_bday;
	@ViewInject(R.id.target_state)
	private ImageView target_state;

	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.gv_pic)
	private MyGridView gv_pic;
	@ViewInject(R.id.img_file)
	private ImageView img_file;

	private DisplayImageOptions options;
	/**
	 * Stays null until onCreate reads the "target" extra; onResume dereferences it, so the
	 * launching intent must carry that extra.
	 */
	Target target_course = null;
	
	/**
	 * Index into target_course.growthAimLists of the aim being shown; it defaults to 0 when the
	 * intent has no "position" extra.
	 */
	int position =0;
	/**
	 * Holds the description id given to Replay until onActivityResult passes it on to repaly.
	 */
	private String resultString;
	/**
	 * Holds the gaId given to Replay for the same round trip through SubtitleActivity.
	 */
	private String result;
	/**
	 * Codes 3 and 5 are posted by repaly and delete when the server returns "0", and codes 4 and 6
	 * when it returns anything else. Because the Handler is created while the activity is
	 * constructed, its messages run on the main thread and can touch views and dialogs.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Relies on showRequestDialog having set mDialog before the task was scheduled,
				// which both onActivityResult and delete do.
				mDialog.dismiss();
				Toast.makeText(TargetDetailActivity.this, "\u6210\u529f\uff0c\u5373\u5c06\u81ea\u52a8\u8df3\u8f6c...",
						Toast.LENGTH_LONG).show();
				// The screen closes 3000 ms later, so the toast stays visible before finish runs.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 3000);
				break;
			case 4:
				mDialog.dismiss();
				alertDialog("\u56de\u590d\u5931\u8d25!");
				break;
			case 5: // "success"
				mDialog.dismiss();
				Toast.makeText(TargetDetailActivity.this, "\u6210\u529f\uff0c\u5373\u5c06\u81ea\u52a8\u8df3\u8f6c...",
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
				alertDialog("\u5220\u9664\u7591\u95ee\u5931\u8d25!");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Each worker task in this class calls done() on it as its last step, after posting its result
	 * message.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private Dialog mDialog = null;
	/**
	 * Set by detailFile to the Type of the first attachment. The click listeners declare a local
	 * type that hides this field.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_detail);
		ViewUtils.inject(this);
		Intent intent_data = getIntent();
		target_course =(Target) intent_data.getSerializableExtra("target");
		position = intent_data.getIntExtra("position", 0);
		
		name.setText("\u53d1\u5c55\u76ee\u6807");
		add.setVisibility(View.GONE);
		// default_user is shown while the head image loads, for an empty URI and on failure;
		// loaded images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		item_kid_name.setText(target_course.Name);
		// Sex "1" gets the boy icon and any other value gets the girl icon. A null Sex would throw
		// here.
		if(target_course.Sex.equals("1")){
			item_kid_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.boy_icon), null);
		}else{
			item_kid_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.girl_icon), null);
		}
		ImageLoader.getInstance().displayImage(target_course.Head, item_kid_head, options);
		item_kid_bday.setText(target_course.Birthday);
		// Every aim lookup uses position, so a position outside growthAimLists throws in onResume.
		tv_content.setText(target_course.growthAimLists.get(position).Info);
		// GrowthAimType 0 or 1 selects the first message in red with sigh_icon. Any other value,
		// such as 2, selects the second message in green with ok_icon.
		if( target_course.growthAimLists.get(position).GrowthAimType== 0|| target_course.growthAimLists.get(position).GrowthAimType==1){
			target_info.setText("\u5bb6\u957f\u6b63\u5728\u5ba1\u6838\u4e2d...");
			target_info.setTextColor(getResources().getColor(R.color.red));
			target_state.setBackground(getResources().getDrawable(R.drawable.sigh_icon));
		}else{
			target_info.setText("\u5bb6\u957f\u901a\u8fc7\u5ba1\u6838\u3002");
			target_info.setTextColor(getResources().getColor(R.color.green));
			target_state.setBackground(getResources().getDrawable(R.drawable.ok_icon));
		}
		
		listView1.setAdapter(new TeacherTargetChatAdapter(target_course.growthAimLists.get(position).growthAimPRelpayList, this));
		// Must run after setAdapter, because the helper reads the rows back through
		// listView.getAdapter().
		setListViewHeightBasedOnChildren(listView1);
		detailFile(target_course.growthAimLists.get(position).resList);
		super.onResume();
	}

	/**
	 * Saves both ids and opens SubtitleActivity for request 11; the reply text only arrives later
	 * in onActivityResult.
	 */
	public void Replay(String gaId, String GrowthAimRelpyIdDes) {
		resultString =GrowthAimRelpyIdDes;
		result = gaId;
		Intent intent = new Intent(TargetDetailActivity.this,
				SubtitleActivity.class);
		startActivityForResult(intent, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and the result code must be 11. The reply text is read from the
		// "result_value" extra and passed between the two saved ids.
		if (requestCode == 11 && resultCode == 11) {
			showRequestDialog();
			repaly(result, data.getStringExtra("result_value"),resultString);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void alertDialog(String string) {
		DialogUtil dialogUtil2 = new DialogUtil(TargetDetailActivity.this);
		dialogUtil2.setMessage(string);
		dialogUtil2.setPositiveButton("\u786e  \u5b9a");
		dialogUtil2.setCancelButton("\u53d6\u6d88");
		dialogUtil2.setDialogListener(new DialogListener() {
			@Override
			public void positive(Dialog dialog) {
				dialog.cancel();
			}

			@Override
			public void cancel(Dialog dialog) {
				dialog.cancel();
			}
		});
		dialogUtil2.showDialog();
	}

	/**
	 * Runs TeacherReplayManage.getDataFromServer off the main thread. Only the exact string "0"
	 * counts as success, so a null or any other reply sends code 4.
	 */
	public void repaly(final String gaId, final String content,final String GrowthAimRelpyIdDes) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				TeacherReplayManage localLoginManage = new TeacherReplayManage(
						TargetDetailActivity.this, gaId, content,GrowthAimRelpyIdDes);
				String resultString = localLoginManage.getDataFromServer(null);
				if ("0".equals(resultString)) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
				wipeRepeat.done();
			}
		});
	}
	
	public void delete(final String growthAimRelpyIdDes) {
		// The progress dialog is shown before scheduling, because handler dismisses mDialog for
		// codes 5 and 6.
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				TeacherDeleteTargetManage localLoginManage = new TeacherDeleteTargetManage(TargetDetailActivity.this,growthAimRelpyIdDes);
				
				String resultString = localLoginManage.getDataFromServer(null);
				if ("0".equals(resultString)) {
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(6);
				}
				wipeRepeat.done();
			}
		});
	}

	
	 /**
	   * Sets the ListView height so that all its rows are shown.
	   *
	   */
	 private void setListViewHeightBasedOnChildren(ListView listView) { 
	     ListAdapter listAdapter = listView.getAdapter();  
	     if (listAdapter == null) { 
	       return;
	     }
	
	     int totalHeight = 0; 
	     // Each row is built and measured with measure(0, 0), which gives unspecified specs, so
	     // the row reports its natural height.
	     for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	       View listItem = listAdapter.getView(i, null, listView); 
	       listItem.measure(0, 0);  
	       totalHeight += listItem.getMeasuredHeight(); 
	     } 
	
	     ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	     // Adds one divider between each pair of rows. For example, three rows of 80 px with a 2
	     // px divider give 240 + 2 × 2 = 244 px, so every row shows without the list scrolling.
	     params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	     listView.setLayoutParams(params); 
	 }
		
	 private void showRequestDialog() {
			// Any earlier dialog is dismissed first, so mDialog always refers to the one on
			// screen.
			if(mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = DialogFactory.creatRequestDialog(TargetDetailActivity.this, "\u8bf7\u7a0d\u540e...");
			mDialog.show();
		}
		/**
		 * Only the first attachment's Type picks the view. Type 0 shows nothing, 1 fills the image
		 * grid with the whole list, 3 shows an audio button and 4 shows a file button. Because the
		 * branch that excludes 3 and 4 comes first, every other value, such as 2 or 5, is treated
		 * as video.
		 */
		public void detailFile(final List<TargetRes> list) {
			if(list!=null&&list.size()>0){
				type = list.get(0).Type;
				if (type == 0) {
				} else if (type == 1) {
					gv_pic.setVisibility(View.VISIBLE);
					gv_pic.setAdapter(new ImageAdapter2(TargetDetailActivity.this,
							list));
				} else if (type != 3 && type != 4) {
					// any other non-zero type is shown as a video
					video_lin.setVisibility(View.VISIBLE);
					// The first attachment's URL is handed to MyAsyncTask together with video_lin.
					new MyAsyncTask(video_lin).execute(list.get(0).Url);
					video_lin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String type = "video/mpeg";
							Uri uri = Uri.parse(list.get(0).Url);
							// Opens the first URL with an ACTION_VIEW intent typed as video/mpeg,
							// leaving playback to whatever app handles that type.
							intent.setDataAndType(uri, type);
							startActivity(intent);
						}
					});
				} else if (type == 3) {
					img_file.setVisibility(View.VISIBLE);
					img_file.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(android.content.Intent.ACTION_VIEW);
							String type = "audio/x-mpeg";
							intent.setDataAndType(Uri.parse(list.get(0).Url), type);
							startActivity(intent);
						}
					});
				} else if (type == 4) {
					img_file.setVisibility(View.VISIBLE);
					final String url = list.get(0).Url;
					String filename = url.substring(url.lastIndexOf(".") + 1, url.length());
					FileTypeUtil.getInstance().FindFileType(TargetDetailActivity.this,"list_" + filename, img_file);
					
					img_file.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final HttpUtils http = new HttpUtils();
							http.download(url, "/sdcard/" + url.substring(url.lastIndexOf("/"), url.length()),true, true, new RequestCallBack<File>() {
								@Override
								public void onStart() {
								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									// onLoading can fire many times during one download. Each call
									// replaces the dialog through showRequestDialog, so only the
									// latest is kept in mDialog.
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
									// The MIME type comes from the downloaded file itself, so the
									// viewer chosen matches the saved file.
									String type = FileTypeUtil.getInstance().getMIMEType(responseInfo.result);
									intent.setDataAndType(Uri.fromFile(responseInfo.result),type);
									startActivity(intent);
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									// The null check covers a failure that arrives before any
									// onLoading call has created a dialog.
									if (mDialog != null) {
										mDialog.dismiss();
									}
									Toast.makeText(TargetDetailActivity.this, "\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u4e0b\u8f7d!", Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
				}
			}
		}
}
