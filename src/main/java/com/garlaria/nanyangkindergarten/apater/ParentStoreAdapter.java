/*
 * Fills a list of saved class-time posts from the same row layout, choosing for each row which
 * media section to show from the post's resource type. getView caches child views in a holder and
 * writes the text fields, then loads an image grid for type 1, a downloadable file for type 4, an
 * audio link for type 3 and a video container for any other type. The inner MyAsyncTask fills the
 * video container's background with a frame read from the video. Operation and praise taps go to
 * the hosting ParentStoreActivity, so the context must be that activity. Downloads share one
 * progress dialog kept in mDialog.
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
import android.provider.MediaStore.Images;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.ParentStoreActivity;
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ParentStoreAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, start intents and show dialogs, and cast to ParentStoreActivity in the
	 * click handlers.
	 */
	Context context;
	List<ClassTimeFile> list;
	/**
	 * The one progress dialog shared by downloads; showRequestDialog replaces it and each callback
	 * that closes it also clears it.
	 */
	private Dialog mDialog = null;

	public ParentStoreAdapter(Context context, List<ClassTimeFile> list) {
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
		return list.get(position).ResourceTypeId;

	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Type codes handled below: 0 is text only, 1 is an image grid, 3 is audio and 4 is a
		// downloadable file; any other value takes the video branch.
		int type = getItemViewType(position);
		final FirstViewHoder firstViewHoder;
		// Without a recycled row the layout is inflated and its children cached in a holder on the
		// tag; a recycled row reuses that holder.
		if (view == null) {
			firstViewHoder = new FirstViewHoder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_list_dif_pic, null);
			firstViewHoder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			firstViewHoder.tv_grader = (TextView) view
					.findViewById(R.id.tv_grade);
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

		// Listeners are rebound on each call so that a recycled row reports its current position.
		firstViewHoder.img_operation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ParentStoreActivity) context).open(position);
			}
		});

		firstViewHoder.tv_date.setText(list.get(position).CreateTime);
		// The four-letter text "null" counts as a missing class and shows "未知" (unknown); here the
		// grade label stays visible in both cases.
		if ("null".equals(list.get(position).ClassName)) {
			firstViewHoder.tv_grader.setText("未知");
		} else {
			firstViewHoder.tv_grader.setText(list.get(position).ClassName);
		}
		// The module text is shown as given, without the "null" check used for the class name.
		firstViewHoder.tv_ban.setText(list.get(position).ModulesTypeText);
		firstViewHoder.tv_msg.setText(list.get(position).Content);
		// The counts are appended to an empty string so that setText receives text and not a
		// resource id.
		firstViewHoder.tv_zan.setText(list.get(position).PraiseCount+"");
		firstViewHoder.tv_replay.setText(list.get(position).ReplyCount+"");
		// Every branch sets all three media sections, so a recycled row drops the section of its
		// previous post.
		if (type == 0) {
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
		} else if (type == 4) {
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			firstViewHoder.img.setVisibility(View.VISIBLE);
			// Types 4 and 3 and the fallback read element 0 of the parts list, so those posts need
			// at least one part.
			final String url = list.get(position).classResourcePartsList.get(0).Url;
			// The text after the last dot chooses the icon: "…/plan.doc" gives the key "list_doc".
			String filename = url.substring(url.lastIndexOf(".") + 1,
					url.length());
			FileTypeUtil.getInstance().FindFileType(context, "list_" + filename,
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
			// Clearing the adapter when there are no parts stops a recycled row from still showing
			// the previous post's images.
			if (list.get(position).classResourcePartsList.size() > 0) {
				firstViewHoder.gv_pic.setAdapter(new ImageAdapter(context,
						list.get(position).classResourcePartsList));
			} else {
				firstViewHoder.gv_pic.setAdapter(null);
			}
		} else if (type == 3) {
			firstViewHoder.img.setVisibility(View.VISIBLE);
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			firstViewHoder.img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
					// activity; the URL is handed over as audio/x-mpeg.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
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
			// The container is tagged with its newest task, so a frame that arrives after the row
			// is bound to another post is dropped in onPostExecute.
			MyAsyncTask task = new MyAsyncTask(firstViewHoder.video_lin);
			firstViewHoder.video_lin.setTag(task);
			task.execute(list.get(position).classResourcePartsList.get(0).Url);
			firstViewHoder.video_lin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap hands the first part's URL to a video app as video/mpeg.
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
				((ParentStoreActivity) context).zanClassTime(
						list.get(position).ClassFusionId, position);
			}
		});

		return view;
	}

	class FirstViewHoder {

		private TextView tv_date, tv_grader, tv_ban, tv_msg, tv_zan;
		private ImageView img_operation, img, img_zan;
		private TextView tv_replay;
		private GridView gv_pic;
		private LinearLayout video_lin;
	}

	public void downLoad(String url) {
		HttpUtils http = new HttpUtils();
		http.download(url, "/sdcard/"
				+ url.substring(url.lastIndexOf("/"), url.length()), true,
				true, new RequestCallBack<File>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						// Runs on each progress update; showRequestDialog closes the previous
						// dialog first, so only one is shown.
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {

						// The dialog is closed and cleared, and then the saved file is opened with
						// a viewer chosen by its MIME type.
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						String type = FileTypeUtil.getInstance()
								.getMIMEType(responseInfo.result);
						intent.setDataAndType(
								Uri.fromFile(responseInfo.result), type);

						context.startActivity(intent);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the dialog is closed and cleared, and a toast asks the user
						// to try the download again.
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						Toast.makeText(context, "请尝试重新下载!", Toast.LENGTH_SHORT)
								.show();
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

	/**
	 * Reads one frame from a video URL off the main thread and sets it as the background of the
	 * given container.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private LinearLayout lin;

		public MyAsyncTask(LinearLayout lin) {
			this.lin = lin;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			int kind = Images.Thumbnails.MINI_KIND;
			try {
				// 根据文件路径获取缩略图
				if (Build.VERSION.SDK_INT >= 14) {
					// From API 14 the overload that takes a header map is used, which accepts a
					// remote URL; older versions use the single-argument form.
					mmr.setDataSource(params[0], new HashMap<String, String>());
				} else {
					mmr.setDataSource(params[0]);
				}
				// 获得第一帧图片
				bitmap = mmr.getFrameAtTime();
			} catch (IllegalArgumentException e) {
			} catch (RuntimeException e) {
			} finally {
				// The retriever is released in finally whether or not a frame was read; a failed
				// read leaves bitmap null, and errors from release are ignored.
				try {
					mmr.release();
				} catch (Exception e) {

				}
			}
			if (kind == Images.Thumbnails.MICRO_KIND && bitmap != null)
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 120,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread; the frame is applied only while this task is still the
			// container's tag, so a row that was rebound and given a newer task keeps that task's
			// result.
			if (lin.getTag() == this) {
				lin.setBackground(new BitmapDrawable(result));
			}
			super.onPostExecute(result);
		}
	}

}
