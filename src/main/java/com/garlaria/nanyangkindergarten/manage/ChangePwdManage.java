/*
 * Changes the stored user's password through User/ChangePassword. It sends the locally saved
 * password as oldpwd and the constructor's value as newpwd. parseJson returns ResultType as text
 * and, on "0", saves the new password through the same Cookie, so the next change sends it as
 * oldpwd. parseJson uses mCookie, which only getResponseString assigns, so getResponseString must
 * run first on the same instance.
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
 * 修改密码
 */
public class ChangePwdManage extends AbstractManager<String> {
	private Context mContext;
	private Cookie mCookie;
	private String newpwd;
	public ChangePwdManage(Context context,String newpwd) {
		super(context);

		this.mContext=context;
		this.newpwd=newpwd;
	}

	@Override
	protected String getResponseString(Bundle paramBundle) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		// 参数键值对
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp",timestamp + ""));
		// oldpwd is sent as "" when no "pwd" has been stored.
		params.add(new BasicNameValuePair("oldpwd",mCookie.getShare().getString("pwd", "")+""));
		params.add(new BasicNameValuePair("newpwd",newpwd+""));
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timestamp)));
		params.add(new BasicNameValuePair("uid", uid));

		Log.e("TAG", "3===============" + "http://api.school-portal.example/User/ChangePassword?uid=" + uid + "&timestamp=" + timestamp + "&tk=" + MyMD5.MD5Encode(uid + timestamp));
		ResponseInfo localResponseInfo = CSInteraction.getInstance()
				.requestServerWithPost(this.context,
						"http://api.school-portal.example/User/ChangePassword",
						params, false, true);
		return localResponseInfo.responseString;
	}

	@Override
	protected String parseJson(String paramString) {
		String strCode="";
		Log.e("TAG", "3===============" + paramString);
		try {
			JSONObject json = new JSONObject(paramString);
			strCode=(json.getString("ResultType"));
			// Only an exact "0" updates the stored password; any other code, or a failed parse
			// that leaves "", keeps the old one.
			if ("0".equals(strCode)) {
				mCookie.set("pwd", newpwd);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strCode;
	}
}
