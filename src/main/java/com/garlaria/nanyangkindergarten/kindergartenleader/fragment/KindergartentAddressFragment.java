/*
 * Shows the staff contact list in an expandable list with a name search box. On activity creation
 * it shows a loading dialog and schedules a worker task that asks TeacherAddressManager for a
 * TeacherAddress; the task posts message 1 or 2 to handler, which then builds the list or shows an
 * error. Only groups of type 2 go into list_teacherAddressLists, which stays the unfiltered
 * source, while each keystroke builds a filtered copy in course and rebinds the adapter. Tapping a
 * contact opens TeacherAddressDetailActivity with that contact's fields as extras.
 */
package com.garlaria.nanyangkindergarten.kindergartenleader.fragment;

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
import com.lidroid.xutils.ViewUtils;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.apater.MyExpandableListViewAdapter;
import com.garlaria.nanyangkindergarten.entity.TeacherAddress;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressList;
import com.garlaria.nanyangkindergarten.manage.TeacherAddressManager;
import com.garlaria.nanyangkindergarten.sortlistview.ClearEditText;
import com.garlaria.nanyangkindergarten.teacher.MainActivity;
import com.garlaria.nanyangkindergarten.teacher.TeacherAddressDetailActivity;

import java.util.ArrayList;

public class KindergartentAddressFragment extends Fragment implements ExpandableListView.OnChildClickListener{
	private MyExpandableListViewAdapter expandAdapter;

	private ExpandableListView elv;

	private ClearEditText query;
	
	/**
	 * Set by onHiddenChanged; LoadingData reads the host MainActivity only while this is false.
	 */
	private boolean hidden;
	/**
	 * Assigned only on the normal path of onActivityCreated, so hideSoftKeyboard depends on that
	 * path having run.
	 */
	private InputMethodManager inputMethodManager;
	/**
	 * Holds the latest server response until the first keystroke, after which it holds the
	 * filtered result; course1 is set to the same response object.
	 */
	private TeacherAddress course = new TeacherAddress();
	private TeacherAddress course1 = new TeacherAddress();
	/**
	 * Runs the fetch in getRegisterInfo; the task calls done() after posting its result either
	 * way.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private Dialog mDialog = null;//加载对话框
	private Cookie mCookie;
	/**
	 * Receives the fetch outcome: 1 means a response is stored in course, 2 means the manager
	 * returned null. The Handler is built without a Looper argument, so it handles messages on the
	 * thread that created the fragment.
	 */
	Handler handler = new Handler() {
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
		}
	};
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()) .inflate(R.layout.fragment_contact, null);
    	ViewUtils.inject(this,v);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        titleClick();
        // On a restore with isConflict set, the title is still set but nothing loads, and mCookie
        // and inputMethodManager stay null.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		
		mCookie = new Cookie(getActivity());
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// This dialog is closed by LoadingData or LoadingDataError once the handler reacts.
		showRequestDialog();
		getRegisterInfo();
	}
	//===================加载对话框========================
	private void showRequestDialog() {
		// Dismisses any earlier dialog first so mDialog only refers to the one on screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(getActivity(), "正在加载中...");
		mDialog.show();
	}	
	
	/**
	 * Copy of the last response's ResultType; any nonzero value is treated as an error and its
	 * Message is shown.
	 */
	private int ResultType;
    @SuppressLint("HandlerLeak")
	public void getRegisterInfo() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			
			@Override
			public void run() {
				TeacherAddress cm = new TeacherAddress();
				cm = new TeacherAddressManager(getActivity()).getDataFromServer(null);
				// Both fields are written before the message is sent, so LoadingData reads the new
				// response.
				if (cm != null) {
						course = cm;
						course1 = cm;
						handler.sendEmptyMessage(1);			
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
	}
	
	private void LoadingData(){
		// The message can arrive after the view is gone; with no view there is nothing to bind to.
		if (getView() == null) {
			return;
		}
		ResultType = course.ResultType;
		// A nonzero result still falls through, so whatever teacherList holds is listed under the
		// alert.
		if (ResultType != 0) {
			alertDialog(course.Message);
		}
		// Rebuilt on each load from groups whose type is 2; search and child taps both read from
		// this unfiltered list.
		list_teacherAddressLists = new ArrayList<TeacherAddressList>();
		for (int i = 0; i < course.teacherList.size(); i++) {
			if (course.teacherList.get(i).type==2) {
				list_teacherAddressLists.add(course.teacherList.get(i));
			}
		}
		elv = (ExpandableListView) getView().findViewById(R.id.teacher_address_expendlist);
		elv.setOnChildClickListener(this);//listview项目点击事件
		expandAdapter = new MyExpandableListViewAdapter(getActivity(), list_teacherAddressLists);
		elv.setAdapter(expandAdapter);
		// Re-expands the remembered group, which is 0 on the first load.
		elv.expandGroup(position);
		// Keeps one group open: expanding group g collapses every other index and stores g in
		// position so a later search re-expands it.
		elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {  
			
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < course.teacherList.size(); i++) {
					if (groupPosition!=i){
						position = groupPosition;
						elv.collapseGroup(i);
					}
				}
			}
		}); 
		
		query = (ClearEditText) getView().findViewById(R.id.query);
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("s>>>>>>>>"+s);
				// 当文本内容发生变化时，动态显示所要查看的联系人
				// 获取文本内容
				String str = s.toString();
				// 按姓名筛选联系人
				course = new TeacherAddress();
				// Every source group gets a result group even with no matches (PersonCount 0), so
				// group indices stay aligned with list_teacherAddressLists for onChildClick.
				for (int i = 0; i < list_teacherAddressLists.size(); i++) {
					TeacherAddressList list = new TeacherAddressList();
					list.GroupName = list_teacherAddressLists.get(i).GroupName;
					list.PersonCount = 0;
					list.childList = new ArrayList<>();
					course.teacherList.add(list);
					for (int j = 0; j < list_teacherAddressLists.get(i).childList.size(); j++) {
						String name = list_teacherAddressLists.get(i).childList.get(j).UserName;
						// Case-sensitive substring test, and an empty query matches every name.
						// For example the query "王" keeps "王芳" and "小王", and that group's
						// PersonCount ends at 2.
						if(name.indexOf(str)!=-1){
							course.teacherList.get(i).childList.add(list_teacherAddressLists.get(i).childList.get(j));
							course.teacherList.get(i).PersonCount++;
						}
					}				
				}
				// The adapter now shows the filtered copy while list_teacherAddressLists still
				// holds all contacts.
				expandAdapter = new MyExpandableListViewAdapter(getActivity(), course.teacherList);
				elv.setAdapter(expandAdapter);
				elv.expandGroup(position);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if (!hidden) {
			boolean isConflict=((MainActivity)getActivity()).isConflict;
			}
			// Closes the loading dialog opened in onActivityCreated.
			mDialog.dismiss();
	}
	/** 隐藏软键盘 */
	void hideSoftKeyboard() {
		// Does nothing when the window's soft input mode is already SOFT_INPUT_STATE_HIDDEN, and
		// needs a focused view to supply the window token.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private void LoadingDataError(){
		alertDialog("服务器出故障啦!");
		mDialog.dismiss();
	}
	/**
	 * 弹出对话框
	 * @param message
	 */
	private void alertDialog(String message){
			// Both buttons only cancel the dialog, so it only informs.
			final DialogUtil dialogUtil = new DialogUtil(getActivity());
			dialogUtil.setMessage(message);
			dialogUtil.setPositiveButton("确  定");
			dialogUtil.setCancelButton("取消");
			dialogUtil.setDialogListener(new DialogListener() {
			@Override
			public void positive(Dialog dialog) {
				dialog.cancel();//确定按钮事件
			}
				
			@Override
			public void cancel(Dialog dialog) {
				dialog.cancel();//取消按钮事件
				}
			});
			dialogUtil.showDialog();
	}
	/**
	 * Group index re-expanded after loading or filtering; updated by the group expand listener.
	 */
	private int position = 0;
	ArrayList<TeacherAddressList> list_teacherAddressLists = null;
	
	/**
	 * 设置标题栏
	 */
	public void titleClick(){
    	// Finds the title views through getView(), so this must run after onCreateView has
    	// returned a view.
    	ImageView im_back = (ImageView) getView().findViewById(R.id.back);
    	ImageView im_add = (ImageView) getView().findViewById(R.id.add);
    	TextView name = (TextView) getView().findViewById(R.id.name);
    	//-----------设置文本------------
    	name.setText("通讯录");
    	//-----------设置可见------------
    	im_back.setVisibility(View.INVISIBLE);
    	im_add.setVisibility(View.INVISIBLE);
    }
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// after a search the list shows only the matches: find the tapped one among all
		childPosition = list_teacherAddressLists.get(groupPosition).childList.indexOf(expandAdapter.getChild(groupPosition, childPosition));
		Intent it = new Intent(getActivity(), TeacherAddressDetailActivity.class);
	    it.putExtra("GroupName", list_teacherAddressLists.get(groupPosition).GroupName);
	    it.putExtra("type", list_teacherAddressLists.get(groupPosition).type);
	    // Account is turned into a String by appending an empty string; the other fields are
	    // passed as they are.
	    it.putExtra("account", list_teacherAddressLists.get(groupPosition).childList.get(childPosition).Account+"");
	    it.putExtra("userId", list_teacherAddressLists.get(groupPosition).childList.get(childPosition).UserId);
	    it.putExtra("Head", list_teacherAddressLists.get(groupPosition).childList.get(childPosition).Head);
	    it.putExtra("userName", list_teacherAddressLists.get(groupPosition).childList.get(childPosition).UserName);
	    it.putExtra("Appellation1", list_teacherAddressLists.get(groupPosition).childList.get(childPosition).Appellation1);
	    it.putExtra("Appellation2", list_teacherAddressLists.get(groupPosition).childList.get(childPosition).Appellation2);
	    it.putExtra("Mobile", list_teacherAddressLists.get(groupPosition).childList.get(childPosition).Mobile);
	    it.putExtra("Phone", list_teacherAddressLists.get(groupPosition).childList.get(childPosition).Phone);
	    it.putExtra("Hxuuid", list_teacherAddressLists.get(groupPosition).childList.get(childPosition).Hxuuid);
	    it.putExtra("CompanyMoblie", list_teacherAddressLists.get(groupPosition).childList.get(childPosition).CompanyMoblie);
	    startActivity(it);
		// Returning false leaves the click unconsumed under ExpandableListView's child click
		// contract.
		return false;
	}
}
