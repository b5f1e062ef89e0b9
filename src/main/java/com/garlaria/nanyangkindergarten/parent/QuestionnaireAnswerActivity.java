/*
 * Loads a questionnaire by its id, shows the answers of its first question as check boxes, and
 * submits the chosen ones. The load and the submit both run as worker tasks that store their
 * results in fields and post a code to handler, which updates the screen on the main thread. A
 * loading dialog is shown before each request and dismissed by whichever handler branch runs. A
 * successful submit closes the screen; a rejected one leaves it open for another try.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garlaria.nanyangkindergarten.apater.QuestionAnswerAdapter;
import com.garlaria.nanyangkindergarten.entity.DefaultEntity;
import com.garlaria.nanyangkindergarten.entity.QuestionDetails;
import com.garlaria.nanyangkindergarten.entity.QuetionsList;
import com.garlaria.nanyangkindergarten.manage.QuestionAnswerManage;
import com.garlaria.nanyangkindergarten.manage.QuestionDetailsManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 答问卷：选第一题的答案（可带补充文字）后提交。由 QuestionnaireDetailsActivity 打开，extra "Id"
 */
public class QuestionnaireAnswerActivity extends MyBaseActivity {

	@ViewInject(R.id.back)//返回
	private ImageView back;

	@ViewInject(R.id.name)//标题
	private TextView name;

	@ViewInject(R.id.add)//提交
	private TextView add;

	@ViewInject(R.id.lv_list)//答案列表
	private ListView lv_list;

	@ViewInject(R.id.ll_all)//内容
	private LinearLayout ll_all;

	@ViewInject(R.id.tv_PromoterName)//发起人
	private TextView tv_PromoterName;

	@ViewInject(R.id.tv_Summary)//提要
	private TextView tv_Summary;

	@ViewInject(R.id.tv_time)//截止时间
	private TextView tv_time;

	@ViewInject(R.id.edit)//补充文字
	private EditText edit;

	@ViewInject(R.id.iv_OneOrMore)//单选多选
	private ImageView iv_OneOrMore;

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	//当前问卷
	QuestionDetails mQuestionDetails;
	//提交结果
	DefaultEntity mDefaultEntity;

	ArrayList<QuetionsList> mQuetionsList;
	private String id;

	QuestionAnswerAdapter myAdapter;

	/**
	 * 为 false 时提交会带上补充文字
	 */
	Boolean EditisGone = true;

	/**
	 * 选了要补充文字的答案时由 QuestionAnswerAdapter 调用
	 */
	public void setEditVISIBLE() {
		EditisGone = false;
		edit.setVisibility(View.VISIBLE);
	}

	public void setEditGone() {
		EditisGone = true;
		// INVISIBLE keeps the box's space, so the layout does not move when it toggles.
		edit.setVisibility(View.INVISIBLE);
	}

	private void initTitle() {
		// The content stays hidden until init fills it, so empty fields are not seen while
		// loading.
		ll_all.setVisibility(View.INVISIBLE);
		name.setText("问卷详情");
		add.setVisibility(View.VISIBLE);
		add.setText("提交");
		id = getIntent().getStringExtra("Id");
		showRequestDialog();
		getData();
	}

	/**
	 * 1 问卷已取到，2 服务器错误，3 提交已返回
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
			case 3:
				loadData2();
				break;
			}
		}
	};

	/**
	 * 显示问卷和第一题的答案
	 */
	private void init() {
		ll_all.setVisibility(View.VISIBLE);
		tv_PromoterName.setText(mQuestionDetails.TeacherName);
		tv_Summary.setText(mQuestionDetails.Summary);
		tv_time.setText("截止时间：" + mQuestionDetails.EndTime);
		// Only the first question is shown. A OneOrMore of "1" picks the dx2 badge; any other
		// value picks the dx badge and gets single-choice handling in the click listener.
		if ("1".equals(mQuetionsList.get(0).OneOrMore)) {
			iv_OneOrMore.setBackgroundResource(R.drawable.zxxx_bq_dx2);
		} else {
			iv_OneOrMore.setBackgroundResource(R.drawable.zxxx_bq_dx);
		}
		lv_list.setDivider(getResources().getDrawable(android.R.color.transparent));
		lv_list.setDividerHeight(1);
		// With no answer list no adapter is set, and add then returns without submitting.
		if (mQuetionsList.get(0).QuetionAnswerList != null) {
			myAdapter = new QuestionAnswerAdapter(mQuetionsList.get(0).QuetionAnswerList, this, R.layout.item_collect_bar, mQuetionsList.get(0).OneOrMore, 2);
			lv_list.setAdapter(myAdapter);
			CollectDetailsActivity.setListViewHeightBasedOnChildren(lv_list);
		}

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_collect_item);
				// 单选时先清空再勾选
				if (cb.isChecked()) {
					// Selection is held in the map returned by QuestionAnswerAdapter's static
					// getIsSelected, keyed by row position; tapping a checked row unchecks it.
					QuestionAnswerAdapter.getIsSelected().put(position, false);
				} else {
					if (!"1".equals(mQuetionsList.get(0).OneOrMore)) {
						QuestionAnswerAdapter.setIsSelectedOnly();
					}
					QuestionAnswerAdapter.getIsSelected().put(position, true);
				}
				// Notifying makes the rows redraw with the new selection.
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	private String data;

	/**
	 * 提交：每个答案写成 "题id,:,题id,:,答案id,:,"，用 "!*!" 连接，补充文字接在最后
	 */
	@OnClick(R.id.add)
	public void add(View v) {
		if (myAdapter == null) {
			return;
		}
		List<String> list = new ArrayList<String>();
		list.addAll(myAdapter.getCheckBox());
		// The question id appears twice in each entry. For question 7 with answers 3 and 5 plus
		// the text abc, the result is "7,:,7,:,3,:,!*!7,:,7,:,5,:,abc". The i == 0 branch
		// overwrites data, so text from an earlier submit is not carried over.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					data = mQuetionsList.get(0).SurveyQuestionId + ",:," + mQuetionsList.get(0).SurveyQuestionId + ",:," + list.get(i) + ",:,";
				} else {
					data = data + "!*!" + mQuetionsList.get(0).SurveyQuestionId + ",:," + mQuetionsList.get(0).SurveyQuestionId + ",:," + list.get(i) + ",:,";
				}
			}
			if (!EditisGone) {
				data = data + edit.getText().toString();
			}
			showRequestDialog();
			PostData(id, data);
		} else {
			Toast.makeText(this, "请选择答案后提交", Toast.LENGTH_LONG).show();
			// With nothing selected the adapter's check-box state is reset and nothing is sent.
			myAdapter.initCheckBox();
		}
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/**
	 * 获取问卷
	 */
	public void getData() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				mQuetionsList = new ArrayList<QuetionsList>();
				// Runs off the main thread. On success mQuetionsList points at the response's
				// list; otherwise it stays the empty list made above.
				mQuestionDetails = new QuestionDetailsManage(QuestionnaireAnswerActivity.this, id).getDataFromServer(null);
				if (mQuestionDetails != null) {
					mQuetionsList = mQuestionDetails.QuetionsList;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	/**
	 * 提交答案
	 */
	public void PostData(final String id, final String data) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// Any non-null reply goes to loadData2 whatever its ResultType; only null counts
				// as a server failure.
				mDefaultEntity = new QuestionAnswerManage(QuestionnaireAnswerActivity.this, id, data).getDataFromServer(null);
				if (mDefaultEntity != null) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	private Dialog mDialog = null;

	private void showRequestDialog() {
		// Dismisses any earlier dialog first, so a second request does not leave one on screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");
		mDialog.show();
	}

	private void loadData() {
		// ResultType 0 is success; any other value shows the server's Message and leaves the
		// content hidden.
		if (mQuestionDetails.ResultType == 0) {
			init();
		} else {
			Toast.makeText(this, mQuestionDetails.Message, Toast.LENGTH_LONG).show();
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 提交成功后关闭页面
	 */
	private void loadData2() {
		// The server's Message is shown either way, and a non-zero ResultType keeps the screen
		// open with the selection intact.
		Toast.makeText(this, mDefaultEntity.Message, Toast.LENGTH_LONG).show();
		if (mDefaultEntity.ResultType == 0) {
			finish();
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void loadErrorData() {
		Toast.makeText(this, "服务器出故障啦", Toast.LENGTH_LONG).show();
		mDialog.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_details);
		ViewUtils.inject(this);
		// Injection must come before initTitle, which touches the injected views and starts the
		// load.
		initTitle();
	}
}
