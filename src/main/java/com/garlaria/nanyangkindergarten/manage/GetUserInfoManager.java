/*
 * Looks up chat user details for one or more user names and maps each returned entry into a
 * GetUserInfoList inside a GetUserInfo. getResponseString posts the stored uid, the unames string
 * given to the constructor, the timestamp and an MD5 token. parseJson copies ResultType and
 * Message, then reads the AppendData array only when ResultType is 0. A parse error anywhere
 * returns null.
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
import com.garlaria.nanyangkindergarten.entity.GetUserInfo;
import com.garlaria.nanyangkindergarten.entity.GetUserInfoList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户信息
 *
 */
public class GetUserInfoManager extends AbstractManager<GetUserInfo> {
	private Context mContext;
	private Cookie mCookie;
	/**
	 * Sent unchanged as the unames form field; the code does not split or check it.
	 */
	private String unames;

	public GetUserInfoManager(Context context, String unames) {
		super(context);
		// Replaces the inherited TAG with the simple class name.
		TAG = getClass().getSimpleName();
		mContext = context;
		this.unames = unames;
	}

	@Override
	protected String getResponseString(Bundle param) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid"); // 从本地文件获取保存的值

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("unames", unames));
		long timestamp = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", timestamp + ""));
		// The token input is the uid text followed by the timestamp digits, matching the timestamp
		// field added just above.
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timestamp)));
		Log.e("TAG", "========uid=" + uid + "unames" + unames + "&timestamp=" + timestamp + "&tk="
				+ MyMD5.MD5Encode(uid + timestamp));

		ResponseInfo resInfo = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.nursery.example/HuanXin/GetUserByHxUser", params, false, true);
		return resInfo.responseString;
	}

	@Override
	protected GetUserInfo parseJson(String json) {
		Log.e("TAG", "========" + json);
		GetUserInfo mGetUserInfo = null;
		try {
			mGetUserInfo = new GetUserInfo();
			JSONObject jsonObject = new JSONObject(json);
			mGetUserInfo.ResultType = jsonObject.getInt("ResultType");
			mGetUserInfo.Message = jsonObject.getString("Message");
			// A non-zero status returns the object with only ResultType and Message set.
			if (jsonObject.getInt("ResultType") == 0) {

				JSONArray AppendData = jsonObject.getJSONArray("AppendData");
				for (int i = 0; i < AppendData.length(); i++) {
					GetUserInfoList mUserInfoList = new GetUserInfoList();
					JSONObject Appenddata2 = AppendData.getJSONObject(i);
					mUserInfoList.id = Appenddata2.getInt("id");
					// The server's account key is stored in userid.
					mUserInfoList.userid = Appenddata2.getString("account");
					mUserInfoList.username = Appenddata2.getString("username");
					mUserInfoList.head = Appenddata2.getString("head");
					// Entries keep the server's array order; if any entry lacks a key, the catch
					// discards the whole list.
					mGetUserInfo.userList.add(mUserInfoList);
				}
			}
		} catch (Exception e) {
			mGetUserInfo = null;
			e.printStackTrace();
		}
		return mGetUserInfo;
	}

}
