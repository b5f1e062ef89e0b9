/*
 * Fetches today's morning health-check summary for one class and turns the reply into a
 * GetMorningCheck. getResponseString builds a signed POST form from the stored user id, the class
 * id given to the constructor, today's date and the current time. parseJson reads the reply's
 * status first. Only when ResultType is 0 does it add one ClockStat summary and one entry per
 * student, each entry carrying that student's check record when the server sent one. Any parse
 * error yields null.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheck;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheckDate;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheckDetails;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheckStudentsDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetMorningCheckManager extends AbstractManager<GetMorningCheck> {
	private Context mContext;
	private Cookie mCookie;
	/**
	 * Class id, sent unchanged as the cid form field.
	 */
	private String cid;

	public GetMorningCheckManager(Context context, String cid) {
		super(context);
		mContext = context;
		this.cid = cid;
	}

	@Override
	protected String getResponseString(Bundle param) {
		// A new Cookie is built for each request from the context passed to the constructor.
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid"); // 从本地文件获取保存的值
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Formats the device's current day as year-month-day in the default time zone, so a
		// request sent just after midnight asks for the new day.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());

		// The timestamp is read once and used for both the timestamp field and the token, so the
		// two always match within one request.
		long timestamp = System.currentTimeMillis();
		params.add(new BasicNameValuePair("Date", date + ""));
		params.add(new BasicNameValuePair("cid", cid + ""));
		params.add(new BasicNameValuePair("timestamp", timestamp + ""));
		// The token is the MD5 of the uid text followed by the millisecond digits; for uid "42"
		// and timestamp 1000 the hashed input is "421000".
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timestamp)));
		params.add(new BasicNameValuePair("uid", uid));

		// The two boolean flags are passed as they are to CSInteraction, and only responseString
		// is handed back.
		ResponseInfo resInfo = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.nursery.example/Health/MorningCheck/GetMorningCheck", params, false, true);
		return resInfo.responseString;
	}

	@Override
	protected GetMorningCheck parseJson(String json) {
		GetMorningCheck mGetMorningCheck = null;
		try {
			mGetMorningCheck = new GetMorningCheck();
			JSONObject gsonObject = new JSONObject(json);
			// ResultType and Message are copied before the status check. A non-zero status
			// therefore still returns an object carrying the server's code and message, with no
			// summary or students added.
			mGetMorningCheck.ResultType = gsonObject.getInt("ResultType");
			mGetMorningCheck.Message = gsonObject.getString("Message");
			if (gsonObject.getInt("ResultType") == 0) {
				GetMorningCheckDate mGetMorningCheckDate = new GetMorningCheckDate();
				JSONObject AppendData = gsonObject.getJSONObject("AppendData");
				// ClockStat holds the class-wide counts; each must be present as an integer or
				// getInt throws and the whole result becomes null.
				JSONObject ClockStat = AppendData.getJSONObject("ClockStat");
				mGetMorningCheckDate.DayTime = ClockStat.getString("DayTime");
				mGetMorningCheckDate.KinderGartenClassId = ClockStat.getInt("KinderGartenClassId");
				mGetMorningCheckDate.AllStudentCount = ClockStat.getInt("AllStudentCount");
				mGetMorningCheckDate.ForeCount = ClockStat.getInt("ForeCount");
				mGetMorningCheckDate.AfterCount = ClockStat.getInt("AfterCount");
				mGetMorningCheckDate.LunchCount = ClockStat.getInt("LunchCount");
				mGetMorningCheckDate.NoAbsentCount = ClockStat.getInt("NoAbsentCount");
				mGetMorningCheckDate.AbsentCount = ClockStat.getInt("AbsentCount");
				// ObserveCount is stored in the ClockStatdata field.
				mGetMorningCheckDate.ClockStatdata = ClockStat.getInt("ObserveCount");

				JSONArray students = AppendData.getJSONArray("students");
				// Every student in the array is added to the details list, whether or not a check
				// record exists for that student.
				for (int i = 0; i < students.length(); i++) {
					GetMorningCheckDetails mGetMorningCheckDetails = new GetMorningCheckDetails();
					JSONObject students2 = students.getJSONObject(i);
					mGetMorningCheckDetails.StudentId = students2.getInt("StudentId");
					mGetMorningCheckDetails.Sex = students2.getString("Sex");
					mGetMorningCheckDetails.Name = students2.getString("Name");
					mGetMorningCheckDetails.Head = students2.getString("Head");
					mGetMorningCheckDetails.Birthday = students2.getString("Birthday");
					
					GetMorningCheckStudentsDetails mGetMorningCheckStudentsDetails=new GetMorningCheckStudentsDetails();
					
					// getString on a JSON null yields the text "null". So both a null and an empty
					// MorningCheck mean the student has no record, and that student's record list
					// gets nothing.
					String MorningCheck = students2.getString("MorningCheck");
					if ("null".equals(MorningCheck) || "".equals(MorningCheck)) {
					
					} else {
						// Otherwise the value must be a JSON object; a plain non-empty string here
						// throws, and the catch below discards the whole parse.
						JSONObject MorningCheck1 = students2.getJSONObject("MorningCheck");
						
						mGetMorningCheckStudentsDetails.Id = MorningCheck1.getInt("Id");
						mGetMorningCheckStudentsDetails.DayTime = MorningCheck1.getString("DayTime");
						mGetMorningCheckStudentsDetails.StudentId = MorningCheck1.getInt("StudentId");
						mGetMorningCheckStudentsDetails.StudentName = MorningCheck1.getString("StudentName");
						mGetMorningCheckStudentsDetails.KinderGartenClassId = MorningCheck1.getInt("KinderGartenClassId");
						mGetMorningCheckStudentsDetails.Condition = MorningCheck1.getString("Condition");
						mGetMorningCheckStudentsDetails.Detail= MorningCheck1.getString("Detail");
						mGetMorningCheckStudentsDetails.Dispose = MorningCheck1.getString("Dispose");
						mGetMorningCheckStudentsDetails.Temperature = MorningCheck1.getString("Temperature");
						mGetMorningCheckStudentsDetails.Spirit = MorningCheck1.getString("Spirit");
						mGetMorningCheckStudentsDetails.Appetite = MorningCheck1.getString("Appetite");
						mGetMorningCheckStudentsDetails.Sleep= MorningCheck1.getString("Sleep");
						mGetMorningCheckStudentsDetails.Activity = MorningCheck1.getString("Activity");
						mGetMorningCheckStudentsDetails.Wc= MorningCheck1.getString("Wc");
						mGetMorningCheckStudentsDetails.SurveyDispose = MorningCheck1.getString("SurveyDispose");
						mGetMorningCheckStudentsDetails.HealthTeacherSign= MorningCheck1.getString("HealthTeacherSign");
						mGetMorningCheckStudentsDetails.TeacherSign = MorningCheck1.getString("TeacherSign");
						// At most one record is added per student.
						mGetMorningCheckDetails.mGetMorningCheckStudentsDetails.add(mGetMorningCheckStudentsDetails);
					}
					mGetMorningCheck.GetMorningCheckDetailsList.add(mGetMorningCheckDetails);
				}
				// The single summary entry is added after the loop, so it only appears when every
				// student parsed.
				mGetMorningCheck.GetMorningCheckDateList.add(mGetMorningCheckDate);
			}
		} catch (Exception e) {
			// Any failure, including a missing key, drops the partial data and returns null,
			// losing ResultType and Message as well.
			mGetMorningCheck = null;
			e.printStackTrace();
		}
		return mGetMorningCheck;
	}
}
