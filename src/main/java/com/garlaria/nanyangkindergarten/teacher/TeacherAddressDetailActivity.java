/*
 * Shows one address-book contact, either a teacher or a parent, and lets the user call, message or
 * start a voice or video call with them. onCreate copies every field from the intent extras, then
 * initData fills the labels, disables call buttons whose number is missing and loads the avatar.
 * testButtonClick handles every button: the call buttons first store the chosen number in
 * callNumber, then alertDialog asks for confirmation and acts on its index. When Hxuuid is
 * missing, a loading dialog is shown and getRegisterInfo fetches data on a worker thread, handing
 * back to the main thread through handler.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.VideoCallActivity;
import com.easemob.chatuidemo.activity.VoiceCallActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.entity.CreateUserHx;
import com.garlaria.nanyangkindergarten.manage.CreateUserHxManager;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

public class TeacherAddressDetailActivity extends MyBaseActivity
{
	@ViewInject(R.id.img_circleimageview_head)
	private CircleImageView img_circleimageview_head;// 头像
	@ViewInject(R.id.tv_teacher_address_back)
	private TextView tv_teacher_address_back;// 返回
	@ViewInject(R.id.tv_teacher_addressname)
	private TextView tv_teacher_addressname;// 名字

	@ViewInject(R.id.phonenumber)
	private TextView phonenumber;// 手机

	@ViewInject(R.id.l01)
	private LinearLayout l01;
	@ViewInject(R.id.l02)
	private LinearLayout l02;
	@ViewInject(R.id.l03)
	private LinearLayout l03;
	@ViewInject(R.id.lin_head01)
	private LinearLayout lin_head01;
	@ViewInject(R.id.lin_head02)
	private LinearLayout lin_head02;
	@ViewInject(R.id.lin_head03)
	private LinearLayout lin_head03;
	@ViewInject(R.id.l04)
	private LinearLayout l04;
	@ViewInject(R.id.l05)
	private LinearLayout l05;
	@ViewInject(R.id.l06)
	private LinearLayout l06;
	@ViewInject(R.id.parent_name)
	private TextView parent_name;// 家长名字
	@ViewInject(R.id.child_name)
	private TextView child_name;// 孩子名字

	@ViewInject(R.id.family_phone)
	private TextView family_phone;// 家庭电话

	@ViewInject(R.id.office_phone)
	private TextView office_phone;// 办公室电话

	@ViewInject(R.id.urgency_phone)
	private TextView urgency_phone;// 紧急电话

	@ViewInject(R.id.btn_call_phone)
	private Button btn_call_phone;// 拨打电话
	@ViewInject(R.id.btn_call_definephone)
	private Button btn_call_definephone;// 拨打电话
	@ViewInject(R.id.btn_call_officephone)
	private Button btn_call_officephone;// 拨打电话

	@ViewInject(R.id.btn_sendvoice)
	private Button btn_sendvoice;// 语音通话

	@ViewInject(R.id.btn_sendvideo)
	private Button btn_sendvideo;// 视频通话

	@ViewInject(R.id.btn_sendmsg)
	private Button btn_sendmsg;// IM聊天

	private String GroupName;
	private String Mobile;
	private String Phone;
	/**
	 * Set by the click handler just before the confirm dialog opens, and read later in the
	 * dialog's positive callback to build the tel: URI.
	 */
	private String callNumber;// 待拨打的号码


	private String Head = "";
	private String strName = "";
	private String account;


	private String Appellation1 = "";// 称谓
	private String Appellation2 = "";// 称谓
	private String userId = "", userName = "";
	private String Hxuuid = "";
	/**
	 * 2 selects the teacher layout in initData; any other value selects the parent layout.
	 */
	private int type;
	Cookie mCookie = null;
	public String CompanyMoblie = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_address_detail);
		 ViewUtils.inject(this);
		// Assumes the intent carries extras; a key that is absent leaves its field null.
		account = getIntent().getExtras().getString("account");
		userId = getIntent().getExtras().getString("userId");
		Head = getIntent().getExtras().getString("Head");
		userName=getIntent().getExtras().getString("userName");
		Appellation1=getIntent().getExtras().getString("Appellation1");
		Appellation2=getIntent().getExtras().getString("Appellation2");
		Mobile=getIntent().getExtras().getString("Mobile");
		Phone=getIntent().getExtras().getString("Phone");
		Hxuuid = getIntent().getExtras().getString("Hxuuid");
		GroupName = getIntent().getExtras().getString("GroupName");
		type=getIntent().getExtras().getInt("type");
		CompanyMoblie=getIntent().getExtras().getString("CompanyMoblie");
		mCookie = new Cookie(this);
		initData();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}
    /**
     * 初始化数据
     */
	public void initData()
	{
		// For a teacher, the l05 and l06 rows are hidden, and child_name is reused to show the
		// teacher category from Appellation1.
		if(type==2)
		{   l05.setVisibility(View.GONE);
			l06.setVisibility(View.GONE);
			child_name.setText("教师类别 : "+Appellation1);
			// Both an empty string and the literal text "null" count as no value; the same test is
			// used for every field below.
			if(!"".equals(userName)&&!"null".equals(userName))
			{
				tv_teacher_addressname.setText(userName);
				parent_name.setText("教师姓名 : "+userName);
			}
			else
			{   tv_teacher_addressname.setText("");
				parent_name.setText("教师姓名 : 空");}
		}
		else
		{
			child_name.setText("孩子姓名 : "+Appellation2);
			if(!"".equals(userName)&&!"null".equals(userName))
		{
			tv_teacher_addressname.setText(userName);
			parent_name.setText("家长姓名 : "+userName);
		}else
		{   tv_teacher_addressname.setText("");
			parent_name.setText("家长姓名 : 空");}
		}
	
		// Overwrites the header name set above, e.g. userName "Wang" and Appellation1 "Mother"
		// give "Wang-Mother".
		if(!"".equals(userName)&&!"null".equals(userName))
		{
			tv_teacher_addressname.setText(userName+"-"+Appellation1);
		}else
		{  tv_teacher_addressname.setText("");}

		
		// A missing number gets the greyed txl_btn1h background and its button is disabled, so the
		// click handler never reaches that call case.
		if(!"".equals(Mobile)&&!"null".equals(Mobile))
		{
			phonenumber.setText("手机号码 : "+Mobile);
		}else
		{
			phonenumber.setText("手机号码 : 无");
			btn_call_phone.setBackground(getResources().getDrawable(R.drawable.txl_btn1h));
			btn_call_phone.setEnabled(false);
		}
		if(!"".equals(Phone)&&!"null".equals(Phone))
		{
			family_phone.setText("家庭电话 : "+Phone);
		}else
		{
			family_phone.setText("家庭电话 : 无");
			btn_call_definephone.setBackground(getResources().getDrawable(R.drawable.txl_btn1h));
			btn_call_definephone.setEnabled(false);
		}

		if(!"".equals(CompanyMoblie)&&!"null".equals(CompanyMoblie))
		{
			office_phone.setText("办公室电话 : "+CompanyMoblie);
		}else
		{
			office_phone.setText("办公室电话 : 无");
			btn_call_officephone.setBackground(getResources().getDrawable(R.drawable.txl_btn1h));
			btn_call_officephone.setEnabled(false);
		}

		// Only when the contact has no Hxuuid. The loading dialog must exist before the fetch,
		// because both handler outcomes dismiss mDialog.
		if("".equals(Hxuuid)||"null".equals(Hxuuid))
		{
		showRequestDialog();
		getRegisterInfo(userId,"");
		}
		// default_user covers loading, empty URI and failure; images are cached in memory and on
		// disk and drawn with a corner radius of 20.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_user) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_user) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象

		// With no avatar URL the loader is not called, so the view keeps whatever image the layout
		// gives it.
		if (!"".equals(Head) && !"null".equals(Head)) {
			ImageLoader.getInstance().displayImage(Head, img_circleimageview_head, options);
		}
	  }
	
	/**
	 * A single click method serves all listed ids. The chat intent is built up front but is used
	 * only by btn_sendmsg.
	 */
	@OnClick({R.id.btn_call_phone,
		      R.id.tv_teacher_address_back,
		      R.id.btn_call_definephone,
		      R.id.btn_call_officephone,
		      R.id.btn_sendmsg,
		      R.id.btn_sendvoice, 
	    	  R.id.btn_sendvideo })
		 public void testButtonClick(View v) {
			Intent it = new Intent(this, ChatActivity.class);
			switch (v.getId()) {
			case R.id.btn_call_phone:
             callNumber = Mobile;
             alertDialog("确定拨打"+Mobile.trim()+"?",0);
				break;
			case R.id.btn_call_definephone:
				  callNumber = Phone;
				  alertDialog("确定拨打"+Phone.trim()+"?",0);
					break;
			case R.id.btn_call_officephone:
				  callNumber = CompanyMoblie;
				  alertDialog("确定拨打"+CompanyMoblie.trim()+"?",0);
					break;
			case R.id.tv_teacher_address_back:
				finish();
				break;
			case R.id.btn_sendmsg:
				// The chat screen receives account as its userId, not the userId extra.
				it.putExtra("userId", account);
				it.putExtra("userName", userName);
				it.putExtra("Head",Head);
				startActivity(it);
				// This screen closes, so leaving the chat does not return here.
				finish();
				break;
			case R.id.btn_sendvoice:
				alertDialog("确定向"+userName+"发起语音?",1);
				break;
			case R.id.btn_sendvideo:
				alertDialog("确定向"+userName+"发起视频?",2);
				break;

			default:
				break;
			}
	 }
	/**
	 * index 0 places a phone call, 1 a voice call, and any other value a video call.
	 */
	private void alertDialog(String message,int index) 
	{   final int i=index;
		String st1 = getResources().getString(R.string.not_connect_to_server);
		DialogUtil dialogUtil = new DialogUtil(TeacherAddressDetailActivity.this);
		dialogUtil.setMessage(message);
		dialogUtil.setPositiveButton("确  定");
		dialogUtil.setCancelButton("取消");
		dialogUtil.setDialogListener(new DialogListener()
		{
			@Override
			public void positive(Dialog dialog)
			{   if(i==0){
				// ACTION_CALL dials at once without opening the dialer; callNumber is trimmed of
				// surrounding spaces first.
				Intent intent = new Intent(Intent.ACTION_CALL, 
				 Uri.parse("tel:"+callNumber.trim()));
				TeacherAddressDetailActivity.this.startActivity(intent);
			}else if(i==1)
			{
			 // Voice and video screens start only while the chat connection is up; otherwise the
			 // not_connect_to_server text is shown as a toast.
			 if (!EMChatManager.getInstance().isConnected())
			 {
				 Toast.makeText(TeacherAddressDetailActivity.this, st1, Toast.LENGTH_SHORT).show();
			 }
			 else
			 {
				  startActivity(new Intent(TeacherAddressDetailActivity.this, VoiceCallActivity.class)
				.putExtra("username", account)
				.putExtra("isComingCall", false).putExtra("Head", Head).putExtra("un", userName));
			 }
			}else 
			 {
				 if (!EMChatManager.getInstance().isConnected())
				 {
				 Toast.makeText(TeacherAddressDetailActivity.this, st1, Toast.LENGTH_SHORT).show();
				 }
				 else
				 {
					  startActivity(new Intent(TeacherAddressDetailActivity.this, VideoCallActivity.class)
					.putExtra("username", account)
					.putExtra("isComingCall", false).putExtra("Head", Head).putExtra("un", userName));
				 }
			 }
				// Reached by every branch, so the confirm dialog always closes after OK.
				dialog.cancel();
			}

			@Override
			public void cancel(Dialog dialog)
			{
				dialog.cancel();
			}
		});
		dialogUtil.showDialog();
	}

    /**
     * 获取Hx信息
     * @param uuid
     * @param pw
     */
	public void getRegisterInfo(String uuid, String pw)
	{
		// Runs through wipeRepeat on a worker thread. A non-null result is kept in course and
		// posts message 1; a null result posts 2. done() is called last, after the message is
		// posted.
		wipeRepeat.scheduleWorkerTask(new WorkerTask()
		{
			@Override
			public void run()
			{   
				CreateUserHx cm = new CreateUserHx();
				CreateUserHxManager um = new CreateUserHxManager( TeacherAddressDetailActivity.this, uuid,
						pw);
				cm = um.getDataFromServer(null);
				if (cm != null)
				{   course = cm;
					handler.sendEmptyMessage(1);

				} else
				{
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	
	private CreateUserHx course = new CreateUserHx();
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Created with the activity, so its messages are handled on the main thread, where the dialog
	 * can be dismissed.
	 */
	Handler handler = new Handler()
	{

		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			switch (msg.what)
			{
			case 1:
				LoadData();
				break;
			case 2:
				LoadingDataError();
				break;
			}
		}
	};
	private Dialog mDialog = null;
	/**
	 * Only closes the loading dialog; the fetched data in course is not shown.
	 */
	private void LoadData()
	{
		mDialog.dismiss();
		

	}

	private void LoadingDataError()
	{
		mDialog.dismiss();
		
	}
	/**
	 * Dismisses any earlier loading dialog before creating a new one, so mDialog always refers to
	 * the dialog on screen.
	 */
	private void showRequestDialog()
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "数据加载中...");
		mDialog.show();
	}
	
}
