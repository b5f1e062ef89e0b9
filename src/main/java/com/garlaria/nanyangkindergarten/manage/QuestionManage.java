/*
 * Posts a parent's reply to a growth goal. The constructor fixes the goal id and the reply text.
 * getResponseString adds the stored user id, a timestamp and the MD5 token, then posts to
 * Growth/GrowthAim/ReplaySaveForP. parseJson reduces the server answer to its ResultType as text.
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

/**
 * 回复成长目标
 * 
 */
public class QuestionManage extends AbstractManager<String> {

	private Context mContext;
	private Cookie mCookie;
	/**
	 * Sent as gaId; the concatenation with "" turns a null value into the text null.
	 */
	private String gaId;
	private String replayContent;

	public QuestionManage(Context context, String gaId, String replayContent) {
		super(context);
		mContext = context;
		this.gaId = gaId;
		this.replayContent = replayContent;
	}

	@Override
	protected String getResponseString(Bundle args) {
		// Cookie created per call so the user id read is the current stored one, or the literal
		// uid if none is stored.
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The same time value feeds timestamp and tk; for example, uid 3 and time 10 hash "310".
		long time = System.currentTimeMillis();
		nameValuePairs.add(new BasicNameValuePair("timestamp", time + ""));
		nameValuePairs.add(new BasicNameValuePair("gaId", gaId + ""));
		nameValuePairs.add(new BasicNameValuePair("replayContent", replayContent + ""));
		nameValuePairs.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid
				+ time)));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));

		Log.e("TAG",
				"======"
						+ "http://api.campus-app.example/Growth/GrowthAim/UpdateState?"
						+ "timestamp=" + time + "&gaId=" + gaId
						+ "&replayContent=" + replayContent + "&uid=" + uid
						+ "&tk="
						+ MyMD5.MD5Encode(uid + time));
		ResponseInfo resposeInfo = CSInteraction.getInstance().requestServerWithPost(
				context, "http://api.campus-app.example/"
						+ "Growth/GrowthAim/ReplaySaveForP", nameValuePairs, false,
				true);
		return resposeInfo.responseString;
	}

	@Override
	protected String parseJson(String text) {
		System.out.println("3===============" + text);
		try {
			JSONObject object = new JSONObject(text);
			// Overwrites the parameter, so the method returns only the ResultType value as text
			// instead of the whole response.
			text = object.getString("ResultType");
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, including a missing ResultType key, yields the empty string
			// rather than null.
			text = "";
		}
		return text;
	}

}
