/*
 * Asks the ClassLife AddClassLife endpoint for the data needed to start a class-life entry and
 * turns the reply into an InitClassTime. The request carries only the signed identity fields:
 * timestamp, tk and uid. parseJson copies the AppendData ids and content, then fills the keyword
 * and module lists from two arrays. The result is null unless ResultType is 0.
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
import com.garlaria.nanyangkindergarten.entity.InitClassTime;
import com.garlaria.nanyangkindergarten.entity.KeyWordParts;
import com.garlaria.nanyangkindergarten.entity.ModulesParts;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddClassTimeFileInitManage extends
		AbstractManager<InitClassTime> {
	private Context mContext;
	private Cookie mCookie;

	public AddClassTimeFileInitManage(Context context) {
		super(context);
		mContext = context;

	}

	@Override
	protected String getResponseString(Bundle data) {
		mCookie = new Cookie(mContext);
		// Falls back to the literal "uid" when no "id" is stored; that value is both sent and
		// hashed.
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// The single timestamp is shared by the timestamp field and the tk hash, MD5 of uid then
		// time, e.g. "42" and 1000 give "421000".
		Long time = System.currentTimeMillis();
		parameters.add(new BasicNameValuePair("timestamp", String
				.valueOf(time)));
		parameters.add(new BasicNameValuePair("tk", MyMD5
				.MD5Encode(uid + time)));
		parameters.add(new BasicNameValuePair("uid", uid));
		Log.e("TAG", "======timestamp=" + time + "&uid=" + uid + "&tk="
				+ MyMD5.MD5Encode(uid + time));
		ResponseInfo info = CSInteraction.getInstance()
				.requestServerWithPost(
						context,
						"http://api.school.example/HomeLand/ClassLife/AddClassLife",
						parameters, false, true);
		return info.responseString;

	}

	@Override
	protected InitClassTime parseJson(String responseString) {
		// Starting from null means a non-zero ResultType, or a failure before the object is built,
		// returns null.
		InitClassTime mInitClassTime = null;
		System.out.println("3==============="+responseString);

		try {
			JSONObject jsonObject = new JSONObject(responseString);
           int  ResultType=jsonObject.getInt("ResultType");
           String  Message=jsonObject.getString("Message");
           // Only ResultType 0 counts as success; a missing or non-numeric ResultType throws and
           // lands in the catch.
           if(jsonObject.getInt("ResultType")==0)
           {
        	   // The object exists before the nested reads, so a missing key later on returns it
        	   // partly filled, with whatever list entries were added so far.
        	   mInitClassTime = new InitClassTime();
        	   JSONObject jsonObject2=jsonObject.getJSONObject("AppendData");
        	   mInitClassTime.ClassFusionId=jsonObject2.getString("ClassFusionId");
        	   mInitClassTime.ResourceTypeId=jsonObject2.getString("ResourceTypeId");
        	   mInitClassTime.ModulesTypeId=jsonObject2.getString("ModulesTypeId");
        	   mInitClassTime.KeyWordId=jsonObject2.getString("KeyWordId");
        	   mInitClassTime.content=jsonObject2.getString("Content");
        	   JSONArray jsonArrayKeyWord=jsonObject2.getJSONArray("KeyWordParts");
        	   // Each array element becomes one KeyWordParts in array order; an empty array adds
        	   // nothing.
        	   for(int i=0;i<jsonArrayKeyWord.length();i++)
        	   {
        		   JSONObject jsonObjectKeyWord=jsonArrayKeyWord.getJSONObject(i);
        		   KeyWordParts mKeyWordParts=new KeyWordParts();
        		   mKeyWordParts.ClassFusionKeyWordId=jsonObjectKeyWord.getInt("ClassFusionKeyWordId");
        		   mKeyWordParts.Name=jsonObjectKeyWord.getString("Name");
        		   mInitClassTime.keyWordParts_list.add(mKeyWordParts);
        	   }
        	   JSONArray jsonArrayClassFusionModules=jsonObject2.getJSONArray("ModulesParts");
        	   // Modules are read the same way, with the id taken as an int from
        	   // ClassFusionModulesId.
        	   for(int i=0;i<jsonArrayClassFusionModules.length();i++)
        	   {
        		   JSONObject jsonObjectClassFusionModules=jsonArrayClassFusionModules.getJSONObject(i);
        		   ModulesParts mModulesParts=new ModulesParts();
        		   mModulesParts.ClassFusionModulesId=jsonObjectClassFusionModules.getInt("ClassFusionModulesId");
        		   mModulesParts.Name=jsonObjectClassFusionModules.getString("Name");
        		   mInitClassTime.modulesParts_list.add(mModulesParts);
        	   }
           }

		} catch (Exception e) {

			e.printStackTrace();
		}
		return mInitClassTime;

	}
}
