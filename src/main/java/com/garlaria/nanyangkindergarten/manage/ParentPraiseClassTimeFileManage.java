/*
 * Sends a praise for one class life item on behalf of the stored user and student, and reports the
 * server's result code. getResponseString posts the item id as cfid with a time-based token.
 * parseJson reduces the JSON reply to its ResultType as text.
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
 * 班级生活点赞
 */
public class ParentPraiseClassTimeFileManage extends AbstractManager<String> {
	private Cookie mCookie;
	private Context mContext;
	 
	/**
	 * Id of the class life item being praised, sent as cfid.
	 */
	private int cfid;

	public ParentPraiseClassTimeFileManage(Context context,int cfid) {
		super(context);
		this.mContext=context;
		this.cfid=cfid;
	}

	@Override
	protected String getResponseString(Bundle extras) {
		mCookie = new Cookie(mContext);
		String uid=mCookie.getShare().getString("id", "uid");
		String sid = mCookie.getShare().getString("StudentId","");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp=System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", timestamp+""));
		params.add(new BasicNameValuePair("cfid",cfid+""));
		params.add(new BasicNameValuePair("sid",sid+""));
		// Token is the MD5 of uid followed by the timestamp digits, matching the uid and timestamp
		// sent with it.
		params.add(new BasicNameValuePair("tk",MyMD5.MD5Encode(uid+timestamp)));
		params.add(new BasicNameValuePair("uid", uid));
		Log.e("TAG","======timestamp="+timestamp+"&uid="+uid+"&tk="+MyMD5.MD5Encode(uid+timestamp+""));
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(
                context, "http://api.school.example/Parent/ClassLife/Praise", params, false, true);
		return responseInfo.responseString;
	}

	@Override
	protected String parseJson(String jsonString) {
		System.out.println("3==============="+jsonString);
		try {
			// Malformed JSON or a missing ResultType ends in the catch, so callers get an empty
			// string rather than a code.
			JSONObject jsonObject = new JSONObject(jsonString);
			 return jsonObject.getString("ResultType");
			
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
		return "";
	}

}
