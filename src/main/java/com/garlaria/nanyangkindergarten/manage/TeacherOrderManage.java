/*
 * Loads one page of order notices for a class and parses them into Order objects with nested time
 * slots and signed-up users. getResponseString posts cid and curPage, adds type and otype only
 * when they are nonzero, and signs the form with an MD5 of uid plus time. parseJson expects
 * ResultType 0 and an AppendData object holding total and a data array. Each data entry becomes an
 * Order, each of its orderTime entries an OrderDetail, and each SignUser entry a SetUser in that
 * detail's list; any JSON error makes the whole result null.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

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

public class TeacherOrderManage extends AbstractManager<List<Order>> {

	private Context mContext;
	private Cookie mCookie;
	private String cid;
	/**
	 * Page index forwarded as curPage; unlike type and otype it is sent on every request.
	 */
	private int curPage;
	private int type;
	private int otype;
	public TeacherOrderManage(Context context,String cid,int curPage,int type,int otype) {
		super(context);
		mContext = context;
		this.cid = cid;
		this.curPage = curPage;
		this.type = type;
		this.otype = otype;
	}

	@Override
	protected String getResponseString(Bundle parmBundle) {

		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> posts = new ArrayList<NameValuePair>();
		long time = System.currentTimeMillis();
		posts.add(new BasicNameValuePair("timestamp", new StringBuilder(
				String.valueOf(time)).toString()));
		posts.add(new BasicNameValuePair("cid", new StringBuilder(
				String.valueOf(cid)).toString()));
		posts.add(new BasicNameValuePair("curPage", new StringBuilder(
				String.valueOf(curPage)).toString()));
		// Zero means no filter: with type 0 and otype 0 the form holds only timestamp, cid,
		// curPage, tk and uid.
		if (type !=0) {
			posts.add(new BasicNameValuePair("type", new StringBuilder(
					String.valueOf(type)).toString()));
		}
		if (otype !=0) {
			posts.add(new BasicNameValuePair("otype", new StringBuilder(
					String.valueOf(otype)).toString()));
		}
		posts.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid
				+ time)));
		posts.add(new BasicNameValuePair("uid", uid));

		Log.e("TAG",
				"======http://api.sample.example/HomeLand/OrderNotice/NoticeList"
						+"cid="+cid
						+"&curPage="+curPage
						+"&type="+type
						+"&otype="+otype
						+ "&timestamp="+time
						+"&uid="+uid
						+"&tk="+MyMD5.MD5Encode(uid
						+ time));
		ResponseInfo response = CSInteraction.getInstance()
				.requestServerWithPost(
						context,
						"http://api.sample.example/HomeLand/OrderNotice/NoticeList",
						posts, false, true);
		return response.responseString;
	}

	@Override
	protected List<Order> parseJson(String jsonString) {
		// Null is returned both for a nonzero ResultType and after any exception; an empty data
		// array gives an empty list.
		List<Order> orders = null;
		System.out.println("3===============" + jsonString);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int ResultType = jsonObject.getInt("ResultType");
			if (ResultType == 0) {
				
				JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");

				JSONArray jsonArray = jsonObject2.getJSONArray("data");
				if (jsonArray != null) {
					orders = new ArrayList<Order>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject3 = jsonArray.getJSONObject(i);
						Order order = new Order(); 
						// total is read from AppendData, not from the entry, so every Order on a
						// page carries the same overall count, e.g. 23 for all 10 orders of one
						// page.
						order.total = jsonObject2.getInt("total");
						order.OrderNoticeId = jsonObject3.getString("OrderNoticeId");
						order.KinderGartenId = jsonObject3.getString("KinderGartenId");
						order.UserId=  jsonObject3.getString("UserId");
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
						order.IsDel= jsonObject3.getInt("IsDel");
						order.IsTeacher= jsonObject3.getInt("IsTeacher");
						order.CreateTime= jsonObject3.getString("CreateTime");
						order.PublishTime= jsonObject3.getString("PublishTime");
						order.LookTime= jsonObject3.getString("LookTime");
						order.BeginTime= jsonObject3.getString("BeginTime");
						order.EndTime= jsonObject3.getString("EndTime");
						// orderTime is an array, and getString returns its JSON text, so this
						// field keeps the raw slot list while the loop below parses the same array
						// into orderDetails.
						order.orderTime= jsonObject3.getString("orderTime");
						
						order.state = jsonObject3.getString("State");
						JSONArray jsonArray2 = jsonObject3.getJSONArray("orderTime");
						if (jsonArray2 !=null) {
							for (int j = 0; j < jsonArray2.length(); j++) {
								JSONObject jsonObject4 =jsonArray2.getJSONObject(j);
								OrderDetail orderDetail = new OrderDetail();
								// Each slot is tied back to its notice by copying the parent's
								// OrderNoticeId; it is not read from the slot JSON.
								orderDetail.OrderNoticeId =order.OrderNoticeId ;
								orderDetail.OrderNoticeTimeId =jsonObject4.getString("OrderNoticeTimeId") ;
								orderDetail.UserId =jsonObject4.getString("UserId") ;
								orderDetail.StartTime =jsonObject4.getString("StartTime") ;
								orderDetail.EndTime =jsonObject4.getString("EndTime") ;
								orderDetail.UserCount =jsonObject4.getInt("UserCount") ;
								orderDetail.HasCount =jsonObject4.getInt("HasCount") ;
								
								JSONArray jsonArray3 = jsonObject4.getJSONArray("SignUser");
								if(jsonArray3!=null){
									for (int k = 0; k < jsonArray3.length(); k++) {
										SetUser setUser =  new SetUser();
										// Every signed-up user starts unflagged; flag is not taken
										// from the server.
										setUser.flag=false;
										setUser.Head=jsonArray3.getJSONObject(k).getString("Head");
										setUser.nameString=jsonArray3.getJSONObject(k).getString("Name");
										orderDetail.list.add(setUser);
									}
								}
								
								// Slots are appended in server order. orderDetails and list must
								// already exist on the new objects, since nothing in this method
								// creates them.
								order.orderDetails.add(orderDetail);
							}
						}
						orders.add(order);
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			orders = null;
		}

		return orders;
	}

}
