/*
 * Asks the server to remove a teacher reply on a growth target identified by gatrId, then reports
 * the server's result code. getResponseString reads the user id from the Cookie store and posts
 * gatrId with a timestamp and an MD5 token. It returns the raw response text, and parseJson
 * reduces such text to its ResultType value as a string.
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

public class TeacherDeleteTargetManage extends AbstractManager<String> {

	private Context mContext;
	private Cookie mCookie;
	/**
	 * Sent unchanged as the gatrId parameter; String.valueOf turns a null id into the text "null".
	 */
	private String gatrId;

	public TeacherDeleteTargetManage(Context context,String gatrId) {
		super(context);
		mContext = context;
		this.gatrId = gatrId;
	}

	@Override
	protected String getResponseString(Bundle parmBundle) {

		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> posts = new ArrayList<NameValuePair>();
		long time = System.currentTimeMillis();
		posts.add(new BasicNameValuePair("timestamp", new StringBuilder(
				String.valueOf(time)).toString()));
		posts.add(new BasicNameValuePair("gatrId", new StringBuilder(
				String.valueOf(gatrId)).toString()));
		// The token is the MD5 of uid followed by the millisecond time, so uid "7" at time 1234
		// hashes "71234". The same time value is sent as timestamp, so the two always match.
		posts.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid
				+ time)));
		posts.add(new BasicNameValuePair("uid", uid));

		Log.e("TAG",
				"======http://api.sample.example/Growth/GrowthAim/ReplayRemoveForT?"
						+"gatrId="+gatrId
						+ "&timestamp="+time
						+"&uid="+uid
						+"&tk="+MyMD5.MD5Encode(uid
						+ time));
		ResponseInfo response = CSInteraction.getInstance()
				.requestServerWithPost(
						context,
						"http://api.sample.example/Growth/GrowthAim/ReplayRemoveForT",
						posts, false, true);
		return response.responseString;
	}

	@Override
	protected String parseJson(String jsonString) {
		System.out.println("3===============" + jsonString);
		String resutlt = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// getString also accepts a numeric ResultType and returns it as text, e.g. 0 becomes
			// "0". If the input is not JSON or the key is missing, the catch leaves the empty
			// string.
			resutlt = jsonObject.getString("ResultType");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resutlt;
	}

}
