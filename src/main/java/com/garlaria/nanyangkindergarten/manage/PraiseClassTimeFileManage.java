/*
 * Sends a praise for one class-life post, identified by cfid, and returns only the reply's
 * ResultType as text. getResponseString reads the user id from Cookie storage, signs the request
 * with a timestamp and an MD5 token, and posts cfid. parseJson pulls ResultType out of the JSON
 * body.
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

public class PraiseClassTimeFileManage extends AbstractManager<String> {

	private Context mContext;
	private Cookie mCookie;

	// timestamp: 时间戳
	// tk: 接口安全验证码
	// uid: 用户id

	private int cfid;

	/**
	 * cfid is only stored here; it is sent later as decimal text.
	 */
	public PraiseClassTimeFileManage(Context context, int cfid) {
		super(context);
		mContext = context;
		this.cfid = cfid;
	}

	@Override
	protected String getResponseString(Bundle bd) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();

		long time = System.currentTimeMillis();
		pairList.add(new BasicNameValuePair("timestamp", time + ""));
		pairList.add(new BasicNameValuePair("cfid",cfid+""));
		// The token is the MD5 of uid followed by the timestamp text: "12" at 1000 hashes
		// "121000".
		pairList.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
		pairList.add(new BasicNameValuePair("uid", uid));

		Log.e("TAG", "======timestamp=" + time + "&uid=" + uid + "&tk=" + MyMD5.MD5Encode(uid + time));

		CSInteraction csInteraction = CSInteraction.getInstance();

		// 获取服务器返回的响应bean对象
		ResponseInfo response = csInteraction.requestServerWithPost(context,
				"http://api.kindergarten.example/HomeLand/ClassLife/Praise", pairList, false, true);

		return response.responseString;
	}

	@Override
	protected String parseJson(String jSON) {
		String sResultType;
		
		System.out.println("3==============="+jSON);
		try {
			JSONObject mJSONObject = new JSONObject(jSON);
			// Android's getString converts a numeric ResultType to text, so 0 comes back as "0".
			sResultType = mJSONObject.getString("ResultType");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing ResultType, yields an empty string instead of a
			// code.
			sResultType = "";
		}
		return sResultType;
	}
}
