/*
 * Provides the contacts page: it fetches a grouped teacher list on a worker thread, shows it in an
 * expandable list, filters it by name as the user types, and opens a detail page for a tapped
 * contact. onActivityCreated sets up the title bar and list, shows a loading dialog, then
 * schedules TeacherAddressManager.getDataFromServer. The result is stored in both course and
 * course1, and Handler message 1 or 2 returns control to the main thread. LoadingData builds the
 * adapter, keeps only one group expanded at a time, and wires the search box. Each keystroke
 * rebuilds course from the untouched course1, and onChildClick reads the filtered course, so click
 * positions match what is on screen.
 */
package com.garlaria.nanyangkindergarten.educational.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.apater.MyExpandableListViewAdapter;
import com.garlaria.nanyangkindergarten.entity.TeacherAddress;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressChildList;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressList;
import com.garlaria.nanyangkindergarten.manage.TeacherAddressManager;
import com.garlaria.nanyangkindergarten.sortlistview.ClearEditText;
import com.garlaria.nanyangkindergarten.teacher.MainActivity;
import com.garlaria.nanyangkindergarten.teacher.TeacherAddressDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录页面
 */
public class EducationalAddressFragment extends Fragment implements ExpandableListView.OnChildClickListener{

	
	private ExpandableListView elv;
	/**
	 * The data currently displayed, and the data onChildClick indexes into; the search filter
	 * replaces it with a new object.
	 */
	private TeacherAddress course=new TeacherAddress(); //教师通讯录实体类
	/**
	 * The full unfiltered result, used as the source for every filter pass.
	 */
	private TeacherAddress course1=new TeacherAddress(); //用于模糊查询的实体类
	private int ResultType; //返回类类型
	private MyExpandableListViewAdapter expandAdapter;
	private ClearEditText query;
	private InputMethodManager inputMethodManager;
	/**
	 * Kept in step with the fragment's visibility by onHiddenChanged.
	 */
	private boolean hidden; //标识是否显示该页面
	private Cookie mCookie;
	
	/**
	 * Runs the server fetch off the main thread; the task calls done() when it finishes.
	 */
	WorkerTaskWipeRepeat wipeRepeat=new WorkerTaskWipeRepeat();
	private Dialog mDialog=null;
	 @Override 
	    public void onActivityCreated(final Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        titleClick();
	        initViews();
	        // When restored with isConflict set, this returns before the cookie, the keyboard
	        // manager and the fetch are set up, so no data is loaded.
	        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
	            return;
	        mCookie = new Cookie(getActivity());
	        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);	
	        	//用于获取网络数据
	        	showRequestDialog();
	        	// The loading dialog shown just above is dismissed later by LoadingData or
	        	// LoadingDataError.
	        	getRegisterInfo();
	    }
	 
	 //初始化试图
	 private void initViews(){
		 BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		 // getView() is non-null here because onCreateView has already returned the inflated
		 // layout.
		 elv=(ExpandableListView) getView().findViewById(R.id.teacher_address_expendlist);
		 elv.setOnChildClickListener(this);
		}
	 //显示加载条
	 private void showRequestDialog() {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = DialogFactory.creatRequestDialog(getActivity(), "正在加载中...");
			mDialog.show();
		}
	 //分组信息
	 private int position=0;
	 /**
	  * Handler is created with the fragment on the main thread, so its messages run there: 1 means
	  * data arrived and 2 means the fetch returned null.
	  */
	 Handler handler=new Handler(){
		 public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				LoadingData();
				break;
			case 2:
				LoadingDataError();
				break;
			default:
				break;
			}
		 };
	 };
	 
	 @SuppressLint("HandlerLeak")
	public void getRegisterInfo() {

		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
						new TeacherAddress();						 
						TeacherAddressManager DongtaiManager=new TeacherAddressManager(getActivity());
						// Called on the worker thread; a null result is treated as a server
						// failure.
						TeacherAddress cm= DongtaiManager.getDataFromServer(null);
						if (cm != null) {
							course = cm;
							// Both fields point to the same result at first. Filtering later
							// assigns a new object to course only, so course1 keeps the full list.
							course1=cm;
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}						
				wipeRepeat.done();
			}
		});
	}
	 private void LoadingData(){
		 // Skips all UI work if the fragment's view is gone by the time the result arrives.
		 if(getView()==null){
			return;
		 }
		 //接收实体信息
		 ResultType=course.ResultType;
		 // A nonzero ResultType shows the server's Message, but the list is still built from
		 // whatever data came back.
		 if(ResultType!=0){
			alertDialog(course.Message);
		 }
		 List<TeacherAddressChildList> list=new ArrayList<TeacherAddressChildList>();
		 for(int i=0;i<course.teacherList.size();i++){
			 for(int k=0;k<course.teacherList.get(i).childList.size();k++){
				 list.add(course.teacherList.get(i).childList.get(k));
			 }
		 }
		 expandAdapter=new MyExpandableListViewAdapter(getActivity(), course.teacherList);
		 elv.setAdapter(expandAdapter);
		 elv.expandGroup(position);
		 // Makes the list behave like an accordion: expanding one group collapses all the others
		 // and remembers the group's index.
		 elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
			@Override
			public void onGroupExpand(int groupPosition) {
				position=groupPosition;
				for(int i=0;i<course.teacherList.size();i++){
					if(groupPosition !=i){
						elv.collapseGroup(i);
					}
				}
			}
		 });
		 query=(ClearEditText) getView().findViewById(R.id.query);
		 // Filters on every change by substring match on UserName. For example, if groups are
		 // A[Li, Wang] and B[Zhang], typing "Wang" gives A[Wang] with count 1 and B[] with count
		 // 0, and an empty string matches everyone.
		 query.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					System.out.println("s>>>>>>>>"+s);
					String str=s.toString();					
					course=new TeacherAddress();
					for(int i=0;i<course1.teacherList.size();i++){
						// Every group is copied even when nothing in it matches, so group indices
						// stay the same as in course1 and position stays valid.
						TeacherAddressList list=new TeacherAddressList();
						list.GroupName=course1.teacherList.get(i).GroupName;
						list.type=course1.teacherList.get(i).type;
						list.PersonCount=0;
						list.childList=new ArrayList<TeacherAddressChildList>();
						course.teacherList.add(list);
						for(int j=0;j<course1.teacherList.get(i).childList.size();j++){
							String name=course1.teacherList.get(i).childList.get(j).UserName;
							if(name.indexOf(str)!=-1){
								course.teacherList.get(i).childList.add(course1.teacherList.get(i).childList.get(j));
								course.teacherList.get(i).PersonCount++;
							}
						}
					}
								// A new adapter is set on each keystroke, which resets expansion,
								// so the remembered group is expanded again.
								expandAdapter=new MyExpandableListViewAdapter(getActivity(), course.teacherList);
								elv.setAdapter(expandAdapter);
								elv.expandGroup(position);
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
	
				}
			
				@Override
				public void afterTextChanged(Editable sign) {
	
				}
			});
		 if(!hidden){
	    	boolean isConflict = ((MainActivity) getActivity()).isConflict;
		 }
		 // Closes the loading dialog opened before the fetch.
		 mDialog.dismiss();
	 }
	 
	 /**
	  * Hides the keyboard only when the window's soft input mode is not already hidden and some
	  * view has focus.
	  */
	 void hideSoftKeyboard() {
			if (getActivity().getWindow().getAttributes().softInputMode !=
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				if (getActivity().getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	 
	 @Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
				this.hidden = hidden;
				}
	 
	 
	 /**
	  * The fetch returned null, so a generic server-error message is shown and the loading dialog
	  * is closed.
	  */
	 private void LoadingDataError(){
		 alertDialog("服务器出故障啦!");
		 mDialog.dismiss();
	 }
	 
	/**
	 * Both buttons simply close the dialog; no other action is taken.
	 */
	private void alertDialog(String message) {
		DialogUtil dialogUtil = new DialogUtil(getActivity());
		dialogUtil.setMessage(message);
		dialogUtil.setPositiveButton("确  定");
		dialogUtil.setCancelButton("取消");
		dialogUtil.setDialogListener(new DialogListener() {
			@Override
			public void positive(Dialog dialog) {
				dialog.cancel();
			}

			@Override
			public void cancel(Dialog dialog) {
				dialog.cancel();
			}
		});
		dialogUtil.showDialog();
	}
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		   // The layout is inflated without a parent, and xUtils injection is run against this
		   // view.
		   View v = LayoutInflater.from(getActivity()).inflate(
				   R.layout.fragment_educationcontact_list, null);
		   ViewUtils.inject(this, v);
			return v;
		 }
	 //标题栏
	 public void titleClick(){
			// These title-bar views come from the fragment's own layout, so this must run after
			// onCreateView, as it does from onActivityCreated.
			ImageView im_back=(ImageView) getView().findViewById(R.id.back);
			ImageView im_add=(ImageView) getView().findViewById(R.id.add);
			TextView name=(TextView) getView().findViewById(R.id.name);
			name.setText("通讯录");
			im_back.setVisibility(View.INVISIBLE);
			im_add.setVisibility(View.INVISIBLE);
		}
	//跳转至详情页
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Positions index into course, the filtered list being shown, not into course1.
		Intent it=new Intent(getActivity(), TeacherAddressDetailActivity.class);
		//分组名称-班级名称
		it.putExtra("GroupName", course.teacherList.get(groupPosition).GroupName);
		//联系人类型
		it.putExtra("type", course.teacherList.get(groupPosition).type);
		//联系人账号
		it.putExtra("account", course.teacherList.get(groupPosition).childList.get(childPosition).Account+"");
		//联系人id
		it.putExtra("userId", course.teacherList.get(groupPosition).childList.get(childPosition).UserId);
		//联系人头像
		it.putExtra("Head", course.teacherList.get(groupPosition).childList.get(childPosition).Head);
		//联系人名称
		it.putExtra("userName", course.teacherList.get(groupPosition).childList.get(childPosition).UserName);
		//联系人称谓1
		it.putExtra("Appellation1", course.teacherList.get(groupPosition).childList.get(childPosition).Appellation1);
		//联系人称谓2
		it.putExtra("Appellation2", course.teacherList.get(groupPosition).childList.get(childPosition).Appellation2);
		//手机号码
		it.putExtra("Mobile", course.teacherList.get(groupPosition).childList.get(childPosition).Mobile);
		//家庭电话
		it.putExtra("Phone", course.teacherList.get(groupPosition).childList.get(childPosition).Phone);
		//Hxuuid
		it.putExtra("Hxuuid", course.teacherList.get(groupPosition).childList.get(childPosition).Hxuuid);
		//公司电话
		it.putExtra("CompanyMoblie", course.teacherList.get(groupPosition).childList.get(childPosition).CompanyMoblie);
		
		
		
		startActivity(it);
		// Returning false leaves the click unconsumed, so the list's default child-click handling
		// still runs.
		return false;
	}
}
