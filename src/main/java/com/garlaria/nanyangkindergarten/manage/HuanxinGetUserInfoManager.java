/*
 * Fetches the chat login credentials for the stored user and maps them into a HuanxinGetuserInfo.
 * getResponseString posts only the uid, the timestamp and an MD5 token of uid followed by
 * timestamp. parseJson copies ResultType and Message and, when ResultType is 0, the username and
 * password from AppendData. Any parse error returns null.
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
import com.garlaria.nanyangkindergarten.entity.HuanxinGetuserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取用户信息
 *
 */
public class HuanxinGetUserInfoManager extends AbstractManager<HuanxinGetuserInfo> {
	private Context mContext;
	private Cookie mCookie;

	public HuanxinGetUserInfoManager(Context context) {
		super(context);
		// Replaces the inherited TAG with the simple class name.
		TAG = getClass().getSimpleName();
		mContext = context;

	}

	@Override
	protected String getResponseString(Bundle param) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid"); // 从本地文件获取保存的值

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("uid", uid));

		long timestamp = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", timestamp + ""));
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timestamp)));
		// Logs the request as a GET-style URL, recomputing the same token from the same uid and
		// timestamp.
		Log.e("TAG", "======http://api.nursery.example/huanxin/getuserinfo?timestamp=" + timestamp
				+ "&uid=" + uid + "&tk=" + MyMD5.MD5Encode(uid + timestamp));

		ResponseInfo resInfo = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.nursery.example/huanxin/getuserinfo", params, false, true);
		return resInfo.responseString;
	}

	@Override
	protected HuanxinGetuserInfo parseJson(String json) {
		HuanxinGetuserInfo mGetuserInfo = null;
		try {
			mGetuserInfo = new HuanxinGetuserInfo();
			JSONObject jsonObject = new JSONObject(json);
			mGetuserInfo.ResultType = jsonObject.getInt("ResultType");
			mGetuserInfo.Message = jsonObject.getString("Message");
			// A non-zero status returns the object with username and password unset.
			if (mGetuserInfo.ResultType == 0) {
				JSONObject AppendData = jsonObject.getJSONObject("AppendData");
				mGetuserInfo.username = AppendData.getString("username");
				// Both values are read with getString, so a missing key throws and discards the
				// ResultType and Message already set.
				mGetuserInfo.password = AppendData.getString("password");
			}
		} catch (Exception e) {
			mGetuserInfo = null;
			e.printStackTrace();
		}
		return mGetuserInfo;
	}

}
