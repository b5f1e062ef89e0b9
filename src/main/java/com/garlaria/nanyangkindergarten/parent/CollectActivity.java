/*
 * Fetches the questionnaire list from the server and shows it, opening the detail page only for
 * questionnaires that are still open and unanswered. getData runs the request in a WorkerTask and
 * posts code 1 with the response or code 2 on failure. The handler stores the response and its
 * list, then loadData fills the ListView. A fetch is scheduled from onCreate, via initTitle, and
 * again on every onResume, so the list and each item's answered or ended state are reloaded when
 * the user returns.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.garlaria.nanyangkindergarten.apater.QuestionCollectAdapter;
import com.garlaria.nanyangkindergarten.entity.QuestionInformation;
import com.garlaria.nanyangkindergarten.entity.QuestionInformationData;
import com.garlaria.nanyangkindergarten.manage.QuestionInformationConsultManage;

import java.util.ArrayList;

/**
 * 征集信息（调查问卷）列表页面
 */
public class CollectActivity extends MyBaseActivity
{
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.add)
    private TextView add;

    @ViewInject(R.id.lv_questionnaire) // ListView
    private ListView lv_questionnaire;
    /**
     * Last server response, set by handler case 1 and read by loadData for ResultType and Message.
     */
    QuestionInformation mQuestionInformation; // 中间类
    QuestionCollectAdapter myAdapter;

    /**
     * Rows shown and checked on click; after case 1 it is never null.
     */
    private ArrayList<QuestionInformationData> mQuestionInformationData; // 存放问卷调查咨询信息内容

    private ProgressBar myProgressBar; // 进度条
    private Dialog mDialog = null;

    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
    Handler handler = new Handler()
                    {
                        public void dispatchMessage(android.os.Message msg)
                        {
                            super.dispatchMessage(msg);

                            switch (msg.what)
                            {
                                case 1:
                                    // obj holds the QuestionInformation passed to obtainMessage in
                                    // getData.
                                    mQuestionInformation = (QuestionInformation) msg.obj;
                                    // A missing list becomes an empty one so the adapter and click
                                    // handler always get a list.
                                    mQuestionInformationData = mQuestionInformation.questionInformationList != null
                                                    ? mQuestionInformation.questionInformationList
                                                    : new ArrayList<QuestionInformationData>();
                                    loadData(); // 加载数据
                                    break;

                                case 2:
                                    loadErrorData(); // 网络错误
                                    break;

                                default:
                                    break;
                            }
                        }

                    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_collect);
        ViewUtils.inject(this);
        initTitle();
    }

    private void initTitle()
    {
        name.setText("征集信息");
        add.setVisibility(View.INVISIBLE);
        // 获取到进度条的地址
        myProgressBar = (ProgressBar) findViewById(R.id.progressbar_updown);
        // 分割线样式
        lv_questionnaire.setDivider(this.getResources().getDrawable(R.color.line));
        // 分割线高度
        lv_questionnaire.setDividerHeight(1);
        lv_questionnaire.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
            {
                // Any exception from the row lookup is printed and the tap is ignored.
                try
                {
                    // 已结束或用户已答过的问卷不允许进入详情页面
                    if (mQuestionInformationData.get(position).Id != null
                                    && !"1".equals(mQuestionInformationData
                                                    .get(position).hasAnswer)
                                    && mQuestionInformationData
                                                    .get(position).Over != 1)
                    {
                        Intent intent = new Intent(
                                        CollectActivity.this,
                                        CollectDetailsActivity.class);
                        // The detail page receives the questionnaire Id under the key "Id".
                        intent.putExtra("Id",
                                        mQuestionInformationData
                                                        .get(position).Id);

                        startActivity(intent);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        showRequestDialog();
        getData();
    }

    @OnClick(R.id.back)
    public void back(View v)
    {
        finish();
    }

    /**
     * 根据手机的分辨率从 dp单位转换成px单位
     *
     * @param context
     *            上下文环境
     * @param dpValue
     *            需要转化的值
     * @return 返回相应的值
     */
    public static int dip2px(Context context, float dpValue)
    {
        // Example: density 1.5 and 10 dp give 15.0 + 0.5, cast to 15; the added 0.5 rounds to the
        // nearest pixel instead of truncating.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onResume()
    {
        // Runs after onCreate too, so the first opening schedules two fetches.
        showRequestDialog();
        getData();
        super.onResume();
    }

    public void getData()
    {
        wipeRepeat.scheduleWorkerTask(new WorkerTask()
        {
            @Override
            public void run()
            {
                QuestionInformation info = new QuestionInformationConsultManage(CollectActivity.this).getDataFromServer(null);
                if (info != null)
                {
                    // obtainMessage puts info into msg.obj for case 1.
                    handler.sendMessage(handler.obtainMessage(1, info));
                }
                else
                {
                    handler.sendEmptyMessage(2);
                }
                wipeRepeat.done();
            }
        });
    }

    /***
     * 提示框
     */
    private void showRequestDialog()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...");
        mDialog.show();
    }

    private void loadData()
    {
        // ResultType 0 means the list is valid; any other value shows the server's Message and
        // keeps the current adapter.
        int error = mQuestionInformation.ResultType;

        if (error == 0)
        {
            // A new adapter is built on each successful load, replacing the earlier one.
            myAdapter = new QuestionCollectAdapter(
                            mQuestionInformationData, this,
                            R.layout.item_collect);
            lv_questionnaire.setAdapter(myAdapter); // 填充更新ListView
        }
        else
        { // 没有数据
            Toast.makeText(this, mQuestionInformation.Message, Toast.LENGTH_LONG).show();
        }

        // Null after dismissing so showRequestDialog does not dismiss it again.
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void loadErrorData()
    { // 网络错误
        // The list already shown stays in place on a network failure.
        Toast.makeText(this, "服务器出故障啦", Toast.LENGTH_LONG).show();
        mDialog.dismiss();
    }

}
