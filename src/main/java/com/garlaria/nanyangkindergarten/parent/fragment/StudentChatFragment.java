/*
 * Shows the parent user's recent chat conversations and keeps each row's display name and avatar
 * in a parallel ChatInfo list. Setup in onActivityCreated and later refresh calls load
 * conversations that have messages, newest first, and build one ChatInfo per conversation. They
 * then send the comma-joined user names of one-to-one chats to a server lookup on a worker task.
 * Worker tasks report through handler with integer codes: 1 and 2 for the user lookup, 3 and 4 for
 * the contact list, and 90 for the unread count. The contact list feeds a drop-down popup behind
 * the add icon, and list rows open a group or single chat screen.
 */
package com.garlaria.nanyangkindergarten.parent.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.sqllite.DataHelper;
import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.adapter.ChatAllHistoryAdapter;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.garlaria.nanyangkindergarten.DemoApplication;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.ParentNewMsgActivity;
import com.garlaria.nanyangkindergarten.apater.PropAdapter;
import com.garlaria.nanyangkindergarten.entity.ChatInfo;
import com.garlaria.nanyangkindergarten.entity.GetUserInfo;
import com.garlaria.nanyangkindergarten.entity.GetUserInfoList;
import com.garlaria.nanyangkindergarten.entity.NewMsgCount;
import com.garlaria.nanyangkindergarten.entity.TeacherAddress;
import com.garlaria.nanyangkindergarten.manage.GetUserInfoManager;
import com.garlaria.nanyangkindergarten.manage.ParentAddressManager;
import com.garlaria.nanyangkindergarten.manage.ParentNewMsgManage;
import com.garlaria.nanyangkindergarten.parent.ParentActivity;
import com.garlaria.nanyangkindergarten.teacher.TeacherAddressDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class StudentChatFragment extends Fragment implements OnClickListener{
	private Cookie mCookie;
	private ImageView add;
	private PopupWindow popupwindow;
	private InputMethodManager inputMethodManager;
	private List<EMGroup> groups;
	/**
	 * Conversations shown in the list; refresh clears and refills this same list object, so
	 * onActivityCreated must have set it first.
	 */
	private List<EMConversation> conversationList;
	/**
	 * Last value passed to onHiddenChanged; while it is true, onResume does not refresh.
	 */
	private boolean hidden;
	private ListView listView;
	private ChatAllHistoryAdapter adapter;
	/**
	 * One entry per conversation, with pos holding its index; name is the chat user name for
	 * one-to-one chats and empty for groups, while userName and Head start empty and are filled by
	 * LoadingData.
	 */
	private List<ChatInfo> chatInfo;
	public RelativeLayout errorItem;
	public TextView errorText;
	private int ResultType;
	/**
	 * Latest user lookup result, written on the worker thread before message 1 is posted and read
	 * by LoadingData.
	 */
	private GetUserInfo chatInfo1 = new GetUserInfo();
	/**
	 * Comma-joined user names sent to the lookup, e.g. alice and bob give "alice,bob"; refresh
	 * resets it to empty, while onActivityCreated appends to whatever it holds.
	 */
	private String strName = "";
	/**
	 * Set once an adapter has been bound; onResume refreshes only after that, so the resume right
	 * after creation does not rebuild before setup has loaded.
	 */
	private boolean state = false;
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	ImageView im_add;
	private RelativeLayout list_item01;
	private TextView unread_msg_number;

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conversation_history, container, false);
	}

	
	/**
	 * 标题栏
	 */
	public void titleClick(){
		// Needs the inflated view, so it runs from onActivityCreated; it also caches the unread
		// badge that message 90 toggles.
		ImageView im_back = (ImageView) getView().findViewById(R.id.back);
		im_add = (ImageView) getView().findViewById(R.id.add);
		TextView name = (TextView) getView().findViewById(R.id.name);
		unread_msg_number = (TextView) getView().findViewById(R.id.unread_msg_number);
		name.setText("消息");
		// INVISIBLE rather than GONE keeps the back icon's space in the layout.
		im_back.setVisibility(View.INVISIBLE);
		im_add.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				addClick(im_add);
			}

		});
	}
	
	
	/**
	 * Builds and shows a fresh popup anchored below view at zero offset, listing only the members
	 * of the first contact group; addClick calls it only when course.teacherList is non-empty.
	 */
	public void initmPopupWindowView(View view) { 
			View customView = getActivity().getLayoutInflater().inflate(R.layout.item_poplistviewwindow, null,  false);
			popupwindow = new PopupWindow(customView);
			popupwindow.setWidth(LayoutParams.WRAP_CONTENT);
			popupwindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupwindow.setFocusable(true);  
		
			
			// A fully transparent background, so no frame is drawn around the list.
			ColorDrawable colorDrawable = new ColorDrawable(Color.argb(0,0,0,0));  
			popupwindow.setBackgroundDrawable(colorDrawable);
			ListView lv_address = (ListView) customView.findViewById(R.id.lv_address);
			popupwindow.showAsDropDown(view,0,0); 
			lv_address.setAdapter(new PropAdapter(course.teacherList.get(0).childList,getActivity()));
			lv_address.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Closes the popup before leaving; position indexes childList of group 0, the
					// same list the adapter was given.
					popupwindow.dismiss();
					Intent it=new Intent(getActivity(),TeacherAddressDetailActivity.class);
					it.putExtra("GroupName", course.teacherList.get(0).GroupName);
					it.putExtra("type",course.teacherList.get(0).type);
					
					// Concatenating with "" turns Account into a String extra whatever its type.
					it.putExtra("account",course.teacherList.get(0).childList.get(position).Account+"");
					it.putExtra("userId",course.teacherList.get(0).childList.get(position).UserId);
					it.putExtra("Head",course.teacherList.get(0).childList.get(position).Head);
					it.putExtra("userName",course.teacherList.get(0).childList.get(position).UserName);
					it.putExtra("Appellation1",course.teacherList.get(0).childList.get(position).Appellation1);
					it.putExtra("Appellation2",course.teacherList.get(0).childList.get(position).Appellation2);
					it.putExtra("Mobile",course.teacherList.get(0).childList.get(position).Mobile);
					it.putExtra("Phone",course.teacherList.get(0).childList.get(position).Phone);
					it.putExtra("Hxuuid",course.teacherList.get(0).childList.get(position).Hxuuid);
					it.putExtra("CompanyMoblie",course.teacherList.get(0).childList.get(position).CompanyMoblie);
					startActivity(it);
				}
				
			});
	}
	
	/**
	 * Contact list from ParentAddressManager, set by the worker in getRegisterInfo; null until
	 * that request succeeds.
	 */
	TeacherAddress course;
    /**
     * Toggles the popup: a showing popup is closed; otherwise it opens when contacts are loaded
     * with at least one group, a toast appears when none were loaded, and nothing happens when the
     * loaded list is empty.
     */
    public void addClick(View view) {
  	  if (popupwindow != null && popupwindow.isShowing()) {  
		    popupwindow.dismiss();  
		  } else {  
			  if(course!=null){
				  if(course.teacherList!=null&&course.teacherList.size()>0){
					  initmPopupWindowView(view);
				  }
			  }else{
				  Toast.makeText(getActivity(), "未获取到联系人！", Toast.LENGTH_LONG).show();
			  }
  	    }
    }
		
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// When the host saved an account conflict, all setup is skipped, so the views, lists and
		// listeners below stay unset.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		titleClick();
		mCookie = new Cookie(getActivity());
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		// Groups are read once here and reused by refresh and chatInfoMatches; only the item click
		// handler reloads them.
		groups = EMGroupManager.getInstance().getAllGroups();
		// 获取所有会话，包括陌生人
		conversationList = loadConversationsWithRecentChat();
		listView = (ListView) getView().findViewById(R.id.list);
		// Local database used only to check whether a user is already known.
		DataHelper Db = new DataHelper(getActivity(),"phatentbo.db");
		chatInfo=new ArrayList<ChatInfo>();
		// Builds the parallel list: conversations [group g1, alice] give entries (pos 0, name "")
		// and (pos 1, name "alice").
		for(int i=0;i<conversationList.size();i++){
			EMConversation em=conversationList.get(i);
			String username = em.getUserName();
			System.out.println(">>>>>>>>>>>xx2:"+username);
			boolean isGroup=false;
			for (EMGroup group : groups) {
				System.out.println(">>>>>>>>>>>xx2:"+group.getGroupId());
				System.out.println(">>>>>>>>>>>xx2:"+username);
				if (group.getGroupId().equals(username)) {
					isGroup=true;
					break;
				}
			}
			if(isGroup){
				ChatInfo ci=new ChatInfo();
				ci.pos=i;
				ci.name="";
				ci.userName="";
				ci.Head="";
				chatInfo.add(ci);
			}else{
				ChatInfo ci=new ChatInfo();
				  ci.pos=i;
				  ci.name=username;
				  ci.userName="";
				  ci.Head="";
					chatInfo.add(ci);
				// Each one-to-one name is appended once, and a second time when the local database
				// has no record of it.
				strName+=username + ",";
				if (!Db.HaveUserInfo(username)) {
					strName+=username + ",";
				}
			}
		   
		}
		// Drops the trailing comma: "alice,bob," becomes "alice,bob".
		if(strName.length()>0){
			strName=strName.substring(0,strName.length()-1);
		}
		System.out.println("strName>>>>>>>>>>>>"+strName);
		// With names to look up, the list is bound after the server reply in LoadingData; with
		// only groups, it is bound right away.
		if(!"".equals(strName))
		{
			showRequestDialog();
			getInitingInfo(strName);
		}else{
			LoadingData1();
		}
		list_item01=(RelativeLayout) getView().findViewById(R.id.list_item01);
		list_item01.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent_newmsgIntent=new Intent(getActivity(),ParentNewMsgActivity.class);
				// Passes the last unread count, which is still null if getNewMsg has not yet
				// succeeded.
				intent_newmsgIntent.putExtra("newmsg",(Serializable)newMsgCount_course);
				startActivity(intent_newmsgIntent);
				
			}
			
		});
		
		// Fetches contacts for the add popup in the background.
		getRegisterInfo();

		
	}
	WorkerTaskWipeRepeat wipeRepeat3 = new WorkerTaskWipeRepeat();
	/**
	 * Last unread count from the server, written by the worker in getNewMsg and read on message 90
	 * and by the new-message row.
	 */
	NewMsgCount newMsgCount_course=null;
	private WorkerTaskWipeRepeat wipeRepeat2 = new WorkerTaskWipeRepeat();
	// 获取新消息条数
	public void getNewMsg() {
		// Runs on every resume; a null reply posts nothing, so the badge keeps its previous state.
		wipeRepeat2.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				NewMsgCount newMsgCount =  new ParentNewMsgManage(getActivity()).getDataFromServer(null);
				if (newMsgCount != null) {
					newMsgCount_course=newMsgCount;
					handler.sendEmptyMessage(90);

				}
				// done() runs after the result is handled on both paths.
				wipeRepeat2.done();
			}
		});
	}
	
	

	
	
	
	
	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		// Skips hiding when the window's soft input mode is already the hidden state, or when no
		// view has focus, since a window token is needed.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean delChat = false;
		if (item.getItemId() == R.id.delete_message) {
			delChat = true;
			// Position comes from the long-pressed row of the list registered in LoadingData1.
			EMConversation tobeDeleteCons = adapter.getItem(((AdapterContextMenuInfo) item.getMenuInfo()).position);
			// 删除此会话
			EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(),tobeDeleteCons.isGroup());
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
			// Invite messages stored under the same user name are deleted too; chatInfo keeps its
			// entry until the next refresh sees the counts differ and rebuilds it.
			inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
			adapter.remove(tobeDeleteCons);
			adapter.notifyDataSetChanged();
	
			// 更新消息未读数
			((ParentActivity) getActivity()).updateUnreadLabel();
		}
		// Returning true marks the item as handled, so it is not passed on to other fragments.
		if (delChat) {
			// 删除相应的会话
			return true;
		}
		return super.onContextItemSelected(item);
	}

	
	public void dis(){
		// Lets the host close the contact popup; does nothing when none is showing.
		if (popupwindow != null && popupwindow.isShowing()) {  
			popupwindow.dismiss();  
		  } 
	}
	
	/**
	 * Reloads conversations into the existing list and rebuilds chatInfo and reruns the name
	 * lookup only when chatInfoMatches fails; a new adapter is bound in every case.
	 */
	public void refresh() {
		
		// conversationList must be non-null, so refresh only works after onActivityCreated has run
		// its setup.
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		// The list is rebuilt whenever the entries no longer line up with the conversations, by
		// count or user name.
		if(!chatInfoMatches()){
			  strName="";
			  chatInfo=new ArrayList<ChatInfo>();
	         for(int i=0;i<conversationList.size();i++){
				 EMConversation em=conversationList.get(i);
				 String username = em.getUserName();
				boolean isGroup=false;
				for (EMGroup group : groups) {
				  if (group.getGroupId().equals(username)) {
					isGroup=true;
					break;
				  }
				}
			  if(isGroup){
				  ChatInfo ci=new ChatInfo();
				  ci.pos=i;
				  ci.name="";
				  ci.userName="";
				  ci.Head="";
					chatInfo.add(ci);
			  }else{
				  ChatInfo ci=new ChatInfo();
				  ci.pos=i;
				  ci.name=username;
				  ci.userName="";
				  ci.Head="";
					chatInfo.add(ci);
				  // Unlike setup, each name is appended once here, with no database check.
				  strName+=username + ",";
			  }
			}
		  if(strName.length()>0){
			  strName=strName.substring(0,strName.length()-1);
		  }
 		 System.out.println("strName>>>>>>>>>>>>"+strName);
 		 if(!"".equals(strName))
 		 {
 			 	showRequestDialog();
 				getInitingInfo(strName);
 		 }else{
				LoadingData1();
 		 }
			
		}else{
			LoadingData1();
		}
		// After a rebuild this binds entries whose userName and Head are still empty; LoadingData
		// rebinds with the looked-up values when the reply arrives.
		adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList,chatInfo);
		// 设置adapter
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Checks membership, not order: each conversation's expected name, empty for groups, must
	 * appear as some entry's name. Conversations [g1 group, alice] with names ["alice", ""] match;
	 * with ["alice", "bob"] they fail because no entry is empty.
	 */
	private boolean chatInfoMatches() {
		if (chatInfo == null || conversationList.size() != chatInfo.size()) {
			return false;
		}
		for (int i = 0; i < conversationList.size(); i++) {
			String username = conversationList.get(i).getUserName();
			boolean isGroup = false;
			for (EMGroup group : groups) {
				if (group.getGroupId().equals(username)) {
					isGroup = true;
					break;
				}
			}
			String expected = isGroup ? "" : username;
			boolean found = false;
			for (ChatInfo ci : chatInfo) {
				if (expected.equals(ci.name)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取所有会话
	 * 
	 * @return 有消息的会话，按最后消息时间排序
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		List<EMConversation> list = new ArrayList<EMConversation>();
		// Keeps only conversations with at least one message, which also ensures getLastMessage is
		// non-null for the sort.
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0) {
				list.add(conversation);
			}
		}
		/**
		 * 排序
		 */
		sortConversationByLastChatTime(list);
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Sorts descending by last message time: with 100 for con1 and 200 for con2 the comparator
		// returns 1, placing con2 first, so the newest chat is on top.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {
				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stored for onResume, which skips refresh while hidden.
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	
	@Override
	public void onResume() {
		// The unread count is refetched on every resume, even before setup data has loaded.
		getNewMsg();
		super.onResume();
		// state stays false until the first adapter bind, so the resume that follows creation does
		// not refresh.
		if (!hidden&&state) {
			refresh();
		}	
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// 判断当前账号是否发生冲突
		if (((ParentActivity)getActivity()).isConflict) {  
			outState.putBoolean("isConflict", true);
			// 判断当前账号是否被服务器端删除了
		}else if(((ParentActivity)getActivity()).getCurrentAccountRemoved()){
			outState.putBoolean("account_removed", true);
		}
	}
	/**
	 * Loading dialog; showRequestDialog replaces any existing one, and LoadingData and
	 * LoadingDataError dismiss it, relying on it having been shown before the lookup started.
	 */
	private Dialog mDialog = null;
	/**
	 * 消息队列相关接收
	 */
	Handler handler = new Handler() {
		// The switch runs after super; the no-argument Handler is bound to the looper of the
		// thread that creates the fragment, so these view updates run there. Message 3 from
		// getRegisterInfo matches no case, so a successful contact fetch only stores course.
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				LoadingData();// 信息成功获取
				break;
			case 2:
				LoadingDataError();// 信息获取失败！
				break;
			case 4:
				Toast.makeText(getActivity(), "联系人获取失败！",Toast.LENGTH_LONG).show();
				break;
			case 90:
				// Only visibility changes here, not the badge text: visible when AllCount is
				// non-zero, gone when it is zero.
				if(newMsgCount_course.AllCount!=0){
					unread_msg_number.setVisibility(View.VISIBLE);
				}else{
					unread_msg_number.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * 显示请求Dialog
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(getActivity(), "数据加载中...");
		mDialog.show();
	}

	private void LoadingData() {
		// Merges the lookup only when ResultType is 0: each entry whose name equals a returned
		// userid, ignoring case, takes that user's head and username, and a later match overwrites
		// an earlier one. Group entries have empty names, so they match only an empty userid.
		ResultType = chatInfo1.ResultType;
		if (ResultType == 0) {
			List<GetUserInfoList> list=chatInfo1.userList;
			for(int i=0;i<chatInfo.size();i++){
				for(int j=0;j<list.size();j++){
					if(chatInfo.get(i).name.toLowerCase().equals(list.get(j).userid.toLowerCase())){
						chatInfo.get(i).Head=list.get(j).head;
						chatInfo.get(i).userName=list.get(j).username;
					}
				}
			}
		}
        LoadingData1();
		state = true;
		// Stores 0 under "time1" in the cookie after each completed lookup.
		mCookie.set("time1", 0);
		mDialog.dismiss();
	}
	private void LoadingData1() {
		
		// Binds a new adapter over conversationList and chatInfo and re-registers click, context
		// menu and touch handling on each call; setting state marks the list as loaded.
		adapter = new ChatAllHistoryAdapter(getActivity(), 1,
				conversationList,chatInfo);
		// 设置adapter
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EMConversation conversation = adapter.getItem(position);
				String username = conversation.getUserName();
				String name = "";
				String head="";
				// Display name and avatar come from the entry whose name equals the user name
				// exactly, case-sensitive unlike LoadingData; with no match both stay empty.
				for(int i=0;i<chatInfo.size();i++){
			 		   if(chatInfo.get(i).name.equals(username)){
			 			  name=chatInfo.get(i).userName;
			 			 head=chatInfo.get(i).Head;
			 		   }
			 	   }
				if (username.equals(DemoApplication.getInstance().getUserName()))
					Toast.makeText(getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
				else {
					// 进入聊天页面
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					
					EMContact emContact = null;
					// Groups are reloaded and stored back into the field, so later refreshes see
					// the fresh group list.
					StudentChatFragment.this.groups = EMGroupManager.getInstance().getAllGroups();
					for (EMGroup group : StudentChatFragment.this.groups) {
						if (group.getGroupId().equals(username)) {
							emContact = group;
							break;
						}
					}
					// it is group chat
					if (emContact != null && emContact instanceof EMGroup) {
						// Group chats pass chatType 2 with the group id; single chats instead pass
						// the id, name and avatar, with no chatType.
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", ((EMGroup) emContact).getGroupId());
					} else {
						// it is single chat
						intent.putExtra("userId", username);//id
						intent.putExtra("userName", name);//名字
						intent.putExtra("Head", head);//头像
						
					}
					startActivity(intent);
				}
			}
		});
		// 注册上下文菜单
		registerForContextMenu(listView);

		// 点击listview，EditText隐藏
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false leaves the touch unconsumed, so scrolling and item clicks still
				// work after the keyboard is hidden.
				return false;
			}
		});	
		state = true;
	}

	private void LoadingDataError() {
		// Failure only closes the dialog; no adapter is bound and state is not changed here.
		mDialog.dismiss();
	}

	/**
	 * 联系人
	 * @param userName
	 */
    public void getInitingInfo(final String userName) {
		// userName is the comma-joined list from strName; the network call runs on the worker, and
		// the result reaches the main thread through handler codes 1 or 2.
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				GetUserInfo reg = new GetUserInfo();
				reg = new GetUserInfoManager(getActivity(),userName).getDataFromServer(null);
				if (reg != null) {
					chatInfo1 = reg;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				// done() runs after the message is posted on both paths.
				wipeRepeat.done();
			}
		});
	}

	/**
	 * 获取联系人
	 */
	public void getRegisterInfo() {
		System.out.println("2==============执行");
		// Non-null contacts are stored in course before message 3 is posted; a null reply posts 4,
		// which shows a toast.
		wipeRepeat3.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				
				System.out.println("2==============执行");
				TeacherAddress cm = new TeacherAddress();
				cm = new ParentAddressManager(getActivity()).getDataFromServer(null);
				if (cm != null) {
					course=cm;
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
				wipeRepeat3.done();
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v.equals(add)){
            
		}
	}
	
}
