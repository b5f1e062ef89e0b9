/*
 * Shows one survey, chosen by the "Id" intent extra, and lets the user tick answers to its first
 * question and submit them; unlike the details screen it has no free-text box. onCreate reuses the
 * activity_collect_details layout, injects the views and calls initTitle, which opens a progress
 * dialog and starts getData on a background worker. The worker fills mQuestionDetails and
 * mQuetionsList and then sends message 1 or 2 to handler, which calls loadData and then init on
 * the UI thread to build the header and answer list. Pressing add turns the checked values into
 * one string for PostData, whose result arrives as message 3 in loadData2. The tick state is
 * reached only through QuestionAnswerAdapter's static accessors.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.garlaria.nanyangkindergarten.manage.QuestionAnswerConsultManage;
import com.garlaria.nanyangkindergarten.manage.QuestionDetailsConsultManage;

import java.util.ArrayList;
import java.util.List;

//调查问卷详情（无补充输入框）
public class CollectStaticActivity extends MyBaseActivity{


	

	
	@ViewInject(R.id.back)//返回
	private ImageView back;
	
	@ViewInject(R.id.name)//标题
	private TextView name;
	
	@ViewInject(R.id.add)//提交
	private TextView add;
	
	@ViewInject(R.id.lv_list)//列表
	private ListView lv_list;
	
	@ViewInject(R.id.ll_all)//线性布局
	private LinearLayout ll_all;
	
	@ViewInject(R.id.tv_PromoterName)//发起人
	private TextView tv_PromoterName;
	
	@ViewInject(R.id.tv_Summary)//提要
	private TextView tv_Summary;
	
	@ViewInject(R.id.tv_time)//发起时间
	private TextView tv_time;
	
	@ViewInject(R.id.iv_OneOrMore)//单选多选
	private ImageView iv_OneOrMore;
	
	
	/**
	 * 网络相关
	 */
	WorkerTaskWipeRepeat wipeRepeat=new WorkerTaskWipeRepeat();
	
	
	
	//数据相关
    //当前调查问卷详情
    QuestionDetails mQuestionDetails;
    //提交结果
    DefaultEntity mDefaultEntity;
    
    
    ArrayList<QuetionsList> mQuetionsList;
    private String id;
    
    QuestionAnswerAdapter myAdapter;
	
	
	/**
	 * ll_all stays hidden until init runs. The dialog opened here is closed by loadData or
	 * loadErrorData.
	 */
	private void initTitle() {
		 ll_all.setVisibility(View.INVISIBLE);
		 name.setText("征集详情");
		 add.setVisibility(View.VISIBLE);
		 add.setText("提交");
		 // If the "Id" extra is missing, id is null and is sent as null.
		 id=getIntent().getStringExtra("Id");
		 showRequestDialog();
		 getData();

    }

    /**
     * Created as a field on the UI thread, so handling the worker's messages runs UI code on that
     * thread. what 1 means the survey loaded, 2 means either request returned null, and 3 means
     * the submit returned.
     */
    Handler handler=new Handler()
     {
         @Override
         public void dispatchMessage(Message msg) {
             super.dispatchMessage(msg);
             switch (msg.what)
             {
                 //当前调查问卷
                 case 1:
                	 loadData();
                     break;
                 //服务器错误
                 case 2:
                     loadErrorData();
                     break;
                 //提交数据
                 case 3:
                	 loadData2();
                     break;
             }
         }
     };
	
	/**
	 * 初始化数据
	 */
	private void init(){
		 // The header is filled before the empty-question check, so it shows even when there are
		 // no questions.
		 ll_all.setVisibility(View.VISIBLE);
		 tv_PromoterName.setText(mQuestionDetails.TeacherName);
		 tv_Summary.setText(mQuestionDetails.Summary);
		 tv_time.setText(mQuestionDetails.CreateTime);
		 if(mQuetionsList==null||mQuetionsList.isEmpty()){
			 return;
		 }
		 if("1".equals(mQuetionsList.get(0).OneOrMore)){
			 iv_OneOrMore.setBackgroundResource(R.drawable.zxxx_bq_dx2);
		 }else {
			 iv_OneOrMore.setBackgroundResource(R.drawable.zxxx_bq_dx);
		 }
		 lv_list.setDivider(getResources().getDrawable(android.R.color.transparent));
		 lv_list.setDividerHeight(1);
		 // Without an answer list no adapter is set; myAdapter stays null and add does nothing.
		 if(mQuetionsList.get(0).QuetionAnswerList!=null){
			 
			 // Uses the four-argument adapter constructor, unlike the details screen, which passes
			 // an extra argument.
			 myAdapter=new QuestionAnswerAdapter(mQuetionsList.get(0).QuetionAnswerList, this, R.layout.item_collect_bar, mQuetionsList.get(0).OneOrMore);
			 lv_list.setAdapter(myAdapter);
             setListViewHeightBasedOnChildren(lv_list);
         }
		 
		 // Ticking a row on a single-choice question (OneOrMore not "1") first clears every
		 // selection through setIsSelectedOnly; unticking only clears that row. Example: with row
		 // 1 ticked on a single-choice question, tapping row 3 leaves only row 3 ticked.
		 lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 CheckBox cb = (CheckBox) view.findViewById(R.id.cb_collect_item);
	                  
	                /*
	     	         * 单选的是否，首先要清空Map，再setCheck
	     	         */
	                 if(cb.isChecked()) {                     
	                     QuestionAnswerAdapter.getIsSelected().put(position, false);
	                 } else {
	                	 if(!"1".equals(mQuetionsList.get(0).OneOrMore)){
	                         //清空HashMap
	                		 QuestionAnswerAdapter.setIsSelectedOnly();	                		 
	                	 }
	                	 QuestionAnswerAdapter.getIsSelected().put(position, true);
	 	             }
	                 // Redraws every checkbox from the shared map, including rows cleared by
	                 // setIsSelectedOnly.
	                 myAdapter.notifyDataSetChanged();  
			}
		});
	}
	
	private String data;
	@OnClick(R.id.add)
	public void add(View v){
		if(myAdapter==null){
			return;
		}
		// Entries have the form "qid,:,qid,:,value,:," and are joined with "!*!". Example: with id
		// 4 and values x and y, data is "4,:,4,:,x,:,!*!4,:,4,:,y,:,". The first pass replaces any
		// earlier payload.
		List<String> list=new ArrayList<String>();		
		list.addAll(myAdapter.getCheckBox());
		if(list.size()>0){
			   for (int i = 0; i < list.size(); i++) {	
				   if(i==0){
					   data=mQuetionsList.get(0).SurveyQuestionId+",:,"+mQuetionsList.get(0).SurveyQuestionId+",:,"+list.get(i)+",:,";
				   }else {
					   data=data+"!*!"+mQuetionsList.get(0).SurveyQuestionId+",:,"+mQuetionsList.get(0).SurveyQuestionId+",:,"+list.get(i)+",:,";
				   }				   
			   }
	   			   
			   showRequestDialog();
			   PostData(id,data);
		}else {
			// With nothing ticked, only a toast is shown and no request is sent; the adapter's
			// state is left as it is.
			Toast.makeText(this, "请选择答案后提交", Toast.LENGTH_LONG).show();
		}		
	}
	
	
	/**
	 * 返回
	 * @param v
	 */
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
	
	/**
	 * 根据子项计算 listview 高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
	    if(listView == null) return;  
	  
	    ListAdapter listAdapter = listView.getAdapter();  
	    if (listAdapter == null) {  
	        return;  
	    }  
	    // 获取ListView对应的Adapter  
	  
	    int totalHeight = 0;  
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	        View listItem = listAdapter.getView(i, null, listView);  
	        listItem.measure(0, 0); // 计算子项View 的宽高  
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	    }  
	  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	    // listView.getDividerHeight()获取子项间分隔符占用的高度  
	    // params.height最后得到整个ListView完整显示需要的高度  
	    listView.setLayoutParams(params);  
	}
	
    /**
     * 获取当前调查问卷
     */
    public void getData() {
        // The worker writes the two data fields before sending its message, so loadData always
        // sees the new values.
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                // The list is reset first; a server list that is null is caught by init's guard.
                mQuetionsList = new ArrayList<QuetionsList>();
                mQuestionDetails = new QuestionDetailsConsultManage(CollectStaticActivity.this,id).getDataFromServer(null);
                if(mQuestionDetails != null) {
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
     * 提交当前调查问卷
     * id : 调查问卷id
     */
    public void PostData(final String id,final String data) {
        // The id and data parameters shadow the fields of the same names.
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
            	// A null result is sent as message 2, the same code as a failed load.
            	mDefaultEntity = new QuestionAnswerConsultManage(CollectStaticActivity.this,id,data).getDataFromServer(null);
                if(mDefaultEntity != null) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }
    
    
    private Dialog mDialog = null;

	// 数据请求中
	private void showRequestDialog() {
		// Only one progress dialog is kept; an earlier one is closed before a new one is shown.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");
		mDialog.show();
	}
    
    /**
     * 加载当前调查问卷
     */
    private void loadData() {
        // A ResultType of 0 builds the screen; otherwise the server's Message is shown. The dialog
        // is closed either way.
        int error = mQuestionDetails.ResultType;
        if (error == 0) {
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
     * 加载提交结果
     */
    private void loadData2() {
        // Success closes the activity after the toast; failure keeps it open so the user can try
        // again.
        int error = mDefaultEntity.ResultType;
        if (error == 0) {
        	Toast.makeText(this, mDefaultEntity.Message, Toast.LENGTH_LONG).show();
           finish();
        } else {
        	Toast.makeText(this, mDefaultEntity.Message, Toast.LENGTH_LONG).show();
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
	}
    
    /**
     * Shared failure path for both requests.
     */
    public void loadErrorData() {
    	Toast.makeText(this, "服务器出故障啦", Toast.LENGTH_LONG).show();
        mDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with the details screen; the edit view in that layout is simply not
        // injected here.
        setContentView(R.layout.activity_collect_details);
        ViewUtils.inject(this);
        initTitle();
    }
}
