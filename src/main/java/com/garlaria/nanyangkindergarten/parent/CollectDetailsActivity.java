/*
 * Shows one survey, chosen by the "Id" intent extra, lets the user tick answers to its first
 * question and an optional free-text box, and posts the answers back to the server. onCreate
 * injects the views and calls initTitle, which opens a progress dialog and starts getData on a
 * background worker. The worker fills mQuestionDetails and mQuetionsList, then sends a message to
 * handler, which runs loadData and then init on the UI thread. Pressing add turns the adapter's
 * checked values into one string and sends it through PostData, whose result comes back as message
 * 3 to loadData2. The tick state is read and written only through QuestionAnswerAdapter's static
 * accessors, so the click listener and add work on the same selection map.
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
import android.widget.EditText;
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

//调查问卷详情
public class CollectDetailsActivity extends MyBaseActivity{


	

	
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
	
	@ViewInject(R.id.edit)
	private EditText edit;
	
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
     * Starts true, so the text box is ignored until setEditVISIBLE runs; add appends the box's
     * text to the payload only while this is false.
     */
    Boolean EditisGone=true;


	/**
	 * Shows the text box and clears EditisGone, so the next submit adds the typed text after the
	 * last answer entry.
	 */
	public void setEditVISIBLE(){
    	EditisGone=false;
    	edit.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Uses INVISIBLE, not GONE, so the box keeps its place in the layout; the typed text is no
	 * longer submitted.
	 */
	public void setEditGone(){
    	EditisGone=true;
    	edit.setVisibility(View.INVISIBLE);
    }
	
	/**
	 * ll_all stays hidden until init runs after a successful load. The dialog is opened before
	 * getData and is closed again by loadData, loadData2 or loadErrorData.
	 */
	private void initTitle() {
		 ll_all.setVisibility(View.INVISIBLE);
		 name.setText("征集详情");
		 add.setVisibility(View.VISIBLE);
		 add.setText("提交");
		 // getStringExtra returns null when the extra is missing; the null is passed on unchanged
		 // to the request.
		 id=getIntent().getStringExtra("Id");
		 showRequestDialog();
		 getData();

    }

    /**
     * Built as a field, so it is created on the UI thread during construction; messages posted by
     * the worker threads therefore run their UI work on that thread. what 1 means the survey
     * loaded, 2 means either request returned null, and 3 means the submit returned; other values
     * are ignored.
     */
    Handler handler=new Handler()
     {
         @Override
         public void dispatchMessage(Message msg) {
             // Calling super first still lets any callback or handleMessage run before the switch.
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
		 // The header is shown before the empty-list check, so the promoter, summary and time
		 // still appear when the survey has no questions.
		 ll_all.setVisibility(View.VISIBLE);
		 tv_PromoterName.setText(mQuestionDetails.TeacherName);
		 tv_Summary.setText(mQuestionDetails.Summary);
		 tv_time.setText(mQuestionDetails.CreateTime);
		 // Only the first question is shown and answered, so nothing below runs without at least
		 // one entry. OneOrMore "1" is multiple choice: the click handler clears other selections only
		 // when it is not "1".
		 if(mQuetionsList==null||mQuetionsList.isEmpty()){
			 return;
		 }
		 if("1".equals(mQuetionsList.get(0).OneOrMore)){
			 iv_OneOrMore.setBackgroundResource(R.drawable.zxxx_bq_dx2);
		 }else {
			 iv_OneOrMore.setBackgroundResource(R.drawable.zxxx_bq_dx);
		 }
		 // The 1-pixel transparent divider is included in the height that
		 // setListViewHeightBasedOnChildren computes.
		 lv_list.setDivider(getResources().getDrawable(android.R.color.transparent));
		 lv_list.setDividerHeight(1);
		 // With no answer list, myAdapter stays null and add returns without doing anything.
		 if(mQuetionsList.get(0).QuetionAnswerList!=null){
			 
			 myAdapter=new QuestionAnswerAdapter(mQuetionsList.get(0).QuetionAnswerList, this, R.layout.item_collect_bar, mQuetionsList.get(0).OneOrMore,1);
			 lv_list.setAdapter(myAdapter);
             // Gives the list a fixed height that holds every row, so all answers are laid out at
             // once instead of scrolling inside the list.
             setListViewHeightBasedOnChildren(lv_list);
         }
		 
		 lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 // The row's current checkbox state decides the toggle. Ticking a single-choice
				 // row clears the whole map first, but unticking never does. Example: with row 0
				 // ticked, tapping row 2 on a single-choice question leaves only row 2 ticked,
				 // while on a multiple-choice question rows 0 and 2 both stay ticked.
				 // notifyDataSetChanged then redraws the boxes from the map.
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
		// Each checked value becomes one entry "qid,:,qid,:,value,:," with the question id written
		// twice, and entries are joined with "!*!". Example: with id 7 and values a and b, data is
		// "7,:,7,:,a,:,!*!7,:,7,:,b,:,". The i==0 branch overwrites any payload left from an
		// earlier press.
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
			   // The free text goes straight after the final ",:," separator of the last entry.
			   if(!EditisGone){
				   data=data+edit.getText().toString();
			   }			   
			   showRequestDialog();
			   PostData(id,data);
		}else {
			Toast.makeText(this, "请选择答案后提交", Toast.LENGTH_LONG).show();
			// No request is sent when nothing is ticked.
			myAdapter.initCheckBox();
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
	public static void setListViewHeightBasedOnChildren(ListView listView) {  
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
        // Runs off the UI thread. It writes mQuestionDetails and mQuetionsList, and the handler
        // reads them only after the message arrives.
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                // The list is reset before the fetch; on success it is replaced by the server's
                // list, which may be null, and init checks for that.
                mQuetionsList = new ArrayList<QuetionsList>();
                mQuestionDetails = new QuestionDetailsConsultManage(CollectDetailsActivity.this,id).getDataFromServer(null);
                if(mQuestionDetails != null) {
                	mQuetionsList = mQuestionDetails.QuetionsList;
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                // done() is reached only after the result message has been sent.
                wipeRepeat.done();
            }
        });
    }  
    

    
    /**
     * 提交当前调查问卷
     * id : 调查问卷id
     */
    public void PostData(final String id,final String data) {
        // The parameters shadow the id and data fields; the posted values are the ones add passed
        // in.
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
            	// mDefaultEntity is written on the worker thread and read by loadData2 after
            	// message 3.
            	mDefaultEntity = new QuestionAnswerConsultManage(CollectDetailsActivity.this,id,data).getDataFromServer(null);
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
		// Closes any open dialog before making a new one, so mDialog always refers to the single
		// dialog on screen.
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
        // A ResultType of 0 means success and builds the screen; any other value shows the
        // server's Message and leaves ll_all hidden.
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
        // On success the activity closes after the toast; on failure it stays open with the
        // selection intact, so the user can submit again.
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
     * Handles a null result from either getData or PostData.
     */
    public void loadErrorData() {
    	Toast.makeText(this, "服务器出故障啦", Toast.LENGTH_LONG).show();
        mDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_details);
        // Injection must come before initTitle, because initTitle and the click bindings use the
        // injected views.
        ViewUtils.inject(this);
        initTitle();
    }
}
