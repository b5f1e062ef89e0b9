/*
 * Fills the rows of a list of class-time posts, one ClassTimeFile per row, from a single row
 * layout whose media sections are shown or hidden according to the post's resource type. getView
 * reuses rows through a cached holder, writes the text fields, and then takes one media branch:
 * none, an image grid, an attached file, audio or video. Taps on the operation and praise icons go
 * back to the hosting ClassTimeActivity along with the row position, so the adapter must be built
 * with that activity as its context. Taps on an attached file go through downLoad, which saves the
 * file, keeps one progress dialog in mDialog while bytes arrive, and then opens the result in
 * another app.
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
import com.garlaria.nanyangkindergarten.parent.ClassTimeActivity;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.util.List;

public class ParentDifAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, start intents and show dialogs, and cast to ClassTimeActivity in the
	 * click handlers.
	 */
	Context context;
	/**
	 * Backing data, held by reference as passed in; row positions index straight into this list.
	 */
	List<ClassTimeFile> list;
	/**
	 * The one progress dialog shared by downloads; showRequestDialog replaces it and the download
	 * callbacks close it.
	 */
	private Dialog mDialog = null;

	public ParentDifAdapter(Context context, List<ClassTimeFile> list) {
		super();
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

	@Override
	public int getItemViewType(int position) {
		// The row's view type is the post's resource type code, which getView reads to choose the
		// media section.
		return list.get(position).ResourceTypeId;

	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Type codes handled below: 0 is text only, 1 is an image grid, 3 is audio and 4 is a
		// downloadable file; any other value takes the video branch.
		int type = getItemViewType(position);
		final FirstViewHoder firstViewHoder;
		// A null view means no recycled row is available, so the layout is inflated once and its
		// child views are cached in a holder stored as the tag; later calls reuse the holder and
		// skip the lookups.
		if (view == null) {
			firstViewHoder = new FirstViewHoder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_list_dif_pic, null);
			firstViewHoder.ll_bg_bjsg = (LinearLayout) view
					.findViewById(R.id.ll_bg_bjsg);
			firstViewHoder.tv_week=(TextView) view.findViewById(R.id.tv_week);
			firstViewHoder.tv_date=(TextView) view.findViewById(R.id.tv_date);
			firstViewHoder.tv_grader = (TextView) view.findViewById(R.id.tv_grade);
			firstViewHoder.tv_ban = (TextView) view.findViewById(R.id.tv_ban);
			firstViewHoder.tv_msg = (TextView) view.findViewById(R.id.intro);
			firstViewHoder.tv_zan = (TextView) view.findViewById(R.id.tv_zan);
			firstViewHoder.img_operation = (ImageView) view
					.findViewById(R.id.img_operation);
			firstViewHoder.tv_replay = (TextView) view
					.findViewById(R.id.tv_replay);
			firstViewHoder.img = (ImageView) view.findViewById(R.id.img_file);
			firstViewHoder.video_lin = (LinearLayout) view
					.findViewById(R.id.video_lin);
			firstViewHoder.img_zan = (ImageView) view.findViewById(R.id.img_zan);
			firstViewHoder.gv_pic = (GridView) view.findViewById(R.id.gv_pic);

			view.setTag(firstViewHoder);
		} else {
			firstViewHoder = (FirstViewHoder) view.getTag();
		}

		// Listeners are set on every call, not only at inflation, so that a recycled row reports
		// its current position and not the one it was first built for.
		firstViewHoder.img_operation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ClassTimeActivity) context).open(position);
			}
		});

		firstViewHoder.tv_date.setText(list.get(position).CreateTime);
		// The four-letter text "null" counts as a missing class; a Java null takes the else branch
		// instead. A missing class hides the grade label and switches the row background.
		if ("null".equals(list.get(position).ClassName)) {
			firstViewHoder.tv_grader.setText("未知");
			firstViewHoder.tv_grader.setVisibility(View.GONE);
			firstViewHoder.ll_bg_bjsg.setBackgroundResource(R.drawable.bjsg_bq_rq3);
		} else {
			firstViewHoder.tv_grader.setText(list.get(position).ClassName);
			firstViewHoder.tv_grader.setVisibility(View.VISIBLE);
			firstViewHoder.ll_bg_bjsg.setBackgroundResource(R.drawable.bjsg_bq_rq2);
		}
		// Week and module text follow the same missing-value rule, but their labels stay visible
		// and show the placeholder "未知" (unknown).
		if ("null".equals(list.get(position).Week)) {
			firstViewHoder.tv_week.setText("未知");
		} else {
			firstViewHoder.tv_week.setText(list.get(position).Week);
		}
		if ("null".equals(list.get(position).ModulesTypeText)) {
			firstViewHoder.tv_ban.setText("未知");
		} else {
			firstViewHoder.tv_ban.setText(list.get(position).ModulesTypeText);
		}
		firstViewHoder.tv_msg.setText(list.get(position).Content);
		// The counts are appended to an empty string so that setText receives text; a bare int
		// would be read as a string resource id.
		firstViewHoder.tv_zan.setText(list.get(position).PraiseCount+"");
		firstViewHoder.tv_replay.setText(list.get(position).ReplyCount+"");
		// Every branch sets the visibility of all three media sections, because a recycled row may
		// still show the section of the post it displayed before.
		if (type == 0) {
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
		} else if (type == 4) {
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			firstViewHoder.img.setVisibility(View.VISIBLE);
			// Types 4 and 3 and the fallback branch read element 0 of the parts list, so those
			// posts need at least one part.
			final String url = list.get(position).classResourcePartsList.get(0).Url;
			// The text after the last dot picks the icon: "…/notes.pdf" gives "pdf" and the key
			// "list_pdf". With no dot, lastIndexOf returns -1 and the whole URL is used.
			String filename = url.substring(url.lastIndexOf(".") + 1,
					url.length());
			FileTypeUtil.getInstance().FindFileType(context, "list_"+filename,
					firstViewHoder.img);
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
			firstViewHoder.gv_pic = (MyGridView) view.findViewById(R.id.gv_pic);
			if (list.get(position).classResourcePartsList.size() > 0) {
				firstViewHoder.gv_pic.setAdapter(new ImageAdapter(context,list.get(position).classResourcePartsList));
			}
		} else if (type == 3) {
			firstViewHoder.img.setVisibility(View.VISIBLE);
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			firstViewHoder.img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context is
					// not an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					// The part's URL goes to a player app as audio/x-mpeg without being downloaded
					// first.
					intent.setDataAndType(
							Uri.parse(list.get(position).classResourcePartsList
									.get(0).Url), "audio/x-mpeg");
					context.startActivity(intent);
				}
			});
		} else {
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.VISIBLE);
			// The task gets the video container and the first part's URL; a tap on the container
			// hands the same URL to a video app as video/mpeg.
			MyAsyncTask task = new MyAsyncTask(firstViewHoder.video_lin);
			task.execute(list.get(position).classResourcePartsList.get(0).Url);
			firstViewHoder.video_lin
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String type = "video/mpeg";
							Uri uri = Uri
									.parse(list.get(position).classResourcePartsList
											.get(0).Url);
							intent.setDataAndType(uri, type);
							context.startActivity(intent);
						}
					});
		}
		
		// A praise tap passes the post's ClassFusionId and the row position to the activity's
		// zanClassTime.
		firstViewHoder.img_zan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ClassTimeActivity) context).zanClassTime(list.get(position).ClassFusionId,position);
			}
		});

		return view;
	}

	class FirstViewHoder {

		private LinearLayout ll_bg_bjsg;
		private TextView tv_week,tv_date,tv_grader, tv_ban, tv_msg, tv_zan;
		private ImageView img_operation, img,img_zan;
		private TextView tv_replay;
		private GridView gv_pic;
		private LinearLayout video_lin;
	}

	public void downLoad(String url) {
		HttpUtils http = new HttpUtils();
		http.download(url, "/sdcard/" + url.substring(url.lastIndexOf("/"), url.length()), true, true, new RequestCallBack<File>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

				// Runs on each progress update, and showRequestDialog closes the previous dialog
				// before showing a new one, so at most one is on screen.
				showRequestDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

				// mDialog exists only if onLoading ran at least once.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				// The MIME type is read from the saved file so that ACTION_VIEW can offer an app
				// that handles it.
				String type = FileTypeUtil.getInstance().getMIMEType(
						responseInfo.result);
				intent.setDataAndType(Uri.fromFile(responseInfo.result),
						type);

				context.startActivity(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the dialog is closed and cleared, and a toast asks the user to try
				// the download again.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				Toast.makeText(context, "请尝试重新下载!", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Closes any dialog still showing, then creates and shows one with the text "正在下载..."
	 * (downloading).
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(context, "正在下载...");
		mDialog.show();
	}

	class MyThread extends Thread {

		@Override
		public void run() {
		}
	}

}
