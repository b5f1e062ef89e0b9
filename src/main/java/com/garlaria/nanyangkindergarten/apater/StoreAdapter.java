/*
 * Binds a list of ClassTimeFile posts to rows of one inflated layout and switches the media area
 * by each item's ResourceTypeId. Depending on that value a row shows an image grid, a file icon
 * that downloads and opens the attachment, an icon that hands an audio URL to a player, or a video
 * panel whose background becomes a frame fetched by MyAsyncTask. The hosting context must be a
 * MyStoreActivity, because the menu and like buttons call back into it with the row position.
 * downLoad and showRequestDialog share mDialog, the progress dialog shown while a download runs.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyStoreActivity;
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class StoreAdapter extends BaseAdapter {

	Context context;
	List<ClassTimeFile> list;
	/**
	 * Progress dialog of the running download; showRequestDialog replaces it and the download
	 * callbacks dismiss it.
	 */
	private Dialog mDialog = null;

	public StoreAdapter(Context context, List<ClassTimeFile> list) {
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

	/**
	 * The server's ResourceTypeId is returned directly as the view type, and getView chooses its
	 * media branch from the same value.
	 */
	@Override
	public int getItemViewType(int position) {
		return list.get(position).ResourceTypeId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);

		FirstViewHoder firstViewHoder;
		// Only when there is no recycled row is the layout inflated and its child views cached in
		// a FirstViewHoder stored as the tag; otherwise the cached views are read back from the
		// tag.
		if (convertView == null) {

			firstViewHoder = new FirstViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_dif_pic, null);
			firstViewHoder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);// 日期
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

		// Listeners are attached again on every bind, because a recycled row still holds a
		// listener that captured another position.
		firstViewHoder.img_operation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MyStoreActivity) context).open(position);
			}
		});

		firstViewHoder.tv_date.setText(list.get(position).CreateTime);
		// A ClassName equal to the text "null" is shown as the placeholder label instead; a real
		// null reference takes the else branch.
		if ("null".equals(list.get(position).ClassName)) {
			firstViewHoder.tv_grader.setText("未知");
		} else {
			firstViewHoder.tv_grader.setText(list.get(position).ClassName);
		}
		firstViewHoder.tv_ban.setText(list.get((position)).ModulesTypeText);
		firstViewHoder.tv_msg.setText(list.get(position).Content);

		// Concatenating with an empty string turns the counts into text before they reach setText.
		firstViewHoder.tv_zan.setText(list.get(position).PraiseCount + "");
		firstViewHoder.tv_replay.setText(list.get(position).ReplyCount + "");

		// Every branch sets the visibility of all three media views, since a recycled row may
		// still show the area used by a different type.
		if (type == 0) {// 文字类型的
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
		} else if (type == 4) {// 附件类型的
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			firstViewHoder.img.setVisibility(View.VISIBLE);
			// This branch needs at least one part in classResourcePartsList; the first part's URL
			// is the attachment.
			final String url = list.get(position).classResourcePartsList.get(0).Url;
			// The text after the last dot becomes the extension: for "docs/plan.pdf" name is "pdf"
			// and the icon key passed on is "list_pdf". With no dot, lastIndexOf gives -1 and the
			// whole URL is used.
			String name = url.substring(url.lastIndexOf(".") + 1, url.length());
			FileTypeUtil.getInstance().FindFileType(context, "list_" + name,
					firstViewHoder.img);

			firstViewHoder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击附件
					downLoad(url);

				}
			});

		} else if (type == 1) {// 多图类型的
			firstViewHoder.gv_pic.setVisibility(View.VISIBLE);
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);

			firstViewHoder.gv_pic = (MyGridView) convertView
					.findViewById(R.id.gv_pic);
			// An ImageAdapter over all parts is attached only when the item has at least one part.
			if (list.get(position).classResourcePartsList.size() > 0) {

				firstViewHoder.gv_pic
						.setAdapter(new ImageAdapter(
								context,
								list.get(position).classResourcePartsList));
			}

		} else if (type == 3) {// 音频类型
			firstViewHoder.img.setVisibility(View.VISIBLE);
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);

			// Opens the first part's URL with ACTION_VIEW and an audio MIME type, so the system
			// picks an app that can play it.
			firstViewHoder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setAction(android.content.Intent.ACTION_VIEW);
					Uri uri = Uri.parse(list.get(position).classResourcePartsList
							.get(0).Url);
					String type = "audio/x-mpeg";
					it.setDataAndType(uri, type);
					context.startActivity(it);
				}
			});

		} else {// 视频类型
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.VISIBLE);

			String videoUrl = list.get(position).classResourcePartsList.get(0).Url;
			// Tagging the panel with its URL before starting MyAsyncTask lets onPostExecute check
			// that the row still shows this video. If the row is rebound to another item first,
			// the tag differs and the frame is dropped.
			firstViewHoder.video_lin.setTag(videoUrl);
			new MyAsyncTask(firstViewHoder.video_lin)
					.execute(videoUrl);
			// The click reads the list again at click time and opens the first part's URL as
			// video/mpeg.
			firstViewHoder.video_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(Intent.ACTION_VIEW);
					String type = "video/mpeg";
					Uri uri = Uri.parse(list.get(position).classResourcePartsList
							.get(0).Url);
					it.setDataAndType(uri, type);
					context.startActivity(it);
				}
			});

		}

		// 点赞
		firstViewHoder.img_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MyStoreActivity) context).zanClassTime(
						list.get(position).ClassFusionId, position);
			}
		});

		return convertView;
	}

	/**
	 * Downloads url into /sdcard/ under the name after the last slash. A progress dialog is shown
	 * while data arrives, and on success the saved file is opened with an app matching the MIME
	 * type FileTypeUtil gives for it.
	 */
	public void downLoad(String url) {
		HttpUtils http = new HttpUtils();
		// The substring keeps the slash it starts at, so for "docs/plan.pdf" the target is
		// "/sdcard/" followed by "/plan.pdf".
		String target = "/sdcard/"
				+ url.substring(url.lastIndexOf("/"), url.length());

		http.download(url, target, true, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Called on each progress report; showRequestDialog dismisses the previous dialog
				// first, so only one is on screen.
				showRequestDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				if (null != mDialog) {
					mDialog.dismiss();
				}
				Intent it = new Intent();
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setAction(android.content.Intent.ACTION_VIEW);
				// The MIME type is taken from the saved File rather than from the URL.
				String type = FileTypeUtil.getInstance().getMIMEType(
						responseInfo.result);
				Uri uri = Uri.fromFile(responseInfo.result);
				it.setDataAndType(uri, type);
				context.startActivity(it);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// mDialog is dismissed and cleared so the next download starts without a leftover
				// dialog, and a Toast asks the user to try again.
				if (null != mDialog) {
					mDialog.dismiss();
					mDialog = null;
				}

				Toast.makeText(context, "请尝试重新下载!", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 
	 * 出现等待对话框
	 */
	private void showRequestDialog() {
		// Any dialog still referenced is dismissed and dropped before a new one is created, so
		// repeated calls replace the dialog instead of stacking them.
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(context, "正在下载...");
		mDialog.show();
	}

	/**
	 * Holds one row's child views so getView looks them up only when the row is first inflated.
	 */
	class FirstViewHoder {

		private TextView tv_date;
		private TextView tv_ban;
		private TextView tv_grader;
		private TextView tv_msg;
		private TextView tv_zan;
		private ImageView img_zan;
		private TextView tv_replay;
		private ImageView img_operation;
		private GridView gv_pic;
		private ImageView img;
		private LinearLayout video_lin;
	}

	class MyThread extends Thread {

		@Override
		public void run() {
		}

	}

	/**
	 * Reads a frame of a video URL off the UI thread and sets it as the background of the given
	 * panel, but only if the panel's tag still equals that URL.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {

		private LinearLayout lin;
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after
		 * doInBackground has returned.
		 */
		private String url;

		public MyAsyncTask(LinearLayout lin) {

			this.lin = lin;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			
			// A null url, or a tag changed by a later bind of the recycled row, skips the update.
			if (url != null && url.equals(lin.getTag())) {
				lin.setBackground(new BitmapDrawable(result));
			}

			super.onPostExecute(result);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			Bitmap bitmap = null;
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			int kind = MediaStore.Video.Thumbnails.MINI_KIND;
			try {

				// The setDataSource overload that takes request headers exists only from API 14;
				// here it gets an empty map.
				if (Build.VERSION.SDK_INT >= 14) {
					retriever.setDataSource(params[0],
							new HashMap<String, String>());
				} else {
					retriever.setDataSource(params[0]);
				}
				// getFrameAtTime with no argument returns a representative frame; when reading
				// fails, the exceptions below are swallowed and bitmap stays null.
				bitmap = retriever.getFrameAtTime();
			} catch (IllegalArgumentException ex) {
				// Assume this is a corrupt video file
			} catch (RuntimeException ex) {
				// Assume this is a corrupt video file.
			} finally {
				try {
					// release runs whether or not a frame was read, and a failure during release
					// is ignored so the frame already obtained is still returned.
					retriever.release();
				} catch (Exception ex) {
					// Ignore failures while cleaning up.
				}
			}
			// The 200 by 120 scaling applies only when kind is MICRO_KIND; OPTIONS_RECYCLE_INPUT
			// frees the full-size frame after the copy.
			if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 120,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}

			return bitmap;
		}
	}

}
