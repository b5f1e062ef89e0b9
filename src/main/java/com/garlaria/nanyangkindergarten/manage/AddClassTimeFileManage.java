/*
 * Posts a new class-life entry to the AddClassLifePost endpoint and returns the reply's ResultType
 * text. The five values given to the constructor are sent under the keys mt, kws, c, ft and rs.
 * The signed timestamp, tk and uid fields are added beside them.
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

public class AddClassTimeFileManage extends AbstractManager<String> {
	private Context mContext;
	/**
	 * mt and ft are ints and are sent as decimal text, e.g. 3 becomes "3".
	 */
	private int mt;
	private String kws;
	private String content;
	private int ft;
	private String rs;
	private Cookie mCookie;

	public AddClassTimeFileManage(Context context, int mt, String kws,
			String content, int ft, String rs) {
		super(context);
		mContext = context;
		this.mt = mt;
		this.content = content;
		this.kws = kws;
		this.ft = ft;
		this.rs = rs;
	}

	@Override
	protected String getResponseString(Bundle data) {
		mCookie = new Cookie(mContext);
		// Falls back to the literal "uid" when no "id" is stored; that value is used both as uid
		// and in the hash.
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// One clock read serves both the timestamp field and tk, so they stay consistent.
		Long time = System.currentTimeMillis();
		parameters.add(new BasicNameValuePair("timestamp", String
				.valueOf(time)));
		parameters.add(new BasicNameValuePair("mt", String.valueOf(mt)));
		// String.valueOf turns a null kws, content or rs into the text "null" on the wire.
		parameters.add(new BasicNameValuePair("kws", String.valueOf(kws)));
		// The content field is sent under the key "c", not "content".
		parameters.add(new BasicNameValuePair("c", String.valueOf(content)));
		parameters.add(new BasicNameValuePair("ft", String.valueOf(ft)));
		parameters.add(new BasicNameValuePair("rs", String.valueOf(rs)));
		// tk is the MD5 of uid then time, e.g. uid "42" and time 1000 hash "421000".
		parameters.add(new BasicNameValuePair("tk", MyMD5
				.MD5Encode(uid + time)));
		parameters.add(new BasicNameValuePair("uid", uid));
		Log.e("TAG", "======mt=" + mt + "&kws=" + kws + "&content=" + content
				+ "&ft=" + ft + "&rs=" + rs + "&timestamp=" + time + "&uid="
				+ uid + "&tk=" + MyMD5.MD5Encode(uid + time));
		ResponseInfo info = CSInteraction.getInstance()
				.requestServerWithPost(
						context,
						"http://api.school.example/HomeLand/ClassLife/AddClassLifePost",
						parameters, false, true);
		return info.responseString;

	}

	@Override
	protected String parseJson(String responseString) {
		String ResultType = "";

		try {
			// Malformed JSON or a missing ResultType is caught, leaving the empty-string result.
			JSONObject jsonObject = new JSONObject(responseString);

			ResultType = jsonObject.getString("ResultType");
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ResultType;

	}

}
