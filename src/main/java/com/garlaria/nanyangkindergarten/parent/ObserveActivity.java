/*
 * Shows a parent the morning health check of one child for the date passed in the "dateTime"
 * intent extra. onCreate shows a loading dialog and calls getData, which fetches a
 * MoringCheckDetails through ParentGetMoringCheckManage on a worker task. The worker stores the
 * result in a shared field and posts message 1 (got a result) or 2 (null) to the handler, which
 * then runs loadData or loadErrorData on the main thread. loadData either fills the two lists
 * through getDataTop and getDataBottom or toasts the server's message, and it dismisses the dialog
 * in both cases.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.garlaria.nanyangkindergarten.apater.ObserveType01Adapter;
import com.garlaria.nanyangkindergarten.apater.ObserveType02Adapter;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheckStudentsDetails;
import com.garlaria.nanyangkindergarten.entity.MoringCheckDetails;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.manage.ParentGetMoringCheckManage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 晨检详情查看界面
 */
public class ObserveActivity extends MyBaseActivity {

	/**
	 * These view fields are filled by ViewUtils.inject in onCreate, so they are null until after
	 * setContentView and inject have run.
	 */
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.lv_observe01)
	private ListView lv_observe01;
	@ViewInject(R.id.lv_observe02)
	private ListView lv_observe02;
	/**
	 * Date string taken from the intent extra "dateTime" and passed to the manager as the query
	 * date.
	 */
	private String DayTime;
	/**
	 * Runs the fetch off the main thread; the task calls done() on it when it finishes.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Written by the worker thread in getData and read on the main thread only after the handler
	 * receives message 1.
	 */
	MoringCheckDetails mMoringCheckDetails;

	ObserveType01Adapter mObserveType01Adapter;
	ObserveType02Adapter mObserveType02Adapter;
	private Dialog mDialog = null;

	/** 体温分类及“其他”时的描述 */
	private String temperature;
	/**
	 * Set only by getDataBottom: a known option is copied into the category field, and any other
	 * text sets the category to "其他" and goes into the Des field. An empty value leaves both
	 * fields unchanged.
	 */
	private String temperatureDes;
	/** 精神分类及“其他”时的描述 */
	private String spirit;
	private String spiritDes;
	/** 食欲分类及“其他”时的描述 */
	private String appetite;
	private String appetiteDes;
	/** 睡眠分类及“其他”时的描述 */
	private String sleep;
	private String sleepDes;
	/** 活动分类及“其他”时的描述 */
	private String activity;
	private String activityDes;
	/** 大小便分类及“其他”时的描述 */
	private String Wc;
	private String WcDes;

	UploadFileParams mUploaFileParams;
	private GetMorningCheckStudentsDetails StudentsDetails;
	private int StudentId;
	private String Name;
	private List<String> list;
	private List<String> list1;
	private List<String> list2;
	private String value;
	private int values;
	private String InitActivity;
	/**
	 * Created during activity construction on the main thread, so messages posted from the worker
	 * are handled on that thread: 1 shows the data and 2 shows the error toast.
	 */
	Handler handler = new Handler() {
		@Override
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
		}
	};

	/**
	 * Image that createFile compresses into a jpg; signPath holds a file path for it.
	 */
	private Bitmap mSignBitmap;
	private String signPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_observe);
		// Must follow setContentView so that the annotated views exist when they are injected.
		ViewUtils.inject(this);
		DayTime = getIntent().getStringExtra("dateTime");
		// The add button is hidden because this screen only displays the record.
		add.setVisibility(View.INVISIBLE);
		// The dialog opened here is closed by loadData or loadErrorData once the fetch completes.
		showRequestDialog();
		getData(DayTime);
	}

	/**
	 * 显示晨检详情
	 * */
	private void intview() {
		// 得到设置过的姓名
		name.setText(mMoringCheckDetails.StudentName);
		// 获取数据
		if (mMoringCheckDetails != null) {
			// Each adapter gets a list of maps with "name" and "value" keys built from the fetched
			// record; the else branch falls back to the fixed sample lists.
			lv_observe01.setAdapter(new ObserveType01Adapter(this,
					getDataTop(mMoringCheckDetails)));
			lv_observe02.setAdapter(new ObserveType02Adapter(this,
					getDataBottom(mMoringCheckDetails)));
		} else {
			lv_observe01.setAdapter(new ObserveType01Adapter(this, getDataTop()));
			lv_observe02.setAdapter(new ObserveType02Adapter(this,
					getDataBottom()));
		}

	}
	/**
	 * 实现返回上一个界面
	 * */
	@OnClick(R.id.back)
	public void backClick(View view) {
		// Closes this screen and returns to the previous one.
		this.finish();
	}

	// 根据晨检详情生成保健检查列表数据，空值显示为“正常”
	private List<Map<String, Object>> getDataTop(
			MoringCheckDetails mMoringCheckDetails) {
		// Builds four rows in a fixed order: condition, health check, advice and signature. Each
		// empty or null text shows as "正常"; for example, Condition "" gives the row {name: 幼儿情况,
		// value: 正常}.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		// 幼儿情况
		item = new HashMap<String, Object>();
		item.put("name", "幼儿情况");
		if (mMoringCheckDetails.Condition != null
				&& !"".equals(mMoringCheckDetails.Condition)) {
			item.put("value", mMoringCheckDetails.Condition);
		} else {
			item.put("value", "正常");
		}
		items.add(item);
		// 保健检查情况
		item = new HashMap<String, Object>();
		item.put("name", "保健检查情况");
		if (mMoringCheckDetails.Detail != null
				&& !"".equals(mMoringCheckDetails.Detail)) {
			item.put("value", mMoringCheckDetails.Detail);
		} else {
			item.put("value", "正常");
		}
		items.add(item);
		// 处理建议
		item = new HashMap<String, Object>();
		item.put("name", "处理建议");
		if (mMoringCheckDetails.Dispose != null
				&& !"".equals(mMoringCheckDetails.Dispose)) {
			item.put("value", mMoringCheckDetails.Dispose);
		} else {
			item.put("value", "正常");
		}
		items.add(item);

		// The row only reports whether HealthTeacherSign is present ("已签字" or "未签字") and does not
		// show the signature itself.
		if (mMoringCheckDetails.HealthTeacherSign != null
				&& !"".equals(mMoringCheckDetails.HealthTeacherSign)) {
			item = new HashMap<String, Object>();
			item.put("name", "电子签名");
			item.put("value", "已签字");
			items.add(item);
		} else {
			item = new HashMap<String, Object>();
			item.put("name", "电子签名");
			item.put("value", "未签字");
			items.add(item);
		}
		return items;
	}

	/**
	 * 根据晨检详情生成观察列表数据，并记录各项的分类和“其他”时的描述
	 */
	private List<Map<String, Object>> getDataBottom(
			MoringCheckDetails mMoringCheckDetails) {
		// Builds eight rows: six observation items, the handling note and the signature. For
		// example, Temperature "37.8" gives the value "37.8", temperature "其他" and temperatureDes
		// "37.8". Temperature "偏高" gives temperature "偏高" and leaves temperatureDes unchanged.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		// 体温
		item = new HashMap<String, Object>();
		item.put("name", "体温");
		// A null or empty value is shown as "正常", but the temperature fields are not touched, so
		// they keep whatever they held before.
		if (mMoringCheckDetails.Temperature == null
				|| "".equals(mMoringCheckDetails.Temperature)) {
			item.put("value", "正常");
		} else {
			item.put("value", mMoringCheckDetails.Temperature);
			if ("正常".equals(mMoringCheckDetails.Temperature)
					|| "偏高".equals(mMoringCheckDetails.Temperature)
					|| "偏低".equals(mMoringCheckDetails.Temperature)) {
				temperature = mMoringCheckDetails.Temperature;
			} else {
				temperature = "其他";
				temperatureDes = mMoringCheckDetails.Temperature;
			}
		}
		items.add(item);
		// 精神
		item = new HashMap<String, Object>();
		item.put("name", "精神");
		if (mMoringCheckDetails.Spirit == null
				|| "".equals(mMoringCheckDetails.Spirit)) {
			item.put("value", "正常");
		} else {
			item.put("value", mMoringCheckDetails.Spirit);
			if ("正常".equals(mMoringCheckDetails.Spirit)
					|| "精神不振".equals(mMoringCheckDetails.Spirit)) {
				spirit = mMoringCheckDetails.Spirit;
			} else {
				spirit = "其他";
				spiritDes = mMoringCheckDetails.Spirit;
			}
		}
		items.add(item);
		// 食欲
		item = new HashMap<String, Object>();
		item.put("name", "食欲");
		if (mMoringCheckDetails.Appetite == null
				|| "".equals(mMoringCheckDetails.Appetite)) {
			item.put("value", "正常");
		} else {
			item.put("value", mMoringCheckDetails.Appetite);
			if ("正常".equals(mMoringCheckDetails.Appetite)
					|| "一般".equals(mMoringCheckDetails.Appetite)
					|| "不好".equals(mMoringCheckDetails.Appetite)) {
				appetite = mMoringCheckDetails.Appetite;
			} else {
				appetite = "其他";
				appetiteDes = mMoringCheckDetails.Appetite;
			}
		}
		items.add(item);
		// 睡眠
		item = new HashMap<String, Object>();
		item.put("name", "睡眠");
		if (mMoringCheckDetails.Sleep == null
				|| "".equals(mMoringCheckDetails.Sleep)) {
			item.put("value", "正常");
		} else {
			item.put("value", mMoringCheckDetails.Sleep);
			if ("正常".equals(mMoringCheckDetails.Sleep)
					|| "易醒".equals(mMoringCheckDetails.Sleep)
					|| "未睡".equals(mMoringCheckDetails.Sleep)) {
				sleep = mMoringCheckDetails.Sleep;
			} else {
				sleep = "其他";
				sleepDes = mMoringCheckDetails.Sleep;
			}
		}
		items.add(item);
		// 活动
		item = new HashMap<String, Object>();
		item.put("name", "活动");
		if (mMoringCheckDetails.Activity == null
				|| "".equals(mMoringCheckDetails.Activity)) {
			item.put("value", "正常");
		} else {
			item.put("value", mMoringCheckDetails.Activity);
			if ("正常".equals(mMoringCheckDetails.Activity)
					|| "活泼".equals(mMoringCheckDetails.Activity)
					|| "安静".equals(mMoringCheckDetails.Activity)) {
				activity = mMoringCheckDetails.Activity;
			} else {
				activity = "其他";
				activityDes = mMoringCheckDetails.Activity;
			}
		}
		items.add(item);
		// 大小便
		item = new HashMap<String, Object>();
		item.put("name", "大小便");
		if (mMoringCheckDetails.Wc == null
				|| "".equals(mMoringCheckDetails.Wc)) {
			item.put("value", "正常");
		} else {
			item.put("value", mMoringCheckDetails.Wc);
			if ("正常".equals(mMoringCheckDetails.Wc)
					|| "异常".equals(mMoringCheckDetails.Wc)) {
				Wc = mMoringCheckDetails.Wc;
			} else {
				Wc = "其他";
				WcDes = mMoringCheckDetails.Wc;
			}
		}
		items.add(item);

		// 处理
		item = new HashMap<String, Object>();
		item.put("name", "处理");
		// The handling note has no category field and only goes through the empty-to-"正常" rule.
		if (mMoringCheckDetails.SurveyDispose == null
				|| "".equals(mMoringCheckDetails.SurveyDispose)) {
			item.put("value", "正常");
		} else {
			item.put("value", mMoringCheckDetails.SurveyDispose);
		}
		items.add(item);
		// The signature row reflects TeacherSign, which is a different field from the
		// HealthTeacherSign used in getDataTop.
		if (mMoringCheckDetails.TeacherSign != null
				&& !"".equals(mMoringCheckDetails.TeacherSign)) {
			item = new HashMap<String, Object>();
			item.put("name", "电子签名");
			item.put("value", "已签字");
			items.add(item);
		} else {
			item = new HashMap<String, Object>();
			item.put("name", "电子签名");
			item.put("value", "未签字");
			items.add(item);
		}
		return items;
	}

	/**
	 * Fixed sample rows, used by intview only in its branch for a null record.
	 */
	public List<Map<String, Object>> getDataTop() {// 假装服务器返回的数据
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("name", "幼儿情况");
		item.put("value", "患病");
		items.add(item);
		Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("name", "保健检查情况");
		item2.put("value", "扁桃体发炎");
		items.add(item2);
		Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("name", "处理建议");
		item3.put("value", "多喝水");
		items.add(item3);
		Map<String, Object> item4 = new HashMap<String, Object>();
		item4.put("name", "电子签名");
		item4.put("value", "已签字");
		items.add(item4);

		return items;
	}

	public List<Map<String, Object>> getDataBottom() {// 假装服务器返回的数据
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("name", "体温");
		item.put("value", "正常");
		items.add(item);
		Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("name", "精神");
		item2.put("value", "正常");
		items.add(item2);
		Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("name", "食欲");
		item3.put("value", "正常");
		items.add(item3);
		Map<String, Object> item4 = new HashMap<String, Object>();
		item4.put("name", "睡眠");
		item4.put("value", "正常");
		items.add(item4);
		Map<String, Object> item5 = new HashMap<String, Object>();
		item5.put("name", "活动");
		item5.put("value", "正常");
		items.add(item5);
		Map<String, Object> item6 = new HashMap<String, Object>();
		item6.put("name", "大小便");
		item6.put("value", "正常");
		items.add(item6);
		Map<String, Object> item7 = new HashMap<String, Object>();
		item7.put("name", "处理");
		item7.put("value", "正常");
		items.add(item7);
		Map<String, Object> item8 = new HashMap<String, Object>();
		item8.put("name", "电子签名");
		// Unlike the sample top list, the signature value here is an empty string rather than a
		// signed or unsigned label.
		item8.put("value", "");
		items.add(item8);

		return items;
	}

	/**
	 * Compresses mSignBitmap to JPEG at quality 100 in memory, then writes the bytes to a file
	 * named after the current milliseconds in the external storage root. The path is built before
	 * any write, so it is returned even when an IOException was caught and printed.
	 */
	private String createFile() {
		String path = null;
		OutputStream out = null;
		try {
			// 将签名图片保存为 jpg 文件
			path = Environment.getExternalStorageDirectory() + File.separator
					+ System.currentTimeMillis() + ".jpg";
			out = new ByteArrayOutputStream();
			mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			byte[] imgbyte = ((ByteArrayOutputStream) out).toByteArray();
			if (imgbyte != null) {
				FileOutputStream outStream = new FileOutputStream(new File(path));
				outStream.write(imgbyte);
				outStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	/**
	 * 家长端获取数据
	 */
	public void getData(final String DayTime) {
		// The fetch runs inside a WorkerTask so the network call stays off the main thread;
		// getDataFromServer is called with null.
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				mMoringCheckDetails = new ParentGetMoringCheckManage(
						ObserveActivity.this, DayTime).getDataFromServer(null);
				// Only a null result counts as a failure here; a non-null record with a non-zero
				// ResultType still goes to message 1 and is handled in loadData.
				if (mMoringCheckDetails != null) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				// Signals wipeRepeat that this task has finished.
				wipeRepeat.done();
			}

		});
	}

	/**
	 * 显示请求对话框
	 */
	private void showRequestDialog() {
		// Dismisses any earlier dialog first so that only one loading dialog is on screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");
		mDialog.show();
	}

	/**
	 * 更新界面数据
	 */

	private void loadData() {
		// ResultType 0 means the record is shown; any other value only toasts the server's Message
		// text and leaves the lists empty.
		int restype = mMoringCheckDetails.ResultType;
		if (restype == 0) {

			intview();

		} else {
			Toast.makeText(this, mMoringCheckDetails.Message, Toast.LENGTH_LONG)
					.show();
		}

		// The dialog is dismissed on both the success and the error-message paths.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

	}

	public void loadErrorData() {
		// Reached when the manager returned null, and shows a generic server-error toast.
		Toast.makeText(this, "服务器出故障啦", Toast.LENGTH_LONG).show();
		mDialog.dismiss();
	}

}
