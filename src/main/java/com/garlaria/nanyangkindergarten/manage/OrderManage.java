/*
 * Fetches a page of order notices for the current student and parses each into an Order with its
 * time slots and the users signed up for each slot. The request sends the StudentId that
 * LoginManager saved from the first student, the page, an optional otype, and an MD5 token of uid
 * and timestamp. parseJson returns null when ResultType is not 0 or when any field fails to parse,
 * and otherwise a list built from the data array.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.Order;
import com.garlaria.nanyangkindergarten.entity.OrderDetail;
import com.garlaria.nanyangkindergarten.entity.SetUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderManage extends AbstractManager<List<Order>> {
	private int curPage;
	private Cookie mCookie;
	private Context mContext;
	private int otype;

	public OrderManage(Context context, int curPage,int otype) {
		super(context);
		mContext = context;
		this.curPage = curPage;
		this.otype=otype;

	}

	@Override
	protected List<Order> parseJson(String responseString) {
		List<Order> list_order=null;
		System.out.println("3===============" + responseString);
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int ResultType = jsonObject.getInt("ResultType");
			if (ResultType == 0)// 成功
			{
				JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
				JSONArray jsonArray = jsonObject2.getJSONArray("data");
				if (jsonArray != null) {
					 // The list is created only after the data array is read, so a non-zero
					 // ResultType leaves the result null rather than empty.
					 list_order=new ArrayList<Order>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject3 = jsonArray.getJSONObject(i);
						Order order = new Order();
						// total is a page-level count from AppendData, repeated into every Order.
						order.total = jsonObject2.getInt("total");
						order.OrderNoticeId = jsonObject3
								.getString("OrderNoticeId");
						order.KinderGartenId = jsonObject3
								.getString("KinderGartenId");
						order.UserId = jsonObject3.getString("UserId");
						order.userName = jsonObject3.getString("UserName");
						order.Title = jsonObject3.getString("Title");
						order.Summary = jsonObject3.getString("Summary");
						order.Info = jsonObject3.getString("Info");
						order.Address = jsonObject3.getString("Address");
						order.Hot = jsonObject3.getInt("Hot");
						order.Stars = jsonObject3.getInt("Stars");
						order.UserCount = jsonObject3.getInt("UserCount");
						order.HasCount = jsonObject3.getInt("HasCount");
						order.IsValid = jsonObject3.getInt("IsValid");
						order.IsDel = jsonObject3.getInt("IsDel");
						order.IsTeacher = jsonObject3.getInt("IsTeacher");
						order.CreateTime = jsonObject3.getString("CreateTime");
						order.PublishTime = jsonObject3
								.getString("PublishTime");
						order.LookTime = jsonObject3.getString("LookTime");
						order.BeginTime = jsonObject3.getString("BeginTime");
						order.EndTime = jsonObject3.getString("EndTime");
						// orderTime is read twice: here as text, where getString renders the array
						// as its JSON string, and just below as the array of time slots.
						order.orderTime = jsonObject3.getString("orderTime");
						order.state = jsonObject3.getString("State");
						JSONArray jsonOrder = jsonObject3
								.getJSONArray("orderTime");
						if (jsonOrder != null) {
							for (int j2 = 0; j2 < jsonOrder.length(); j2++) {
								JSONObject js4 = jsonOrder.getJSONObject(j2);
								OrderDetail orderDetail = new OrderDetail();
								orderDetail.OrderNoticeId = js4
										.getString("OrderNoticeId");
								orderDetail.OrderNoticeTimeId = js4
										.getString("OrderNoticeTimeId");
								orderDetail.UserId = js4.getString("UserId");
								orderDetail.StartTime = js4
										.getString("StartTime");
								orderDetail.EndTime = js4.getString("EndTime");
								orderDetail.UserCount = js4
										.getInt("UserCount");
								orderDetail.HasCount = js4.getInt("HasCount");
								// 某时段也可以有报名人数
								JSONArray jsSet = js4.getJSONArray("SignUser");
								if (jsSet != null) {
									for (int k = 0; k < jsSet.length(); k++) {
										SetUser setUser = new SetUser();
										setUser.flag = false;
										setUser.Head = jsSet
												.getJSONObject(k)
												.getString("Head");
										setUser.nameString = jsSet
												.getJSONObject(k)
												.getString("Name");
										orderDetail.list.add(setUser);
									}
								}
								order.orderDetails.add(orderDetail);
							}
						}
						list_order.add(order);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception discards everything parsed so far, so callers never receive a partial
			// page.
			list_order = null;
		}

		return list_order;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		// Empty when no student was stored at login, in which case Sid is sent as an empty value.
		String sid = mCookie.getShare().getString("StudentId", "");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long time = System.currentTimeMillis();
		params.add(new BasicNameValuePair("Sid", sid));
		params.add(new BasicNameValuePair("timestamp", time + ""));
		params.add(new BasicNameValuePair("curPage", curPage + ""));
		// otype 0 leaves the field out of the request entirely, e.g. otype 2 sends "2" while 0
		// sends nothing.
		if(otype!=0)
		params.add(new BasicNameValuePair("otype", otype + ""));
		// tk is the MD5 of uid followed by the timestamp digits, matching the timestamp field sent
		// above.
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
		params.add(new BasicNameValuePair("uid", uid));
		ResponseInfo response = CSInteraction.getInstance()
				.requestServerWithPost(context,
						"http://server.example/Parent/OrderNotice/NoticeList",
						params, false, true);

		return response.responseString;
	}

}
