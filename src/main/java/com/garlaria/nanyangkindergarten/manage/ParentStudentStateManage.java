/*
 * Loads the stored student's attendance state for one day and parses it into a
 * TeacherSignDayClock. getResponseString takes the user id and StudentId from Cookie storage,
 * signs the request with a timestamp and an MD5 token, and posts sid and day. parseJson sets
 * ResultType and Message whenever both keys can be read. Only when ResultType is 0 does it also
 * fill the student, clock, lunch, absence, health, morning-check, remark and sign fields from
 * AppendData.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.TeacherSignDayClock;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ParentStudentStateManage extends
		AbstractManager<TeacherSignDayClock> {

	private Context mContext;
	private Cookie mCookie;

	private String mDayTime;

	/**
	 * DayTime is sent unchanged as the day pair; its format is not checked here.
	 */
	public ParentStudentStateManage(Context context, String DayTime) {
		super(context);
		mContext = context;
		this.mDayTime = DayTime;
	}

	@Override
	protected String getResponseString(Bundle bd) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		// If no StudentId is stored, sid is sent as an empty string and the pair is still
		// included.
		String sid = mCookie.getShare().getString("StudentId", "");
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();

		// timestamp: 时间戳
		// tk: 接口安全验证码
		// uid: 用户id

		long time = System.currentTimeMillis();
		pairList.add(new BasicNameValuePair("sid", sid + ""));
		pairList.add(new BasicNameValuePair("day", mDayTime));
		pairList.add(new BasicNameValuePair("timestamp", time + ""));
		// tk is the MD5 of uid followed by the timestamp text, for example "12" and 1000 give
		// "121000".
		pairList.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
		pairList.add(new BasicNameValuePair("uid", uid));

		CSInteraction csInteraction = CSInteraction.getInstance();

		// 获取服务器返回的响应bean对象
		ResponseInfo response = csInteraction
				.requestServerWithPost(context,
						"http://api.kindergarten.example/Parent/ClockNotice/StudentState", pairList, false, true);

		return response.responseString;
	}

	@Override
	protected TeacherSignDayClock parseJson(String jSON) {
		TeacherSignDayClock mTeacherSignDayClock = null;
		try {
			mTeacherSignDayClock = new TeacherSignDayClock();
			
			JSONObject mJSONObject = new JSONObject(jSON);

			// A nonzero ResultType still returns an entity that carries the code and the server's
			// Message. Only an exception makes the result null.
			mTeacherSignDayClock.ResultType = mJSONObject.getInt("ResultType");
			mTeacherSignDayClock.Message = mJSONObject.getString("Message");
			
			if (0 == (mJSONObject.getInt("ResultType")))
			{
				JSONObject AppendData = mJSONObject.getJSONObject("AppendData");
				// The ids and the status codes (Forenoon, Afternoon, Lunch, AbsentType,
				// ConditionType, MorningCheck) must be integers, and the text fields strings. A
				// missing key throws, and the method then returns null, which also discards the
				// ResultType already read.
				mTeacherSignDayClock.StudentId = AppendData.getInt("StudentId");
				mTeacherSignDayClock.StudentName = AppendData.getString("StudentName");
				mTeacherSignDayClock.StudentHead = AppendData.getString("StudentHead");
				mTeacherSignDayClock.StudentClockId = AppendData.getInt("StudentClockId");
				mTeacherSignDayClock.DayTime = AppendData.getString("DayTime");
				mTeacherSignDayClock.KinderGartenClassId = AppendData.getString("KinderGartenClassId");
				mTeacherSignDayClock.Forenoon = AppendData.getInt("Forenoon");
				mTeacherSignDayClock.Afternoon = AppendData.getInt("Afternoon");
				mTeacherSignDayClock.Lunch = AppendData.getInt("Lunch");
				mTeacherSignDayClock.AbsentType = AppendData.getInt("AbsentType");
				mTeacherSignDayClock.DiseaseNotice = AppendData.getString("DiseaseNotice");
				mTeacherSignDayClock.ConditionType = AppendData.getInt("ConditionType");
				mTeacherSignDayClock.MorningCheck = AppendData.getInt("MorningCheck");
				mTeacherSignDayClock.Remark = AppendData.getString("Remark");
				mTeacherSignDayClock.SignUrl = AppendData.getString("SignUrl");
			}
		} catch (Exception e) {
			mTeacherSignDayClock = null;
			e.printStackTrace();
		}
		return mTeacherSignDayClock;
	}
}
