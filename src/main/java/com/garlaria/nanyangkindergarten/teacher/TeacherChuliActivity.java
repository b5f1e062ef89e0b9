/*
 * Lets the user pick several entries from a string list passed in as "listvalue", with optional
 * free text, and returns them joined by commas. intview wraps each string in an unchecked Check
 * row for CheckAdapter; tapping a row toggles its state. addClick builds the result from the typed
 * text followed by the checked entries in list order. It returns with result code 1000, echoing
 * back the "Field" number it was given.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

public class TeacherChuliActivity extends MyBaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.tv_others)
	private EditText tv_others;
	@ViewInject(R.id.key_word_list)
	private ListView key_word_list;
	private CheckAdapter checkAdapter = null;
	private int values;
	List<Check> listCheck;
	private String value;
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_chuli);
		 ViewUtils.inject(this);
		 intview();
	}


        /**
         * 初始化
         */
	private void intview() {
		name.setText(R.string.cl);
		list = new ArrayList<String>();
		// Echoed back unchanged in the result, so the caller can tell which field the picked value
		// belongs to.
		values = getIntent().getIntExtra("Field", 0);
		// Replaces the list created above and must be non-null. listCheck is built in the same
		// order, so position j refers to the same entry in both lists.
		list = (List<String>) getIntent().getSerializableExtra("listvalue");
		listCheck = new ArrayList<Check>();

		for (int i = 0; i < list.size(); i++) {
			Check check = new Check();
			check.name = list.get(i);
			check.state = false;
			listCheck.add(check);
		}

		checkAdapter = new CheckAdapter(listCheck, this);
		key_word_list.setAdapter(checkAdapter);
		checkAdapter.notifyDataSetChanged();

		key_word_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the tapped row's checked state and redraws the list.
				if (listCheck.get(position).state) {
					listCheck.get(position).state = false;
				} else {
					listCheck.get(position).state = true;
				}

				checkAdapter.notifyDataSetChanged();
			}

		});

	}
	
	@OnClick(R.id.back)
	public void backClick(View v) {
		this.finish();
	}

	@OnClick(R.id.add)
	public void addClick(View v) {
    	// The typed text, when present, comes first. E.g. text "fever" with "cough" and "rest"
    	// checked gives "fever,cough,rest".
    	if (!"".equals(tv_others.getText().toString()))
    	{
    		value = tv_others.getText().toString();
    	}
		for (int j = 0; j < list.size(); j++) {
			if (listCheck.get(j).state) {
				// The first item added with nothing before it gets no leading comma.
				if (value == null) {
					value = "" + list.get(j);
				} else {
					value = value + "," + list.get(j);
				}
			}
		}
		// With no text and nothing checked, an empty string is returned rather than null.
		if (value == null) {
			value = "";
		}
		Intent intent = new Intent();
		intent.putExtra("values", values);
		intent.putExtra("value", value);
		setResult(1000, intent);
		this.finish();
	}

}
