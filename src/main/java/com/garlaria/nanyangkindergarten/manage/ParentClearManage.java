/*
 * Posts the stored uid and student id, signed with an MD5 of uid plus a millisecond timestamp, to
 * mark new teacher replies as read. It returns only the reply's ResultType as text.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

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
 * 家园联系栏 - 清除老师回复消息
 */
public class ParentClearManage extends AbstractManager<String>{
	private Context mContext;
	private Cookie mCookie;
	
	public ParentClearManage(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected String getResponseString(Bundle parameters) {
		mCookie = new Cookie(mContext);
		// Falls back to the literal "uid" when no id is stored, and this feeds tk too.
		String uid = mCookie.getShare().getString("id", "uid");
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// tk hashes uid followed by this same time, so both values must come from one reading.
		long time = System.currentTimeMillis();
		 params.add(new BasicNameValuePair("timestamp", time+""));
	    params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid+time)));
	    params.add(new BasicNameValuePair("sid", mCookie.getShare().getString("StudentId", "")+""));
	 	params.add(new BasicNameValuePair("uid", uid));
	  
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.school-app.example/Parent/ClassLife/AlreadyReadNewReplies",
				params,			
				false, true);	
		return responseInfo.responseString;
	}

	@Override
	protected String parseJson(String json) {
		// An empty string means the body was null, was not JSON or had no ResultType; on Android's
		// org.json a numeric ResultType comes back as its text, e.g. 0 gives "0".
		String result="";
		System.out.println("3==============="+json);
		try 
		{
			JSONObject jsonObject = new JSONObject(json);	
			result = jsonObject.getString("ResultType");			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
		return result;
	}

}
