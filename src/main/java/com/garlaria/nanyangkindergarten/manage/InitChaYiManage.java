/*
 * Posts the signed-in user's id, a millisecond timestamp, an sgId and an MD5 token to the
 * StudentRecord/Diffrent endpoint. It reduces the JSON reply to its ResultType field as a string:
 * getResponseString builds and sends the request, and parseJson turns the returned body into the
 * result.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InitChaYiManage extends AbstractManager<String>{
	private String sgId;
	private Context mContext;
	private Cookie mCookie;
	public InitChaYiManage(Context context,String sgId) {
		super(context);
		mContext=context;
		this.sgId=sgId;
	}

	@Override
	protected String parseJson(String responseString) {
		// Stays "" when the body is not JSON or has no ResultType, so a failure yields an empty
		// string, never null; Android's getString renders a numeric ResultType of 0 as "0".
		String result = "";
		System.out.println("3===============" + responseString);

		try {
			JSONObject jsonObject2 = new JSONObject(responseString);
			result = jsonObject2.getString("ResultType");
			}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		mCookie = new Cookie(mContext);
		// uid is the value LoginManager stores under "id" after a login; before that it is the
		// literal "uid".
		String uid=mCookie.getShare().getString("id", "uid");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long time=System.currentTimeMillis();
		
		params.add(new BasicNameValuePair("timestamp",time+""));
		params.add(new BasicNameValuePair("sgId", sgId+""));
		// The token is the MD5 of uid followed directly by the timestamp digits, e.g. uid "42" at
		// time 1000 hashes "421000", so the same time value must go in the timestamp field.
		params.add(new BasicNameValuePair("tk",MyMD5.MD5Encode(uid+time)));
		params.add(new BasicNameValuePair("uid", uid));
		Log.e("TAG", "======timestamp="+time+"&uid="+uid+"&tk="+MyMD5.MD5Encode(uid+time));
		ResponseInfo response = CSInteraction.getInstance().requestServerWithPost(context, "http://server.example/Growth/StudentRecord/Diffrent", params,
				false, true);

		return response.responseString;
	}

}
