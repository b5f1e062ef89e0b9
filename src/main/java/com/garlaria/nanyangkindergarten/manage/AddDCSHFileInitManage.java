/*
 * Loads the data behind a LiveFusion Life entry and returns it as an InitDCSH. With no id this
 * fetches data for a new entry; with a liveFusionIdDes the id is also sent. getResponseString
 * posts the signed identity fields and the optional id. parseJson reads AppendData's scalar
 * fields, then the student, keyword and module arrays, into the entity's lists.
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
import com.garlaria.nanyangkindergarten.entity.InitDCSH;
import com.garlaria.nanyangkindergarten.entity.KeyWordParts;
import com.garlaria.nanyangkindergarten.entity.ModulesParts;
import com.garlaria.nanyangkindergarten.entity.StudentList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddDCSHFileInitManage extends AbstractManager<InitDCSH> {
	private Context mContext;
	private Cookie mCookie;
    /**
     * Stays null under the one-argument constructor, which keeps the liveFusionIdDes field out of
     * the request.
     */
    private String mliveFusionIdDes;
	public AddDCSHFileInitManage(Context context) {
		super(context);
		mContext = context;

	}
	
	public AddDCSHFileInitManage(Context context, String liveFusionIdDes) {
		super(context);
		mContext = context;
		mliveFusionIdDes=liveFusionIdDes;

	}

	@Override
	protected String getResponseString(Bundle data) {
		mCookie = new Cookie(mContext);
		// Falls back to the literal "uid" when no "id" is stored.
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// The same time value goes into the timestamp field and into tk, the MD5 of uid then time,
		// e.g. "42" and 1000 give "421000".
		Long time = System.currentTimeMillis();
		parameters.add(new BasicNameValuePair("timestamp", String
				.valueOf(time)));
		parameters.add(new BasicNameValuePair("tk", MyMD5
				.MD5Encode(uid + time)));
		parameters.add(new BasicNameValuePair("uid", uid));
		 // The field is added only when an id was passed, so the same endpoint serves both
		 // constructors.
		 if(mliveFusionIdDes != null){
			  parameters.add(new BasicNameValuePair("liveFusionIdDes", mliveFusionIdDes));
		 }
		Log.e("TAG", "z======timestamp=" + time + "&uid=" + uid + "&tk="
				+ MyMD5.MD5Encode(uid + time));
		ResponseInfo info = CSInteraction.getInstance()
				.requestServerWithPost(
						context,
						"http://api.school.example/Life/LiveFusion/Life",
						parameters, false, true);
		return info.responseString;

	}

	@Override
	protected InitDCSH parseJson(String responseString) {
		// Null is returned for a non-zero ResultType or when parsing fails before the entity is
		// created.
		InitDCSH mInitDCSH = null;
		System.out.println("z==============="+responseString);

		try {
			JSONObject jsonObject = new JSONObject(responseString);
           int  ResultType=jsonObject.getInt("ResultType");
           String  Message=jsonObject.getString("Message");
           // ResultType 0 is the only success value; a missing or non-numeric ResultType throws
           // and is caught.
           if(jsonObject.getInt("ResultType")==0)
           {
        	   // Created before the nested reads, so a later missing key returns a partly filled
        	   // entity with the lists as built so far.
        	   mInitDCSH = new InitDCSH();
        	   JSONObject jsonObject2=jsonObject.getJSONObject("AppendData");
        	   mInitDCSH.LiveFusionIdDes=jsonObject2.getString("LiveFusionIdDes");
        	   mInitDCSH.PContent=jsonObject2.getString("PContent");
        	   // ModulesTypeId is read as an int here, while KeywordIds, PFileType and PResource
        	   // are read as strings.
        	   mInitDCSH.ModulesTypeId=jsonObject2.getInt("ModulesTypeId");
        	   mInitDCSH.KeywordIds=jsonObject2.getString("KeywordIds");
        	   JSONArray sjonArray=jsonObject2.getJSONArray("StudentList");
        	   // Each StudentList element keeps its Text and Value as strings, in array order.
        	   for(int i=0;i<sjonArray.length();i++)
        	   {
        		   JSONObject jsonObjectStudentList=sjonArray.getJSONObject(i);
        		   StudentList mStudentList=new StudentList();
        		   mStudentList.Text=jsonObjectStudentList.getString("Text");
        		   mStudentList.Value=jsonObjectStudentList.getString("Value");
        		   // Only an IsCheck of exactly 1 marks the student checked; 0 or any other
        		   // integer leaves it unchecked.
        		   if(1==jsonObjectStudentList.getInt("IsCheck"))
        		   {
        			   mStudentList.isChecked =true;
        		   }
        		   else{
        			   mStudentList.isChecked =false;
        		   }
        		   
        		   mInitDCSH.studentList.add(mStudentList);
        	   }
        	   mInitDCSH.PFileType=jsonObject2.getString("PFileType");
        	   mInitDCSH.PResource=jsonObject2.getString("PResource");
        	   JSONArray jsonArrayKeyWord=jsonObject2.getJSONArray("KeywordList");
        	   // KeywordList uses Value and Text keys, mapped to ClassFusionKeyWordId and Name;
        	   // Value must parse as an int or the catch is taken.
        	   for(int i=0;i<jsonArrayKeyWord.length();i++)
        	   {
        		   JSONObject jsonObjectKeyWord=jsonArrayKeyWord.getJSONObject(i);
        		   KeyWordParts mKeyWordParts=new KeyWordParts();
        		   mKeyWordParts.ClassFusionKeyWordId=jsonObjectKeyWord.getInt("Value");
        		   mKeyWordParts.Name=jsonObjectKeyWord.getString("Text");
        		   mInitDCSH.keyWordParts_list.add(mKeyWordParts);
        	   }
        	   JSONArray jsonArrayClassFusionModules=jsonObject2.getJSONArray("ModuleList");
        	   // ModuleList follows the same Value/Text layout, with Value read as an int into
        	   // ClassFusionModulesId.
        	   for(int i=0;i<jsonArrayClassFusionModules.length();i++)
        	   {
        		   JSONObject jsonObjectClassFusionModules=jsonArrayClassFusionModules.getJSONObject(i);
        		   ModulesParts mModulesParts=new ModulesParts();
        		   mModulesParts.ClassFusionModulesId=jsonObjectClassFusionModules.getInt("Value");
        		   mModulesParts.Name=jsonObjectClassFusionModules.getString("Text");
        		   mInitDCSH.modulesParts_list.add(mModulesParts);
        	   }
           }

		} catch (Exception e) {

			e.printStackTrace();
		}
		return mInitDCSH;

	}
}
