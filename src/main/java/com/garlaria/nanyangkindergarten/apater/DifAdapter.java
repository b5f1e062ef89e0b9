/*
 * Binds a list of ClassTimeFile posts to rows of one shared layout. Each row shows date, class,
 * weekday, theme, text and praise and reply counts, then reveals one media area chosen by the
 * item's ResourceTypeId. Clicks on the operation and praise icons are forwarded to the hosting
 * ClassTeacherActivity, so the Context given to the constructor must be that activity. File icons
 * call downLoad, which fetches the file with xUtils HttpUtils, keeps one progress dialog in
 * mDialog through showRequestDialog, and opens the saved file with a viewer picked by MIME type.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.easemob.chatuidemo.task.MyAsyncTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.teacher.ClassTeacherActivity;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.util.List;

public class  DifAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference, so getCount and every position lookup read the caller's list directly;
	 * changes appear once the adapter is asked to redraw.
	 */
	List<ClassTimeFile> list;
	/**
	 * Shared by every download started from this adapter and holds at most the one progress dialog
	 * currently on screen.
	 */
	private Dialog mDialog=null;
	/**
	 * Caches one inflated row's child views so a recycled row skips findViewById; it is stored as
	 * the row's tag.
	 */
	class FirstViewHoder {
		private ImageView img_operation, img, img_zan;
		private TextView tv_date, tv_grader, tv_week, tv_ban, tv_msg, tv_zan,
				tv_replay;
		private LinearLayout ll_bg_bjsg, video_lin;
		private GridView gv_pic;
	}

	public DifAdapter(Context context, List<ClassTimeFile> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Exposes ResourceTypeId as the view type; getView reads it once per row to pick the media
	 * branch.
	 */
	@Override
	public int getItemViewType(int position) {		
		return list.get(position).ResourceTypeId;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FirstViewHoder firstViewHoder;
		int type = getItemViewType(position);
		// Every type inflates the same layout, so a recycled row of any type can be rebound, and
		// each media branch below must reset the visibility of all three media views.
		if (convertView == null) {
			firstViewHoder = new FirstViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_dif_pic, null);
			firstViewHoder.ll_bg_bjsg = (LinearLayout) convertView
					.findViewById(R.id.ll_bg_bjsg);
			firstViewHoder.tv_week = (TextView) convertView
					.findViewById(R.id.tv_week);
			firstViewHoder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			firstViewHoder.tv_grader = (TextView) convertView
					.findViewById(R.id.tv_grade);
			firstViewHoder.tv_ban = (TextView) convertView
					.findViewById(R.id.tv_ban);
			firstViewHoder.tv_msg = (TextView) convertView
					.findViewById(R.id.intro);

			firstViewHoder.tv_zan = (TextView) convertView
					.findViewById(R.id.tv_zan);
			firstViewHoder.img_operation = (ImageView) convertView
					.findViewById(R.id.img_operation);
			firstViewHoder.tv_replay = (TextView) convertView
					.findViewById(R.id.tv_replay);
			firstViewHoder.img = (ImageView) convertView
					.findViewById(R.id.img_file);
			firstViewHoder.video_lin = (LinearLayout) convertView
					.findViewById(R.id.video_lin);
			firstViewHoder.img_zan = (ImageView) convertView
					.findViewById(R.id.img_zan);
			firstViewHoder.gv_pic = (GridView) convertView
					.findViewById(R.id.gv_pic);
			convertView.setTag(firstViewHoder);
		} else {
			firstViewHoder = (FirstViewHoder) convertView.getTag();
		}
		// 设置操作图
		firstViewHoder.img_operation
				.setOnClickListener(new View.OnClickListener() {
					// Listeners are replaced on every bind because the row may be recycled; the
					// captured position picks the item, and the cast requires context to be a
					// ClassTeacherActivity.
					@Override
					public void onClick(View v) {						
						((ClassTeacherActivity) context).open(position);
					}
				});
		// 设置时间
		firstViewHoder.tv_date.setText(list.get(position).CreateTime);
		// 设置班级
		if ("null".equals(list.get(position).ClassName)) {
			// Matches the text "null", not a Java null. Such rows hide the class label and use the
			// rq3 background, while the others show the class and use rq2.
			firstViewHoder.tv_grader.setText("未知");
			firstViewHoder.tv_grader.setVisibility(View.GONE);
			firstViewHoder.ll_bg_bjsg
					.setBackgroundResource(R.drawable.bjsg_bq_rq3);
		} else {
			firstViewHoder.tv_grader.setText(list.get(position).ClassName);
			firstViewHoder.tv_grader.setVisibility(View.VISIBLE);
			firstViewHoder.ll_bg_bjsg
					.setBackgroundResource(R.drawable.bjsg_bq_rq2);
		}
		// 设置星期
		if ("null".equals(list.get(position).Week)) {
			firstViewHoder.tv_week.setText("未知");
		} else {
			firstViewHoder.tv_week.setText(list.get(position).Week);
		}
		// 设置班级圈主题
		if ("null".equals(list.get(position).ModulesTypeText)) {
			firstViewHoder.tv_ban.setText("未知");
		} else {
			firstViewHoder.tv_ban.setText(list.get(position).ModulesTypeText);
		}

		firstViewHoder.tv_msg.setText(list.get(position).Content);
		// The counts are joined with "" so setText gets a String; an int passed to setText would
		// be read as a string resource id.
		firstViewHoder.tv_zan.setText(list.get(position).PraiseCount + "");
		firstViewHoder.tv_replay.setText(list.get(position).ReplyCount + "");
		/** 0：文本 1：照片 3：语音 4：文件 其他：视频 */
		if (type == 0) {
			// Text posts hide the grid, the icon and the video panel.
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
		} else if (type == 4) {
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			firstViewHoder.img.setVisibility(View.VISIBLE);
			// Files use the first part's Url, so the parts list must be non-empty here or get(0)
			// throws.
			final String url = (list.get(position)).classResourcePartsList
					.get(0).Url;
			// The extension is everything after the last '.', so ".../report.pdf" gives "pdf" and
			// the icon key "list_pdf". With no dot, lastIndexOf returns -1 and the whole URL is
			// used.
			String lastUrl = url.substring(url.lastIndexOf(".") + 1,
					url.length());
			FileTypeUtil.getInstance().FindFileType(context, "list_" + lastUrl,
					firstViewHoder.img);
			// Tapping a file icon downloads the file first instead of streaming it.
			firstViewHoder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					downLoad(url);
				}
			});
		} else if (type == 1) {
			firstViewHoder.gv_pic.setVisibility(View.VISIBLE);
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			firstViewHoder.gv_pic = (MyGridView) convertView
					.findViewById(R.id.gv_pic);
			// An empty parts list sets no adapter and hides the grid.
			if ((list.get(position)).classResourcePartsList.size() > 0) {
				// A fresh ImageAdapter over this item's own parts list is built on every bind, so
				// a recycled grid never keeps another post's photos.
				firstViewHoder.gv_pic.setAdapter(new ImageAdapter(context,
						(list.get(position)).classResourcePartsList));
			} else {
				firstViewHoder.gv_pic.setVisibility(View.GONE);
			}
		} else if (type == 3) {
			firstViewHoder.img.setVisibility(View.VISIBLE);
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			// Audio hands the first part's URL to whatever app handles ACTION_VIEW for
			// audio/x-mpeg; FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity
			// context.
			firstViewHoder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.parse((list.get(position)).classResourcePartsList
									.get(0).Url), "audio/x-mpeg");
					context.startActivity(intent);
				}
			});
		} else {
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.VISIBLE);		
			// Starts a MyAsyncTask for the video panel on each bind, passing the first part's URL,
			// which again requires a non-empty parts list.
			new MyAsyncTask(firstViewHoder.video_lin).execute((list.get(position)).classResourcePartsList
					.get(0).Url);
			firstViewHoder.video_lin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// No NEW_TASK flag is added here, unlike the audio intent, so this launch
					// relies on context being an Activity.
					Intent intent= new Intent(android.content.Intent.ACTION_VIEW);  
					String type = "video/mpeg";  
				    Uri uri = Uri.parse((list.get(position)).classResourcePartsList
							.get(0).Url);
					intent.setDataAndType(uri, type);  
					context.startActivity(intent);
				}
			});
		
		}
		// 设置点赞事件
		firstViewHoder.img_zan.setOnClickListener(new OnClickListener() {
			// Praise taps pass the item's ClassFusionId and row position to the activity's
			// zanClassTime.
			@Override
			public void onClick(View v) {
				((ClassTeacherActivity) context).zanClassTime(
						list.get(position).ClassFusionId, position);
			}
		});
		return convertView;
	}
	
	
	
	
	class MyThread extends Thread{
		@Override
		public void run() {
		}
	}
	
	
	
	
	public void downLoad(final String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(
				url,
				"/sdcard/"
						+ url.substring(url.lastIndexOf("/"), url.length()),
				true, true, new RequestCallBack<File>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Runs on each progress update; showRequestDialog replaces any open dialog
						// first, so repeated updates never stack dialogs.
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The dialog is null if no progress callback ran before the download
						// finished.
						if (mDialog != null) {
							mDialog.dismiss();
						}
						// The downloaded File is opened with a viewer chosen from the MIME type
						// FileTypeUtil derives for it.
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						// 调用getMIMEType()来取得MimeType
						String type = FileTypeUtil.getInstance().getMIMEType(
								responseInfo.result);
						// 设置intent的file与MimeType
						intent.setDataAndType(Uri.fromFile(responseInfo.result), type);
						context.startActivity(intent);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						Toast.makeText(context, "请尝试重新下载!",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Dismisses and drops the old dialog before building a new one, keeping mDialog as the only
	 * open download dialog.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(context, "正在下载...");
		mDialog.show();
	}
}
