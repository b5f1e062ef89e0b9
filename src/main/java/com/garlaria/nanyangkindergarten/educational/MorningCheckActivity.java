/*
 * Shows the kindergarten's classes for morning check, grouped into four grids by grade. onCreate
 * binds each grid to its own empty Grade list and adapter, shows a loading dialog and calls
 * getData. getData fetches the classes on a worker thread and reports back through the handler. On
 * the UI thread, loadData splits the classes by GradeId, and getList sorts each group and fills
 * the matching grid, hiding the section of any empty group. Tapping a class opens
 * MorningCheckDetailActivity with that class's KinderGartenClassId as the "cid" extra.
 */
package com.garlaria.nanyangkindergarten.educational;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.ClassAdapter;
import com.garlaria.nanyangkindergarten.entity.Classes;
import com.garlaria.nanyangkindergarten.entity.Grade;
import com.garlaria.nanyangkindergarten.entity.MyClass;
import com.garlaria.nanyangkindergarten.manage.GetClassesManager;
import com.garlaria.nanyangkindergarten.view.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//晨检入口
//查询班级数据  按年级1到4分组展示
public class MorningCheckActivity extends MyBaseActivity {
	@ViewInject(R.id.ll_GetMorningCheck_class1)
	private LinearLayout ll_GetMorningCheck_class1;
	@ViewInject(R.id.ll_GetMorningCheck_class2)
	private LinearLayout ll_GetMorningCheck_class2;
	@ViewInject(R.id.ll_GetMorningCheck_class3)
	private LinearLayout ll_GetMorningCheck_class3;
	@ViewInject(R.id.ll_GetMorningCheck_class4)
	private LinearLayout ll_GetMorningCheck_class4;

	@ViewInject(R.id.gridView1)
	private MyGridView gridView1;
	/**
	 * Backing list for classAdapter1; getList adds to this same instance and then notifies the
	 * adapter, so it must not be replaced after onCreate.
	 */
	private List<Grade> list1;
	private ClassAdapter classAdapter1;

	@ViewInject(R.id.gridView2)
	private MyGridView gridView2;
	private List<Grade> list2;
	private ClassAdapter classAdapter2;

	@ViewInject(R.id.gridView3)
	private MyGridView gridView3;
	private List<Grade> list3;
	private ClassAdapter classAdapter3;

	@ViewInject(R.id.gridView4)
	private MyGridView gridView4;
	private List<Grade> list4;
	private ClassAdapter classAdapter4;

	// 网络
	private Classes mClasses;
	/**
	 * Raw class list from the server; it is written on the worker thread and read by loadData
	 * after message 1 arrives.
	 */
	private ArrayList<MyClass> mclassList;
	/**
	 * Classes with GradeId 1, sorted in place by getList; its order matches list1, so a grid
	 * position indexes it directly in the click handler. The next three lists do the same for
	 * grades 2 to 4.
	 */
	private ArrayList<MyClass> mclass1List;
	private ArrayList<MyClass> mclass2List;
	private ArrayList<MyClass> mclass3List;
	private ArrayList<MyClass> mclass4List;

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Created on the UI thread while the activity is built, so its messages are handled there: 1
	 * means the request returned data, 2 means it returned null.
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
			default:
				break;
			}
		};
	};

	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morning_check);
		ViewUtils.inject(this);
		name.setText("晨间检查");
		add.setVisibility(View.INVISIBLE);

		// Each grid starts empty; getList fills its list once data arrives, and the adapters are
		// numbered 1 to 4 like the GradeId groups.
		list1 = new ArrayList<Grade>();
		classAdapter1 = new ClassAdapter(list1, MorningCheckActivity.this, 1);
		gridView1.setAdapter(classAdapter1);

		list2 = new ArrayList<Grade>();
		classAdapter2 = new ClassAdapter(list2, MorningCheckActivity.this, 2);
		gridView2.setAdapter(classAdapter2);

		list3 = new ArrayList<Grade>();
		classAdapter3 = new ClassAdapter(list3, MorningCheckActivity.this, 3);
		gridView3.setAdapter(classAdapter3);

		list4 = new ArrayList<Grade>();
		classAdapter4 = new ClassAdapter(list4, MorningCheckActivity.this, 4);
		gridView4.setAdapter(classAdapter4);

		//请求获取班级
		showRequestDialog();
		// Called after the dialog is shown, so that loadData or loadErrorData can dismiss it.
		getData();

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MorningCheckActivity.this,
						MorningCheckDetailActivity.class);
				// mclass1List is only set when loadData succeeds, and it is sorted in the same
				// order as the Grade items the grid shows.
				intent.putExtra("cid", mclass1List.get(position).KinderGartenClassId);
				startActivity(intent);
			}
		});
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MorningCheckActivity.this,
						MorningCheckDetailActivity.class);
				intent.putExtra("cid", mclass2List.get(position).KinderGartenClassId);
				startActivity(intent);
			}
		});
		gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MorningCheckActivity.this,
						MorningCheckDetailActivity.class);
				intent.putExtra("cid", mclass3List.get(position).KinderGartenClassId);
				startActivity(intent);
			}
		});
		gridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MorningCheckActivity.this,
						MorningCheckDetailActivity.class);
				intent.putExtra("cid", mclass4List.get(position).KinderGartenClassId);
				startActivity(intent);
			}
		});
	}

	@OnClick(R.id.back)
	public void Back(View view) {
		this.finish();
	}

	public void getData() {
		// The request runs on a worker thread; all UI changes are left to the handler.
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				//网络请求班级数据
				mclassList = new ArrayList<MyClass>();
				// mClasses is shared with loadData, which reads it on the UI thread after message
				// 1.
				mClasses = new GetClassesManager(MorningCheckActivity.this)
						.getDataFromServer(null);
				if (mClasses != null) {//有数据
					mclassList = mClasses.ClassesList;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				// Called on both outcomes, after the message has been sent.
				wipeRepeat.done();
			}
		});
	}

	private void showRequestDialog() {
		// Any dialog still showing is dismissed before a new one replaces it.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");
		mDialog.show();
	}

	private void loadData() {
		// ResultType 0 means success; any other value shows the server's Message instead.
		int error = mClasses.ResultType;
		if (error == 0) {//状态码成功了
			//对同年级的班级分类排列
			mclass1List = new ArrayList<MyClass>();
			mclass2List = new ArrayList<MyClass>();
			mclass3List = new ArrayList<MyClass>();
			mclass4List = new ArrayList<MyClass>();
			// Each class goes to the group matching its GradeId, and classes with any other
			// GradeId appear in no grid. For example, GradeIds [2, 1, 2] give group 1 one class
			// and group 2 two classes.
			for(int i = 0 ; i < mclassList.size() ; i++){
				if(mclassList.get(i).GradeId==1){
					mclass1List.add(mclassList.get(i));
				}else if(mclassList.get(i).GradeId==2){
					mclass2List.add(mclassList.get(i));
				}else if(mclassList.get(i).GradeId==3){
					mclass3List.add(mclassList.get(i));
				}else if(mclassList.get(i).GradeId==4){
					mclass4List.add(mclassList.get(i));
				}
			}
			
			//将不同年级的班级展示
			getList(mclass1List,mclass2List,mclass3List,mclass4List);
		} else {
			Toast.makeText(this, mClasses.Message, Toast.LENGTH_LONG).show();
		}
		// Dismissed whether or not the result succeeded.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Runs when the request returned null.
	 */
	public void loadErrorData() {
		Toast.makeText(this, "服务器出故障啦", Toast.LENGTH_LONG).show();
		mDialog.dismiss();
	}
	
	public void getList(ArrayList<MyClass> myclass1,ArrayList<MyClass> myclass2,ArrayList<MyClass> myclass3,ArrayList<MyClass> myclass4){
		// A null or empty group hides its whole section, so only grades that have classes appear.
		if (myclass1 != null && myclass1.size() > 0) {
			// Sorts in place before the Grade items are built, so list1 and mclass1List share one
			// order.
			ListCollections(myclass1);

			for (int i = 0; i < myclass1.size(); i++) {
				Grade childclass = new Grade();
				// gradeId is the 1-based position in the sorted group, not the grade; for example,
				// the third class gets 3. The shown name adds the "班" suffix.
				childclass.gradeId = i + 1;
				childclass.gradeName = myclass1.get(i).Name + "班";
				list1.add(childclass);
			}
			// Refreshes gridView1 from the items just added to list1.
			classAdapter1.notifyDataSetChanged();

		} else {
			ll_GetMorningCheck_class1.setVisibility(View.GONE);
		}
		
		// Grades 2 to 4 repeat the same steps with their own list, adapter and section.
		if (myclass2 != null && myclass2.size() > 0) {
			ListCollections(myclass2);

			for (int i = 0; i < myclass2.size(); i++) {
				Grade childclass = new Grade();
				childclass.gradeId = i + 1;
				childclass.gradeName = myclass2.get(i).Name + "班";
				list2.add(childclass);
			}
			classAdapter2.notifyDataSetChanged();

		} else {
			ll_GetMorningCheck_class2.setVisibility(View.GONE);
		}
		
		if (myclass3 != null && myclass3.size() > 0) {
			ListCollections(myclass3);

			for (int i = 0; i < myclass3.size(); i++) {
				Grade childclass = new Grade();
				childclass.gradeId = i + 1;
				childclass.gradeName = myclass3.get(i).Name + "班";
				list3.add(childclass);
			}
			classAdapter3.notifyDataSetChanged();

		} else {
			ll_GetMorningCheck_class3.setVisibility(View.GONE);
		}
		
		if (myclass4 != null && myclass4.size() > 0) {
			ListCollections(myclass4);

			for (int i = 0; i < myclass4.size(); i++) {
				Grade childclass = new Grade();
				childclass.gradeId = i + 1;
				childclass.gradeName = myclass4.get(i).Name + "班";
				list4.add(childclass);
			}
			classAdapter4.notifyDataSetChanged();

		} else {
			ll_GetMorningCheck_class4.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sorts the list in place in ascending order of KinderGartenId parsed as a long; a null or
	 * empty list is left as it is.
	 */
	public void ListCollections(ArrayList<MyClass> list) {
		if (list != null && list.size() != 0) {
			Collections.sort(list, new Comparator<MyClass>() {
				@Override
				public int compare(MyClass file1, MyClass file2) {
					// The long difference is cast to int, and only its sign is used. For example,
					// ids "12" and "5" give 7, so "5" sorts first. A KinderGartenId that is not a
					// number makes parseLong throw NumberFormatException.
					return (int) (Long.parseLong(file1.KinderGartenId) - Long
							.parseLong(file2.KinderGartenId));
				}
			});
		}
	}
}
