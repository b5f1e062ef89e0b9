/*
 * Shows a teacher's daily sign-in sheet: summary counts plus a list of students, each row with a
 * swipe action for calling parents. Data is fetched by a worker task off the main thread, then
 * handed to the main thread through the handler, which fills the views or shows an error. A load
 * runs when the view is created, whenever the fragment becomes visible again, and on an
 * "updateSign" broadcast; each load first shows a loading dialog that the result handlers close.
 * Calling a parent is a round trip: the swipe stores that student's parents in mParentNum, a
 * half-screen picker returns a 1-based choice, and a confirm dialog places the call.
 */
package com.garlaria.nanyangkindergarten.teacher.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.apater.SignbookAdapter;
import com.garlaria.nanyangkindergarten.entity.ParentNum;
import com.garlaria.nanyangkindergarten.entity.TeacherSign;
import com.garlaria.nanyangkindergarten.entity.TeacherSignClockStat;
import com.garlaria.nanyangkindergarten.entity.TeacherSignstudents;
import com.garlaria.nanyangkindergarten.manage.TeacherSignManage;
import com.garlaria.nanyangkindergarten.myinterface.ListItemClickHelp;
import com.garlaria.nanyangkindergarten.teacher.ObserveActivity;
import com.garlaria.nanyangkindergarten.teacher.QingJiaActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 签到
 *
 */
public class TeacherSignFragment extends Fragment implements ListItemClickHelp{
	/**
	 * Each scheduled task calls done() on this object once its fetch and handler message are
	 * finished.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * 需要显示的listItem数据
	 */
	SignbookAdapter signbookAdapter;
	List<Integer> list;
	
	@ViewInject(R.id.lv_sign_book)
	private SwipeMenuListView lv_sign_book;
	@ViewInject(R.id.tv_AllStudentCount)
	private TextView tv_AllStudentCount;
	@ViewInject(R.id.tv_NoAbsentCount)
	private TextView tv_NoAbsentCount;
	@ViewInject(R.id.tv_AbsentCount)
	private TextView tv_AbsentCount;
	@ViewInject(R.id.tv_ObserveCount)
	private TextView tv_ObserveCount;
	@ViewInject(R.id.Btn_date)
	private Button Btn_date;

	private TeacherSignClockStat mTeacherSignClockStat;//签到
	private ArrayList<TeacherSignstudents> mTeacherSignstudents=new ArrayList<TeacherSignstudents>();//签到学生列表
	private TeacherSign mTeacherSign;//签到信息
	/**
	 * Set from the last swiped row and read again in onActivityResult, so the picker's result
	 * indexes this same list.
	 */
	private ArrayList<ParentNum> mParentNum;//家长电话
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_teachersign, null);
		ViewUtils.inject(this, view);
		// Registered before the first load and unregistered in onDestroy.
		UpdataReceiverinit();
		// The dialog shown here is closed by loadData or loadErrorData once the worker task
		// reports back.
		showRequestDialog();
		getData();
		return view;
	}
	/**
	 * Requires mTeacherSign and mTeacherSignClockStat, which getData sets before posting message
	 * 1. A new adapter and new listeners are attached on every successful refresh.
	 */
	private void init(){
		// Replaces the list reference, so row positions in the listeners below index into the
		// newest data.
		mTeacherSignstudents=mTeacherSign.studentsList;
		Btn_date.setText("今天是"+mTeacherSignClockStat.DayTime);
		tv_AllStudentCount.setText(mTeacherSignClockStat.AllStudentCount+"");
		tv_NoAbsentCount.setText(mTeacherSignClockStat.NoAbsentCount+"");
		tv_AbsentCount.setText(mTeacherSignClockStat.AbsentCount+"");
		tv_ObserveCount.setText(mTeacherSignClockStat.ObserveCount+"");
		signbookAdapter = new SignbookAdapter(getActivity(), mTeacherSignstudents,this);
		lv_sign_book.setAdapter(signbookAdapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.dmc_btn_lsjz);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		lv_sign_book.setMenuCreator(creator);

		//添加监听
		lv_sign_book.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The parents of the swiped row are kept so that onActivityResult can match the
				// picker's answer to a phone number.
				mParentNum = mTeacherSignstudents.get(position).ParentNumList;
				open(mParentNum,100);//给家长打电话
			}
		});

		// Left监听//打开的事件
		lv_sign_book.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		// 长按事件
		lv_sign_book.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(getActivity().getApplicationContext(),
						position + "long click", Toast.LENGTH_SHORT).show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});


	}



	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes only when the fragment is shown, not when it is hidden.
		if(!hidden){
			showRequestDialog();//刷新数据
			getData();//刷新数据
		}
	}
	public void getData() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
			    // Runs off the main thread, so views are touched only after the handler posts
			    // back. Message 1 means a usable response arrived and 2 means none did.
				mTeacherSign = new TeacherSignManage(getActivity()).getDataFromServer(null);
				// A response with an empty ClockStatList is handled the same way as no response,
				// and only the first stat entry is used.
				if(mTeacherSign != null && !mTeacherSign.ClockStatList.isEmpty()){
					mTeacherSignClockStat=mTeacherSign.ClockStatList.get(0);
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	Handler handler = new Handler() {

		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Once the fragment's view is gone, the result is dropped and no views are touched.
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
				case 1:
					loadData();
					break;
				case 2:
					loadErrorData();
					break;
				default:
					break;
			}
		};
	};
	private Dialog mDialog = null;
	/**
	 * Any previous dialog is dismissed first, so overlapping refreshes do not stack loading
	 * dialogs.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(getActivity(), "正在加载中...");
		mDialog.show();
	}
	private void loadData() {
		// A ResultType of 0 fills the screen; any other value shows the server's Message text. In
		// both cases the dialog is closed.
		int error = mTeacherSign.ResultType;
		if (error == 0) {
            init();

		} else {
			Toast.makeText(getActivity(), mTeacherSign.Message, Toast.LENGTH_LONG).show();
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	/**
	 * 服务器故障时显示
	 */
	public void loadErrorData(){
		Toast.makeText(getActivity(), "服务器出故障啦", Toast.LENGTH_LONG).show();
		mDialog.dismiss();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The title views are looked up through getView(), which is available here because
		// onCreateView has already returned.
		titleClick();
		super.onActivityCreated(savedInstanceState);
	}



	int ct=0;

	/**
	 * Builds the same name list and picker intent as open, but reads the mParentNum field instead
	 * of a parameter.
	 */
	public void openHalfActivity(int requestCode) {
		List<String> list=new ArrayList<>();
		for (int i=0;i<mParentNum.size();i++){
			list.add(mParentNum.get(i).Name);
		}
		Intent mainIntent = new Intent(getActivity(), HalfScreenActivity.class);
		mainIntent.putExtra("listvalue", (Serializable) list);
		startActivityForResult(mainIntent, requestCode);
	}

	public void open(ArrayList<ParentNum> mParentNum,int requestCode) {
		List<String> list=new ArrayList<>();
		// Names go to the picker in list order, and that order is what lets the returned result
		// code map back to a ParentNum.
		for (int i=0;i<mParentNum.size();i++){
			list.add(mParentNum.get(i).Name);
		}
		Intent mainIntent = new Intent(getActivity(), HalfScreenActivity.class);
		mainIntent.putExtra("listvalue", (Serializable) list);
		startActivityForResult(mainIntent, requestCode);
	}

	//定义警告框
	private void alertDialog(String messag,final String phoneNumber) {
		final DialogUtil dialogUtil = new DialogUtil(getActivity());
		dialogUtil.setMessage(messag);
		dialogUtil.setPositiveButton("确  定");
		dialogUtil.setCancelButton("取消");
		dialogUtil.setDialogListener(new DialogListener() {

			@Override
			public void positive(Dialog dialog) {
				// An empty number only closes the dialog and places no call.
				if(!"".equals(phoneNumber)){
					Intent intent=new Intent();
					// CALL starts the call directly rather than opening the dialer.
					intent.setAction("android.intent.action.CALL");
					intent.setData(Uri.parse("tel:"+phoneNumber));
					startActivity(intent);
				}
				dialog.cancel();
			}

			@Override
			public void cancel(Dialog dialog) {
				dialog.cancel();
			}
		});
		dialogUtil.showDialog();
	}


	/**
	 * Returns the integers 1 through 20 in order, for example [1, 2, ..., 20].
	 */
	private List<Integer> getDataList(){
		List<Integer> list = new ArrayList<Integer>();
		for (int i=0;i<20;i++){
			list.add(i+1);
		}
		return list;
	}
	public void titleClick() {
		ImageView im_back = (ImageView) getView().findViewById(R.id.back);
		ImageView im_add = (ImageView) getView().findViewById(R.id.add);
		TextView name = (TextView) getView().findViewById(R.id.name);
		name.setText(R.string.sign);
		im_back.setVisibility(View.INVISIBLE);
		im_add.setVisibility(View.INVISIBLE);
	}


	/**
	 * 绑定监听器和设置方法
	 */
	@Override
	public void onClick(View item, View widget, int position, int which) {

		// which is the id of the widget that was tapped inside the row, and position is the row's
		// index in mTeacherSignstudents.
		switch (which) {
			case R.id.img_gc:
				//观察
				if (item != null) {
					Intent gcIntent=new Intent(getActivity(), ObserveActivity.class);
					gcIntent.putExtra("StudentId",mTeacherSignstudents.get(position).StudentId);
					gcIntent.putExtra("Name",mTeacherSignstudents.get(position).Name);
					// Passes only the first morning-check detail of the student.
					gcIntent.putExtra("StudentsDetails",
							mTeacherSignstudents.get(position).TeacherSignMorningCheckDetails.get(0));
					startActivity(gcIntent);
				}
				break;
			case R.id.img_qj:
				//请假
				if (item != null) {
					Intent qjIntent=new Intent(getActivity(), QingJiaActivity.class);
					// Passes only the first entry of the student's day clock list.
					qjIntent.putExtra("DayClockList",mTeacherSignstudents.get(position).DayClockList.get(0));
					startActivity(qjIntent);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(String id) {

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dp2px(int dp) {

		// Scales dp by the display density and truncates the result to an int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(updataReceiver != null){
			// Pairs with the registration made in onCreateView.
			getActivity().unregisterReceiver(updataReceiver);
		}
	}
	UpdataReceiver updataReceiver;
	private void UpdataReceiverinit() {
		updataReceiver = new UpdataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this action string trigger a refresh.
		intentFilter.addAction("updateSign");
		getActivity().registerReceiver(updataReceiver, intentFilter);
	}
	class UpdataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent Intent) {
			if (Intent.getAction().equals("updateSign")) {
				showRequestDialog();//刷新数据
				getData();//刷新数据
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 means no parent was chosen. Otherwise it is a 1-based index into
		// mParentNum; for example, resultCode 2 selects mParentNum.get(1), the second name shown
		// in the picker.
		if (resultCode != 0&&requestCode==100) {
			if(!"".equals(mParentNum.get(resultCode-1).Phone)){
				alertDialog("确定拨打" + mParentNum.get(resultCode-1).Name + "的电话",mParentNum.get(resultCode-1).Phone);
			}else{
				// A parent without a phone still gets a dialog, but its empty number means
				// confirming places no call.
				alertDialog("暂无联系方式", "");
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
