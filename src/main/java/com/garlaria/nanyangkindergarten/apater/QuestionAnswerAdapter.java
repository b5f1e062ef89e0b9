/*
 * Lists the answer choices of a survey question, one checkbox row per choice. Selection state
 * lives in a static position-to-Boolean map, sized and reset by initCheckBox when the adapter is
 * built. getCheckBox and getedit read that map to collect the chosen choice ids and any free-text
 * answer. When a choice whose HasWords is "1" is checked or unchecked, the host activity, picked
 * by activitynum, is told to show or hide its text field.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.QuetionAnswerList;
import com.garlaria.nanyangkindergarten.parent.CollectDetailsActivity;
import com.garlaria.nanyangkindergarten.parent.QuestionnaireAnswerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionAnswerAdapter extends CommonAdapter<QuetionAnswerList> {
	private List<QuetionAnswerList> mDatas;
	private String mType;// 题目类型
	/**
	 * isSelected and Size are static, so building a second adapter resets the selections and the
	 * size that the first adapter reads.
	 */
	public static HashMap<Integer, Boolean> isSelected;// CheckBox 多选
	private static int Size;
	private List mList;
	EditText edit;
	/**
	 * Stays 0 with the four-argument constructor, and then checkbox changes call neither activity.
	 * A value of 1 means CollectDetailsActivity and 2 means QuestionnaireAnswerActivity, and
	 * mContext must be an instance of that class or the cast fails.
	 */
	int activitynum = 0;
	Context mContext;

	public QuestionAnswerAdapter(List<QuetionAnswerList> mDatas,
			Context mContext, int mItemLayoutId, String type) {
		super(mDatas, mContext, mItemLayoutId);
		this.mContext = mContext;
		this.mDatas = mDatas;
		mType = type;
		initCheckBox();
	}

	public QuestionAnswerAdapter(List<QuetionAnswerList> mDatas,
			Context mContext, int mItemLayoutId, String type, int activitynum) {
		super(mDatas, mContext, mItemLayoutId);
		this.mContext = mContext;
		this.mDatas = mDatas;
		mType = type;
		this.activitynum = activitynum;
		initCheckBox();
	}

	@Override
	public void convert(ViewHolder viewHolder, final QuetionAnswerList item,
			final int i) {

		TextView tv_question_answer = viewHolder
				.getView(R.id.tv_question_answer);
		tv_question_answer.setText(item.ItemContent);

		// edit is overwritten on every bind, so it holds the EditText of the row bound most
		// recently. getedit later reads its text.
		edit = viewHolder.getView(R.id.edit);

		CheckBox cb_collect_item = viewHolder.getView(R.id.cb_collect_item);

		cb_collect_item
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isCheck) {
						if (isCheck) {
							if ("1".equals(item.HasWords)) {

								if (activitynum == 1) {
									((CollectDetailsActivity) mContext)
											.setEditVISIBLE();
								} else if (activitynum == 2) {
									((QuestionnaireAnswerActivity) mContext)
											.setEditVISIBLE();
								}

							}

						} else {
							
							if ("1".equals(item.HasWords)) {

								if (activitynum == 1) {
									((CollectDetailsActivity) mContext)
											.setEditGone();
								} else if (activitynum == 2) {
									((QuestionnaireAnswerActivity) mContext)
											.setEditGone();
								}

							}

						}

					}
				});

		// The listener is attached before this call, so restoring a stored true on a HasWords row
		// also fires setEditVISIBLE. get(i) unboxes, so the map needs an entry for position i.
		cb_collect_item.setChecked(getIsSelected().get(i));

	}

	/**
	 * Returns the text of edit when at least one selected position has HasWords "1", and returns
	 * "" otherwise. For example, with choices 0 and 2 selected and only choice 2 allowing words,
	 * the result is the edit text.
	 */
	public String getedit() {
		String getediyt = "";
		for (int i = 0; i < Size; i++) {
			if (getIsSelected().get(i)) {
				if ("1".equals(mDatas.get(i).HasWords)) {
					getediyt = edit.getText().toString();
				}
			}
		}

		return getediyt;
	}

	// 初始化isSelected的数据
	public void initCheckBox() {
		// Called after super in both constructors, so getCount already covers the list that was
		// passed in. Each index from 0 to Size-1 starts out false.
		Size = getCount();

		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < getCount(); i++) {
			isSelected.put(i, false);
		}

	}

	// 单选
	public static HashMap<Integer, Boolean> setIsSelectedOnly() {
		// Sets every entry to false and returns the same shared map, so a single-choice caller can
		// then mark only the chosen index.
		for (int i = 0; i < Size; i++) {
			isSelected.put(i, false);
		}
		return isSelected;
	}

	/**
	 * Builds a new list of SurveyQuestionItemChoiceId values for the selected positions, in index
	 * order. With nothing selected it returns an empty list.
	 */
	public List getCheckBox() {
		mList = new ArrayList();
		for (int i = 0; i < Size; i++) {

			if (getIsSelected().get(i)) {
				mList.add(mDatas.get(i).SurveyQuestionItemChoiceId);
			}
		}
		return mList;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * The replacement map becomes shared by all instances. It must hold a value for each index
	 * below Size, because the readers unbox get(i).
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		QuestionAnswerAdapter.isSelected = isSelected;
	}

}
