/*
 * Sends a sign value for one class notice, on behalf of the stored student, to
 * ClassNotice/NoticeSign. The notice id and sign come from the constructor, and the student id and
 * uid come from the Cookie at request time. The token is built from uid plus timestamp. parseJson
 * returns ResultType as text.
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
 * 确认班级消息
 */
public class CommitClassMsgSignManage  extends AbstractManager<String> {
	private Context mContext;
	private Cookie mCookie;
	private String cnid;
	private String sign;
	public CommitClassMsgSignManage(Context context,String cnid,String sign) {
		super(context);
		this.mContext=context;
		this.cnid=cnid;
		this.sign=sign;
	}

	@Override
	protected String getResponseString(Bundle paramBundle) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		// 参数键值对
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp",timestamp + ""));
		params.add(new BasicNameValuePair("cnid",cnid + ""));
		params.add(new BasicNameValuePair("sign", sign+""));
		// sid is the stored "StudentId", or "" when none is stored; cnid and sign are joined with
		// "", so null ones are sent as "null".
		params.add(new BasicNameValuePair("sid", mCookie.getShare().getString("StudentId", "")+""));
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timestamp)));
		params.add(new BasicNameValuePair("uid", uid));

		Log.e("TAG", "======http://api.school-portal.example/Parent/ClassNotice/NoticeSign"+"cnid="+cnid+"&sign="+sign+"&timestamp=" + timestamp + "&uid=" + uid + "&tk=" + MyMD5.MD5Encode(uid + timestamp));

		ResponseInfo localResponseInfo = CSInteraction.getInstance()
				.requestServerWithPost(this.context,
						"http://api.school-portal.example/Parent/ClassNotice/NoticeSign",
						params, false, true);
		return localResponseInfo.responseString;
	}

	@Override
	protected String parseJson(String paramString) {
		// Starts at "1" rather than "", so a reply that cannot be parsed yields "1" and never "0".
		String strCode="1";
		System.out.println("7================="+paramString);
		try {
			JSONObject json = new JSONObject(paramString);
			strCode=(json.getString("ResultType"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strCode;
	}
}
