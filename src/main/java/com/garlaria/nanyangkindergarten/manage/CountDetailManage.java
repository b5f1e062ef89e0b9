/*
 * Fetches attendance detail for the stored student on one day from ClockNotice/StudentStateDetail
 * and builds a CountDetail from it. The request carries the day from the constructor plus the
 * stored StudentId, uid, timestamp and token. On ResultType 0, parseJson sets AllDay and fills two
 * lists with the DayTime of each Absent entry and of each NoLunch entry. Any other ResultType, or
 * any parse failure, returns null.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.Absent;
import com.garlaria.nanyangkindergarten.entity.CountDetail;
import com.garlaria.nanyangkindergarten.entity.NoLunch;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考勤详情
 */
public class CountDetailManage extends AbstractManager<CountDetail> {
	private Context mContext;
	private Cookie mCookie;
	/**
	 * Sent unchanged as the day parameter; this class does no checking on it.
	 */
	private String day;
	public CountDetailManage(Context context,String day) {
		super(context);

		this.mContext=context;
		this.day=day;
	}

	@Override
	protected String getResponseString(Bundle paramBundle) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		// 参数键值对
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp",timestamp + ""));
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timestamp)));
		// sid is sent as "" when no StudentId is stored.
		String sid = mCookie.getShare().getString("StudentId", "");
		params.add(new BasicNameValuePair("sid",sid + ""));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("day", day));
		ResponseInfo localResponseInfo = CSInteraction.getInstance()
				.requestServerWithPost(this.context,
						"http://api.school-portal.example/Parent/ClockNotice/StudentStateDetail",
						params, false, true);
		return localResponseInfo.responseString;
	}

	@Override
	protected CountDetail parseJson(String paramString) {
		// Stays null unless ResultType is 0, so unlike AdmissionMattersManage a server error does
		// not give an object that carries the Message.
		CountDetail count= null;
		System.out.println("2================"+paramString);
		try {
			JSONObject json = new JSONObject(paramString);
			int type =json.getInt("ResultType");
			if(type == 0){
				 count = new CountDetail();
				JSONObject json2 = json.getJSONObject("AppendData");
				count.AllDay  = json2.getInt("AllDay");
				// Each entry gives only its DayTime; an empty Absent array leaves list empty,
				// while a missing one throws and makes the whole result null.
				JSONArray array = json2.getJSONArray("Absent");
				for (int i = 0; i < array.length(); i++) {
					JSONObject subJSON = array.getJSONObject(i);
					Absent absent = new Absent();
					absent.DayTime = subJSON.getString("DayTime");

					count.list.add(absent);
				}

				JSONArray array2 = json2.getJSONArray("NoLunch");
				for (int i = 0; i < array2.length(); i++) {
					JSONObject subJSON = array2.getJSONObject(i);
					// NoLunch entries go to list_nolunch, kept apart from the Absent entries in
					// list.
					NoLunch absent = new NoLunch();
					absent.DayTime = subJSON.getString("DayTime");

					count.list_nolunch.add(absent);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			count = null;
		}
		return count;
	}
}
