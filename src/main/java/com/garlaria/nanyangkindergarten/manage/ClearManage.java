/*
 * Marks the stored user's new class-life replies as read by posting a signed request to
 * ClassLife/AlreadyReadNewReplies that carries only uid, timestamp and token. parseJson returns
 * the reply's ResultType as text, or "" if the body is not JSON or has no ResultType.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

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
 * 清除评论数
 */
public class ClearManage extends AbstractManager<String> {
	private Context mContext;
	private Cookie mCookie;
	public ClearManage(Context context) {
		super(context);

		this.mContext=context;
	}

	@Override
	protected String getResponseString(Bundle paramBundle) {
		// A new Cookie is created on each call, so a uid stored after construction is still picked
		// up.
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		// 参数键值对
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp",timestamp + ""));
		// The token is the MD5 of uid followed by the timestamp text, e.g. uid "7" and timestamp
		// 1000 give the input "71000".
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timestamp)));
		params.add(new BasicNameValuePair("uid", uid));

		ResponseInfo localResponseInfo = CSInteraction.getInstance()
				.requestServerWithPost(this.context,
						"http://api.school-portal.example/Parent/ClassLife/AlreadyReadNewReplies",
						params, false, true);
		return localResponseInfo.responseString;
	}

	@Override
	protected String parseJson(String paramString) {
		String strCode="";
		System.out.println("3==============="+paramString);
		try {
			JSONObject json = new JSONObject(paramString);
			strCode=(json.getString("ResultType"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strCode;
	}
}
