/*
 * Toggles the saved state of one class-time item through ClassLife/AddOrCancelCollect. The item is
 * the cfid given at construction, sent with the usual signed uid, timestamp and token. Unlike the
 * other managers here, parseJson returns the response body unchanged, so the caller must read
 * ResultType itself.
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

/**
 * 班级时光收藏
 */
public class CollectClassTimeFileManage extends AbstractManager<String> {
	private Context mContext;
	private Cookie mCookie;
	/**
	 * Stored from the targetId argument and sent as the cfid parameter in decimal text.
	 */
	private int cfid;
	public CollectClassTimeFileManage(Context context,int targetId) {
		super(context);
		this.mContext=context;
		this.cfid=targetId;
	}

	@Override
	protected String getResponseString(Bundle paramBundle) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		// 参数键值对
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp",timestamp + ""));
		params.add(new BasicNameValuePair("cfid",cfid + ""));
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timestamp)));
		params.add(new BasicNameValuePair("uid", uid));

		Log.e("TAG", "======timestamp=" + timestamp + "&uid=" + uid + "&tk=" + MyMD5.MD5Encode(uid + timestamp));
		ResponseInfo localResponseInfo = CSInteraction.getInstance()
				.requestServerWithPost(this.context,
						"http://api.school-portal.example/HomeLand/ClassLife/AddOrCancelCollect",
						params, false, true);
		return localResponseInfo.responseString;
	}
	@Override
	protected String parseJson(String paramString) {
		System.out.println("xx=========="+paramString);
		// No JSON parsing happens here, so a malformed or empty body reaches the caller as it is.
		return paramString;
	}
}
