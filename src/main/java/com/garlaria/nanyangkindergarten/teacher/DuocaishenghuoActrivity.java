/*
 * Shows a server-backed, paged list of posts with a loading dialog and a scaling side-drawer
 * animation. Each request method runs the server call in a WorkerTask, stores the result in a
 * field, and posts a code to the handler, whose matching load method then updates the list or
 * shows a toast on the UI thread. The page, mPublicType and type fields are shared filter state:
 * load-more, the post-action reload and the "update" broadcast all change them and then call
 * getData. An action is chosen through HalfScreenActivity: open() remembers the row in click, and
 * onActivityResult later acts on that same row.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.view.ViewHelper;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.apater.DuoCaiShengHuoAdapter;
import com.garlaria.nanyangkindergarten.db.Album;
import com.garlaria.nanyangkindergarten.db.AlbumDB;
import com.garlaria.nanyangkindergarten.entity.DefaultEntity;
import com.garlaria.nanyangkindergarten.entity.DuoCaiShengHuo;
import com.garlaria.nanyangkindergarten.entity.DuoCaiShengHuoDetails;
import com.garlaria.nanyangkindergarten.manage.DCSHCollectDeleteManage;
import com.garlaria.nanyangkindergarten.manage.DCSHCollectManage;
import com.garlaria.nanyangkindergarten.manage.DCSHLifeDeleteManage;
import com.garlaria.nanyangkindergarten.manage.DuoCaiShengHuoManager;
import com.garlaria.nanyangkindergarten.utils.BitmapUtils;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DuocaishenghuoActrivity extends FragmentActivity implements XListView.IXListViewListener{

	
	/**
	 * Every server request in this screen is scheduled through this object, and each task calls
	 * done() after posting its result.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	
	@ViewInject(R.id.lv_dcsh_data)
	private XListView lv_dcsh_data;
	@ViewInject(R.id.back)
	private ImageView back;
	DuoCaiShengHuoAdapter mDuoCaiShengHuoAdapter;
	
	private ArrayList<DuoCaiShengHuoDetails> mDuoCaiShengHuoDetailsList;
	DuoCaiShengHuo mDuoCaiShengHuo;
	DefaultEntity mDeleteEntity;
	DefaultEntity mCollectEntity;
	private int mPublicType = 0;
	private int page = 0;
	private int type = 0;
	private String msid;
	private Cookie mCookie;
	private int userTypeId = 0; 
	private String userId;
	private DrawerLayout mDrawerLayout;
	private Bitmap backgroundBitmap;
	
	UpdataReceiver updataReceiver;
	Album album; 
	AlbumDB albumDB;
	
	/**
	 * Built when the activity is constructed on the main thread, so worker tasks use it to hand
	 * results back to the UI thread: 1 list loaded, 2 request failed, 3 collect result, 4 delete
	 * result.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				loadData();
				break;
			case 2:
				loadErrorData();
				break;
			case 3:
				loadDatacollect();
				break;
			case 4:
				loadDatadelete();
				break;
			default:
				break;
			}
		}
	};
	private Dialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dcsh);
		ViewUtils.inject(this);
		initView();
		initEvents();
		initrole();
		UpdataReceiverinit();
		showRequestDialog();
		getData(mPublicType, page, type, msid,userTypeId+"");
	}
	
	
	private void initrole(){
		mCookie = new Cookie(this);
		// The user type comes from the shared preferences held by Cookie and defaults to 0;
		// getData sends it as text, so 2 becomes "2".
		userTypeId = mCookie.getShare().getInt("UserTypeId", 0);
		mPublicType = 0;
	}
	
	/**
	 * The page parameter hides the field. Page 0 replaces the list with the server's list. Any
	 * other page builds a new list from the old rows plus the new rows, so the handler side only
	 * ever sees a complete list object. A null result from the manager posts code 2 instead of 1.
	 */
	public void getData(final int publicType,final int page,final int type,final String sid,final String userTypeId){
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				mDuoCaiShengHuo = new DuoCaiShengHuoManager(DuocaishenghuoActrivity.this, publicType, page, type, sid,userTypeId).getDataFromServer(null);
				if (mDuoCaiShengHuo != null) {
					if(page == 0){
						mDuoCaiShengHuoDetailsList = mDuoCaiShengHuo.DuoCaiShengHuoDetailsList;
					}else{
						ArrayList<DuoCaiShengHuoDetails> list = new ArrayList<DuoCaiShengHuoDetails>(mDuoCaiShengHuoDetailsList);
						list.addAll(mDuoCaiShengHuo.DuoCaiShengHuoDetailsList);
						mDuoCaiShengHuoDetailsList = list;
					}
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	/**
	 * Both collect and uncollect store into mCollectEntity and post code 3, so loadDatacollect
	 * handles either one.
	 */
	public void collectData(final String liveFusionIdDes){
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				mCollectEntity = new DCSHCollectManage(DuocaishenghuoActrivity.this, liveFusionIdDes).getDataFromServer(null);
				if (mCollectEntity != null) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	
	public void collectdeleteData(final String liveFusionIdDes){
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				mCollectEntity = new DCSHCollectDeleteManage(DuocaishenghuoActrivity.this, liveFusionIdDes).getDataFromServer(null);
				if (mCollectEntity != null) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	
	public void deleteData(final String liveFusionIdDes){
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				mDeleteEntity = new DCSHLifeDeleteManage(DuocaishenghuoActrivity.this, liveFusionIdDes).getDataFromServer(null);
				if (mDeleteEntity != null) {
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	
	/**
	 * Any dialog still showing is dismissed first, so only one loading dialog is held at a time.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");
		mDialog.show();
	}
   /**
    * On success the dialog is left open on purpose: updata starts a reload, and loadData dismisses
    * the dialog once that reload arrives.
    */
   private void loadDatacollect(){
		int error = mCollectEntity.ResultType;
		if (error == 0) {
		    Toast.makeText(this, mCollectEntity.Message, Toast.LENGTH_LONG).show();
		    updata();
		} else {
			Toast.makeText(this, mCollectEntity.Message, Toast.LENGTH_LONG).show();
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
   }
   
   private void loadDatadelete(){
		int error = mDeleteEntity.ResultType;
		if (error == 0) {
		    Toast.makeText(this, mDeleteEntity.Message, Toast.LENGTH_LONG).show();
		    updata();
		} else {
			Toast.makeText(this, mDeleteEntity.Message, Toast.LENGTH_LONG).show();
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
}
	/**
	 * A new adapter is built every time, because getData may have swapped in a new list object
	 * that the old adapter does not hold. The dialog is closed whether ResultType is 0 or not.
	 */
	private void loadData() {
		int error = mDuoCaiShengHuo.ResultType;
		if (error == 0) {
			mDuoCaiShengHuoAdapter = new DuoCaiShengHuoAdapter(mDuoCaiShengHuoDetailsList, this, R.layout.item_dcsh_adapter);
			lv_dcsh_data.setAdapter(mDuoCaiShengHuoAdapter);
			mDuoCaiShengHuoAdapter.notifyDataSetChanged();
			onLoad();
		} else {
			Toast.makeText(this, mDuoCaiShengHuo.Message, Toast.LENGTH_LONG).show();
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	/**
	 * Besides the toast, it stops the pull-to-load footer so the list can be pulled again.
	 */
	public void loadErrorData() {
		Toast.makeText(this, "服务器出故障啦", Toast.LENGTH_LONG).show();
		mDialog.dismiss();
		mDialog = null;
		onLoad();
	}
    //打开半屏界面
	int click = 0;
	/**
	 * Stores the row position because the chosen action comes back later in onActivityResult. The
	 * labels depend on the row: "取消收藏" when IsCollect is "1", otherwise "收藏"; then "删除"; then "编辑"
	 * only when IsCurrent is "1"; then "取消".
	 */
	public void open(int position){
		click = position;
		Intent openHalfActivity = new Intent(this,HalfScreenActivity.class);
		List<String> list = new ArrayList<String>();
		if("1".equals(mDuoCaiShengHuoDetailsList.get(click).IsCollect)){
		list.add("取消收藏");}else{
		list.add("收藏");}
		list.add("删除");
		if("1".equals(mDuoCaiShengHuoDetailsList.get(click).IsCurrent)){
			list.add("编辑");}
		list.add("取消");

		openHalfActivity.putExtra("listvalue",(Serializable) list);
		startActivityForResult(openHalfActivity, 1000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 toggles collection based on the row's current IsCollect, code 2 deletes,
		// and code 3 opens the editor. Code 3 checks IsCurrent again, so it does nothing for rows
		// that were not offered editing.
		if(requestCode ==1000){
    	switch (resultCode) {
		case 1:
			showRequestDialog();
			if("1".equals(mDuoCaiShengHuoDetailsList.get(click).IsCollect)){
				collectdeleteData(mDuoCaiShengHuoDetailsList.get(click).LiveFusionIdDes);
				
			}else{
				collectData(mDuoCaiShengHuoDetailsList.get(click).LiveFusionIdDes);}
			break;
		case 2:
			showRequestDialog();
			deleteData(mDuoCaiShengHuoDetailsList.get(click).LiveFusionIdDes);
			break;
		case 3:
			if("1".equals(mDuoCaiShengHuoDetailsList.get(click).IsCurrent)){
				Intent intent = new Intent(this,DCSHfixActivity.class);
				intent.putExtra("Title", mDuoCaiShengHuoDetailsList.get(click).Title);
				intent.putExtra("LiveFusionIdDes", mDuoCaiShengHuoDetailsList.get(click).LiveFusionIdDes);
				intent.putExtra("DuoCaiShengHuoResourceList", mDuoCaiShengHuoDetailsList.get(click).DuoCaiShengHuoResourceList);
				startActivity(intent);
			}
			break;

		default:
			break;
		}}
	}
	/**
	 * The target name keeps the slash found by lastIndexOf. For example, ".../docs/a.pdf" gives
	 * "/a.pdf", so the file path becomes "/sdcard//a.pdf".
	 */
	public void downLoad(String url){
		HttpUtils http = new HttpUtils();    
        http.download(url,    
                "/sdcard/"+url.substring(url.lastIndexOf("/"),url.length()),  //存放到根目录  sdcard  
                true,    
                true,    
                new RequestCallBack<File>() {    
                    @Override    
                    public void onStart() {    
                    }  
    
                    @Override    
                    public void onLoading(long total, long current, boolean isUploading) {    
                          // This runs on every progress callback, and each call dismisses the
                          // dialog and creates a new one.
                          showRequestDialog();
                    }  
    
                    @Override    
                    public void onSuccess(ResponseInfo<File> responseInfo) { 
                    	if (mDialog != null) {
                    		mDialog.dismiss();
                    	}
                        Intent it= new Intent(); 
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	it.setAction(android.content.Intent.ACTION_VIEW);
                        // The downloaded file is opened by another app chosen through ACTION_VIEW,
                        // using the MIME type worked out from the file.
                        String type = FileTypeUtil.getInstance().getMIMEType(responseInfo.result);
                        it.setDataAndType(Uri.fromFile(responseInfo.result), type);
                    	startActivity(it);
                    }    
    
                    @Override    
                    public void onFailure(HttpException error, String msg) {  
                        Toast.makeText(DuocaishenghuoActrivity.this, "请尝试重新下载!", Toast.LENGTH_SHORT).show();  
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
    
                    }  
                });  
	}
	private void initView() {
		// An empty list and adapter are attached here so the list view has an adapter before the
		// first response. loadData later replaces both.
		mDuoCaiShengHuoDetailsList = new ArrayList<DuoCaiShengHuoDetails>();
		mDuoCaiShengHuoAdapter = new DuoCaiShengHuoAdapter(mDuoCaiShengHuoDetailsList, this, R.layout.item_dcsh_adapter);
		lv_dcsh_data.setAdapter(mDuoCaiShengHuoAdapter);
		lv_dcsh_data.setDivider(getResources().getDrawable(R.color.line)); //设置分割线 
		lv_dcsh_data.setDividerHeight(1);
		// Only pull-up loading is enabled; pull-down refresh is off, which is why onRefresh is
		// empty.
		lv_dcsh_data.setPullLoadEnable(true);
		lv_dcsh_data.setPullRefreshEnable(false);
		lv_dcsh_data.setXListViewListener(this);
		lv_dcsh_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// 让右侧的边栏禁止滑动-》不出来
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.RIGHT);
		// The decoded background bitmap is kept in a field so onDestroy can recycle it.
		backgroundBitmap = BitmapUtils.readBitMap(this,
				R.drawable.img_frame_background);
		BitmapDrawable bd = new BitmapDrawable(getResources(),
				backgroundBitmap);
		mDrawerLayout.setBackgroundDrawable(bd);
	}
	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}
	
	private void initEvents(){
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// With scale = 1 - slideOffset, the content shrinks from 1.0 fully closed to 0.8
				// fully open, for example 0.9 at an offset of 0.5. Each drawer view needs a tag,
				// because getTag() is compared directly.
				View mContent =  mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				if (drawerView.getTag().equals("LEFT")) // 如果是左边打开调用
				{

					// For the left drawer, the menu grows from 0.7 to 1.0 and fades in from 0.6 to
					// 1.0 alpha. The content moves right by the menu width times the offset and
					// scales around its left-middle edge.
					float leftScale = 1 - 0.3f * scale;

					ViewHelper.setScaleX(mMenu, leftScale);
					ViewHelper.setScaleY(mMenu, leftScale);
					ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
					ViewHelper.setTranslationX(mContent,
							mMenu.getMeasuredWidth() * (1 - scale));
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);

				} else {
	
					// For the right drawer, the content moves left by the same amount and scales
					// around its right-middle edge.
					ViewHelper.setTranslationX(mContent,
							-mMenu.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}

			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// The right drawer is locked again after every close, so it can only be opened
				// through OpenRightMenu.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
						Gravity.RIGHT);
			}
		});
	}
	
	public void OpenRightMenu(View view)
	{
		// Unlocking while open lets the user swipe the right drawer shut. The close listener then
		// locks it again.
		mDrawerLayout.openDrawer(Gravity.RIGHT);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
				Gravity.RIGHT);
	}

	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// Worked page steps: if CurrentPage is 0 it is first set to 1, then incremented, so page 2
		// is requested. If CurrentPage is 3, page 4 is requested. Nothing is requested once page
		// reaches TotalPage, or before the first response has arrived.
		if(mDuoCaiShengHuo != null){
			int total = mDuoCaiShengHuo.TotalPage;
			if(page >= total){
				Toast.makeText(this, "没有更多内容加载了", Toast.LENGTH_LONG).show();
				onLoad();
			}else{
				if(mDuoCaiShengHuo.CurrentPage == 0){
					mDuoCaiShengHuo.CurrentPage = 1;
				}
				mDuoCaiShengHuo.CurrentPage++;
				page = mDuoCaiShengHuo.CurrentPage;
				showRequestDialog();
				getData(mPublicType, page, type, msid,userTypeId+"");
			}
		}
	}
    /**
     * Called after a load or a failure so the XListView header and footer stop their loading
     * state.
     */
    private void onLoad() {
        lv_dcsh_data.stopRefresh();
        lv_dcsh_data.stopLoadMore();
        lv_dcsh_data.setRefreshTime("刚刚");
    }
    /**
     * Clearing the list that the current adapter holds empties the screen at once. The page 1
     * request then appends onto the empty list, which in effect replaces it.
     */
    private void updata(){
    	this.page = 1;
    	this.mDuoCaiShengHuoDetailsList.clear();
    	mDuoCaiShengHuoAdapter.notifyDataSetChanged();
    	getData(mPublicType, page, type, msid,userTypeId+"");
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Recycles the bitmap decoded in initView. The receiver registered in onCreate is
    	// unregistered here.
    	if (!backgroundBitmap.isRecycled())
		{
    		backgroundBitmap.recycle();
    		System.gc();
		}
    	if(updataReceiver !=null)
    	unregisterReceiver(updataReceiver);
    }
    

    /*********************广播实现动态*******************/
   // 广播传入的筛选类型
   int currentType = 0;
   /**
    * Registered for the plain action "update", which lets a broadcast from elsewhere in the app
    * change this screen's filter.
    */
   private void UpdataReceiverinit(){
	   updataReceiver =  new UpdataReceiver();
	   IntentFilter filter = new IntentFilter();    
	   filter.addAction("update");   
	   registerReceiver(updataReceiver, filter);
   }
   
   class UpdataReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch resets to page 1 and clears the rows. Type 0 sets both filters to 0.
			// Type 6 sets type 1. Type 4 sets mPublicType 2. Type 5 sets mPublicType 1. Any other
			// value, including the -1 used when the extra is missing, keeps the current filters
			// and just reloads.
			if(intent.getAction().equals("update")) {
				page = 1;
                currentType = intent.getIntExtra("type", -1);
                mDrawerLayout.closeDrawers();
                showRequestDialog();
                if(currentType == 0){
                      mDuoCaiShengHuoDetailsList.clear();
                	  mPublicType = 0;type = 0;
                	  getData(mPublicType, page, type, msid,userTypeId + "");
                }else if(currentType == 6){
                	  mDuoCaiShengHuoDetailsList.clear();
                	  type = 1;mPublicType = 0;
                	  getData(mPublicType, page, type, msid,userTypeId + "");
                }else if(currentType == 4){
              	      mDuoCaiShengHuoDetailsList.clear();
              	      mPublicType = 2;type = 0;
              	      getData(mPublicType, page, type, msid,userTypeId + "");
                }else if(currentType == 5){
            	      mDuoCaiShengHuoDetailsList.clear();
            	      mPublicType = 1;type = 0;
            	      getData(mPublicType, page, type, msid,userTypeId + "");
                }else{
            	      mDuoCaiShengHuoDetailsList.clear();
            	      getData(mPublicType, page, type, msid,userTypeId + "");
                }
                mDuoCaiShengHuoAdapter.notifyDataSetChanged();
			}
		}
	}
}
