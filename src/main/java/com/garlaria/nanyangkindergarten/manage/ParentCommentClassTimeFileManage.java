/*
 * Posts a comment on a class-space item and reports the reply's ResultType as text. The item id
 * and comment text are fixed at construction. The request adds the stored student id, a
 * millisecond timestamp and a tk that is the MD5 of uid followed by that same timestamp.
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
 * 家园联系栏 - 班级空间 回复接口调用
 */
public class ParentCommentClassTimeFileManage extends AbstractManager<String>{
	private Context mContext;
	private Cookie mCookie;
	private int cfid;
	/**
	 * Comment text, sent unchanged in the c parameter; nothing here checks it for null or length.
	 */
	private String  content;
	public ParentCommentClassTimeFileManage(Context context,int cfid,String  content) {
		super(context);
		this.mContext = context;
		this.cfid= cfid;
		this.content = content;
	}

	@Override
	protected String getResponseString(Bundle parameters) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Shared by timestamp and tk, so the server can recompute the same hash from the pair.
		long time = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", time+""));
	    params.add(new BasicNameValuePair("cfid", cfid+""));
		params.add(new BasicNameValuePair("sid", mCookie.getShare().getString("StudentId", "")+""));
		// The text is posted as a form field, so the HTTP layer handles its encoding rather than
		// this code.
		params.add(new BasicNameValuePair("c", content));
	    params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid+time)));
	    params.add(new BasicNameValuePair("uid", uid)); 
	    Log.e("TAG","======timestamp="+time+"&uid="+uid+"&tk="+MyMD5.MD5Encode(uid+time));
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.school-app.example/Parent/ClassLife/Comment",
				params,			
				false, true);	
		return responseInfo.responseString;
	}

	@Override
	protected String parseJson(String json) {
		// An empty string signals that the body was null, was not JSON or had no ResultType;
		// otherwise it holds the code as text, e.g. "0".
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
