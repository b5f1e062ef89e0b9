/*
 * Sends a removal request for one growth aim to the server and reports the server's result code.
 * getResponseString builds a signed POST from the stored user and student ids plus the gaId given
 * at construction. parseJson reduces the JSON reply to its ResultType as text.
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
 * 目标列表删除
 */
public class ParentDeleteTargetManage  extends AbstractManager<String> {
	private Cookie mCookie;
	private Context mContext;
	 
	/**
	 * Id of the growth aim to remove, sent as the gaId parameter.
	 */
	private String gaId;

	public ParentDeleteTargetManage(Context context,String gaId) {
		super(context);
		this.mContext=context;
		this.gaId=gaId;
	}

	@Override
	protected String getResponseString(Bundle extras) {
		mCookie = new Cookie(mContext);
		// Falls back to the literal "uid" when no id is stored; the same value feeds both the uid
		// parameter and the token hash.
		String uid=mCookie.getShare().getString("id", "uid");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp=System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", timestamp+""));
		params.add(new BasicNameValuePair("gaId",gaId+""));
		// Token is the MD5 of uid followed by the decimal timestamp. For example, uid "42" with
		// timestamp 1000 hashes the text "421000", so the token must come from the same uid and
		// timestamp sent alongside it.
		params.add(new BasicNameValuePair("tk",MyMD5.MD5Encode(uid+timestamp)));
		params.add(new BasicNameValuePair("sid",mCookie.getShare().getString("StudentId", "")+""));
		params.add(new BasicNameValuePair("uid", uid));
		Log.e("TAG","======http://api.school.example/Growth/GrowthAim/ReplayRemoveForP?gaId="+gaId+"&timestamp="+timestamp+"&uid="+uid+"&tk="+MyMD5.MD5Encode(uid+timestamp+""));
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(
                context, "http://api.school.example/Growth/GrowthAim/ReplayRemoveForP", params, false, true);
		return responseInfo.responseString;
	}

	@Override
	protected String parseJson(String jsonString) {
		System.out.println("3==============="+jsonString);
		try {
			// Malformed JSON or a missing ResultType ends in the catch and yields an empty string
			// instead of a code.
			JSONObject jsonObject = new JSONObject(jsonString);
			 return jsonObject.getString("ResultType");
			
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
		return "";
	}

}
