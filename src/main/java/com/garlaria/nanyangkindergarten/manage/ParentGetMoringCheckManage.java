/*
 * Fetches one day's morning health check record for the stored student and maps it into a
 * MoringCheckDetails. The day text passed to the constructor is sent as the Date parameter,
 * together with the student id and a token built from the user id and the current time. parseJson
 * always copies ResultType and Message, and fills the record fields only when ResultType is 0.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.MoringCheckDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ParentGetMoringCheckManage extends AbstractManager<MoringCheckDetails> {

	private Cookie mCookie;
	private Context mContext;
	/**
	 * Day to query, sent unchanged as the Date parameter; its format is whatever the caller
	 * supplies.
	 */
	private String  mDayTime;
	public ParentGetMoringCheckManage(Context context,String DayTime) {
		super(context);
		this.mContext=context;
		this.mDayTime=DayTime;
	}

	@Override
	protected String getResponseString(Bundle extras) {
		mCookie = new Cookie(mContext);
		String uid=mCookie.getShare().getString("id", "uid");
	    String sid=mCookie.getShare().getString("StudentId", "");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		SimpleDateFormat sDateFormat =new SimpleDateFormat("yyyy-MM-dd");
		sDateFormat.format(new Date());
		long timestamp=System.currentTimeMillis();
		params.add(new BasicNameValuePair("Date", mDayTime));
		params.add(new BasicNameValuePair("sid",sid+""));
		params.add(new BasicNameValuePair("timestamp", timestamp+""));
		// Token is the MD5 of uid followed by the timestamp digits, so it must be computed from
		// the same timestamp sent above.
		params.add(new BasicNameValuePair("tk",MyMD5.MD5Encode(uid+timestamp+"")));
		params.add(new BasicNameValuePair("uid", uid));
		
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(
                context, "http://api.school.example/Parent/Health/GetMorningCheck", params, false, true);
		return responseInfo.responseString;
	}

	@Override
	protected MoringCheckDetails parseJson(String jsonString) {
		try {
			MoringCheckDetails mDetails = new MoringCheckDetails();
			JSONObject jsonObject = new JSONObject(jsonString);
			 // Filled before the success check, so callers can read the server's code and message
			 // even when no record comes back.
			 mDetails.ResultType=jsonObject.getInt("ResultType");
			 mDetails.Message=jsonObject.getString("Message");
			 if(jsonObject.getInt("ResultType")==0) {
				 JSONObject jsonDetails=jsonObject.getJSONObject("AppendData");
				mDetails.Id=jsonDetails.getString("Id");
				mDetails.DayTime=jsonDetails.getString("DayTime");
				// StudentId is read as an int while the other ids are read as text; getInt throws
				// if the value is not numeric, which sends control to the catch.
				mDetails.StudentId=jsonDetails.getInt("StudentId");
				mDetails.StudentName=jsonDetails.getString("StudentName");
				mDetails.KinderGartenClassId=jsonDetails.getString("KinderGartenClassId");
				
				mDetails.Condition=jsonDetails.getString("Condition");
				mDetails.Detail=jsonDetails.getString("Detail");
				mDetails.Dispose=jsonDetails.getString("Dispose");
				mDetails.Temperature=jsonDetails.getString("Temperature");
				mDetails.Spirit=jsonDetails.getString("Spirit");
				mDetails.Appetite=jsonDetails.getString("Appetite");
				mDetails.Sleep=jsonDetails.getString("Sleep");
				mDetails.Activity=jsonDetails.getString("Activity");
				mDetails.Wc=jsonDetails.getString("Wc");
				mDetails.SurveyDispose=jsonDetails.getString("SurveyDispose");
				
				mDetails.HealthTeacherSign=jsonDetails.getString("HealthTeacherSign");
				mDetails.TeacherSign=jsonDetails.getString("TeacherSign");
				 
			 }
			 return mDetails;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
