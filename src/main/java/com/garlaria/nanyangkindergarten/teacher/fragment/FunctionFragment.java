/*
 * Lists the row titles given to of and acts on a click by matching the row's text. Most rows start
 * an activity at once. "消息" and "成长寄语" first fetch data on a worker task, store it in a field and
 * post a code to the handler, which opens the next screen on the main thread. For "成长寄语" the
 * handler shows the student names in HalfScreenActivity, and onActivityResult maps the chosen row
 * back to students_course. Titles with no match do nothing.
 */
package com.garlaria.nanyangkindergarten.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.NewMsgActivity;
import com.garlaria.nanyangkindergarten.entity.GetStudent;
import com.garlaria.nanyangkindergarten.entity.NewMsgCount;
import com.garlaria.nanyangkindergarten.manage.NewMsgManage;
import com.garlaria.nanyangkindergarten.manage.TeacherGetStudentManage;
import com.garlaria.nanyangkindergarten.parent.AdjustmentStageActivity;
import com.garlaria.nanyangkindergarten.parent.ClassTimeActivity;
import com.garlaria.nanyangkindergarten.parent.HealthfileActivity;
import com.garlaria.nanyangkindergarten.parent.HuoyuepaihangActivity;
import com.garlaria.nanyangkindergarten.parent.MonthlyThemeActivity;
import com.garlaria.nanyangkindergarten.parent.MyAlbumActivity;
import com.garlaria.nanyangkindergarten.parent.ParentActivity;
import com.garlaria.nanyangkindergarten.teacher.AdmissionMattersActivity;
import com.garlaria.nanyangkindergarten.teacher.ChayimiaoshuActrivity;
import com.garlaria.nanyangkindergarten.teacher.ClassTeacherActivity;
import com.garlaria.nanyangkindergarten.teacher.DuocaishenghuoActrivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页的“功能”标签：本身份中没有别的入口的界面，一行一个，点击打开。
 */
public class FunctionFragment extends ListFragment {
	private WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Written by the worker task before code 1 is posted, and read by the handler.
	 */
	private NewMsgCount newMsgCount_course = null;
	/**
	 * The picker's names are built from this list in the same order, so a picker row picks the
	 * matching student.
	 */
	private List<GetStudent> students_course = null;

	/** 按给出的顺序列出这些行 */
	public static FunctionFragment of(String... rows) {
		FunctionFragment fragment = new FunctionFragment();
		Bundle args = new Bundle();
		// Kept in the arguments bundle, which the framework keeps if it recreates the fragment.
		args.putStringArray("rows", rows);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getArguments().getStringArray("rows")));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Matches the shown text, so a title given to of must equal one below exactly to do
		// anything.
		String row = (String) l.getItemAtPosition(position);
		if ("消息".equals(row)) {
			// 先取各类消息的数量，消息中心显示它们
			wipeRepeat.scheduleWorkerTask(new WorkerTask() {
				@Override
				public void run() {
					newMsgCount_course = new NewMsgManage(getActivity()).getDataFromServer(null);
					// Null means the fetch failed, and code 2 shows the error toast.
					handler.sendEmptyMessage(newMsgCount_course != null ? 1 : 2);
					wipeRepeat.done();
				}
			});
		} else if ("班级时光".equals(row)) {
			// The host activity's type decides which class-time screen opens.
			startActivity(new Intent(getActivity(), getActivity() instanceof ParentActivity ? ClassTimeActivity.class : ClassTeacherActivity.class));
		} else if ("多彩生活".equals(row)) {
			startActivity(new Intent(getActivity(), DuocaishenghuoActrivity.class));
		} else if ("成长寄语".equals(row)) {
			// 先取本班的孩子，选一个再看他的成长记录
			wipeRepeat.scheduleWorkerTask(new WorkerTask() {
				@Override
				public void run() {
					students_course = new TeacherGetStudentManage(getActivity(), 1).getDataFromServer(null);
					handler.sendEmptyMessage(students_course != null ? 3 : 2);
					wipeRepeat.done();
				}
			});
		} else if ("每月主题".equals(row)) {
			startActivity(new Intent(getActivity(), MonthlyThemeActivity.class));
		} else if ("适应期".equals(row)) {
			startActivity(new Intent(getActivity(), AdjustmentStageActivity.class));
		} else if ("健康档案".equals(row)) {
			startActivity(new Intent(getActivity(), HealthfileActivity.class));
		} else if ("入园事项".equals(row)) {
			startActivity(new Intent(getActivity(), AdmissionMattersActivity.class));
		} else if ("我的相簿".equals(row)) {
			startActivity(new Intent(getActivity(), MyAlbumActivity.class));
		} else if ("活跃排行".equals(row)) {
			startActivity(new Intent(getActivity(), HuoyuepaihangActivity.class));
		}
	}

	/** 选中的孩子（HalfScreenActivity 答以从 1 起的位置） */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Example: choosing the first name returns 1, giving students_course.get(0). Back returns
		// RESULT_CANCELED (0), which is skipped.
		if (requestCode == 1 && resultCode > 0) {
			GetStudent student = students_course.get(resultCode - 1);
			Intent intent = new Intent(getActivity(), ChayimiaoshuActrivity.class);
			intent.putExtra("Head", student.Head);
			intent.putExtra("userName", student.Name);
			intent.putExtra("sid", student.sid);
			intent.putExtra("sex", student.Sex);
			startActivity(intent);
		}
	}

	/**
	 * Created with the fragment on the main thread, so worker tasks post here to start activities.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			// Drops replies that arrive while the fragment has no view, for example after it was
			// destroyed.
			if (getView() == null) {
				return;
			}
			if (msg.what == 1) {
				Intent intent = new Intent(getActivity(), NewMsgActivity.class);
				intent.putExtra("newmsg", (Serializable) newMsgCount_course);
				startActivity(intent);
			} else if (msg.what == 3) {
				List<String> names = new ArrayList<String>();
				for (GetStudent student : students_course) {
					names.add(student.Name);
				}
				Intent intent = new Intent(getActivity(), HalfScreenActivity.class);
				intent.putExtra("listvalue", (Serializable) names);
				startActivityForResult(intent, 1);
			} else {
				// Code 2 is used by both fetches when their result is null.
				Toast.makeText(getActivity(), "服务器故障", Toast.LENGTH_LONG).show();
			}
		}
	};
}
