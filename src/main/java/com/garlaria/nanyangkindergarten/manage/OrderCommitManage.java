/*
 * Posts a sign request for one order notice, identified by id and tid, to ordernotice/sign, and
 * returns the server's Message text. The request carries the signed-in uid plus a timestamp and an
 * MD5 token of uid and timestamp.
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

public class OrderCommitManage extends AbstractManager<String> {

	private Cookie mCookie;
	private Context mContext;
	private String tid;
	private String id;

	public OrderCommitManage(Context context,String id,String tid) {
		super(context);
		mContext = context;
		this.id=id;
		this.tid=tid;
	}

	@Override
	protected String parseJson(String responseString) {

		// Returned as "" when the body is not JSON or has no Message; ResultType is not checked,
		// so a failure message comes back the same way as a success one.
		String str_message="";
		System.out.println("===========" + responseString);
		try {

			JSONObject jsonObject = new JSONObject(responseString);
			str_message = jsonObject.getString("Message");
			}
		 catch (Exception e) {
			e.printStackTrace();
		}
		return str_message;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long time = System.currentTimeMillis();

		params.add(new BasicNameValuePair("timestamp", time + ""));
		// id+"" and tid+"" send the text "null" when either was constructed as null.
		params.add(new BasicNameValuePair("id", id+""));
		params.add(new BasicNameValuePair("tid", tid+""));
		// tk hashes uid and the timestamp concatenated, e.g. "7" and 1000 give "71000".
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
		params.add(new BasicNameValuePair("uid", uid));
		Log.e("TAG",
				"======http://server.example/parent/ordernotice/sign?timestamp="
						+ time + "&id=" + id + "&tid=" + tid + "&uid=" + uid
						+ "&tk=" + MyMD5.MD5Encode(uid + time));
		ResponseInfo response = CSInteraction
				.getInstance()
				.requestServerWithPost(context,
						"http://server.example/parent/ordernotice/sign",
						params, false, true);

		return response.responseString;
	}

}
