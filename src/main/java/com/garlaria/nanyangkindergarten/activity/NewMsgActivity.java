/*
 * Shows a teacher-side message centre. onCreate injects the views, sets the title bar and reads
 * the NewMsgCount passed under the "newmsg" extra, then loadData turns it into four list rows.
 * Each row is a map of label, icon drawable, unread count and latest time, given to NewMsgAdapter.
 * Tapping row position 0 to 3 opens the screen for that category, so the row order built in
 * loadData and the switch cases must stay in step.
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
import com.garlaria.nanyangkindergarten.teacher.TargetActivity;
import com.garlaria.nanyangkindergarten.teacher.TeacherClassMsgActivity;
import com.garlaria.nanyangkindergarten.teacher.TeacherNoticeActivity;
import com.garlaria.nanyangkindergarten.teacher.TeacherOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心
 * 
 */
public class NewMsgActivity extends MyBaseActivity {

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.lv_msg)
	private ListView lv_msg;
	/**
	 * Counts received from the launching intent; this stays null when the extra is absent, and
	 * then loadData builds nothing.
	 */
	NewMsgCount newMsgCount_course=null;
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_msg);
		// Injection must come before initTitle and the listener setup, since the annotated view
		// fields are null until this call fills them.
		ViewUtils.inject(this);
		initTitle();
		// Must be read before loadData, which returns without setting an adapter if this is still
		// null.
		newMsgCount_course=(NewMsgCount)getIntent().getSerializableExtra("newmsg");
		loadData();
		lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the row order in loadData: 0 notices, 1 class messages, 2
				// appointments, 3 development targets; any other position is ignored.
				switch (position) {
				case 0:
					Intent openNotice = new Intent(NewMsgActivity.this,TeacherNoticeActivity.class);
					startActivity(openNotice);
					break;
				case 1:
					Intent openClass_msg = new Intent(NewMsgActivity.this,TeacherClassMsgActivity.class);
					startActivity(openClass_msg);
					break;
				case 2:
					Intent openClass_order = new Intent(NewMsgActivity.this,TeacherOrderActivity.class);
					startActivity(openClass_order);
					break;
				case 3:
					Intent openClass_target = new Intent(NewMsgActivity.this,TargetActivity.class);
					startActivity(openClass_target);
					break;		
				}
				
			}

		
		});
	}

	/**
	 * Builds one map per category in a fixed order; the "url" key holds a Drawable, not a link,
	 * and the count and time values are copied straight from the NewMsgCount fields.
	 */
	public void loadData(){
		if(newMsgCount_course!=null){
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", "幼儿园公告");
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
			map3.put("name", "发展目标");
			map3.put("url", getResources().getDrawable(R.drawable.msg_target));
			map3.put("count", newMsgCount_course.GrowthAimCount);
			map3.put("time", newMsgCount_course.GrowthAimPublishTime);
			list.add(map3);
			

			// A new adapter is created on each call, so calling loadData again replaces the rows
			// rather than appending to them.
			lv_msg.setAdapter(new NewMsgAdapter(list,this));
			
		}
		
	}

	/**
	 * 弹出框
	 * 
	 * @param string
	 */
	private void alertDialog(String string) {
		// Both buttons simply cancel the dialog, so it only informs and takes no action.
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
		// Dismisses any dialog still showing before creating another, so mDialog only refers to
		// the one on screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");

		mDialog.show();
	}

	public void initTitle() {
		name.setText("消息");
		// GONE hides the title bar's add control and frees its space in the layout.
		add.setVisibility(View.GONE);
	}

	@OnClick(R.id.back)
	public void back(View view) {

		this.finish();
	}

}
