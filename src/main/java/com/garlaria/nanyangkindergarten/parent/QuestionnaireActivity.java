/*
 * Lists the questionnaires available to a parent and opens one for answering. Each time the screen
 * resumes, it shows a loading dialog and refetches the list on a worker task. The worker posts 1
 * for any response and 2 for a null one, and the handler rebuilds the adapter or shows an error.
 * Tapping a row opens the details screen with that item's Id and hasAnswer flag, except for rows
 * with no Id or with Over equal to 1.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.garlaria.nanyangkindergarten.apater.QuestionInformationAdapter;
import com.garlaria.nanyangkindergarten.entity.QuestionInformation;
import com.garlaria.nanyangkindergarten.entity.QuestionInformationData;
import com.garlaria.nanyangkindergarten.manage.QuestionInformationManage;

import java.util.ArrayList;

public class QuestionnaireActivity extends MyBaseActivity {
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.lv_questionnaire)
	private ListView lv_questionnaire;
	/**
	 * Each fetch replaces this list wholesale, and loadData builds the adapter over the same list,
	 * so the click listener's positions line up with the rows shown.
	 */
	private ArrayList<QuestionInformationData> mQuestionInformationData;
	QuestionInformationAdapter myAdapter;
	QuestionInformation mQuestionInformation;
	
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				loadData();
				break;
			case 2:
				loadErrorData();
				break;
			default:
				break;
			}
		};
	};
	
	private Dialog mDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);
		ViewUtils.inject(this);
		initTitle();
	}
	
	private void initTitle() {
		name.setText("问卷调查");
		add.setVisibility(View.INVISIBLE);
		
		mQuestionInformationData = new ArrayList<QuestionInformationData>();
		lv_questionnaire.setDivider(getResources().getDrawable(R.color.line));
		lv_questionnaire.setDividerHeight(1);
		lv_questionnaire.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows with a null Id or with Over equal to 1 ignore taps.
				if(mQuestionInformationData.get(position).Id!=null&&mQuestionInformationData.get(position).Over!=1){
				Intent intent = new Intent(QuestionnaireActivity.this,QuestionnaireDetailsActivity.class);
				intent.putExtra("hasAnswer", mQuestionInformationData.get(position).hasAnswer);
				intent.putExtra("Id", mQuestionInformationData.get(position).Id);
				startActivity(intent);
				}
			}
		});
		
		// onCreate and the onResume that follows both call this pair, so the first start schedules
		// two fetches through wipeRepeat, and the second showRequestDialog replaces the first
		// dialog.
		showRequestDialog();
		getData();
	}

	@Override
	protected void onResume() { 
		// Refetching on every resume makes the list reflect changes made on the details screen
		// after returning.
		showRequestDialog();
		getData();
		super.onResume();
	}

	private void init(){
		myAdapter = new QuestionInformationAdapter(mQuestionInformationData,QuestionnaireActivity.this,R.layout.item_questionnaire);
		lv_questionnaire.setAdapter(myAdapter);
	}
	
	@OnClick({R.id.back})
	public void back(View view){
		finish();
	}
	
	public void getData() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// Starting from an empty list means a response without questionInformationList
				// shows no rows rather than the previous ones.
				mQuestionInformationData = new ArrayList<QuestionInformationData>();
				mQuestionInformation = new QuestionInformationManage(QuestionnaireActivity.this)
						.getDataFromServer(null);
				if (mQuestionInformation != null) {
					if (mQuestionInformation.questionInformationList != null){
						mQuestionInformationData = mQuestionInformation.questionInformationList;
					}
					// Code 1 is sent for any non-null response, including ones whose ResultType
					// reports an error; loadData checks that.
					handler.sendEmptyMessage(1);

				} else {
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();
			}
		});
	}
	
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(QuestionnaireActivity.this,
				"正在加载中...");
		mDialog.show();
	}

	/**
	 * ResultType 0 rebuilds the adapter over the fetched list; any other value shows the server's
	 * Message. The dialog is dismissed either way.
	 */
	private void loadData() {
		int error = mQuestionInformation.ResultType;
		if (error == 0) {
			myAdapter = new QuestionInformationAdapter(mQuestionInformationData,QuestionnaireActivity.this,R.layout.item_questionnaire);
			lv_questionnaire.setAdapter(myAdapter);
		} else {
			Toast.makeText(QuestionnaireActivity.this, mQuestionInformation.Message, Toast.LENGTH_LONG)
					.show();
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	/**
	 * Runs when the fetch returned null: shows a fixed server-failure toast and dismisses the
	 * loading dialog.
	 */
	public void loadErrorData() {
		Toast.makeText(QuestionnaireActivity.this, "服务器出故障啦",
				Toast.LENGTH_LONG).show();
		mDialog.dismiss();
	}
}
