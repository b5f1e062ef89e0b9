/*
 * Shows the details of one appointment order passed in through the "order" intent extra. onCreate
 * reads the Order and sets the title. onResume writes the order's fields into the text views and
 * hands its orderDetails to a TeacherOrderAdapter. calcDay converts a yyyy-MM-dd date into the
 * number of whole days elapsed since that date.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.TeacherOrderAdapter;
import com.garlaria.nanyangkindergarten.entity.Order;

import java.text.SimpleDateFormat;

public class TeacherOrderDetailActivity extends MyBaseActivity {
	/**
	 * 返回上一层
	 */
	@ViewInject(R.id.back)
	private ImageView back;
	/**
	 * 标题
	 */
	@ViewInject(R.id.name)
	private TextView name;
	
	/**
	 * 右边
	 */
	@ViewInject(R.id.add)
	private TextView add;
	
	/**
	 * 订单标题
	 */
	@ViewInject(R.id.order_title)
	private TextView order_title;
	/**
	 * 订单主题
	 */
	@ViewInject(R.id.order_theme)
	private TextView order_theme;
	
	/**
	 * 订单信息
	 */
	@ViewInject(R.id.order_Info)
	private TextView order_Info;
	
	/**
	 * 订单开始时间
	 */
	@ViewInject(R.id.order_start_time)
	private TextView order_start_time;
	
	/**
	 * 订单结束时间
	 */
	@ViewInject(R.id.order_end_time)
	private TextView order_end_time;
	
	/**
	 * 剩余名额
	 */
	@ViewInject(R.id.order_seat)
	private TextView order_seat;
	/**
	 * 详细信息
	 */
	@ViewInject(R.id.lv_data)
	private ListView lv_data;
	
	Order order=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_order_detail);
		ViewUtils.inject(this);
		// Null when the extra is absent; in that case onResume leaves every view as the layout
		// defines it.
		order=(Order) getIntent().getSerializableExtra("order");
		initTitle();
		}
	
	@Override
	protected void onResume() {
		// The views and the list adapter are rebuilt from the same Order object on every resume.
		if(order!=null){
		order_title.setText(order.Title);
		order_Info.setText(order.Info);
		order_start_time.setText(order.PublishTime);
		order_end_time.setText(order.EndTime);
		// Remaining seats are capacity minus seats taken; for example, UserCount 30 and HasCount
		// 12 shows 18.
		order_seat.setText((order.UserCount-order.HasCount)+"");
		// The three matched states are shown as their own text; any other value, including null,
		// falls through to the last label.
		if("已截止".equals(order.state)){
			order_theme.setText("已截止");
		}else if("已结束".equals(order.state)){
			order_theme.setText("已结束");
		}else if("未开始".equals(order.state)){
			order_theme.setText("未开始");
		}else{
			order_theme.setText("预约中");
		}
		
		lv_data.setAdapter(new TeacherOrderAdapter(order.orderDetails, this));
		
		}
		super.onResume();
	}

	
	/**
	 * 计算时间
	 * @param dates
	 * @return
	 */
	public  long calcDay(String dates){
		try {
			SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd");
			long nd = 1000 * 24 * 60 * 60;
			long nh = 1000 * 60 * 60;
			long nm = 1000 * 60;
			long ns = 1000;
			long diff =0;
			long day=0;
			long hour=0;
			long min=0;
			long sec=0;
			// diff is the number of milliseconds since midnight of the parsed date in the default
			// time zone; a date in the future gives a negative value.
			diff=System.currentTimeMillis()-sd.parse(dates).getTime();
			
			// Integer division truncates toward zero, so a diff of 53 hours gives 190800000 /
			// 86400000 = 2. Only day is returned.
			day = diff / nd;
			hour = diff % nd / nh;
			min = diff % nd % nh / nm;
			sec = diff % nd % nh % nm / ns;	
		
		return day;
		} catch (Exception e) {
			return 0;
		}	
	}
	
	private void initTitle(){
		name.setText("预约详情");
		add.setVisibility(View.INVISIBLE);
	}
	
	@OnClick(R.id.back)
	public void back(View view){
		this.finish();
	}

}
