/*
 * Shows the results of an answered questionnaire. Each answer of the first question gets its
 * response count appended, and the answers are listed along with the creator, summary, creation
 * time and completion count. Unanswered questionnaires never reach the layout: onCreate forwards
 * the id to QuestionnaireAnswerActivity and finishes. The statistics load on a worker task and
 * reach the main thread through handler.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.garlaria.nanyangkindergarten.entity.QuestionGetStatic;
import com.garlaria.nanyangkindergarten.entity.QuetionAnswerList;
import com.garlaria.nanyangkindergarten.entity.QuetionsList;
import com.garlaria.nanyangkindergarten.manage.QuestionGetStaticManage;

import java.util.ArrayList;

/**
 * 问卷详情：由 QuestionnaireActivity 打开（extra "hasAnswer"、"Id"）。
 * 已答过的显示第一题各答案的人数统计；未答的转到 QuestionnaireAnswerActivity 答题
 */
public class QuestionnaireDetailsActivity extends MyBaseActivity {

	@ViewInject(R.id.back)//返回
	private ImageView back;

	@ViewInject(R.id.name)//标题
	private TextView name;

	@ViewInject(R.id.add)
	private TextView add;

	@ViewInject(R.id.lv_list)//答案统计列表
	private ListView lv_list;

	@ViewInject(R.id.ll_all)//内容
	private LinearLayout ll_all;

	@ViewInject(R.id.tv_PromoterName)//发起人
	private TextView tv_PromoterName;

	@ViewInject(R.id.tv_Summary)//提要
	private TextView tv_Summary;

	@ViewInject(R.id.tv_time)//发起时间、完成人数
	private TextView tv_time;

	@ViewInject(R.id.iv_OneOrMore)//单选多选
	private ImageView iv_OneOrMore;

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	//问卷统计
	QuestionGetStatic mQuestionGetStatic;

	ArrayList<QuetionsList> mQuetionsList;
	private String id;

	QuestionAnswerAdapter myAdapter;

	private void initTitle() {
		ll_all.setVisibility(View.INVISIBLE);
		name.setText("问卷结果");
		// The submit action has no use on a results screen, so it is hidden.
		add.setVisibility(View.INVISIBLE);
		showRequestDialog();
		getData();
	}

	/**
	 * 1 统计已取到，2 服务器错误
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
			}
		}
	};

	/**
	 * 显示问卷和第一题每个答案的人数（Choices 的 Answers）
	 */
	private void init() {
		ll_all.setVisibility(View.VISIBLE);
		tv_PromoterName.setText(mQuestionGetStatic.TeacherName);
		tv_Summary.setText(mQuestionGetStatic.Summary);
		// A full-width space separates time and count; an AnswerCount of 12 ends the line with
		// "12人完成".
		tv_time.setText(mQuestionGetStatic.CreateTime + "　" + mQuestionGetStatic.AnswerCount + "人完成");
		if ("1".equals(mQuetionsList.get(0).OneOrMore)) {
			iv_OneOrMore.setBackgroundResource(R.drawable.zxxx_bq_dx2);
		} else {
			iv_OneOrMore.setBackgroundResource(R.drawable.zxxx_bq_dx);
		}
		lv_list.setDivider(getResources().getDrawable(android.R.color.transparent));
		lv_list.setDividerHeight(1);
		if (mQuetionsList.get(0).QuetionAnswerList != null) {
			for (QuetionAnswerList answer : mQuetionsList.get(0).QuetionAnswerList) {
				// Modifies the answer objects in place: ItemContent "Yes" with Answers 4 becomes
				// "Yes（4人）", and the adapter shows the changed text.
				answer.ItemContent = answer.ItemContent + "（" + answer.Answers + "人）";
			}
			// Built without the extra int argument that the answer screen passes.
			myAdapter = new QuestionAnswerAdapter(mQuetionsList.get(0).QuetionAnswerList, this, R.layout.item_collect_bar, mQuetionsList.get(0).OneOrMore);
			lv_list.setAdapter(myAdapter);
			CollectDetailsActivity.setListViewHeightBasedOnChildren(lv_list);
		}
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/**
	 * 获取问卷统计
	 */
	public void getData() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				mQuetionsList = new ArrayList<QuetionsList>();
				// Runs on the worker thread. The id it uses is set in onCreate before initTitle
				// starts this task.
				mQuestionGetStatic = new QuestionGetStaticManage(QuestionnaireDetailsActivity.this, id).getDataFromServer(null);
				if (mQuestionGetStatic != null) {
					// mQuetionsList is replaced only on success; on failure it remains the empty
					// list created above.
					mQuetionsList = mQuestionGetStatic.QuetionsList;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}

	private Dialog mDialog = null;

	private void showRequestDialog() {
		// Dismisses any earlier dialog so that only one loading dialog stays on screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");
		mDialog.show();
	}

	private void loadData() {
		// ResultType 0 shows the results; otherwise the server's Message is shown and the content
		// stays hidden.
		if (mQuestionGetStatic.ResultType == 0) {
			init();
		} else {
			Toast.makeText(this, mQuestionGetStatic.Message, Toast.LENGTH_LONG).show();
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
		// Read before the redirect check because both paths need it.
		id = getIntent().getStringExtra("Id");
		// 未答过的问卷直接去答题（同征询列表只让未答的进入答题页）
		if (!"1".equals(getIntent().getStringExtra("hasAnswer"))) {
			Intent intent = new Intent(this, QuestionnaireAnswerActivity.class);
			intent.putExtra("Id", id);
			startActivity(intent);
			// finish and return end this screen before setContentView, so injection and loading
			// never run on the redirect path.
			finish();
			return;
		}
		setContentView(R.layout.activity_collect_details);
		ViewUtils.inject(this);
		initTitle();
	}
}
