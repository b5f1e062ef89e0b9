/*
 * Shows a paged list of entries fetched from a server with IsDraft set to 1, and opens a tapped
 * row in DCSHfixActivity. Each network call runs as a WorkerTask scheduled through wipeRepeat,
 * stores its result in a field, then posts a message code to handler, which runs the matching load
 * method on the UI thread. The fields mDuoCaiShengHuoDetailsList, page and mDialog are shared
 * between the worker tasks and those UI callbacks. A successful collect, uncollect or delete
 * reloads the list from page 1. downLoad saves a file and opens it in a viewer.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.apater.DuoCaiShengHuoBoxAdapter;
import com.garlaria.nanyangkindergarten.db.Album;
import com.garlaria.nanyangkindergarten.db.AlbumDB;
import com.garlaria.nanyangkindergarten.entity.DefaultEntity;
import com.garlaria.nanyangkindergarten.entity.DuoCaiShengHuo;
import com.garlaria.nanyangkindergarten.entity.DuoCaiShengHuoDetails;
import com.garlaria.nanyangkindergarten.manage.DCSHCollectDeleteManage;
import com.garlaria.nanyangkindergarten.manage.DCSHCollectManage;
import com.garlaria.nanyangkindergarten.manage.DCSHLifeDeleteManage;
import com.garlaria.nanyangkindergarten.manage.DuoCaiShengHuoManager;
import com.garlaria.nanyangkindergarten.utils.FileTypeUtil;
import com.garlaria.nanyangkindergarten.view.xlistview.XListView;

import java.io.File;
import java.util.ArrayList;

public class DraftBoxActivity extends FragmentActivity implements XListView.IXListViewListener {
	/**
	 * Every fetch in this class is scheduled through this one object, and each task calls done()
	 * on it after posting its result.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.lv_dcsh_data)
	private XListView lv_dcsh_data;

	DuoCaiShengHuoBoxAdapter mAdapter;

	/**
	 * Backing list for the adapter; getData swaps in a new list object rather than changing this
	 * one in place.
	 */
	private ArrayList<DuoCaiShengHuoDetails> mDuoCaiShengHuoDetailsList;

	/**
	 * Last server response, or null after a failed fetch, which leaves onLoadMore doing nothing
	 * until a later load succeeds.
	 */
	DuoCaiShengHuo mDuoCaiShengHuo;

	/**
	 * Written by both collectData and collectdeleteData and read by loadDatacollect.
	 */
	DefaultEntity mCollectEntity;
	DefaultEntity mDeleteEntity;
	private int mPublicType = 0;
	/**
	 * Page index sent with the next fetch: 0 replaces the list, and any other value appends to it.
	 */
	private int page = 0;
	private int type = 0;
	private String msid;

	private int userTypeId = 0;
	private String userId;

	Album album;
	AlbumDB albumDB;
	/** 登录Cookie */
	private Cookie mCookie;

	/**
	 * Created on the main thread, so codes 1 to 4 from the worker tasks are handled on the UI
	 * thread: 1 list loaded, 2 any request failed, 3 collect result, 4 delete result.
	 */
	Handler handler = new Handler() {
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

			}
		};
	};

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_box);
		// Must run before initView, which uses the injected lv_dcsh_data.
		ViewUtils.inject(this);
		initView();// 初始化
		// Reads userTypeId before the first getData sends it as a string.
		initrole();// 初始化Cookie
		showRequestDialog();
		getData(mPublicType, page, type, msid, userTypeId + "", 1);
	}

	private void initrole() {
		mCookie = new Cookie(this);
		// Falls back to 0 when no UserTypeId was saved.
		userTypeId = mCookie.getShare().getInt("UserTypeId", 0);
		mPublicType = 0;
	}

	/**
	 * Loads one page of entries; page 0 replaces the list, other pages are appended.
	 */
	public void getData(final int publicType, final int page, final int type, final String sid, final String userTypeId,
			final int IsDraft) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// Runs on the worker thread, and a null result here sends code 2.
				mDuoCaiShengHuo = new DuoCaiShengHuoManager(DraftBoxActivity.this, publicType, page, type, sid,
						userTypeId, IsDraft).getDataFromServer(null);
				if (mDuoCaiShengHuo != null) {
					// 成功
					if (page == 0) {
						mDuoCaiShengHuoDetailsList = mDuoCaiShengHuo.DuoCaiShengHuoDetailsList;
					} else {
						// Copies the current list and then appends, so the adapter's list object
						// stays unchanged until loadData rebinds it.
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

	public void collectData(final String liveFusionIdDes) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				mCollectEntity = new DCSHCollectManage(DraftBoxActivity.this, liveFusionIdDes).getDataFromServer(null);
				if (mCollectEntity != null) {
					// 成功
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	};

	public void collectdeleteData(final String liveFusionIdDes) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// Shares mCollectEntity and message code 3 with collectData, so both results are
				// shown by loadDatacollect.
				mCollectEntity = new DCSHCollectDeleteManage(DraftBoxActivity.this, liveFusionIdDes)
						.getDataFromServer(null);
				if (mCollectEntity != null) {
					// 成功
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	};

	public void deleteData(final String liveFusionIdDes) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				mDeleteEntity = new DCSHLifeDeleteManage(DraftBoxActivity.this, liveFusionIdDes).getDataFromServer(null);
				if (mDeleteEntity != null) {
					// 成功
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});

	}

	/**
	 * The single loading dialog; callers null it after dismissing so the next call knows none is
	 * showing.
	 */
	private Dialog mDialog = null;

	private void showRequestDialog() {
		// Closes any open dialog first, so repeated calls leave only one on screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");
		mDialog.show();
	}

	private void loadDatacollect() {
		int error = mCollectEntity.ResultType;
		switch (error) {
		case 0:
			Toast.makeText(this, mCollectEntity.Message, Toast.LENGTH_LONG).show();
			// On success, the dialog stays open through the reload and is closed by loadData.
			updata();
			break;

		default:
			Toast.makeText(this, mCollectEntity.Message, Toast.LENGTH_LONG).show();
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			break;
		}
	}

	private void loadDatadelete() {
		int error = mDeleteEntity.ResultType;
		switch (error) {
		case 0:
			Toast.makeText(this, mDeleteEntity.Message, Toast.LENGTH_LONG).show();
			updata();
			break;

		default:
			Toast.makeText(this, mDeleteEntity.Message, Toast.LENGTH_LONG).show();
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			break;
		}
	}

	private void loadData() {
		int error = mDuoCaiShengHuo.ResultType;
		switch (error) {
		case 0:// 成功
			// A new adapter is needed because getData assigned a new list object, and the old
			// adapter still holds the previous one.
			mAdapter = new DuoCaiShengHuoBoxAdapter(mDuoCaiShengHuoDetailsList, this, R.layout.item_dcsh_adapter);
			lv_dcsh_data.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			onLoad();
			break;
		default:
			Toast.makeText(this, mDuoCaiShengHuo.Message, Toast.LENGTH_LONG).show();
			break;
		}
		// Runs for every ResultType, so the dialog closes even when the server reports an error.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 加载数据失败
	 */
	public void loadErrorData() {
		// Shared failure path for all four request types, which also stops the list's loading
		// footer.
		Toast.makeText(this, "服务器出故障啦", Toast.LENGTH_LONG).show();
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		onLoad();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void downLoad(String url) {

		HttpUtils http = new HttpUtils();

		http.download(url, "/sdcard/" + url.substring(url.lastIndexOf("/"), url.length()), true, true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Called on every progress update, and each call replaces the dialog with
						// a new one.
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

						// The MIME type taken from the saved file lets the system choose an app to
						// open it.
						String type = FileTypeUtil.getInstance().getMIMEType(responseInfo.result);

						intent.setDataAndType(Uri.fromFile(responseInfo.result), type);
						startActivity(intent);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						Toast.makeText(DraftBoxActivity.this, "请尝试重新下载!", Toast.LENGTH_SHORT).show();

					}
				});
	}

	private void initView() {
		mDuoCaiShengHuoDetailsList = new ArrayList<DuoCaiShengHuoDetails>();
		mAdapter = new DuoCaiShengHuoBoxAdapter(mDuoCaiShengHuoDetailsList, this, R.layout.item_dcsh_adapter);
		lv_dcsh_data.setAdapter(mAdapter);
		lv_dcsh_data.setDivider(getResources().getDrawable(R.color.line));
		lv_dcsh_data.setDividerHeight(1);
		// Only pulling up to load more is enabled, so onRefresh is never needed and stays empty.
		lv_dcsh_data.setPullLoadEnable(true);
		lv_dcsh_data.setPullRefreshEnable(false);
		lv_dcsh_data.setXListViewListener(this);
		lv_dcsh_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				Intent intent = new Intent(DraftBoxActivity.this, DCSHfixActivity.class);
				// The click position is one ahead of the list index: position 1 reads element 0.
				intent.putExtra("Title", mDuoCaiShengHuoDetailsList.get(position - 1).Title);
				intent.putExtra("LiveFusionIdDes", mDuoCaiShengHuoDetailsList.get(position - 1).LiveFusionIdDes);
				intent.putExtra("DuoCaiShengHuoResourceList",
						mDuoCaiShengHuoDetailsList.get(position - 1).DuoCaiShengHuoResourceList);
				startActivity(intent);

			}
		});
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Does nothing until a fetch has succeeded, since paging data comes from the last
		// response.
		if (mDuoCaiShengHuo != null) {
			if (page >= mDuoCaiShengHuo.TotalPage) {
				Toast.makeText(this, "没有更多内容加载了", Toast.LENGTH_LONG).show();
				onLoad();
			} else {
				// Both a CurrentPage of 0 and a CurrentPage of 1 lead to page 2: 0 is first raised
				// to 1, then incremented.
				if (mDuoCaiShengHuo.CurrentPage == 0) {
					mDuoCaiShengHuo.CurrentPage = 1;
				}
				mDuoCaiShengHuo.CurrentPage++;
				this.page = mDuoCaiShengHuo.CurrentPage;
				showRequestDialog();
				getData(this.mPublicType, page, type, msid, userTypeId + "", 1);
			}
		}
	}

	private void onLoad() {
		// Stops both the refresh header and the load-more footer, whichever one is active.
		lv_dcsh_data.stopRefresh();
		lv_dcsh_data.stopLoadMore();
		lv_dcsh_data.setRefreshTime("刚刚");
	}

	private void updata() {
		// With page 1, getData takes the append path onto the just-cleared list, so the result
		// holds only the fresh page, while the clear empties the screen right away.
		page = 1;
		mDuoCaiShengHuoDetailsList.clear();
		mAdapter.notifyDataSetChanged();
		getData(mPublicType, page, type, msid, userTypeId + "", 1);
	}

	@Override
	protected void onResume() {
		showRequestDialog();
		// Runs on every return to this screen, such as after editing in DCSHfixActivity, and
		// reloads from the first page, which replaces the list.
		page = 0;
		getData(mPublicType, page, type, msid, userTypeId + "", 1);
		super.onResume();
	}

}
