/*
 * Shows one appointment order passed in the intent extra "order" and lets the user book a slot in
 * it. onCreate reads the Order and sets up the image loader; each onResume copies the order's
 * fields into the views and builds an OrderDetailAdapter over order.orderDetails. confirmBooking
 * asks for confirmation, and the positive button runs commit, which opens a progress dialog and
 * sends the booking to the server on a worker task. The server's reply string comes back through
 * handler on the UI thread, which dismisses the dialog and toasts the string; on 提交成功 it also
 * finishes the screen three seconds later.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.DialogListener;
import com.common.utils.DialogUtil;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.OrderDetailAdapter;
import com.garlaria.nanyangkindergarten.entity.Order;
import com.garlaria.nanyangkindergarten.manage.OrderCommitManage;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类名：OrderDetailActivity
 * 描述：预约详情
 */
public class OrderDetailActivity extends MyBaseActivity {

    @ViewInject(R.id.name)
    private TextView name;
    /** 返回 */
    @ViewInject(R.id.back)
    private ImageView back;
    /** 添加 */
    @ViewInject(R.id.add)
    private TextView add;
    @ViewInject(R.id.order_title)
    private TextView order_title;
    @ViewInject(R.id.order_Info)
    private TextView order_Info;
    @ViewInject(R.id.order_start_time)
    private TextView order_start_time;
    @ViewInject(R.id.order_end_time)
    private TextView order_end_time;
    @ViewInject(R.id.order_seat)
    private TextView order_seat;
    @ViewInject(R.id.order_theme)
    private TextView order_theme;
    @ViewInject(R.id.lv_parentlist)
    private ListView lv_parentlist;
    
    
    private OrderDetailAdapter orderDetailAdapter;

    public Cookie mCookie;
    protected ImageLoader imageLoader;
    DisplayImageOptions options;
    CircleImageView circleImageView;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();



    /**
     * Read once in onCreate from the Serializable extra; if absent it stays null and onResume
     * fills no views.
     */
    Order order=null;

    WorkerTaskWipeRepeat wipeRepeat=new WorkerTaskWipeRepeat();
    private Dialog mDialog = null;
    /**
     * Messages come only from commit, which calls showRequestDialog before scheduling the task, so
     * mDialog is set by the time this runs.
     */
    Handler handler=new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            mDialog.dismiss();
            String msg_resultString= (String) msg.obj;
            if("提交成功".equals(msg_resultString)){
                Toast.makeText(OrderDetailActivity.this,"预约成功,即将自动跳转..",Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	finish();
                    }
                }, 3000);
            }
            // The reply string is toasted on every reply, so a success shows both toasts.
            Toast.makeText(OrderDetailActivity.this,msg_resultString,Toast.LENGTH_LONG).show();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ViewUtils.inject(this);
        mCookie = new Cookie(this);
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader instance with the default configuration for this
        // context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Uses default_user while loading, for an empty URI and on failure, caches in memory and
        // on disk, and rounds corners with radius 20.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_user)
                .showImageForEmptyUri(R.drawable.default_user)
                .showImageOnFail(R.drawable.default_user).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
                .build();

        order= (Order) getIntent().getSerializableExtra("order");
        initTitle();
    }
    @Override
    protected void onResume() {
    	
		// Views are refilled from the same Order object on every resume, and the detail list gets
		// a new adapter each time.
		if(order!=null){
			order_title.setText(order.Title);
			order_Info.setText(order.Info);
			order_start_time.setText(order.PublishTime);
			order_end_time.setText(order.EndTime);
			// Subtraction runs before concatenation, so remaining seats show as a number:
			// UserCount 30 and HasCount 12 display "18".
			order_seat.setText(order.UserCount-order.HasCount+"");
			// Only the three exact state strings are shown as they are; any other value, including
			// null, displays 预约中.
			if("已结束".equals(order.state)){
				order_theme.setText("已结束");
			}else if("已截止".equals(order.state)){
				order_theme.setText("已截止");
			}else if("未开始".equals(order.state)){
				order_theme.setText("未开始");
			}else{
				order_theme.setText("预约中");
			}
			orderDetailAdapter=new OrderDetailAdapter(order.orderDetails,this);
			lv_parentlist.setAdapter(orderDetailAdapter);
		}
    	super.onResume();
    }
    /**
     * Returns whole days from local midnight of a yyyy-MM-dd date to now, or 0 if parsing fails.
     * Integer division truncates toward zero, so a date 2.5 days past gives 2 and a date less than
     * a day ahead gives 0.
     */
    public long calcDay(String dates){
        long l = 0 ;
        // Milliseconds per day, hour, minute and second.
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        long ns = 1000;
        // --String类型转为date类型
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sd.parse(dates);
            long diff = System.currentTimeMillis() - d.getTime();
            long day = diff / nd;
            long hour = diff % nd / nh;
            long min = diff % nd % nh / nm;
            long sec = diff % nd % nh % nm / ns;
            l=day;
        } catch (Exception e) {
        }
        return l;
    }


    /**
     * 弹出确认预约对话框
     */
	public void confirmBooking(String tid, String id,CircleImageView view) {
		// The passed view is kept in circleImageView, while tid and id travel only through the
		// confirm dialog into commit.
		circleImageView=view;
		alertDialog("确定预约该时间?",tid,id);
	}
	public void commit(String tid,String id){
        showRequestDialog();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// OrderCommitManage takes id before tid, the reverse of this method's parameter
				// order.
				OrderCommitManage manage=new OrderCommitManage(OrderDetailActivity.this,id,tid);
				String resultType= manage.getDataFromServer(null);
				Message message=new Message();
				message.obj=resultType;
				handler.sendMessage(message);
                wipeRepeat.done();
            }
        });
	}


    private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "正在预约...");
        mDialog.show();
    }
    // 弹出提示方法
    private void alertDialog(String message,final String tid, final String id) {
        DialogUtil dialogUtil = new DialogUtil(this);
        dialogUtil.setMessage(message);
        dialogUtil.setPositiveButton("确  定");
        dialogUtil.setCancelButton("取消");
        dialogUtil.setDialogListener(new DialogListener() {
            @Override
            public void positive(Dialog dialog) {
            	// commit opens its own progress dialog and schedules the request before this
            	// confirmation dialog is cancelled.
            	commit(tid,id);
                dialog.cancel();
            }
            @Override
            public void cancel(Dialog dialog) {
                dialog.cancel();
            }
        });
        dialogUtil.showDialog();
    }
    
    private void initTitle() {
    	name.setText("预约详情");
    	// INVISIBLE hides the add view but keeps its space in the title bar.
    	add.setVisibility(View.INVISIBLE);
    }
    
    
    /** 返回 */
    @OnClick(R.id.back)
    public void back(View view) {
        finish();
    }
}
