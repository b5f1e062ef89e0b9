/*
 * Requests one student's attendance record for a day and maps the reply onto a ParentAttendance.
 * The day comes from the two-argument constructor. The one-argument constructor leaves it null, so
 * the request then uses today's date on the device clock, in yyyy-MM-dd form. The request carries
 * the stored uid and student id, a millisecond timestamp and a tk that is the MD5 of uid followed
 * by that timestamp. parseJson always sets ResultType and Message on a well-formed reply, and
 * fills the detail fields only when ResultType is 0.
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
import com.garlaria.nanyangkindergarten.entity.ParentAttendance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家园联系栏 - 出勤状态 接口调用
 */
public class ParentAttendanceManage extends AbstractManager<ParentAttendance>{
	private Cookie mCookie;
	private Context mContext;
	/**
	 * Null means today. Any other value is sent exactly as given, with no format check.
	 */
	private String day;
	public ParentAttendanceManage(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public ParentAttendanceManage(Context context,String day) {
		super(context);
		this.mContext = context;
		this.day=day;
	}

	@Override
	protected String getResponseString(Bundle parameters) {
		// Built anew on each request so that the latest stored ids are read.
		mCookie = new Cookie(mContext);		
		String uid = mCookie.getShare().getString("id", "uid");
		String sid =mCookie.getShare().getString("StudentId", ""); 
		Log.e("AAA","--------------"+sid.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A local formatter per call, because SimpleDateFormat is not thread-safe and is not
		// shared here; e.g. it gives "2024-03-07" style text.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String  date = sDateFormat.format(new Date()); 
        long time = System.currentTimeMillis();
        // no day given: query today
        if(day==null){
        	params.add(new BasicNameValuePair("day", date+""));
        }else{
        	// A caller-supplied day goes out verbatim; nothing here parses or normalises it.
        	params.add(new BasicNameValuePair("day", day+""));
        }
        params.add(new BasicNameValuePair("sid",sid+""));
        params.add(new BasicNameValuePair("timestamp", time+""));
        // tk hashes uid followed by the same time sent as timestamp, so the pair stays consistent.
        params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid+time)));
        params.add(new BasicNameValuePair("uid", uid));
        
    	Log.e("AAA","---http://api.school-app.example/Parent/ClockNotice/StudentState"+"?day="+day+"&sid="+sid.toString()+"&timestamp="+time+"&tk="+MyMD5.MD5Encode(uid+time)+"&uid="+uid);
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.school-app.example/Parent/ClockNotice/StudentState",
				params,			
				false, true);	
		return responseInfo.responseString;
	}

	@Override
	protected ParentAttendance parseJson(String json) {
		ParentAttendance mParentAttendance = null;
		// A null body yields null without throwing.
		if(json != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				mParentAttendance				= new ParentAttendance();
				mParentAttendance.ResultType 	= jsonObject.getInt("ResultType");
				mParentAttendance.Message 		= jsonObject.getString("Message");
				// On any other ResultType the detail fields keep their defaults, and only the
				// status and Message are meaningful.
				if(jsonObject.getInt("ResultType") == 0)
				{	
					// Each getString throws when its key is absent, which sends control to the
					// catch and discards the whole record.
					JSONObject jo = jsonObject.getJSONObject("AppendData");
					mParentAttendance.StudentId				= jo.getString("StudentId");
					mParentAttendance.StudentName			= jo.getString("StudentName");
					mParentAttendance.StudentHead			= jo.getString("StudentHead");
					mParentAttendance.StudentClockId		= jo.getString("StudentClockId");
					mParentAttendance.DayTime				= jo.getString("DayTime");
					mParentAttendance.KinderGartenClassId	= jo.getString("KinderGartenClassId");
					mParentAttendance.Forenoon				= jo.getString("Forenoon");
					mParentAttendance.Afternoon				= jo.getString("Afternoon");
					mParentAttendance.Lunch					= jo.getString("Lunch");
					mParentAttendance.AbsentType			= jo.getString("AbsentType");
					mParentAttendance.DiseaseNotice			= jo.getString("DiseaseNotice");
					mParentAttendance.ConditionType			= jo.getString("ConditionType");
					mParentAttendance.MorningCheck			= jo.getString("MorningCheck");
					mParentAttendance.Remark				= jo.getString("Remark");
					mParentAttendance.SignUrl				= jo.getString("SignUrl");
					
				}
			}
			catch (JSONException e)
			{
				// A failure partway through drops the partly filled object, so callers see null
				// rather than mixed fields.
				mParentAttendance = null;
				e.printStackTrace();
			}
		}
		return mParentAttendance;
	}

}
