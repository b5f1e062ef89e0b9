/*
 * Posts a class-space item id together with the stored student and a signed uid to the
 * add-or-cancel collect call. It hands back the raw reply body unparsed. The token is the MD5 of
 * uid followed by the same millisecond timestamp that is sent as timestamp.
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

/**
 * 家园联系栏 - 班级空间 收藏、取消 接口调用
 */
public class ParentCollectClassTimeFileManage extends AbstractManager<String>{
	private Context mContext;
	private Cookie mCookie;
	/**
	 * Item id fixed at construction and sent as decimal text.
	 */
	private int cfid;
	public ParentCollectClassTimeFileManage(Context context,int cfid) {
		super(context);
		this.mContext = context;
		this.cfid=cfid;
	}

	@Override
	protected String getResponseString(Bundle parameters) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
        // One reading shared by timestamp and tk, e.g. uid 7 at time 900 hashes "7900".
        long time = System.currentTimeMillis();
        params.add(new BasicNameValuePair("timestamp", time+""));
	    params.add(new BasicNameValuePair("cfid", cfid+""));
		params.add(new BasicNameValuePair("sid",mCookie.getShare().getString("StudentId", "")+""));
	    params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid+time)));
	    params.add(new BasicNameValuePair("uid", uid));  
	    Log.e("TAG","======http://api.school-app.example/Parent/ClassLife/AddOrCancelCollect?" +"timestamp="+time+"&sid="+mCookie.getShare().getString("StudentId", "")+"&uid="+uid+"&tk="+MyMD5.MD5Encode(uid+time));
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.school-app.example/Parent/ClassLife/AddOrCancelCollect",
				params,			
				false, true);	
		return responseInfo.responseString;
	}

	@Override
	protected String parseJson(String json) {
		System.out.println("xx=========="+json);
		// Returned unchanged, including null when the response carried no body, so callers must
		// parse ResultType themselves.
		return json;
	}

}
