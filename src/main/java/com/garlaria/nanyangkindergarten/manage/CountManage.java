/*
 * Fetches the stored student's attendance state per day from ClockNotice/StudentMonthState and
 * returns it as a List<Count>. Here AppendData is a JSON array, and each element gives a day
 * string and an isNormal int. The list is returned only when ResultType is 0. Any other code, or a
 * parse failure, returns null, while an empty array gives an empty list.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.Count;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考勤标记
 */
public class CountManage  extends AbstractManager<List<Count>> {
	private Context mContext;
	private Cookie mCookie;
	public CountManage(Context context) {
		super(context);
		this.mContext=context;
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
		// sid is the stored "StudentId", sent as "" when none is stored; unlike CountDetailManage,
		// no day is sent.
		String sid = mCookie.getShare().getString("StudentId", "");
		params.add(new BasicNameValuePair("sid",sid + ""));
		params.add(new BasicNameValuePair("uid", uid));
		ResponseInfo localResponseInfo = CSInteraction.getInstance()
				.requestServerWithPost(this.context,
						"http://api.school-portal.example/Parent/ClockNotice/StudentMonthState",
						params, false, true);
		return localResponseInfo.responseString;
	}

	@Override
	protected List<Count> parseJson(String paramString) {
		List<Count> list= null;
		System.out.println("================"+paramString);
		try {
			JSONObject json = new JSONObject(paramString);
			int type =json.getInt("ResultType");
			if(type == 0){
				list = new ArrayList<Count>();
				JSONArray array = json.getJSONArray("AppendData");
				for (int i = 0; i < array.length(); i++) {
					JSONObject subJSON = array.getJSONObject(i);
					// A missing day or isNormal in any element throws, which discards the entries
					// already added and returns null.
					Count count = new Count();
					count.day = subJSON.getString("day");
					count.isNormal = subJSON.getInt("isNormal");
					list.add(count);
				}


			}

		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}
