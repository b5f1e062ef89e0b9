/*
 * Lets the user pick parents from a list of StudentList entries passed in the "studentlist" intent
 * extra, then returns the picks to the caller. onCreate reads the list, initViews wires the
 * widgets and counts the entries already checked, and LoadingData turns the entries into SortModel
 * rows sorted by the pinyin comparator and attaches a SortAdapter2. The selection is kept in the
 * map returned by the static SortAdapter2.getIsSelected(), keyed by row position. checkNum tracks
 * how many rows are selected so the add button can show the count. Pressing add gathers the
 * selected rows into two strings and finishes with result code 10.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.Cookie;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.entity.StudentList;
import com.garlaria.nanyangkindergarten.sortlistview.CharacterParser;
import com.garlaria.nanyangkindergarten.sortlistview.PinyinComparator;
import com.garlaria.nanyangkindergarten.sortlistview.SideBar;
import com.garlaria.nanyangkindergarten.sortlistview.SortAdapter2;
import com.garlaria.nanyangkindergarten.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AddParentAddressActivity extends MyBaseActivity {
	private TextView name;
	private TextView back, add;
	// 记录结果类型
	private int ResultType;
	private InputMethodManager inputMethodManager;
	private boolean hidden;
	private SortAdapter2 adapter;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private CheckBox select_all;
	private Cookie mCookie;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Filled from the intent in onCreate before initViews, which loops over it straight away, so
	 * the extra must be present.
	 */
	List<StudentList> studentList = null;// 家长通讯录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_parent_address);
		studentList = (List<StudentList>) getIntent().getSerializableExtra(
				"studentlist");
		initViews();
		// Views are always set up, but the rows and adapter are only loaded on a fresh start or
		// when the saved state has no true "isConflict" flag; otherwise adapter stays null, which
		// the side bar listener checks for.
		if (savedInstanceState == null
				|| !savedInstanceState.getBoolean("isConflict", false)) {

			mCookie = new Cookie(this);

			inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			LoadingData();

		}
	}

	/**
	 * Set true only when the user clicks select_all itself. The checked-change listener uses it to
	 * tell a user uncheck, which clears every row, from the uncheck done in code when a single row
	 * is deselected, which must leave the other rows selected.
	 */
	boolean flag = false;
	/**
	 * Starts as the number of entries whose isChecked is true, then follows each row toggle and
	 * select-all; the add button shows it, e.g. 3 as "(3)添加".
	 */
	int checkNum = 0;

	private void initViews() {
		for (int i = 0; i < studentList.size(); i++) {
			if (studentList.get(i).isChecked) {
				checkNum++;
			}
		}
		select_all = (CheckBox) findViewById(R.id.select_all);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		add = (TextView) findViewById(R.id.add);
		back = (TextView) findViewById(R.id.back);
		name = (TextView) findViewById(R.id.name);
		name.setText("添加家长");
		add.setText("(" + checkNum + ")" + "添加");

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddParentAddressActivity.this.finish();

			}
		});
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Map keys are row positions in SourceDateList, so index i here is the same sorted
				// row shown on screen.
				HashMap<Integer, Boolean> map = SortAdapter2.getIsSelected();

				StringBuffer sb = new StringBuffer();// username
				StringBuffer sb_id = new StringBuffer();// userid
				// Each selected row adds "name," to sb and "userId,name;" to sb_id; two picks A
				// (id 1) and B (id 2) give "A,B," and "1,A;2,B;", each with a trailing separator.
				for (int i = 0; i < map.size(); i++) {
					if (map.get(i)) {
						sb.append(SourceDateList.get(i).getName() + ",");
						sb_id.append(SourceDateList.get(i).getUserId() + ","
								+ SourceDateList.get(i).getName() + ";");
					}
				}

				Intent intent = new Intent();
				intent.putExtra("username", sb.toString());
				intent.putExtra("id", sb_id.toString());
				AddParentAddressActivity.this.setResult(10, intent);
				AddParentAddressActivity.this.finish();

			}
		});

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter == null) {
					return;
				}
				// The letter is passed as its first char; -1 means no row falls under that letter,
				// so the list is left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row's checkbox state before the click decides the direction: a checked row
				// becomes unselected and the count falls, while an unchecked row becomes selected
				// and the count rises.
				CheckBox cb = (CheckBox) view.findViewById(R.id.select_item);
				flag = false;
				if (cb.isChecked()) {
					// flag was just set false, so this uncheck does not clear the other rows.
					select_all.setChecked(false);
					SortAdapter2.getIsSelected().put(position, false);
					checkNum--;
				} else {
					SortAdapter2.getIsSelected().put(position, true);
					checkNum++;
					// When this click selects the last unselected row, select_all is checked,
					// which runs its listener, marks every row selected and sets checkNum to the
					// list size.
					if (SourceDateList.size() == checkNum) {
						select_all.setChecked(true);
					}
				}
				dataChanged();

			}
		});

		select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				flag = true;

			}
		});

		sortListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Checking selects every row and sets the count to the list size. Unchecking
				// clears rows only when flag shows the user clicked the box, and it decrements
				// checkNum once for each row that was actually selected, so the count ends at
				// zero.
				if (isChecked) {
					for (int i = 0; i < SourceDateList.size(); i++) {
						SortAdapter2.getIsSelected().put(i, true);
					}
					checkNum = SourceDateList.size();
				} else if (flag) {
					for (int i = 0; i < SourceDateList.size(); i++) {
						if (SortAdapter2.getIsSelected().get(i)) {
							SortAdapter2.getIsSelected().put(i, false);
							checkNum--;
						}
					}
				}

				dataChanged();

			}
		});

	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	private void dataChanged() {
		// Redraws the rows after the selection map changes and refreshes the count label from
		// checkNum.
		adapter.notifyDataSetChanged();
		add.setText("(" + checkNum + ")" + "添加");
	}

	private void LoadingData() {
		// Rows are built, then sorted, then handed to the adapter, so selection positions refer to
		// the sorted order.
		SourceDateList = filledData(studentList);
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter2(this, SourceDateList);
		sortListView.setAdapter(adapter);

	}

	void hideSoftKeyboard() {
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param lv
	 */
	private List<SortModel> filledData(List<StudentList> lv) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < lv.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(lv.get(i).Text);
			sortModel.setIsChecked(lv.get(i).isChecked);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(lv.get(i).Text);
			// The first character of the converted name, upper-cased, becomes the section letter:
			// a result starting with "z" gives "Z", while one starting with a digit fails the
			// [A-Z] test and is filed under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortModel.setUserId(lv.get(i).Value);
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty filter shows the whole source list. Otherwise a row matches when its name
		// contains the text or its converted name starts with it, and the matches are sorted again
		// before the adapter gets them.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
}
