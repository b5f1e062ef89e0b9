/*
 * Saves one child's attendance for the current day. The constructor takes the student id and the
 * state values. getResponseString adds the stored user id, a timestamp, the MD5 token and today's
 * date, then posts everything to ClockNotice/DayClock/SaveOneStudent. parseJson wraps ResultType,
 * Message and AppendData into a DefaultEntity.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 保存单个宝宝的当日考勤
 */
public class SaveOneStudentManage extends AbstractManager<DefaultEntity> {

	private Context mContext;
	private Cookie mCookie;
	/**
	 * Student id, sent as sid.
	 */
	private String msid;
	private String mClockState;
	private String mLunchState;
	private String mAbsentState;
	private String mConditionType;
	private String mDiseaseNotice;
	private String mRemark;
	/**
	 * Sent as Sign alongside the attendance states.
	 */
	private String mSign;

	/**
	 * All values are forwarded unchanged as text; nothing here checks their contents.
	 */
	public SaveOneStudentManage(Context context, String sid,
			String mClockState, String mLunchState, String mAbsentState,
			String mConditionType, String mDiseaseNotice, String mRemark,String Sign) {
		super(context);
		mContext = context;
		msid = sid;
		this.mClockState = mClockState;
		this.mLunchState = mLunchState;
		this.mAbsentState = mAbsentState;
		this.mConditionType = mConditionType;
		this.mDiseaseNotice = mDiseaseNotice;
		this.mRemark = mRemark;
	    this.mSign = Sign;
	}

	@Override
	protected String getResponseString(Bundle args) {
		// Recreated per request so the uid reflects the currently stored id, or the literal uid
		// when none is stored.
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// day uses the device clock and its default time zone with a year-month-day pattern, so
		// the record is filed under whatever day the device reports at call time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		// One clock reading serves both timestamp and tk; for example, uid 5 and time 20 hash
		// "520".
		long time = System.currentTimeMillis();
		nameValuePairs.add(new BasicNameValuePair("timestamp", time + ""));
		nameValuePairs.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid
				+ time)));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("day", date));
		nameValuePairs.add(new BasicNameValuePair("sid", msid));
		nameValuePairs.add(new BasicNameValuePair("ClockState", mClockState));
		nameValuePairs.add(new BasicNameValuePair("LunchState", mLunchState));
		nameValuePairs.add(new BasicNameValuePair("AbsentState", mAbsentState));
		nameValuePairs
				.add(new BasicNameValuePair("ConditionType", mConditionType));
		nameValuePairs.add(new BasicNameValuePair("DiseaseNotice",
				mDiseaseNotice));
		nameValuePairs.add(new BasicNameValuePair("Remark", mRemark));
		nameValuePairs.add(new BasicNameValuePair("Sign", mSign));

		ResponseInfo resposeInfo = CSInteraction.getInstance()
				.requestServerWithPost(context,
						"http://api.campus-app.example/" +"ClockNotice/DayClock/SaveOneStudent",
						nameValuePairs, false, true);
		return resposeInfo.responseString;
	}

	@Override
	protected DefaultEntity parseJson(String text) {
		DefaultEntity mDefaultEntity = null;
		try {
			mDefaultEntity = new DefaultEntity();
			JSONObject jsonObject = new JSONObject(text);
			// Unlike the list managers, all three keys are read whatever the ResultType, so a
			// reply missing any of them counts as a parse failure.
			mDefaultEntity.ResultType = jsonObject.getInt("ResultType");
			mDefaultEntity.Message = jsonObject.getString("Message");
			// AppendData is taken as text whatever its JSON type; any structure inside it is left
			// unparsed here.
			mDefaultEntity.AppendData = jsonObject.getString("AppendData");
		} catch (JSONException e) {
			e.printStackTrace();
			mDefaultEntity = null;
		}
		return mDefaultEntity;
	}
}
