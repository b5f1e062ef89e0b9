/*
 * Shows a teacher's contact book in two panels. One is a flat list of type-1 contacts sorted by
 * pinyin, with a letter side bar and a filter box. The other is an expandable list of type-2
 * groups, searchable by name. onActivityCreated sets up the title and views, shows a loading
 * dialog and schedules a server fetch. The worker posts message 1 or 2 to handler, and handler
 * either builds both lists from course or shows an error. Tapping a contact in either list opens
 * TeacherAddressDetailActivity with that contact's fields as extras.
 */
package com.garlaria.nanyangkindergarten.teacher.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.apater.MyExpandableListViewAdapter;
import com.garlaria.nanyangkindergarten.entity.TeacherAddress;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressChildList;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressList;
import com.garlaria.nanyangkindergarten.manage.TeacherAddressManager;
import com.garlaria.nanyangkindergarten.sortlistview.CharacterParser;
import com.garlaria.nanyangkindergarten.sortlistview.ClearEditText;
import com.garlaria.nanyangkindergarten.sortlistview.PinyinComparator;
import com.garlaria.nanyangkindergarten.sortlistview.SideBar;
import com.garlaria.nanyangkindergarten.sortlistview.SortAdapter;
import com.garlaria.nanyangkindergarten.sortlistview.SortModel;
import com.garlaria.nanyangkindergarten.teacher.MainActivity;
import com.garlaria.nanyangkindergarten.teacher.TeacherAddressDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeacherAddressFragment extends Fragment implements
		ExpandableListView.OnChildClickListener {

	private Cookie mCookie;
	/**
	 * Assigned in onActivityCreated only when the activity is not restoring a conflict state;
	 * hideSoftKeyboard relies on it.
	 */
	private InputMethodManager inputMethodManager;

	private CharacterParser characterParser;
	/**
	 * Full sorted list of type-1 contacts built in LoadingData; filterData always filters from
	 * this list, so earlier filters never narrow later ones.
	 */
	private List<SortModel> SourceDateList;

	private SideBar sideBar;
	private TextView dialog;
	private ListView sortListView;

	/**
	 * Stays null until the first successful load, which is why the side bar listener checks it.
	 */
	private SortAdapter adapter;
	private ClearEditText mClearEditText;
	private PinyinComparator pinyinComparator;

	@ViewInject(R.id.tv_fragment_teacheraddress_parent)
	private TextView tv_fragment_teacheraddress_parent;

	@ViewInject(R.id.tv_fragment_teacheraddress_friend)
	private TextView tv_fragment_teacheraddress_friend;

	@ViewInject(R.id.layout_main_tabtitle)
	private LinearLayout layout_main_tabtitle;

	@ViewInject(R.id.parent)
	private LinearLayout parent;

	@ViewInject(R.id.friends)
	private LinearLayout friends;

	/**
	 * Holds the fetched response; each keystroke in the group search replaces it with a filtered
	 * copy that contains only the type-2 groups.
	 */
	private TeacherAddress course = new TeacherAddress();

	/**
	 * Set to the same response object as course on fetch, so it keeps pointing at the response
	 * after searches replace course.
	 */
	private TeacherAddress course1 = new TeacherAddress();

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	private Dialog mDialog = null;

	/**
	 * Copied from the response; a nonzero value shows the response message but does not stop the
	 * lists from being built.
	 */
	private int ResultType;

	/**
	 * Receives the worker's outcome: 1 means course now holds the response, 2 means the fetch
	 * returned null.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				LoadingData();
				break;

			case 2:
				LoadingDataError();
				break;
			}

		};
	};

	private MyExpandableListViewAdapter expandAdapter;
	private ExpandableListView elv;
	private ClearEditText query;
	/**
	 * Index of the group expanded whenever the expandable adapter is set or replaced; starts at
	 * the first group.
	 */
	private int position = 0;
	private boolean hidden;

	/**
	 * Unfiltered type-2 groups; the search filters from it and onChildClick resolves taps against
	 * it.
	 */
	ArrayList<TeacherAddressList> list_teacherAddressLists = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleClick();
		initViews();
		// On a conflict restore the views are set up but no cookie, keyboard service or data load
		// happens.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		mCookie = new Cookie(getActivity());

		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The dialog stays up until LoadingData or LoadingDataError dismisses it.
		showRequestDialog();
		getRegisterInfo();
	}

	@OnClick({ R.id.tv_fragment_teacheraddress_parent,
		    R.id.tv_fragment_teacheraddress_friend })
	public void testViewClick(View v) {
		// Each tab label shows its own panel, so tapping the tab already selected keeps it shown.
		if (v.getId() == R.id.tv_fragment_teacheraddress_friend) {
			tv_fragment_teacheraddress_parent.setTextColor(getResources()
					.getColor(R.color.green));
			layout_main_tabtitle.setBackground(getResources().getDrawable(
					R.drawable.txl_qht2));
			tv_fragment_teacheraddress_friend.setTextColor(getResources()
					.getColor(R.color.white));
			parent.setVisibility(View.GONE);
			friends.setVisibility(View.VISIBLE);
		} else {
			tv_fragment_teacheraddress_parent.setTextColor(getResources()
					.getColor(R.color.white));
			tv_fragment_teacheraddress_friend.setTextColor(getResources()
					.getColor(R.color.green));
			layout_main_tabtitle.setBackground(getResources().getDrawable(
					R.drawable.txl_qht1));
			parent.setVisibility(View.VISIBLE);
			friends.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		// getView works here because onActivityCreated runs after onCreateView has returned the
		// inflated view.
		sideBar = (SideBar) getView().findViewById(R.id.sidrbar);
		dialog = (TextView) getView().findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 扩展listview
		elv = (ExpandableListView) getView().findViewById(
				R.id.teacher_address_expendlist);
		elv.setOnChildClickListener(this);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter == null) {
					return;
				}
				// Maps the touched letter to the first row in that section; -1 means no contact
				// falls under it, so the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) getView().findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openDetailActivity(position);
			}
		});
		// 滚动时暂停加载图片
		sortListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));

	}

	/**
	 * Every extra is read from the same adapter row; the account gets "" appended so it is passed
	 * as a string.
	 */
	public void openDetailActivity(int position) {
		Intent it = new Intent(getActivity(), TeacherAddressDetailActivity.class);
		it.putExtra("type", ((SortModel) adapter.getItem(position)).getType());
		it.putExtra("account",
				((SortModel) adapter.getItem(position)).getAccount() + "");
		it.putExtra("userId", ((SortModel) adapter.getItem(position))
				.getUserId());
		it.putExtra("Head", ((SortModel) adapter.getItem(position)).getHead());
		it.putExtra("userName", ((SortModel) adapter.getItem(position))
				.getName());
		it.putExtra("Appellation1", ((SortModel) adapter.getItem(position))
				.getAppellation1());
		it.putExtra("Appellation2", ((SortModel) adapter.getItem(position))
				.getAppellation2());
		it.putExtra("Mobile", ((SortModel) adapter.getItem(position))
				.getMobile());
		it.putExtra("Phone",
				((SortModel) adapter.getItem(position)).getPhone());
		it.putExtra("Hxuuid",
				((SortModel) adapter.getItem(position)).getHxuuid());
		it.putExtra("CompanyMoblie", ((SortModel) adapter.getItem(position))
				.getCompanyMoblie());
		startActivity(it);
	}

	private void showRequestDialog() {
		// Dismisses any earlier dialog so repeated calls never leave two loading dialogs showing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(getActivity(), "正在加载中...");

		mDialog.show();
	}

	@SuppressLint("HandlerLeak")
	public void getRegisterInfo() {
		// The result is not applied to views here; it is stored and signalled through handler,
		// whose dispatchMessage does the view work.
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				TeacherAddress cm = new TeacherAddress();
				cm = new TeacherAddressManager(getActivity())
						.getDataFromServer(null);
				// A null response is the only failure path; it leads to the "server error" alert.
				if (cm != null) {
					course = cm;
					course1 = cm;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				// done() is reached on both the success and the failure path.
				wipeRepeat.done();
			}
		});
	}

	private void LoadingData() {
		// The result can arrive after the fragment's view is gone; then nothing is built.
		if (getView() == null) {
			return;
		}
		ResultType = course.ResultType;
		if (ResultType != 0) {
			alertDialog(course.Message);
		}

		// 获取全部家长的通讯录
		List<TeacherAddressChildList> list = new ArrayList<TeacherAddressChildList>();
		int i;
		// Flattens all children of all groups; for example, groups of 3 and 2 children give 5
		// entries, and filledData then keeps only type-1 ones.
		for (i = 0; i < course.teacherList.size(); i++) {
			for (int k = 0; k < course.teacherList.get(i).childList.size(); k++) {
				list.add(course.teacherList.get(i).childList.get(k));
			}
		}
		SourceDateList = filledData(list);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(getActivity(), SourceDateList);
		sortListView.setAdapter(adapter);
		mClearEditText = (ClearEditText) getView().findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// 获取通讯录班级列表
		list_teacherAddressLists = new ArrayList<TeacherAddressList>();
		// Only type-2 groups go into the expandable list; teacherList of types [1, 2, 2] yields
		// two groups.
		for (i = 0; i < course.teacherList.size(); i++) {
			if (course.teacherList.get(i).type == 2)
				list_teacherAddressLists.add(course.teacherList.get(i));
		}

		expandAdapter = new MyExpandableListViewAdapter(getActivity(),
				list_teacherAddressLists);
		elv.setAdapter(expandAdapter);
		// Opens the first group on the initial load, since position starts at 0.
		elv.expandGroup(position);
		elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Every group except the opened one is collapsed. position keeps the opened group;
				// it is what the search re-expands.
				for (int i = 0; i < course.teacherList.size(); i++) {
					if (groupPosition != i) {
						position = groupPosition;
						// 关闭其他分组
						elv.collapseGroup(i);
					}

				}

			}
		});
		// Each keystroke rebuilds course from list_teacherAddressLists. The copy has one group per
		// original group, in the same order, and keeps each child whose UserName contains the
		// typed text. For example, text "an" over children "Lan" and "Bo" keeps "Lan" with
		// PersonCount 1.
		query = (ClearEditText) getView().findViewById(R.id.query);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				System.out.println("s>>>>>>>>" + s);

				String str = s.toString();

				course = new TeacherAddress();

				for (int j = 0; j < list_teacherAddressLists.size(); j++) {

					// Groups are added even when they end up empty, so group indexes in the
					// filtered and unfiltered lists line up; onChildClick depends on that.
					TeacherAddressList list = new TeacherAddressList();
					list.GroupName = list_teacherAddressLists.get(j).GroupName;
					list.PersonCount = 0;
					list.childList = new ArrayList<TeacherAddressChildList>();
					course.teacherList.add(list);

					for (int k = 0; k < list_teacherAddressLists.get(j).childList
							.size(); k++) {

						String name = list_teacherAddressLists.get(j).childList
								.get(k).UserName;

						// Case-sensitive substring match; empty text matches every child, since
						// indexOf("") is 0.
						if (name.indexOf(str) != -1) {
							course.teacherList.get(j).childList
									.add(list_teacherAddressLists.get(j).childList
											.get(k));
							course.teacherList.get(j).PersonCount += 1;
						}
					}

				}

				// A new adapter is set on each keystroke, which drops expansion state; expandGroup
				// then reopens the remembered group.
				expandAdapter = new MyExpandableListViewAdapter(
						getActivity(), course.teacherList);
				elv.setAdapter(expandAdapter);
				elv.expandGroup(position);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		if (!hidden && !((MainActivity) getActivity()).isConflict) {
		}

		// Reached only after both lists are built.
		mDialog.dismiss();
	}

	void hideSoftKeyboard() {
		// Acts only when the window's soft input mode is not already "state hidden" and some view
		// has focus.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
	}

	private void LoadingDataError() {
		// The dialog is dismissed on failure too, so the loading spinner never stays up.
		alertDialog("服务器出故障啦!");
		mDialog.dismiss();
	}

	private void alertDialog(String message) {
		// Both buttons only close the alert; no action follows.
		DialogUtil dialogUtil = new DialogUtil(getActivity());
		dialogUtil.setMessage(message);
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ViewUtils.inject fills the @ViewInject fields and binds the @OnClick handler against
		// this inflated view.
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_contact_list, null);
		ViewUtils.inject(this, v);
		return v;
	}

	public void titleClick() {
		// Needs getView, so it can only run once onCreateView has returned, as it does from
		// onActivityCreated.
		ImageView im_back = (ImageView) getView().findViewById(R.id.back);
		ImageView im_add = (ImageView) getView().findViewById(R.id.add);
		TextView tv = (TextView) getView().findViewById(R.id.name);

		tv.setText("通讯录");
		im_back.setVisibility(View.INVISIBLE);
		im_add.setVisibility(View.INVISIBLE);

	}

	/**
	 * Converts only type-1 children into SortModel rows and tags each row with a section letter.
	 * The letter is the uppercased first pinyin character when it is A–Z; otherwise the row is
	 * tagged "#". A pinyin starting with "z" gives "Z", and one starting with "1" gives "#".
	 */
	private List<SortModel> filledData(List<TeacherAddressChildList> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			if (date.get(i).type == 1) {
				SortModel sortModel = new SortModel();
				sortModel.setName(date.get(i).UserName);
				String pinyin = characterParser.getSelling(date.get(i).UserName);
				String sortString = pinyin.substring(0, 1).toUpperCase();

				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				sortModel.setHead(date.get(i).Head);
				sortModel.setAppellation1(date.get(i).Appellation1);
				sortModel.setAppellation2(date.get(i).Appellation2);
				sortModel.setAccount(date.get(i).Account);
				sortModel.setUserId(date.get(i).UserId);
				sortModel.setMobile(date.get(i).Mobile);
				sortModel.setPhone(date.get(i).Phone);
				sortModel.setHxuuid(date.get(i).Hxuuid);
				sortModel.setType(date.get(i).type);
				sortModel.setCompanyMoblie(date.get(i).CompanyMoblie);

				mSortList.add(sortModel);
			}

		}
		return mSortList;
	}

	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// Empty text restores the full source list instead of a filtered copy.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches when the name contains the text or its pinyin starts with it, so
				// "w" matches any name whose pinyin begins with "w"; both checks are
				// case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// Sorting keeps section order, so the side bar's letter positions still apply.
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// after a search the list shows only the matches: find the tapped one among all
		childPosition = list_teacherAddressLists.get(groupPosition).childList.indexOf(expandAdapter.getChild(groupPosition, childPosition));
		Intent it = new Intent(getActivity(), TeacherAddressDetailActivity.class);

		it.putExtra("GroupName",
				list_teacherAddressLists.get(groupPosition).GroupName);
		// Unlike openDetailActivity, "type" here is the group's type rather than the contact's,
		// and GroupName is passed only from this list.
		it.putExtra("type", list_teacherAddressLists.get(groupPosition).type);
		it.putExtra(
				"account",
				list_teacherAddressLists.get(groupPosition).childList
						.get(childPosition).Account + "");
		it.putExtra("userId", list_teacherAddressLists.get(groupPosition).childList
				.get(childPosition).UserId);
		it.putExtra("Head", list_teacherAddressLists.get(groupPosition).childList
				.get(childPosition).Head);
		it.putExtra("userName", list_teacherAddressLists.get(groupPosition).childList
				.get(childPosition).UserName);
		it.putExtra("Appellation1", list_teacherAddressLists.get(groupPosition).childList
				.get(childPosition).Appellation1);
		it.putExtra("Appellation2", list_teacherAddressLists.get(groupPosition).childList
				.get(childPosition).Appellation2);
		it.putExtra("Mobile", list_teacherAddressLists.get(groupPosition).childList
				.get(childPosition).Mobile);
		it.putExtra("Phone", list_teacherAddressLists.get(groupPosition).childList
				.get(childPosition).Phone);
		it.putExtra("Hxuuid", list_teacherAddressLists.get(groupPosition).childList
				.get(childPosition).Hxuuid);
		it.putExtra("CompanyMoblie",
				list_teacherAddressLists.get(groupPosition).childList
						.get(childPosition).CompanyMoblie);
		startActivity(it);

		// Returning false reports the click as not consumed.
		return false;

	}

}
