/*
 * Fetches one class's morning-check and attendance data for today and turns the JSON reply into a
 * TeacherSign object. getResponseString reads the user id and class id from the preferences behind
 * Cookie, signs the request with an MD5 token built from the id and the current time, and POSTs
 * it. parseJson then builds the class-wide ClockStat totals plus one record per student, each with
 * an optional morning check, an optional day clock and parent contacts. Both methods override
 * AbstractManager hooks, and mCookie is replaced on each request. Any parse failure yields null
 * instead of a partly filled object.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheckStudentsDetails;
import com.garlaria.nanyangkindergarten.entity.ParentNum;
import com.garlaria.nanyangkindergarten.entity.TeacherSign;
import com.garlaria.nanyangkindergarten.entity.TeacherSignClockStat;
import com.garlaria.nanyangkindergarten.entity.TeacherSignDayClock;
import com.garlaria.nanyangkindergarten.entity.TeacherSignstudents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 老师签到
 */
public class TeacherSignManage extends AbstractManager<TeacherSign> {
	private Context mContext;
	private Cookie mCookie;
	public TeacherSignManage(Context context) {
		super(context);
		mContext=context;
	
	}

	@Override
	protected String getResponseString(Bundle params) {
		mCookie=new Cookie(mContext);
		SharedPreferences shareUserInfo =mCookie.getShare();
		// Missing keys fall back to the literal strings "uid" and "cid", which are then sent as
		// they are and also fed into the token.
		String uid=shareUserInfo.getString("id", "uid");
		String cid=shareUserInfo.getString("KinderGartenClassId", "cid");
		
		List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
		// The date is formatted in the device's default time zone, so the day sent follows local
		// time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		long timestamp=System.currentTimeMillis(); //当前时间的时间戳 
		
		 httpParams.add(new BasicNameValuePair("Date", new StringBuilder(String.valueOf(date)).toString()));
		 httpParams.add(new BasicNameValuePair("cid", new StringBuilder(String.valueOf(cid)).toString()));
		 httpParams.add(new BasicNameValuePair("timestamp", new StringBuilder(String.valueOf(timestamp)).toString()));
		 
		 // The token is the MD5 of the uid text followed directly by the millisecond timestamp,
		 // with no separator: uid 7 at timestamp 1000 hashes the string "71000". The same
		 // timestamp value is sent alongside it, so both must come from this single reading of the
		 // clock.
		 String tk=MyMD5.MD5Encode(uid+timestamp);
		 httpParams.add(new BasicNameValuePair("tk", tk));
		 httpParams.add(new BasicNameValuePair("uid", uid));
		

	
		 // params is not read; every request field comes from preferences or the clock.
		 ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(mContext, "http://api.kindergarten.example/Health/MorningCheck/DaiBanGetMorningCheck",httpParams,false, true);
		 // The raw response text is returned directly; an error reply is dealt with by parseJson
		 // through ResultType.
		 return responseInfo.responseString;
	}

	@Override
	protected TeacherSign parseJson(String result) {
		TeacherSign mTeacherSign=null;
		try {
			mTeacherSign=new TeacherSign();
			JSONObject jsonObject=new JSONObject(result);// 解析字符串jsonObject[key=value(泛型)]
			// ResultType and Message are set before the status check, so a non-zero ResultType
			// returns a TeacherSign with only these two fields filled in.
			mTeacherSign.ResultType=jsonObject.getInt("ResultType");
			mTeacherSign.Message=jsonObject.getString("Message");
		if (jsonObject.getInt("ResultType")==0) {
			JSONObject JsonObject_AppendData=jsonObject.getJSONObject("AppendData");
			// ClockStat, students and each student's Parent array are required keys; if any is
			// missing the call throws and the whole result becomes null.
			JSONObject JsonObject_ClockStat=JsonObject_AppendData.getJSONObject("ClockStat");//考勤
			
			TeacherSignClockStat mTeacherSignClockStat=new TeacherSignClockStat();
			mTeacherSignClockStat.DayTime=JsonObject_ClockStat.getString("DayTime");
			mTeacherSignClockStat.KinderGartenClassId=JsonObject_ClockStat.getInt("KinderGartenClassId");
			mTeacherSignClockStat.AllStudentCount=JsonObject_ClockStat.getInt("AllStudentCount");
			mTeacherSignClockStat.ForeCount=JsonObject_ClockStat.getInt("ForeCount");
			mTeacherSignClockStat.AfterCount=JsonObject_ClockStat.getInt("AfterCount");
			mTeacherSignClockStat.LunchCount=JsonObject_ClockStat.getInt("LunchCount");
			mTeacherSignClockStat.NoAbsentCount=JsonObject_ClockStat.getInt("NoAbsentCount");
			mTeacherSignClockStat.AbsentCount=JsonObject_ClockStat.getInt("AbsentCount");
			mTeacherSignClockStat.ObserveCount=JsonObject_ClockStat.getInt("ObserveCount");
			
			 // ClockStatList receives exactly one entry per reply.
			 mTeacherSign.ClockStatList.add(mTeacherSignClockStat);
			 
			 JSONArray mJSONArray_students=JsonObject_AppendData.getJSONArray("students");
			 
			 for (int i = 0; i < mJSONArray_students.length(); i++) {	
				 TeacherSignstudents mTeacherSignstudents=new TeacherSignstudents();
				 JSONObject mJSONObject=mJSONArray_students.getJSONObject(i);
				 mTeacherSignstudents.StudentId=mJSONObject.getInt("StudentId");
				 mTeacherSignstudents.Sex=mJSONObject.getString("Sex");
				 mTeacherSignstudents.Name=mJSONObject.getString("Name");
				 mTeacherSignstudents.Head=mJSONObject.getString("Head");
				 mTeacherSignstudents.Birthday=mJSONObject.getString("Birthday");
				 
				 /*****************晨检*****************************/
				 GetMorningCheckStudentsDetails mTeacherSignMorningCheckDetails=new GetMorningCheckStudentsDetails();
				 // getString turns a JSON null into the text "null" and a nested object into its
				 // JSON text, so this test separates null or empty values from real objects. Only
				 // a real object is read again with getJSONObject.
				 String MorningCheck=mJSONObject.getString("MorningCheck");
				if (!"null".equals(MorningCheck)&&!"".equals(MorningCheck)) {
					JSONObject JsonObject_MorningCheck=mJSONObject.getJSONObject("MorningCheck");//晨检
					mTeacherSignMorningCheckDetails.Id=JsonObject_MorningCheck.getInt("Id");
					mTeacherSignMorningCheckDetails.DayTime=JsonObject_MorningCheck.getString("DayTime");
					mTeacherSignMorningCheckDetails.StudentId=JsonObject_MorningCheck.getInt("StudentId");
					mTeacherSignMorningCheckDetails.StudentName=JsonObject_MorningCheck.getString("StudentName");
					mTeacherSignMorningCheckDetails.KinderGartenClassId=JsonObject_MorningCheck.getInt("KinderGartenClassId");
					mTeacherSignMorningCheckDetails.Condition=JsonObject_MorningCheck.getString("Condition");
					mTeacherSignMorningCheckDetails.Detail=JsonObject_MorningCheck.getString("Detail");
					mTeacherSignMorningCheckDetails.Dispose=JsonObject_MorningCheck.getString("Dispose");
					mTeacherSignMorningCheckDetails.Temperature=JsonObject_MorningCheck.getString("Temperature");
					
					mTeacherSignMorningCheckDetails.Spirit=JsonObject_MorningCheck.getString("Spirit");
					mTeacherSignMorningCheckDetails.Appetite=JsonObject_MorningCheck.getString("Appetite");
					mTeacherSignMorningCheckDetails.Sleep=JsonObject_MorningCheck.getString("Sleep");
					mTeacherSignMorningCheckDetails.Activity=JsonObject_MorningCheck.getString("Activity");
					mTeacherSignMorningCheckDetails.Wc=JsonObject_MorningCheck.getString("Wc");
					mTeacherSignMorningCheckDetails.SurveyDispose=JsonObject_MorningCheck.getString("SurveyDispose");
					mTeacherSignMorningCheckDetails.HealthTeacherSign=JsonObject_MorningCheck.getString("HealthTeacherSign");
					mTeacherSignMorningCheckDetails.TeacherSign=JsonObject_MorningCheck.getString("TeacherSign");
					 // TeacherSignMorningCheckDetails therefore holds zero or one entry per
					 // student.
					 mTeacherSignstudents.TeacherSignMorningCheckDetails.add(mTeacherSignMorningCheckDetails);
				}
				 
				 
				 
				 /*****************考勤*****************************/
				 TeacherSignDayClock mTeacherSignDayClock=new TeacherSignDayClock();
				 // Same null-or-empty test as for MorningCheck, so DayClockList also ends up with
				 // zero or one entry.
				 String DayClock=mJSONObject.getString("DayClock");
				if (!"null".equals(DayClock)&&!"".equals(DayClock)) {
					JSONObject JsonObject_DayClock=mJSONObject.getJSONObject("DayClock");//考勤
					mTeacherSignDayClock.StudentId=JsonObject_DayClock.getInt("StudentId");
					mTeacherSignDayClock.StudentName=JsonObject_DayClock.getString("StudentName");
					mTeacherSignDayClock.StudentHead=JsonObject_DayClock.getString("StudentHead");
					mTeacherSignDayClock.StudentClockId=JsonObject_DayClock.getInt("StudentClockId");
					mTeacherSignDayClock.DayTime=JsonObject_DayClock.getString("DayTime");
					// KinderGartenClassId is read as a string here but as an int in ClockStat and
					// MorningCheck; getString also accepts a numeric JSON value.
					mTeacherSignDayClock.KinderGartenClassId=JsonObject_DayClock.getString("KinderGartenClassId");
					mTeacherSignDayClock.Forenoon=JsonObject_DayClock.getInt("Forenoon");
					mTeacherSignDayClock.Afternoon=JsonObject_DayClock.getInt("Afternoon");
					mTeacherSignDayClock.Lunch=JsonObject_DayClock.getInt("Lunch");
					mTeacherSignDayClock.AbsentType=JsonObject_DayClock.getInt("AbsentType");
					mTeacherSignDayClock.DiseaseNotice=JsonObject_DayClock.getString("DiseaseNotice");
					mTeacherSignDayClock.ConditionType=JsonObject_DayClock.getInt("ConditionType");
					mTeacherSignDayClock.MorningCheck=JsonObject_DayClock.getInt("MorningCheck");
					mTeacherSignDayClock.Remark=JsonObject_DayClock.getString("Remark");
					mTeacherSignDayClock.SignUrl=JsonObject_DayClock.getString("SignUrl");
					 mTeacherSignstudents.DayClockList.add(mTeacherSignDayClock);
				}
				// The student is added before its parents are read. Because the list holds the
				// same object, the parents added below still show up through studentsList.
				mTeacherSign.studentsList.add(mTeacherSignstudents);
				 
				JSONArray mJSONArray_Parent=mJSONObject.getJSONArray("Parent");
				for (int j = 0; j < mJSONArray_Parent.length(); j++) {
					 ParentNum mParentNum=new ParentNum();
					 JSONObject jSONObject_Parent=mJSONArray_Parent.getJSONObject(j);
		             mParentNum.Name=jSONObject_Parent.getString("Name");
		             mParentNum.Phone=jSONObject_Parent.getString("Phone");
		             mTeacherSignstudents.ParentNumList.add(mParentNum);
				}
			}
		
		}
		
		
		} catch (Exception e) {
			// Any JSON or other error throws away everything parsed so far, so callers get the
			// same null for unreadable text and for a reply missing a single field.
			mTeacherSign=null;
			e.printStackTrace();
		}
		return mTeacherSign;	
	}
	

}
