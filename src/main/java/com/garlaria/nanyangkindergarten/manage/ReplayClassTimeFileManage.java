/*
 * Posts a reply to a class-life entry. The constructor stores the entry id and the reply text.
 * getResponseString signs the request with the stored user id, a timestamp and the MD5 token, then
 * posts to HomeLand/ClassLife/Reply. parseJson returns the ResultType as text, or an empty string
 * when the answer cannot be parsed.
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
 * 回复班级生活
 * 
 */
public class ReplayClassTimeFileManage extends AbstractManager<String> {

	private Context mContext;
	private Cookie mCookie;
	/**
	 * Entry id, sent to the server under the key cfrid.
	 */
	private String cfid;
	/**
	 * Reply text, sent as parameter c.
	 */
	private String content;

	public ReplayClassTimeFileManage(Context context, String cfid, String content) {
		super(context);
		mContext = context;
		this.cfid = cfid;
		this.content = content;
	}

	@Override
	protected String getResponseString(Bundle args) {
		// Built per request so the user id reflects what is stored at call time.
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		long time = System.currentTimeMillis();
		nameValuePairs.add(new BasicNameValuePair("timestamp", time + ""));
		// The key is cfrid, not the field name; "" turns a null id into the text null.
		nameValuePairs.add(new BasicNameValuePair("cfrid", cfid + ""));
		// Passed without concatenation, so a null content stays null instead of becoming the text
		// null.
		nameValuePairs.add(new BasicNameValuePair("c", content));
		nameValuePairs.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid
				+ time)));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));

		Log.e("TAG", "======" + "timestamp=" + time + "&uid=" + uid + "&tk="
				+ MyMD5.MD5Encode(uid + time));
		ResponseInfo resposeInfo = CSInteraction.getInstance()
				.requestServerWithPost(context,
						"http://api.campus-app.example/" + "HomeLand/ClassLife/Reply",
						nameValuePairs, false, true);
		return resposeInfo.responseString;
	}

	@Override
	protected String parseJson(String text) {
		System.out.println("3===============" + text);
		try {
			JSONObject object = new JSONObject(text);
			// The parameter is replaced by the ResultType value, which is all the caller gets
			// back.
			text = object.getString("ResultType");
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, such as a missing ResultType, returns the empty string.
			text = "";
		}
		return text;
	}

}
