/*
 * Binds ClassTimeFile posts to rows of one shared layout in read-only form: the operation icon is
 * hidden, no praise click is wired, and the class name is shown as given. The media area is chosen
 * by the item's ResourceTypeId, and file icons download through downLoad, which keeps one progress
 * dialog in mDialog. Video rows get a background frame from the inner MyAsyncTask, which decodes
 * off the main thread. The frame is painted only if the panel's tag still holds the URL the task
 * was started for.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.annotation.SuppressLint;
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
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class  DifAdapter2 extends BaseAdapter {
	Context context;
	/**
	 * Kept by reference; row count and every position lookup read the caller's list directly.
	 */
	List<ClassTimeFile> list;
	/**
	 * Holds at most one progress dialog, shared by every download started from this adapter.
	 */
	private Dialog mDialog=null;
	/**
	 * Caches one row's child views, attached as the row's tag so a recycled row is rebound without
	 * findViewById.
	 */
	class FirstViewHoder {
		private ImageView img_operation, img;
		private TextView tv_date, tv_grader, tv_week, tv_ban, tv_msg, tv_zan,
				tv_replay;
		private LinearLayout  video_lin;
		private GridView gv_pic;
	}

	public DifAdapter2(Context context, List<ClassTimeFile> list) {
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
	 * ResourceTypeId doubles as the view type; getView branches on it once per row.
	 */
	@Override
	public int getItemViewType(int position) {		
		return list.get(position).ResourceTypeId;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FirstViewHoder firstViewHoder;
		int type = getItemViewType(position);
		// All types inflate the same layout, so each branch must reset all three media views for a
		// recycled row.
		if (convertView == null) {
			firstViewHoder = new FirstViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_dif_pic, null);
			
			firstViewHoder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			firstViewHoder.tv_week = (TextView) convertView
					.findViewById(R.id.tv_week);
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
			
			firstViewHoder.gv_pic = (GridView) convertView
					.findViewById(R.id.gv_pic);
			convertView.setTag(firstViewHoder);
		} else {
			firstViewHoder = (FirstViewHoder) convertView.getTag();
		}
		//删除操作局不显示
		firstViewHoder.img_operation.setVisibility(View.GONE);
		// 设置时间
		firstViewHoder.tv_date.setText(list.get(position).CreateTime);
		// 设置班级
		firstViewHoder.tv_grader.setText(list.get(position).ClassName);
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
		firstViewHoder.tv_zan.setText(list.get(position).PraiseCount + "");
		// Counts are joined with "" so setText receives a String rather than an int resource id.
		firstViewHoder.tv_replay.setText(list.get(position).ReplyCount + "");
		/** 0：文本 1：照片 3：语音 4：文件 其他：视频 */
		if (type == 0) {
			// Text posts hide all media views.
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
		} else if (type == 4) {
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			firstViewHoder.img.setVisibility(View.VISIBLE);
			// Only the first part's Url is used, so the parts list must be non-empty or get(0)
			// throws.
			final String url = (list.get(position)).classResourcePartsList
					.get(0).Url;
			// Takes the text after the last '.', e.g. ".../plan.xls" gives "xls" and the icon key
			// "list_xls"; without a dot the whole URL becomes the key suffix.
			String lastUrl = url.substring(url.lastIndexOf(".") + 1,
					url.length());
			FileTypeUtil.getInstance().FindFileType(context, "list_" + lastUrl,
					firstViewHoder.img);
			
			// A tap downloads the file and then opens it.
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
			// With parts, a new ImageAdapter is bound for this item; with none, the grid stays
			// visible but its adapter is cleared so old photos from a recycled row disappear.
			if ((list.get(position)).classResourcePartsList.size() > 0) {
				firstViewHoder.gv_pic.setAdapter(new ImageAdapter(context,
						(list.get(position)).classResourcePartsList));
			} else {
				firstViewHoder.gv_pic.setAdapter(null);
			}
		} else if (type == 3) {
			firstViewHoder.img.setVisibility(View.VISIBLE);
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			// Hands the first part's URL to any app that views audio/x-mpeg;
			// FLAG_ACTIVITY_NEW_TASK allows the launch from a non-Activity context.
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
			// The tag is set before the task starts; onPostExecute compares against it, so a row
			// recycled to another video ignores the older frame.
			firstViewHoder.video_lin.setTag((list.get(position)).classResourcePartsList
					.get(0).Url);
			new MyAsyncTask(firstViewHoder.video_lin).execute((list.get(position)).classResourcePartsList
					.get(0).Url);
			firstViewHoder.video_lin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The intent has no NEW_TASK flag, so this launch relies on context being an
					// Activity.
					Intent intent= new Intent(android.content.Intent.ACTION_VIEW);  
					String type = "video/mpeg";  
				    Uri uri = Uri.parse((list.get(position)).classResourcePartsList
							.get(0).Url);
					intent.setDataAndType(uri, type);  
					context.startActivity(intent);
				}
			});
		
		}
		return convertView;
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
						// Called on every progress update; the old dialog is dismissed before a
						// new one shows, so only one is ever open.
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The dialog may be null if the download ended before any progress
						// callback.
						if (mDialog != null) {
							mDialog.dismiss();
						}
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
	 * Replaces any current dialog with a new one, keeping mDialog the single open progress dialog.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(context, "正在下载...");
		mDialog.show();
	}
	
	/**
	 * Reads one frame of a video off the main thread and sets it as the background of the panel it
	 * was built for.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, Bitmap>{
		private LinearLayout lin;
		private String url;
		
		public MyAsyncTask(LinearLayout lin) {
			super();
			this.lin = lin;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Saved for the tag comparison in onPostExecute.
			url = params[0];
			Bitmap bitmap = null;
	        int kind = 1;
	        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	        try {
	            // From API 14 the header-map overload is used, which accepts network URLs; earlier
	            // versions fall back to the path-only overload.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	                retriever.setDataSource(params[0], new HashMap<String, String>());
	            } else {
	                retriever.setDataSource(params[0]);
	            }
	            // With no time argument the retriever picks a representative frame.
	            bitmap = retriever.getFrameAtTime();
	        } catch(IllegalArgumentException ex) {
	            // No frame could be read; bitmap stays null.
	        } catch (RuntimeException ex) {
	            // No frame could be read; bitmap stays null.
	        } finally {
	            try {
	                // Release is always attempted, and its own errors are swallowed so they cannot
	                // replace the result.
	                retriever.release();
	            } catch (Exception ex) {
	                // Ignore failures while cleaning up.
	            }
	        }
	        // The frame is scaled to 200 by 120 only when kind equals MICRO_KIND and a frame was
	        // read; OPTIONS_RECYCLE_INPUT frees the full-size frame.
	        if (kind == Images.Thumbnails.MICRO_KIND && bitmap != null) {
	            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 120,
	                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	        }
	        return bitmap;
		}

		/**
		 * NewApi covers setBackground, which needs API 16, and deprecation covers the
		 * BitmapDrawable(Bitmap) constructor.
		 */
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Bitmap result) {
			// A null url or a tag that no longer matches means the row now shows another item, so
			// the frame is dropped.
			if (url != null && url.equals(lin.getTag())) {
				lin.setBackground(new BitmapDrawable(result));
			}
			super.onPostExecute(result);
		}

	}
	
	class MyThread extends Thread{
		@Override
		public void run() {
		}
	}
}
