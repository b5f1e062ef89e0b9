/*
 * Shows a list of growth records, each with a date, a title and one media block chosen by its
 * ResourceTypeId: nothing, an image grid, a file icon, an audio icon or a video preview. getView
 * reuses one row layout for every type and toggles the grid, icon and video views per row. File
 * records are downloaded with xUtils by downLoad, which keeps a progress dialog in mDialog and
 * opens the saved file in a matching viewer. The operation icon reports its row position to the
 * hosting ChayimiaoshuActrivity.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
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
import com.easemob.chatuidemo.task.MyAsyncTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.GrowthList;
import com.garlaria.nanyangkindergarten.teacher.ChayimiaoshuActrivity;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.util.List;

/**
 * @类名称：ChayimiaoshuDifAdapter.java
 */
public class ChayimiaoshuDifAdapter extends BaseAdapter {
	Context context;
	List<GrowthList> list;
	DisplayMetrics metric;
	/**
	 * When index is 1 the operation icon is hidden on every row.
	 */
	public int index;
	/**
	 * context must be an Activity, as it is cast to read the display metrics, and a
	 * ChayimiaoshuActrivity for the operation click.
	 */
	public ChayimiaoshuDifAdapter(Context context, List<GrowthList> list,int index) {
		this.context = context;
		this.list = list;
		metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		this.index = index;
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
	 * Returns the record's ResourceTypeId, which getView uses to choose the media branch.
	 */
	@Override
	public int getItemViewType(int position) {
		return list.get(position).ResourceTypeId;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		FirstViewHoder firstViewHoder;
		// Every row uses item_cyms_pic whatever its type, and the holder caches its views in the
		// view's tag.
		if(convertView==null){
			firstViewHoder = new FirstViewHoder();
			convertView = 
					LayoutInflater.from(context).inflate(R.layout.item_cyms_pic, null);
			firstViewHoder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			firstViewHoder.tv_msg = (TextView) convertView.findViewById(R.id.intro);
			firstViewHoder.img_operation = (ImageView) convertView.findViewById(R.id.img_operation);
			firstViewHoder.img = (ImageView) convertView.findViewById(R.id.img_file);
			firstViewHoder.video_lin = (LinearLayout) convertView.findViewById(R.id.video_lin);
			firstViewHoder.gv_pic = (GridView) convertView.findViewById(R.id.gv_pic);
			convertView.setTag(firstViewHoder);
		}else{
			firstViewHoder = (FirstViewHoder) convertView.getTag();
		}
		if(index==1){
			firstViewHoder.img_operation.setVisibility(View.GONE);
		}else{
			firstViewHoder.img_operation.setVisibility(View.VISIBLE);
		}
		// The operation click passes the row position to the activity's open method.
		firstViewHoder.img_operation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((ChayimiaoshuActrivity)context).open(position);
			}
		});
		firstViewHoder.tv_date.setText(list.get(position).CreateTimeText);
		firstViewHoder.tv_msg.setText(list.get(position).Title);
		// Each branch sets the visibility of all three media views, so a recycled row does not
		// keep another type's block visible. Types 4 and 3 and the default branch read res.get(0),
		// so those records need at least one resource.
		if(type == 0){
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
		}else if(type == 4){
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			firstViewHoder.img.setVisibility(View.VISIBLE);
			final String url = list.get(position).res.get(0).Url;
			// The icon key is list_ plus the text after the last dot, e.g. a URL ending in a.pdf
			// gives list_pdf.
			String filename = url.substring(url.lastIndexOf(".")+1,url.length());
			FileTypeUtil.getInstance().FindFileType(context, "list_"+filename, firstViewHoder.img);
			firstViewHoder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					downLoad(url);
				}
			});
		}else if(type == 1){
			firstViewHoder.gv_pic.setVisibility(View.VISIBLE);
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			// The grid is looked up again and cast to MyGridView, so the layout's gv_pic must be
			// that class; its adapter is set only when res is non-empty.
			firstViewHoder.gv_pic = (MyGridView) convertView.findViewById(R.id.gv_pic);
			if(list.get(position).res.size()>0){
				firstViewHoder.gv_pic.setAdapter(new ImageAdapter2(context, list.get(position).res));
			}
		}else if(type == 3){
			firstViewHoder.img.setVisibility(View.VISIBLE);
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.GONE);
			firstViewHoder.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Type 3 is audio: a click hands the first URL to any app that views
					// audio/x-mpeg, with FLAG_ACTIVITY_NEW_TASK set.
					Intent intent = new Intent();  
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					intent.setAction(android.content.Intent.ACTION_VIEW);  
	                Uri uri = Uri.parse(list.get(position).res.get(0).Url);  
	                intent.setDataAndType(uri, "audio/x-mpeg");  
					context.startActivity(intent);
				}
			});
		}else{
			firstViewHoder.img.setVisibility(View.GONE);
			firstViewHoder.gv_pic.setVisibility(View.GONE);
			firstViewHoder.video_lin.setVisibility(View.VISIBLE);
			// Any other type is video: MyAsyncTask is given the container and the first URL, and a
			// click opens that URL as video/mpeg.
			new MyAsyncTask(firstViewHoder.video_lin).execute(list.get(position).res.get(0).Url);
			firstViewHoder.video_lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String type2 = "video/mpeg";
					Uri uri = Uri.parse(list.get(position).res.get(0).Url);
					intent.setDataAndType(uri , type2);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	class MyThread extends Thread{
		@Override
		public void run() {
		}
	}
	

	
	
	
	
	  /** 下载文件到SD卡并用对应的应用打开 */
	 public void downLoad(String url){
		HttpUtils http = new HttpUtils();  
		String filePath = "/sdcard/"+url.substring(url.lastIndexOf("/"), url.length());
		// The two true flags ask xUtils to resume a partial download and to rename the file from
		// the name in the server response.
		http.download(url,  filePath, true, true, new RequestCallBack<File>() {  
	         @Override  
	         public void onStart() {  
	         }  

	         @Override  
	         public void onLoading(long total, long current, boolean isUploading) {  
	             // Each progress callback replaces the dialog, so at most one stays open.
	             showRequestDialog();
	         }  

	         @Override  
	         public void onSuccess(ResponseInfo<File> responseInfo) {  
	        	 // This dismisses the dialog that onLoading opened, if any.
	        	 if(mDialog != null) {
	        		 mDialog.dismiss();
	        	 }
	             Intent intent = new Intent();
	             
	             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	             intent.setAction(android.content.Intent.ACTION_VIEW);
	             // The MIME type for the viewer is derived from the downloaded file by
	             // FileTypeUtil.
	             String fileTpye = FileTypeUtil.getInstance().getMIMEType(responseInfo.result);
	             intent.setDataAndType(Uri.fromFile(responseInfo.result), fileTpye);
	             context.startActivity(intent);
	         }   
	         @Override  
	         public void onFailure(HttpException error, String msg) {   
	        	 // A failure closes the dialog and asks the user to try the download again.
	        	 if(mDialog != null) {
	        		 mDialog.dismiss();
	        	 }
	        	 Toast.makeText(context, "请尝试重新下载!", Toast.LENGTH_SHORT).show();
	         }  
	});
	}
	/**
	 * Holds the current download dialog; showRequestDialog replaces it and the download callbacks
	 * dismiss it.
	 */
	private Dialog mDialog = null;
		 /** 
		  * 显示下载中的等待窗口 
		  */  
		 private void showRequestDialog() { 
			 if(mDialog != null) {
				 mDialog.dismiss();
				 mDialog = null;
			 }
			 mDialog = DialogFactory.creatRequestDialog(context, "正在下载...");
			 mDialog.show();
		    } 
		 /**
		  * Caches a row's views so that getView can find them from the tag of a recycled row.
		  */
		 class FirstViewHoder{
			private TextView tv_ban,tv_date,tv_msg;
			private ImageView img_operation;
			private ImageView img;
			private LinearLayout video_lin;
			private GridView gv_pic;
		}
}
