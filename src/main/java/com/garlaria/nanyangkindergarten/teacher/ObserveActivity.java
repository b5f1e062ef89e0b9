/*
 * Shows one student's morning-check record as two lists and lets the teacher fill in the lower
 * list, sign it and submit it. The upper list is read-only and comes from the health check.
 * Tapping a lower row opens a picker, and onActivityResult writes the choice into the shared
 * StudentsDetails object before rebuilding both adapters. Rebuilding also copies the values into
 * the fields that addClick submits. Worker tasks for submitting and for fetching upload parameters
 * report back through the handler, and the signature is saved as a JPEG and posted before
 * submission can carry its URL.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DialogFactory;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.ObserveType01Adapter;
import com.garlaria.nanyangkindergarten.apater.ObserveType02Adapter;
import com.garlaria.nanyangkindergarten.entity.DefaultEntity;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheckStudentsDetails;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.handwriting.DialogListener;
import com.garlaria.nanyangkindergarten.handwriting.WritePadDialog;
import com.garlaria.nanyangkindergarten.manage.EidtMorningCheckManage;
import com.garlaria.nanyangkindergarten.manage.SearchFileUploadParamsManage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 晨检观察
 * 
 * @ClassName: ObserveActivity
 * 
 */
public class ObserveActivity extends MyBaseActivity {

	@ViewInject(R.id.name)
	private TextView name;
	/**
	 * Upper, read-only list of health-check rows built by getDataTop.
	 */
	@ViewInject(R.id.lv_observe01)
	private ListView lv_observe01;
	/**
	 * Lower list; row positions 0 to 7 follow the row order of getDataBottom and the cases of the
	 * click listener below.
	 */
	@ViewInject(R.id.lv_observe02)
	private ListView lv_observe02;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.back)
	private ImageView back;
	/**
	 * Not read here; intview and onActivityResult create new adapters each time instead.
	 */
	ObserveType01Adapter mObserveType01Adapter;
	ObserveType02Adapter mObserveType02Adapter;
	private List<String> list, list1, list2;
	/**
	 * Message codes sent by the worker tasks; dispatchMessage runs the matching main-thread step.
	 */
	private final int GET_DATA = 1;
	private final int GET_ERROR_DATA = 2;
	private final int GET_PARAMS = 3;
	DefaultEntity mDefaultEntity;
	/**
	 * Shared by getData and getUplodParams; each task calls done() after it has posted its result
	 * message.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private String Name;
	/**
	 * Defaults to 0 when the intent has no "StudentId" extra, and is sent to the server as text.
	 */
	private int StudentId;
	private String InitActivity;
	/**
	 * The record being edited, passed in by the caller or created on first edit; every picker
	 * result, the handling text and the signature URL are written into it.
	 */
	private GetMorningCheckStudentsDetails StudentsDetails;
	/**
	 * Submission values filled only by getDataBottom(details): a known option is copied as is, and
	 * any other text becomes "其他" with the text in the Des field, e.g. Temperature "37.5" gives
	 * temperature "其他" and temperatureDes "37.5". They stay null until a row has a non-empty
	 * value.
	 */
	private String temperature, temperatureDes;
	private String spirit, spiritDes;
	private String appetite, appetiteDes;
	private String sleep, sleepDes;
	private String activity, activityDes;
	private String Wc, WcDes;
	private Bitmap mSignBitmap;// 签名图片
	/**
	 * Built with the no-argument constructor while the activity is created, so it runs on the main
	 * thread and lets worker results touch views and dialogs; super.dispatchMessage still runs
	 * before the switch.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				loadData();
				break;
			case GET_ERROR_DATA:
				loadErrorData();
				break;

			case GET_PARAMS:
				uploadFile();
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_observe);
		// Must follow setContentView so the @ViewInject fields and @OnClick methods are bound
		// before intview uses them.
		ViewUtils.inject(this);
		intview();
	}

	private void intview() {
		// Reads the extras "Activity", "StudentId", "Name" and "StudentsDetails" from the
		// launching intent.
		InitActivity = getIntent().getStringExtra("Activity");
		StudentId = getIntent().getIntExtra("StudentId", 0);
		Name = getIntent().getStringExtra("Name");
		StudentsDetails = (GetMorningCheckStudentsDetails) getIntent()
				.getSerializableExtra("StudentsDetails");
		name.setText(Name);
		// With a record, both lists show its fields; without one, the no-argument builders supply
		// fixed rows, and the submission fields stay null.
		if (StudentsDetails != null) {
			lv_observe01
					.setAdapter(new ObserveType01Adapter(this,
							getDataTop(StudentsDetails)));
			lv_observe02
					.setAdapter(new ObserveType02Adapter(this,
							getDataBottom(StudentsDetails)));
		} else {
			lv_observe01.setAdapter(new ObserveType01Adapter(this, getDataTop()));
			lv_observe02.setAdapter(new ObserveType02Adapter(this,
					getDataBottom()));
		}

		lv_observe02.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(ObserveActivity.this,
						HalfScreenActivity.class);
				// Rows 0 to 5 open HalfScreenActivity with the options under "listvalue" and
				// request codes 1001 to 1006. onActivityResult maps result code 1, 2 or 3 to the
				// first, second or third option, so the order here must match. For example,
				// picking "偏高" on row 0 returns 2, which stores "偏高" as Temperature.
				switch (position) {
				case 0:
					List<String> list = new ArrayList<String>();
					list.add("正常");
					list.add("偏高");
					list.add("偏低");
					intent.putExtra("listvalue", (Serializable) list);
					startActivityForResult(intent, 1001);
					break;
				case 1:
					List<String> list1 = new ArrayList<String>();
					list1.add("正常");
					list1.add("精神不振");
					intent.putExtra("listvalue", (Serializable) list1);
					startActivityForResult(intent, 1002);
					break;
				case 2:
					List<String> list2 = new ArrayList<String>();
					list2.add("正常");
					list2.add("一般");
					list2.add("不好");
					intent.putExtra("listvalue", (Serializable) list2);
					startActivityForResult(intent, 1003);
					break;
				case 3:
					List<String> list3 = new ArrayList<String>();
					list3.add("正常");
					list3.add("易醒");
					list3.add("未睡");
					intent.putExtra("listvalue", (Serializable) list3);
					startActivityForResult(intent, 1004);
					break;
				case 4:
					List<String> list4 = new ArrayList<String>();
					list4.add("正常");
					list4.add("活泼");
					list4.add("安静");
					intent.putExtra("listvalue", (Serializable) list4);
					startActivityForResult(intent, 1005);
					break;
				case 5:
					List<String> list5 = new ArrayList<String>();
					list5.add("正常");
					list5.add("异常");
					intent.putExtra("listvalue", (Serializable) list5);
					startActivityForResult(intent, 1006);
					break;
				// Row 6 uses TeacherChuliActivity with "Field" 0; its answer comes back under
				// request code 1007 as the "value" extra.
				case 6:
					Intent Intent1 = new Intent(ObserveActivity.this,
							TeacherChuliActivity.class);
					List<String> list6 = new ArrayList<String>();
					list6.add("服药");
					list6.add("多喝水");
					list6.add("多休息");
					list6.add("安排回家");
					list6.add("其他");
					Intent1.putExtra("listvalue", (Serializable) list6);
					Intent1.putExtra("Field", 0);
					startActivityForResult(Intent1, 1007);
					break;
				// Row 7 creates the record if needed so the upload callback has somewhere to store
				// TeacherSign. It opens the signing pad only while no signature URL is stored, so
				// after a successful upload the tap does nothing.
				case 7:
					if (StudentsDetails == null) {
						StudentsDetails = new GetMorningCheckStudentsDetails();
					}
					if(StudentsDetails.TeacherSign == null || "".equals(StudentsDetails.TeacherSign)){
					WritePadDialog writeTabletDialog = new WritePadDialog(
							ObserveActivity.this, new DialogListener() {
								@Override
								public void refreshActivity(Object object) {
									// The pad returns a Bitmap. It is written to a file whose path
									// goes in the signPath field, then the chain continues with
									// getUplodParams, the GET_PARAMS message and uploadFile.
									mSignBitmap = (Bitmap) object;
									signPath = createFile();
									if (signPath != null) {
										getUplodParams();
									} else {
										Toast.makeText(ObserveActivity.this,
												"签名失败", Toast.LENGTH_LONG).show();
									}
								}
							});
					writeTabletDialog.show();
					}
					break;

				}
			}
		});
	}

	/**
	 * Filled from the TeacherChuliActivity result; value becomes SurveyDispose.
	 */
	private int values;
	private String value;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Creates the record before the 1001–1006 branches dereference it; the 1007 branch creates
		// it itself, and only when data is returned.
		if (StudentsDetails == null && requestCode >= 1001 && requestCode <= 1006) {
			StudentsDetails = new GetMorningCheckStudentsDetails();
		}
		// A result code outside the listed ones, such as a plain back press returning 0, leaves
		// the field unchanged. The lists are rebuilt anyway, which also re-derives the submission
		// fields through getDataBottom.
		if (requestCode == 1001) {
			if (resultCode == 1) {
				StudentsDetails.Temperature = "正常";
			} else if (resultCode == 2) {
				StudentsDetails.Temperature = "偏高";
			} else if (resultCode == 3) {
				StudentsDetails.Temperature = "偏低";
			}
			lv_observe01.setAdapter(new ObserveType01Adapter(this,
					getDataTop(StudentsDetails)));
			lv_observe02.setAdapter(new ObserveType02Adapter(this,
					getDataBottom(StudentsDetails)));
		}

		else if (requestCode == 1002) {
			if (resultCode == 1) {
				StudentsDetails.Spirit = "正常";
			} else if (resultCode == 2) {
				StudentsDetails.Spirit = "精神不振";
			}
			lv_observe01.setAdapter(new ObserveType01Adapter(this,
					getDataTop(StudentsDetails)));
			lv_observe02.setAdapter(new ObserveType02Adapter(this,
					getDataBottom(StudentsDetails)));
		}

		else if (requestCode == 1003) {
			if (resultCode == 1) {
				StudentsDetails.Appetite = "正常";
			} else if (resultCode == 2) {
				StudentsDetails.Appetite = "一般";
			} else if (resultCode == 3) {
				StudentsDetails.Appetite = "不好";
			}
			lv_observe01.setAdapter(new ObserveType01Adapter(this,
					getDataTop(StudentsDetails)));
			lv_observe02.setAdapter(new ObserveType02Adapter(this,
					getDataBottom(StudentsDetails)));
		}

		else if (requestCode == 1004) {
			if (resultCode == 1) {
				StudentsDetails.Sleep = "正常";
			} else if (resultCode == 2) {
				StudentsDetails.Sleep = "易醒";
			} else if (resultCode == 3) {
				StudentsDetails.Sleep = "未睡";
			}
			lv_observe01.setAdapter(new ObserveType01Adapter(this,
					getDataTop(StudentsDetails)));
			lv_observe02.setAdapter(new ObserveType02Adapter(this,
					getDataBottom(StudentsDetails)));
		}

		else if (requestCode == 1005) {
			if (resultCode == 1) {
				StudentsDetails.Activity = "正常";
			} else if (resultCode == 2) {
				StudentsDetails.Activity = "活泼";
			} else if (resultCode == 3) {
				StudentsDetails.Activity = "安静";
			}
			lv_observe01.setAdapter(new ObserveType01Adapter(this,
					getDataTop(StudentsDetails)));
			lv_observe02.setAdapter(new ObserveType02Adapter(this,
					getDataBottom(StudentsDetails)));
		}

		else if (requestCode == 1006) {
			if (resultCode == 1) {
				StudentsDetails.Wc = "正常";
			} else if (resultCode == 2) {
				StudentsDetails.Wc = "异常";
			}
			lv_observe01.setAdapter(new ObserveType01Adapter(this,
					getDataTop(StudentsDetails)));
			lv_observe02.setAdapter(new ObserveType02Adapter(this,
					getDataBottom(StudentsDetails)));
		}

		else if (requestCode == 1007) {
			// Without a returned intent the handling text is left as it was.
			if (data != null) {
				values = data.getIntExtra("values", 0);
				value = data.getStringExtra("value");
				if (StudentsDetails == null) {
					StudentsDetails = new GetMorningCheckStudentsDetails();
				}
				StudentsDetails.SurveyDispose = value;
				lv_observe01.setAdapter(new ObserveType01Adapter(this,
						getDataTop(StudentsDetails)));
				lv_observe02.setAdapter(new ObserveType02Adapter(this,
						getDataBottom(StudentsDetails)));
			}
		}
	}

	/**
	 * Submits only for a record with a non-zero Id; otherwise the toast says the academic teacher
	 * has not yet submitted the morning check. Id 12 and StudentId 5 are sent as "12" and "5",
	 * together with the derived submission fields, SurveyDispose and the signature URL.
	 */
	@OnClick(R.id.add)
	public void addClick(View v) {
		if(StudentsDetails != null && StudentsDetails.Id != 0){
			// The dialog opened here is closed by loadData or loadErrorData once the worker
			// reports.
			showRequestDialog();
		getData(ObserveActivity.this, StudentsDetails.Id + "", StudentId + "",
				temperature, temperatureDes, spirit, spiritDes, appetite,
				appetiteDes, sleep, sleepDes, activity, activityDes, Wc, WcDes,
				StudentsDetails.SurveyDispose, StudentsDetails.TeacherSign);
		}else{
			Toast.makeText(this, "教务老师还未提交晨检结果，请稍后再试", Toast.LENGTH_LONG).show();
		}
	}

	@OnClick(R.id.back)
	public void backClick(View v) {
		finish();
	}

	/**
	 * Builds the four upper rows as name/value maps. A null or empty Condition, Detail or Dispose
	 * is shown as "正常". The signature row only reports whether HealthTeacherSign is non-empty, as
	 * "已签字" or "未签字".
	 */
	private List<Map<String, Object>> getDataTop(
			GetMorningCheckStudentsDetails StudentsDetails) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "幼儿情况");
		if (StudentsDetails.Condition != null
				&& !"".equals(StudentsDetails.Condition)) {
			map1.put("value", StudentsDetails.Condition);

		} else {
			map1.put("value", "正常");

		}
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "保健检查情况");
		if (StudentsDetails.Detail != null
				&& !"".equals(StudentsDetails.Detail)) {
			map2.put("value", StudentsDetails.Detail);

		} else {
			map2.put("value", "正常");

		}
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "处理建议");
		if (StudentsDetails.Dispose != null
				&& !"".equals(StudentsDetails.Dispose)) {
			map3.put("value", StudentsDetails.Dispose);

		} else {
			map3.put("value", "正常");

		}
		list.add(map3);

		if (StudentsDetails.HealthTeacherSign != null
				&& !"".equals(StudentsDetails.HealthTeacherSign)) {
			Map<String, Object> map4x = new HashMap<String, Object>();
			map4x.put("name", "电子签名");
			map4x.put("value", "已签字");
			list.add(map4x);
		} else {
			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("name", "电子签名");
			map4.put("value", "未签字");
			list.add(map4);
		}
		return list;
	}

	/**
	 * Builds the eight lower rows in the order the click listener expects. Empty values are shown
	 * as "正常". Each non-empty observation also updates the matching submission field, so this
	 * builder must run after any change for addClick to send it.
	 */
	private List<Map<String, Object>> getDataBottom(
			GetMorningCheckStudentsDetails StudentsDetails) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "体温");
		if (StudentsDetails.Temperature != null
				&& !"".equals(StudentsDetails.Temperature)) {
			map1.put("value", StudentsDetails.Temperature);
			if ("正常".equals(StudentsDetails.Temperature)
					|| "偏高".equals(StudentsDetails.Temperature)
					|| "偏低".equals(StudentsDetails.Temperature)) {
				temperature = StudentsDetails.Temperature;
			} else {
				temperature = "其他";
				temperatureDes = StudentsDetails.Temperature;
			}
		} else {
			map1.put("value", "正常");

		}
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "精神");
		if (StudentsDetails.Spirit != null
				&& !"".equals(StudentsDetails.Spirit)) {
			map2.put("value", StudentsDetails.Spirit);
			if ("正常".equals(StudentsDetails.Spirit)
					|| "精神不振".equals(StudentsDetails.Spirit)) {
				spirit = StudentsDetails.Spirit;
			} else {
				spirit = "其他";
				spiritDes = StudentsDetails.Spirit;
			}
		} else {
			map2.put("value", "正常");

		}
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "食欲");
		if (StudentsDetails.Appetite != null
				&& !"".equals(StudentsDetails.Appetite)) {
			map3.put("value", StudentsDetails.Appetite);

			if ("正常".equals(StudentsDetails.Appetite)
					|| "一般".equals(StudentsDetails.Appetite)
					|| "不好".equals(StudentsDetails.Appetite)) {
				appetite = StudentsDetails.Appetite;
			} else {
				appetite = "其他";
				appetiteDes = StudentsDetails.Appetite;
			}
		} else {
			map3.put("value", "正常");

		}
		list.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "睡眠");
		if (StudentsDetails.Sleep != null
				&& !"".equals(StudentsDetails.Sleep)) {
			map4.put("value", StudentsDetails.Sleep);
			if ("正常".equals(StudentsDetails.Sleep)
					|| "易醒".equals(StudentsDetails.Sleep)
					|| "未睡".equals(StudentsDetails.Sleep)) {
				sleep = StudentsDetails.Sleep;
			} else {
				sleep = "其他";
				sleepDes = StudentsDetails.Sleep;
			}

		} else {
			map4.put("value", "正常");

		}
		list.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("name", "活动");
		if (StudentsDetails.Activity != null
				&& !"".equals(StudentsDetails.Activity)) {
			map5.put("value", StudentsDetails.Activity);
			if ("正常".equals(StudentsDetails.Activity)
					|| "活泼".equals(StudentsDetails.Activity)
					|| "安静".equals(StudentsDetails.Activity)) {
				activity = StudentsDetails.Activity;
			} else {
				activity = "其他";
				activityDes = StudentsDetails.Activity;
			}

		} else {
			map5.put("value", "正常");

		}
		list.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("name", "大小便");
		if (StudentsDetails.Wc != null
				&& !"".equals(StudentsDetails.Wc)) {
			map6.put("value", StudentsDetails.Wc);
			if ("正常".equals(StudentsDetails.Wc)
					|| "异常".equals(StudentsDetails.Wc)) {
				Wc = StudentsDetails.Wc;
			} else {
				Wc = "其他";
				WcDes = StudentsDetails.Wc;
			}

		} else {
			map6.put("value", "正常");

		}
		list.add(map6);

		// The handling row shows SurveyDispose but writes no submission field; addClick reads
		// SurveyDispose directly.
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("name", "处理");
		if (StudentsDetails.SurveyDispose != null
				&& !"".equals(StudentsDetails.SurveyDispose)) {
			map7.put("value", StudentsDetails.SurveyDispose);

		} else {
			map7.put("value", "正常");

		}
		list.add(map7);

		// Shows only whether a signature URL is stored, never the URL itself.
		if (StudentsDetails.TeacherSign != null
				&& !"".equals(StudentsDetails.TeacherSign)) {
			Map<String, Object> map8x = new HashMap<String, Object>();
			map8x.put("name", "电子签名");
			map8x.put("value", "已签字");
			list.add(map8x);
		} else {
			Map<String, Object> map8 = new HashMap<String, Object>();
			map8.put("name", "电子签名");
			map8.put("value", "未签字");
			list.add(map8);
		}

		return list;
	}

	/**
	 * Fixed upper rows used when the caller passes no record.
	 */
	public List<Map<String, Object>> getDataTop() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "幼儿情况");
		map1.put("value", "患病");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "保健检查情况");
		map2.put("value", "扁桃体发炎");
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "处理建议");
		map3.put("value", "多喝水");
		list.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "电子签名");
		map4.put("value", "已签字");
		list.add(map4);
		return list;
	}

	/**
	 * Fixed lower rows with every observation "正常" and an empty signature value; unlike the
	 * overload it sets no submission fields.
	 */
	public List<Map<String, Object>> getDataBottom() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "体温");
		map1.put("value", "正常");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "精神");
		map2.put("value", "正常");
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "食欲");
		map3.put("value", "正常");
		list.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "睡眠");
		map4.put("value", "正常");
		list.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("name", "活动");
		map5.put("value", "正常");
		list.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("name", "大小便");
		map6.put("value", "正常");
		list.add(map6);

		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("name", "处理");
		map7.put("value", "正常");
		list.add(map7);

		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("name", "电子签名");
		map8.put("value", "");
		list.add(map8);
		return list;
	}

	// 创建签名图片文件
	private String createFile() {
		// Compresses mSignBitmap as a quality-100 JPEG into memory, then writes it to the
		// external-storage root under the current time in milliseconds plus ".jpg". Any
		// IOException returns null, and the signing callback then shows a failure toast.
		FileOutputStream fos = null;
		String sign_dir = Environment.getExternalStorageDirectory()
				+ File.separator + "";
		String signPath = sign_dir + System.currentTimeMillis() + ".jpg";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] photoBytes = null;
		try {
			mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			photoBytes = baos.toByteArray();
			if (photoBytes != null) {
				fos = new FileOutputStream(new File(signPath));
				fos.write(photoBytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Both streams are closed here on every path; errors while closing are only logged and
			// do not change the returned path.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return signPath;
	}

	/**
	 * Runs the EidtMorningCheckManage request on a worker and stores the result in mDefaultEntity
	 * before posting GET_DATA, so loadData on the main thread reads the fresh value. A null result
	 * posts GET_ERROR_DATA instead.
	 */
	public void getData(final Context context, final String mid,
			final String sid, final String temperature,
			final String temperatureDes, final String spirit,
			final String spiritDes, final String appetite,
			final String appetiteDes, final String sleep,
			final String sleepDes, final String activity,
			final String activityDes, final String Wc, final String WcDes,
			final String SurveyDispose, final String Sign) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				mDefaultEntity = new EidtMorningCheckManage(
						ObserveActivity.this, mid, sid, temperature,
						temperatureDes, spirit, spiritDes, appetite,
						appetiteDes, sleep, sleepDes, activity, activityDes,
						Wc, WcDes, SurveyDispose, Sign).getDataFromServer(null);
				if (mDefaultEntity != null) {
					handler.sendEmptyMessage(GET_DATA);// 请求数据成功
				} else {
					handler.sendEmptyMessage(GET_ERROR_DATA);
				}
				wipeRepeat.done();
			}
		});
	}

	UploadFileParams mUploaFileParams;

	/**
	 * Opens the loading dialog, then fetches upload parameters on a worker. They are stored in
	 * uploadFileParams_course before GET_PARAMS is posted, because uploadFile reads that field.
	 */
	private void getUplodParams() {
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				UploadFileParams uploadFileParams = new UploadFileParams();
				uploadFileParams = new SearchFileUploadParamsManage(
						ObserveActivity.this).getDataFromServer(null);
				if (uploadFileParams != null) {
					uploadFileParams_course = uploadFileParams;// 得到文件上传参数
					handler.sendEmptyMessage(GET_PARAMS);
				} else {
					handler.sendEmptyMessage(GET_ERROR_DATA);
				}
				wipeRepeat.done();
			}
		});
	}

	/**
	 * Written by the signing callback and read by uploadFile as the file to post.
	 */
	private String signPath;
	UploadFileParams uploadFileParams_course = null;

	/**
	 * Requires uploadFileParams_course and signPath to be set by the earlier steps. Posts a
	 * multipart body with "sd", "uid" and the signature file as "filedata" to the returned
	 * uploadUrl.
	 */
	public void uploadFile() {
		HttpUtils http = null;
		RequestParams params = new RequestParams();
		params.addBodyParameter("sd", uploadFileParams_course.sd);
		params.addBodyParameter("uid", uploadFileParams_course.uid);
		params.addBodyParameter("filedata", new File(signPath));
		http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				uploadFileParams_course.uploadUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Expects JSON whose ResultType is 0 on success and whose AppendData holds
						// the file URLs. Only thumbUrl is kept: it becomes TeacherSign, so the
						// lower list shows the row as signed and addClick later submits that URL.
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							int ResultType = jsonObject.getInt("ResultType");
							String Message = jsonObject.getString("Message");
							if (ResultType == 0) {
								UploadSuccess mUploadSuccess = new UploadSuccess();
								JSONObject mjsonObject2 = jsonObject
										.getJSONObject("AppendData");
								mUploadSuccess.fileServiceId = mjsonObject2
										.getString("fileServiceId");
								mUploadSuccess.sourceUrl = mjsonObject2
										.getString("sourceUrl");
								mUploadSuccess.thumbUrl = mjsonObject2
										.getString("thumbUrl");
								mUploadSuccess.enocoderUrl = mjsonObject2
										.getString("enocoderUrl");
								mUploadSuccess.captureImgUrl = mjsonObject2
										.getString("captureImgUrl");
								StudentsDetails.TeacherSign = mUploadSuccess.thumbUrl;
								lv_observe02.setAdapter(new ObserveType02Adapter(
										ObserveActivity.this, getDataBottom(StudentsDetails)));

								if (mDialog != null) {
									mDialog.dismiss();
									mDialog = null;
								}
								Toast.makeText(ObserveActivity.this, "签名上传成功",
										Toast.LENGTH_LONG).show();

							} else {
								Toast.makeText(ObserveActivity.this, "签名上传错误",
										Toast.LENGTH_LONG).show();
								if (mDialog != null) {
									mDialog.dismiss();
									mDialog = null;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							Toast.makeText(ObserveActivity.this, "签名上传错误",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						Toast.makeText(ObserveActivity.this, "签名上传发生错误",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	private Dialog mDialog = null;

	/**
	 * Closes any dialog still open before creating a new one, so repeated requests never stack
	 * dialogs.
	 */
	private void showRequestDialog() {
		// 避免多次弹出
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(ObserveActivity.this,
				"正在加载中...");
		mDialog.show();
	}

	/**
	 * On ResultType 0, shows the server message, broadcasts the "updateSign" action so other
	 * screens can refresh, and finishes. Otherwise it shows the message and stays. The dialog is
	 * closed in both cases.
	 */
	private void loadData() {
		int error = mDefaultEntity.ResultType;
		if (error == 0) {
			Toast.makeText(this, mDefaultEntity.Message, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction("updateSign");
			sendBroadcast(intent);
			finish();
		} else {
			Toast.makeText(this, mDefaultEntity.Message, Toast.LENGTH_LONG).show();
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Shared by a failed submission and a failed parameter fetch; both started the loading dialog,
	 * which is closed here.
	 */
	public void loadErrorData() {
		Toast.makeText(this, "服务器出故障啦", Toast.LENGTH_LONG).show();
		mDialog.dismiss();
	}
}
