/*
 * Shows one notice passed in through the intent extra "listvalue": its title, author, time and
 * text are filled in once in onCreate. Each time the activity resumes, detailFile looks only at
 * the first attached resource's Type to decide which attachment view to reveal: an image grid, an
 * audio opener, a downloadable file or a video preview. Type 0 and an empty or null list reveal
 * nothing. Any Type other than 0, 1, 3 or 4 takes the video branch. A file attachment is
 * downloaded on tap, with mDialog shown while the download runs, and is then opened by MIME type.
 */
package com.garlaria.nanyangkindergarten.educational;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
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
import com.garlaria.nanyangkindergarten.apater.ImageAdapter2;
import com.garlaria.nanyangkindergarten.entity.Notice;
import com.garlaria.nanyangkindergarten.entity.TargetRes;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.io.File;
import java.util.List;

public class NoticeDetailActivity extends MyBaseActivity {
	@ViewInject(R.id.back)
    private ImageView back;
	@ViewInject(R.id.name)
    private TextView name;
	@ViewInject(R.id.add)
    private TextView add;
	@ViewInject(R.id.notice_title)
    private TextView notice_title;
	@ViewInject(R.id.create_name)
	private TextView create_name;
	@ViewInject(R.id.create_time)
	private TextView create_time;
	@ViewInject(R.id.gv_pic)
    private MyGridView gv_pic;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.video_lin)
	private LinearLayout video_lin;
	@ViewInject(R.id.img_file)
	private ImageView img_file;
	/**
	 * Progress dialog for the file download, shared by showRequestDialog and the download
	 * callbacks.
	 */
	private Dialog mDialog=null;
	Notice notice;
	/**
	 * Type of the first resource, set by detailFile and used to choose which attachment view to
	 * show.
	 */
	private int type=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		// Must follow setContentView, because the @ViewInject fields are looked up in the inflated
		// layout and stay null before this call.
		ViewUtils.inject(this);
		name.setText("公告详情");
		add.setVisibility(View.GONE);
		// The caller must supply a Notice here, because the next lines and onResume read its
		// fields without a null check.
		notice=(Notice)getIntent().getSerializableExtra("listvalue");
		notice_title.setText(notice.Title);
		create_name.setText(notice.UserName);
		create_time.setText(notice.CreateTime);
		tv_content.setText(notice.Info);
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so the adapter and click listeners are set again each time the
		// activity returns to the foreground.
		detailFile(notice.list_resList);
		super.onResume();
	}
	
	@OnClick({R.id.back})
    public void back(View view){
    	finish();
    }
	private void showRequestDialog() {
		// Dismisses any earlier dialog first, so only the newest one is held in mDialog.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(NoticeDetailActivity.this, "正在下载...");
		mDialog.show();
	}
	
	/**
	 * Chooses the display from list.get(0).Type and uses that element's Url; only the image branch
	 * uses the rest of the list.
	 */
	public void detailFile(final List<TargetRes> list){
		if(list !=null && list.size()>0){
			type=list.get(0).Type;
			// Type 0 deliberately shows no attachment view.
			if(type==0){
			}else if(type==1){
				gv_pic.setVisibility(View.VISIBLE);
				// The whole list goes to the grid adapter, so every image in it is shown.
				gv_pic.setAdapter(new ImageAdapter2(NoticeDetailActivity.this,list));
			}else if (type==3) {
				img_file.setVisibility(View.VISIBLE);
				img_file.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramView) {
						Intent intent=new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						// The remote Url is handed straight to a system viewer as audio/x-mpeg,
						// with no download step.
						Uri uri=Uri.parse(list.get(0).Url);
						intent.setDataAndType(uri, "audio/x-mpeg");
						startActivity(intent);
					}
				});
			}else if(type == 4){
				img_file.setVisibility(View.VISIBLE);
				final String url=list.get(0).Url;
				// Takes the text after the last dot as the extension. For example, ".../plan.pdf"
				// gives "pdf", and "list_pdf" then selects the icon shown in img_file.
				String filename=url.substring(url.lastIndexOf(".")+1, url.length());
				FileTypeUtil.getInstance().FindFileType(NoticeDetailActivity.this, "list_"+filename, img_file);
				img_file.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						HttpUtils http = new HttpUtils();
						http.download(url,"/sdcard/" + url.substring(url.lastIndexOf("/"),url.length()),true,true,new RequestCallBack<File>() {

				            @Override
				            public void onStart() {
				            }

				            @Override
				            public void onLoading(long total, long current, boolean isUploading) {
				                // Called repeatedly as bytes arrive, and each call dismisses the
				                // previous dialog and shows a fresh one.
				                showRequestDialog();
				            }

				            @Override
				            public void onSuccess(ResponseInfo<File> responseInfo) {
				            	// The null check covers a download that finishes before any
				            	// progress callback has created a dialog.
				            	if (mDialog != null) {
				            		mDialog.dismiss();
				            	}
				            	Intent intent = new Intent();  
				                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                 //执行动作
				                 intent.setAction(android.content.Intent.ACTION_VIEW);
				                 // The MIME type is derived from the downloaded file, so the
				                 // system can pick a matching app to open it.
				                 String type = FileTypeUtil.getInstance().getMIMEType(responseInfo.result); //设置intent的data和Type属性。
				                 intent.setDataAndType( Uri.fromFile(responseInfo.result),type);

				                 //执行动作
				                 startActivity(intent);     
				            }


				            @Override
				            public void onFailure(HttpException error, String msg) {
				            	if (mDialog != null) {
				            		mDialog.dismiss();
				            	}
				            	Toast.makeText(NoticeDetailActivity.this, "请尝试重新下载!", Toast.LENGTH_SHORT).show();
				            }
				        });
					}
				});
				
				
			}else{
				// Covers type 2 and every other unmatched value. MyAsyncTask receives the layout
				// and the first Url.
				video_lin.setVisibility(View.VISIBLE);
	        	new MyAsyncTask(video_lin).execute(list.get(0).Url);
				video_lin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//启动播放器
						Intent intent = new  Intent(android.content.Intent.ACTION_VIEW);
						// The video is opened with a fixed video/mpeg type, whatever the file
						// actually is.
						String type = "video/mpeg"; 
						Uri uri = Uri.parse(list.get(0).Url);
						intent.setDataAndType(uri , type); 		
						startActivity(intent);
						}
					});
			}
		}
	}
}
