/*
 * Asks the server to create a user account for the given uuid and pw, and reads back the username
 * and password that it returns. getResponseString builds a signed POST from the stored user id,
 * the two constructor values and a fresh timestamp, and returns the raw body. parseJson turns such
 * a body into a CreateUserHx, or null when the body can't be read as expected.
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
import com.garlaria.nanyangkindergarten.entity.CreateUserHx;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CreateUserHxManager extends AbstractManager<CreateUserHx> {

	private String uuid;
	private String pw;
	private Cookie mCookie;
	private Context mContext;

	public CreateUserHxManager(Context context, String uuid, String pw) {
		super(context);
		// TAG is inherited rather than declared here, so this assignment makes it hold
		// "CreateUserHxManager".
		TAG = this.getClass().getSimpleName();
		mContext = context;
		this.uuid = uuid;
		this.pw = pw;
	}

	@Override
	protected String getResponseString(Bundle config) {
		mCookie = new Cookie(mContext);
		SharedPreferences share = mCookie.getShare();
		// When no "id" entry is stored, getString falls back to the literal text "uid", which is
		// then sent and signed like a real id.
		String uid = share.getString("id", "uid");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("uuid", uuid));
		params.add(new BasicNameValuePair("pw", pw));
		long time = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", time + ""));
		// tk is MyMD5.MD5Encode over uid followed by the millisecond timestamp as text: for uid
		// "42" and time 1000 the input is "421000". It reuses the time sent as timestamp, so both
		// come from the one currentTimeMillis call.
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
		Log.e("TAG", "========" + "uid=" + uid + "&uuid=" + uuid
				+ "&timestamp=" + time + "&tk="
				+ MyMD5.MD5Encode(uid + time));
		ResponseInfo responseInfo = CSInteraction
				.getInstance()
				.requestServerWithPost(
						context,
						"http://api.school.example/HuanXin/CreateUserHx", params,
						false, true);
		return responseInfo.responseString;
	}

	@Override
	protected CreateUserHx parseJson(String responseString) {
		Log.e("TAG", "========" + "response received");
		CreateUserHx ch = null;
		
		try {
			ch = new CreateUserHx();

			JSONObject jsonObject = new JSONObject(responseString);
			ch.ResultType = jsonObject.getInt("ResultType");
			ch.Message = jsonObject.getString("Message");
			// username and password are read only when ResultType is 0; for any other code, such
			// as 1, just ResultType and Message are filled.
			if (jsonObject.getInt("ResultType") == 0) {

				JSONObject jsonObject2 = jsonObject
						.getJSONObject("AppendData");
				ch.username = jsonObject2.getString("username");
				ch.password = jsonObject2.getString("password");

			}
			
		} catch (Exception e) {
			// Any failure, such as a missing key or a body that isn't JSON, drops the partly
			// filled object, so the caller gets null instead of half a result.
			ch = null;
			e.printStackTrace();
		}
		return ch;
	}
}
