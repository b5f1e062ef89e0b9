/*
 * Posts a comment on one class-time item to ClassLife/Comment. The item id and the text are fixed
 * at construction, and uid, timestamp and token are added on each getResponseString call.
 * parseJson reduces the reply to its ResultType as text.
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
 * 班级时光评论
 */
public class CommentClassTimeFileManage extends AbstractManager<String> {
	private Context mContext;
	private Cookie mCookie;
	private int cfid;
	/**
	 * Sent as parameter c exactly as given; this class does no trimming or empty check.
	 */
	private String content;
	public CommentClassTimeFileManage(Context context,int cfid,String content) {
		super(context);

		this.mContext=context;
		this.cfid=cfid;
		this.content=content;
	}

	@Override
	protected String getResponseString(Bundle paramBundle) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		// 参数键值对
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp",timestamp + ""));
		// cfid is an int, so it is sent as its decimal text, e.g. 15 becomes "15".
		params.add(new BasicNameValuePair("cfid",cfid + ""));
		params.add(new BasicNameValuePair("c",content));
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timestamp)));
		params.add(new BasicNameValuePair("uid", uid));

		Log.e("TAG", "======timestamp=" + timestamp + "&uid=" + uid + "&tk=" + MyMD5.MD5Encode(uid + timestamp));
		ResponseInfo localResponseInfo = CSInteraction.getInstance()
				.requestServerWithPost(this.context,
						"http://api.school-portal.example/HomeLand/ClassLife/Comment",
						params, false, true);
		return localResponseInfo.responseString;
	}
	@Override
	protected String parseJson(String paramString) {
		// Returned as "" if the reply cannot be parsed or has no ResultType, which keeps a parse
		// failure apart from a real server code.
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
