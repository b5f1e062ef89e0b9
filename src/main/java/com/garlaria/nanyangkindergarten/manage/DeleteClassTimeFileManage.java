/*
 * Removes a class-life entry, given by its integer cfid, for the stored user, then returns the
 * reply's ResultType as a string, or an empty string if it can't be read. The request is a POST
 * with uid, cfid, a millisecond timestamp and an MD5 token over uid followed by that timestamp.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.content.SharedPreferences;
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

public class DeleteClassTimeFileManage extends AbstractManager<String> {

	private Cookie mCookie;
	private int cfid;
	private Context mContext;

	public DeleteClassTimeFileManage(Context context, int cfid) {
		super(context);

		mContext = context;
		this.cfid = cfid;

	}

	@Override
	protected String getResponseString(Bundle config) {

		mCookie = new Cookie(mContext);
		SharedPreferences share = mCookie.getShare();
		// The literal "uid" stands in when no "id" entry exists.
		String uid = share.getString("id", "uid");
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		long time = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", time + ""));
		// cfid is sent as decimal text, e.g. 15 becomes "15"; zero or negative ids are passed on
		// unchanged.
		params.add(new BasicNameValuePair("cfid", cfid + ""));
		// Signed over uid and the same time as the timestamp parameter, so the two always match.
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
		params.add(new BasicNameValuePair("uid", uid));
		Log.e("TAG", "======" + "timestamp=" + time + "&uid=" + uid + "&tk="
				+ MyMD5.MD5Encode(uid + time));
		ResponseInfo responseInfo = CSInteraction
				.getInstance()
				.requestServerWithPost(
						context,
						"http://api.school.example/HomeLand/ClassLife/RemoveClassLife",
						params, false, true);

		return responseInfo.responseString;
	}

	@Override
	protected String parseJson(String responseString) {

		// An empty string is returned when parsing fails or ResultType is absent; a numeric code
		// comes back as its text.
		String ResultType = "";
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			ResultType = jsonObject.getString("ResultType");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ResultType;
	}

}
