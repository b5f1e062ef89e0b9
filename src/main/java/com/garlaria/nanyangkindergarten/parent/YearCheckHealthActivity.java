/*
 * Fetches one student's yearly health check by the numeric "mid" extra. Each measure is listed
 * with its result text and a normal or abnormal icon. The fetch runs as a worker task that stores
 * the result and posts 0 for success or 1 for failure. The handler dismisses the loading dialog
 * and, on success, getData builds the rows. Coded results are turned into words through the fixed
 * arrays, where each code is an index into its array.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.os.Bundle;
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
import com.garlaria.nanyangkindergarten.apater.YearCheckHealthAdapter;
import com.garlaria.nanyangkindergarten.entity.GetHospitalStudentState;
import com.garlaria.nanyangkindergarten.entity.YearCheckHealth;
import com.garlaria.nanyangkindergarten.manage.GetHospitalStudentStateManage;
import com.garlaria.nanyangkindergarten.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生年检（医院体检）信息：每项一行，异常的项有标记
 */
public class YearCheckHealthActivity extends MyBaseActivity {
	/** 血色素、尿常规、耳压的代码对应的文字（见 GetHospitalStudentState） */
	private static final String[] HEMACHROME = { "未检测", "正常", "轻度贫血", "中度贫血", "重度贫血" };
	private static final String[] URINE = { "未检测", "未见异常", "尿蛋白", "尿糖", "尿潜血", "白细胞", "细菌", "神上皮", "阳性", "阴性" };
	private static final String[] EAR = { "未检测", "正常", "偏低", "偏高" };

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.tv_notice)
	private TextView tv_notice;
	@ViewInject(R.id.lv_year_check)
	private ListView lv_year_check;

	private int mid;
	private Dialog mDialog = null;
	GetHospitalStudentState getHospitalStudentState_course = null;
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_year_check_health);
		ViewUtils.inject(this);
		name.setText("年检");
		add.setVisibility(View.INVISIBLE);
		// The extra must be a decimal integer string; anything else makes parseInt throw here.
		mid = Integer.parseInt(getIntent().getStringExtra("mid"));
		showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				GetHospitalStudentState result = new GetHospitalStudentStateManage(YearCheckHealthActivity.this, mid).getDataFromServer(null);
				if (result != null) {
					getHospitalStudentState_course = result;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
				wipeRepeat.done();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			mDialog.dismiss();
			if (msg.what == 0) {
				getData();
			} else {
				Toast.makeText(YearCheckHealthActivity.this, "获取失败!", Toast.LENGTH_LONG).show();
			}
		}
	};

	private void showRequestDialog() {
		mDialog = DialogFactory.creatRequestDialog(this, "数据加载...");
		mDialog.show();
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	/** 每项一行：名称、结果（代码换成文字，附上说明），正常与否 */
	public void getData() {
		GetHospitalStudentState s = getHospitalStudentState_course;
		tv_notice.setText(s.Notice);
		List<YearCheckHealth> list = new ArrayList<YearCheckHealth>();
		add(list, "身高", s.Height, true);
		add(list, "体重", s.Weight, true);
		add(list, "头围", s.HeadCir, true);
		add(list, "胸围", s.ChestCir, true);
		// Obesity counts as normal within ±10 after truncation: "-9.8" gives -9 and is normal,
		// while "12.3" gives 12 and is not.
		add(list, "肥胖度", s.Obesity, Math.abs(number(s.Obesity)) < 10);
		add(list, "皮脂", s.Sebum, true);
		add(list, "牙齿", s.Tooth, true);
		// The row is normal only with zero decayed teeth; a non-numeric value also reads as 0.
		add(list, "龋齿", s.DecayedTooth, number(s.DecayedTooth) == 0);
		add(list, "血色素", text(HEMACHROME, s.Hemachrome, s.HemachromeNotice), number(s.Hemachrome) <= 1);
		// Codes 0, 1 and 9 (阴性) count as normal; codes 2 to 8 are flagged.
		add(list, "尿常规", text(URINE, s.UrineRoutines, s.UrineRoutinesNotice), number(s.UrineRoutines) <= 1 || number(s.UrineRoutines) == 9);
		// The left side gets no notice, so EarPressureNotice appears once, after the right value,
		// as in "正常/偏低" followed by the notice.
		add(list, "耳压", text(EAR, s.LeftEarEarPressure, "") + "/" + text(EAR, s.RightEarEarPressure, s.EarPressureNotice),
				number(s.LeftEarEarPressure) <= 1 && number(s.RightEarEarPressure) <= 1);
		// An empty VisionNotice marks vision as normal; any notice text is shown after the values
		// and also flags the row.
		add(list, "视力", s.LeftVision + "/" + s.RightVision + (s.VisionNotice.isEmpty() ? "" : " " + s.VisionNotice), s.VisionNotice.isEmpty());
		lv_year_check.setAdapter(new YearCheckHealthAdapter(list, this));
	}

	private void add(List<YearCheckHealth> list, String name, String result, boolean normal) {
		YearCheckHealth item = new YearCheckHealth();
		item.name = name;
		item.result = result;
		item.normal = normal;
		// position and id are both the row's index taken before the add, so rows are numbered from
		// 0.
		item.position = list.size();
		item.id = list.size();
		item.icon = BitmapUtils.readBitMap(this, normal ? R.drawable.nj_icon : R.drawable.nj_icon_yc);
		list.add(item);
	}

	private static String text(String[] texts, String code, String notice) {
		int i = number(code);
		// Code "2" against HEMACHROME gives 轻度贫血. A code outside the array, such as "12", is shown
		// as it is. An unparsable code reads as 0 and so shows 未检测.
		String text = i >= 0 && i < texts.length ? texts[i] : code;
		return notice == null || notice.isEmpty() ? text : text + " " + notice;
	}

	private static int number(String text) {
		try {
			// Parses as a double and then truncates toward zero, so "3.9" gives 3; null, empty or
			// non-numeric text is caught and gives 0.
			return (int) Double.parseDouble(text);
		} catch (Exception e) {
			return 0;
		}
	}
}
