/*
 * Asks the server for the parameters needed to upload a file and copies them into an
 * UploadFileParams. getResponseString sends a signed POST carrying only the stored user id and a
 * timestamp. parseJson returns the four AppendData values when ResultType is 0, and null otherwise
 * or on any JSON error.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.UploadFileParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchFileUploadParamsManage extends AbstractManager<UploadFileParams>{
	   private Context mContext;
	   private Cookie mCookie;
		public SearchFileUploadParamsManage(Context context) 
		{
			super(context);
			mContext=context;
		}
		
		@Override
		protected String getResponseString(Bundle bundle) {
			mCookie=new Cookie(mContext);
			// Falls back to the literal text "uid" when no "id" is stored, and that value is also
			// used in the token.
			String uid=mCookie.getShare().getString("id", "uid");
			long timestamp=System.currentTimeMillis();
		    List<NameValuePair> params=new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("timestamp",timestamp+""));
		    params.add(new BasicNameValuePair("uid", uid+""));
		    // Token is the MD5 of the uid followed by the timestamp digits, with the same
		    // timestamp sent above, e.g. uid "7" with timestamp 55 hashes "755".
		    params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid+timestamp)));	   
			ResponseInfo responseInfo = CSInteraction
					.getInstance()
					.requestServerWithPost(mContext,
							"http://api.example/FileService/GetFileServiceParams",
							params, false, true);
			return responseInfo.responseString;
		}

		@Override
		protected UploadFileParams parseJson(String string) 
		{
			System.out.println("3============"+string);
			UploadFileParams uploadFileParams=null;
			try {
				JSONObject jsonObject=new JSONObject(string);
				int ResultType=jsonObject.getInt("ResultType");
				if(ResultType==0)
				{
					JSONObject jsonObject2=jsonObject.getJSONObject("AppendData");
					// Created only on success, so a nonzero ResultType returns null; all four keys
					// must be present or getString throws into the catch, which also returns null.
					uploadFileParams=new UploadFileParams();
					uploadFileParams.fileUrl=jsonObject2.getString("fileUrl");
					uploadFileParams.sd=jsonObject2.getString("sd");
					uploadFileParams.uid=jsonObject2.getString("uid");
					uploadFileParams.uploadUrl=jsonObject2.getString("uploadUrl");
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
				uploadFileParams=null;
			
			}
			
			return uploadFileParams;
		}
	}
