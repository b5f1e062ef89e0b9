/*
 * Sends a state update for one growth aim, identified by gaId and an integer type, and hands back
 * the server's ResultType as a string. The request is signed like the other managers: tk is the
 * MD5 of uid followed by the same timestamp that is sent.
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

public class SureTargetManage extends AbstractManager<String> {
	private Context mContext;
	private Cookie mCookie;
	/**
	 * gaId and type are fixed at construction, so every run of one instance posts the same update.
	 */
	private String gaId;
	private int type;
	public SureTargetManage(Context context, String gaId, int type) {
		super(context);
		this.mContext = context;
		this.gaId=gaId;
		this.type=type;
	}

	@Override
	protected String getResponseString(Bundle params) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		long temp = System.currentTimeMillis();
		requestParams
				.add(new BasicNameValuePair("timestamp", temp + ""));
		// If gaId is null, the concatenation sends the text "null"; a type of 2 is sent as "2".
		requestParams.add(new BasicNameValuePair("gaId", gaId+""));
		requestParams.add(new BasicNameValuePair("type", type+""));
		requestParams.add(new BasicNameValuePair("tk", MyMD5
				.MD5Encode((uid + temp))));
		requestParams.add(new BasicNameValuePair("uid", uid));
	
		Log.e("TAG", "======" + "http://api.nursery.example/Growth/GrowthAim/UpdateState"
				+ "?timestamp=" + temp
				+ "&gaId=" + gaId
				+ "&type=" + type
				+ "&uid=" + uid
				+ "&tk=" + MyMD5.MD5Encode((uid + temp)));
		ResponseInfo resp = CSInteraction.getInstance()
				.requestServerWithPost(context,
						"http://api.nursery.example/Growth/GrowthAim/UpdateState",
						requestParams, false, true);
		return resp.responseString;
	}

	@Override
	protected String parseJson(final String jsonString) {
		System.out.println("3===============" + jsonString);
		// Starts empty so that any parse failure, including a missing ResultType, returns ""
		// rather than null.
		String resultType="";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			 // Android's org.json getString gives a numeric ResultType such as 0 back as "0".
			 resultType = jsonObject.getString("ResultType");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultType;
	}

}
