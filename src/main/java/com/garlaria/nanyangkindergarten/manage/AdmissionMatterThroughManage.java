/*
 * Posts a student id to the Join AuditStudent endpoint and wraps the reply's ResultType and
 * Message in a DefaultEntity. The constructor keeps the sid, and getResponseString adds the signed
 * timestamp, tk and uid fields. parseJson returns null when the reply cannot be read.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.DefaultEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdmissionMatterThroughManage  extends AbstractManager<DefaultEntity> {
	 private Context mContext;
	    private Cookie mCookie;
	    private String mSid;
	public AdmissionMatterThroughManage(Context context,String sid) {
		super(context);
		mContext=context;
        mSid=sid;
	}

	@Override
	protected String getResponseString(Bundle data) {
		mCookie=new Cookie(mContext);
		// Falls back to the literal "uid" when no "id" is stored.
		String uid=mCookie.getShare().getString("id", "uid");
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		Long time = System.currentTimeMillis();
		parameters.add(new BasicNameValuePair("timestamp", String.valueOf(time)));
		// tk hashes uid followed by the same time sent as timestamp, e.g. "42" and 1000 give
		// "421000".
		parameters.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
		parameters.add(new BasicNameValuePair("uid", uid));	
		// mSid is sent as given, with no null check.
		parameters.add(new BasicNameValuePair("sid",mSid));
		ResponseInfo info = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.school.example/Join/AuditStudent",
				parameters, false,true);
		return info.responseString;

	}

	@Override
	protected DefaultEntity parseJson(String responseString) {
        DefaultEntity mDefaultEntity;
        try {
			 // The entity is built before parsing, but the catch resets it to null, so callers
			 // never receive a half-filled result.
			 mDefaultEntity=new DefaultEntity();
             JSONObject jsonObject=new JSONObject(responseString);
             mDefaultEntity.ResultType=jsonObject.getInt("ResultType");
             mDefaultEntity.Message=jsonObject.getString("Message");
		} catch (Exception e) {
			mDefaultEntity=null;
			e.printStackTrace();
		}
		return mDefaultEntity;

	}

}
