/*
 * Shows a parent-side message centre on the activity_new_msg layout. onCreate injects the views,
 * sets the title bar and reads the NewMsgCount from the "newmsg" extra, then loadData builds six
 * rows for NewMsgAdapter. Each row carries a label, icon drawable, unread count and latest publish
 * time. A tap opens the parent screen for that row's category, matched by position, so the row
 * order in loadData and the switch cases must change together.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.apater.NewMsgAdapter;
import com.garlaria.nanyangkindergarten.entity.NewMsgCount;
import com.garlaria.nanyangkindergarten.parent.ClassMsgActivity;
import com.garlaria.nanyangkindergarten.parent.CollectActivity;
import com.garlaria.nanyangkindergarten.parent.DevelopmentTargetActivity;
import com.garlaria.nanyangkindergarten.parent.NoticeActivity;
import com.garlaria.nanyangkindergarten.parent.OrderActivity;
import com.garlaria.nanyangkindergarten.parent.QuestionnaireActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心
 * 
 */
public class ParentNewMsgActivity extends MyBaseActivity {

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.lv_msg)
	private ListView lv_msg;
	/**
	 * This is null when the launching intent has no "newmsg" extra; loadData then sets no adapter,
	 * so the list stays empty.
	 */
	NewMsgCount newMsgCount_course=null;
	private Dialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_msg);
		// Fills the @ViewInject fields and binds the @OnClick back handler; initTitle and the
		// listener below would hit null views if they ran before it.
		ViewUtils.inject(this);
		initTitle();
		newMsgCount_course=(NewMsgCount)getIntent().getSerializableExtra("newmsg");
		loadData();
		lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 5 match the six maps in loadData, with the consultation row at
				// position 3 opening the collect screen; any position above 5 falls through with
				// no action.
				switch (position) {
				case 0: //幼儿园公告
					Intent openNotice = new Intent(ParentNewMsgActivity.this,NoticeActivity.class);
					startActivity(openNotice);
					break;
				case 1: //班级消息
					Intent openClass_msg = new Intent(ParentNewMsgActivity.this,ClassMsgActivity.class);
					startActivity(openClass_msg);
					break;
				case 2: //预约消息
					Intent openClass_order = new Intent(ParentNewMsgActivity.this,OrderActivity.class);
					startActivity(openClass_order);
					break;
				case 3: //征询消息
					Intent openClass_C = new Intent(ParentNewMsgActivity.this,CollectActivity.class);
					startActivity(openClass_C);
					break;
				case 4: //问卷消息
					Intent openClass_QUESTION = new Intent(ParentNewMsgActivity.this,QuestionnaireActivity.class);
					startActivity(openClass_QUESTION);
					break;
				case 5: //发展目标
					Intent openClass_target = new Intent(ParentNewMsgActivity.this,DevelopmentTargetActivity.class);
					startActivity(openClass_target);
					break;		
				}
				
			}

		
		});
	}

	/**
	 * Rows are built in a fixed order: notices, class messages, appointments, consultations,
	 * surveys, development targets. Each "count" and "time" pair comes from the matching
	 * NewMsgCount fields, for example ConsultCount with ConsultPublishTime for row 3.
	 */
	public void loadData(){
		if(newMsgCount_course!=null){
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", "幼儿园公告");
			// The "url" key holds the icon Drawable itself rather than an address.
			map.put("url", getResources().getDrawable(R.drawable.msg_notice));
			map.put("count", newMsgCount_course.NoticeCount);
			map.put("time", newMsgCount_course.NoticePublishTime);
			list.add(map);
			
			Map<String, Object> map1= new HashMap<String, Object>();
			map1.put("name", "班级消息");
			map1.put("url", getResources().getDrawable(R.drawable.msg_class));
			map1.put("count", newMsgCount_course.ClassNoticeCount);
			map1.put("time", newMsgCount_course.ClassNoticePublishTime);
			list.add(map1);
			
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("name", "预约消息");
			map2.put("url", getResources().getDrawable(R.drawable.msg_order));
			map2.put("count", newMsgCount_course.OrderNoticeCount);
			map2.put("time", newMsgCount_course.OrderNoticePublishTime);
			list.add(map2);
			
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("name", "征询消息");
			map3.put("url", getResources().getDrawable(R.drawable.msg_zhengxun));
			map3.put("count", newMsgCount_course.ConsultCount);
			map3.put("time", newMsgCount_course.ConsultPublishTime);
			list.add(map3);
			
			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("name", "问卷消息");
			map4.put("url", getResources().getDrawable(R.drawable.msg_oo));
			map4.put("count", newMsgCount_course.SurveyCount);
			map4.put("time", newMsgCount_course.SurveyPublishTime);
			list.add(map4);
			
			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put("name", "发展目标");
			map5.put("url", getResources().getDrawable(R.drawable.msg_target));
			map5.put("count", newMsgCount_course.GrowthAimCount);
			map5.put("time", newMsgCount_course.GrowthAimPublishTime);
			list.add(map5);
			

			// Each call installs a fresh adapter over a new list, so repeated calls replace the
			// rows.
			lv_msg.setAdapter(new NewMsgAdapter(list,this));
		
			
		}
		
	}

	/**
	 * 弹出框
	 * 
	 * @param string
	 */
	private void alertDialog(String string) {
		// Both listener callbacks just cancel the dialog, so either button only closes it.
		DialogUtil dialogUtil = new DialogUtil(this);
		dialogUtil.setMessage(string);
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

	// 请求dialog
	private void showRequestDialog() {
		// The earlier dialog is dismissed first, so at most one loading dialog from this method is
		// showing and mDialog points to it.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");

		mDialog.show();
	}

	public void initTitle() {
		name.setText("消息");
		// GONE hides the add control in the title bar and gives its space back to the layout.
		add.setVisibility(View.GONE);
	}

	@OnClick(R.id.back)
	public void back(View view) {

		this.finish();
	}

}
