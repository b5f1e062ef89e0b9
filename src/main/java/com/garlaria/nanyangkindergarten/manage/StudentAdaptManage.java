/*
 * Fetches the daily in-kindergarten behaviour records for the student id stored under "StudentId"
 * and turns the JSON reply into StudentAdapt objects. getResponseString builds a signed POST with
 * timestamp, tk, sid and uid and returns the raw body. parseJson reads that body's ResultType and
 * its AppendData array.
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
import com.garlaria.nanyangkindergarten.entity.StudentAdapt;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 宝宝在园表现管理
 */
public class StudentAdaptManage extends AbstractManager<List<StudentAdapt>> {
	/**
	 * Kept so the Cookie can be built from it; the request itself uses the inherited context
	 * field.
	 */
	private Context mContext;
	private Cookie mCookie;

	public StudentAdaptManage(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected String getResponseString(Bundle params) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// The same timestamp is sent and also hashed into tk, so the two always match. For
		// example, uid "42" with temp 1000 hashes the string "421000".
		long temp = System.currentTimeMillis();
		requestParams.add(new BasicNameValuePair("timestamp", temp + ""));
		requestParams.add(new BasicNameValuePair("tk", MyMD5.MD5Encode((uid + temp))));
		String sid = mCookie.getShare().getString("StudentId", "");
		// Appending "" changes nothing for a non-null sid; a null sid would be sent as the text
		// "null".
		requestParams.add(new BasicNameValuePair("sid", sid + ""));
		requestParams.add(new BasicNameValuePair("uid", uid));
		Log.e("TAG", "======" + "timestamp=" + temp + "&uid=" + uid+"&tk="+MyMD5.MD5Encode((uid + temp)));
		ResponseInfo resp = CSInteraction.getInstance().requestServerWithPost(context, "http://api.nursery.example/Growth/StudentAdapt/Index", requestParams, false, true);
		return resp.responseString;
	}

	@Override
	protected List<StudentAdapt> parseJson(final String jsonString) {
		// Stays null unless ResultType is 0, so a failure reply and an unparseable body both give
		// null. An empty list comes back only when AppendData is an empty array.
		List<StudentAdapt> list = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int resultType = jsonObject.getInt("ResultType");
			if (resultType == 0) {
				list = new ArrayList<StudentAdapt>();
				JSONArray array = jsonObject.getJSONArray("AppendData");
				for (int i = 0; i < array.length(); i++) {
					JSONObject data = array.getJSONObject(i);
					StudentAdapt sa = new StudentAdapt();
					// Each getString throws when its key is absent, which drops the whole list
					// rather than skipping one record.
					sa.StudentAdaptIdDes=data.getString("StudentAdaptIdDes");
					sa.DayTime=data.getString("DayTime");
					sa.IntoKinerGarten=data.getString("IntoKinerGarten");
					sa.Activity=data.getString("Activity");
					sa.Lunch=data.getString("Lunch");
					sa.Siesta=data.getString("Siesta");
					sa.SingleActivity=data.getString("SingleActivity");
					sa.GroupActivity=data.getString("GroupActivity");
					sa.SportActivity=data.getString("SportActivity");
					sa.Drink=data.getString("Drink");
					sa.LunchState=data.getString("LunchState");
					sa.Dessert=data.getString("Dessert");
					sa.SiestaState=data.getString("SiestaState");
					sa.GotoToilet=data.getString("GotoToilet");
					list.add(sa);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

}
