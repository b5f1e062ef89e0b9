/*
 * Builds a checkable list from the keyword entries passed in the Intent extra "keyword_list" and
 * lets the user toggle entries by tapping them. On save it returns the checked entries' names and
 * ids as comma-joined strings with result code 9. The list and the CheckAdapter share one
 * List<Check>, so every change to it is followed by notifyDataSetChanged to redraw the rows.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.CheckAdapter;
import com.garlaria.nanyangkindergarten.entity.Check;
import com.garlaria.nanyangkindergarten.entity.KeyWordParts;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键词选择页面
 */
public class KeyWordsActivity extends MyBaseActivity {
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.key_word_list)
	private ListView key_word_list;// 关键词展示

	/**
	 * The adapter holds this same list instance, so adding to it or flipping a state here changes
	 * what the ListView shows once notifyDataSetChanged is called.
	 */
	List<Check> listCheck;// 存放列表项内容

	private CheckAdapter checkAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_key_words);

		ViewUtils.inject(this);
		name.setText("关键词");
		add.setText("保存");

		listCheck = new ArrayList<Check>();

		checkAdapter = new CheckAdapter(listCheck, KeyWordsActivity.this);
		key_word_list.setAdapter(checkAdapter);

		// 获取KeyWordsPartsList
		@SuppressWarnings("unchecked")
		List<KeyWordParts> keyword_list = (List<KeyWordParts>) getIntent()
				.getSerializableExtra("keyword_list");
		// The caller must supply "keyword_list", because the loop dereferences it without a check.
		// Each keyword becomes an unchecked Check that carries its ClassFusionKeyWordId and Name.
		for (int i = 0; i < keyword_list.size(); i++) {
			Check check = new Check();
			check.id = keyword_list.get(i).ClassFusionKeyWordId;
			check.name = keyword_list.get(i).Name;
			check.state = false;
			listCheck.add(check);
		}
		checkAdapter.notifyDataSetChanged();

		key_word_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row flips its checked state, so a second tap on the same row unchecks
				// it.
				if (listCheck.get(position).state) {
					listCheck.get(position).state = false;
				} else {
					listCheck.get(position).state = true;
				}
				checkAdapter.notifyDataSetChanged();
			}
		});
	}

	@OnClick(R.id.add)
	public void addView(View view) {
		// Checked entries are appended with a trailing comma each. For example, ids 3 and 7
		// checked give "3," then "3,7,". If nothing is checked, both extras are empty strings but
		// are still returned.
		String kws = "";
		String kwsid = "";
		for (int i = 0; i < listCheck.size(); i++) {
			if (listCheck.get(i).state) {
				kwsid = kwsid + listCheck.get(i).id + ",";
				kws = kws + listCheck.get(i).name + ",";
			}
		}

		Intent intent = new Intent();
		intent.putExtra("choose_result_kws", kws);
		intent.putExtra("choose_result_kwsid", kwsid);
		// The result code is 9 rather than RESULT_OK, so the caller has to test for 9 to read
		// these extras.
		setResult(9, intent);
		finish();
	}

	/**
	 * Finishing without setResult leaves the default cancelled result, so the caller gets no
	 * keyword extras.
	 */
	@OnClick(R.id.back)
	public void backView(View view) {
		finish();
	}
}
