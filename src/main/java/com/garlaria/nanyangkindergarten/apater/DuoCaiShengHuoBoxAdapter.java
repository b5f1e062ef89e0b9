/*
 * Binds post records into read-only list rows: the avatar via the shared ImageLoader, the section
 * label, title, intro, time with keyword and recipients, with the operation icon hidden and one
 * media area picked by ResourceTypeId. Video rows start a MyAsyncTask whose frame lands only if
 * the container's tag still equals its URL. File rows call downLoad, which saves the file with
 * xUtils HttpUtils, keeps a single progress dialog in mDialog through showRequestDialog and opens
 * the result externally. Empty resource lists clear adapters, icons and listeners on the recycled
 * views.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.DuoCaiShengHuoDetails;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.CircleImageView;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 多彩生活列表（无操作按钮）
 * 
 */
public class DuoCaiShengHuoBoxAdapter extends CommonAdapter<DuoCaiShengHuoDetails> {
	private Context context;
	private List<DuoCaiShengHuoDetails> mDatas;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Single reference to the download dialog, swapped by showRequestDialog and dismissed by the
	 * callbacks.
	 */
	private Dialog mDialog=null;
	public DuoCaiShengHuoBoxAdapter(List<DuoCaiShengHuoDetails> mDatas,
			Context mContext, int mItemLayoutId) {
		super(mDatas, mContext, mItemLayoutId);
		this.context = mContext;
		this.mDatas = mDatas;
		imageLoader = ImageLoader.getInstance();
		// Initialises the ImageLoader singleton with default settings for this context so
		// displayImage works in convert.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// default_user covers loading, empty-URI and failed avatars; images are cached in memory
		// and on disk with corners rounded by 5 pixels.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	@Override
	public void convert(ViewHolder viewHolder, final DuoCaiShengHuoDetails item,
			int position) {
		CircleImageView img_dcsh_head = viewHolder.getView(R.id.img_dcsh_head);
		if(item.Head!=null)
		{
			imageLoader.displayImage(item.Head, img_dcsh_head, options,
					animateFirstListener);
		}
		else
		{
			// Cancelling any queued load for this recycled view keeps an earlier row's avatar from
			// replacing the placeholder.
			imageLoader.cancelDisplayTask(img_dcsh_head);
			img_dcsh_head.setImageResource(R.drawable.default_user);
		}
		TextView dcsh_plate = (TextView) viewHolder.getView(R.id.dcsh_plate);
		TextView dcsh_title = (TextView) viewHolder.getView(R.id.dcsh_title);
		TextView intro = (TextView) viewHolder.getView(R.id.intro);
		TextView item_time_text = (TextView) viewHolder.getView(R.id.item_time_text);
		TextView tv_parents = (TextView) viewHolder.getView(R.id.tv_parents);
		MyGridView gv_pic = (MyGridView) viewHolder.getView(R.id.gv_pic);
		LinearLayout video_lin = (LinearLayout) viewHolder.getView(R.id.video_lin);
		ImageView img_file = (ImageView) viewHolder.getView(R.id.img_file);
	
		// Always set, with no empty check: an empty ModulesTypeText shows just the 板块 suffix.
		dcsh_plate.setText(item.ModulesTypeText+"板块");
		dcsh_title.setText(item.Name);
		intro.setText(item.Title);
		item_time_text.setText(item.CreateTime+" #"+item.KeyWordText);
		
		// Commas in the recipient list become 、, so "A,B" renders as 发布给A、B; an empty string hides
		// the line with GONE.
		if(!"".equals(item.publicUserName)){
			String parents="发布给"+item.publicUserName;
			String temp=parents.replace(",", "、");
			tv_parents.setText(temp);
			tv_parents.setVisibility(View.VISIBLE);
		}else{
			tv_parents.setVisibility(View.GONE);
		}
		ImageView img_operation = viewHolder.getView(R.id.img_operation);
		// INVISIBLE keeps the icon's layout space; no click listener is attached here, so the row
		// offers no operation.
		img_operation.setVisibility(View.INVISIBLE);
		// 1.图片 2.视频 3.语音 4.文件
		if (item.ResourceTypeId == 1) {
			gv_pic.setVisibility(View.VISIBLE);
			video_lin.setVisibility(View.GONE);
			img_file.setVisibility(View.GONE);
			if (item.DuoCaiShengHuoResourceList.size() > 0) {
				ImageDCSHAdapter dd = new ImageDCSHAdapter(context,
						item.DuoCaiShengHuoResourceList);
				gv_pic.setAdapter(dd);
			} else {
				// A null adapter empties the grid while it stays VISIBLE, so a recycled view drops
				// the previous row's pictures.
				gv_pic.setAdapter(null);
			}
		} else if (item.ResourceTypeId == 2) {
			gv_pic.setVisibility(View.GONE);
			video_lin.setVisibility(View.VISIBLE);
			img_file.setVisibility(View.GONE);
			// Reset before the optional set below, so a row with no video URL fails every pending
			// task's tag check.
			video_lin.setTag(null);
			if (item.DuoCaiShengHuoResourceList.size() > 0) {
				video_lin.setTag(item.DuoCaiShengHuoResourceList.get(0).Url);
				new MyAsyncTask(video_lin).execute(item.DuoCaiShengHuoResourceList.get(0).Url); // 获取视频预览图
			}
			video_lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked again at tap time; with no resource, a server-data error toast
					// appears instead of an ACTION_VIEW launch for video/mpeg.
					if(item.DuoCaiShengHuoResourceList.size()>0){
						Intent inVideo = new Intent(Intent.ACTION_VIEW);  
						String inVideoType = "video/mpeg";  
						Uri uri = Uri.parse(item.DuoCaiShengHuoResourceList.get(0).Url);  
						inVideo.setDataAndType(uri, inVideoType);  
						context.startActivity(inVideo);
					}else{
						Toast.makeText(context, "服务器数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (item.ResourceTypeId == 3) {
			gv_pic.setVisibility(View.GONE);
			video_lin.setVisibility(View.GONE);
			img_file.setVisibility(View.VISIBLE);
			img_file.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.DuoCaiShengHuoResourceList.size()>0){
						Intent intent = new Intent();
						// FLAG_ACTIVITY_NEW_TASK lets the audio viewer start even from a
						// non-Activity context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(item.DuoCaiShengHuoResourceList.get(0).Url), "audio/x-mpeg");
						context.startActivity(intent);
					}else{
						Toast.makeText(context, "服务器数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (item.ResourceTypeId == 4) {
			gv_pic.setVisibility(View.GONE);
			video_lin.setVisibility(View.GONE);
			img_file.setVisibility(View.VISIBLE);
			if(item.DuoCaiShengHuoResourceList.size()>0){
				final String url=item.DuoCaiShengHuoResourceList.get(0).Url;
				// The extension is the text after the last dot: .../plan.doc gives doc and icon
				// key list_doc; with no dot the whole URL is taken, since lastIndexOf returns -1.
				String filename=url.substring(url.lastIndexOf(".")+1, url.length());
				FileTypeUtil.getInstance().FindFileType(context,"list_"+filename,img_file);
				img_file.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downLoad(url);
					}
				});
			} else {
				// Clearing the drawable and listener stops a recycled view from showing or
				// downloading an earlier row's file.
				img_file.setImageDrawable(null);
				img_file.setOnClickListener(null);
			}
		} else {
			gv_pic.setVisibility(View.GONE);
			video_lin.setVisibility(View.GONE);
			img_file.setVisibility(View.GONE);
		}
	}

	/**
	 * 文件下载并打开
	 */
	public void downLoad(final String url) {
		HttpUtils http = new HttpUtils();
		// The URL's last segment keeps its leading slash, so .../plan.doc downloads to
		// /sdcard//plan.doc unless renamed from the response.
		http.download(url, "/sdcard/" + url.substring(url.lastIndexOf("/"), url.length()), true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Fires on every progress report and recreates the dialog each time; no
						// dialog appears before the first report, as onStart does nothing.
						showRequestDialog();
					}
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// mDialog can be null when the transfer completes without any progress
						// report.
						if (mDialog != null) {
							mDialog.dismiss();
						}
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						// The MIME type comes from the saved file so the system picks a matching
						// viewer.
						String mime = FileTypeUtil.getInstance().getMIMEType(responseInfo.result);
						// 设置intent的data和Type属性。
						intent.setDataAndType(/* uri */Uri.fromFile(responseInfo.result), mime);
						// 跳转
						context.startActivity(intent);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						// Failure only dismisses the dialog and prompts the user to tap again.
						Toast.makeText(context, "请尝试重新下载!", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * 浏览网络视频缩略图
	 */
	class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private LinearLayout lin;
		private String url;
		public MyAsyncTask(LinearLayout lin) {
			this.lin=lin;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// Comparing with url first tolerates a null tag; the frame is applied only while the
			// container still expects this URL.
			if (url != null && url.equals(lin.getTag())) {
				lin.setBackground(new BitmapDrawable(result));
			}
			super.onPostExecute(result);
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			// Saved here for onPostExecute, which AsyncTask runs on the UI thread after this
			// method returns.
			url = params[0];
			Bitmap bitmap = null;
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				 // The header-map overload, available from API 14, is the one used for network
				 // URLs.
				 if (Build.VERSION.SDK_INT >= 14) {
					 retriever.setDataSource(params[0],new HashMap<String, String>());
				 } else {
					 retriever.setDataSource(params[0]);
				 }
				// Returns a representative frame; any IllegalArgumentException or RuntimeException
				// leaves bitmap null.
				bitmap = retriever.getFrameAtTime();
			} catch (IllegalArgumentException ex) {
				// Assume this is a corrupt video file
			} catch (RuntimeException ex) {
				// Assume this is a corrupt video file.
			} finally {
				try {
					// Release runs in finally so the native retriever is freed on success and
					// failure alike.
					retriever.release();
				} catch (Exception ex) {
					// Ignore failures while cleaning up.
				}
			}
			int  kind=1;
			if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
				// Centre-crops to 200 by 120 pixels and recycles the full-size frame.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 120,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
			return bitmap;
		}
	}
	
    /**
     * 显示下载中对话框
     */
    private void showRequestDialog() {
		// Dismissing before replacing means repeated progress calls never stack dialogs.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(context, "正在下载...");
		mDialog.show();
	}
}
