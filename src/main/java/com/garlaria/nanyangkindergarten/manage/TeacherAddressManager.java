/*
 * Fetches the teacher address book for the current user and parses it into a TeacherAddress made
 * of groups, each listing its contacts. The request carries uid, timestamp and tk, the MD5 of uid
 * followed by that timestamp. Unlike the other managers, parseJson returns an object even when
 * ResultType is non-zero, so the caller can read ResultType and Message. A null result only means
 * the body could not be parsed.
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
import com.garlaria.nanyangkindergarten.entity.TeacherAddress;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressChildList;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherAddressManager extends
		AbstractManager<TeacherAddress> {
	private Context mContext;
	private Cookie mCookie;
	public TeacherAddressManager(Context context) {
		super(context);
		// Replaces the inherited TAG with the class's simple name, "TeacherAddressManager".
		TAG = this.getClass().getSimpleName();
		mContext=context;
	}

	@Override
	protected String getResponseString(Bundle params) {
		mCookie=new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("uid", uid));
		long temp = System.currentTimeMillis();
		requestParams.add(new BasicNameValuePair("timestamp", temp + ""));
		// Hashes uid and temp joined as text; for example, uid "3" with temp 900 gives the MD5 of
		// "3900".
		requestParams.add(new BasicNameValuePair("tk", MyMD5.MD5Encode((uid + temp))));
		Log.e("TAG", "======" + "timestamp=" + temp + "&uid=" + uid+"&tk="+MyMD5.MD5Encode((uid + temp)));
	    ResponseInfo info = CSInteraction.getInstance().requestServerWithPost(context, "http://api.nursery.example/AddressList/GetTeacherAddress", requestParams, false, true);
		return info.responseString;
	}

	@Override
	protected TeacherAddress parseJson(final String jsonString) {
		System.out.println("===============" + jsonString);
		TeacherAddress userListBase = null;
		try {
			// Created before parsing so ResultType and Message are filled even on a failure reply.
			// The catch below replaces it with null if anything throws.
			userListBase = new TeacherAddress();
			JSONObject jsonObject = new JSONObject(
					jsonString);
			userListBase.ResultType = jsonObject.getInt("ResultType");
			userListBase.Message = jsonObject.getString("Message");
			// Only ResultType 0 reads AppendData. For example, ResultType 2 with a Message returns
			// that object with nothing added to teacherList.
			if (jsonObject.getInt("ResultType") == 0) {
				JSONArray userListList = jsonObject
						.getJSONArray("AppendData");
				for (int j = 0; j < userListList.length(); j++) {
					TeacherAddressList userList = new TeacherAddressList();
					JSONObject userListObject = userListList
							.getJSONObject(j);
					userList.GroupName = userListObject
							.getString("GroupName");
					userList.PersonCount = userListObject
							.getInt("PersonCount");
					// The group's Type is read once here and copied onto every contact below, so
					// each contact carries its group's type.
					userList.type = userListObject
							.getInt("Type");
					JSONArray userList_Child_List = userListObject
							.getJSONArray("GroupContent");
					for (int k = 0; k < userList_Child_List
							.length(); k++) {
						TeacherAddressChildList user_child = new TeacherAddressChildList();
						JSONObject userChild = userList_Child_List.getJSONObject(k);
						user_child.Account = userChild.getString("Account");
						// The contact id key is lowercase "userid", unlike the capitalised keys
						// around it; a reply without that exact key throws and nulls the whole
						// result.
						user_child.UserId = userChild.getString("userid");
						user_child.Head = userChild.getString("Head");
						user_child.UserName = userChild.getString("UserName");
						user_child.Mobile = userChild.getString("Mobile");
						user_child.Phone = userChild.getString("Phone");
						user_child.Appellation1 = userChild.getString("Appellation1");
						user_child.Appellation2 = userChild.getString("Appellation2");
						user_child.Hxuuid=userChild.getString("Hxuuid");
						user_child.CompanyMoblie=userChild.getString("CompanyMoblie");
						user_child.type=userList.type;
						userList.childList.add(user_child);
					}
					userListBase.teacherList.add(userList);
				}
			}
		} catch (Exception e) {
			userListBase = null;
			e.printStackTrace();
		}
		return userListBase;
	}

}
