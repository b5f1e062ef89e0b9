/*
 * Shows a parent the child's attendance as a one-row, horizontally scrolling month calendar, plus
 * a status card for the chosen day and today's weather. Network calls run as WorkerTasks scheduled
 * on one shared WorkerTaskWipeRepeat. Each task stores its result in a field (mParentAttendance or
 * mWeather) and posts a what-code to the handler. The handler then renders on its own thread: 1
 * renders attendance, 3 renders weather and 2 reports failure, and each of these dismisses the
 * loading dialog. Tapping a day, becoming visible again, or receiving the "updateParticipation"
 * broadcast fetches attendance again. The contact buttons open a picker whose result code
 * onActivityResult treats as a 1-based row index.
 */
package com.garlaria.nanyangkindergarten.parent.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.calendar.CalendarView;
import com.garlaria.nanyangkindergarten.entity.ParentAttendance;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressChildList;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressList;
import com.garlaria.nanyangkindergarten.entity.Weather;
import com.garlaria.nanyangkindergarten.manage.ParentAttendanceManage;
import com.garlaria.nanyangkindergarten.manage.WeatherManage;
import com.garlaria.nanyangkindergarten.parent.CountActivity;
import com.garlaria.nanyangkindergarten.parent.ObserveActivity;
import com.garlaria.nanyangkindergarten.parent.QingJiaActivity;
import com.garlaria.nanyangkindergarten.teacher.TeacherAddressDetailActivity;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParticipationFragment extends Fragment implements OnClickListener {
	
	private ImageView img_phone;
	private ImageView img_msg;
	@ViewInject(R.id.img_student_state)
	private ImageView img_student_state;
	@ViewInject(R.id.tv_text_inGarden)
	private TextView tv_text_inGarden;
	@ViewInject(R.id.qj)
	private ImageView qj;
	@ViewInject(R.id.child_head)
	private CircleImageView child_head;
	@ViewInject(R.id.img_morning)
	private ImageView img_morning;
	@ViewInject(R.id.img_afternoon)
	private ImageView img_afternoon;
	@ViewInject(R.id.unread_msg)
	private TextView unread_msg;
	@ViewInject(R.id.weather_state)
	private TextView weather_state;
	@ViewInject(R.id.iv_weather)
	private ImageView iv_weather;
	
	/**
	 * All three fetch methods schedule through this one instance, and each task calls done() as
	 * its last step, after posting its handler message.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	DisplayMetrics dm;
	HorizontalScrollView horizontalScrollView;

	private ParentAttendance mParentAttendance;
	Weather mWeather;
	/**
	 * Static, so the value is shared by every instance and survives view recreation; a recreated
	 * view opens on the month last navigated to, not on the current month.
	 */
	private static int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	/**
	 * Nothing in this class changes it, so every CalendarView built here receives 0.
	 */
	private static int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)

	/**
	 * One seventh of the screen width, using integer division: 1080 px / 7 gives 154. setValue
	 * adds 20 px of spacing to each cell.
	 */
	private int LIEWIDTH;
	/** 每页数量 */
	private int NUM = 7;
	

	DisplayImageOptions options;

	/** 滑动的日历对象 */
	private CalendarView calV = null;
	private GridView gridView = null;

	private TextView topText = null;

	/**
	 * Today's date, parsed once in the constructor and passed to every CalendarView as its
	 * reference day.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	private Cookie mCookie;
	private Context mContext;
	

	/**
	 * The last tapped day as "year-month-day", built from the calendar's shown year and month. It
	 * stays null until a day is tapped, and the broadcast receiver reloads it.
	 */
	private String dateTime;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
	 * render methods run there and not on the worker threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Results that arrive after the view is destroyed are dropped, because every render
			// method writes to views from that layout.
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				loadData();
				break;
			case 2:
				loadErrorData();
				break;
			case 3:
				loadData2();
				break;
			}
		}
	};

	/**
	 * The "yyyy-M-d" pattern gives unpadded month and day, and splitting on "-" yields year, month
	 * (1 to 12) and day as ints.
	 */
	public ParticipationFragment() {

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	private Dialog mDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_participation, null);
		// Must run before any annotated field is used; it also binds the @OnClick back handler.
		ViewUtils.inject(this, view);
		mContext = getActivity().getApplicationContext();
		// Registered with the activity; onDestroy unregisters it.
		UpdataReceiverinit();
		calV = new CalendarView(getActivity(), getActivity().getResources(),
				jumpMonth, jumpYear, year_c, month_c, day_c);

		horizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.scrollView);
		gridView = (GridView) view.findViewById(R.id.gridView1);

		horizontalScrollView.setHorizontalScrollBarEnabled(false);

		getScreenDen();
		// Needs dm, which getScreenDen has just filled; setValue then uses both to size the grid.
		LIEWIDTH = dm.widthPixels / NUM;
		setValue();

		// Posted so that it runs after layout. It scrolls so that two cells stay to the left of
		// the selected day: with a width of 1080 and position 10, the offset is (154+20)*(10-2) =
		// 1392 px.
		horizontalScrollView.post(new Runnable() {
			@Override
			public void run() {
				// 滚动到选中日期所在位置
				horizontalScrollView.smoothScrollTo((dm.widthPixels / NUM + 20)
						* (calV.getPosition() - 2), 0);
			}
		});

		// Repeats the same scroll whenever focus moves anywhere in the view tree.
		horizontalScrollView.getViewTreeObserver()
				.addOnGlobalFocusChangeListener(
						new OnGlobalFocusChangeListener() {
							@Override
							public void onGlobalFocusChanged(View arg0,
									View arg1) {
								// 滑动到首次被选中的位置
								horizontalScrollView.smoothScrollTo(
										(dm.widthPixels / NUM + 20)
												* (calV.getPosition() - 2), 0);

							}
						});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				// Only the part before the first '.' of the clicked cell's string is kept as the
				// day number.
				String scheduleDay = calV.getDateByClickItem(position).split(
						"\\.")[0]; // 这一天的阳历
				String titleYear = calV.getShowYear();
				String titleMonth = calV.getShowMonth();
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				// Cells from startPosition to endPosition belong to the shown month; earlier cells
				// switch to the previous month and later cells to the next, without loading data.
				if (position <= endPosition && position >= startPosition) {

					// Marks the tapped cell and redraws the adapter so the highlight moves before
					// the request starts.
					calV.setCurrentFlag(position);
					calV.notifyDataSetChanged();

					dateTime = titleYear
							+ "-"
							+ titleMonth
							+ "-"
							+ scheduleDay;
					showRequestDialog();
					getData(dateTime);
				} else if (position < startPosition) {
					getPreviousMonth();
				} else if (position > endPosition) {
					getNextMonth();
				} else {
					Toast.makeText(getActivity(), "No",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		previous = (ImageView) view.findViewById(R.id.previous);
		next = (ImageView) view.findViewById(R.id.next);
		main = (LinearLayout) view.findViewById(R.id.main);
		topText = (TextView) view.findViewById(R.id.toptext);

		addTextToTopTextView(topText);

		previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getPreviousMonth();
			}
		});

		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getNextMonth();
			}
		});
		img_phone = (ImageView) view.findViewById(R.id.img_phone);
		img_msg = (ImageView) view.findViewById(R.id.img_msg);
		img_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openHalfActivity(100);
			}
		});
		img_msg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openHalfActivity2(101);

			}
		});
		qj = (ImageView) view.findViewById(R.id.qj);
		qj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no attendance has loaded yet, mParentAttendance is null; the exception is
				// caught and printed, and no activity starts.
				try {
					Intent intent = new Intent(getActivity(), QingJiaActivity.class);
					intent.putExtra("dateTime", mParentAttendance.DayTime);
					startActivityForResult(intent, 100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The child avatar in init uses these options: default_user is shown while loading, for an
		// empty URI and on failure, and images get 20 px rounded corners and are cached in memory
		// and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
		titleClick(view);
		// Opens the loading dialog, then queues attendance without a date argument and then the
		// weather, both on wipeRepeat.
		showRequestDialog();
		getData();
		getData2();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown again through show/hide, only the default-day attendance is fetched again;
		// the weather is not.
		if (!hidden) {
		    showRequestDialog();
		    getData();
		}
	}

	/**
	 * The "address_name" preference holds comma-separated names. Its default equals the key, so
	 * getting the key back means nothing is stored and a single placeholder row ("no contacts
	 * yet") is shown.
	 */
	public void openHalfActivity(int requestCode) {
		mCookie = new Cookie(mContext);
		String address_name = mCookie.getShare().getString("address_name",
				"address_name");
		List<String> usernames = new ArrayList<String>();
		if ("address_name".equals(address_name)) {
			usernames.add("暂无联系人");
		} else {
			String[] arr = address_name.split(",");
			// For example, "A,B" gives ["A","B"]. The row order must match the "address_mobile"
			// list that onActivityResult reads for request 100.
			usernames = Arrays.asList(arr);

		}

		Intent intent = new Intent(getActivity(), HalfScreenActivity.class);
		intent.putExtra("listvalue", (Serializable) usernames);
		startActivityForResult(intent, requestCode);
	}
	TeacherAddressList teacherAddressList = null;
	/**
	 * Parses the "student_adress" JSON into teacherAddressList and keeps it in a field, so that
	 * onActivityResult can map the chosen row back to a teacher.
	 */
	public void openHalfActivity2(int requestCode) {
		mCookie = new Cookie(mContext);

		List<String> usernames = new ArrayList<String>();
		String address_name = mCookie.getShare().getString(
				"student_adress", "student_adress");
		System.out.println("7============="+address_name);
		if ("student_adress".equals(address_name)) {
			usernames.add("暂无联系人");
		} else {
			teacherAddressList = getReulst(address_name);
			for (int i = 0; i < teacherAddressList.childList.size(); i++) {
				usernames.add(teacherAddressList.childList.get(i).UserName);
			}
		}
		

		Intent intent = new Intent(getActivity(), HalfScreenActivity.class);
		intent.putExtra("listvalue", (Serializable) usernames);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The result object is created before parsing starts. A JSON error or a missing key stops the
	 * loop at that element, keeps the entries already parsed, and still returns the object.
	 */
	public TeacherAddressList getReulst(String responseString) {
		TeacherAddressList teacherAddress = null;
		try {
			teacherAddress = new TeacherAddressList();
			JSONArray type1 = new JSONArray(responseString);
			for (int j = 0; j < type1.length(); j++) {
				TeacherAddressChildList childList = new TeacherAddressChildList();
				JSONObject sub1 = type1.getJSONObject(j);
				// getString throws if a key is absent, so each element needs all ten keys to be
				// added.
				childList.Account = sub1.getString("Account");
				childList.UserId = sub1.getString("userid");
				childList.Head = sub1.getString("Head");
				childList.UserName = sub1.getString("UserName");
				childList.Mobile = sub1.getString("Mobile");
				childList.Phone = sub1.getString("Phone");
				childList.Appellation1 = sub1.getString("Appellation1");
				childList.Appellation2 = sub1.getString("Appellation2");
				childList.Hxuuid = sub1.getString("Hxuuid");
				childList.CompanyMoblie = sub1.getString("CompanyMoblie");
				childList.type = 2; // the child's teachers, the contact card's type 2
				teacherAddress.childList.add(childList);
			}
			return teacherAddress;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return teacherAddress;

	}

	/**
	 * Reuses the shared title bar: the left view reads "absence statistics", the center
	 * "attendance" and the right "all-day observation".
	 */
	private void titleClick(View view) {
		TextView back = (TextView) view.findViewById(R.id.back);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView add = (TextView) view.findViewById(R.id.add);
		back.setText("缺勤统计");
		name.setText("出勤");
		add.setText("全日观察");
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored until attendance has loaded, because the observation page needs the
				// loaded DayTime.
				if (mParentAttendance == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), ObserveActivity.class);
				intent.putExtra("dateTime", mParentAttendance.DayTime);
				startActivityForResult(intent, 101);
			}
		});
	}

	/**
	 * Bound through ViewUtils.inject to the title bar's left view, which opens the statistics
	 * page.
	 */
	@OnClick(R.id.back)
	public void back(View view) {
		Intent intent = new Intent(getActivity(), CountActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 (RESULT_CANCELED) means nothing was chosen. Any other code is read as
		// a 1-based row, so 2 selects index 1.
		if (resultCode != 0) {
			if (requestCode == 100) {
				String address_mobile = mCookie.getShare().getString("address_mobile",
						"address_mobile");
				// With no stored value, "" is split, giving one empty entry that leads to the "no
				// contact details" dialog.
				String[] arr2 = ("address_mobile".equals(address_mobile) ? ""
						: address_mobile).split(",");
				List<String> usermobiles = Arrays.asList(arr2);
				// An empty phone entry opens a dialog with num 3, whose positive button only
				// closes it.
				if (!"".equals(usermobiles.get(resultCode - 1))) {
					alertDialog("确定给" + usermobiles.get(resultCode - 1) + "拨打电话",
							usermobiles.get(resultCode - 1), 1);
				} else {
					alertDialog("暂无联系方式", "", 3);
				}
			}

			if (requestCode == 101) {
				// Copies every field of the chosen teacher into extras for the detail page.
				if(teacherAddressList!=null&&teacherAddressList.childList.size()>0){
					Intent it = new Intent(getActivity(),
							TeacherAddressDetailActivity.class);
					it.putExtra("type",teacherAddressList.childList.get(resultCode-1).type);
					it.putExtra("account",
							teacherAddressList.childList.get(resultCode-1).Account
									+ "");
					it.putExtra("userId",teacherAddressList.childList.get(resultCode-1).UserId);
					it.putExtra("Head",teacherAddressList.childList.get(resultCode-1).Head);
					it.putExtra("userName",teacherAddressList.childList.get(resultCode-1).UserName);
					it.putExtra("Appellation1",
							teacherAddressList.childList.get(resultCode-1).Appellation1);
					it.putExtra("Appellation2",
							teacherAddressList.childList.get(resultCode-1).Appellation2);
					it.putExtra("Mobile",teacherAddressList.childList.get(resultCode-1).Mobile);
					it.putExtra("Phone",teacherAddressList.childList.get(resultCode-1).Phone);
					it.putExtra("Hxuuid",teacherAddressList.childList.get(resultCode-1).Hxuuid);
					it.putExtra("CompanyMoblie",teacherAddressList.childList.get(resultCode-1).CompanyMoblie);
					startActivity(it);
				}
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * num selects the positive action: 1 calls phoneNumber with ACTION_CALL, 2 opens an SMS to it,
	 * and any other value only closes the dialog.
	 */
	private void alertDialog(String message, final String phoneNumber,
			final int num) {
		DialogUtil dialogUtil = new DialogUtil(getActivity());
		dialogUtil.setMessage(message);
		dialogUtil.setPositiveButton("确  定");
		dialogUtil.setCancelButton("取消");
		dialogUtil.setDialogListener(new DialogListener() {

			@Override
			public void positive(Dialog dialog) {
				if (num == 1) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					Uri uri = Uri.parse("tel:" + phoneNumber);
					intent.setData(uri);
					startActivity(intent);
				} else if (num == 2) {
					Uri uri = Uri.parse("smsto://" + phoneNumber);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body", "send detail");
					startActivity(intent);
				}
				dialog.cancel();
			}

			@Override
			public void cancel(Dialog dialog) {
				dialog.cancel();
			}
		});
		dialogUtil.showDialog();
	}

	/**
	 * 得到屏幕的宽高等属性
	 */
	private void getScreenDen() {
		// Fills dm with the default display's metrics; LIEWIDTH and the column width are derived
		// from its widthPixels.
		dm = new DisplayMetrics();
		// 获取屏幕信息
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * 上月
	 */
	private void getPreviousMonth() {

		// Rebuilds the adapter for the new offset. setValue then resizes the grid, because the
		// cell count can change between months.
		jumpMonth--; // 上一个月

		calV = new CalendarView(getActivity(), getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);
		setValue();

		addTextToTopTextView(topText);

	}

	/**
	 * 下月
	 */
	private void getNextMonth() {

		// Mirror of getPreviousMonth, moving one month forward.
		jumpMonth++; // 下一个月

		calV = new CalendarView(getActivity(), getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);
		setValue();
		addTextToTopTextView(topText);
	}

	private void addTextToTopTextView(TextView view) {

		// Shows the calendar's displayed year and month joined by "-".
		String datestr = calV.getShowYear() + "-" + calV.getShowMonth();
		view.setText(datestr);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * 设置gridview显示
	 */
	private void setValue() {

		// Lays the month out as one row: one column per cell, each width/NUM+20 px wide. For 35
		// cells and a width of 1080 the grid is 35*174 = 6090 px inside the scroll view.
		gridView.setAdapter(calV);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				calV.getCount()*(LIEWIDTH+20), LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(dm.widthPixels/NUM+20);
		// NO_STRETCH keeps the columns at exactly the set width, so the scroll offsets computed in
		// onCreateView line up with the cells.
		gridView.setStretchMode(GridView.NO_STRETCH);
		int count = calV.getCount();
		gridView.setNumColumns(count);
	}

	@Override
	public void onClick(View v) {

	}

	private void init() {
		// The first matching branch wins: morning leave, afternoon leave, full-day leave,
		// morning-check code "2", then full attendance. Any other combination leaves the previous
		// status image and text unchanged.
		if ("0".equals(mParentAttendance.Forenoon)
				&& "1".equals(mParentAttendance.Afternoon)) {
			img_student_state.setImageResource(R.drawable.cqb_cqqk2);
			tv_text_inGarden.setText("您的孩子今天上午请假了，请注意孩子出行安全");
			qj.setImageResource(R.drawable.cqb_btn_qj);
		} else if ("1".equals(mParentAttendance.Forenoon)
				&& "0".equals(mParentAttendance.Afternoon)) {
			img_student_state.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.cqb_cqqk3));
			tv_text_inGarden.setText("您的孩子今天下午请假了，请注意孩子出行安全");
			qj.setImageResource(R.drawable.cqb_btn_qj);
		} else if ("0".equals(mParentAttendance.Forenoon)
				&& "0".equals(mParentAttendance.Afternoon)) {
			img_student_state.setImageResource(R.drawable.cqb_cqqk4);
			tv_text_inGarden.setText("您的孩子今天请假了，请注意孩子出行安全");
			qj.setImageResource(R.drawable.cqb_btn_qj);
		} else if ("2".equals(mParentAttendance.MorningCheck)) {
			img_student_state.setImageResource(R.drawable.cqb_cqqk5);
			tv_text_inGarden.setText("您的孩子今天晨检检查出现健康状况，需要教师全日观察");
			qj.setImageResource(R.drawable.cqb_btn_qj);
		} else if ("1".equals(mParentAttendance.Forenoon)
				&& "1".equals(mParentAttendance.Afternoon)) {
			img_student_state.setImageResource(R.drawable.cqb_cqqk1);
			tv_text_inGarden.setText("您的孩子今天也在健康快乐的成长");
			qj.setImageResource(R.drawable.cqb_btn_qj2);
		}
		// The half-day icons are set separately from the status above: "1" shows the present icon,
		// and any other value, null included, shows the alternate one.
		if ("1".equals(mParentAttendance.Forenoon)) {
			img_morning.setImageResource(R.drawable.cqb_kq_sw);
		} else {
			img_morning.setImageResource(R.drawable.cqb_kq_sw2);
		}
		if ("1".equals(mParentAttendance.Afternoon)) {
			img_afternoon.setImageResource(R.drawable.cqb_kq_xw);
		} else {
			img_afternoon.setImageResource(R.drawable.cqb_kq_xw2);
		}
		// Skips the avatar load only for an empty string.
		if (!"".equals(mParentAttendance.StudentHead)) {
			ImageLoader.getInstance().displayImage(mParentAttendance.StudentHead,
					child_head, options);
		}
		// The badge follows the morning-check code "2" even when a leave branch above was chosen.
		if ("2".equals(mParentAttendance.MorningCheck)) {
			unread_msg.setVisibility(View.VISIBLE);
		} else {
			unread_msg.setVisibility(View.INVISIBLE);
		}
	}
	/**************** 网络请求 **********************/
	public void getData() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// Runs on a worker thread; a null result is reported as what 2, the generic
				// server-error toast.
				mParentAttendance = new ParentAttendanceManage(getActivity()).getDataFromServer(null);
				if (mParentAttendance!=null) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}

		});

	}
	public void getData(final String day) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// The same as getData(), but asks ParentAttendanceManage for the given
				// "year-month-day".
				mParentAttendance = new ParentAttendanceManage(getActivity(),day).getDataFromServer(null);
				if (mParentAttendance!=null) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}

		});
		
	}
	/**
	 * 展示加载对话框
	 */
	private void showRequestDialog() {
		// Dismisses any earlier dialog first, so only one is held in mDialog; each render method
		// dismisses and clears it.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(getActivity(), "正在加载中...");
		mDialog.show();
	}

	
	private void loadData() {
		// A ResultType of 0 means success; any other value shows the server's Message and leaves
		// the card as it was.
		int error = mParentAttendance.ResultType;
		if (error == 0) {
			init();
		} else {
			Toast.makeText(getActivity(), mParentAttendance.Message, Toast.LENGTH_LONG).show();
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	private void loadData2() {
		int error = mWeather.ResultType;
		if (error == 0) {
			// Shows today's weather text followed by temp2~temp1.
			weather_state.setText("  今天  " + mWeather.weather + "  "
					+ mWeather.temp2 + "~" + mWeather.temp1);
			
			// Takes the characters from index 1 up to the first '.' of img1: a hypothetical
			// "x7.png" gives "7". That code picks the icon.
			String tempString=mWeather.img1.substring(1, mWeather.img1.indexOf("."));
			if ("0".equals(tempString)) {
				iv_weather.setImageDrawable(getResources().getDrawable(
						R.drawable.cqb_tqtb_1));
			} else if ("1".equals(tempString)) {
				iv_weather.setImageDrawable(getResources().getDrawable(
						R.drawable.cqb_tqtb_2));
			} else if ("2".equals(tempString)) {
				iv_weather.setImageDrawable(getResources().getDrawable(
						R.drawable.cqb_tqtb_3));
			} else if ("3".equals(tempString)||"9".equals(tempString)) {
				iv_weather.setImageDrawable(getResources().getDrawable(
						R.drawable.cqb_tqtb_8));
			} else if ("7".equals(tempString)) {
				iv_weather.setImageDrawable(getResources().getDrawable(
						R.drawable.cqb_tqtb_5));
			} else if ("8".equals(tempString)) {
				iv_weather.setImageDrawable(getResources().getDrawable(
						R.drawable.cqb_tqtb_6));
			} else if ("4".equals(tempString)) {
				iv_weather.setImageDrawable(getResources().getDrawable(
						R.drawable.cqb_tqtb_7));
			} else {
				// Codes not listed above use the snow icon when the weather text contains the
				// character for snow, and the default icon otherwise.
				if(mWeather.weather.contains("雪")){
					iv_weather.setImageDrawable(getResources().getDrawable(
							R.drawable.cqb_tqtb_9));
				}else{
					iv_weather.setImageDrawable(getResources().getDrawable(
							R.drawable.cqb_tqtb_0));
				}
				
			}

		} else {
			Toast.makeText(getActivity(), "获取天气失败", Toast.LENGTH_LONG).show();
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	public void loadErrorData() {
		// Shown for a null attendance or weather result with the text "the server has a fault".
		Toast.makeText(getActivity(), "服务器出故障啦", Toast.LENGTH_LONG).show();
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

	}
	public void getData2() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// Like getData, but on success it posts what 3, so loadData2 renders the weather.
				mWeather = new WeatherManage(getActivity()).getDataFromServer(null);
				if (mWeather!=null) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}

		});

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreateView, using the same activity.
		if (updataReceiver != null) {
			getActivity().unregisterReceiver(updataReceiver);
		}
	}

	private void UpdataReceiverinit() {
		updataReceiver = new UpdataReceiver();
		IntentFilter filter = new IntentFilter();
		// Any component that broadcasts this action makes the fragment fetch its data again.
		filter.addAction("updateParticipation");
		getActivity().registerReceiver(updataReceiver, filter);
	}

	UpdataReceiver updataReceiver;

	/**
	 * Reloads the day last tapped in the calendar and shows the loading dialog again, which
	 * replaces any dialog already open.
	 */
	class UpdataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("updateParticipation")) {
				showRequestDialog();
				showRequestDialog();
				getData(dateTime);
			}
		}

	}

	/**
	 * Assigned in onCreateView by findViewById; previous and next step the calendar one month at a
	 * time.
	 */
	ImageView previous;
	ImageView next;
	LinearLayout main;

	int ct = 0;

}
